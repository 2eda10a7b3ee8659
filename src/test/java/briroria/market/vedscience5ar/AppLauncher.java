/*
 * Launches the app under Robolectric with native graphics and follows it from the launcher
 * activity to the screen that opens next. It then prints that screen's visible texts and list
 * sizes and writes the screen as a PNG image. AppHost supplies the YouTube service and the launch
 * sequence.
 */
package briroria.market.vedscience5ar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as its host does: launches SplashActivity with the YouTube stand-in, follows it
 * to the screen it opens, prints what that screen shows and saves it as target/screen.png. Run it
 * with mvn -B test -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        AppHost.startStandIn();
        Activity screen = AppHost.launch();
        // Twenty rounds of 100 ms of looper time plus 50 ms of real sleep give posted work and
        // background loads time to finish before the screen is read.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        View decor = screen.getWindow().getDecorView();
        print(decor);
        // The decor view must already be laid out: createBitmap rejects a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    /**
     * A view that is not VISIBLE is skipped with all its children. A RecyclerView reports its item
     * count and then its rows are printed like any other group's children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof RecyclerView)
            System.out.println("  a list of " + ((RecyclerView) view).getAdapter().getItemCount() + " items");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
