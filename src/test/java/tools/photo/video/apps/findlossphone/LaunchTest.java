/*
 * Walks the start of the app from the skip screen to the home screen, checking the class of each
 * screen the previous one starts. Each captured intent is passed to the next buildActivity, so
 * every screen starts as it would from the one before.
 */
package tools.photo.video.apps.findlossphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tools.photo.video.apps.findlossphone.screens.MainActivity;
import tools.photo.video.apps.findlossphone.splashexit.activity.SkipActivity;
import tools.photo.video.apps.findlossphone.splashexit.activity.SplashActivity;

/** Job 1: skip, splash and start lead to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startStubServer();
        TestSupport.prepareHost();
    }

    @Test
    public void skipThenStartReachesTheHomeScreen() {
        Activity skip = Robolectric.buildActivity(SkipActivity.class).setup().get();
        skip.findViewById(R.id.tvSkip).performClick();
        // Idling runs work posted by the click before the started activity is read.
        TestSupport.idle();
        Intent toSplash = shadowOf(skip).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        splash.findViewById(R.id.splash_start).performClick();
        Intent toHome = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toHome.getComponent().getClassName());
        // No assertion follows: the step passes if the home screen runs through setup without
        // throwing.
        Robolectric.buildActivity(MainActivity.class, toHome).setup();
    }
}
