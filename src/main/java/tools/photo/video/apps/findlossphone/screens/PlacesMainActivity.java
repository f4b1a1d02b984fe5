package tools.photo.video.apps.findlossphone.screens;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import tools.photo.video.apps.findlossphone.R;
import tools.photo.video.apps.findlossphone.models.Place;
import tools.photo.video.apps.findlossphone.models.PlacesResult;
import tools.photo.video.apps.findlossphone.utils.Constants;
import tools.photo.video.apps.findlossphone.utils.Utils;

/**
 * Place search: the typed address goes to the places text search, and the picked result goes
 * back as RESULT_OK with a PlacesResult in "places_result". The title comes from "places_title".
 */
public class PlacesMainActivity extends AppCompatActivity {
    private EditText queryEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places_main);
        queryEt = (EditText) findViewById(R.id.maps_query);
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
        findViewById(R.id.maps_message).setVisibility(View.GONE);
        findViewById(R.id.maps_progress).setVisibility(View.VISIBLE);
        new PlacesListTask(this) {
            @Override
            void onPlacePicked(Place place) {
                PlacesResult result = new PlacesResult(place.geometry.location.lat, place.geometry.location.lng);
                result.name = place.name;
                result.address = place.formatted_address;
                setResult(RESULT_OK, new Intent().putExtra(Constants.PLACES_RESULT, result));
                finish();
            }
        }.execute(Constants.mapsApiUrl()
                + "place/textsearch/json?query=" + Uri.encode(queryEt.getText().toString().trim())
                + "&key=" + Constants.GOOGLE_PLACE_SERVER_API_KEY);
    }
}
