/*
 * Shows one place on a Google map under a custom marker and lets the user name it, save it, share
 * it as a map link, navigate to it or pick another place. The current point lives in mPlace, which
 * is set when the map becomes ready, on a long press, from the place picker's result, from an
 * EventBus PlacesResult event or from the my-location button. myPlace holds a place read from
 * AppPreferences when the activity is started with extras. Save, share and navigate prefer mPlace
 * and fall back to myPlace. initviews registers with the event bus and onDestroy unregisters.
 */
package tools.photo.video.apps.findlossphone.screens;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import tools.photo.video.apps.findlossphone.models.Place;
import tools.photo.video.apps.findlossphone.models.PlacesResult;
import tools.photo.video.apps.findlossphone.prefrences.AppPreferences;
import tools.photo.video.apps.findlossphone.utils.ActivityStackManager;
import tools.photo.video.apps.findlossphone.utils.Dialogs;
import tools.photo.video.apps.findlossphone.utils.MyEditText;

/**
 * Implements OnMapReadyCallback so initviews can pass this activity to getMapAsync, and onMapReady
 * then receives the map.
 */
public class ViewMyPlace extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs, which is why animateCameraTo checks it before drawing.
     */
    private GoogleMap mMap;
    private Marker customMarker;
    private Button savePlace;
    private TextView address_et;
    private boolean mIsGeoPlace;
    private LatLng latLng;
    private ViewMyPlace mCurrentActivity;
    /**
     * The point that saving, sharing and navigation act on. It stays null until one of the setters
     * runs, and it is replaced whole each time.
     */
    private PlacesResult mPlace;
    private boolean mIsGetAddressCalled;
    private ActivityStackManager mStackManager;
    private String shareText = "";
    private TextView place_name;

    private EventBus mEventBus = EventBus.getDefault();
    /**
     * Request code that onActivityResult matches to recognise the place picker's answer.
     */
    private static int PICK_UP_CODE = 201;
    /**
     * Filled only when the launching intent carries extras. It is read from preferences, not from
     * the extras themselves.
     */
    private Place myPlace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_my_place);
        initviews();
    }

    private void ShareAddressExtras() {
        // Without location permission onMapReady sets no point, so the viewed place is shared.
        if (mPlace == null) {
            // The built result is kept in mPlace, so later saves and navigation use it instead of
            // myPlace.
            mPlace = new PlacesResult(myPlace.geometry.location.lat, myPlace.geometry.location.lng);
            mPlace.name = myPlace.name;
        }
        shareText = mPlace.name + ":\n https://maps.google.com/maps?daddr=";
        shareText += String.valueOf(mPlace.latitude);
        shareText += ",";
        shareText += String.valueOf(mPlace.longitude);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.setType("text/plain");
        Dialogs.INSTANCE.dismissDialog();
        startActivity(sendIntent);
    }

    private LinearLayout afterSavedOptions;
    public String PlaceName;
    TextView MarkerText;

    /**
     * The context must be an Activity because of the cast below. The view is measured with the
     * screen's pixel sizes, laid out over the whole screen and drawn into a bitmap of its measured
     * size.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        // ARGB_8888 keeps transparent areas of the marker layout transparent on the map.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Saves under the typed name, confirms with a toast and reveals the options that apply to a
     * saved place.
     */
    private void handelAfterAd() {
        SavePlaceLocally();
        Dialogs.INSTANCE.showToast(mCurrentActivity, getString(R.string.addressSaved));
        afterSavedOptions.setVisibility(View.VISIBLE);
    }

    private void initviews() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        mEventBus.register(this);
        mCurrentActivity = this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);

        afterSavedOptions = (LinearLayout) findViewById(R.id.afterSavedOptions);

        address_et = (TextView) findViewById(R.id.address);
        place_name = (MyEditText) findViewById(R.id.place_name);

        savePlace = (Button) findViewById(R.id.savePlace);
        savePlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A place is not saved without a name.
                if (place_name.getText().length() == 0) {
                    Dialogs.INSTANCE.showInfo(mCurrentActivity, v, getString(R.string.enterplace_name));
                } else {
                    // At least one location source must exist, because SavePlaceLocally reads
                    // mPlace or else myPlace.
                    if (myPlace != null || mPlace != null) {
                        handelAfterAd();
                    } else {
                        Dialogs.INSTANCE.showInfo(mCurrentActivity, v, getString(R.string.searchplace_name));
                    }
                }
            }
        });

        address_et = (TextView) findViewById(R.id.address);
        // Tapping the address field opens the place picker.
        address_et.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick ( View v){
                startPlacesActivity();
            }
        });

        // Opening from a saved place fills the name and shows the saved-place options at once,
        // without another save.
        if (getIntent().getExtras() != null) {
            myPlace = AppPreferences.getPlaceToView (this);
            place_name.setText(myPlace.name);
            afterSavedOptions.setVisibility(View.VISIBLE);
        }


    }
    /**
     * Uses the last coordinates stored in AppPreferences, not a fresh location fix.
     */
    private void setLocationToMy() {
        mPlace = new PlacesResult(
                AppPreferences.getLatitude(this),
                AppPreferences.getLongitude(this));
        address_et.setText(R.string.my_location);
        animateCameraTo(AppPreferences.getLatitude(this), AppPreferences.getLongitude(this));
    }

    private void startPlacesActivity() {
        Intent intent = new Intent(this, PlacesMainActivity.class);
        intent.putExtra("places_title", "Pick Up Point");
        intent.putExtra("places_type", true);
        // The picker's answer arrives in onActivityResult under PICK_UP_CODE.
        startActivityForResult(intent, PICK_UP_CODE);
    }
    private void startTracking() {
        LatLng destinationLatLng;
        // A picked or long-pressed point takes priority over the place being viewed.
        if (mPlace != null) {
            destinationLatLng = new LatLng(mPlace.latitude, mPlace.longitude);
        }else{
            destinationLatLng = new LatLng((myPlace.geometry.location.lat), (myPlace.geometry.location.lng));
        }
        // The destination is stored in preferences before the tracking screen opens, so that
        // screen can read it.
        AppPreferences.saveDestinationLocation(mCurrentActivity, destinationLatLng);
        mStackManager.startMainTrackingScreen(false);
    }

    /**
     * Builds a Place from the name field and the coordinates of mPlace, or of myPlace when mPlace
     * is null. The save button only calls it when one of the two is set.
     */
    public void SavePlaceLocally() {
         if (mPlace != null){
            Place place = new Place();
            place.geometry = new Place.Geometry();
            place.geometry.location = new Place.Location();
            place.name = place_name.getText().toString();
            LatLng latLng = new LatLng (mPlace.latitude, mPlace.longitude);
           place.geometry.location.lat = latLng.latitude;
            place.geometry.location.lng = latLng.longitude;
            AppPreferences.setMySavedPlaces(this, place);
        }else{
            Place place = new Place();
            place.geometry = new Place.Geometry();
            place.geometry.location = new Place.Location();
            place.name = place_name.getText().toString();
            latLng = new LatLng (myPlace.geometry.location.lat, myPlace.geometry.location.lng);
            place.geometry.location.lat = latLng.latitude;
            place.geometry.location.lng = latLng.longitude;
            AppPreferences.setMySavedPlaces(this, place);
        }
    }

    public void addCircleAddMarker(double lat, double lng) {
        // Clearing first keeps at most one marker on the map.
        mMap.clear();

        customMarker = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(lat, lng))
                .title(place_name.getText().toString())
                .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.map_marker_layout, null)))));
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Without either location permission no point is set, no marker is drawn and no long-press
        // listener is attached.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.getUiSettings().setCompassEnabled(false);
            // With no viewed place the map starts at the stored own location. Otherwise it starts
            // at the viewed place and copies its name.
            if (myPlace == null){
                mPlace = new PlacesResult(
                        AppPreferences.getLatitude(this),
                        AppPreferences.getLongitude(this));
                address_et.setText(R.string.my_location);
            }else{
                mPlace = new PlacesResult(
                        myPlace.geometry.location.lat,
                        myPlace.geometry.location.lng);
                mPlace.name = myPlace.name;
            }
            // A long press replaces the current point with the pressed spot, which has no name,
            // and moves the marker and camera there.
            mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {
                    mMap.clear();
                    mPlace = new PlacesResult(latLng.latitude, latLng.longitude);
                    animateCameraTo(latLng.latitude, latLng.longitude);
                }
            });
            // First camera move and marker for the chosen start point.
            animateCameraTo(mPlace.latitude, mPlace.longitude);
        }
    }
    public void animateCameraTo(double lat, double lng) {
        if (mMap != null) {
            // Scrolling is blocked while the one-second animation to zoom 16 runs. It is turned
            // back on when the animation finishes, and all gestures are turned on if it is
            // cancelled, so the map is not left locked.
            mMap.getUiSettings().setScrollGesturesEnabled(false);
            addCircleAddMarker(lat, lng);
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(lat, lng), 16)), 1000, new GoogleMap.CancelableCallback() {
                @Override
                public void onCancel() {
                    mMap.getUiSettings().setAllGesturesEnabled(true);
                }

                @Override
                public void onFinish() {
                    mMap.getUiSettings().setScrollGesturesEnabled(true);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests and cancelled picks.
        if (requestCode == PICK_UP_CODE && resultCode == RESULT_OK) {
            mPlace = data.getParcelableExtra("places_result");
            animateCameraTo(mPlace.latitude, mPlace.longitude);
            AppPreferences.savePlaceToView(mCurrentActivity, myPlace);
            // Shows the picked place's name and address on two lines.
            setAddress(mPlace.name + "\n" + mPlace.address);
            mIsGeoPlace = true;
        }
    }

    /**
     * Dispatches the share, navigate and my-location buttons by view id. Other ids are ignored.
     */
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.shareBtn:
                ShareAddressExtras();
                break;
            case R.id.navigate:
                startTracking();
                break;
            case R.id.myLocationFab:
                setLocationToMy();
                break;
        }
    }

    /**
     * Called through EventBus with a PlacesResult. It makes that result the current point and
     * shows its name, but does not move the camera.
     */
    @Subscribe
    public void onEvent(PlacesResult result) {
        mIsGetAddressCalled = false;
        // Failures while dismissing the dialog are swallowed so that the result is still applied.
        try {
            Dialogs.INSTANCE.dismissDialog();
        } catch (Exception e) {
        }
        mPlace = result;
        setAddress(result.name);
    }

    public void setAddress(String address) {
        address_et.setText(address);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the bus from delivering events to a destroyed activity.
        mEventBus.unregister(this);
        super.onDestroy();
    }
    boolean placenameexist = false;
    private String personalPlaces = "";

}
