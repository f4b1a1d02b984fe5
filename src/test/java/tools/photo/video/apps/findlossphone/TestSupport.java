package tools.photo.video.apps.findlossphone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Telephony;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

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

    /** Starts the stub server once per JVM and points maps.api.url, catalog.url and catalog.images.url at it. */
    public static synchronized void startStubServer() throws IOException {
        if (System.getProperty("catalog.url", "").startsWith("http://127.0.0.1")) {
            return;
        }
        server = StubServer.start(0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("maps.api.url", base + "/maps/api/");
        System.setProperty("catalog.url", base + "/app/service");
        System.setProperty("catalog.images.url", base + "/app/images/");
    }

    /** Grants the runtime permissions that the app asks for and announces connectivity. */
    public static Application prepareHost() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS,
                // The system's own, as the sender of SMS_RECEIVED to the manifest's receiver.
                "android.permission.BROADCAST_SMS");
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

    /** The screen's map, as its SupportMapFragment (R.id.map) hands it on. */
    public static GoogleMap mapOf(FragmentActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    /** The views under root, root included, that match, in depth-first order. */
    public static List<View> views(View root, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        if (match.test(root)) {
            found.add(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), match));
        }
        return found;
    }

    /** Delivers an SMS as the system does: an SMS-DELIVER PDU (UCS-2 text) in SMS_RECEIVED. */
    public static void receiveSms(Context context, String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        String digits = from.substring(1) + (from.length() % 2 == 0 ? "F" : "");
        pdu.write(0x00); // no service centre
        pdu.write(0x04); // SMS-DELIVER
        pdu.write(from.length() - 1);
        pdu.write(0x91); // international number, swapped semi-octets
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00);
        pdu.write(0x08); // UCS-2
        byte[] time = {0x42, 0x10, 0x10, 0x21, 0x43, 0x00, 0x00};
        pdu.write(time, 0, time.length);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        context.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp"));
        idle();
    }
}
