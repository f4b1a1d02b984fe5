/*
 * Lets the user turn on periodic sharing of the phone's location with a typed phone number, at one
 * of seven spinner intervals. The tracking button toggles the saved track-me flag. Starting saves
 * the number and the interval in seconds, calls startLocationService on the stack manager and
 * posts an ongoing notification; stopping clears the flags and removes that notification. The SMS
 * and location permission checks and an enabled GPS provider gate every toggle. A permission
 * request returns through onRequestPermissionsResult, which retries the click once both are
 * granted. Two interstitial ads are loaded, one when the screen opens and one after back is
 * pressed, and each is shown as soon as it loads.
 */
package tools.photo.video.apps.findlossphone.screens;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tools.photo.video.apps.findlossphone.R;
import tools.photo.video.apps.findlossphone.prefrences.AppPreferences;
import tools.photo.video.apps.findlossphone.services.LocationService;
import tools.photo.video.apps.findlossphone.splashexit.pubads.PublisherInterstitial;
import tools.photo.video.apps.findlossphone.utils.ActivityStackManager;
import tools.photo.video.apps.findlossphone.utils.Constants;
import tools.photo.video.apps.findlossphone.utils.Permissions;
import tools.photo.video.apps.findlossphone.utils.Utils;

public class OfflinePhoneTrackingMe extends AppCompatActivity implements AdapterView.OnItemSelectedListener, InterstitialAdListener {


    private Button trackingBtn;
    /**
     * Mirrors the switch and the button: initialize reads it from the saved track-me flag, the
     * switch listener sets it, and performClickAction flips it.
     */
    private boolean enable = false;
    private SwitchCompat enableSw;
    private Spinner spinner1;
    private EventBus mEventBus = EventBus.getDefault();
    private EditText phoneEt1;
    /**
     * Sharing interval in seconds, one of 30, 60, 300, 600, 900, 1800 or 3600 once a spinner item
     * is chosen; saveData persists it.
     */
    private int currentInterval;
    private Dialog mDialog;
    /**
     * Always this activity; used as the Context inside anonymous listeners, where "this" would be
     * the listener.
     */
    private OfflinePhoneTrackingMe mCurrentActivity;
    private ActivityStackManager mStackManager;
    private InterstitialAd interstitialAdOld;



    private PublisherInterstitial pubAdInterstitial;


    /**
     * Only builds the ad and its listener; loading starts later in showPubInterstitial, and
     * onPubAdLoad shows the ad the moment loading finishes.
     */
    private void initPubAdInterstitial() {
        pubAdInterstitial = new PublisherInterstitial(this);
        pubAdInterstitial.setPubAdListener(new PublisherInterstitial.OnPubAdListener() {
            @Override
            public void onPubAdClosed() {
                super.onPubAdClosed();
            }

            @Override
            public void onPubAdFailedToLoad(String errorCode) {
                super.onPubAdFailedToLoad(errorCode);
                Log.e("error", " " + errorCode);
            }

            @Override
            public void onPubAdLoad() {
                super.onPubAdLoad();
                Log.e("adload finish", " ");

                pubAdInterstitial.showPubAds();

            }
        });
    }


