/*
 * Turns a place-reminder alarm into a notification that opens ViewMySpecialPlace. The tag picks a
 * place name and a small id, and the id keys both the notification and its PendingIntent. On
 * Android O and later a channel is created first, because posting there needs one.
 */
package tools.photo.video.apps.findlossphone.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import tools.photo.video.apps.findlossphone.R;
import tools.photo.video.apps.findlossphone.prefrences.AppPreferences;
import tools.photo.video.apps.findlossphone.screens.ViewMySpecialPlace;
import tools.photo.video.apps.findlossphone.utils.Constants;

/**
 * Gets NotificationAlarmSetter's alarm (extra "tag": HOME, WORK or GYM) and posts that place's
 * reminder while its switch on the reminders screen is on.
 */
public class PlaceReminderReceiver extends BroadcastReceiver {

    /**
     * All three place reminders share this single channel.
     */
    private static final String CHANNEL_ID = "place_reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives null; no equals test below matches null, so the method returns.
        String tag = intent.getStringExtra("tag");
        // The name is the one ViewMySpecialPlace takes as "PlaceName".
        String placeName;
        int id;
        // Each branch needs both the matching tag and that place's switch on. A HOME alarm with
        // the home switch off fails the later tests as well and reaches the return.
        if (Constants.HOME.equals(tag) && AppPreferences.getHomeNotiStatus(context)) {
            placeName = "Home";
            // Ids 1 to 3 give each place its own notification and request code, so a repeat alarm
            // for a place replaces that place's earlier notification.
            id = 1;
        } else if (Constants.WORK.equals(tag) && AppPreferences.getWorkNotiStatus(context)) {
            placeName = "Office";
            id = 2;
        } else if (Constants.GYM.equals(tag) && AppPreferences.getGymNotiStatus(context)) {
            placeName = "Gym";
            id = 3;
        } else {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not add a second one, so this can run on
            // every alarm.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.place_reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent placeIntent = new Intent(context, ViewMySpecialPlace.class).putExtra("PlaceName", placeName);
        // FLAG_UPDATE_CURRENT puts this PlaceName into any pending intent that already uses the
        // same request code.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, placeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationManager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.place_reminder_title))
                .setContentText(context.getString(R.string.place_reminder_text, placeName))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}
