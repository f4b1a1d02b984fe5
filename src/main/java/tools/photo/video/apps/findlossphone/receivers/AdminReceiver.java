package tools.photo.video.apps.findlossphone.receivers;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import tools.photo.video.apps.findlossphone.prefrences.AppPreferences;

/**
 * Device admin (policies in res/xml/device_admin.xml) that lets an SMS command lock the phone.
 * Keeps the saved admin flag in step with the system.
 */
public class AdminReceiver extends DeviceAdminReceiver {

    @Override
    public void onEnabled(Context context, Intent intent) {
        AppPreferences.saveAdminAccess(context, true);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        AppPreferences.saveAdminAccess(context, false);
    }
}
