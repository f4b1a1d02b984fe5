/*
 * Keeps one shared dialog for the whole app in the enum's single instance. showLoader and the
 * tracked-number dialogs first dismiss the dialog they replace, then store the new one, so only
 * the most recent can be closed through dismissDialog. Toasts and snackbars are fire-and-forget
 * and are never stored.
 */
package tools.photo.video.apps.findlossphone.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import tools.photo.video.apps.findlossphone.databases.DatabaseHandler;
import tools.photo.video.apps.findlossphone.models.LocationDataModel;

/**
 * Shared dialogs, toasts and snackbars. The last loader or list dialog is kept for dismissDialog.
 */
public enum Dialogs {
    /**
     * An enum with one constant gives one instance per process.
     */
    INSTANCE;

    private Dialog mDialog;

    public void dismissDialog() {
        // Skips dialogs that are already closed, and the field is cleared either way.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    public void showInfo(Activity activity, View view, String message) {
        // The snackbar attaches to the hierarchy of the given view.
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public void showLoader(Activity activity) {
        dismissDialog();
        // The four-argument ProgressDialog.show makes a dialog Back cannot cancel, so it stays
        // until dismissDialog is called.
        mDialog = ProgressDialog.show(activity, null, "Please wait...", true);
    }

    public void showTrackFriendDialogDialog(Activity activity, AdapterView.OnItemClickListener listener) {
        showTrackedNumbers(activity, "Track Friends", listener);
    }

    public void showTrackKidsDialogDialog(Activity activity, AdapterView.OnItemClickListener listener) {
        showTrackedNumbers(activity, "Track Kids", listener);
    }

    /**
     * Lists the numbers of DatabaseHandler.getAllLocations(), so a row's position is the index
     * TrackMeScreen reads back.
     */
    private void showTrackedNumbers(Activity activity, String title, AdapterView.OnItemClickListener listener) {
        ArrayList<String> numbers = new ArrayList<>();
        for (LocationDataModel model : new DatabaseHandler(activity).getAllLocations()) {
            numbers.add(model.getNumber());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setNegativeButton(android.R.string.cancel, null);
        if (numbers.isEmpty()) {
            // With no stored locations, a message replaces the list.
            builder.setMessage("No locations received yet. A phone sharing its location by SMS with this app shows up here.");
        } else {
            ListView listView = new ListView(activity);
            listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, numbers));
            // This code does not close the dialog on a tap; the listener gets the row's position.
            listView.setOnItemClickListener(listener);
            builder.setView(listView);
        }
        // Closes any earlier tracked dialog before this one is stored.
        dismissDialog();
        mDialog = builder.show();
    }
}
