package tools.photo.video.apps.findlossphone.splashexit.token;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import tools.photo.video.apps.findlossphone.splashexit.global.Globals;

/**
 * Registers this install with the catalog (Globals.strURL + Globals.strURLToken). Once the
 * catalog answers with status true, the "token" preference is set and SkipActivity no longer
 * starts this service.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean sent = false;
        try {
            String body = new Uri.Builder()
                    .appendQueryParameter("app_id", Globals.AppId)
                    .appendQueryParameter("package_name", getPackageName())
                    .appendQueryParameter("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID))
                    .build().getEncodedQuery();

            HttpURLConnection connection = (HttpURLConnection) new URL(Globals.strURL + Globals.strURLToken).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();

            BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            connection.disconnect();
            sent = new JSONObject(sb.toString()).getBoolean("status");
        } catch (Exception e) {
            Log.d("RegistrationIntentService", e.toString());
        }
        Globals.setPrefBoolean(this, Globals.SENT_TOKEN_TO_SERVER, sent);
        if (sent) {
            Globals.setPrefBoolean(this, Globals.TOKEN, true);
        }
    }
}
