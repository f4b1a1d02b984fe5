/*
 * Shows one of three named places (Home, Office or Gym, chosen by the "PlaceName" intent extra) on
 * a map and lets the user set its location, store it in AppPreferences, schedule a daily reminder,
 * share it, navigate to it or delete it. onCreate starts the ad loads, then initViews loads any
 * stored place through setFields, then a default reminder is scheduled if none exists yet. Once
 * the map is ready, onMapReady centres on the stored place, or on the last location kept in
 * preferences. A long press, a place picked in PlacesMainActivity and the my-location button all
 * rewrite the shared specialPlaceModel, which is written to preferences only by saveAddress.
 * PlaceName steers every branch, and a name other than the three exact strings matches none of
 * them, so nothing is read, saved or scheduled for it.
 */
package tools.photo.video.apps.findlossphone.screens;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tools.photo.video.apps.findlossphone.R;
import tools.photo.video.apps.findlossphone.models.PlacesResult;
import tools.photo.video.apps.findlossphone.models.SpecialPlaceModel;
import tools.photo.video.apps.findlossphone.prefrences.AppPreferences;
import tools.photo.video.apps.findlossphone.splashexit.pubads.PublisherInterstitial;
import tools.photo.video.apps.findlossphone.utils.ActivityStackManager;
import tools.photo.video.apps.findlossphone.utils.Dialogs;
import tools.photo.video.apps.findlossphone.utils.MyEditText;
import tools.photo.video.apps.findlossphone.utils.NotificationAlarmSetter;

public class ViewMySpecialPlace extends FragmentActivity implements InterstitialAdListener, OnMapReadyCallback {

    /**
     * Dialog id shared by the showDialog call in onClick and the switch in onCreateDialog; if one
     * changes without the other, onCreateDialog returns null for the notification button.
     */
    static final int TIME_DIALOG_ID = 999;
    TextView MarkerText;
    /**
     * Set from the intent extra in initViews and compared case-sensitively against "Home",
     * "Office" and "Gym" throughout.
     */
    public String PlaceName;
    int completedDays;
    int day_no = 0;
    /**
     * The last time picked in the dialog; together with minute it seeds the TimePickerDialog when
     * onCreateDialog builds it.
     */
    int hour;
    int minute = 0;
    private LinearLayout afterSavedOptions;
    private ViewMySpecialPlace mCurrentActivity;
    private InterstitialAd interstitialAdOld;
    private boolean mIsGeoPlace;
    private boolean mIsGetAddressCalled;
    private PublisherInterstitial pubAdInterstitial;
    private Button savePlace;
    private EventBus mEventBus = EventBus.getDefault();
    private ActivityStackManager mStackManager;
    private GoogleMap mMap;
    /**
     * Working copy of the place being edited. It holds whatever setFields read from preferences,
     * and is created in onMapReady, onActivityResult or handelAfterAd when still null.
     */
    private SpecialPlaceModel specialPlaceModel;
    private PlacesResult mPlace;
    /**
     * Request code for the place picker; onActivityResult only handles results that carry this
     * code.
     */
    private static int PICK_UP_CODE = 201;
    private Marker customMarker;
    private TextView address_et, place_name;
    private String shareText = "";

