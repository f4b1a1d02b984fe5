/*
 * Adapts a list of places for a ListView, one row per place showing only its name. getView reuses
 * a recycled row when one is offered and inflates my_places_list_item otherwise.
 */
package tools.photo.video.apps.findlossphone.screens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tools.photo.video.apps.findlossphone.R;
import tools.photo.video.apps.findlossphone.models.Place;

/**
 * Rows of the saved places, one name each.
 */
public class MyPlacesListViewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list is kept as given, not copied, so later changes to it show once the adapter
     * is notified.
     */
    private ArrayList<Place> mPlaces;

    public MyPlacesListViewAdapter(Context context, ArrayList<Place> places) {
        mContext = context;
        mPlaces = places;
    }

    @Override
    public int getCount() {
        return mPlaces.size();
    }

    @Override
    public Place getItem(int position) {
        return mPlaces.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Passing false sizes the row to the parent without attaching it, because the ListView
            // adds it itself.
            view = LayoutInflater.from(mContext).inflate(R.layout.my_places_list_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.placeNameTv)).setText(getItem(position).name);
        return view;
    }
}
