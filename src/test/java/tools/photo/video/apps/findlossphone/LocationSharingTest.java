/*
 * Tests offline location sharing and the friend tracking view under Robolectric. Each test drives
 * screens by clicks and checks the results in AppPreferences, the shadow SmsManager, the
 * notification manager and the map. The sharing test moves the main looper clock with idleFor to
 * check exactly when the running LocationService sends its SMS, so its step order matters: start
 * the service, let time pass, save new settings from the screen and restart the service, then
 * measure the interval. The tracking test feeds in received messages and checks how the screens
 * group and draw them per sender.
 */
package tools.photo.video.apps.findlossphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import tools.photo.video.apps.findlossphone.prefrences.AppPreferences;
import tools.photo.video.apps.findlossphone.screens.MainActivity;
import tools.photo.video.apps.findlossphone.screens.OfflinePhoneTrackingMe;
import tools.photo.video.apps.findlossphone.screens.TrackMeScreen;
import tools.photo.video.apps.findlossphone.services.LocationService;

/** Jobs 17 and 18: offline location sharing and tracking friends and kids. */
@RunWith(RobolectricTestRunner.class)
public class LocationSharingTest {
    /**
     * Used both as the sharing target and as the sender of tracked messages, so the assertions can
     * match it on either side.
     */
    private static final String FRIEND = "+15551230001";
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.startStubServer();
        // Every assertion below reads this Application's preferences and its system-service
        // shadows.
        app = TestSupport.prepareHost();
    }

    /**
     * Switches the shadow GPS provider on or off. The third test shows that the sharing screen
     * refuses to start while GPS is off.
     */
    private void gps(boolean on) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /**
     * Moves the main looper clock forward by the given number of seconds and runs every delayed
     * task that falls due in that span. The service's timed sends are triggered this way.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The ongoing sharing notification is checked under id 321. This returns null once it has been
     * cancelled.
     */
    private Notification sharingNotification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(321);
    }

    @Test
    public void sharingOnSendsTheLocationEveryIntervalAndOffStopsIt() {
        gps(true);
        AppPreferences.saveLocation(app, new LatLng(51.5007, -0.1246));
        // Starts the service with start id 1 before the screen exists, so the later start goes to
        // an instance that is already running.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        idleFor(20); // the service has been running a while, its 30 s default half gone

        OfflinePhoneTrackingMe screen = Robolectric.buildActivity(OfflinePhoneTrackingMe.class).setup().get();
        ((EditText) screen.findViewById(R.id.phoneEt1)).setText(FRIEND);
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(1); // "1 min"
        ((CompoundButton) screen.findViewById(R.id.enableSw)).setChecked(true); // the button still starts
        TestSupport.idle();
        // The press saves the number, the interval picked on the spinner and the on state, then
        // starts sharing.
        screen.findViewById(R.id.trackingBtn).performClick();
        TestSupport.idle();

        assertTrue(AppPreferences.isTrackMe(app));
        // Spinner position 1 is stored as 60 seconds.
        assertEquals(60, AppPreferences.getSecToSendLocation(app));
        // FLAG_ONGOING_EVENT keeps the notification in place while sharing is on.
        assertTrue((sharingNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The press also shows an info dialog. Its negative button turns off later showings of
        // that dialog.
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        info.getButton(Dialog.BUTTON_NEGATIVE).performClick(); // "never show again"
        TestSupport.idle();
        assertFalse(AppPreferences.isShowPOPUP_TrackMe(app));
        // The screen starts the service; the system hands the start to the running one.
        Intent start = shadowOf(app).getNextStartedService();
        // The intent is delivered to the same controller as start id 2, the way the system hands a
        // new start to a running service. It carries the new 60 s interval.
        assertEquals(LocationService.class.getName(), start.getComponent().getClassName());
        service.withIntent(start).startCommand(0, 2);

        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // Clears any earlier send so that only messages after the restart count.
        sms.clearLastSentTextMessageParams();
        // Worked timing: under the old 30 s schedule, 20 s had already gone, so a send would fall
        // due 10 s into this wait. A null after 59 s therefore shows the restart replaced the old
        // timer. The next second brings the first send at exactly 60 s.
        idleFor(59);
        assertNull(sms.getLastSentTextMessageParams());
        idleFor(1);
        assertEquals(FRIEND, sms.getLastSentTextMessageParams().getDestinationAddress());
        // The body is a maps link built from the saved latitude and longitude as they were stored.
        assertEquals("https://maps.google.com/maps?daddr=51.5007,-0.1246", sms.getLastSentTextMessageParams().getText());

        sms.clearLastSentTextMessageParams();
        // A second press turns sharing off.
        screen.findViewById(R.id.trackingBtn).performClick();
        // 180 s covers three 60 s intervals, so any timer left running would have sent at least
        // once.
        idleFor(180);
        assertFalse(AppPreferences.isTrackMe(app));
        assertNull(sms.getLastSentTextMessageParams());
        // Null shows the ongoing notification was removed when sharing stopped.
        assertNull(sharingNotification());
    }

    @Test
    public void locationMessagesFromOneNumberAreListedAndDrawnAsItsPath() {
        // Three location messages from two senders. FRIEND's two arrive in order, the earlier one
        // first.
        TestSupport.receiveSms(app, "+15550000009", "https://maps.google.com/maps?daddr=48.8584,2.2945");
        TestSupport.receiveSms(app, FRIEND, "https://maps.google.com/maps?daddr=51.5007,-0.1246");
        TestSupport.receiveSms(app, FRIEND, "https://maps.google.com/maps?daddr=51.501,-0.13");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The button opens a dialog that lists each number that has sent locations.
        main.findViewById(R.id.TrackkidsBtn).performClick();
        TestSupport.idle();
        ListView list = (ListView) TestSupport.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof ListView).get(0);
        // Two rows, one per sender, so FRIEND's two messages fold into one entry.
        assertEquals(2, list.getAdapter().getCount());
        // The test does not fix the row order, so FRIEND's row is looked up rather than assumed.
        int row = FRIEND.equals(list.getAdapter().getItem(0)) ? 0 : 1;
        assertEquals(FRIEND, list.getAdapter().getItem(row));
        // Tapping the row starts TrackMeScreen. The test builds that screen from the same intent.
        list.performItemClick(null, row, row);

        Intent track = shadowOf(main).getNextStartedActivity();
        assertEquals(TrackMeScreen.class.getName(), track.getComponent().getClassName());
        ActivityController<TrackMeScreen> screenCtl = Robolectric.buildActivity(TrackMeScreen.class, track).setup();
        TrackMeScreen screen = screenCtl.get();
        GoogleMap map = TestSupport.mapOf(screen);

        assertEquals(FRIEND, ((TextView) screen.findViewById(R.id.numberTv)).getText().toString());
        assertEquals(1, map.getPolylines().size());
        // The path joins FRIEND's points in arrival order. The other sender's point is not on it.
        assertEquals("[51.5007,-0.1246, 51.501,-0.13]", text(map.getPolylines().get(0).getPoints()));
        List<Marker> markers = map.getMarkers();
        assertEquals(2, markers.size());
        // The first marker is the latest point, titled as the current location. The second is the
        // earlier point, as the positions below confirm.
        assertEquals("kid current location", markers.get(0).getTitle());
        assertEquals("[51.501,-0.13, 51.5007,-0.1246]",
                text(Arrays.asList(markers.get(0).getPosition(), markers.get(1).getPosition())));

        // The map type button switches the map to satellite.
        screen.findViewById(R.id.mapTypeBtn).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        screen.findViewById(R.id.finishBtn).performClick();
        assertTrue(screen.isFinishing());
        screenCtl.destroy();
        // Destroying the screen must unregister it from the default EventBus so it stops receiving
        // events.
        assertFalse(EventBus.getDefault().isRegistered(screen));
    }

    @Test
    public void sharingStartsOnlyWithANumberGpsAndPermissions() {
        // The refusals below are checked one at a time, each before the next precondition is met:
        // empty number, then GPS off, then SMS permission denied.
        OfflinePhoneTrackingMe screen = Robolectric.buildActivity(OfflinePhoneTrackingMe.class).setup().get();
        EditText number = screen.findViewById(R.id.phoneEt1);
        gps(true);
        screen.findViewById(R.id.trackingBtn).performClick();
        // With an empty number field, the press only sets an error on the field.
        assertNotNull(number.getError());

        number.setText(FRIEND);
        gps(false);
        screen.findViewById(R.id.trackingBtn).performClick();
        TestSupport.idle();
        AlertDialog gpsDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With GPS off, the press shows a dialog whose positive button opens the system location
        // settings.
        gpsDialog.getButton(Dialog.BUTTON_POSITIVE).performClick(); // "Settings"
        TestSupport.idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        gps(true);
        shadowOf(app).denyPermissions(Manifest.permission.SEND_SMS);
        // With SEND_SMS denied, nothing starts: no saved on state, no notification and no service
        // start. Instead the screen requests that single permission.
        screen.findViewById(R.id.trackingBtn).performClick();
        assertFalse(AppPreferences.isTrackMe(app));
        assertNull(sharingNotification());
        assertNull(shadowOf(app).getNextStartedService());
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.SEND_SMS), Arrays.asList(asked));

        // Granted: the screen goes on with the press that asked.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        // The test passes request code 1 with a granted result. The screen then carries on with
        // the start the earlier press asked for, without another click.
        screen.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        TestSupport.idle();
        assertTrue(AppPreferences.isTrackMe(app));
        assertNotNull(sharingNotification());
    }

    /**
     * Formats points as "[lat,lng, lat,lng]". For 51.5007,-0.1246 then 51.501,-0.13 it gives
     * "[51.5007,-0.1246, 51.501,-0.13]". An empty builder marks the first point, which gets the
     * opening bracket.
     */
    private static String text(List<LatLng> points) {
        StringBuilder out = new StringBuilder();
        for (LatLng point : points) {
            // Doubles are appended with Java's default conversion, so 51.501 prints as "51.501"
            // and matches the expected strings.
            out.append(out.length() == 0 ? "[" : ", ").append(point.latitude).append(',').append(point.longitude);
        }
        return out.append(']').toString();
    }
}
