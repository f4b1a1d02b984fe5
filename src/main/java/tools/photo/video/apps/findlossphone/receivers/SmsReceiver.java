package tools.photo.video.apps.findlossphone.receivers;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import tools.photo.video.apps.findlossphone.databases.DatabaseHandler;
import tools.photo.video.apps.findlossphone.models.GetPhoneLocationModel;
import tools.photo.video.apps.findlossphone.models.LocationDataModel;
import tools.photo.video.apps.findlossphone.models.LockPhoneModel;
import tools.photo.video.apps.findlossphone.models.RingPhoneModel;
import tools.photo.video.apps.findlossphone.prefrences.AppPreferences;
import tools.photo.video.apps.findlossphone.services.RingAlarmService;

/**
 * Acts on an incoming SMS whose whole text is an enabled command (ring, lock, location reply), and
 * stores a location SMS in the format this app sends. Any other text does nothing.
 */
public class SmsReceiver extends BroadcastReceiver {

    /**
     * A location SMS is this prefix followed by "latitude,longitude", the link the app shares.
     */
    private static final String LOCATION_SMS_PREFIX = "https://maps.google.com/maps?daddr=";

    /**
     * The location SMS for the last saved location.
     */
    public static String getLocationSms(Context context) {
        return LOCATION_SMS_PREFIX + AppPreferences.getLatitude(context) + "," + AppPreferences.getLongitude(context);
    }

    /**
     * Commands match whole, ignoring case and outer spaces; a null flag counts as disabled.
     */
    private static boolean isCommand(String text, Boolean enabled, String command) {
        return enabled != null && enabled && command != null && text.equalsIgnoreCase(command.trim());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null || messages.length == 0) {
            return;
        }
        // A long SMS arrives in parts from one sender.
        String sender = messages[0].getOriginatingAddress();
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            body.append(message.getMessageBody());
        }
        String text = body.toString().trim();

        RingPhoneModel ringPhoneModel = AppPreferences.getRingPhoneModel(context);
        if (ringPhoneModel != null && isCommand(text, ringPhoneModel.getEnabled(), ringPhoneModel.getCommand())) {
            context.startService(new Intent(context, RingAlarmService.class));
        }

        LockPhoneModel lockPhoneModel = AppPreferences.getLockPhoneModel(context);
        if (isCommand(text, lockPhoneModel.getEnabled(), lockPhoneModel.getCommand())) {
            lockPhone(context, lockPhoneModel.getLockCode());
        }

        GetPhoneLocationModel getPhoneLocationModel = AppPreferences.getGetPhoneLocationModel(context);
        if (getPhoneLocationModel != null && isCommand(text, getPhoneLocationModel.getEnabled(), getPhoneLocationModel.getCommand())) {
            SmsManager.getDefault().sendTextMessage(sender, null, getLocationSms(context), null, null);
        }

        if (text.startsWith(LOCATION_SMS_PREFIX)) {
            saveLocation(context, sender, text.substring(LOCATION_SMS_PREFIX.length()));
        }
    }

    /**
     * Sets the lock code and locks the screen, only while this app is an active device admin.
     */
    private void lockPhone(Context context, String lockCode) {
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (devicePolicyManager.isAdminActive(new ComponentName(context, AdminReceiver.class))) {
            devicePolicyManager.resetPassword(lockCode, 0);
            devicePolicyManager.lockNow();
        }
    }

    /**
     * Stores "latitude,longitude" for the sender; anything else is skipped.
     */
    private void saveLocation(Context context, String sender, String latLng) {
        String[] parts = latLng.split(",");
        if (parts.length != 2) {
            return;
        }
        try {
            double latitude = Double.parseDouble(parts[0]);
            double longitude = Double.parseDouble(parts[1]);
            LocationDataModel model = new LocationDataModel();
            model.setNumber(sender);
            model.setLatitude(String.valueOf(latitude));
            model.setLongitude(String.valueOf(longitude));
            new DatabaseHandler(context).addNewLocationData(model);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
