package briroria.market.vedscience5ar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import youtube.YouTubeStandIn;

/**
 * Does the host's part for tests and the launcher: starts the YouTube stand-in, launches the
 * manifest's launcher activity and follows the activities that the app starts.
 */
public class AppHost {

    private static YouTubeStandIn standIn;
    private static final List<ShadowMediaPlayer> players = new ArrayList<>();
    private static final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /**
     * Starts the stand-in once per run and points the app at it.
     */
    public static void startStandIn() throws IOException {
        if (standIn == null)
            standIn = new YouTubeStandIn("stubs/youtube/playlists.json");
        standIn.pointAppHere();
    }

    /**
     * The launcher activity that the manifest names, started and shown, as in a new process: the
     * support library's LocalBroadcastManager, which Robolectric does not reset between tests,
     * forgets the receivers of earlier tests' screens.
     */
    public static Activity launchSplash() throws Exception {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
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
     * Launches the app, then opens the main screen's section whose button shows that string.
     */
    public static Activity launchSection(int stringId) throws Exception {
        clickText(launch(), stringId);
        return follow();
    }

    /**
     * Waits up to millis for the app to start an activity, running the main looper meanwhile,
     * then creates, starts and resumes that activity with the app's intent.
     */
    public static Activity follow(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null)
                return start(next);
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /**
     * The activity that the app started last, created, started and resumed.
     */
    public static Activity follow() throws Exception {
        return follow(0);
    }

    /**
     * Makes every sound load and records each player, so tests can tell which asset played.
     */
    public static void listenToSounds() {
        players.clear();
        DataSource.setFileDescriptorTransform(new DataSource.FileDescriptorTransform() {
            @Override
            public String toString(FileDescriptor fd, long offset) {
                return "asset@" + offset;
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
    }

    /**
     * The state of the last player made for that asset, or null when none was.
     */
    public static ShadowMediaPlayer.State sound(String asset) throws IOException {
        AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd(asset);
        DataSource source = DataSource.toDataSource("asset@" + afd.getStartOffset());
        afd.close();
        for (int i = players.size() - 1; i >= 0; i--)
            if (source.equals(players.get(i).getDataSource()))
                return players.get(i).getState();
        return null;
    }

    /**
     * Drags piece as a finger would: touches it, then drops it on target.
     */
    public static void drag(View piece, View target) {
        long now = SystemClock.uptimeMillis();
        piece.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED})
            target.dispatchDragEvent(DragEvent.obtain(action, 0, 0, 0, 0, 0, piece, null, null, null, null, true));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the middle of the view.
     */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The newest activity of that class that the host started, after any recreation.
     */
    public static <T extends Activity> T current(Class<T> type) {
        for (int i = controllers.size() - 1; i >= 0; i--)
            if (type.isInstance(controllers.get(i).get()))
                return type.cast(controllers.get(i).get());
        return null;
    }

    /**
     * The first view under root that shows text, or null.
     */
    public static View withText(View root, CharSequence text) {
        if (root instanceof TextView && text.toString().equals(((TextView) root).getText().toString()))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Clicks the view that shows the string, then idles the main looper.
     */
    public static void clickText(Activity activity, int stringId) {
        withText(activity.getWindow().getDecorView(), activity.getString(stringId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the activity with a copy of the intent made through a Parcel, as the system hands an
     * intent from one activity to the next.
     */
    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        delivered.setExtrasClassLoader(type.getClassLoader());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, delivered).setup();
        controllers.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }
}
