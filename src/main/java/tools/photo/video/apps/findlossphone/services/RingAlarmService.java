/*
 * Plays the alarm sound in a loop and opens the screen for stopping it; each start builds a new
 * player, and destroying the service stops and releases the current one.
 */
package tools.photo.video.apps.findlossphone.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import tools.photo.video.apps.findlossphone.R;
import tools.photo.video.apps.findlossphone.screens.StopAlarmScreen;

public class RingAlarmService extends Service {
    MediaPlayer mp;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        mp.stop();
        mp.release();
        mp = null;
    }

    @Override
    public void onStart(Intent intent, int startid) {
        // A ring command that comes again while ringing replaces the player that plays.
        if (mp != null) {
            mp.release();
        }
        mp = MediaPlayer.create(this, R.raw.alarm);
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Sets the music stream volume to index 20 with no flags, so no volume panel is shown.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);
        mp.start();

        // A service has no task of its own, so the activity needs FLAG_ACTIVITY_NEW_TASK to start.
        Intent stopAlarmIntent = new Intent(this, StopAlarmScreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(stopAlarmIntent);


        // Restarting on completion makes the sound repeat until onDestroy stops the player.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d("* music eneded*", "nothing");
                mp.start();
            }
        });
    }
}
