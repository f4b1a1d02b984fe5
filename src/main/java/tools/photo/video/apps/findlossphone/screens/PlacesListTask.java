/*
 * Downloads and parses the places response off the main thread, then fills the list on the main
 * thread in onPostExecute. Each screen subclasses it anonymously and supplies onPlacePicked, which
 * runs when a row is tapped. The activity must have maps_list, maps_message and maps_progress
 * views, because all three are looked up by id.
 */
package tools.photo.video.apps.findlossphone.screens;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tools.photo.video.apps.findlossphone.R;
import tools.photo.video.apps.findlossphone.models.Place;
import tools.photo.video.apps.findlossphone.models.PlacesList;
import tools.photo.video.apps.findlossphone.utils.Constants;
import tools.photo.video.apps.findlossphone.utils.DownloadURL;

/**
 * Downloads a places search (nearby or text) and lists its results in the screen's maps_list.
 * A failed download gives "" (or throws), which Gson turns into null: that shows the connection
 * message in maps_message. Any status other than OK is named in the message.
 */
abstract class PlacesListTask extends AsyncTask<String, Void, PlacesList> {
    /**
     * Kept so that onPostExecute can find the views after the download finishes.
     */
    private final Activity activity;

    PlacesListTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the main thread with the tapped place.
     */
    abstract void onPlacePicked(Place place);

    @Override
    protected PlacesList doInBackground(String... urls) {
        try {
            // Only the first URL passed to execute is used.
            return new Gson().fromJson(new DownloadURL().readUrl(urls[0]), PlacesList.class);
        } catch (Exception e) {
            Log.d("PlacesList", e.toString());
            return null;
        }
    }

    @Override
    protected void onPostExecute(PlacesList placesList) {
        ListView placesLv = (ListView) activity.findViewById(R.id.maps_list);
        TextView messageTv = (TextView) activity.findViewById(R.id.maps_message);
        // Hidden in every outcome, so a success does not leave the spinner showing.
        activity.findViewById(R.id.maps_progress).setVisibility(View.GONE);
        // Clears earlier rows, so a failed repeat search shows only its message.
        placesLv.setAdapter(null);
        if (placesList == null) {
            messageTv.setText(R.string.maps_load_failed);
        } else if (!Constants.STATUS_CODE_OK.equals(placesList.status) || placesList.results == null) {
            messageTv.setText(activity.getString(R.string.maps_no_places, placesList.status));
        } else {
            showPlaces(placesLv, placesList.results);
            // Returning here leaves the message view as it was. PlacesMainActivity hides it before
            // each search.
            return;
        }
        messageTv.setVisibility(View.VISIBLE);
    }

    /**
     * A nearby result has its address in vicinity, a text search result in formatted_address.
     */
    private void showPlaces(ListView placesLv, final ArrayList<Place> places) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Place place : places) {
            Map<String, String> row = new HashMap<>();
            row.put("name", place.name);
            row.put("address", place.vicinity != null ? place.vicinity : place.formatted_address);
            rows.add(row);
        }
        placesLv.setAdapter(new SimpleAdapter(activity, rows, R.layout.maps_place_row,
                new String[]{"name", "address"}, new int[]{R.id.maps_name, R.id.maps_address}));
        placesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The rows were built one per place in list order, so the position indexes places
                // directly.
                onPlacePicked(places.get(position));
            }
        });
    }
}
