/*
 * Builds the app's HTTP client and checks whether a network connection is up.
 */
package link.general.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.loopj.android.http.AsyncHttpClient;

public class NetworkUtils {
    public static AsyncHttpClient getAsyncHttp(Context context) {
        AsyncHttpClient client = new AsyncHttpClient();
        // Zero retries, so a failed request fails at once; the timeout is 20000 ms.
        client.setMaxRetriesAndTimeout(0, 20000);
        return client;
    }

    @SuppressWarnings("deprecation")
    public static boolean isOnline(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives false, as does a network that is not yet connected.
        return info != null && info.isConnected();
    }
}