    /**
     * Stores the chosen time in hour and minute, then schedules the reminder;
     * setNotificationForPlace also writes the time to preferences.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int selectedHour,
                                      int selectedMinute) {
                    hour = selectedHour;
                    minute = selectedMinute;


                    setNotificationForPlace(hour, minute);

                }
            };

    private void ShareAddressExtras() {
        Dialogs.INSTANCE.showLoader(mCurrentActivity);

        shareText = specialPlaceModel.name + ":\n https://maps.google.com/maps?daddr=";
        shareText = shareText + String.valueOf(specialPlaceModel.latitude);
        shareText = shareText + ",";
        shareText = shareText + String.valueOf(specialPlaceModel.longitude);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.setType("text/plain");
        Dialogs.INSTANCE.dismissDialog();

        startActivity(shareIntent);
    }

    /**
     * Renders a view that is not attached to any window into a bitmap, so an inflated marker
     * layout can serve as a map icon. The context is cast to Activity to read the screen size, so
     * any other Context type throws ClassCastException.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The screen width and height are passed straight in as measure specs, and the bitmap then
        // takes the view's measured size.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * Writes null into the preference slot for this place, then closes the screen. For an
     * unrecognised name it only closes.
     */
    private void deleteAddress() {
        if (PlaceName.equals("Home")) {
            AppPreferences.saveHomePlace(mCurrentActivity, null);
        } else if (PlaceName.equals("Office")) {
            AppPreferences.saveOfficePlace(mCurrentActivity, null);
        } else if (PlaceName.equals("Gym")) {
            AppPreferences.saveGymPlace(mCurrentActivity, null);
        }
        finish();
    }

    /**
     * Handler for the save button. An existing model already carries any picked, long-pressed or
     * my-location coordinates, so it is saved as is.
     */
    private void handelAfterAd() {
        if (specialPlaceModel != null) {
            saveAddress();
            Dialogs.INSTANCE.showToast(mCurrentActivity, getString(R.string.address_saved));
        } else {

            // No model yet: build one from the last location stored in preferences, using
            // PlaceName as both name and address.
            specialPlaceModel = new SpecialPlaceModel();
            specialPlaceModel.setLatitude(AppPreferences.getLatitude(mCurrentActivity));
            specialPlaceModel.setLongitude(AppPreferences.getLongitude(mCurrentActivity));
            specialPlaceModel.setName(PlaceName);
            specialPlaceModel.setAddress(PlaceName);
            saveAddress();

            Dialogs.INSTANCE.showToast(mCurrentActivity, "Address Saved");
        }
    }

