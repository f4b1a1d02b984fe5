/*
 * Shows a list of AppList entries in a RecyclerView as cards with a Glide-loaded icon and a name,
 * and opens an entry's URL in a viewer app on tap. It differs from AppListAdapter in two ways: it
 * inflates item_thankyou, and it drops taps that come while the holder has no adapter position.
 * The constructor stores the caller's context and list. Each holder's listener and
 * onBindViewHolder both index that list.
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

public class AppListAdapterShare extends RecyclerView.Adapter<AppListAdapterShare.AppListViewHolder> {
    /**
     * The constructor replaces this with the caller's list itself, so the caller's later edits
     * show here once the adapter is notified.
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
                    // A card tapped while the list changes or after it left has no position.
                    if (AppListViewHolder.this.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    try {
                        // The position is checked just above and read again here; both reads
                        // happen on the main thread during one tap, so they agree. ACTION_VIEW
                        // hands the parsed URL to whatever app claims it.
                        AppListAdapterShare.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppListAdapterShare.this.lstAppLists.get(AppListViewHolder.this.getAdapterPosition()).getAppUrl())));
                    } catch (ActivityNotFoundException e) {
                        // When nothing can open the link, a long toast reports it and
                        // the tap is otherwise ignored.
                        Toast.makeText(AppListAdapterShare.this.context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    public AppListAdapterShare(Context context, ArrayList<AppList> lstAppLists) {
        super();
        this.context = context;
        this.lstAppLists = lstAppLists;
    }

    public int getItemCount() {
        return this.lstAppLists.size();
    }

    public void onBindViewHolder(AppListViewHolder holder, int position) {
        // ic_progress stays in the icon until Glide finishes, which also keeps a recycled view
        // from briefly showing another app's icon.
        Glide.with(this.context).load(this.lstAppLists.get(position).getAppImage()).placeholder(R.drawable.ic_progress).into(holder.appicon);
        holder.appname.setText(this.lstAppLists.get(position).getAppName());
        holder.appname.setTextSize(12f);
    }

    public AppListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only for layout params; RecyclerView attaches the view itself,
        // hence false.
        return new AppListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_thankyou, parent, false));
    }
}
