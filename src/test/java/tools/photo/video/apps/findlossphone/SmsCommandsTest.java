/*
 * Drives the app's SMS commands end to end under Robolectric. Each test saves a command through
 * its settings screen, or directly through AppPreferences, then delivers a text with
 * TestSupport.receiveSms. It then checks the effect through shadows: started services and
 * activities, MediaPlayer states, the device-policy password, and the last sent SMS. Order matters
 * in every test: the command is saved before the text arrives, and for locking, device-admin
 * rights are granted before the command is saved.
 */
package tools.photo.video.apps.findlossphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.util.DataSource;

import tools.photo.video.apps.findlossphone.models.AntiTheftModel;
import tools.photo.video.apps.findlossphone.models.RingPhoneModel;
import tools.photo.video.apps.findlossphone.prefrences.AppPreferences;
import tools.photo.video.apps.findlossphone.receivers.AdminReceiver;
import tools.photo.video.apps.findlossphone.screens.AntiTheftScreen;
import tools.photo.video.apps.findlossphone.screens.GetPhoneLocationScreen;
import tools.photo.video.apps.findlossphone.screens.LockPhoneScreen;
import tools.photo.video.apps.findlossphone.screens.MainActivity;
import tools.photo.video.apps.findlossphone.screens.RingPhoneScreen;
import tools.photo.video.apps.findlossphone.screens.StopAlarmScreen;
import tools.photo.video.apps.findlossphone.services.RingAlarmService;

/** Jobs 12-15: ring, lock and location reply by SMS, and the SIM-change alert. */
@RunWith(RobolectricTestRunner.class)
public class SmsCommandsTest {

