/*
 * Plain stand-in for an ad network's interstitial; no ad SDK is used. show() puts a short "Ad"
 * toast on screen and logs it, so a run can see that an ad was asked for.
 */
package ads;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class InterstitialAd {

    private final Context context;

    public InterstitialAd(Context context) {
        this.context = context.getApplicationContext();
    }

    public void show() {
        Log.i("InterstitialAd", "ad shown");
        Toast.makeText(context, "Ad", Toast.LENGTH_SHORT).show();
    }
}
