/*
 * Shows four theft-related options (lock, anti-theft, phone location, ring), colours each option's
 * icon by its stored enabled flag, and opens the matching screen through ActivityStackManager when
 * an option's layout is clicked. onCreate starts loading a Facebook interstitial, which onAdLoaded
 * shows as soon as it arrives. It then builds a publisher interstitial that shows itself once
 * loaded, requests the app's permissions and binds the views. onResume recolours the icons, so a
 * change made on another screen appears on return. onRequestPermissionsResult checks the
 * phone-state and fine-location grants; if either is denied, a dialog offers to ask again or to
 * open the app's settings page.
 */
package tools.photo.video.apps.findlossphone.screens;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.HashMap;
import java.util.Map;

import tools.photo.video.apps.findlossphone.R;
import tools.photo.video.apps.findlossphone.models.GetPhoneLocationModel;
import tools.photo.video.apps.findlossphone.models.RingPhoneModel;
import tools.photo.video.apps.findlossphone.prefrences.AppPreferences;
import tools.photo.video.apps.findlossphone.splashexit.pubads.PublisherInterstitial;
import tools.photo.video.apps.findlossphone.utils.ActivityStackManager;
import tools.photo.video.apps.findlossphone.utils.Permissions;

/**
 * This class contains list of views and option that gives the access on theft related features and securities
 */

@SuppressWarnings("ALL")
public class TheftSecurity extends AppCompatActivity implements View.OnClickListener, InterstitialAdListener {

    /**
     * Icons whose background turns green or grey in setOptionsEnableStatus; bound in initialize,
     * so they are null before onCreate finishes.
     */
    private ImageView ringPhoneImgV, lockPhoneImgv, getPhoneLocationImgv, antiTheftSecurityImgV;
    /**
     * Holds the last view passed to onClick.
     */
    private View view;
    /**
     * Request code given to Permissions.getMultiplePermissions and matched in
     * onRequestPermissionsResult; the dialog's re-request reuses it, so the same handler runs
     * again.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 3;
    private ActivityStackManager mStackManager;
    ScrollView scurity_theft_scrollview;

    /**
     * Created in initPubAdInterstitial; showPubInterstitial does nothing while it is null.
     */
    private PublisherInterstitial pubAdInterstitial;
    /**
     * Created and loaded in showFbFullAd; onAdLoaded shows it.
     */
    private InterstitialAd interstitialAdOld;

    /**
     * Must run before showPubInterstitial can have any effect. Loading is asynchronous, and
     * display happens only in onPubAdLoad, so the loadPubAd call in showPubInterstitial leads to
     * the ad being shown once it arrives.
     */
    private void initPubAdInterstitial(){
        pubAdInterstitial = new PublisherInterstitial(this);
        pubAdInterstitial.setPubAdListener(new PublisherInterstitial.OnPubAdListener() {
            @Override
            public void onPubAdClosed() {
                super.onPubAdClosed();
            }

            @Override
            public void onPubAdFailedToLoad(String error) {
                super.onPubAdFailedToLoad(error);
                Log.e("error",  " " + error);
            }

            @Override
            public void onPubAdLoad() {
                super.onPubAdLoad();
                Log.e("adload finish",  " ");
                // The ad is shown from the load callback because loadPubAd returns before the ad
                // is ready.
                pubAdInterstitial.showPubAds();
            }
        });
    }
    /**
     * This method initialize all the respective class object
     */
    private void initialize() {

        // Starts the permission request before the views are bound; the answer arrives later in
        // onRequestPermissionsResult under REQUEST_ID_MULTIPLE_PERMISSIONS.
        Permissions.getMultiplePermissions(this, REQUEST_ID_MULTIPLE_PERMISSIONS);
        mStackManager = ActivityStackManager.getInstance(this);
        scurity_theft_scrollview = findViewById(R.id.scurity_theft_scrollview);
        lockPhoneImgv = (ImageView) findViewById(R.id.lockPhoneImgV);
        ringPhoneImgV = (ImageView) findViewById(R.id.ringPhoneImgV);
        getPhoneLocationImgv = (ImageView) findViewById(R.id.getPhoneLocationImgv);
        antiTheftSecurityImgV = (ImageView) findViewById(R.id.antiTheftSecurityImgV);
        scurity_theft_scrollview.setVerticalScrollBarEnabled(false);


    }

    /**
     * It highlits the option/setting all thoses views status green, that enabled and status grey that disabled.
     */
    private void setOptionsEnableStatus() {
        // The lock and anti-theft models are read without a null check, while the location and
        // ring models below are treated as disabled when null.
        if (AppPreferences.getLockPhoneModel(this).getEnabled()) {
            lockPhoneImgv.setBackgroundResource(R.drawable.circle_green);
        } else {
            lockPhoneImgv.setBackgroundResource(R.drawable.circlebg_disable);
        }

        if (AppPreferences.getAntitheftModel(this).getEnabled()) {
            antiTheftSecurityImgV.setBackgroundResource(R.drawable.circle_green);
        } else {
            antiTheftSecurityImgV.setBackgroundResource(R.drawable.circlebg_disable);
        }

        // A null model, as well as a false flag, selects the grey background.
        GetPhoneLocationModel obj = AppPreferences.getGetPhoneLocationModel(this);
        if (obj != null && obj.getEnabled()) {
            getPhoneLocationImgv.setBackgroundResource(R.drawable.circle_green);
        } else {
            getPhoneLocationImgv.setBackgroundResource(R.drawable.circlebg_disable);
        }

        RingPhoneModel ringPhoneObj = AppPreferences.getRingPhoneModel(this);
        if (ringPhoneObj != null && ringPhoneObj.getEnabled()) {
            ringPhoneImgV.setBackgroundResource(R.drawable.circle_green);
        } else {
            ringPhoneImgV.setBackgroundResource(R.drawable.circlebg_disable);
        }

    }

