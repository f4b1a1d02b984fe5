/*
 * Feeds AppList entries to a ListView or GridView as rows with an icon and a scrolling name. The
 * two flags are fixed when the adapter is built. isExit picks item_skip; otherwise isFirstList
 * picks item_skip1 and the rest get item_skip. Every view built by one adapter therefore has the
 * same layout, so recycling is consistent. getView inflates a view only when it has none to reuse
 * and keeps its views in a tagged holder. It then rebinds the name and image on every call.
 */
package tools.photo.video.apps.findlossphone.splashexit.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import tools.photo.video.apps.findlossphone.R;
import tools.photo.video.apps.findlossphone.splashexit.model.AppList;

public class AppListAdapterSkip extends BaseAdapter {
    private LayoutInflater inflater = null;
    ArrayList<AppList> appLists = new ArrayList<>();
    private Activity activity;
    boolean isFirstList;
    boolean isExit;
    SparseBooleanArray mSparseBooleanArray;

    static class ViewHolder {
        ImageView appIcon;
        TextView appName;
        LinearLayout cardView;
    }

    public AppListAdapterSkip(Activity activity, ArrayList<AppList> appLists, boolean isFirstList, boolean isExit) {
        super();
        this.appLists = appLists;
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mSparseBooleanArray = new SparseBooleanArray(appLists.size());
        this.isFirstList = isFirstList;
        this.isExit = isExit;
    }

    public int getCount() {
        return this.appLists.size();
    }

    /**
     * Returns the boxed position, not the AppList, so callers must index appLists themselves to
     * get the entry.
     */
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint(value = {"NewApi"})
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The view is inflated only when the list has none to reuse. A reused view brings its
        // holder in the tag, so findViewById runs once per view.
        if (convertView == null) {
            if (!this.isExit) {
                int layoutId;
                LayoutInflater layoutInflater;
                // The first list uses its own item layout
                if (this.isFirstList) {
                    layoutInflater = LayoutInflater.from(this.activity);
                    layoutId = R.layout.item_skip1;
                    convertView = layoutInflater.inflate(layoutId, parent, false);
                }
                else {
                    layoutInflater = LayoutInflater.from(this.activity);
                    layoutId = R.layout.item_skip;
                    convertView = layoutInflater.inflate(layoutId, parent, false);
                }
            } else {
                // The exit list has no layout of its own and takes the plain item.
                convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_skip, parent, false);
            }

            holder = new ViewHolder();
            holder.appIcon = (ImageView) convertView.findViewById(R.id.ivApp);
            holder.appName = (TextView) convertView.findViewById(R.id.txtName);
            holder.cardView = (LinearLayout) convertView.findViewById(R.id.card_view);
            convertView.setTag(holder);
        }
        else {
            // The tag is always a ViewHolder, because this adapter sets it on every view it
            // inflates.
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding runs on every call because a reused view still shows the entry it held before.
        holder.appName.setText(this.appLists.get(position).getAppName());
        // A TextView scrolls a marquee-ellipsized name only while it is selected.
        holder.appName.setSelected(true);
        // Glide centre-crops the image into the icon, shows the launcher icon until the load
        // finishes, and then fades the image in.
        Glide.with(this.activity).load(this.appLists.get(position).getAppImage()).centerCrop().placeholder(R.mipmap.ic_launcher).crossFade().into(holder.appIcon);
        // Clipping to the outline needs API 21, which is why the NewApi lint check is suppressed
        // on this method.
        holder.appIcon.setClipToOutline(true);
        System.gc();
        return convertView;
    }
}
