/*
 * Builds the skip screen with native graphics after starting the stub server. It waits for the
 * catalog lists, prints every shown, non-empty TextView, and draws the decor view into
 * target/skip-screen.png.
 */
package tools.photo.video.apps.findlossphone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import tools.photo.video.apps.findlossphone.splashexit.activity.SkipActivity;
import tools.photo.video.apps.findlossphone.splashexit.global.Globals;

/** The host's part of a start: run by AppLauncher, not by the test suite. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchSession {
    @Test
    public void showLauncherScreen() throws Exception {
        TestSupport.startStubServer();
        TestSupport.prepareHost();
        SkipActivity activity = Robolectric.buildActivity(SkipActivity.class).setup().get();
        // Both waits ignore their results, so the session goes on to print and draw even if no
        // list arrived within 10 seconds.
        TestSupport.waitFor(() -> !Globals.skipAppLists.isEmpty(), 10000);
        // The condition is never true, so this call runs to its full limit as a fixed pause for
        // layout and images.
        TestSupport.waitFor(() -> false, 1000);
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        for (View view : TestSupport.views(root, v -> v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0)) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        System.out.println("Texts on screen:\n" + texts);
        // The bitmap matches the decor view's size, which layout has set by this point; PNG is
        // lossless, so the quality value 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory.
        File png = new File("target/skip-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
