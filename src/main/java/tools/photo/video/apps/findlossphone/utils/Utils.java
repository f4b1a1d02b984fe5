package tools.photo.video.apps.findlossphone.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Small view and distance helpers.
 */
public class Utils {

    /**
     * False, with an error shown on the field, when it holds only blanks.
     */
    public static boolean hasText(Context context, EditText editText) {
        if (editText.getText().toString().trim().length() == 0) {
            editText.setError("This field is required");
            return false;
        }
        editText.setError(null);
        return true;
    }

    /**
     * Hides an open keyboard and keeps it from opening when the screen starts.
     */
    public static void hideKeyboard(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        View view = activity.getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Distance in metres between two points.
     */
    public static float calculateDistance(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }
}
