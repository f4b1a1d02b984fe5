package tools.photo.video.apps.findlossphone;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app as the README says: the stub server, then the launcher screen inside Robolectric
 * (LaunchSession), which prints the texts on screen and writes target/skip-screen.png.
 */
public class AppLauncher {
    public static void main(String[] args) throws Exception {
        TestSupport.startStubServer();
        Result result = JUnitCore.runClasses(LaunchSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
