/*
 * Runs the exit screen: a four-column grid of other apps, a confirm panel, a one-time rate prompt
 * and an interstitial ad. onCreate wires the views and starts loading the ad; onResume registers a
 * NetworkChangeReceiver and onPause unregisters it. setNetworkdetail fills the grid from the
 * cached Globals.exitAppLists plus a fresh request, whose reply comes to OnAppListReceived, when
 * online, or from JSON saved in preferences when offline. Back shows the confirm panel; yes opens
 * the thank-you dialog with the ad, and its done button goes home and ends the process.
 */
package tools.photo.video.apps.findlossphone.splashexit.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.photo.video.apps.findlossphone.R;
import tools.photo.video.apps.findlossphone.splashexit.adapter.AppListAdapter;
import tools.photo.video.apps.findlossphone.splashexit.global.Globals;
import tools.photo.video.apps.findlossphone.splashexit.global.NetworkChangeReceiver;
import tools.photo.video.apps.findlossphone.splashexit.model.AppList;
import tools.photo.video.apps.findlossphone.splashexit.parser.AppListJSONParser;

public class ExitActivity extends AppCompatActivity implements AppListJSONParser.AppListListener {

    TextView btnHome;
    RecyclerView ad_exit_recycle_view;
    public static ArrayList<AppList> thankyouArrayList = new ArrayList<>();
    AppListJSONParser objAppListJSONParser;
    BroadcastReceiver mNetworkBroadcastReceiver;
    RelativeLayout exit_dialog;
    TextView no, yes;
    LinearLayout ll_privacypolicy;
    private InterstitialAd mInterstitialAd;

