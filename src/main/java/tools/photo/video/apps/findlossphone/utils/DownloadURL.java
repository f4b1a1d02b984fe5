/*
 * Fetches a URL with an HTTP GET and returns the whole response body as one string, or an empty
 * string when the request or read fails.
 */
package tools.photo.video.apps.findlossphone.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadURL {

    public String readUrl(String mapsApiDirectionsUrl) throws IOException {
        // Stays empty unless the body is read to the end, so any failure yields "" rather than
        // null.
        String data = "";
        InputStream istream = null;
        HttpURLConnection urlConnection = null;

        try {
            URL url = new URL(mapsApiDirectionsUrl);
            // Creating an http connection to communication server
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            // Reading data from url
            istream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(istream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            // readLine drops line endings, so a body of "a\nb" comes back as "ab".
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            // Collecting the whole response body
            data = sb.toString();
            Log.d("downloadUrl", data.toString());
            br.close();

        } catch (Exception e) {
            Log.d("Exception", e.toString());
        } finally {
            // Runs on success and failure alike; close may throw IOException, which is why the
            // method declares it.
            if (istream != null) {
                istream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }
}
