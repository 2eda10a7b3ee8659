/*
 * Checks how the splash starts up. It covers the splash's views, loading the video and playlist
 * data and then opening MainActivity when online, and waiting offline until a connectivity
 * broadcast. It also covers skipping a playlist whose request fails and dropping a reply that
 * arrives after the connection is lost. Results are read from the static SplashActivity.VIDEOS
 * through ids(), and the connection state is set on Robolectric's ConnectivityManager shadow
 * through setConnected.
 */
package briroria.market.vedscience5ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;

import briroria.market.vedscience5ar.Activities.MainActivity;
import briroria.market.vedscience5ar.Objects.Video;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startStandIn();
    }

    @Test
    public void splashStartsFromTheManifestWithItsViews() throws Exception {
        Activity splash = AppHost.launchSplash();
        assertTrue(splash instanceof SplashActivity);
        assertTrue(splash.findViewById(R.id.img_prog).getBackground() instanceof AnimationDrawable);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.lay_prog).getVisibility());
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.img_no_connection).getVisibility());
    }

    @Test
    public void onlineTheSplashLoadsVideosAndPlaylistsInOrderThenOpensMain() throws Exception {
        Activity main = AppHost.launch();
        assertTrue(main instanceof MainActivity);
        // VIDEOS keeps this exact order of IDs.
        assertEquals("[sc5intro001, sc5t1lesson1, sc5t1lesson2, sc5t1lesson3, sc5review001, sc5t2lesson1, sc5t2lesson2]",
                ids(SplashActivity.VIDEOS));
        // Thumbnails are built from the video ID as a /vi/<id>/mqdefault.jpg path.
        assertTrue(SplashActivity.VIDEOS.get(1).getImageUrl().endsWith("/vi/sc5t1lesson1/mqdefault.jpg"));
    }

    @Test
    public void offlineTheSplashWaitsThenAConnectivityChangeLoadsAndOpensMain() throws Exception {
        // Offline, 10 seconds of idling must show the offline image, and no activity may follow
        // within 2.5 seconds.
        setConnected(false);
        Activity splash = AppHost.launchSplash();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.img_no_connection).getVisibility());
        assertNull(AppHost.follow(2500));

        // Reconnecting and broadcasting hides the image. After 3 more seconds, MainActivity must
        // follow within 20 seconds with all 7 videos loaded.
        setConnected(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.img_no_connection).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(AppHost.follow(20000) instanceof MainActivity);
        assertEquals(7, SplashActivity.VIDEOS.size());
    }

    @Test
    public void aPlaylistWhoseRequestFailsIsPassedOverAndMainStillOpens() throws Exception {
        int closed;
        // A socket bound to port 0 gets a free local port. Closing it leaves nothing listening
        // there, so requests sent to it fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("youtube.api", "http://127.0.0.1:" + closed + "/youtube/v3/");
        try {
            assertTrue(AppHost.launch() instanceof MainActivity);
            // Only sc5intro001 and sc5review001 remain, since the IDs that come through playlists
            // are skipped, yet MainActivity still opens.
            assertEquals("[sc5intro001, sc5review001]", ids(SplashActivity.VIDEOS));
        } finally {
            AppHost.startStandIn();
        }
    }

    @Test
    public void aReplyThatArrivesAfterTheConnectionIsLostIsDroppedAndReconnectingLoadsAgain() throws Exception {
        Activity splash = AppHost.launchSplash();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        setConnected(false);
        // The local broadcast with action "false" is sent synchronously after connectivity is
        // lost. No activity may follow within 2 seconds, and the offline image must show.
        LocalBroadcastManager.getInstance(splash).sendBroadcastSync(new Intent("false"));
        assertNull(AppHost.follow(2000));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.img_no_connection).getVisibility());

        // Reconnecting and broadcasting must load everything again and open MainActivity with all
        // 7 videos.
        setConnected(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(AppHost.follow(20000) instanceof MainActivity);
        assertEquals(7, SplashActivity.VIDEOS.size());
    }

    private static void setConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi network info whose detailed and plain states are both CONNECTED or both
        // DISCONNECTED.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Lists the video IDs in list order, so one string comparison checks both order and count,
     * e.g. "[sc5intro001, sc5review001]".
     */
    static String ids(ArrayList<Video> videos) {
        ArrayList<String> ids = new ArrayList<>();
        for (Video video : videos)
            ids.add(video.getVideoID());
        return ids.toString();
    }
}
