/*
 * Shows places of one category near the last saved location. onCreate builds a nearby-search URL
 * and hands it to an anonymous PlacesListTask, which fills the list. When a place is picked, its
 * coordinates are saved as the destination before TrackingScreenNearby starts.
 */
package tools.photo.video.apps.findlossphone.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;

import tools.photo.video.apps.findlossphone.R;
import tools.photo.video.apps.findlossphone.models.Place;
import tools.photo.video.apps.findlossphone.prefrences.AppPreferences;
import tools.photo.video.apps.findlossphone.utils.Constants;

/**
 * Lists the places of one category (extra "places_type") around the saved location. A picked
 * place becomes the destination and the route screen opens with its name.
 */
public class NearbyPlacesScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_places);
        // Underscores are shown as spaces in the title, so "gas_station" appears as "gas station".
        // The raw value still goes into the URL.
        String placeType = getIntent().getStringExtra(Constants.PLACES_TYPE);
        setTitle(getString(R.string.maps_nearby_title, placeType.replace('_', ' ')));
        new PlacesListTask(this) {
            @Override
            void onPlacePicked(Place place) {
                // Saved before starting the route screen, so that screen is opened with the
                // destination already stored.
                AppPreferences.saveDestinationLocation(NearbyPlacesScreen.this, new LatLng(place.geometry.location.lat, place.geometry.location.lng));
                startActivity(new Intent(NearbyPlacesScreen.this, TrackingScreenNearby.class)
                        .putExtra("isDestination", false).putExtra("placeName", place.name));
            }
        }.execute(makeURL(AppPreferences.getLatitude(this), AppPreferences.getLongitude(this), placeType));
    }

    /**
     * For 12.5, 77.6 and "cafe" this gives the maps base, then
     * "place/nearbysearch/json?location=12.5,77.6&radius=", the radius constant, "&type=cafe&key="
     * and the key. The type is not URL-encoded.
     */
    public String makeURL(double lat, double lng, String placeType) {
        return Constants.mapsApiUrl()
                + "place/nearbysearch/json?location=" + lat + "," + lng
                + "&radius=" + Constants.RADIUS_NEARBY_LOCATION
                + "&type=" + placeType
                + "&key=" + Constants.GOOGLE_PLACE_SERVER_API_KEY;
    }
}
