/*
 * Sends one registration POST for this install and records the outcome in preferences.
 * onHandleIntent only builds the request and queues it; Volley sends it and calls the listeners
 * after this method has returned. Every response writes SENT_TOKEN_TO_SERVER, true or false, while
 * TOKEN is only ever set to true, on a reply whose status is true.
 */
package tools.photo.video.apps.findlossphone.splashexit.token;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tools.photo.video.apps.findlossphone.splashexit.global.Globals;

/**
 * Registers this install with the catalog (Globals.strURL + Globals.strURLToken). Once the
 * catalog answers with status true, the "token" preference is set and SkipActivity no longer
 * starts this service.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        // Names the worker thread that runs onHandleIntent.
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final Context context = getApplicationContext();
        // A form POST whose fields come from getParams below.
        StringRequest request = new StringRequest(Request.Method.POST, Globals.strURL + Globals.strURLToken,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Stays false when the body is not JSON or has no boolean "status".
                        boolean sent = false;
                        try {
                            sent = new JSONObject(response).getBoolean("status");
                        } catch (Exception e) {
                            Log.d("RegistrationIntentService", e.toString());
                        }
                        // Records only the latest attempt, so a failure after an earlier success
                        // sets it back to false.
                        Globals.setPrefBoolean(context, Globals.SENT_TOKEN_TO_SERVER, sent);
                        if (sent) {
                            // Nothing here clears TOKEN, so one success stays recorded.
                            Globals.setPrefBoolean(context, Globals.TOKEN, true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors mark the token as not sent and leave TOKEN as it is.
                Globals.setPrefBoolean(context, Globals.SENT_TOKEN_TO_SERVER, false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", Globals.AppId);
                params.put("package_name", context.getPackageName());
                // ANDROID_ID, the per-device id from the platform settings.
                params.put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                return params;
            }
        };
        // A new request queue is made for each intent.
        Volley.newRequestQueue(context).add(request);
    }
}
