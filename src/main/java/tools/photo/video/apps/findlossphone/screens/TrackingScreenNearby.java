/*
 * Shows a driving route on a map from the saved current position to a saved or newly picked
 * destination, with marker signs per step, a step list and spoken instructions. When the map is
 * ready, the screen either requests the route right away or first opens a place picker whose
 * result saves a new destination and requests the route. A background task downloads the
 * directions JSON. On the main thread it then draws the encoded overview polyline, parses the
 * first leg's steps into stepsOfRoutes, places a marker per step plus a destination marker, fills
 * the list and shows distance and duration. The step index ties the list, the markers and the
 * spoken text together, so all three must be built from the same stepsOfRoutes contents.
 */
package tools.photo.video.apps.findlossphone.screens;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.photo.video.apps.findlossphone.R;
import tools.photo.video.apps.findlossphone.models.PlacesResult;
import tools.photo.video.apps.findlossphone.models.StepsOfRoute;
import tools.photo.video.apps.findlossphone.prefrences.AppPreferences;
import tools.photo.video.apps.findlossphone.screens.adapters.StepsAdapter;
import tools.photo.video.apps.findlossphone.utils.ActivityStackManager;
import tools.photo.video.apps.findlossphone.utils.Constants;
import tools.photo.video.apps.findlossphone.utils.Dialogs;
import tools.photo.video.apps.findlossphone.utils.DownloadURL;
import tools.photo.video.apps.findlossphone.utils.Utils;

public class TrackingScreenNearby extends FragmentActivity implements TextToSpeech.OnInitListener, OnMapReadyCallback {

    /**
     * Request code for the place picker; onActivityResult reacts only to results carrying this
     * code with RESULT_OK.
     */
    private static int SET_DIRCTION = 201;
    LatLng currentLocation;
    Button finishBtn;
    TextView distance_step;
    TextView instruction;
    ImageView sign;
    TextView distanceTv, ETAtv;
    private GoogleMap mMap;
    TrackingScreenNearby mCurrentActivity;
    public StepsAdapter stepsAdapter;
    public ArrayList<StepsOfRoute> stepsOfRoutes;
    private String placeName;
    private TextToSpeech textToSpeech;
    FloatingActionButton myLocationFab, Directionfab;
    RelativeLayout stepsLay;
    private int InstructionPoint = 0;
    public ListView stepListLv;
    ImageView stepsBtn;
    private boolean firstLoad = false;
    private List<LatLng> routePoints;
    LatLng startLocation;
    LatLng destLocation;

    //Flag Var
    boolean firstTimeDone = false;
    private boolean isDestination = false;
    private boolean isSatMap = false;


    /**
     * Holds whichever marker was added last, whether a step sign or the destination marker;
     * onEvent only checks that it is non-null.
     */
    private Marker customMarker;
    private PlacesResult mPlace;
    private EventBus mEventBus = EventBus.getDefault();
    private final Handler mHandler = new Handler();
    private String mpreLocBearing = "0";

    /**
     * Returns the index of the step whose end point is closest to the saved current position. It
     * needs a non-empty stepsOfRoutes, because it reads element 0 before the loop, and get(0) on
     * an empty list throws IndexOutOfBoundsException.
     */
    private int NearestPointOfRouteDistance() {
        int nearestPointIndex = 0;
        float tempNearestDisatnce = Utils.calculateDistance(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity), stepsOfRoutes.get(0).getEnd_lat(), stepsOfRoutes.get(0).getEnd_lng());

