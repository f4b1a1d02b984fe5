package tools.photo.video.apps.findlossphone.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import tools.photo.video.apps.findlossphone.receivers.PlaceReminderReceiver;

/**
 * Schedules the daily place reminder. One alarm per tag (HOME, WORK, GYM): setting a tag again
 * replaces its earlier time.
 */
public class NotificationAlarmSetter {

    public static void setPlaceNotification(Context context, int hour, int minute, String tag) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time already past today first rings tomorrow.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent intent = new Intent(context, PlaceReminderReceiver.class);
        intent.putExtra("tag", tag);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, tag.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
