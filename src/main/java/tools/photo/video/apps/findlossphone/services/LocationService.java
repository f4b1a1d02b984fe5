package tools.photo.video.apps.findlossphone.services;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import org.greenrobot.eventbus.EventBus;

import tools.photo.video.apps.findlossphone.prefrences.AppPreferences;
import tools.photo.video.apps.findlossphone.receivers.SmsReceiver;

/**
 * Started service that keeps fused location updates running while the client is connected. Each
 * fix is saved to preferences and then "location-updated" is posted on the default EventBus.
 */
public class LocationService extends Service {

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;

    /**
     * Intervals are in milliseconds (20000 = 20 s wanted, 10000 = 10 s at most often).
     * Displacement is in metres, so moves under 20 m bring no update.
     */
    private static int UPDATE_INTERVAL = 20000; //interval to get current location
    private static int FATEST_INTERVAL = 10000; //fastest rate at which location updates are accepted
    private static int DISPLACEMENT = 20;       //distance away a new location will be updated from old one

    private LocationManager mLocationManager;
    private LocationUpdatesListener mLocationUpdatesListener;

    private EventBus mEventBus = EventBus.getDefault();

    public static final Handler hand = new Handler();
    public static final Handler hand2 = new Handler();
    public static Runnable run;
    public static Runnable run2;
    public static boolean sendSMS = true;
    public static int interval = 30;
    public static int interval2 = 30;
    public static Context mContext;

    //  handle location updates
    private void handleLocationUpdate(Location location) {

        // The fix is saved before the event is posted, so subscribers that read preferences on the
        // event see the new location.
        AppPreferences.saveLocation(mContext, new LatLng(location.getLatitude(), location.getLongitude()));
        mEventBus.post("location-updated");
    }

    /**
     * mContext is set first because the location callbacks save through it. connect() only starts
     * an asynchronous connection, and onConnected later uses mLocationRequest.
     */
    private void init() {

        mContext = getApplicationContext();
        buildGoogleApiClient();
        createLocationRequest();

        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mLocationUpdatesListener = new LocationUpdatesListener();

        // While offline sharing is on, the saved location goes by SMS to the saved number every
        // saved interval; the check is made at each run, so stopping the sharing stops the SMS.
        run = new Runnable() {
            @Override
            public void run() {
                String number = AppPreferences.getNumberToSendLocation(mContext);
                if (AppPreferences.isTrackMe(mContext) && !number.isEmpty()) {
                    SmsManager.getDefault().sendTextMessage(number, null, SmsReceiver.getLocationSms(mContext), null, null);
                }
                sendLocationLater();
            }
        };
    }

    private void sendLocationLater() {
        interval = AppPreferences.getSecToSendLocation(mContext);
        hand.removeCallbacks(run);
        hand.postDelayed(run, interval * 1000L);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {

        }
        // Each start (OfflinePhoneTrackingMe starts the service when sharing is turned on) counts
        // the next SMS from now with the saved interval.
        sendLocationLater();
        // START_STICKY lets the system recreate the service after killing it, calling this again
        // with a null intent.
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        hand.removeCallbacks(run);

        // Updates are removed only while the client is connected. The client is disconnected in
        // any case, so a connection still under way brings no onConnected later.
        if (mGoogleApiClient.isConnected()) {

            stopLocationUpdates();
        }
        mGoogleApiClient.disconnect();
    }

    /**
     * Callbacks for the Google API client
     **/

    private GoogleApiClient.ConnectionCallbacks myConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {

        @Override
        public void onConnected(@Nullable Bundle bundle) {
            // Updates start only here, once the client is connected. This runs again after each
            // reconnect.
            startLocationUpdates();
        }

        @Override
        public void onConnectionSuspended(int i) {

            //Reconnects the Google API client
            mGoogleApiClient.connect();
        }
    };

    private GoogleApiClient.OnConnectionFailedListener myConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

            //Retries the connection when it fails
            mGoogleApiClient.connect();
        }
    };

    //Builds google api during onCreate
    protected synchronized void buildGoogleApiClient() {

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(myConnectionCallbacks)
                .addOnConnectionFailedListener(myConnectionFailedListener)
                .addApi(LocationServices.API)
                .build();

        mGoogleApiClient.connect();
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FATEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
    }

    //Requests all location updates
    protected void startLocationUpdates() {
        // Both location permissions and a connected client are required. Otherwise nothing is
        // requested and no event is posted.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mLocationUpdatesListener);


            // The last known location may be null just after connecting. Then only later updates
            // fill in the location.
            Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLastLocation != null) {

                // Subscribers get two events, both after the coordinates are saved: the home map
                // moves on the first one only.
                AppPreferences.saveLocation(mContext, new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()));
                AppPreferences.saveLocationFound(mContext, true);
                mEventBus.post("location-updated");

                mEventBus.post("location-updated");

            }
        }
    }

    //Stops location updates
    protected void stopLocationUpdates() {

        // The listener instance must be the same one passed to requestLocationUpdates for removal
        // to match.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, mLocationUpdatesListener);
    }

    public class LocationUpdatesListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            handleLocationUpdate(location);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        public void onProviderEnabled(String provider) {

        }

        public void onProviderDisabled(String provider) {

            Toast.makeText(getApplicationContext(), "Gps not working", Toast.LENGTH_SHORT).show();
        }
    }

}
