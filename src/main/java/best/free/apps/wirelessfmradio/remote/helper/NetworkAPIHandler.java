package best.free.apps.wirelessfmradio.remote.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.app.AppApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network state and the plain HTTP GET that the remote tasks send to the station directory.
 */
public class NetworkAPIHandler {

    /**
     * Base address of the station directory, ending in "/". It is read from the
     * directory_base_url setting on first use.
     */
    public static String baseUrl;

    private static final int TIMEOUT = 15000;

    /**
     * True while the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getBaseUrl() {
        if (baseUrl == null) {
            baseUrl = AppApplication.getInstance().getString(R.string.directory_base_url);
        }
        return baseUrl;
    }

    /**
     * Sends a GET for the path (with its query) under the base address and returns the reply body.
     * Anything but a 200 reply throws, as does a failed connection.
     */
    public static String get(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(getBaseUrl() + path).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + path);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
