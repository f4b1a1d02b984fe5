/*
 * Holds at most one chosen house ad at a time. loadPubAd picks one ad at random and keeps it in
 * pubAd, then reports through the listener. showPubAds displays that ad in a full-screen dialog,
 * and dismissing the dialog clears pubAd and reports the close. Callers must therefore call
 * loadPubAd, wait for onPubAdLoad or check isAdLoaded, and only then call showPubAds.
 */
package tools.photo.video.apps.findlossphone.splashexit.pubads;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import tools.photo.video.apps.findlossphone.R;
import tools.photo.video.apps.findlossphone.splashexit.global.Globals;

/**
 * Full-screen house ad: one of the catalog's own ads, picked from pubAdsList or, when that is
 * empty, from the list cached under PubAdsListJSONParser.ADS_JSON.
 */
public class PublisherInterstitial {

    /**
     * Empty until a caller fills it, so a load before then falls back to the cached list.
     */
    public ArrayList<PubAdsList> pubAdsList = new ArrayList<>();
    private Activity activity;
    /**
     * Starts as a do-nothing listener, so callbacks need no null checks; setPubAdListener must not
     * be given null.
     */
    private OnPubAdListener pubAdListener = new OnPubAdListener();
    /**
     * Set by loadPubAd and cleared by the dialog's dismiss listener.
     */
    private PubAdsList pubAd;

    /**
     * Every method does nothing here; callers override the ones they need.
     */
    public static class OnPubAdListener {
        public void onPubAdLoad() {
        }

        public void onPubAdFailedToLoad(String message) {
        }

        public void onPubAdClosed() {
        }
    }

    public PublisherInterstitial(Activity activity) {
        this.activity = activity;
    }

    public void setPubAdListener(OnPubAdListener pubAdListener) {
        this.pubAdListener = pubAdListener;
    }

    /**
     * True from a successful load until the shown ad is closed.
     */
    public boolean isAdLoaded() {
        return pubAd != null;
    }

    public void loadPubAd() {
        ArrayList<PubAdsList> ads = pubAdsList;
        if (ads == null || ads.size() == 0) {
            // The cache is read only when the in-memory list is null or empty; a non-empty list
            // never consults it.
            ads = getCachedAds();
        }
        if (ads == null || ads.size() == 0) {
            pubAdListener.onPubAdFailedToLoad("No ads available");
            return;
        }
        // Uniform pick: with 4 ads, nextInt(4) gives an index from 0 to 3, and repeated loads may
        // pick the same ad.
        pubAd = ads.get(new Random().nextInt(ads.size()));
        pubAdListener.onPubAdLoad();
    }

    /**
     * Null when nothing is cached, the JSON is malformed or its status is false.
     */
    private ArrayList<PubAdsList> getCachedAds() {
        try {
            // Malformed JSON or a missing "status" or "data" key throws JSONException, caught
            // below.
            JSONObject response = new JSONObject(Globals.getPrefString(activity, PubAdsListJSONParser.ADS_JSON));
            if (response.getBoolean("status")) {
                return new PubAdsListJSONParser().SetAppListPropertiesFromJSONArray(response.getJSONArray("data"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows the loaded ad, if any. The install button opens the ad's link; it and the close button
     * both dismiss the ad, which reports onPubAdClosed.
     */
    public void showPubAds() {
        if (pubAd == null) {
            return;
        }
        // Copied into a final local so the click handlers still see the ad after pubAd is cleared
        // on dismiss.
        final PubAdsList ad = pubAd;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.pub_ad_dialog);
        // Back does not close the dialog, so only the install and close buttons end it.
        dialog.setCancelable(false);

        ((TextView) dialog.findViewById(R.id.pub_ad_name)).setText(ad.getAdsAppName());
        ((TextView) dialog.findViewById(R.id.pub_ad_desc)).setText(ad.getAdsDescription());
        // Glide loads both images asynchronously, so the dialog can appear before they are drawn.
        Glide.with(activity).load(ad.getAdsAppImage()).crossFade().into((ImageView) dialog.findViewById(R.id.pub_ad_icon));
        Glide.with(activity).load(ad.getAdsBanner()).crossFade().into((ImageView) dialog.findViewById(R.id.pub_ad_banner));

        dialog.findViewById(R.id.pub_ad_install).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getAdsAppUrl())));
                } catch (ActivityNotFoundException e) {
                    // When no app can open the link, a toast is shown, and the dialog is still
                    // dismissed below.
                    Toast.makeText(activity, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.pub_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clearing the ad makes isAdLoaded false, so a new loadPubAd is needed before the
                // next show.
                pubAd = null;
                pubAdListener.onPubAdClosed();
            }
        });
        dialog.show();
    }
}