    /**
     * Comes from TestSupport.prepareHost, so location, phone-state and SMS permissions are already
     * granted and the main looper has been idled.
     */
    private Application app;
    /**
     * Filled by the create listener set in setUp, in creation order, so index 0 is the first
     * player the ring service makes.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        app = TestSupport.prepareHost();
        // The system, as the sender of the device-admin grant.
        shadowOf(app).grantPermissions("android.permission.BIND_DEVICE_ADMIN");
        // Makes assertNull(lastSms()) see only messages sent during this test.
        sms().clearLastSentTextMessageParams();
        // ShadowMediaPlayer can only prepare a data source it has media info for. This registers
        // the alarm resource's URI with a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.alarm),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(mediaPlayer));
    }

    private static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    private static String lastSms() {
        // Joins destination and text with one space, for example "+447700900002 SIM changed".
        // Returns null when nothing has been sent.
        ShadowSmsManager.TextSmsParams last = sms().getLastSentTextMessageParams();
        return last == null ? null : last.getDestinationAddress() + " " + last.getText();
    }

    /**
     * Throws ClassCastException if the id is not an EditText.
     */
    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Saves the ring command on its screen, receives it, and runs the service it starts. */
    private ServiceController<RingAlarmService> ringBySms() {
        Activity screen = Robolectric.buildActivity(RingPhoneScreen.class).setup().get();
        // The command is saved as "Ring Me" while the text sent below is " ring me ", so matching
        // must ignore case and surrounding spaces.
        fill(screen, R.id.commandEt, "Ring Me");
        ((Checkable) screen.findViewById(R.id.enableSw)).setChecked(true);
        screen.findViewById(R.id.saveBtn).performClick();
        // Finishing shows the save was accepted; emptyRingCommandIsRefused checks the refused
        // branch.
        assertTrue(screen.isFinishing());

        TestSupport.receiveSms(app, "+447700900123", " ring me ");
        // The receiver only asks for the service; Robolectric does not run it. Building it with
        // the same intent calls onCreate, then onStartCommand with flags 0 and startId 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RingAlarmService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(RingAlarmService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void ringCommandSmsPlaysTheAlarmAtFullVolumeAndOpensTheStopScreen() {
        ringBySms();
        assertTrue(players.get(0).isPlaying());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The alarm must have raised the music stream to its maximum.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(StopAlarmScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stopButtonStopsTheRingEvenWhenTheCommandCameTwiceAndOpensHome() {
        ServiceController<RingAlarmService> ring = ringBySms();
        TestSupport.receiveSms(app, "+447700900123", "ring me");
        // The second command reaches the same service instance with startId 2. The size check
        // below shows it creates a second player.
        ring.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        Activity stop = Robolectric.buildActivity(StopAlarmScreen.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The stop button is found by position, as the second child of the layout root, so
        // reordering the layout breaks this test.
        ViewGroup root = (ViewGroup) ((ViewGroup) stop.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();

        // Robolectric records stopService but does not destroy the service, so ring.destroy() is
        // needed before checking that both players reached END.
        assertEquals(RingAlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        ring.destroy();
        assertEquals(2, players.size());
        for (MediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
        assertEquals(MainActivity.class.getName(), shadowOf(stop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lockCommandSmsLocksThePhoneWithTheCodeOnceAdminIsGranted() {
        Activity screen = Robolectric.buildActivity(LockPhoneScreen.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent ask = shadowOf(screen).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        // The system grants the rights and tells the admin receiver.
        ComponentName admin = ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Granting the admin and broadcasting ACTION_DEVICE_ADMIN_ENABLED to its component stands
        // in for the system. The permission granted in setUp lets that broadcast reach the
        // receiver.
        shadowOf(policy).setActiveAdmin(admin);
        app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin));
        TestSupport.idle();

        fill(screen, R.id.commandEt, "Lock it");
        fill(screen, R.id.codeEt, "4321");
        ((Checkable) screen.findViewById(R.id.enableSw)).setChecked(true);
        screen.findViewById(R.id.saveBtn).performClick();
        assertTrue(screen.isFinishing());
        // Admin is already active, so saving must not ask for it again.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Sent as "LOCK IT" against the saved "Lock it": the match ignores case, and the saved
        // code becomes the password.
        TestSupport.receiveSms(app, "+447700900123", "LOCK IT");
        assertEquals("4321", shadowOf(policy).getLastSetPassword());
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
    }

    @Test
    public void locationCommandSmsIsAnsweredToItsSenderWithTheSavedLocation() {
        Activity screen = Robolectric.buildActivity(GetPhoneLocationScreen.class).setup().get();
        fill(screen, R.id.commandEt, "Where");
        ((Checkable) screen.findViewById(R.id.enableSw)).setChecked(true);
        screen.findViewById(R.id.saveBtn).performClick();
        // Saved after the command, so the reply is built from the stored location, not from a live
        // fix.
        AppPreferences.saveLocation(app, new LatLng(51.5007, -0.1246));

        TestSupport.receiveSms(app, "+447700900123", "where");
        // The reply goes back to the sender's number, with the coordinates as a maps daddr link.
        assertEquals("+447700900123 https://maps.google.com/maps?daddr=51.5007,-0.1246", lastSms());
    }

    @Test
    public void changedSimAfterBootSendsTheMessageToBothNumbersAndTheSameSimSendsNothing() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The first boot below sends nothing, so the serial present when the screen saves is the
        // one that an unchanged SIM must match.
        shadowOf(telephony).setSimSerialNumber("8944100000000000001");
        Activity screen = Robolectric.buildActivity(AntiTheftScreen.class).setup().get();
        ((Checkable) screen.findViewById(R.id.enableSw)).setChecked(true);
        fill(screen, R.id.phoneEt1, "+447700900001");
        fill(screen, R.id.phoneEt2, "+447700900002");
        fill(screen, R.id.messageEt, "SIM changed");
        screen.findViewById(R.id.saveBtn).performClick();
        assertTrue(screen.isFinishing());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.idle();
        assertNull(lastSms());

        shadowOf(telephony).setSimSerialNumber("8944100000000000002");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.idle();
        // Both numbers receive the message; phone2 shows here because it is sent last.
        assertEquals("+447700900002 SIM changed", lastSms());
        // The SMS shadow keeps the last message only: without phone2, the alert's last goes to phone1.
        AntiTheftModel model = AppPreferences.getAntitheftModel(app);
        model.setPhone2("");
        AppPreferences.saveAntitheftModel(app, model);
        shadowOf(telephony).setSimSerialNumber("8944100000000000003");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.idle();
        assertEquals("+447700900001 SIM changed", lastSms());
    }

    @Test
    public void disabledCommandsAndOtherTextsDoNothing() {
        RingPhoneModel ring = new RingPhoneModel();
        ring.setCommand("ring");
        ring.setEnabled(false);
        // Saved disabled, so the first "ring" text must not start the service.
        AppPreferences.saveRingPhoneMOdel(app, ring);
        // The lock model's defaults: command "getlostphone", disabled.
        DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Admin is active, so the lock command is skipped only because its model is disabled.
        shadowOf(policy).setActiveAdmin(new ComponentName(app, AdminReceiver.class));
        TestSupport.receiveSms(app, "+447700900123", "ring");
        TestSupport.receiveSms(app, "+447700900123", "getlostphone");
        ring.setEnabled(true);
        AppPreferences.saveRingPhoneMOdel(app, ring);
        // With ring now enabled, "ring ring" still does nothing, so the whole text must equal the
        // command; a prefix or contained match is not enough.
        TestSupport.receiveSms(app, "+447700900123", "ring ring");

        // Together with the next two checks, this confirms that none of the three texts started a
        // service, set a password or sent a reply.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(policy).getLastSetPassword());
        assertNull(lastSms());
    }

    @Test
    public void emptyRingCommandIsRefused() {
        Activity screen = Robolectric.buildActivity(RingPhoneScreen.class).setup().get();
        // A command of spaces only must be refused: the screen stays open, the field shows an
        // error, and no ring model is stored.
        fill(screen, R.id.commandEt, "   ");
        ((Checkable) screen.findViewById(R.id.enableSw)).setChecked(true);
        screen.findViewById(R.id.saveBtn).performClick();

        assertFalse(screen.isFinishing());
        assertNotNull(((EditText) screen.findViewById(R.id.commandEt)).getError());
        assertNull(AppPreferences.getRingPhoneModel(app));
    }
}
