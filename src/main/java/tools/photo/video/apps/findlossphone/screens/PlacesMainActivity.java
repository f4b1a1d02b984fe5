package tools.photo.video.apps.findlossphone.screens;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tools.photo.video.apps.findlossphone.R;
import tools.photo.video.apps.findlossphone.models.Place;
import tools.photo.video.apps.findlossphone.models.PlacesResult;
import tools.photo.video.apps.findlossphone.utils.Constants;
import tools.photo.video.apps.findlossphone.utils.DownloadURL;
import tools.photo.video.apps.findlossphone.utils.Utils;

/**
 * Place search: the typed address goes to the places text search, and the picked result goes
 * back as RESULT_OK with a PlacesResult in "places_result". The title comes from "places_title".
 */
public class PlacesMainActivity extends AppCompatActivity {
    private EditText queryEt;
    private ListView placesLv;
    private TextView messageTv;
    private ProgressBar progress;
    private ArrayList<FoundPlace> places;

    /**
     * A text search result: a Place whose address is in formatted_address, not vicinity.
     */
    static class FoundPlace extends Place {
        String formatted_address;
    }

    static class FoundPlaces {
        ArrayList<FoundPlace> results;
        String status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places_main);
        queryEt = (EditText) findViewById(R.id.maps_query);
        placesLv = (ListView) findViewById(R.id.maps_list);
        messageTv = (TextView) findViewById(R.id.maps_message);
        progress = (ProgressBar) findViewById(R.id.maps_progress);
        if (getIntent().getStringExtra(Constants.PLACES_TITLE) != null) {
            setTitle(getIntent().getStringExtra(Constants.PLACES_TITLE));
        }
    }

    /**
     * The search button's handler. An empty field is marked and nothing is requested.
     */
    public void search(View view) {
        if (!Utils.hasText(this, queryEt)) {
            return;
        }
        Utils.hideKeyboard(this);
        messageTv.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        new SearchTask().execute(System.getProperty("maps.api.url", "https://maps.googleapis.com/maps/api/")
                + "place/textsearch/json?query=" + Uri.encode(queryEt.getText().toString().trim())
                + "&key=" + Constants.GOOGLE_PLACE_SERVER_API_KEY);
    }

    private void showPlaces(ArrayList<FoundPlace> results) {
        places = results;
        List<Map<String, String>> rows = new ArrayList<>();
        for (FoundPlace place : places) {
            Map<String, String> row = new HashMap<>();
            row.put("name", place.name);
            row.put("address", place.formatted_address);
            rows.add(row);
        }
        placesLv.setAdapter(new SimpleAdapter(this, rows, R.layout.maps_place_row,
                new String[]{"name", "address"}, new int[]{R.id.maps_name, R.id.maps_address}));
        placesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FoundPlace place = places.get(position);
                PlacesResult result = new PlacesResult(place.geometry.location.lat, place.geometry.location.lng);
                result.name = place.name;
                result.address = place.formatted_address;
                Intent data = new Intent();
                data.putExtra(Constants.PLACES_RESULT, result);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private class SearchTask extends AsyncTask<String, Void, FoundPlaces> {

        @Override
        protected FoundPlaces doInBackground(String... urls) {
            try {
                return new Gson().fromJson(new DownloadURL().readUrl(urls[0]), FoundPlaces.class);
            } catch (Exception e) {
                Log.d("PlacesSearch", e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(FoundPlaces found) {
            progress.setVisibility(View.GONE);
            if (found == null) {
                placesLv.setAdapter(null);
                messageTv.setText(R.string.maps_load_failed);
            } else if (!Constants.STATUS_CODE_OK.equals(found.status) || found.results == null) {
                placesLv.setAdapter(null);
                messageTv.setText(getString(R.string.maps_no_places, found.status));
            } else {
                showPlaces(found.results);
                return;
            }
            messageTv.setVisibility(View.VISIBLE);
        }
    }
}
