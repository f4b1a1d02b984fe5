/*
 * Tests the gym reminder on the reminders screen. Picking a time saves it and schedules one daily
 * alarm at that hour. The switch saves its state, and a fresh screen restores it. Firing the alarm
 * posts a reminder only while the gym switch is on. Each test starts from a fresh host with a gym
 * place saved, so the screen has a gym row to work on.
 */
package tools.photo.video.apps.findlossphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import tools.photo.video.apps.findlossphone.models.SpecialPlaceModel;
import tools.photo.video.apps.findlossphone.prefrences.AppPreferences;
import tools.photo.video.apps.findlossphone.screens.PlaceNotifications;

/** Job 11: reminder times on the reminders screen, the daily alarm and the posted reminder. */
@RunWith(RobolectricTestRunner.class)
public class PlaceReminderTest {
    private Application app;
    private PlaceNotifications screen;

    @Before
    public void setUp() {
        app = TestSupport.prepareHost();
        // An empty SpecialPlaceModel is enough to show the gym row instead of the empty notice, as
        // the first two asserts check.
        AppPreferences.saveGymPlace(app, new SpecialPlaceModel());
        screen = Robolectric.buildActivity(PlaceNotifications.class).setup().get();
    }

    @Test
    public void gymReminderSetFiresAndIsPostedWhileItsSwitchIsOn() {
        assertEquals(View.VISIBLE, screen.findViewById(R.id.GymLay).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.noRecord).getVisibility());
        screen.findViewById(R.id.timeTvGym).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Calling updateTime and then the positive button is how a picked time reaches the
        // screen's listener. 7:15 is stored as hour 7 and minute 15, and the row's text shows it.
        picker.updateTime(7, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(7, AppPreferences.getGymHour(app));
        assertEquals(15, AppPreferences.getGymMin(app));
        assertTrue(((TextView) screen.findViewById(R.id.timeTvGym)).getText().toString().contains("7:15"));

        // One click turns the gym switch on. The work switch stays off, which shows that each
        // place's switch is stored separately.
        screen.findViewById(R.id.reminderSwitchBtnGym).performClick();
        assertTrue(AppPreferences.getGymNotiStatus(app));
        assertFalse(AppPreferences.getWorkNotiStatus(app));
        // Opened again, the screen shows the saved switches.
        PlaceNotifications again = Robolectric.buildActivity(PlaceNotifications.class).setup().get();
        assertTrue(((Checkable) again.findViewById(R.id.reminderSwitchBtnGym)).isChecked());
        assertFalse(((Checkable) again.findViewById(R.id.reminderSwitchBtnWork)).isChecked());

        // Read in the default time zone, the trigger time falls at 7:15, and the alarm repeats
        // every INTERVAL_DAY.
        ShadowAlarmManager.ScheduledAlarm alarm = onlyAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // Firing runs the receiver, and exactly one notification with the gym text is posted.
        List<Notification> posted = fire(alarm);
        assertEquals(1, posted.size());
        assertEquals("Time for Gym", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void nothingIsPostedOnceTheSwitchIsTurnedOff() {
        View gymSwitch = screen.findViewById(R.id.reminderSwitchBtnGym);
        gymSwitch.performClick();
        // A second click undoes the first, leaving the switch off.
        gymSwitch.performClick();
        assertFalse(AppPreferences.getGymNotiStatus(app));
        // The alarm is still scheduled exactly once, yet firing posts nothing. So the switch state
        // is checked when the alarm fires.
        assertTrue(fire(onlyAlarm()).isEmpty());
    }

    /**
     * Fails the test unless exactly one alarm is scheduled, then returns that alarm.
     */
    private ShadowAlarmManager.ScheduledAlarm onlyAlarm() {
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        return alarms.get(0);
    }

    /**
     * Fires the alarm through the shadow and idles the main looper so the work it starts can
     * finish. Returns every notification posted so far, not only those from this firing.
     */
    private List<Notification> fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        TestSupport.idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
