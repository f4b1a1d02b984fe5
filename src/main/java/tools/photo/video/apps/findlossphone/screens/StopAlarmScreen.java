/*
 * Shows the stop-alarm layout. Its stopAlarm handler stops RingAlarmService and then asks
 * ActivityStackManager to open the main home screen.
 */
package tools.photo.video.apps.findlossphone.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import tools.photo.video.apps.findlossphone.R;
import tools.photo.video.apps.findlossphone.services.RingAlarmService;
import tools.photo.video.apps.findlossphone.utils.ActivityStackManager;

public class StopAlarmScreen extends AppCompatActivity {
    ActivityStackManager mStackManager;

    private void initialize() {
        // This must run in onCreate before stopAlarm can be called, because stopAlarm uses
        // mStackManager.
        mStackManager = ActivityStackManager.getInstance(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_alarm_screen);
        initialize();
    }

    /**
     * Takes a View so it can serve as a click handler. If the service is not running, stopService
     * does nothing, and navigation still happens.
     */
    public void stopAlarm(View v) {
        Intent stopRing = new Intent(StopAlarmScreen.this, RingAlarmService.class);
        stopService(stopRing);

        mStackManager.startMainHomeScreen();
    }
}
