/*
 * Runs a full-screen Android screen that promotes other apps in up to four horizontal rows, with
 * an animated background, a skip button whose background keeps cross-fading, and interstitial ads
 * that show as soon as they finish loading. onCreate wires the views and click listeners, starts
 * the AdMob load and starts a handler loop for the skip button. onResume registers a fresh
 * NetworkChangeReceiver and onPause unregisters it, so the two calls must stay paired.
 * setNetworkdetail loads the ad list, token and app list from the network when online, or from
 * JSON cached in preferences when offline. App lists end up in the shared Globals lists, which
 * setRecyclerView fills and the item-click listeners index by position.
 */
package tools.photo.video.apps.findlossphone.splashexit.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.photo.video.apps.findlossphone.R;
import tools.photo.video.apps.findlossphone.splashexit.adapter.AppListAdapterSkip;
import tools.photo.video.apps.findlossphone.splashexit.global.Globals;
import tools.photo.video.apps.findlossphone.splashexit.global.NetworkChangeReceiver;
import tools.photo.video.apps.findlossphone.splashexit.horizontalgridview.TwoWayAdapterView;
import tools.photo.video.apps.findlossphone.splashexit.horizontalgridview.TwoWayGridView;
import tools.photo.video.apps.findlossphone.splashexit.model.AppList;
import tools.photo.video.apps.findlossphone.splashexit.parser.AppListJSONParser;
import tools.photo.video.apps.findlossphone.splashexit.pubads.PubAdsList;
import tools.photo.video.apps.findlossphone.splashexit.pubads.PubAdsListJSONParser;
import tools.photo.video.apps.findlossphone.splashexit.pubads.PublisherInterstitial;
import tools.photo.video.apps.findlossphone.splashexit.token.RegistrationIntentService;

/**
 * Implements both parser listener interfaces so the parsers can hand their results back through
 * OnAppListReceived and OnPubAdsListReceived.
 */
public class SkipActivity extends AppCompatActivity implements AppListJSONParser.AppListListener,PubAdsListJSONParser.PubAdsListListener  {
    AnimationDrawable anim;
    InterstitialAd interstitialAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    private PublisherInterstitial pubAdInterstitial;
    AppListJSONParser objAppListJSONParser;
    private String animId = "0";
    /**
     * Replaced by a new instance on every onResume and unregistered in onPause, so at most one
     * instance is registered at a time.
     */
    NetworkChangeReceiver mNetworkBroadcastReceiver;
    /**
     * Row 1 shows list items 0 to 4, row 2 items 5 to 9, row 3 items 10 to 14, and row 4 every
     * item from 15 on.
     */
    TwoWayGridView rvAppList1,rvAppList2,rvAppList3,rvAppList4;
    /**
     * objAppListAdapter is reassigned for rows 1 to 3 in turn and objAppListAdapter1 is used for
     * row 4, so each field only holds the last adapter built.
     */
    AppListAdapterSkip objAppListAdapter,objAppListAdapter1;
    private PubAdsListJSONParser objPubAdsListJSONParser;
    LinearLayout llads, llstart,llList1,llList2,llList3,llList4;
    /**
     * Created while the activity is constructed, so it posts to the main thread's looper;
     * onDestroy clears it.
     */
    private Handler handler = new Handler();
    Runnable runnable;
    TextView tvSkip;
    /**
     * Nine backgrounds that the skip button steps through in order, wrapping from the last back to
     * the first.
     */
    int[] DrawableImage = {R.drawable.original_state, R.drawable.new_state, R.drawable.new_state1, R.drawable.new_state2,
            R.drawable.new_state3, R.drawable.new_state4, R.drawable.new_state5, R.drawable.new_state6,
            R.drawable.new_state7
    };

    /**
     * Builds an AdMob interstitial from the admob_inter string resource and starts loading it; the
     * listener shows the ad as soon as it loads, and every other callback does nothing extra.
     */
    private void LoadAd() {
        mInterstitialAdMob = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAdMob.setAdUnitId(getResources().getString(R.string.admob_inter));
        final AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);

        mInterstitialAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }

            @Override
            public void onAdLoaded() {
                // show() is called only when isLoaded() confirms the ad is ready.
                if (mInterstitialAdMob.isLoaded()) {
                    {
                        mInterstitialAdMob.show();
                    }
                }

            }
        });
    }

    /**
     * Sets up the publisher interstitial so that a finished load shows the ad at once and a failed
     * load is only logged; loading itself starts in showPubInterstitial.
     */
    private void initPubAdInterstitial() {
        pubAdInterstitial = new PublisherInterstitial(this);
        pubAdInterstitial.setPubAdListener(new PublisherInterstitial.OnPubAdListener() {

            @Override
            public void onPubAdClosed() {
                super.onPubAdClosed();
            }

            @Override
            public void onPubAdFailedToLoad( String message) {
                super.onPubAdFailedToLoad(message);
                Log.e("error", " " +message);
            }

            @Override
            public void onPubAdLoad() {
                super.onPubAdLoad();
                Log.e("adload finish", " ");
                pubAdInterstitial.showPubAds();
            }
        });
    }

    private void requestAdsAppList() {
        // Passes this activity, which implements PubAdsListListener, along with the ads URL held
        // in Globals.
        objPubAdsListJSONParser.SelectAdsAllApps(this, Globals.adsstr);
    }

    /**
     * With isSkip true, OnAppListReceived applies the result to the rows.
     */
    private void requestAppList(boolean isExit, boolean isSkip) {
        // Uses the skip-half URL from Globals and passes this activity as the listener that
        // receives the result.
        objAppListJSONParser.SelectAllApps(this, Globals.strURLSkipHalf, isExit, isSkip);
    }

    private void requestToken() {
        // Starts the registration service only while the "token" preference is false; once it is
        // true, this call does nothing.
        if (!Globals.getPrefBoolean(this, "token")) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_skip);
        // Both parsers and the publisher interstitial must exist before setNetworkdetail,
        // showAdsApps or showPrefApps use them.
        objPubAdsListJSONParser = new PubAdsListJSONParser();

        initPubAdInterstitial();
        LinearLayout linearLayout=(LinearLayout)findViewById(R.id.container);
        // The cast requires the container's layout background to be an AnimationDrawable,
        // otherwise a ClassCastException is thrown; the drawable fades in and out over 1000 ms
        // each, and onResume starts it.
        anim=(AnimationDrawable) linearLayout.getBackground();
        anim.setEnterFadeDuration(1000);
        anim.setExitFadeDuration(1000);
        LoadAd();

        objAppListJSONParser = new AppListJSONParser();

        llads = (LinearLayout) findViewById(R.id.llads);
        llstart = (LinearLayout) findViewById(R.id.llstart);

        llList1 = (LinearLayout) findViewById(R.id.llList1);
        llList2= (LinearLayout) findViewById(R.id.llList2);
        llList3 = (LinearLayout) findViewById(R.id.llList3);
        llList4= (LinearLayout) findViewById(R.id.llList4);

        rvAppList1 = (TwoWayGridView) findViewById(R.id.rvAppList1);
        rvAppList2 = (TwoWayGridView) findViewById(R.id.rvAppList2);
        rvAppList3 = (TwoWayGridView) findViewById(R.id.rvAppList3);
        rvAppList4 = (TwoWayGridView) findViewById(R.id.rvAppList4);

        tvSkip = (TextView) findViewById(R.id.tvSkip);

        // Opens SplashActivity on top of this screen without finishing it.
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SkipActivity.this, SplashActivity.class);
                startActivity(intent);
            }
        });

        // position indexes Globals.skipAppList1, the same list that setRecyclerView gave to this
        // row's adapter, so a tap maps to the item shown; if no app can handle the ACTION_VIEW
        // intent, a toast is shown instead.
        rvAppList1.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Globals.skipAppList1.get(position).getAppUrl())));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(SkipActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Same as row 1 but reads Globals.skipAppList2.
        rvAppList2.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Globals.skipAppList2.get(position).getAppUrl())));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(SkipActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Same as row 1 but reads Globals.skipAppList3.
        rvAppList3.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Globals.skipAppList3.get(position).getAppUrl())));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(SkipActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Same as row 1 but reads Globals.skipAppList4.
        rvAppList4.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Globals.skipAppList4.get(position).getAppUrl())));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(SkipActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Single-element arrays let the anonymous Runnables change these counters, since captured
        // locals must be effectively final. count is the index being faded from and next is the
        // one after it.
        final int[] count = { 0 };
        final int[] next = { 1 };

        // Cycle the skip button background through DrawableImage with cross-fades
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Resources res = getApplicationContext().getResources();
                        // Trace: ticks fade 0→1, 1→2 and so on up to 7→8; after that tick next
                        // reaches 9 and wraps to 0, so the following tick fades 8→0. count then
                        // reaches 9 and wraps to 0, and next moves to 1.
                        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { res.getDrawable(DrawableImage[count[0]]), res.getDrawable(DrawableImage[next[0]]) });
                        transitionDrawable.setCrossFadeEnabled(true);
                        tvSkip.setBackgroundDrawable(transitionDrawable);
                        // Each fade is set to 4000 ms, but a new TransitionDrawable replaces it
                        // after 2000 ms, so the button moves on about halfway through each fade.
                        transitionDrawable.startTransition(4000);
                        count[0]++;
                        next[0]++;
                        if (next[0] == DrawableImage.length) {
                            next[0] = 0;
                        }
                        if (count[0] == DrawableImage.length) {
                            count[0] = 0;
                        }
                        // "this" is the inner Runnable, so every tick after the first posts it
                        // straight to handler every 2000 ms, until onDestroy removes it.
                        handler.postDelayed(this, 2000);
                    }
                });
            }
        }, 1000);
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> objAppList, boolean isExit, boolean isSkip) {
        // A null or empty result hides the whole ads block. A non-empty result is applied only
        // when isSkip is true; otherwise it is ignored.
        if (objAppList == null || objAppList.size() <= 0) {
            llads.setVisibility(View.GONE);
        } else {
            if (isSkip) {
                if (objAppList != null) {
                    // Stores the list in Globals so it can be shared, then splits it into the four
                    // row lists.
                    Globals.skipAppLists = objAppList;
                    llads.setVisibility(View.VISIBLE);
                } else {
                    Globals.skipAppLists = new ArrayList<>();
                }
                setRecyclerView(Globals.skipAppLists);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes every pending callback, including the skip-button loop, which would otherwise
        // keep re-posting itself after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws IllegalArgumentException; pairing
        // this with the register call in onResume avoids that.
        unregisterReceiver(mNetworkBroadcastReceiver);
        // Stops the background animation while the screen is not in the foreground; onResume
        // starts it again.
        if (anim != null && anim.isRunning()) {
            anim.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (anim != null && !anim.isRunning()) {
            anim.start();
        }
    }


    /**
     * Clearing the four shared lists first means a second call, such as the fetched skip list
     * arriving after a cached splash list, replaces the rows instead of adding to them. Example:
     * 12 items put 5 in row 1, 5 in row 2 and 2 in row 3, leave row 4 empty, and hide row 4's
     * container.
     */
    private void setRecyclerView(ArrayList<AppList> objAppList) {
        Globals.skipAppList1.clear();
        Globals.skipAppList3.clear();
        Globals.skipAppList2.clear();
        Globals.skipAppList4.clear();

        if (objAppList.size() > 0) {
            for (int i = 0; i < objAppList.size(); i++) {
                if (i < 5) {
                    Globals.skipAppList1.add(objAppList.get(i));
                } else if (i >= 5 && i < 10) {
                    Globals.skipAppList2.add(objAppList.get(i));
                } else if (i >= 10 && i < 15) {
                    Globals.skipAppList3.add(objAppList.get(i));
                } else {
                    Globals.skipAppList4.add(objAppList.get(i));
                }
            }
        }

        // Each row is shown, with a new adapter, only when its list is non-empty; empty input
        // hides all four rows but leaves llads as it was.
        if (Globals.skipAppList1.size() > 0) {

            llList1.setVisibility(View.VISIBLE);
            rvAppList1.setVisibility(View.VISIBLE);

            objAppListAdapter = new AppListAdapterSkip(this, Globals.skipAppList1, true,false);
            rvAppList1.setAdapter(objAppListAdapter);
        } else {
            llList1.setVisibility(View.GONE);
        }


        if (Globals.skipAppList2.size() > 0) {

            llList2.setVisibility(View.VISIBLE);
            rvAppList2.setVisibility(View.VISIBLE);

            objAppListAdapter = new AppListAdapterSkip(this, Globals.skipAppList2, true,false);
            rvAppList2.setAdapter(objAppListAdapter);
        } else {
            llList2.setVisibility(View.GONE);
        }

        if (Globals.skipAppList3.size() > 0) {

            llList3.setVisibility(View.VISIBLE);
            rvAppList3.setVisibility(View.VISIBLE);

            objAppListAdapter = new AppListAdapterSkip(this, Globals.skipAppList3, true,false);
            rvAppList3.setAdapter(objAppListAdapter);
        } else {
            llList3.setVisibility(View.GONE);
        }

        if (Globals.skipAppList4.size() > 0) {

            llList4.setVisibility(View.VISIBLE);
            rvAppList4.setVisibility(View.VISIBLE);

            objAppListAdapter1 = new AppListAdapterSkip(this, Globals.skipAppList4, true,false);
            rvAppList4.setAdapter(objAppListAdapter1);
        } else {
            llList4.setVisibility(View.GONE);
        }
    }

    /**
     * When online, this requests the ad list and token, shows any cached splash list at once, then
     * fetches the skip list with isSkip true so OnAppListReceived replaces the rows. When
     * offline, it falls back to the JSON cached in preferences.
     */
    public void setNetworkdetail() {
        // Online path: the cached splash list, if any, fills the rows right away, so they are not
        // blank while the skip list request is pending.
        if (Globals.CheckNet(this)) {

            requestAdsAppList();
            requestToken();
            if (Globals.splashAppLists.size() > 0) {
                setRecyclerView(Globals.splashAppLists);
            }
            // isExit false and isSkip true, so OnAppListReceived applies the result to the rows.
            requestAppList(false, true);
        } else {
            // Offline path: both methods read JSON that was cached in preferences.
            showAdsApps();
            showPrefApps();
        }
    }

    /**
     * Reads the "ads_json" preference and uses it only when "status" is true and the "data" array
     * is non-empty. A missing key throws a JSONException, which is caught and printed, leaving
     * pubAdsList unchanged; a null parse result becomes an empty list.
     */
    private void showAdsApps() {
        String response = Globals.getPrefString(this, "ads_json");
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jObj = new JSONObject(response);
                if (jObj.getBoolean("status")) {
                    JSONArray mJSONArray = jObj.getJSONArray("data");
                    if (mJSONArray.length() == 0) {
                        return;
                    }
                    ArrayList<PubAdsList> objlist = objPubAdsListJSONParser.SetAppListPropertiesFromJSONArray(mJSONArray);

                    if (objlist == null) {
                        pubAdInterstitial.pubAdsList = new ArrayList<>();
                    } else {
                        pubAdInterstitial.pubAdsList = objlist;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void OnPubAdsListReceived(ArrayList<PubAdsList> objPubAdsList) {
        // A null or empty result becomes a fresh empty list, so this callback never sets
        // pubAdsList to null.
        if (objPubAdsList == null || objPubAdsList.size() <= 0) {
            pubAdInterstitial.pubAdsList = new ArrayList<>();
        } else {
            pubAdInterstitial.pubAdsList = objPubAdsList;
        }
    }


    /**
     * Reads the "skip_json" preference; unlike showAdsApps it does not check "status". An empty
     * "data" array leaves the views untouched, while a null or empty parse result hides llads.
     */
    private void showPrefApps() {
        String response = Globals.getPrefString(this, "skip_json");
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jObj = new JSONObject(response);
                JSONArray mJSONArray = jObj.getJSONArray("data");

                if (mJSONArray.length() != 0) {
                    ArrayList<AppList> objlist = objAppListJSONParser.SetAppListPropertiesFromJSONArray(mJSONArray);
                    if (objlist == null) {
                        llads.setVisibility(View.GONE);
                    } else {
                        if (objlist.size() > 0) {
                            setRecyclerView(objlist);
                        } else {
                            llads.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Starts a load only when no publisher ad is loaded yet; the listener set in
     * initPubAdInterstitial shows the ad when the load finishes.
     */
    private void showPubInterstitial() {
        if (pubAdInterstitial != null) {
            if (!pubAdInterstitial.isAdLoaded()) {
                Log.e("adload start", " ");
                pubAdInterstitial.loadPubAd();
            }
        }
    }


}
