package tools.photo.video.apps.findlossphone.receivers;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import tools.photo.video.apps.findlossphone.models.AntiTheftModel;
import tools.photo.video.apps.findlossphone.prefrences.AppPreferences;

/**
 * After boot, sends the anti-theft message to both saved numbers when the SIM differs from the
 * one saved on the anti-theft screen.
 */
public class BootReceiver extends BroadcastReceiver {

    /**
     * The current SIM's serial number, or null without a SIM or without READ_PHONE_STATE.
     */
    public static String getSimId(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimSerialNumber();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AntiTheftModel antiTheftModel = AppPreferences.getAntitheftModel(context);
        String simId = getSimId(context);
        // No SIM (or no permission to read it) means nothing can be compared or sent.
        if (!antiTheftModel.getEnabled() || simId == null || simId.equals(antiTheftModel.getSimIMEI())) {
            return;
        }
        SmsManager smsManager = SmsManager.getDefault();
        if (!TextUtils.isEmpty(antiTheftModel.getPhone1())) {
            smsManager.sendTextMessage(antiTheftModel.getPhone1(), null, antiTheftModel.getCustomMsg(), null, null);
        }
        if (!TextUtils.isEmpty(antiTheftModel.getPhone2())) {
            smsManager.sendTextMessage(antiTheftModel.getPhone2(), null, antiTheftModel.getCustomMsg(), null, null);
        }
    }
}
