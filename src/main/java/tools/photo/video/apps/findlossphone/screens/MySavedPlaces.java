/*
 * Lists the saved places and manages a speed-dial menu for adding Home, Office and Gym places. The
 * list is read from AppPreferences on a background AsyncTask started in onCreate and again in
 * every onResume, and onPostExecute rebuilds the adapter, the empty message and the special-place
 * layouts on the UI thread. The animate flag is the menu's shared state: true means collapsed, and
 * onClick, onBackPressed and handelAfterAd flip it together with the forward or reverse animation.
 * onClick stores the clicked view in a field before handelAfterAd reads it, and a Handler defers
 * hiding the menu rows.
 */
package tools.photo.video.apps.findlossphone.screens;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import tools.photo.video.apps.findlossphone.R;
import tools.photo.video.apps.findlossphone.models.Place;
import tools.photo.video.apps.findlossphone.prefrences.AppPreferences;
import tools.photo.video.apps.findlossphone.screens.adapters.MyPlacesListViewAdapter;
import tools.photo.video.apps.findlossphone.utils.ActivityStackManager;
import tools.photo.video.apps.findlossphone.utils.Dialogs;
import tools.photo.video.apps.findlossphone.utils.Utils;

public class MySavedPlaces extends AppCompatActivity implements View.OnClickListener {
    /**
     * Self reference set in initViews and used as the Context for every AppPreferences call,
     * including the one on the background thread; it is null until initViews runs.
     */
    MySavedPlaces mCurrentActivity;
    ListView mListViewPlaces;
    LinearLayout noRecord;

    private MyPlacesListViewAdapter mRecentPlacesAdapter;

    /**
     * Backing list for the adapter; it is created in onCreate before the first fetch because
     * onPostExecute calls clear on it.
     */
    private ArrayList<Place> mRecentPlaces;
    private ActivityStackManager mStackManager;
    /**
     * True while the speed-dial menu is collapsed; it starts true, so the first fab tap opens the
     * menu and Back simply leaves the screen.
     */
    private boolean animate = true;
    /**
     * Most recent view passed to onClick, kept so handelAfterAd can switch on its id.
     */
    private View view;

    /**
     * Handles the click events of the floating buttons and the special place layouts
     */
    private void handelAfterAd() {
        // For fab1 to fab3 the menu collapses in both branches; the special place screen opens
        // only when that place is not yet stored, otherwise an info message is shown. For example,
        // with a Home place stored, tapping fab3 closes the menu and shows Already Added.
        switch (view.getId()) {
            case R.id.fab1:
                if (AppPreferences.getGymPlace(mCurrentActivity) == null) {
                    animate = true;
                    setReverseAnimation();
                    mStackManager.startSpecialPlaceScreen("Gym");
                } else {
                    animate = true;
                    setReverseAnimation();
                        Dialogs.INSTANCE.showInfo(mCurrentActivity, view, "Already Added");
                }
                break;

            case R.id.fab2:
                if (AppPreferences.getOfficePlace(mCurrentActivity) == null) {
                    animate = true;
                    setReverseAnimation();
                    mStackManager.startSpecialPlaceScreen("Office");
                } else {
                    animate = true;
                    setReverseAnimation();
                        Dialogs.INSTANCE.showInfo(mCurrentActivity, view, "Already Added");
                }
                break;
            case R.id.fab3:
                if (AppPreferences.getHomePlace(mCurrentActivity) == null) {
                    animate = true;
                    setReverseAnimation();
                    mStackManager.startSpecialPlaceScreen("Home");
                } else {
                    animate = true;
                    setReverseAnimation();
                        Dialogs.INSTANCE.showInfo(mCurrentActivity, view, "Already Added");
                }
                break;
            case R.id.fab4:
                animate = true;
                setReverseAnimation();
                Intent i = new Intent(mCurrentActivity, ViewMyPlace.class);
                startActivity(i);
                break;
            // The add, row and skip ids open screens or adjust layouts without touching the menu
            // flag or animation.
            case R.id.addOffice:
                mStackManager.startSpecialPlaceScreen("Office");
                break;

            case R.id.addHome:
                mStackManager.startSpecialPlaceScreen("Home");
                break;

            case R.id.addGym:
                mStackManager.startSpecialPlaceScreen("Gym");
                break;

            case R.id.gymPlaceLay:
                mStackManager.startSpecialPlaceScreen("Gym");
                break;

            case R.id.homePlaceLay:
                mStackManager.startSpecialPlaceScreen("Home");
                break;

            case R.id.officePlaceLay:
                mStackManager.startSpecialPlaceScreen("Office");
                break;

            // Skip codes are 1 for Home, 2 for Office and 3 for Gym, matching the branches in
            // skiSpecialLayVisibility.
            case R.id.SkipHome:
                skiSpecialLayVisibility(1);
                break;

            case R.id.SkipOffice:
                skiSpecialLayVisibility(2);
                break;

            case R.id.SkipGym:
                skiSpecialLayVisibility(3);
                break;
        }
    }

