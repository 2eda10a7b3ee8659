/*
 * Answers whether any network is currently connected, through the system connectivity service.
 */
package briroria.market.vedscience5ar.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class AppStatus {

    private static final AppStatus instance = new AppStatus();
    private Context context;

    /**
     * Every call stores the application context on the one shared instance, so getInstance must
     * come before isOnline.
     */
    public static AppStatus getInstance(Context context) {
        instance.context = context.getApplicationContext();
        return instance;
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
