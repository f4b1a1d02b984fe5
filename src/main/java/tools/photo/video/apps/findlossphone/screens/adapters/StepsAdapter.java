/*
 * Shows route steps as list rows, each with a distance split into number and unit and a turn sign
 * picked from the step's instruction text. The list passed in is the only source for count, items
 * and rows; addAll appends to both it and the base adapter's storage, and getView reads from it by
 * position.
 */
package tools.photo.video.apps.findlossphone.screens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;

import tools.photo.video.apps.findlossphone.R;
import tools.photo.video.apps.findlossphone.models.StepsOfRoute;

/**
 * Adapter for a list of route steps. Count and rows come from the steps list, not from the
 * ArrayAdapter's own storage, which starts empty.
 */
public class StepsAdapter extends ArrayAdapter<StepsOfRoute> {
    public Context mContext;
    public ArrayList<StepsOfRoute> steps;
    /**
     * Holder of the row being bound; it is reassigned on every getView call, so it only means
     * something during that call.
     */
    ViewHolder holder;

    /**
     * The given list is kept by reference, so changes to it by the caller show
     * up in the rows.
     */
    public StepsAdapter(Context context, ArrayList<StepsOfRoute> steps) {
        super(context, R.layout.steps_list_item);
        mContext = context;
        this.steps = steps;
    }

    @Override
    public void addAll(Collection<? extends StepsOfRoute> collection) {
        super.addAll(collection);
        steps.addAll(collection);
    }

    public int getCount() {
        return steps.size();
    }

    public StepsOfRoute getItem(int i) {
        return steps.get(i);
    }

    /**
     * The id is the position itself, so ids shift when steps are inserted or removed ahead of a
     * row.
     */
    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        this.holder = new ViewHolder();
        // A new row is inflated and its four views looked up once, then the holder is stored as
        // the view's tag; a recycled row gives its holder back from the tag, and the fresh holder
        // made above is dropped.
        if (view == null) {
            view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.steps_list_item, null, false);
            this.holder.details = (TextView) view.findViewById(R.id.details);
            this.holder.distanceTv = (TextView) view.findViewById(R.id.distanceTv);
            this.holder.distanceUnitTv = (TextView) view.findViewById(R.id.distanceUniteTv);
            this.holder.signIV = (ImageView) view.findViewById(R.id.signIV);
            view.setTag(this.holder);

        } else {
            this.holder = (ViewHolder) view.getTag();
        }
        // The distance text is split on spaces and only its first two parts are used, e.g. "1.2
        // km" puts "1.2" in distanceTv and "km" in distanceUnitTv; any later parts are ignored.
        String[] distanceArr = steps.get(i).getDistance().split(" ");
        String distance = distanceArr[0];
        String distanceUnit = distanceArr[1];
        holder.distanceTv.setText(distance);
        holder.distanceUnitTv.setText(distanceUnit);
        // Matching is by substring and right is tested first, so an instruction holding both
        // phrases shows a right turn; one with neither phrase shows the straight sign and text.
        if (steps.get(i).getInstruction().contains("Turn right")) {
            this.holder.details.setText("Turn right");
            this.holder.signIV.setImageResource(R.mipmap.turn_right);
        } else if (steps.get(i).getInstruction().contains("Turn left")) {
            this.holder.details.setText("Turn left");
            this.holder.signIV.setImageResource(R.mipmap.turn_left);
        } else {
            this.holder.signIV.setImageResource(R.mipmap.go_stright);
            this.holder.details.setText("Go Straight");

        }
        return view;
    }

    private class ViewHolder {
        TextView details, distanceTv, distanceUnitTv;
        ImageView signIV;

        private ViewHolder() {
        }
    }
}
