/*
 * Draws the stored location history of one tracked number on a Google Map. onCreate reads a list
 * index and a tracking mode from the intent, registers for EventBus events and asks for the map.
 * When the map is ready and a location permission is held, onMapReady takes the number at that
 * index from all stored locations, loads that number's locations, and drawPath draws them.
 * drawPath draws them as a blue polyline, moves the camera to the last point, puts a custom icon
 * on that point and plain markers on the earlier points. routePoints is the shared list behind all
 * of this; it is created in onMapReady and refilled in place by getPoints.
 */
package tools.photo.video.apps.findlossphone.screens;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tools.photo.video.apps.findlossphone.R;
import tools.photo.video.apps.findlossphone.databases.DatabaseHandler;
import tools.photo.video.apps.findlossphone.models.LocationDataModel;
import tools.photo.video.apps.findlossphone.prefrences.AppPreferences;
import tools.photo.video.apps.findlossphone.utils.Utils;

public class TrackMeScreen extends FragmentActivity implements OnMapReadyCallback {

    Button finishBtn;
    TextView numberTv;
    ImageView mapTypeBtn;
    FloatingActionButton myLocationFab;
    /**
     * Registered in init and unregistered in onDestroy, so onEvent receives posts only while the
     * screen exists.
     */
    private EventBus mEventBus = EventBus.getDefault();
    private GoogleMap mMap;
    /**
     * Marker on the newest point, set by addMarkers.
     */
    private Marker customMarker;
    TrackMeScreen mCurrentActivity;
    private DatabaseHandler databaseHandler;
    /**
     * Index into the full list from databaseHandler.getAllLocations(); it stays 0 when the intent
     * has no extras.
     */
    private int position = 0;
    /**
     * "kid", in any case, selects the kids marker layout and any other value selects the friends
     * layout; the value is also used as the marker titles.
     */
    private String trackingMode = "friend";
    /**
     * Set from the saved preference coordinates in onMapReady; onEvent refreshes it.
     */
    LatLng currentLocation;
    /**
     * Null until onMapReady, so getPoints, putMarkers and drawPath can run only after the map is
     * ready.
     */
    private List<LatLng> routePoints;

    /**
     * Renders an inflated layout to a bitmap for a marker icon. The context must be an Activity
     * because of the cast. The raw screen pixel sizes passed to measure have zero mode bits, so
     * MeasureSpec treats them as UNSPECIFIED and the view takes its natural wrap-content size. The
     * bitmap is then sized to that measured width and height.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels,
                displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Clears and refills routePoints, then returns that same list. Coordinates are stored as
     * strings and parsed: "12.5" and "77.1" give LatLng(12.5, 77.1), while a non-numeric string
     * throws NumberFormatException.
     */
    private List<LatLng> getPoints(ArrayList<LocationDataModel> locs) {
        routePoints.clear();
        for (int i = 0; i < locs.size(); i++) {
            routePoints.add(new LatLng(Double.parseDouble(locs.get(i).getLatitude()), Double.parseDouble(locs.get(i).getLongitude())));
        }
        return routePoints;
    }