    /**
     * Globals.isRate is set before the dialog shows, so later visits in the same process skip the
     * prompt even if it is only closed; the stored "isRate" preference is not written here. The
     * dialog can't be cancelled, so only its two buttons dismiss it.
     */
    private void ShowRateDialog(final Context context) {

        Globals.isRate = true;
        final Dialog rateDialog = new Dialog(context, android.R.style.Theme_Translucent);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setContentView(R.layout.dialog_rateus);
        rateDialog.setCancelable(false);

        ImageView ivCloseRate = (ImageView) rateDialog.findViewById(R.id.ivCloseRate);
        LinearLayout linearLayout_rate = (LinearLayout) rateDialog.findViewById(R.id.tv_rateNow);

        linearLayout_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no app to handle the market link, startActivity throws and a toast is
                // shown; finally dismisses the dialog in both cases.
                try {
                    Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                    startActivity(marketIntent);
                } catch (Exception e) {
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                } finally {
                    rateDialog.dismiss();
                }

            }
        });

        ivCloseRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rateDialog.dismiss();
            }
        });
        rateDialog.show();

    }

    private void ShowThankYouDialog(final Context context) {

        final Dialog thankYouDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        thankYouDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        thankYouDialog.setContentView(R.layout.dialog_thankyou);
        thankYouDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        thankYouDialog.setCancelable(false);

        // Every key event except the release of back is consumed; the back release goes on to the
        // dialog's default handling, which the non-cancelable setting keeps from closing it.
        thankYouDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return false; // Do not consume
                } else {
                    return true; // Consumed
                }
            }
        });

        LinearLayout ll_done = (LinearLayout) thankYouDialog.findViewById(R.id.ll_done);
        ll_done.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {

                // Sends the user to the home screen, finishes this activity and then ends the
                // whole process with System.exit.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                System.exit(0);

                thankYouDialog.dismiss();
            }
        });
        thankYouDialog.show();

        // The ad opens over the thank-you dialog only if it has already finished loading.
        showAdmobIntrestitial();

    }

    private void initAdmobInterstitial(Context context) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        // Only onAdClosed does work: it loads the next ad so a later show has one ready; the other
        // callbacks just call super.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadAdmobInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

    }

    private void loadAdmobInterstitial() {
        // The null check guards against loading before initAdmobInterstitial has made the ad.
        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Asks the parser for the list at Globals.strURLExitHalf; OnAppListReceived applies a reply
     * only when its isExit flag is true.
     */
    private void requestAppList(boolean isExit, boolean isSkip) {
        objAppListJSONParser.SelectAllApps(ExitActivity.this, Globals.strURLExitHalf, isExit, isSkip);
    }

    /**
     * A new adapter is built for each list, replacing the grid's whole content.
     */
    private void setRecyclerView(ArrayList<AppList> appLists) {
        AppListAdapter objAppListAdapter = new AppListAdapter(ExitActivity.this, appLists);
        ad_exit_recycle_view.setAdapter(objAppListAdapter);
    }

    private void showAdmobIntrestitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Offline source: the preference "exit_json" must hold an object whose "data" array lists the
     * apps. An empty string or an empty array leaves the grid as it was; bad JSON is printed and
     * also leaves it unchanged.
     */
    private void showMoreApps() {
        String jsonapplists = Globals.getPrefString(ExitActivity.this, "exit_json");
        if (!TextUtils.isEmpty(jsonapplists)) {
            try {
                JSONObject objapplist = new JSONObject(jsonapplists);
                JSONArray applists = objapplist.getJSONArray("data");

                if (applists.length() != 0) {
                    ArrayList<AppList> applistdata = objAppListJSONParser.SetAppListPropertiesFromJSONArray(applists);

                    setRecyclerView(applistdata);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only exit-list results are applied. A null list, as a failed request gives, becomes empty,
     * which clears both the grid and the shared Globals.exitAppLists.
     */
    @Override
    public void OnAppListReceived(ArrayList<AppList> appLists, boolean isExit, boolean isSkip) {

        if (isExit) {

            if (appLists == null) {
                appLists = new ArrayList<>();
            }

            Globals.exitAppLists = appLists;

            setRecyclerView(Globals.exitAppLists);

        }
    }

    /**
     * super is never called, so back never leaves this screen: it slides the confirm panel up when
     * hidden and does nothing while it shows.
     */
    @Override
    public void onBackPressed() {
        if (exit_dialog.getVisibility() == View.GONE) {
            exit_dialog.setVisibility(View.VISIBLE);
            exit_dialog.setAnimation(AnimationUtils.loadAnimation(ExitActivity.this, R.anim.anim_bottom_slide));
        }
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit);

        initAdmobInterstitial(ExitActivity.this);
        loadAdmobInterstitial();

        objAppListJSONParser = new AppListJSONParser();

        ad_exit_recycle_view = (RecyclerView) findViewById(R.id.ad_inter_recycle_view);

        // setLayoutFrozen(true) turns off scrolling and defers layout passes for the grid; the
        // manager lays items four per row from top to bottom.
        ad_exit_recycle_view.setHasFixedSize(true);
        ad_exit_recycle_view.setLayoutFrozen(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ExitActivity.this, 4);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ad_exit_recycle_view.setLayoutManager(gridLayoutManager);

        ll_privacypolicy = (LinearLayout) findViewById(R.id.ll_privacypolicy);
        ll_privacypolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Globals.privacyPolicy is turned into a string and opened with whatever app
                // handles ACTION_VIEW for it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(Globals.privacyPolicy))));
            }
        });

        no = (TextView) findViewById(R.id.btnNo);

        yes = (TextView) findViewById(R.id.btnYes);
        btnHome = (TextView) findViewById(R.id.btnHome);
        exit_dialog = (RelativeLayout) findViewById(R.id.exit_dialog);
        exit_dialog.setSelected(true);

        btnHome.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View view) {

                // Finishes this screen and starts the app's launch activity again with
                // FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing instance of
                // it.
                finish();

                Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());

                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(mStartActivity);
            }


        });

        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ShowThankYouDialog(ExitActivity.this);
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Hides the panel with the slide-down animation only when it shows, so repeated
                // taps do nothing.
                if (exit_dialog.getVisibility() == View.VISIBLE) {
                    exit_dialog.setAnimation(AnimationUtils.loadAnimation(ExitActivity.this, R.anim.anim_bottom_slide_down));
                    exit_dialog.setVisibility(View.GONE);
                }
            }
        });


        // The rate prompt comes 1.5 seconds after creation, and only when neither the in-memory
        // flag nor the saved "isRate" preference is set.
        if (!Globals.isRate && !Globals.getPrefBoolean(this, "isRate")) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ShowRateDialog(ExitActivity.this);
                }
            }, 1500);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume: each resume registers a new receiver and each pause unregisters it,
        // so the activity holds one registration while resumed.
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver listens for connectivity changes while this screen is in the foreground.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(ExitActivity.this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Online, a non-empty cached list shows at once and a new request follows to refresh it;
     * offline, the grid comes from the JSON saved in preferences instead.
     */
    public void setNetworkdetail() {

        if (Globals.CheckNet(this)) {
            if (Globals.exitAppLists.size() > 0) {
                setRecyclerView(Globals.exitAppLists);
            }
            requestAppList(true, false);
        } else {
            showMoreApps();
        }
    }
}
