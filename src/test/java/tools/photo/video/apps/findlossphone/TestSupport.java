package tools.photo.video.apps.findlossphone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * What the host does for the app in tests and in the start: the stub server on 127.0.0.1 with the
 * app's server settings pointed at it, granted permissions, connectivity, and the main looper.
 */
public final class TestSupport {
    private static HttpServer server;

    private TestSupport() {
    }

    /** Starts the stub server once per JVM and points maps.api.url and catalog.url at it. */
    public static synchronized void startStubServer() throws IOException {
        if (System.getProperty("catalog.url", "").startsWith("http://127.0.0.1")) {
            return;
        }
        server = StubServer.start(0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("maps.api.url", base + "/maps/api/");
        System.setProperty("catalog.url", base + "/app/service");
    }

    /** Grants the runtime permissions that the app asks for and announces connectivity. */
    public static Application prepareHost() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS);
        // Sticky, as the system sends it: a receiver registered later gets it at once.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        return app;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (work on other threads posts back to it). */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return condition.getAsBoolean();
    }
}
