/*
 * Fills a three-column grid with the splash list of promoted apps, either from a live request or
 * from the JSON copy cached in preferences. While resumed, the activity hands itself to a
 * connectivity receiver; setNetworkdetail chooses between the live request and the cache, and the
 * parser answers through OnAppListReceived. A received list is also kept in
 * Globals.splashAppLists, so a later online call can draw it before the next request returns.
 */
package tools.photo.video.apps.findlossphone.splashexit.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.photo.video.apps.findlossphone.R;
import tools.photo.video.apps.findlossphone.screens.MainActivity;
import tools.photo.video.apps.findlossphone.splashexit.adapter.AppListAdapter;
import tools.photo.video.apps.findlossphone.splashexit.global.Globals;
import tools.photo.video.apps.findlossphone.splashexit.global.NetworkChangeReceiver;
import tools.photo.video.apps.findlossphone.splashexit.model.AppList;
import tools.photo.video.apps.findlossphone.splashexit.parser.AppListJSONParser;

/**
 * Splash screen shown after the skip screen: the catalog's splash list of apps and a Start button
 * to the home screen. Back goes to the exit screen.
 */
public class SplashActivity extends AppCompatActivity implements AppListJSONParser.AppListListener {

    /**
     * Its adapter is replaced whole each time a list is shown.
     */
    RecyclerView rvSplashList;
    /**
     * Created in onCreate and used both to request the list and to parse the cached JSON.
     */
    AppListJSONParser objAppListJSONParser;
    /**
     * A new receiver is made in each onResume and unregistered in onPause, so onPause relies on
     * onResume having assigned it.
     */
    NetworkChangeReceiver mNetworkBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        objAppListJSONParser = new AppListJSONParser();

        rvSplashList = (RecyclerView) findViewById(R.id.splash_app_list);
        rvSplashList.setLayoutManager(new GridLayoutManager(this, 3));

        findViewById(R.id.splash_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is not finished here.
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes this screen by itself; it only opens the exit
        // screen on top.
        startActivity(new Intent(this, ExitActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; without it the receiver would stay registered
        // while the screen is paused.
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    /**
     * Both flags false make the parser cache the response under "splash_json". A failure leaves
     * the list as it is.
     */
    @Override
    public void OnAppListReceived(ArrayList<AppList> appLists, boolean isExit, boolean isSkip) {
        // A null list means the request failed.
        if (appLists != null) {
            // Kept globally so setNetworkdetail can draw it at once on its next online call.
            Globals.splashAppLists = appLists;
            setRecyclerView(Globals.splashAppLists);
        }
    }

    private void setRecyclerView(ArrayList<AppList> appLists) {
        rvSplashList.setAdapter(new AppListAdapter(this, appLists));
    }

    /**
     * When online, shows the list already loaded and requests a fresh one. When offline, shows the
     * list cached under "splash_json".
     */
    public void setNetworkdetail() {
        if (Globals.CheckNet(this)) {
            // Draws the earlier list first, so the grid is not empty while the request is pending.
            if (Globals.splashAppLists.size() > 0) {
                setRecyclerView(Globals.splashAppLists);
            }
            // The answer comes back through OnAppListReceived.
            objAppListJSONParser.SelectAllApps(this, Globals.strURLSplashHalf, false, false);
        } else {
            showPrefApps();
        }
    }

    private void showPrefApps() {
        String response = Globals.getPrefString(this, Globals.SPLASH_JSON);
        // TextUtils.isEmpty is also true for null, so with nothing cached the grid is left as it
        // is.
        if (!TextUtils.isEmpty(response)) {
            try {
                // A missing "data" key or malformed JSON throws JSONException, which is caught
                // below and leaves the grid unchanged.
                JSONArray applists = new JSONObject(response).getJSONArray("data");
                ArrayList<AppList> applistdata = objAppListJSONParser.SetAppListPropertiesFromJSONArray(applists);
                if (applistdata != null) {
                    setRecyclerView(applistdata);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
