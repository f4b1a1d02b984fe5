/*
 * Drives the app's home screen: a map in a scroll view showing the phone's last stored position,
 * saved home, gym and office markers, a security-strength bar, shortcuts to tracking, security and
 * nearby-place screens, and an interstitial ad shown on back. onCreate builds the ad, drawer and
 * map, then calls initialize, which must run first because later code reads mCurrentActivity,
 * mStackManager and the views it looks up. Position updates come in as the "location-updated"
 * event-bus string and are read back from AppPreferences; the first such event moves the camera
 * and hides the loading overlay. GPS state, the location-settings resolution dialog and runtime
 * permissions each feed back through onActivityResult or onRequestPermissionsResult, which restart
 * the location service or show the enable-location prompt.
 */
package tools.photo.video.apps.findlossphone.screens;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.kofigyan.stateprogressbar.StateProgressBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tools.photo.video.apps.findlossphone.R;
import tools.photo.video.apps.findlossphone.models.GetPhoneLocationModel;
import tools.photo.video.apps.findlossphone.models.LockPhoneModel;
import tools.photo.video.apps.findlossphone.models.PlacesResult;
import tools.photo.video.apps.findlossphone.models.RingPhoneModel;
import tools.photo.video.apps.findlossphone.prefrences.AppPreferences;
import tools.photo.video.apps.findlossphone.services.LocationService;
import tools.photo.video.apps.findlossphone.splashexit.pubads.PublisherInterstitial;
import tools.photo.video.apps.findlossphone.utils.ActivityStackManager;
import tools.photo.video.apps.findlossphone.utils.CustomSupportMapFragment;
import tools.photo.video.apps.findlossphone.utils.Dialogs;
import tools.photo.video.apps.findlossphone.utils.Permissions;
import tools.photo.video.apps.findlossphone.utils.Utils;

