/*
 * Fetches a list of promoted apps as JSON for the splash, exit or skip screen, and hands it to the
 * calling Activity. SelectAllApps sends a GET request to Globals.strURL + url + "/" +
 * Globals.AppId. It passes the raw response text to Globals.setPrefString under a key chosen by
 * the flags. SetAppListPropertiesFromJSONArray turns the "data" array into AppList objects. The
 * result, or null on any failure, goes back through AppListListener, which the supplied Context
 * must implement because every reply path casts it.
 */
package tools.photo.video.apps.findlossphone.splashexit.parser;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.photo.video.apps.findlossphone.splashexit.global.Globals;
import tools.photo.video.apps.findlossphone.splashexit.model.AppList;

public class AppListJSONParser {

    /**
     * Reassigned from the Context just before each callback rather than set once, so it only ever
     * refers to the most recent caller.
     */
    private AppListListener objAppListListener;

    /**
     * Returns at once; the outcome arrives later through OnAppListReceived. Both flags are echoed
     * back unchanged so one listener can tell which screen's request answered.
     */
    public void SelectAllApps(final Context context, String url, final boolean isExit,
                              final boolean isSkip) {
        try {

            // A new Volley queue is created on every call instead of being shared across requests.
            RequestQueue requestQueue = Volley.newRequestQueue(context);

            // For example, url "splash" gives Globals.strURL + "splash/" + Globals.AppId.
            String requestUrl = Globals.strURL + url + "/" + Globals.AppId;

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                    requestUrl, new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {

                        Log.e("reponse splsh exit", " hr " + response.toString());

                        if (response != null) {
                            // isExit wins over isSkip: with both true the text is stored under
                            // "exit_json", and with both false under "splash_json".
                            if (isExit) {
                                Globals.setPrefString(context, "exit_json", response.toString());
                            } else if (isSkip) {
                                Globals.setPrefString(context, "skip_json", response.toString());
                            } else {
                                Globals.setPrefString(context, "splash_json", response.toString());
                            }
                            // The text has already been stored above, so a response with status
                            // false is kept even though the listener receives null.
                            if (response.getBoolean("status")) {
                                // getString throws if either key is missing, so a status-true
                                // reply without these links ends in the catch below with a null
                                // list.
                                Globals.privacyPolicy = response.getString("privacy_link");
                                Globals.accountLink = response.getString("ac_link");

                                JSONArray jsonArray = response.getJSONArray("data");

                                if (jsonArray != null) {
                                    // If the Context does not implement AppListListener, this cast
                                    // throws a ClassCastException.
                                    objAppListListener = (AppListListener) context;
                                    objAppListListener.OnAppListReceived(
                                            SetAppListPropertiesFromJSONArray(jsonArray), isExit,
                                            isSkip);
                                }
                            } else {

                                objAppListListener = (AppListListener) context;
                                objAppListListener.OnAppListReceived(null, isExit, isSkip);

                            }
                        } else {
                            objAppListListener = (AppListListener) context;
                            objAppListListener.OnAppListReceived(null, isExit, isSkip);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                        objAppListListener = (AppListListener) context;
                        objAppListListener.OnAppListReceived(null, isExit, isSkip);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Network and HTTP failures reach the listener the same way as a bad response,
                    // as a null list with the original flags.
                    objAppListListener = (AppListListener) context;
                    objAppListListener.OnAppListReceived(null, isExit, isSkip);
                }
            });
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();

            objAppListListener = (AppListListener) context;
            objAppListListener.OnAppListReceived(null, isExit, isSkip);
        }
    }


    /**
     * The result is all or nothing. An empty array gives an empty list. If any element lacks
     * "application_name", "application_link" or "icon_link", or is not an object, the method
     * returns null. For example, with three entries where the second has no "icon_link", the whole
     * list is dropped.
     */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray jsonArray) {

        ArrayList<AppList> appList = new ArrayList<>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                AppList objApp = new AppList();

                objApp.setAppName(jsonArray.getJSONObject(i).getString("application_name"));
                objApp.setAppUrl(jsonArray.getJSONObject(i).getString("application_link"));
                objApp.setAppImage(jsonArray.getJSONObject(i).getString("icon_link"));
                appList.add(objApp);
            }
        } catch (Exception e) {
            return null;
        }

        return appList;
    }


    /**
     * Implemented by the Context passed to SelectAllApps. A null appLists means no usable list was
     * obtained.
     */
    public interface AppListListener {
        void OnAppListReceived(ArrayList<AppList> appLists, boolean isExit,
                               boolean isSkip);
    }
}
