/*
 * Screen for editing the ring-phone command and its enabled flag, kept as a RingPhoneModel in
 * AppPreferences. onCreate starts loading an interstitial from com.facebook.ads, sets up a
 * PublisherInterstitial, then binds the views and fills them from the saved model or a new one.
 * onClick saves the command and switch state and closes the screen only when the command field has
 * text. A back press requests the publisher ad, which its listener shows once it has loaded.
 */
package tools.photo.video.apps.findlossphone.screens;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import tools.photo.video.apps.findlossphone.R;
import tools.photo.video.apps.findlossphone.models.RingPhoneModel;
import tools.photo.video.apps.findlossphone.prefrences.AppPreferences;
import tools.photo.video.apps.findlossphone.splashexit.pubads.PublisherInterstitial;
import tools.photo.video.apps.findlossphone.utils.Utils;

public class RingPhoneScreen extends AppCompatActivity implements InterstitialAdListener {

    private SwitchCompat enableSw;
    private RingPhoneModel ringPhoneModel;
    private EditText commandEt;
    private InterstitialAd interstitialAdOld;
    private PublisherInterstitial pubAdInterstitial;

    /**
     * Public View handler that shows the same help image as the menu's help item.
     */
    public void helpMePlease(View view) {
        showPopUP();
    }

    private void initPubAdInterstitial() {
        pubAdInterstitial = new PublisherInterstitial(this);
        // The listener shows the ad as soon as it has loaded, so calling loadPubAd in
        // showPubInterstitial is what leads to it being displayed.
        pubAdInterstitial.setPubAdListener(new PublisherInterstitial.OnPubAdListener() {
            @Override
            public void onPubAdClosed() {
                super.onPubAdClosed();
            }

            @Override
            public void onPubAdFailedToLoad(String error) {
                super.onPubAdFailedToLoad(error);
                Log.e("error", " " + error);
            }

            @Override
            public void onPubAdLoad() {
                super.onPubAdLoad();
                Log.e("adload finish", " ");
                pubAdInterstitial.showPubAds();
            }
        });
    }

    private void initialize() {
        commandEt = (EditText) findViewById(R.id.commandEt);
        enableSw = (SwitchCompat) findViewById(R.id.enableSw);
    }

    /**
     * Must run after initialize, because it writes to commandEt and enableSw. When no model is
     * stored, a new one is created, so onClick always has a model to fill.
     */
    private void setValueFromPreferences() {
        ringPhoneModel = AppPreferences.getRingPhoneModel(this);
        if (ringPhoneModel != null) {
            commandEt.setText(ringPhoneModel.getCommand());
            if (ringPhoneModel.getEnabled()) {
                enableSw.setChecked(true);
            } else
                enableSw.setChecked(false);
        } else
            ringPhoneModel = new RingPhoneModel();

    }

    public void onClick(View view) {
        // If Utils.hasText rejects the field, nothing is saved and the screen stays open.
        if (Utils.hasText(this, commandEt)) {
            ringPhoneModel.setCommand(commandEt.getText().toString());
            ringPhoneModel.setEnabled(enableSw.isChecked());
            // The whole model is saved in one call before the screen closes.
            AppPreferences.saveRingPhoneMOdel(this, ringPhoneModel);
            finish();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    /**
     * Callback for the ad requested in showFbFullAd; this is where that interstitial is shown.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        if (interstitialAdOld != null || interstitialAdOld.isAdLoaded())
            interstitialAdOld.show();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and finishes the activity; the publisher ad load starts
        // after that, and its onPubAdLoad callback shows it.
        super.onBackPressed();
        showPubInterstitial();
    }

    private void showPopUP() {
        // A new Dialog is built on each call, and the help image is set on it before it is shown.
        Dialog helpDialog = new Dialog(this);
        helpDialog.setContentView(R.layout.help_layout);
        ImageView helpImageView = (ImageView) helpDialog.findViewById(R.id.helpImageView);
        helpImageView.setImageResource(R.drawable.ringphone_help);
        helpDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_phone_screen);
        // The ad setup comes first. initialize has to run before setValueFromPreferences, which
        // fills the views it binds.
        showFbFullAd();
        initPubAdInterstitial();
        Utils.hideKeyboard(this);
        initialize();
        setValueFromPreferences();
    }

    @Override
    protected void onDestroy() {
        // The interstitial is destroyed before super.onDestroy.
        interstitialAdOld.destroy();
        super.onDestroy();
    }

    private void showFbFullAd() {
        interstitialAdOld = new InterstitialAd(this, getString(R.string.fb_inter));
        interstitialAdOld.setAdListener(this);
        interstitialAdOld.loadAd();
    }

    private void showPubInterstitial() {
        // A load is requested only when the publisher ad is not already loaded.
        if (pubAdInterstitial != null && !pubAdInterstitial.isAdLoaded()) {
            Log.e("adload start", " ");
            pubAdInterstitial.loadPubAd();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.help_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.help) {
            showPopUP();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
