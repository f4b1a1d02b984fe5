package tools.photo.video.apps.findlossphone.screens;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tools.photo.video.apps.findlossphone.R;
import tools.photo.video.apps.findlossphone.models.Place;
import tools.photo.video.apps.findlossphone.models.PlacesList;
import tools.photo.video.apps.findlossphone.prefrences.AppPreferences;
import tools.photo.video.apps.findlossphone.utils.ActivityStackManager;
import tools.photo.video.apps.findlossphone.utils.Constants;
import tools.photo.video.apps.findlossphone.utils.DownloadURL;

/**
 * Lists the places of one category (extra "places_type") around the saved location. A picked
 * place becomes the destination and the route screen opens.
 */
public class NearbyPlacesScreen extends AppCompatActivity {
    private ListView placesLv;
    private TextView messageTv;
    private ProgressBar progress;
    private ArrayList<Place> places;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_places);
        placesLv = (ListView) findViewById(R.id.maps_list);
        messageTv = (TextView) findViewById(R.id.maps_message);
        progress = (ProgressBar) findViewById(R.id.maps_progress);
        String placeType = getIntent().getStringExtra(Constants.PLACES_TYPE);
        setTitle(getString(R.string.maps_nearby_title, placeType.replace('_', ' ')));
        new NearbyPlacesTask().execute(makeURL(AppPreferences.getLatitude(this), AppPreferences.getLongitude(this), placeType));
    }

    public String makeURL(double lat, double lng, String placeType) {
        return System.getProperty("maps.api.url", "https://maps.googleapis.com/maps/api/")
                + "place/nearbysearch/json?location=" + lat + "," + lng
                + "&radius=" + Constants.RADIUS_NEARBY_LOCATION
                + "&type=" + placeType
                + "&key=" + Constants.GOOGLE_PLACE_SERVER_API_KEY;
    }

    private void showPlaces(ArrayList<Place> results) {
        places = results;
        List<Map<String, String>> rows = new ArrayList<>();
        for (Place place : places) {
            Map<String, String> row = new HashMap<>();
            row.put("name", place.name);
            row.put("address", place.vicinity);
            rows.add(row);
        }
        placesLv.setAdapter(new SimpleAdapter(this, rows, R.layout.maps_place_row,
                new String[]{"name", "address"}, new int[]{R.id.maps_name, R.id.maps_address}));
        placesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Place place = places.get(position);
                AppPreferences.saveDestinationLocation(NearbyPlacesScreen.this, new LatLng(place.geometry.location.lat, place.geometry.location.lng));
                ActivityStackManager.getInstance(NearbyPlacesScreen.this).startMainTrackingScreen(false);
            }
        });
    }

    /**
     * A failed download gives "" (or throws), which Gson turns into null: that shows the
     * connection message. Any status other than OK is named in the message.
     */
    private class NearbyPlacesTask extends AsyncTask<String, Void, PlacesList> {

        @Override
        protected PlacesList doInBackground(String... urls) {
            try {
                return new Gson().fromJson(new DownloadURL().readUrl(urls[0]), PlacesList.class);
            } catch (Exception e) {
                Log.d("NearbyPlaces", e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(PlacesList placesList) {
            progress.setVisibility(View.GONE);
            if (placesList == null) {
                messageTv.setText(R.string.maps_load_failed);
            } else if (!Constants.STATUS_CODE_OK.equals(placesList.status) || placesList.results == null) {
                messageTv.setText(getString(R.string.maps_no_places, placesList.status));
            } else {
                showPlaces(placesList.results);
                return;
            }
            messageTv.setVisibility(View.VISIBLE);
        }
    }
}