/**
 * Registered with the event bus for its whole life, from onCreate to onDestroy, and acts as the
 * click listener for the drawer menu, the buttons in the layout and the map-ready callback.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener,
        OnMapReadyCallback {

    /**
     * Request code passed to Permissions.getMultiplePermissions and matched in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Prompt layout shown while GPS is off; tapping it restarts the settings check through
     * checkGPS.
     */
    public static LinearLayout enableLocationLay;
    private static final int REQUEST_INVITE = 33333;
    /**
     * Request code for the location-settings resolution dialog; its result makes onActivityResult
     * re-check GPS.
     */
    static final int REQUEST_LOCATION=199;
    /**
     * Request code whose result carries a "places_result" parcelable that moves the map to a
     * searched place.
     */
    private static int SEARCH_PLACE = 201;
    /**
     * Five labels from weak to perfect, built in onCreate before initialize hands them to the
     * progress bar.
     */
    String[] descriptionData;
    StateProgressBar stateProgressBar;
    private GoogleApiClient googleApiClient;
    private MainActivity mCurrentActivity;
    private GoogleMap mMap;
    private FloatingActionButton fab1;
    private FloatingActionButton navigate;
    ScrollView mScrollView;
    /**
     * Set by most click handlers to a label for the chosen action; performClickAction passes it on
     * as the nearby-place type.
     */
    private String InstaTag = "";
    /**
     * Stays true until the first "location-updated" event has centred the map, so later events do
     * not move the camera.
     */
    private boolean isloading = true;
    private EventBus mEventBus = EventBus.getDefault();
    private InterstitialAd mInterstitialAd;
    private PublisherInterstitial pubAdInterstitial;
    private ActivityStackManager mStackManager;
    /**
     * Shared by the friend and kid tracking dialogs: it closes the dialog and opens tracking for
     * the tapped row, passing the row position together with the trackingMode set just before that
     * dialog was shown.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Dialogs.INSTANCE.dismissDialog();
            mStackManager.startMainTrackingScreen(position, trackingMode);
        }
    };
    private PlacesResult mPlace;
    /**
     * Either "friend" or "kid"; set by the button that opened the tracking dialog, read when a row
     * is picked.
     */
    private String trackingMode = "friend";
    /**
     * True while the map shows the phone's own position; false after a searched place is chosen,
     * which changes the main marker title and what the tracking button passes on.
     */
    private boolean usingMyLocation = true;
    private Dialog mDialog;
    TextView loadingMsg;

    /**
     * Starts the location-settings check only when GPS is off and the device has a GPS provider;
     * with GPS on, or no GPS hardware, it only logs.
     */
    private void checkGPS() {
        setFinishOnTouchOutside(true);

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!gps_enabled && hasGPSDevice(this)) {
            Log.e("rowan", "Gps already enabled");
            enableLoc();
        } else {
            Log.e("rowan", "Gps already enabled");
        }
    }

    /**
     * Shows or hides the enable-location prompt from the current GPS provider state, and starts
     * the location service only when GPS is on.
     */
    private void checkNetworkStatus() {
        if (gpsState()) {
           enableLocationLay.setVisibility(View.GONE);
            mStackManager.startLocationService();
        } else {
            enableLocationLay.setVisibility(View.VISIBLE);
       }
    }

    /**
     * Builds a Play services client and asks whether the settings suit a high-accuracy request; it
     * does nothing while googleApiClient is non-null, so the enable-location tap clears the field
     * first to allow a fresh check.
     */
    private void enableLoc() {

        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                        @Override
                        public void onConnected(Bundle bundle) {

                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            // Reconnects straight away so the pending settings check can still
                            // complete.
                            googleApiClient.connect();
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            Log.d("Location error", "Location error " + connectionResult.getErrorCode());
                        }
                    }).build();
            googleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Desired update every 30 s, accepting updates as often as every 5 s; these only shape
            // the settings check, no updates are requested here.
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            // Marks location as required for this check, so the resolution dialog is offered
            // whenever settings fall short.
            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied. The client can initialize location
                            // requests here.
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user
                            // a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                status.startResolutionForResult(mCurrentActivity, REQUEST_LOCATION);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied. However, we have no way to fix the
                            // settings so we won't show the dialog.
                            break;
                    }
                }
            });
        }
    }

    /**
     * Reports whether the device has GPS hardware at all, by looking for the GPS provider among
     * all providers, enabled or not; a missing service or provider list counts as no GPS.
     */
    private boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        if (providers == null)
            return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Creates the interstitial with the unit id from resources; the listener's only added
     * behaviour is on close, where it loads the next ad so a later back press has one ready.
     */
    private void initAdmobInterstitial(Context context) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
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

    /**
     * Looks up views and wires clicks; must run after setContentView and after descriptionData is
     * built, and before checkNetworkStatus or any camera move, which read the fields set here.
     */
    private void initialize() {
        mCurrentActivity = this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        mScrollView = (ScrollView) findViewById(R.id.scrollMap);
        mScrollView.setVerticalScrollBarEnabled(false);
        stateProgressBar = (StateProgressBar) findViewById(R.id.securitProgress);
        stateProgressBar.setStateDescriptionData(descriptionData);
        fab1 = (FloatingActionButton) findViewById(R.id.fab);
        navigate = (FloatingActionButton) findViewById(R.id.navigate);
        enableLocationLay = (LinearLayout) findViewById(R.id.enableLocationLay);
        loadingMsg=(TextView)findViewById(R.id.loadingMsg);
        // The loaded animation is not kept or started.
        AnimationUtils.loadAnimation(this, R.anim.scale);

        fab1.setOnClickListener(this);
        navigate.setOnClickListener(this);

        // The loading overlay is hidden at once when a location was stored earlier and permission
        // is held; otherwise it stays until the first location event.
        if (AppPreferences.isLocationFound(this) && Permissions.hasLocationPermissions(this)) {
            findViewById(R.id.loadingLay).setVisibility(View.GONE);
        }

        setLoadingMessage();
    }

    private void loadAdmobInterstitial() {
        if (mInterstitialAd != null) {
            AdRequest request = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(request);
        }
    }

    /**
     * Records the place type and opens the nearby-places screen for it, e.g. tapping the ATM tile
     * passes "atm".
     */
    private void performClickAction(String place) {
        InstaTag = place;

        ActivityStackManager.gotoNearbyPlacesActivity(this, InstaTag);
    }

    /**
     * Counts enabled security features, two points each for ring, lock and phone location, and
     * maps the total 0, 2, 4 or 6 to states one to four; e.g. ring and lock on with location off
     * gives 4 and state three. A missing model counts as disabled.
     */
    private void setSecurityStatus() {
        RingPhoneModel ringPhoneModel = AppPreferences.getRingPhoneModel(this);
        int status = 0;
        if (ringPhoneModel != null) {
            if (ringPhoneModel.getEnabled()) {
                status += 2;
            }
        }
        LockPhoneModel lockPhoneModel = AppPreferences.getLockPhoneModel(this);
        if (lockPhoneModel != null) {
            if (lockPhoneModel.getEnabled()) {
                status += 2;
            }
        }
        GetPhoneLocationModel getPhoneLocationModel = AppPreferences.getGetPhoneLocationModel(this);
        if (getPhoneLocationModel != null) {
            if (getPhoneLocationModel.getEnabled()) {
                status += 2;
            }
        }

        if (status == 0)
            stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.ONE);
        else if (status == 2)
            stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.TWO);
        else if (status == 4)
            stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.THREE);
        else if (status == 6)
            stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.FOUR);

        // Animates the bar to whatever state was just set, so each onResume shows the change since
        // the last visit.
        stateProgressBar.enableAnimationToCurrentState(true);
    }

    /**
     * Shows the ad only if it has finished loading; otherwise nothing happens and no load is
     * started here.
     */
    private void showAdmobIntrestitial() {
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }

    /**
     * All three buttons share one listener, which tells them apart by the which argument; the
     * negative button matches no case in the callers, so it only closes the dialog.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.warning_alert))
                .setMessage(message)
                .setPositiveButton(R.string.ok, okListener)
                .setNegativeButton(R.string.cancel, okListener)
                .setNeutralButton(R.string.privacyPolicy, okListener)
                .create()
                .show();
    }

    /**
     * Clears the map and redraws the main marker at the given point plus the saved-place markers;
     * when usingMyLocation is false the title comes from mPlace, which onActivityResult sets
     * before clearing that flag.
     */
    public void AddMarkers(double latitude, double longitude) {
        mMap.clear();
        if (usingMyLocation) {
            mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .title("Your Phone Location")
                    .icon(BitmapDescriptorFactory.fromBitmap(TrackingScreenNearby.createDrawableFromView(this, ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.map_marker_layout, null)))));
        }else{
            mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .title(mPlace.name)
                    .icon(BitmapDescriptorFactory.fromBitmap(TrackingScreenNearby.createDrawableFromView(this, ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.map_marker_layout, null)))));
        }
        // Saved places are drawn after the clear above, so every redraw keeps them.
        addPlaceMarker();
    }

    /**
     * Adds a plain default marker without clearing, so callers redraw the base markers first.
     */
    public void AddNavigationMarker(LatLng latLng) {
        mMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title("Destination"));
    }


    /**
     * Adds a marker for each of home, gym and office that has been saved; each one missing is
     * skipped.
     */
    public void addPlaceMarker() {
        if (AppPreferences.getHomePlace(mCurrentActivity) != null) {
            mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(AppPreferences.getHomePlace(mCurrentActivity).getLatitude(), AppPreferences.getHomePlace(mCurrentActivity).getLongitude()))
                    .title(getString(R.string.home))
                    .icon(BitmapDescriptorFactory.fromBitmap(TrackingScreenNearby.createDrawableFromView(this, ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.home_marker, null)))));
        }
        if (AppPreferences.getGymPlace(mCurrentActivity) != null) {
            mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(AppPreferences.getGymPlace(mCurrentActivity).getLatitude(), AppPreferences.getGymPlace(mCurrentActivity).getLongitude()))
                    .title(getString(R.string.gym))
                    .icon(BitmapDescriptorFactory.fromBitmap(TrackingScreenNearby.createDrawableFromView(this, ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gym_marker, null)))));
        }
        if (AppPreferences.getOfficePlace(mCurrentActivity) != null) {
            mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(AppPreferences.getOfficePlace(mCurrentActivity).getLatitude(), AppPreferences.getOfficePlace(mCurrentActivity).getLongitude()))
                    .title(getString(R.string.office))
                    .icon(BitmapDescriptorFactory.fromBitmap(TrackingScreenNearby.createDrawableFromView(this, ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.office_marker, null)))));
        }
    }

    /**
     * Does nothing until onMapReady has set mMap. Scroll gestures are turned off, markers are
     * redrawn, and the camera flies to the point at zoom 15 over 1000 ms.
     */
    public void animateCameraTo(double latitude, double longitude) {
        if (mMap != null) {
            mMap.getUiSettings().setScrollGesturesEnabled(false);
            AddMarkers(latitude, longitude);
            // The move is skipped while the stored latitude is 0, which is the value it has before
            // any fix is saved; this tests the stored value, not the latitude argument, and in
            // that case scroll gestures stay off until a later animation ends.
            if (!(AppPreferences.getLatitude(this) == 0)) {
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(
                        new LatLng(latitude, longitude), 15f)), 1000, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onCancel() {
                        // A cancelled animation, for instance by the user touching the map, turns
                        // every gesture back on, while a finished one restores scrolling only.
                        mMap.getUiSettings().setAllGesturesEnabled(true);
                    }

                    @Override
                    public void onFinish() {
                        mMap.getUiSettings().setScrollGesturesEnabled(true);
                    }
                });
            }
        }
    }

    /**
     * Scrolls the page so the bottom of the nearby places list comes into view; the view argument
     * is not read.
     */
    public void discoverOther(View view) {
        mScrollView.smoothScrollTo(0, findViewById(R.id.nearByPlacesList).getBottom());
    }

    /**
     * True when the GPS provider is enabled; network location is not considered.
     */
    public boolean gpsState() {
        return ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Opens the share sheet for the app; the view argument is not read.
     */
    public void inviteFriends(View view) {
        mStackManager.shareApp(this);
    }

    /**
     * Routes results by request code: a searched place switches the map away from the own position
     * and saves it as the destination, and a return from the settings dialog re-checks GPS.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SEARCH_PLACE) {
            if (resultCode == RESULT_OK) {
                // With RESULT_OK the intent is expected to carry a PlacesResult under this key,
                // whose coordinates drive both the camera and the saved destination.
                mPlace = data.getParcelableExtra("places_result");
                usingMyLocation = false;
                animateCameraTo(mPlace.latitude, mPlace.longitude);
                AppPreferences.saveDestinationLocation(mCurrentActivity, new LatLng(mPlace.latitude, mPlace.longitude));
            }
        } else if (requestCode == REQUEST_INVITE) {
            // Invitation results need no handling
        } else if (requestCode == REQUEST_LOCATION) {
            checkNetworkStatus();
        }
    }

    /**
     * Closes an open drawer first; only when it is closed does back leave the screen, with the
     * interstitial shown right after if loaded.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            showAdmobIntrestitial();
        }
    }

    /**
     * Dispatches every button wired in the layout or in initialize by view id; place tiles pass a
     * place-type string to the nearby screen, and the rest open screens through the
     * ActivityStackManager.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.atm: {
                performClickAction("atm");
                break;
            }
            case R.id.hospital: {
                performClickAction("hospital");
                break;
            }
            case R.id.hinduTemple: {
                performClickAction("hindu_temple");
                break;
            }
            case R.id.parking: {
                performClickAction("parking");
                break;
            }
            case R.id.gasstation: {
                performClickAction("gas_station");
                break;
            }
            case R.id.church: {
                performClickAction("church");
                break;
            }
            case R.id.shoppingmall: {
                performClickAction("shopping_mall");
                break;
            }
            case R.id.park: {
                performClickAction("park");
                break;
            }
            case R.id.gym: {
                performClickAction("gym");
                break;
            }
            case R.id.bank: {
                performClickAction("bank");
                break;
            }
            case R.id.restaurant: {
                performClickAction("restaurant");
                break;
            }
            case R.id.mosque: {
                performClickAction("mosque");
                break;
            }
            case R.id.airport: {
                performClickAction("airport");
                break;
            }
            case R.id.bookstore: {
                performClickAction("book_store");
                break;
            }
            case R.id.pharmacy: {
                performClickAction("pharmacy");
                break;
            }
            case R.id.movieTheater: {
                performClickAction("movie_theater");
                break;
            }
            case R.id.salon: {
                performClickAction("beauty_salon");
                break;
            }
            case R.id.university: {
                performClickAction("university");
                break;
            }
            case R.id.school: {
                performClickAction("school");
                break;
            }
            case R.id.busStation: {
                performClickAction("bus_station");
                break;
            }

            // Opens tracking from the current view: the own position when usingMyLocation is true,
            // otherwise the searched place.
            case R.id.fab: {
                InstaTag = "Navigation";
                mStackManager.startMainTrackingScreen(usingMyLocation);
                break;
            }

            case R.id.antiTheftSecurity: {
                InstaTag = "AntiTheftSecurity";
                mStackManager.startAntiTheftScreen();
                break;
            }

            case R.id.addHome: {
                InstaTag = "SPECIALPLACES_HOME";
                mStackManager.startSpecialPlaceScreen("Home");
                break;
            }

            case R.id.homePlaceLay: {
                InstaTag = "SPECIALPLACES_HOME";
                mStackManager.startSpecialPlaceScreen("Home");
                break;
            }
            case R.id.gymPlaceLay: {
                InstaTag = "SPECIALPLACES_Gym";
                mStackManager.startSpecialPlaceScreen("Gym");
                break;
            }
            case R.id.officePlaceLay: {
                InstaTag = "SPECIALPLACES_Office";
                mStackManager.startSpecialPlaceScreen("Office");
                break;
            }

            case R.id.addGym: {
                InstaTag = "SPECIALPLACES_Gym";
                mStackManager.startSpecialPlaceScreen("Gym");
                break;
            }
            case R.id.addOffice: {
                InstaTag = "SPECIALPLACES_Office";
                mStackManager.startSpecialPlaceScreen("Office");
                break;
            }
            case R.id.ringSilentPhone: {
                InstaTag = "RingSilentPhone";
                mStackManager.startRingPhoneScreen();
                break;
            }
            case R.id.getlostphone: {
                InstaTag = "GetLostPhone";
                mStackManager.startLockPhoneScreen();
                break;
            }
            case R.id.TrackPhoneBtn: {
                InstaTag = "PHONE_TRACKIN";
                mStackManager.startPhoneTrackingScreen();
                break;
            }
            case R.id.emailBtn: {
                mStackManager.shareOnEmail();
                break;
            }
            case R.id.invite: {
                mStackManager.shareAppForTracking();
                break;
            }
            case R.id.securitySettings:
            case R.id.phoneSecurity: {
                InstaTag = "PhoneSecurity";
                mStackManager.startAnitiTheftSettingsActivity();
                break;
            }
            case R.id.whatsAppBtn: {
                mStackManager.shareOnWhatsApp();
                break;
            }
            case R.id.messengerBtn: {
                mStackManager.shareOnMessenger();
                break;
            }
            case R.id.smsBtn: {
                mStackManager.shareOnSMS();
                break;
            }
            case R.id.TrackFriendsBtn: {
                InstaTag = "FRIENDS_TRACKING";
                trackingMode = "friend";
                Dialogs.INSTANCE.showTrackFriendDialogDialog(mCurrentActivity, mItemClickListener);
                break;
            }
            case R.id.TrackkidsBtn: {
                InstaTag = "KIDS_TRACKING";
                trackingMode = "kid";
                Dialogs.INSTANCE.showTrackKidsDialogDialog(mCurrentActivity, mItemClickListener);
                break;
            }
            // Returns to the own position: hides the navigate button and recentres on the stored
            // coordinates.
            case R.id.myLocationFab: {
                navigate.setVisibility(View.GONE);
                usingMyLocation = true;
                animateCameraTo(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));
                break;
            }
            case R.id.navigate: {
                InstaTag = "NAVIGATE";
                // Passes false so tracking runs toward the saved destination, which a long press
                // or place search stored.
                mStackManager.startMainTrackingScreen(false);
                break;
            }
            // Drops any existing client so enableLoc is not skipped by its null check and a fresh
            // settings check runs.
            case R.id.enableLocationLay: {
                if (googleApiClient != null) {
                    googleApiClient.disconnect();
                }
                googleApiClient = null;
                checkGPS();
                break;
            }
            // Tapping the loading overlay asks again for the runtime permissions.
            case R.id.loadingLay: {
                Permissions.getMultiplePermissions(this, REQUEST_ID_MULTIPLE_PERMISSIONS);
                break;
            }
        }
    }

    /**
     * The call order matters: vector support before super, layout before any findViewById,
     * descriptionData before initialize, and initialize before checkNetworkStatus. The map is
     * requested asynchronously, so onMapReady may run before or after onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to be set before super.onCreate so that vector drawables in the layout inflate.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initAdmobInterstitial(this);
        loadAdmobInterstitial();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mEventBus.register(this);

        descriptionData = new String[]{
                getString(R.string.weak),
                getString(R.string.medium),
                getString(R.string.strong),
                getString(R.string.veryStrong),
                getString(R.string.perfect)
        };

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The map fragment calls onMapReady once the map is ready; mMap stays null until then,
        // which the camera helper checks for.
        if (mMap == null) {
            ((CustomSupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMapAsync(this);
        }

        initialize();
        checkNetworkStatus();

        Permissions.getMultiplePermissions(this, REQUEST_ID_MULTIPLE_PERMISSIONS);
    }

    /**
     * Receives string events from the default bus; only "location-updated", in any letter case, is
     * handled, and only while the own position is shown and the first fix has not been handled
     * yet.
     */
    @Subscribe
    public void onEvent(String event) {
        if (event.equalsIgnoreCase("location-updated")) {
            if (usingMyLocation && isloading) {
                if (mMap != null) {
                    mMap.clear();
                }
                // The position is read back from preferences rather than from the event, so the
                // service must have saved it before posting.
                animateCameraTo(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));
                isloading = false;
                findViewById(R.id.loadingLay).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the map, stops the scroll view stealing touches so the map can pan, adds the
     * long-press destination picker and centres on the stored position.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        ((CustomSupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                .setListener(new CustomSupportMapFragment.OnTouchListener() {
                    @Override
                    public void onTouch() {
                        // Each touch on the map keeps the enclosing ScrollView from intercepting
                        // the gesture.
                        mScrollView.requestDisallowInterceptTouchEvent(true);
                    }
                });
        mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // A long press replaces any earlier destination: everything is cleared, the base
                // markers are redrawn at the stored position, and the pressed point is saved and
                // marked.
                mMap.clear();
                AddMarkers(AppPreferences.getLatitude(MainActivity.this), AppPreferences.getLongitude(MainActivity.this));
                AddNavigationMarker(latLng);
                AppPreferences.saveDestinationLocation(MainActivity.this, latLng);
                navigate.setVisibility(View.VISIBLE);
            }
        });
        mMap.getUiSettings().setMapToolbarEnabled(false);
        animateCameraTo(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));
    }

    /**
     * Closes the drawer before acting so the new screen does not open behind it; returning true
     * keeps the tapped item shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        switch (id) {
            case R.id.nav_tracking: {
                InstaTag = "Navigation";
                mStackManager.startMainTrackingScreen(usingMyLocation);
                break;
            }
            case R.id.nav_security: {
                InstaTag = "PhoneSecurity";
                mStackManager.startAnitiTheftSettingsActivity();
                break;
            }
            case R.id.antiTheftSecurity: {
                InstaTag = "AntiTheftSecurity";
                mStackManager.startAntiTheftScreen();
                break;
            }
            case R.id.nav_places: {
                mStackManager.startMySavedPlaces();
                InstaTag = "SavedPlaces";
                break;
            }
            case R.id.nav_alerts: {
                mStackManager.startAlertsScreen();
                InstaTag = "Alerts";
                break;
            }
            case R.id.ringSilentPhone: {
                InstaTag = "RingSilentPhone";
                mStackManager.startRingPhoneScreen();
                break;
            }
            case R.id.getlostphone: {
                InstaTag = "GetLostPhone";
                mStackManager.startLockPhoneScreen();
                break;
            }
            case R.id.TrackFriendsBtn: {
                InstaTag = "FRIENDS_TRACKING";
                trackingMode = "friend";
                Dialogs.INSTANCE.showTrackFriendDialogDialog(mCurrentActivity, mItemClickListener);
                break;
            }
            case R.id.TrackkidsBtn: {
                InstaTag = "KIDS_TRACKING";
                trackingMode = "kid";
                Dialogs.INSTANCE.showTrackKidsDialogDialog(mCurrentActivity, mItemClickListener);
                break;
            }
            case R.id.trackMeBtn: {
                InstaTag = "PHONE_TRACKIN";
                mStackManager.startPhoneTrackingScreen();
                break;
            }
            case R.id.invite: {
                // A new View is built only to fit the method signature; inviteFriends does not
                // read it.
                inviteFriends(new View(this));
                break;
            }
            case R.id.help: {
                mStackManager.startHelpScreen();
                break;
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * After the request, restarts the location service whenever location permission is now held,
     * then decides whether to explain the denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                if (Permissions.hasLocationPermissions(this)) {
                    // Stopping first makes the service restart fresh with the permission now
                    // granted.
                    stopService(new Intent(this, LocationService.class));
                    mStackManager.startLocationService();
                    loadingMsg.setText("Finding Location...\nmake sure GPS and Internet connection is on");
                }
                // Both required permissions start as granted so that one not included in this
                // request does not count as denied; results from the request then overwrite them,
                // e.g. denying fine location stores PERMISSION_DENIED and reaches the dialog.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // All Permissions Granted
                    } else {
                        // If the system still allows a rationale for any of these permissions, OK
                        // asks again; otherwise the user chose not to be asked, so OK opens the
                        // app's settings page instead.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECEIVE_SMS)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS)) {
                            showDialogOK(getString(R.string.permissionsDialogtxt),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    Permissions.getMultiplePermissions(MainActivity.this, REQUEST_ID_MULTIPLE_PERMISSIONS);
                                                    break;
                                                case DialogInterface.BUTTON_NEUTRAL:
                                                    ActivityStackManager.gotoPrivacyPolicy(MainActivity.this);
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            showDialogOK(getString(R.string.permissionsDialogtxt),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    openPermissionsSettings();
                                                    break;
                                                case DialogInterface.BUTTON_NEUTRAL:
                                                    ActivityStackManager.gotoPrivacyPolicy(MainActivity.this);
                                                    break;
                                            }
                                        }
                                    });
                        }
                    }
                }
            }
        }
    }

    /**
     * Refreshes state that other screens may have changed: recentres on the stored position,
     * recounts enabled security features, and marks the track-me button by its preference.
     */
    @Override
    protected void onResume() {
        super.onResume();

        animateCameraTo(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));
        setSecurityStatus();
        if (AppPreferences.isTrackMe(this)) {
            findViewById(R.id.trackMeBtn).setBackgroundResource(R.drawable.circle_onn);
        } else {
            findViewById(R.id.trackMeBtn).setBackgroundResource(R.drawable.button_selector);
        }
    }

    /**
     * Opens the system details page for this app, addressed by a package: URI, where permissions
     * can be granted by hand.
     */
    public void openPermissionsSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Replaces the loading text when permission is already held or runtime permissions do not
     * apply, below Android 5.0; otherwise the layout's own text stays.
     */
    public void setLoadingMessage(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || Permissions.hasLocationPermissions(this)){
            loadingMsg.setText("Finding Location\nplease turn on GPS and internet connection");
        }
    }

    /**
     * Unregisters before super.onDestroy so the default bus, which outlives the activity, stops
     * sending it events.
     */
    @Override
    protected void onDestroy() {
        mEventBus.unregister(this);
        super.onDestroy();
    }
}