    /**
     * Initialize views
     */
    private void initViews() {
        // Assigned first because ActivityStackManager.getInstance and every later preference read
        // take it as their Context.
        mCurrentActivity = this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        mListViewPlaces = (ListView) findViewById(R.id.savePlaces);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab1 = (FloatingActionButton) findViewById(R.id.fab1);
        fab2 = (FloatingActionButton) findViewById(R.id.fab2);
        fab3 = (FloatingActionButton) findViewById(R.id.fab3);
        fab4 = (FloatingActionButton) findViewById(R.id.fab4);
        fab1_layout = (LinearLayout) findViewById(R.id.fab1_layout);
        fab2_layout = (LinearLayout) findViewById(R.id.fab2_layout);
        fab3_layout = (LinearLayout) findViewById(R.id.fab3_layout);
        fab4_layout = (LinearLayout) findViewById(R.id.fab4_layout);
        fab1_tv = (TextView) findViewById(R.id.fab1_tv);
        fab2_tv = (TextView) findViewById(R.id.fab2_tv);
        fab3_tv = (TextView) findViewById(R.id.fab3_tv);
        fab4_tv = (TextView) findViewById(R.id.fab4_tv);

        // Only the main fab and its four menu buttons register this activity as their click
        // listener here.
        fab.setOnClickListener(this);
        fab1.setOnClickListener(this);
        fab2.setOnClickListener(this);
        fab3.setOnClickListener(this);
        fab4.setOnClickListener(this);

    }

