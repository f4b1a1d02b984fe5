/*
 * Relays a network-change broadcast to whichever splash, skip or exit screen built this receiver,
 * by calling that screen's setNetworkdetail. Only the context passed to the one-argument
 * constructor decides the target.
 */
package tools.photo.video.apps.findlossphone.splashexit.global;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import tools.photo.video.apps.findlossphone.splashexit.activity.ExitActivity;
import tools.photo.video.apps.findlossphone.splashexit.activity.SkipActivity;
import tools.photo.video.apps.findlossphone.splashexit.activity.SplashActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {
    Context context;

    /**
     * Leaves context null; every instanceof check then fails, so broadcasts are ignored.
     */
    public NetworkChangeReceiver() {
        super();
    }

    public NetworkChangeReceiver(Context context) {
        super();
        this.context = context;
    }

    // Forwards the network change to the screen that registered this receiver
    public void onReceive(Context receiverContext, Intent intent) {
        // The first matching screen type wins and the method returns. The broadcast's own
        // receiverContext is not used.
        if ((this.context instanceof SkipActivity)) {
            ((SkipActivity) this.context).setNetworkdetail();
            return;
        }

        if ((this.context instanceof SplashActivity)) {
            ((SplashActivity) this.context).setNetworkdetail();
            return;
        }

        if ((this.context instanceof ExitActivity)) {
            ((ExitActivity) this.context).setNetworkdetail();
        }
    }
}
