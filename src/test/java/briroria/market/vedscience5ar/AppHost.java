package briroria.market.vedscience5ar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import youtube.YouTubeStandIn;

/**
 * Does the host's part for tests and the launcher: starts the YouTube stand-in, launches the
 * manifest's launcher activity and follows the activities that the app starts.
 */
public class AppHost {

    private static YouTubeStandIn standIn;

    /**
     * Starts the stand-in once per run and points the app at it.
     */
    public static void startStandIn() throws IOException {
        if (standIn == null)
            standIn = new YouTubeStandIn("stubs/youtube/playlists.json");
        standIn.pointAppHere();
    }

    /**
     * The launcher activity that the manifest names, started and shown.
     */
    public static Activity launchSplash() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(launch);
    }

    /**
     * Launches the app and follows the splash to the screen it opens.
     */
    public static Activity launch() throws Exception {
        launchSplash();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        return follow(20000);
    }

    /**
     * Waits up to millis for the app to start an activity, running the main looper meanwhile,
     * then creates, starts and resumes that activity with the app's intent.
     */
    public static Activity follow(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null)
                return start(next);
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * The activity that the app started last, created, started and resumed.
     */
    public static Activity follow() throws Exception {
        return follow(0);
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