    private void init() {
        mCurrentActivity = this;
        // Registration must happen before onEvent can receive "location-updated".
        mEventBus.register(mCurrentActivity);
        finishBtn = (Button) findViewById(R.id.finishBtn);
        numberTv = (TextView) findViewById(R.id.numberTv);
        mapTypeBtn = (ImageView) findViewById(R.id.mapTypeBtn);
        myLocationFab = (FloatingActionButton) findViewById(R.id.myLocationFab);

        myLocationFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Centres on the last coordinates saved in preferences at zoom 15.
                animateCameraTo(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity), 15);
            }
        });

        finishBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void putMarkers() {
        // Posts the work to the main thread, so markers are added after the current UI work
        // finishes.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mMap != null) {
                    // Stops before the last point, which gets only the custom icon from
                    // addMarkers. With 3 points, markers go on indices 0 and 1; with 1 point, none
                    // are added.
                    for (int i = 0; i < routePoints.size() - 1; i++) {
                        mMap.addMarker(new MarkerOptions().position(new LatLng(routePoints.get(i).latitude, routePoints.get(i).longitude))
                                .title(trackingMode));
                    }
                }
            }
        });
    }

    public void addMarkers(double latitude, double longitude) {
        View marker;
        LayoutInflater inflater;
        if (trackingMode.equalsIgnoreCase("kid")) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            marker = inflater.inflate(R.layout.kids_marker_layout, null);
        } else {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            marker = inflater.inflate(R.layout.friends_marker_layout, null);
        }
        // Requires mMap to be set; drawPath calls this only from onMapReady.
        customMarker = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .title(trackingMode + " current location")
                .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, marker))));
    }

    /**
     * Does nothing while mMap is null. Scroll gestures are turned off during the 1000 ms
     * animation: finishing turns scrolling back on, and cancelling turns all gestures on.
     */
    public void animateCameraTo(double latitude, double longitude, int zoomLevel) {
        if (mMap != null) {
            CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(latitude, longitude), zoomLevel);
            mMap.getUiSettings().setScrollGesturesEnabled(false);
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {

                    mMap.getUiSettings().setScrollGesturesEnabled(true);
                }

                @Override
                public void onCancel() {

                    mMap.getUiSettings().setAllGesturesEnabled(true);
                }
            });
        }

    }

    public void changeMapType(View view) {
        // Any stored value other than "NORMAL" switches to normal. For example, "SATELLITE"
        // becomes "NORMAL" and shows the inactive icon.
        if (AppPreferences.getMapType(mCurrentActivity).equals("NORMAL")) {
            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            AppPreferences.saveMapType(mCurrentActivity, "SATELLITE");
            mapTypeBtn.setImageResource(R.drawable.ic_satalite_map_active);
        } else {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            AppPreferences.saveMapType(mCurrentActivity, "NORMAL");
            mapTypeBtn.setImageResource(R.drawable.ic_satalite_map);

        }
    }

    public void drawPath(ArrayList<LocationDataModel> locList) {
        // Removes the previous polyline and markers before redrawing.
        mMap.clear();
        // The assignment keeps the same list object, because getPoints returns routePoints itself.
        routePoints = getPoints(locList);
        mMap.addPolyline(new PolylineOptions()
                .addAll(routePoints)
                .width(15)
                .color(Color.parseColor("#0086fe"))
                .geodesic(true)
        );
        // Needs at least one location: on an empty list, get(size - 1) throws. The newest point
        // sets the camera at zoom 14 and receives the custom marker.
        animateCameraTo(routePoints.get(routePoints.size() - 1).latitude, routePoints.get(routePoints.size() - 1).longitude, 14);
        addMarkers(routePoints.get(routePoints.size() - 1).latitude, routePoints.get(routePoints.size() - 1).longitude);
        putMarkers();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trackmescreen);
        databaseHandler = new DatabaseHandler(this);

        // Without extras, the defaults of 0 and "friend" are kept.
        if (getIntent().getExtras() != null) {
            position = getIntent().getExtras().getInt("position");
            trackingMode = getIntent().getExtras().getString("trackingMode");
        }
        init();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives asynchronously in onMapReady, where all the drawing starts.
        mapFragment.getMapAsync(this);
    }

    @Subscribe
    public void onEvent(String event) {
        // Only "location-updated" is handled. currentLocation is refreshed only once both it and
        // customMarker are set, and the marker itself is not moved.
        if (event.equalsIgnoreCase("location-updated")) {
            if (currentLocation != null && customMarker != null) {
                currentLocation = new LatLng(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));

            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Returns early, leaving the map empty, when neither fine nor coarse location is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        mMap.setMyLocationEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.setBuildingsEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.setMyLocationEnabled(true);
        currentLocation = new LatLng(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));
        routePoints = new ArrayList<>();
        ArrayList<LocationDataModel> allLocation = databaseHandler.getAllLocations();
        // position picks an entry from the full list, and that entry's number selects the
        // locations to draw; an index outside the list throws.
        ArrayList<LocationDataModel> locList = databaseHandler.getAllLocations(allLocation.get(position).getNumber());
        numberTv.setText(allLocation.get(position).getNumber());
        drawPath(locList);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so events are no longer delivered to the destroyed
        // activity.
        mEventBus.unregister(this);
        super.onDestroy();
    }
}