        // The loop starts again at 0, and the strict less-than test keeps the earliest index on
        // ties, so equal distances never move the result to a later step.
        for (int i = 0; i < stepsOfRoutes.size(); i++) {
            float distance = Utils.calculateDistance(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity), stepsOfRoutes.get(i).getEnd_lat(), stepsOfRoutes.get(i).getEnd_lng());
            if (distance < tempNearestDisatnce) {
                tempNearestDisatnce = distance;
                nearestPointIndex = i;
            }
        }
        return nearestPointIndex;
    }

    private int chunk;

    /**
     * Turns an inflated layout into a bitmap for a marker icon by measuring and laying it out
     * against the screen size, then drawing it onto a canvas. The context must be an Activity
     * because the window manager is read through a cast.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        // The bitmap takes the view's measured size, not the screen size, so the icon is only as
        // large as the layout's wrap-content result.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Decodes an encoded polyline string into points. Each coordinate is a variable-length group
     * of 5-bit chunks, stored as a difference from the previous point, so lat and lng accumulate
     * across the whole loop.
     */
    private List<LatLng> decodePoly(String encoded) {

        List<LatLng> poly = new ArrayList<LatLng>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // Each character minus 63 gives a 6-bit value. The low 5 bits are data, and bit
                // 0x20 set means another chunk follows, for example 0x25 continues while 0x05 ends
                // the value.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // Undoes the sign folding: an odd result is negative. A result of 3 gives ~(1) = -2,
            // and a result of 4 gives 2.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                chunk = encoded.charAt(index++) - 63;
                result |= (chunk & 0x1f) << shift;
                shift += 5;
            } while (chunk >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // The accumulated integers are degrees times 100000, so a running lat of 3845000
            // becomes 38.45.
            LatLng p = new LatLng(lat / 1E5,
                    lng / 1E5);
            poly.add(p);
        }

        return poly;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_navigation);
        // init must run first, because onMapReady reads mCurrentActivity, isDestination and the
        // views it sets up.
        init();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Receives string events from the default EventBus. On "location-updated" it refreshes
     * currentLocation from preferences, but only once both currentLocation and a marker already
     * exist. It does not move any marker or the camera.
     */
    @Subscribe
    public void onEvent(final String s) {
        if (s.equalsIgnoreCase("location-updated")) {
            if (currentLocation != null && customMarker != null) {
                currentLocation = new LatLng((AppPreferences.getLatitude(mCurrentActivity)), AppPreferences.getLongitude(mCurrentActivity));
            }
        }
    }

    /**
     * Callback for the TextToSpeech created in init. It selects US English and only logs a missing
     * language or a failed start, so speakOut may then produce no sound.
     */
    @Override
    public void onInit(int i) {
        if (i == TextToSpeech.SUCCESS) {
            int result = textToSpeech.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            }
        } else {
            Log.e("TTS", "Initilization Failed!");
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Either fine or coarse permission is enough. Without both, nothing below runs, so neither
        // a route nor the place picker starts from this callback.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.setBuildingsEnabled(true);
            mMap.getUiSettings().setCompassEnabled(true);
            // The first call disables the location layer and this call turns it on again, so the
            // blue dot is shown while the default my-location button stays hidden.
            mMap.setMyLocationEnabled(true);//This draws location on map
            currentLocation = new LatLng((AppPreferences.getLatitude(mCurrentActivity)), AppPreferences.getLongitude(mCurrentActivity));
            // When the screen was opened with isDestination=true, the place search opens and no
            // route is requested until a new destination arrives through onActivityResult.
            if (!isDestination) {
                DrawCompleteRoute();
            } else {
                startActivityForResult(new Intent(this, PlacesMainActivity.class), SET_DIRCTION);
            }
        }
    }


    /**
     * Adds a marker at the given point using the tracking_marker layout rendered to a bitmap. It
     * also replaces customMarker.
     */
    public void addMemberMarkers(double latitude, double longitude) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View markerView = inflater.inflate(R.layout.tracking_marker, null);
        customMarker = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, markerView))));
    }

    /**
     * Places the destination marker at the given point, then fills the destination text.
     * getAddress uses the destLocation field rather than the parameters, so destLocation must be
     * set first, as DrawCompleteRoute does.
     */
    public void DestinationMarkers(double latitude, double longitude, String name) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View markerView = inflater.inflate(R.layout.destination_marker, null);
        customMarker = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .title(name)
                .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, markerView))));
        getAddress(destLocation.latitude, destLocation.longitude);
    }

    /**
     * Adds one step marker whose sign image depends on the instruction text. The tag stores the
     * step's index in stepsOfRoutes, so tapping the marker can speak that step.
     */
    public void addTrafficMarkers(double latitude, double longitude, String name, int tag) {
        View markerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.trafic_sign_marker, null);
        ImageView traficImage = (ImageView) markerView.findViewById(R.id.imageV);
        // The match is case-sensitive. "Turn right onto A" gets the right sign, while "Slight
        // right" or any other text falls through to the straight sign.
        if (name.contains("Turn right")) {
            traficImage.setImageResource(R.mipmap.right_board);
        } else if (name.contains("Turn left")) {
            traficImage.setImageResource(R.mipmap.left_board);
        } else {
            traficImage.setImageResource(R.mipmap.stright_board);
        }
        customMarker = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .title(name)
                .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, markerView))));
        customMarker.setTag(tag);
        // The map holds one marker click listener, so every call replaces the previous one. The
        // last listener serves all markers, reading each marker's own tag. Untagged markers, such
        // as the destination, speak "Destination Point".
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker.getTag() != null) {
                    speakOut(stepsOfRoutes.get((Integer) marker.getTag()).getInstruction());
                } else {
                    speakOut("Destination Point");
                }
                // Returning false keeps the map's default click handling, so the title window
                // still opens and the camera still centres on the marker.
                return false;
            }
        });
    }


    /**
     * Animates to the point over 1000 ms at the given zoom. Only the zoom argument and target
     * reach the animation; the tilted position built above is not passed to animateCamera.
     */
    public void animateCameraTo(final double latitude, final double longitude, int zoom) {
        if (mMap != null) {
            CameraPosition currentCameraPosition = mMap.getCameraPosition();
            CameraPosition cameraPosition
                    = new CameraPosition.Builder()
                    .target(new LatLng(latitude, longitude))
                    .tilt(85)
                    .zoom(18)
                    .build();
            // Scrolling is blocked during the animation so a drag cannot cancel it. Finishing
            // restores scrolling only, while cancelling re-enables every gesture.
            mMap.getUiSettings().setScrollGesturesEnabled(false);
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(latitude, longitude), zoom)), 1000, new GoogleMap.CancelableCallback() {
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


    /**
     * Runs when the finish button is pressed. If the rate prompt is still allowed it shows a
     * three-button dialog; otherwise the screen closes right away.
     */
    public void areYouSatisfied() {
        if (AppPreferences.isShowRateUs(mCurrentActivity)) {
            // One listener serves all three buttons and branches on which. The neutral button is
            // the "Never Show this" choice.
            showDialogRateUs(getString(R.string.rateusDesciption), getString(R.string.ratethisapp), getString(R.string.rate), getString(R.string.no), "Never Show this", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // Rating saves both preference flags and opens the rating flow but does
                        // not finish this screen. The No button finishes without saving anything,
                        // so the prompt appears again next time.
                        case DialogInterface.BUTTON_POSITIVE: {
                            dialog.dismiss();
                            AppPreferences.saveNeverShowRateUs(mCurrentActivity, false);
                            AppPreferences.saveNeverShowRateUsLayout(mCurrentActivity);
                            ActivityStackManager.rateUs(TrackingScreenNearby.this);
                            break;
                        }
                        case DialogInterface.BUTTON_NEGATIVE: {
                            dialog.dismiss();
                            finish();
                            break;
                        }
                        case DialogInterface.BUTTON_NEUTRAL: {
                            dialog.dismiss();
                            AppPreferences.saveNeverShowRateUs(mCurrentActivity, false);
                            finish();
                            break;
                        }
                    }
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Each press switches between normal and satellite tiles. isSatMap tracks which one is shown,
     * starting at normal.
     */
    public void chageMapeSetting() {
        if (isSatMap) {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            isSatMap = false;
        } else {
            isSatMap = true;
            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }
    }


    /**
     * Draws only the overview polyline of the first route, even though the URL asks for
     * alternatives. It keeps the decoded points in routePoints. Any JSON error is swallowed here;
     * onPostExecute parses the same text again and reports the failure there.
     */
    public void drawPath(String result) {
        try {
            JSONObject json = new JSONObject(result);
            JSONArray routeArray = json.getJSONArray("routes");
            // An empty routes array makes getJSONObject(0) throw JSONException, so nothing is
            // drawn.
            JSONObject routes = routeArray.getJSONObject(0);
            JSONObject overviewPolylines = routes.getJSONObject("overview_polyline");
            String encodedString = overviewPolylines.getString("points");
            routePoints = decodePoly(encodedString);
            mMap.addPolyline(new PolylineOptions()
                    .addAll(routePoints)
                    .width(20)
                    .color(Color.parseColor("#0671c2"))
                    .geodesic(true)
            );
        } catch (JSONException e) {
        }
    }

    /**
     * Reverse-geocodes one address for the point and writes up to three of its address lines into
     * the destination view. The first line precedes the place name when a name is known. With no
     * result the view is cleared, and an IOException is only shown as a toast.
     */
    public void getAddress(double latitude, double longitude) {
        try {
            Geocoder gcd = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = gcd.getFromLocation(latitude, longitude, 1);
            boolean hasAddress = addresses != null && addresses.size() > 0;
            String address = hasAddress ? addresses.get(0).getAddressLine(0) : null;
            //If Location has an address then show it in the destination view
            if (hasAddress) {
                String locality = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getAddressLine(1);
                String country = addresses.get(0).getAddressLine(2);
                // substringBefore keeps the name part before the first colon, so "Cafe:Main St"
                // shows "Cafe". A name without a colon is used whole.
                if (placeName.length() > 0) {
                    ((TextView) findViewById(R.id.destination)).setText(StringUtils.substringBefore(placeName, ":") + "\n" + locality + ", " + city + ", " + country);
                } else {
                    ((TextView) findViewById(R.id.destination)).setText(locality + ", " + city + ", " + country);
                }
            } else {
                ((TextView) findViewById(R.id.destination)).setText("");
            }
            Log.v("IGA", "Address" + address);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the launch extras, creates the step list and the speech engine, registers for events
     * and wires the four buttons. Without any extras, the screen behaves as a plain route screen
     * with an empty place name.
     */
    private void init() {
        isDestination = getIntent().getExtras() != null ? getIntent().getExtras().getBoolean("isDestination") : false;
        placeName = getIntent().getExtras() != null ? getIntent().getExtras().getString("placeName") : "";
        stepsOfRoutes = new ArrayList<>();
        mCurrentActivity = TrackingScreenNearby.this;
        // Engine setup finishes asynchronously in onInit, so speech requested before that callback
        // may be lost.
        textToSpeech = new TextToSpeech(TrackingScreenNearby.this, TrackingScreenNearby.this);
        // Registration is paired with unregister in onDestroy; registering the same object twice
        // makes EventBus throw.
        mEventBus.register(mCurrentActivity);
        ETAtv = (TextView) findViewById(R.id.ETAtv);
        finishBtn = (Button) findViewById(R.id.finishBtn);
        distanceTv = (TextView) findViewById(R.id.distanceTv);
        stepListLv = (ListView) findViewById(R.id.stepsLv);
        stepsLay = (RelativeLayout) findViewById(R.id.stepsLay);
        stepsBtn = (ImageView) findViewById(R.id.stepsBtn);
        myLocationFab = (FloatingActionButton) findViewById(R.id.myLocationFab);
        Directionfab = (FloatingActionButton) findViewById(R.id.Directionfab);
        stepsBtn.setImageResource(R.drawable.ic_steps_down);
        myLocationFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.IncrementClick(mCurrentActivity);
                animateCameraTo(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity), 18);
            }
        });
        Directionfab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chageMapeSetting();
            }
        });
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areYouSatisfied();
            }
        });
        stepsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stepsLay.getVisibility() == View.VISIBLE) {
                    stepsLay.setVisibility(View.GONE);
                    stepsBtn.setImageResource(R.drawable.ic_steps_down);
                } else {
                    stepsBtn.setImageResource(R.drawable.ic_steps_up);
                    stepsLay.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Builds the directions request by appending the origin after "origin=" at the end. For
     * example, (1.5, 2.0, 3.0, 4.25) gives
     * "...directions/json?origin=1.5,2.0&destination=3.0,4.25&sensor=false&mode=driving&alternatives=true&key=...".
     */
    public String makeURL(double sourcelat, double sourcelog, double destlat, double destlog) {
        String urlString = Double.toString(sourcelat);//sorurce lat
        urlString += ",";
        urlString += Double.toString(sourcelog);//source long
        urlString += "&destination=";
        urlString += Double.toString(destlat);//dest lat
        urlString += ",";
        urlString += Double.toString(destlog);//dest long
        urlString += "&sensor=false&mode=driving&alternatives=true";
        urlString += "&key=" + getResources().getString(R.string.directionApiKey);

        return Constants.mapsApiUrl() + "directions/json?origin=" + urlString;
    }

    /**
     * Binds the step list to a new adapter each time it is called and does nothing for an empty
     * list. A tap hides the panel, speaks the step and moves the camera to that step's start.
     */
    public void setInstruction() {
        if (stepsOfRoutes != null && stepsOfRoutes.size() != 0) {
            stepsAdapter = new StepsAdapter(TrackingScreenNearby.this, stepsOfRoutes);
            stepListLv.setAdapter(stepsAdapter);
            //If ListView Clicked Then show step on Map
            stepListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AppPreferences.IncrementClick(mCurrentActivity);
                    stepsLay.setVisibility(View.GONE);
                    stepsBtn.setImageResource(R.drawable.ic_steps_down);//arrow down
                    speakOut(stepsOfRoutes.get(position).getInstruction());
                    animateCameraTo(stepsOfRoutes.get(position).getStart_lat(), stepsOfRoutes.get(position).getStart_lng(), 18);
                }
            });
        }

    }

    /**
     * Appends each step of the first leg to stepsOfRoutes, so the list must be empty beforehand or
     * old steps stay in front. It then builds the markers and the list from the combined contents.
     */
    private void saveAllSteps(JSONArray jsonArray) {
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                StepsOfRoute stepsOfRoute = new StepsOfRoute();
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    JSONObject distanceObject = jsonObject.getJSONObject("distance");
                    JSONObject startLocation = jsonObject.getJSONObject("start_location");
                    JSONObject endLocation = jsonObject.getJSONObject("end_location");

                    stepsOfRoute.setDistance(distanceObject.getString("text"));
                    stepsOfRoute.setStart_lat(startLocation.getDouble("lat"));
                    stepsOfRoute.setStart_lng(startLocation.getDouble("lng"));
                    stepsOfRoute.setEnd_lat(endLocation.getDouble("lat"));
                    stepsOfRoute.setEnd_lng(endLocation.getDouble("lng"));
                    // Tags are stripped with a non-greedy pattern, and every "Rd" becomes " Road".
                    // For example, "Turn <b>left</b> onto Main Rd" becomes "Turn left onto Main
                    // Road", with two spaces.
                    stepsOfRoute.setInstruction(jsonObject.getString("html_instructions").replaceAll("<.*?>", "").replace("Rd", " Road"));

                    stepsOfRoutes.add(stepsOfRoute);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // These run even for a null array, which still adds the destination marker and keeps any
        // earlier list.
        putMarkersOnSteps();
        setInstruction();
    }

    /**
     * Gives each step a sign marker at its start point, tagged with its list index, then adds the
     * untagged destination marker last. That marker leaves customMarker pointing at the
     * destination.
     */
    public void putMarkersOnSteps() {
        for (int i = 0; i < stepsOfRoutes.size(); i++) {
            addTrafficMarkers(stepsOfRoutes.get(i).getStart_lat(), stepsOfRoutes.get(i).getStart_lng(), stepsOfRoutes.get(i).getInstruction(), i);
        }
        DestinationMarkers(destLocation.latitude, destLocation.longitude, "Destination");
    }

    /**
     * Downloads the directions text off the main thread. It shows the loading indicator before the
     * download and hides it after, then hands the text to the drawing and parsing steps on the
     * main thread.
     */
    private class connectAsyncTask extends AsyncTask<Void, Void, String> {
        private String url;

        connectAsyncTask(String urlPass) {
            url = urlPass;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            String json = null;
            try {
                // On an IOException the result stays null, and onPostExecute then only hides the
                // indicator.
                json = new DownloadURL().readUrl(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
            // Everything below, including the final camera move, needs a downloaded body, so a
            // failed download leaves the map unchanged.
            if (result != null) {
                // drawPath parses the same text on its own. A route line can therefore appear even
                // when the step parsing below fails.
                drawPath(result);
                try {
                    //Tranform the string into a json object
                    final JSONObject json = new JSONObject(result);
                    JSONArray routeArray = json.getJSONArray("routes");
                    JSONObject routes = routeArray.getJSONObject(0);
                    JSONObject legsObject = routes.getJSONArray("legs").getJSONObject(0);


                    //Save All Steps
                    saveAllSteps(legsObject.getJSONArray("steps"));

                    //Distance
                    JSONObject distanceObject = legsObject.getJSONObject("distance");
                    JSONObject durationObject = legsObject.getJSONObject("duration");

                    String durationAsText = durationObject.getString("text");
                    Log.i("Distance", distanceObject.toString());

                    String distanceAsKMEsString = distanceObject.getString("text");
                    // Keeps only digits and dots before parsing, so "12.3 km" gives 12.3 and
                    // "1,204 km" gives 1204.
                    Double Kms = Double.parseDouble(distanceAsKMEsString.replaceAll("[^\\.0123456789]", ""));

                    distanceTv.setText(distanceObject.getString("text"));
                    ETAtv.setText(durationObject.getString("text"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The toast shows for any JSON problem, including an empty routes array or a
                    // missing legs, distance or duration field.
                    Dialogs.INSTANCE.showToast(TrackingScreenNearby.this, "Unable to draw route check internet");
                }
                // The camera still moves to the route start after a JSON failure, because this
                // line sits outside the try block.
                animateCameraTo(startLocation.latitude, startLocation.longitude, 18);
            }
        }
    }

    /**
     * Takes the current and destination coordinates from preferences, not from currentLocation,
     * and starts one download task. Drawing happens later in that task's onPostExecute.
     */
    public void DrawCompleteRoute() {
        startLocation = new LatLng((AppPreferences.getLatitude(mCurrentActivity)), AppPreferences.getLongitude(mCurrentActivity));
        destLocation = new LatLng((AppPreferences.getDestLatitude(mCurrentActivity)), AppPreferences.getDestLongitude(mCurrentActivity));
        //GET SOURCE LOCATION LATITUDE AND LONGITUDE//
        if (startLocation == null || destLocation == null) {
            Dialogs.INSTANCE.showToast(TrackingScreenNearby.this, "GPS off");
            return;
        }
        // Each call starts a new task. Repeated calls without clearing can append steps from
        // several responses to the same list.
        connectAsyncTask routeTask = new connectAsyncTask(makeURL(startLocation.latitude, startLocation.longitude, destLocation.latitude, destLocation.longitude));
        routeTask.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SET_DIRCTION && resultCode == Activity.RESULT_OK) {
            mMap.clear();
            // Both lists are cleared only when routePoints exists, which happens once drawPath has
            // run, so saveAllSteps starts again from an empty step list.
            if (routePoints != null && stepsOfRoutes != null) {
                routePoints.clear();
                stepsOfRoutes.clear();
            }
            firstTimeDone = false;
            mPlace = data.getParcelableExtra("places_result");
            AppPreferences.saveDestinationLocation(mCurrentActivity, new LatLng(mPlace.latitude, mPlace.longitude));
            DrawCompleteRoute();
            // Setting the name after starting the task is still in time, because getAddress runs
            // in onPostExecute on the main thread, after this method returns.
            placeName = mPlace.name;
        }
    }

    private void speakOut(String text) {
        // QUEUE_FLUSH drops anything still being spoken, so a new tap cuts off the previous
        // instruction.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Builds a dialog that cannot be dismissed by back or outside taps, so one of the three
     * buttons must be chosen. All buttons share the same listener.
     */
    private void showDialogRateUs(String message, String title, String Positive, String Negative, String Neutral, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(title);
        builder1.setCancelable(false);
        builder1.setMessage(message);
        builder1.setPositiveButton(Positive, onClickListener);
        builder1.setNegativeButton(Negative, onClickListener);
        builder1.setNeutralButton(Neutral, onClickListener);
        builder1.create().show();
    }

    public void rateus(View view) {
        ActivityStackManager.rateUs(TrackingScreenNearby.this);
    }

    @Override
    protected void onDestroy() {
        mEventBus.unregister(this);
        textToSpeech.shutdown();
        super.onDestroy();
    }


}
