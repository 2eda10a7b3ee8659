package briroria.market.vedscience5ar.App;

import android.app.Application;

/**
 * The application. It remembers whether one of its activities is in the foreground, as told by
 * their onResume and onPause.
 */
public class AppController extends Application {

    private static boolean activityVisible;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
