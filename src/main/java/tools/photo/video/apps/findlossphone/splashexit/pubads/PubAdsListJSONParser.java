/*
 * Fetches the list of advertised apps as JSON and delivers PubAdsList objects to the calling
 * Activity through PubAdsListListener. SelectAdsAllApps sends a GET request to Globals.strURL +
 * url + "/" + Globals.AppId and passes the raw response text to Globals.setPrefString under
 * ADS_JSON. When "status" is true, the "data" array is converted by
 * SetAppListPropertiesFromJSONArray. Every other outcome, including a network error, produces a
 * null callback. The Context must implement PubAdsListListener, since each reply path casts it.
 */
package tools.photo.video.apps.findlossphone.splashexit.pubads;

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

public class PubAdsListJSONParser {

    /**
     * Public so other code can look up the stored response under the same key this class writes.
     */
    public static final String ADS_JSON = "ads_json";
    PubAdsListListener objPubAdsListListener;

    /**
     * Returns at once; the list, or null, arrives later through OnPubAdsListReceived on the
     * Context.
     */
    public void SelectAdsAllApps(final Context context, String url) {
        try {

            RequestQueue requestQueue = Volley.newRequestQueue(context);

            String requestUrl = Globals.strURL + url + "/" + Globals.AppId;

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                    requestUrl, new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {

                        Log.e("reponseads", response.toString());

                        if (response != null) {
                            // The text is stored before "status" is checked, so failed replies are
                            // kept as well.
                            Globals.setPrefString(context, ADS_JSON, response.toString());

                            if (response.getBoolean("status")) {

                                // getJSONArray throws if "data" is absent or is not an array,
                                // which leads to the catch and a null callback.
                                JSONArray jsonArray = response.getJSONArray("data");

                                if (jsonArray != null) {

                                    objPubAdsListListener = (PubAdsListListener) context;
                                    objPubAdsListListener.OnPubAdsListReceived(
                                    SetAppListPropertiesFromJSONArray(jsonArray));
                            } else {
                                    objPubAdsListListener = (PubAdsListListener) context;
                                    objPubAdsListListener.OnPubAdsListReceived(null);
                                    }
                                } else {
                                objPubAdsListListener = (PubAdsListListener) context;
                                objPubAdsListListener.OnPubAdsListReceived(null);
                                }
                            } else {
                            objPubAdsListListener = (PubAdsListListener) context;
                            objPubAdsListListener.OnPubAdsListReceived(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        objPubAdsListListener = (PubAdsListListener) context;
                        objPubAdsListListener.OnPubAdsListReceived(null);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors are reported exactly like a malformed response, as a
                    // null list.
                    objPubAdsListListener = (PubAdsListListener) context;
                    objPubAdsListListener.OnPubAdsListReceived(null);
                }
            });
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            // Catches failures raised while building or queueing the request, before any reply.
            e.printStackTrace();

            objPubAdsListListener = (PubAdsListListener) context;
            objPubAdsListListener.OnPubAdsListReceived(null);
        }
    }
    /**
     * All or nothing, like the splash parser. An empty array gives an empty list. An entry missing
     * any of the five keys makes the method return null, and the listener then receives null.
     */
    public ArrayList<PubAdsList> SetAppListPropertiesFromJSONArray(JSONArray jsonArray) {

        ArrayList<PubAdsList> appAdsList = new ArrayList<>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                PubAdsList objApp = new PubAdsList();

                objApp.setAdsAppName(jsonArray.getJSONObject(i).getString("application_name"));
                objApp.setAdsAppUrl(jsonArray.getJSONObject(i).getString("application_link"));
                objApp.setAdsAppImage(jsonArray.getJSONObject(i).getString("icon_link"));
                // The banner value is stored with Globals.strBanner in front of it. For example, a
                // "banner" of "x.png" becomes Globals.strBanner + "x.png".
                objApp.setAdsBanner(Globals.strBanner + jsonArray.getJSONObject(i).getString("banner"));
                objApp.setAdsDescription(jsonArray.getJSONObject(i).getString("desc"));
                appAdsList.add(objApp);
            }
        } catch (Exception e) {
            return null;
        }

        return appAdsList;
    }
    /**
     * Implemented by the Context given to SelectAdsAllApps. A null argument means no usable ad
     * list was obtained.
     */
    public interface PubAdsListListener {
        void OnPubAdsListReceived(ArrayList<PubAdsList> pubAdsLists);
    }
}
