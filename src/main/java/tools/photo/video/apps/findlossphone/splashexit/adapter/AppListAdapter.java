/*
 * Shows a list of AppList entries in a RecyclerView as cards with a Glide-loaded icon and a name,
 * and opens an entry's URL when its card is tapped. onCreateViewHolder inflates item_splash and
 * wires the click listener once per holder. onBindViewHolder fills the icon and name for each
 * position, and the listener reads the same list by the holder's current position.
 */
package tools.photo.video.apps.findlossphone.splashexit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import tools.photo.video.apps.findlossphone.R;
import tools.photo.video.apps.findlossphone.splashexit.model.AppList;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppListViewHolder> {
    /**
     * The constructor replaces this with the caller's own list, not a copy, so the caller must
     * notify the adapter after changing it.
     */
    ArrayList<AppList> lstAppLists = new ArrayList<>();
    Context context;

    class AppListViewHolder extends RecyclerView.ViewHolder {
        public ImageView appicon;
        public TextView appname;
        public CardView cardview_cardall;

        public AppListViewHolder(View view) {
            super(view);
            this.appicon = (ImageView) view.findViewById(R.id.appicon);
            this.appname = (TextView) view.findViewById(R.id.appname);
            this.cardview_cardall = (CardView) view.findViewById(R.id.cardview_cardall);
            // Opens the store link of the tapped app
            this.cardview_cardall.setOnClickListener(new View.OnClickListener() {
                public void onClick(View clickedView) {
                    try {
                        // The position is read at tap time, not at bind time, so a recycled holder
                        // opens the entry it shows now; ACTION_VIEW lets the system choose any app
                        // that handles the URL.
                        AppListAdapter.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppListAdapter.this.lstAppLists.get(AppListViewHolder.this.getAdapterPosition()).getAppUrl())));
                    } catch (ActivityNotFoundException e) {
                        // If no app can handle the URL, a long toast is shown instead
                        // of letting the exception escape.
                        Toast.makeText(AppListAdapter.this.context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    public AppListAdapter(Context context, ArrayList<AppList> lstAppLists) {
        super();
        this.context = context;
        this.lstAppLists = lstAppLists;
    }

    public int getItemCount() {
        return this.lstAppLists.size();
    }

    public void onBindViewHolder(AppListViewHolder holder, int position) {
        // Glide shows ic_progress until the image arrives, and a new load into a recycled
        // ImageView replaces the earlier one.
        Glide.with(this.context).load(this.lstAppLists.get(position).getAppImage()).placeholder(R.drawable.ic_progress).into(holder.appicon);
        holder.appname.setText(this.lstAppLists.get(position).getAppName());
        holder.appname.setTextSize(12f);
    }

    public AppListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; passing the parent
        // still applies the layout's params.
        return new AppListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_splash, parent, false));
    }
}