    /**
     * The listener shows the interstitial as soon as it loads; loading itself is started only by
     * showPubInterstitial.
     */
    private void initPubAdInterstitial() {
        pubAdInterstitial = new PublisherInterstitial(this);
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

    /**
     * Finds the views, registers this activity with EventBus (undone in onDestroy), requests the
     * map and loads the stored place.
     */
    private void initViews() {

        mEventBus.register(this);
        mCurrentActivity = this;
        afterSavedOptions = (LinearLayout) findViewById(R.id.afterSavedOptions);
        address_et = (TextView) findViewById(R.id.address);
        place_name = (MyEditText) findViewById(R.id.place_name);
        savePlace = (Button) findViewById(R.id.savePlace);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later in onMapReady, which decides between the stored place and the
        // current location by whether specialPlaceModel is set, so setFields must fill it first.
        mapFragment.getMapAsync(this);
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        // The starting intent must carry a "PlaceName" extra, because getExtras() is dereferenced
        // without a check.
        PlaceName = getIntent().getExtras().getString("PlaceName");
        place_name.setText(PlaceName);
        // The name is displayed but cannot be edited; its text also becomes the marker title in
        // addCircleAddMarker.
        place_name.setEnabled(false);
        savePlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handelAfterAd();
            }
        });
        address_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPlacesActivity();
            }
        });
        setFields();
    }

    /**
     * Persists the model in the slot for this place and reveals the post-save options. The options
     * are shown even when the name matches no slot.
     */
    private void saveAddress() {
        if (PlaceName.equals("Home")) {
            AppPreferences.saveHomePlace(mCurrentActivity, specialPlaceModel);
        } else if (PlaceName.equals("Office")) {
            AppPreferences.saveOfficePlace(mCurrentActivity, specialPlaceModel);
        } else if (PlaceName.equals("Gym")) {
            AppPreferences.saveGymPlace(mCurrentActivity, specialPlaceModel);
        }
        afterSavedOptions.setVisibility(View.VISIBLE);

    }

    /**
     * Loads the stored place for this name into the model, taking whatever the matching getter
     * returns. For an unrecognised name the field keeps its previous value.
     */
    private void setFields() {
        if (PlaceName.equals("Home")) {
            specialPlaceModel = AppPreferences.getHomePlace(mCurrentActivity);
        } else if (PlaceName.equals("Office")) {
            specialPlaceModel = AppPreferences.getOfficePlace(mCurrentActivity);
        } else if (PlaceName.equals("Gym")) {
            specialPlaceModel = AppPreferences.getGymPlace(mCurrentActivity);
        }

    }

    /**
     * Moves the model to the last location stored in preferences without saving it. If the model
     * is still null, the first setter throws, the catch swallows it and the camera does not move.
     */
    private void setLocationToMy() {
        try {
            specialPlaceModel.setLatitude(AppPreferences.getLatitude(mCurrentActivity));
            specialPlaceModel.setLongitude(AppPreferences.getLongitude(mCurrentActivity));
            specialPlaceModel.setName(PlaceName);
            specialPlaceModel.setAddress(PlaceName);
            animateCameraTo(AppPreferences.getLatitude(ViewMySpecialPlace.this), AppPreferences.getLongitude(ViewMySpecialPlace.this));

        } catch (Exception ignored) {

        }
    }

    /**
     * Schedules the reminder under a per-place tag (Office uses "WORK") and stores the hour and
     * minute, which setPlaceNotificationForFirstTime later checks against 100.
     */
    private void setNotificationForPlace(int notificationHour, int notificationMin) {

        if (PlaceName.equals("Home")) {
            NotificationAlarmSetter.setPlaceNotification(ViewMySpecialPlace.this, notificationHour, notificationMin, "HOME");
            AppPreferences.setHomeHour(ViewMySpecialPlace.this, notificationHour);
            AppPreferences.setHomeMin(ViewMySpecialPlace.this, notificationMin);
        } else if (PlaceName.equals("Office")) {
            NotificationAlarmSetter.setPlaceNotification(ViewMySpecialPlace.this, notificationHour, notificationMin, "WORK");
            AppPreferences.setOfficeHour(ViewMySpecialPlace.this, notificationHour);
            AppPreferences.setOfficeMin(ViewMySpecialPlace.this, notificationMin);
        } else if (PlaceName.equals("Gym")) {
            NotificationAlarmSetter.setPlaceNotification(ViewMySpecialPlace.this, notificationHour, notificationMin, "GYM");
            AppPreferences.setGymHour(ViewMySpecialPlace.this, notificationHour);
            AppPreferences.setGymMin(ViewMySpecialPlace.this, notificationMin);
        }
    }

    /**
     * Schedules a default reminder the first time, while this place's stored hour is still 100:
     * Home at 18:00, Office at 8:30, Gym at 8:00. The chosen time is also written back to
     * preferences by setNotificationForPlace.
     */
    private void setPlaceNotificationForFirstTime() {
        if (PlaceName.equals("Home")) {
            if (AppPreferences.getHomeHour(ViewMySpecialPlace.this) == 100) {
                int notificationHour = 18;
                int notificationMin = 0;
                setNotificationForPlace(notificationHour, notificationMin);
            }
        } else if (PlaceName.equals("Office")) {
            if (AppPreferences.getOfficeHour(ViewMySpecialPlace.this) == 100) {
                int notificationHour = 8;
                int notificationMin = 30;
                setNotificationForPlace(notificationHour, notificationMin);
            }
        } else if (PlaceName.equals("Gym")) {
            if (AppPreferences.getGymHour(ViewMySpecialPlace.this) == 100) {
                int notificationHour = 8;
                int notificationMin = 0;
                setNotificationForPlace(notificationHour, notificationMin);
            }
        }
    }

    /**
     * Creates and starts loading the interstitial; onAdLoaded shows it once it arrives.
     */
    private void showFbFullAd() {
        interstitialAdOld = new InterstitialAd(this, getString(R.string.fb_inter));
        interstitialAdOld.setAdListener(this);
        interstitialAdOld.loadAd();
    }

    /**
     * Starts a load only when the interstitial exists and is not yet loaded. The onPubAdLoad
     * callback then shows it, so it depends on initPubAdInterstitial having run.
     */
    private void showPubInterstitial() {
        if (pubAdInterstitial != null && !pubAdInterstitial.isAdLoaded()) {
            Log.e("adload start", " ");
            pubAdInterstitial.loadPubAd();
        }
    }

    /**
     * Opens the place picker. The result returns to onActivityResult with the chosen place under
     * "places_result".
     */
    private void startPlacesActivity() {
        Intent intent = new Intent(this, PlacesMainActivity.class);
        intent.putExtra("places_title", "Pick Up Point");
        intent.putExtra("places_type", true);
        startActivityForResult(intent, PICK_UP_CODE);
    }


    /**
     * Stores the model's coordinates as the destination before starting the tracking screen, which
     * then reads the destination from preferences.
     */
    private void startTracking() {
        AppPreferences.saveDestinationLocation(mCurrentActivity, new LatLng(specialPlaceModel.latitude, specialPlaceModel.longitude));
        mStackManager.startMainTrackingScreen(false);
    }

    /**
     * Clears every overlay so the map shows exactly one marker. The Home layout is the default and
     * is also used for any unrecognised name.
     */
    public void addCircleAddMarker(double lat, double lon) {
        mMap.clear();

        View marker = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.home_marker, null);
        if (PlaceName.equals("Office")) {
            marker = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.office_marker, null);
        } else if (PlaceName.equals("Gym")) {
            marker = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gym_marker, null);
        }
        customMarker = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(lat, lon))
                .title((place_name.getText()).toString())
                .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, marker))));

    }

    /**
     * Does nothing until onMapReady has set mMap, so earlier calls only change the model.
     * Scrolling is disabled during the one-second zoom-14 animation.
     */
    public void animateCameraTo(double lat, double lon) {
        if (mMap != null) {
            CameraPosition cameraPosition = mMap.getCameraPosition();
            mMap.getUiSettings().setScrollGesturesEnabled(false);

            addCircleAddMarker(lat, lon);

            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(lat, lon), 14)), 1000,
                    new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            // Animation finished normally: restore scrolling, the only gesture
                            // turned off above.
                            mMap.getUiSettings().setScrollGesturesEnabled(true);
                        }

                        @Override
                        public void onCancel() {
                            // Re-enable all touch gestures when the animation is cancelled.
                            mMap.getUiSettings().setAllGesturesEnabled(true);
                        }
                    });
        }
    }

    /**
     * The picked place moves the marker and updates the model. It is stored only when the user
     * presses save. Without location permission and with nothing stored, neither onMapReady nor
     * setFields made a model, so one is made here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_UP_CODE && resultCode == RESULT_OK) {
            // A RESULT_OK result is assumed to carry data with a "places_result" extra.
            mPlace = data.getParcelableExtra("places_result");
            animateCameraTo(mPlace.latitude, mPlace.longitude);
            // The text field shows the picked address, while the marker title stays the place
            // name.
            setAddress(mPlace.address);
            mIsGeoPlace = true;
            if (specialPlaceModel == null) {
                specialPlaceModel = new SpecialPlaceModel();
            }
            specialPlaceModel.setLatitude(mPlace.latitude);
            specialPlaceModel.setLongitude(mPlace.longitude);
            specialPlaceModel.setName(PlaceName);
            specialPlaceModel.setAddress(mPlace.address);

        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shows the interstitial as soon as it finishes loading, so it appears over this screen
        // shortly after onCreate.
        if (interstitialAdOld != null || interstitialAdOld.isAdLoaded())
            interstitialAdOld.show();
    }

    /**
     * Starts the publisher interstitial load and closes the screen at once; the ad is shown from
     * the listener if it loads.
     */
    @Override
    public void onBackPressed() {
        showPubInterstitial();
        finish();
    }

    /**
     * Dispatches taps from the post-save buttons and the my-location button by view id; ids not
     * listed are ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.notificationBtn:
                // Activity.showDialog builds the dialog through
                // onCreateDialog only on first use and reuses it after that. The first picker
                // therefore opens at hour 0, minute 0.
                showDialog(TIME_DIALOG_ID);

                break;
            case R.id.navigate:
                startTracking();
                break;
            case R.id.deleteBtn:
                deleteAddress();
                break;
            case R.id.shareBtn:
                ShareAddressExtras();
                break;
            case R.id.myLocationFab:
                setLocationToMy();
                break;
        }
    }

    /**
     * Order matters: initPubAdInterstitial must run before any showPubInterstitial call, and
     * setPlaceNotificationForFirstTime needs PlaceName, which initViews sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_my_special_place);
        showFbFullAd();
        initPubAdInterstitial();
        initViews();
        setPlaceNotificationForFirstTime();

    }

    /**
     * Builds the time picker, in 12-hour mode, from the current hour and minute fields; any other
     * id gets null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case TIME_DIALOG_ID:
                return new TimePickerDialog(this, timePickerListener,
                        hour, minute, false);

        }
        return null;
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    /**
     * EventBus delivery of a PlacesResult posted elsewhere. It shows the result's name in the
     * address field and keeps it in mPlace, but does not touch the model or the marker.
     */
    @Subscribe
    public void onEvent(PlacesResult place) {
        mIsGetAddressCalled = false;
        try {
            Dialogs.INSTANCE.dismissDialog();
        } catch (Exception ignored) {
        }
        mPlace = place;
        setAddress(place.name);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * All setup below runs only when fine or coarse location permission is granted. Without it
     * there is no long-press handler and no initial camera move, and the model stays as setFields
     * left it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;


        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // The model is set by setFields or by the null branch below before any long press can
            // happen, because this listener only fires after onMapReady returns.
            mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {

                @Override
                public void onMapLongClick(LatLng point) {
                    mMap.clear();
                    // A long-pressed point has no looked-up address, so PlaceName is used as the
                    // address.
                    mPlace = new PlacesResult(point.latitude, point.longitude);
                    specialPlaceModel.setLatitude(point.latitude);
                    specialPlaceModel.setLongitude(point.longitude);
                    specialPlaceModel.setName(PlaceName);
                    specialPlaceModel.setAddress(PlaceName);
                    animateCameraTo(point.latitude, point.longitude);

                }
            });
            mMap.setMyLocationEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.getUiSettings().setCompassEnabled(false);
            // Nothing stored yet: centre on the last location from preferences. The post-save
            // options stay hidden until the user saves.
            if (specialPlaceModel == null) {
                specialPlaceModel = new SpecialPlaceModel();
                specialPlaceModel.setLatitude(AppPreferences.getLatitude(mCurrentActivity));
                specialPlaceModel.setLongitude(AppPreferences.getLongitude(mCurrentActivity));
                specialPlaceModel.setName(PlaceName);
                specialPlaceModel.setAddress(PlaceName);
                animateCameraTo(AppPreferences.getLatitude(ViewMySpecialPlace.this), AppPreferences.getLongitude(ViewMySpecialPlace.this));

            } else {
                // A stored place exists: show its options at once and centre on it.
                afterSavedOptions.setVisibility(View.VISIBLE);
                animateCameraTo(specialPlaceModel.getLatitude(), specialPlaceModel.getLongitude());
            }
        }
    }

    /**
     * Only changes the displayed text; the model's address is set separately by the callers that
     * update the model.
     */
    public void setAddress(String address) {
        address_et.setText(address);
    }

    /**
     * Pairs with the register call in initViews, so EventBus stops delivering to this activity
     * once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        mEventBus.unregister(this);
        super.onDestroy();
    }
}