    /**
     * It shows a dialog that enable the permissions check at checkpoints
     *
     * @param message    the alert message e.g. Permissions needed for the app.
     * @param okListener the click listener for click the "ok" button in dialog
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        // All three buttons share okListener, which tells them apart by its `which` argument. The
        // listeners built in onRequestPermissionsResult handle only BUTTON_POSITIVE and
        // BUTTON_NEUTRAL, so Cancel just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.warning_alert))
                .setMessage(message)
                .setPositiveButton(R.string.ok, okListener)
                .setNegativeButton(R.string.cancel, okListener)
                .setNeutralButton(R.string.privacyPolicy, okListener)
                .create()
                .show();
    }

    @Override
    public void onBackPressed() {
        // The activity is finished first; the ad load is requested afterwards, and the ad appears
        // later from onPubAdLoad.
        super.onBackPressed();
        showPubInterstitial();
    }

    private void showPubInterstitial() {
        // If an ad is already loaded, no load starts and nothing is shown here.
        if(pubAdInterstitial != null && !pubAdInterstitial.isAdLoaded()){
            Log.e("adload start",  " ");
            pubAdInterstitial.loadPubAd();
        }
    }

    @Override
    public void onClick(View view) {
        this.view = view;
        // The ids are the option layouts, not the icon ImageViews; any other id is ignored.
        int i = view.getId();
        if (i == R.id.antiTheftSecurityLayout) {
            mStackManager.startAntiTheftScreen();

        } else if (i == R.id.getPhoneLoctionLayout) {
            mStackManager.startGetPhoneLocationScreen();

        } else if (i == R.id.lockPhoneLayout) {
            mStackManager.startLockPhoneScreen();

        } else if (i == R.id.ringPhoneLayout) {
            mStackManager.startRingPhoneScreen();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theft_security);
        // The Facebook load starts before the publisher interstitial and the views are set up. Its
        // result comes back through this activity's InterstitialAdListener methods.
        showFbFullAd();
        initPubAdInterstitial();
        initialize();
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

        // The ad is shown the moment it loads, whatever the screen is doing at that time.
        if (interstitialAdOld != null && interstitialAdOld.isAdLoaded()) {
            interstitialAdOld.show();
        }

    }

    private void showFbFullAd() {
        // The placement id comes from a string resource.
        interstitialAdOld = new InterstitialAd(this, getString(R.string.fb_inter));
        // This activity is the listener, so onAdLoaded and onError receive this ad's callbacks.
        interstitialAdOld.setAdListener(this);
        interstitialAdOld.loadAd();

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                // Each entry is seeded with PackageManager.PERMISSION_GRANTED. A
                // permission missing from the result arrays therefore counts as granted.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);

                // An empty result (an interrupted request) is ignored entirely, and no dialog
                // appears.
                if (grantResults.length > 0) {
                    // Indexes grantResults with the length of permissions; the platform returns
                    // both arrays with the same length.
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }

                    // Only these two permissions decide the outcome. For example, phone state
                    // granted and fine location denied leads to the dialog branch. RECEIVE_SMS and
                    // SEND_SMS count only in the rationale check below.
                    if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                            perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    } else {
                        String message = "";
                        DialogInterface.OnClickListener onClickListener;

                        // A rationale of true for any listed permission means asking again can
                        // still show the system prompt. If all return false, typically after
                        // "don't ask again", only the settings page can grant the permissions,
                        // which is what the else branch offers.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECEIVE_SMS) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS)) {
                            message = getString(R.string.permissionsDialogtxt);
                            onClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case android.content.DialogInterface.BUTTON_NEUTRAL:
                                            ActivityStackManager.gotoPrivacyPolicy(TheftSecurity.this);
                                            break;

                                        case android.content.DialogInterface.BUTTON_POSITIVE:
                                            // Re-requests with the same code, so this method
                                            // handles the new answer.
                                            Permissions.getMultiplePermissions(TheftSecurity.this, REQUEST_ID_MULTIPLE_PERMISSIONS);
                                            break;

                                    }
                                }
                            };

                        } else {
                            message = getString(R.string.permissionsDialogtxt);
                            onClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case android.content.DialogInterface.BUTTON_NEUTRAL:
                                            ActivityStackManager.gotoPrivacyPolicy(TheftSecurity.this);
                                            break;
                                        case android.content.DialogInterface.BUTTON_POSITIVE:
                                            // Sends the user to the system page where permissions
                                            // can be switched on by hand.
                                            openPermissionsSettings();
                                            break;
                                    }
                                }
                            };
                        }
                        // Both branches use the same message; only the positive button's action
                        // differs.
                        showDialogOK(message, onClickListener);

                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate has bound the views, and again each time the user returns from a
        // feature screen.
        setOptionsEnableStatus();
    }

    public void openPermissionsSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI naming this app, so the details page opens for this app.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }
}