    /**
     * Initializing Activities Components
     */
    private void initialize() {
        //---------------------
        mCurrentActivity = this;

        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        //---------------------------------------------------
        phoneEt1 = findViewById(R.id.phoneEt1);
        enableSw = findViewById(R.id.enableSw);

        // The switch and the button both start from the saved track-me flag, so reopening the
        // screen shows the state left by the last toggle.
        enableSw.setChecked(AppPreferences.isTrackMe(this));
        trackingBtn = findViewById(R.id.trackingBtn);
        enable = AppPreferences.isTrackMe(this);
        // Red with the stop label means sharing is on; green with the start label means off.
        // performClickAction keeps this same pairing.
        if (enable) {
            trackingBtn.setBackgroundColor(getResources().getColor(R.color.red));
            trackingBtn.setText(getResources().getString(R.string.stop_sharing_location));
        } else {
            trackingBtn.setBackgroundColor(getResources().getColor(R.color.green_btn));
            trackingBtn.setText(getResources().getString(R.string.start_sharing_location));
        }
        // Prefills the field only when a number was saved before; otherwise the field stays empty.
        if (!AppPreferences.getNumberToSendLocation(this).equalsIgnoreCase("")) {
            phoneEt1.setText(AppPreferences.getNumberToSendLocation(this));
        }
        enableSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on while GPS is off unchecks it again and asks for GPS. That
                // setChecked(false) fires this listener again with isChecked false, which takes
                // the else branch and leaves enable false.
                if (!gpsState() && isChecked) {
                    enableSw.setChecked(false);
                    showGPSDialog();
                } else {
                    enable = isChecked;
                }
            }
        });


        spinner1 = findViewById(R.id.spinner);
        // The order of these labels must match the position-to-seconds mapping in onItemSelected
        // and the reverse mapping in setSpinnerValue.
        List<String> categories = new ArrayList<String>();
        categories.add("30 sec");
        categories.add("1 min");
        categories.add("5 min");
        categories.add("10 min");
        categories.add("15 min");
        categories.add("30 min");
        categories.add("60 min");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(dataAdapter);
        spinner1.setOnItemSelectedListener(this);
        // Runs after the listener is attached, so the stored interval selects its matching label.
        setSpinnerValue();
    }


    /**
     * handles button click
     */
    private void performClickAction() {
        // An empty number stops the action before any permission or GPS check, so no permission
        // request is made without a target number.
        if (phoneEt1.getText().length() == 0) {
            phoneEt1.setError("Invalid Phone Number");
            return;
        }
        // Without both permissions, request code 1 is sent. onRequestPermissionsResult handles
        // that code and calls this method again once both are granted.
        if (Permissions.hasSMSPermission(mCurrentActivity) && Permissions.hasLocationPermissions(mCurrentActivity)) {
            // With GPS off, only the dialog is shown and no tracking state changes.
            if (!gpsState()) {
                showGPSDialog();
            } else {
                // The saved state decides, as the button's label shows it; enable also follows the
                // switch.
                if (AppPreferences.isTrackMe(this)) {
                    enable = false;
                    trackingBtn.setBackgroundColor(getResources().getColor(R.color.green_btn));
                    trackingBtn.setText(getResources().getString(R.string.start_sharing_location));
                    Toast.makeText(this, R.string.tracking_stopped, Toast.LENGTH_SHORT).show();
                    AppPreferences.saveTrackMeEnable(this, false);
                    // Besides removing the ongoing notification, this also saves the live track-me
                    // flag as false.
                    cancelNotification();
                } else {
                    trackingBtn.setBackgroundColor(getResources().getColor(R.color.red));
                    enable = true;
                    trackingBtn.setText(getResources().getString(R.string.stop_sharing_location));
                    AppPreferences.saveTrackMeEnable(this, true);
                    Toast.makeText(this, R.string.tracking_started, Toast.LENGTH_SHORT).show();
                    // The number is saved before sendNotificationLocationSharing runs, because the
                    // notification text reads the number back from preferences.
                    saveData();
                    mStackManager.startLocationService();
                    sendNotificationLocationSharing();
                }
            }

        } else {
            Permissions.getMultiplePermissions(mCurrentActivity, 1);
        }

    }

    private void saveData() {
        Utils.hideKeyboard(this);
        // Stores the field text as typed, so leading or trailing spaces are kept.
        AppPreferences.saveNumberToSendLocation(this, (phoneEt1.getText().toString()));
        AppPreferences.saveTrackMeEnable(this, true);
        AppPreferences.saveSecToSendLocation(this, currentInterval);
        showLocationSharingInfo();

    }

    private void setSpinnerValue() {
        // Reverse of onItemSelected, for example a stored 900 selects position 4 ("15 min"). Any
        // value outside the seven listed falls back to position 0, and currentInterval keeps that
        // raw value until a selection assigns a new one.
        currentInterval = AppPreferences.getSecToSendLocation(this);
        switch (currentInterval) {
            case 30:
                spinner1.setSelection(0);
                break;
            case 60:
                spinner1.setSelection(1);
                break;
            case 300:
                spinner1.setSelection(2);
                break;
            case 600:
                spinner1.setSelection(3);
                break;
            case 900:
                spinner1.setSelection(4);
                break;
            case 1800:
                spinner1.setSelection(5);
                break;
            case 3600:
                spinner1.setSelection(6);
                break;
            default:
                spinner1.setSelection(0);
        }
    }


    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        // All three buttons share okListener, which must tell them apart by the "which" argument:
        // positive is Settings, negative is cancel, neutral is rate.
        new AlertDialog.Builder(this)
                .setTitle("GPS Required!")
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("Settings", okListener)
                .setNegativeButton(R.string.cancel, okListener)
                .setNeutralButton("Rate us", okListener)
                .create()
                .show();
    }

    /**
     * Not cancelable, so the user must press one of the two buttons, and both go to okListener.
     */
    private void showInfoDialog(String message, String title, String btnOne, String btnTwo, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(btnOne, okListener)
                .setNegativeButton(btnTwo, okListener)
                .create()
                .show();
    }

    /**
     * Used for the permission explanations; the neutral button carries the privacy policy label.
     */
    private void showDialogue(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setTitle("Permission Required!")
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(R.string.ok, okListener)
                .setNegativeButton(R.string.cancel, okListener)
                .setNeutralButton(getString(R.string.privacyPolicy), okListener)
                .create()
                .show();
    }


    /**
     * The activity itself is the ad listener, so onAdLoaded shows this interstitial as soon as the
     * load started here completes.
     */
    private void showFbFullAd() {

        interstitialAdOld = new InterstitialAd(this, getString(R.string.fb_inter));

        interstitialAdOld.setAdListener(this);
        interstitialAdOld.loadAd();

    }

    /**
     * Builds a new dialog on each call from help_layout2; it is reached from helpMePlease and from
     * the help menu item.
     */
    private void showPopUP() {
        Dialog popUpDialog;
        popUpDialog = new Dialog(this);
        popUpDialog.setContentView(R.layout.help_layout2);

        popUpDialog.show();

    }

    /**
     * Starts a load only if no ad is already loaded; the display itself happens in the listener's
     * onPubAdLoad.
     */
    private void showPubInterstitial() {
        if (pubAdInterstitial != null) {
            if (!pubAdInterstitial.isAdLoaded()) {
                Log.e("adload start", " ");
                pubAdInterstitial.loadPubAd();

            }
        }
    }

    // Shows the location sharing info dialog unless the user chose "never show again"
    public void showLocationSharingInfo() {
        // Once the user picks the second button, the flag is saved as false and the dialog never
        // appears again from saveData.
        if (AppPreferences.isShowPOPUP_TrackMe(mCurrentActivity)) {
            showInfoDialog(getString(R.string.offline_location_sharing_on_description), getString(R.string.LocationOnnTitle), getString(R.string.ok), getString(R.string.never_show_again),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            switch (id) {

                                case DialogInterface.BUTTON_POSITIVE:
                                    dialog.dismiss();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    AppPreferences.setShowPOPUP_TrackMe(mCurrentActivity, false);
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    });
        }
    }

    /**
     * The notification id must match the id used in sendNotificationLocationSharing(), or the
     * ongoing notification stays up.
     */
    public void cancelNotification() {
        AppPreferences.saveLiveTrackMeEnable(mCurrentActivity, false);
        // Uses the application context, so the cancel does not depend on this activity instance.
        NotificationManager nManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.cancel(Constants.OFFLINE_LOCATION_SHARING_NOTIFICATION_ID);
    }

    /**
     * Checks state of GPS
     *
     * @return true if the GPS provider is enabled
     */
    public boolean gpsState() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Checks only the GPS provider, so network-based location being on still counts as off
        // here.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void helpMePlease(View view) {
        showPopUP();

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shows the ad only when the instance created in showFbFullAd reports it is loaded.
        if (interstitialAdOld != null) {
            if (interstitialAdOld.isAdLoaded()) {
                interstitialAdOld.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and the ad load then starts; the ad shows whenever
        // that load finishes.
        super.onBackPressed();
        showPubInterstitial();
    }

    public void onClick(View view) {
        // Only trackingBtn is handled; clicks from any other view are ignored.
        switch (view.getId()) {
            case R.id.trackingBtn:
                performClickAction();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_tracking_screen);

        //----------- FaceBook AD -------------------------------//
        showFbFullAd();


        // Both ad setups run before initialize, which binds the views and restores the saved
        // state.
        initPubAdInterstitial();
        initialize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Maps the label position to seconds, for example position 2 ("5 min") gives 300. The
        // value is only kept in memory here and is saved by saveData when tracking starts.
        switch (position) {
            case 0:
                currentInterval = 30;
                break;
            case 1:
                currentInterval = 60;
                break;
            case 2:
                currentInterval = 300;
                break;
            case 3:
                currentInterval = 600;
                break;
            case 4:
                currentInterval = 900;
                break;
            case 5:
                currentInterval = 1800;
                break;
            case 6:
                currentInterval = 3600;
                break;
            default:
                return;
        }

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.help:
                showPopUP();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, final String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Runs on every result for code 1, even a partial grant. If location is allowed,
                // the service is stopped and then started again through the stack manager.
                if (Permissions.hasLocationPermissions(this)) {
                    stopService(new Intent(this, LocationService.class));
                    mStackManager.startLocationService();
                }
                Map<String, Integer> perms = new HashMap<String, Integer>();

                // Both keys default to granted, so a permission absent from the returned arrays
                // does not block the retry below.
                perms.put(Manifest.permission.SEND_SMS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);


                // An empty result array, for example from an interrupted request, skips the grant
                // handling, and no dialog is shown.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if (perms.get(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        performClickAction();
                    } else {
                        // If the platform still allows a rationale for any listed permission, OK
                        // asks again. Otherwise the user has chosen not to be asked, so OK opens
                        // the app's settings page instead.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECEIVE_SMS)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS)) {
                            // Cancel has no case in the switch; the AlertDialog button still
                            // closes the dialog.
                            showDialogue(getString(R.string.permissionsDialogtxt), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {

                                        case DialogInterface.BUTTON_NEUTRAL:
                                            ActivityStackManager.gotoPrivacyPolicy(mCurrentActivity);
                                            break;
                                        case DialogInterface.BUTTON_POSITIVE:
                                            Permissions.getMultiplePermissions(mCurrentActivity, 1);
                                            break;
                                    }
                                }
                            });

                        } else {
                            showDialogue(getString(R.string.permissionsDialogtxt), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {

                                        case DialogInterface.BUTTON_NEUTRAL:
                                            ActivityStackManager.gotoPrivacyPolicy(mCurrentActivity);
                                            break;
                                        case DialogInterface.BUTTON_POSITIVE:
                                            openPermissionsSettings();
                                            break;
                                    }
                                }
                            });
                        }
                    }
                }
                break;
            default:
        }

    }

    /**
     * Opens GPS Setting screen on which user can enable/disable GPS.
     */
    public void openGPSSetting() {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Opens the app details settings screen in case user denied "never ask again"
     * so that user can manually enable the permissions
     */
    public void openPermissionsSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI with this app's package name makes the settings screen open on this
        // app's own details page.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    public void sendNotificationLocationSharing() {
        // Tapping the notification reopens this screen; CLEAR_TOP removes any activities stacked
        // above an existing instance of it.
        Intent intentNotify = new Intent(mCurrentActivity, OfflinePhoneTrackingMe.class);
        intentNotify.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent be sent only once, so later taps on the same
        // notification may not reopen the screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(mCurrentActivity, 0, intentNotify,
                PendingIntent.FLAG_ONE_SHOT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager notificationManager =
                (NotificationManager) mCurrentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Ongoing, so the user cannot swipe it away; it stays until cancelNotification cancels the
        // same id.
        Notification notification = new NotificationCompat.Builder(mCurrentActivity)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle("Offline Location Sharing")
                .setContentText("Sending Location to " + AppPreferences.getNumberToSendLocation(mCurrentActivity))
                .setOngoing(true)

                .setContentIntent(pendingIntent)
                .build();
        notificationManager.notify(Constants.OFFLINE_LOCATION_SHARING_NOTIFICATION_ID, notification);
    }

    /**
     * Shows gps dialog
     */
    public void showGPSDialog() {
        // Offers GPS settings, dismissal, or the rate action through the shared three-button
        // dialog built in showDialogOK.
        showDialogOK("Please turn on your GPS to get the most accurate location",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                openGPSSetting();
                                break;
                            case DialogInterface.BUTTON_NEUTRAL:
                                ActivityStackManager.rateUs(mCurrentActivity);

                                break;
                        }
                    }
                });
    }
}