    /**
     * Sets places adapter to list view
     */
    private void setAdapter() {
        mRecentPlacesAdapter = new MyPlacesListViewAdapter(mCurrentActivity, mRecentPlaces);
        mListViewPlaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped place is written to preferences first and then read back for its
                // name, so both calls refer to the same stored place; reversing the two steps
                // would pass the name of the previously saved place.
                AppPreferences.savePlaceToView(mCurrentActivity, mRecentPlacesAdapter.getItem(position));
                mStackManager.startViewPlaceScreen(AppPreferences.getPlaceToView(mCurrentActivity).name);
            }
        });
        mListViewPlaces.setAdapter(mRecentPlacesAdapter);
    }

    /**
     * Fetches recent places
     */
    public void fetchRecentPlaces() {
        new FetchRecentPlacesTask().execute();
    }

    //animation
    private FloatingActionButton fab, fab1, fab2, fab3, fab4;
    private TextView fab1_tv, fab2_tv, fab3_tv, fab4_tv;
    private LinearLayout fab1_layout, fab2_layout, fab3_layout, fab4_layout;

    @SuppressLint("NewApi")
    private void setForwardAnimation() {
        // A hide still pending from a quick close must not hide the reopened menu.
        handler.removeCallbacksAndMessages(null);
        fab1_tv.setVisibility(View.VISIBLE);
        fab2_tv.setVisibility(View.VISIBLE);
        fab3_tv.setVisibility(View.VISIBLE);
        fab4_tv.setVisibility(View.VISIBLE);

        // Rows become visible before they animate so the slide can be seen, and their labels are
        // shown at once.
        fab1_layout.setVisibility(View.VISIBLE);
        fab2_layout.setVisibility(View.VISIBLE);
        fab3_layout.setVisibility(View.VISIBLE);
        fab4_layout.setVisibility(View.VISIBLE);
        // Now Set all the Animation Translations

        fab1_layout.animate().withLayer().translationY(Utils.dpToPx(this, -260)).withLayer().setDuration(200);
        // Targets are -260, -200, -140 and -80 dp for fab1 to fab4, passed through Utils.dpToPx,
        // so the rows stack 60 dp apart above the main button with fab1 highest.
        fab2_layout.animate().withLayer().translationY(Utils.dpToPx(this, -200)).withLayer().setDuration(200);
        fab3_layout.animate().withLayer().translationY(Utils.dpToPx(this, -140)).withLayer().setDuration(200);
        fab4_layout.animate().withLayer().translationY(Utils.dpToPx(this, -80)).withLayer().setDuration(200);
        //rotate the material add button

        fab.animate().withLayer().rotation(45.0f);

        // The main fab turns to 45 degrees and each menu button spins a full turn, with durations
        // rising from 180 to 250 ms so the buttons settle one after another.
        fab1.animate().withLayer().setDuration(180).rotation(360.0f);
        fab2.animate().withLayer().setDuration(200).rotation(360.0f);
        fab3.animate().withLayer().setDuration(220).rotation(360.0f);
        fab4.animate().withLayer().setDuration(250).rotation(360.0f);

        // The overlay stays visible while the menu is open and is hidden again in
        // setReverseAnimation.
        findViewById(R.id.overlay).setVisibility(View.VISIBLE);
    }

    /**
     * Collapses the menu: labels disappear at once, rows slide back to translation 0 over 200 to
     * 300 ms, the main fab returns to 0 degrees and the overlay is hidden. Callers set animate to
     * true before calling it.
     */
    private void setReverseAnimation() {

        fab1_tv.setVisibility(View.GONE);
        fab2_tv.setVisibility(View.GONE);
        fab3_tv.setVisibility(View.GONE);
        fab4_tv.setVisibility(View.GONE);

        // Rows are hidden only when the delayed runnable fires, so they stay visible while sliding
        // back; setForwardAnimation drops this runnable if the menu reopens first.
        setVisibilityGone();

        // Now Set all the Animation Translations
        fab1_layout.animate().translationY(0f).withLayer().setDuration(200);
        fab2_layout.animate().translationY(0f).withLayer().setDuration(220);
        fab3_layout.animate().translationY(0f).withLayer().setDuration(250);
        fab4_layout.animate().translationY(0f).withLayer().setDuration(300);

        //rotate the material add button back to its position
        fab.animate().withLayer().rotation(0.0f);

        fab1.animate().setDuration(180).rotation(-360.0f);
        fab2.animate().setDuration(200).rotation(-360.0f);
        fab3.animate().setDuration(220).rotation(-360.0f);
        fab4.animate().setDuration(250).rotation(-360.0f);

        findViewById(R.id.overlay).setVisibility(View.GONE);
    }

    /**
     * Created while the activity is constructed and given no Looper, so it uses that thread's
     * queue, the UI thread for an activity, and the deferred visibility changes run there.
     */
    private final Handler handler = new Handler();

    /**
     * Posts one runnable that sets all four rows GONE 220 ms later; each call queues another, and
     * removeCallbacksAndMessages(null) in setForwardAnimation removes them all.
     */
    private void setVisibilityGone() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fab1_layout.setVisibility(View.GONE);
                fab2_layout.setVisibility(View.GONE);
                fab3_layout.setVisibility(View.GONE);
                fab4_layout.setVisibility(View.GONE);
            }
        }, 220);

    }

    @Override
    public void onBackPressed() {
        // A collapsed menu lets Back leave the screen and clears the flag; an open menu is closed
        // instead and the screen stays.
        if (animate) {
            animate = false;
            super.onBackPressed();
        } else {
            animate = true;
            setReverseAnimation();
        }
    }

    @Override
    public void onClick(View view) {

        // Stored before dispatch because handelAfterAd takes no argument and reads this field.
        this.view = view;

        if (view.getId() == R.id.fab) {
            if (animate) {
                animate = false;
                setForwardAnimation();
            } else {
                animate = true;
                setReverseAnimation();
            }

        } else {
            handelAfterAd();
        }
    }

    /**
     * Handles background task for fetching recent saved places
     */
    private class FetchRecentPlacesTask extends AsyncTask<Void, Void, ArrayList<Place>> {

        @Override
        protected ArrayList<Place> doInBackground(Void... voids) {
            // Runs off the UI thread and reads mCurrentActivity, so initViews must have run before
            // execute is called.
            return AppPreferences.getMySavedPlaces(mCurrentActivity);
        }

        @Override
        protected void onPostExecute(ArrayList<Place> places) {
            super.onPostExecute(places);

            // Any stored list, even an empty one, replaces the list and builds a new adapter. A
            // null result keeps the previous list and adapter on screen.
            if (places != null) {
                mRecentPlaces.clear();
                mRecentPlaces = new ArrayList<>();
                mRecentPlaces.addAll(places);
                setAdapter();
            }

            if (places == null || places.size() == 0) {
                noRecord.setVisibility(View.VISIBLE);
            } else {
                noRecord.setVisibility(View.GONE);
            }
            // Runs after noRecord is set, so a stored Home, Office or Gym place hides the empty
            // message even when the saved list is empty.
            setSpecialLayVisibility();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_saved_places);
        initViews();
        // Looked up after initViews but before fetchRecentPlaces, since onPostExecute changes its
        // visibility.
        noRecord = findViewById(R.id.noRecord);
        mRecentPlaces = new ArrayList<>();
        // On first launch onResume follows and starts a second fetch, so two tasks can finish and
        // each rebuilds the adapter.
        fetchRecentPlaces();
    }

    @Override
    protected void onResume() {
        super.onResume();
        new MySavedPlaces.FetchRecentPlacesTask().execute();
        // Updates the special layouts right away from preferences instead of waiting for the task,
        // which calls this again when it finishes.
        setSpecialLayVisibility();
    }


    /**
     * Displays the add layouts or the saved place layouts as per items stored in shared preferences
     */
    public void setSpecialLayVisibility() {
        // Shows the add prompt for the first missing place in the order Home, Office, Gym and
        // hides the prompt before it. With Home stored and Office missing, layAddHome goes GONE
        // and layAddOffice VISIBLE while layAddGym keeps its previous state; with all three stored
        // only layAddGym is hidden.
        if (AppPreferences.getHomePlace(mCurrentActivity) == null) {
            findViewById(R.id.layAddHome).setVisibility(View.VISIBLE);
            findViewById(R.id.layAddOffice).setVisibility(View.GONE);
            findViewById(R.id.layAddGym).setVisibility(View.GONE);
        } else {
            if (AppPreferences.getOfficePlace(mCurrentActivity) == null) {
                findViewById(R.id.layAddHome).setVisibility(View.GONE);
                findViewById(R.id.layAddOffice).setVisibility(View.VISIBLE);
            } else {
                if (AppPreferences.getGymPlace(mCurrentActivity) == null) {
                    findViewById(R.id.layAddOffice).setVisibility(View.GONE);
                    findViewById(R.id.layAddGym).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.layAddGym).setVisibility(View.GONE);
                }
            }
        }

        // Each stored place shows its own row and hides the empty message; a missing place hides
        // its row.
        if (AppPreferences.getHomePlace(mCurrentActivity) != null) {
            noRecord.setVisibility(View.GONE);
            findViewById(R.id.homePlaceLay).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.homePlaceLay).setVisibility(View.GONE);
        }
        if (AppPreferences.getOfficePlace(mCurrentActivity) != null) {
            noRecord.setVisibility(View.GONE);
            findViewById(R.id.officePlaceLay).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.officePlaceLay).setVisibility(View.GONE);
        }
        if (AppPreferences.getGymPlace(mCurrentActivity) != null) {
            noRecord.setVisibility(View.GONE);
            findViewById(R.id.gymPlaceLay).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.gymPlaceLay).setVisibility(View.GONE);
        }
    }

    /**
     * @param option : special place option whose add layout is skipped
     */

    public void skiSpecialLayVisibility(int option) {

        // Skipping only changes visibility and is not saved, so the next setSpecialLayVisibility
        // call, for instance in onResume, shows the prompt again. Skipping Home reveals the Office
        // prompt if Office is missing, else the Gym prompt if Gym is missing.
        if (option == 1) {
            findViewById(R.id.layAddHome).setVisibility(View.GONE);
            if (AppPreferences.getOfficePlace(mCurrentActivity) == null)
                findViewById(R.id.layAddOffice).setVisibility(View.VISIBLE);
            else {
                if (AppPreferences.getGymPlace(mCurrentActivity) == null) {
                    findViewById(R.id.layAddGym).setVisibility(View.VISIBLE);
                }
            }
        }

        // Skipping Office reveals the Gym prompt only when Gym is missing; skipping Gym reveals no
        // other prompt.
        if (option == 2) {
            findViewById(R.id.layAddOffice).setVisibility(View.GONE);
            if (AppPreferences.getGymPlace(mCurrentActivity) == null) {
                findViewById(R.id.layAddGym).setVisibility(View.VISIBLE);
            }
        }

        if (option == 3)
            findViewById(R.id.layAddGym).setVisibility(View.GONE);
    }

}
