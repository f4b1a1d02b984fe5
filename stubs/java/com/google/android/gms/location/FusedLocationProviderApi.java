// Stand-in for Google Play services (location): FusedLocationProviderApi. Updates are requested
// from the platform LocationManager's GPS and network providers (where present), with the
// request's fastest interval and smallest displacement as the minimum time and distance, and each
// fix is handed on to the caller's listener on the main looper.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Map<LocationListener, List<android.location.LocationListener>> registered = new HashMap<>();

    FusedLocationProviderApi() {
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager manager = manager(client);
        List<android.location.LocationListener> adapters = new ArrayList<>();
        for (String provider : PROVIDERS) {
            if (!manager.getAllProviders().contains(provider)) {
                continue;
            }
            // One platform listener per provider, so each provider keeps its own registration.
            android.location.LocationListener adapter = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            };
            manager.requestLocationUpdates(provider, request.fastestInterval, request.smallestDisplacement,
                    adapter, Looper.getMainLooper());
            adapters.add(adapter);
        }
        registered.put(listener, adapters);
    }

    /** The last known GPS fix, else the last known network fix, else null. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = manager(client);
        for (String provider : PROVIDERS) {
            if (manager.getAllProviders().contains(provider)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        }
        return null;
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        List<android.location.LocationListener> adapters = registered.remove(listener);
        if (adapters != null) {
            LocationManager manager = manager(client);
            for (android.location.LocationListener adapter : adapters) {
                manager.removeUpdates(adapter);
            }
        }
    }
}
