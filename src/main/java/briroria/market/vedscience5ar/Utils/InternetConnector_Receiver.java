/*
 * Runs when a system broadcast arrives, but does work only while AppController reports an activity
 * visible. It checks the active network through ConnectivityManager and sends an in-process
 * broadcast whose action string is "true" when connected or "false" otherwise, so listeners must
 * register for those action names. Any exception is caught and printed, so onReceive never throws.
 */
package briroria.market.vedscience5ar.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import briroria.market.vedscience5ar.App.AppController;

public class InternetConnector_Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            boolean isVisible = AppController.isActivityVisible();
            Log.i("Activity is Visible ", "Is activity visible : " + isVisible);

            if (isVisible) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

                LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(context);

                // Broadcast the connectivity state locally as "true" or "false"
                final Intent stateIntent;
                // A null activeNetwork means there is no default network, which counts as
                // disconnected.
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    stateIntent = new Intent("true");
                } else {
                    stateIntent = new Intent("false");
                }
                broadcaster.sendBroadcast(stateIntent);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
