/*
 * Starts the launcher screen against the Backend rule's server on a 360x640dp xxhdpi screen and
 * follows the start page it opens until that page finishes. It then waits for the home feed to
 * show a known game name, draws the window into a 1080x1920 PNG and prints its texts. The rule
 * runs before the test body, so the activity's requests already go to that server.
 */
package cn.wellabex.mobilegames.mixed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.wellabex.mobilegames.mixed.activity.GuideActivity;
import cn.wellabex.mobilegames.mixed.activity.MainTabActivity;

/**
 * The README's start: the backend stand-in, the application from the manifest, the launcher
 * MainTabActivity (its start page closes onto it), then the screen's texts on stdout and a
 * screenshot in target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartAppTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void startReachesTheHomeFeedFromTheStandIn() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();

        // The launcher opens its start page on top; the page counts down and closes onto it.
        Intent guideIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup();
        Backend.await(() -> {
            // Each poll moves the main looper's clock one second, so the start page's countdown
            // runs without waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return guide.get().isFinishing();
        });
        // Takes the finished start page through the rest of its lifecycle so it does not stay
        // resumed while the home screen is read.
        guide.pause().stop().destroy();

        View decor = main.getWindow().getDecorView();
        Backend.await(() -> AppUi.texts(decor).contains("星际远征"));
        // One more simulated second lets work posted after the feed appears run before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // 360x640dp at xxhdpi, three pixels per dp, is 1080x1920 px, so the window is measured and
        // laid out at the bitmap's size before drawing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        String shown = AppUi.texts(decor);
        System.out.println("=== " + main.getClass().getSimpleName() + " ===");
        // texts ends each text with '|'; each run of separators becomes one line break, so empty
        // texts leave no blank lines.
        System.out.println(shown.replaceAll("\\|+", "\n"));
        System.out.println("=== screenshot: " + png.getAbsolutePath() + " ===");
        assertTrue(shown.contains("星际远征"));
        assertTrue(shown.contains("网络游戏"));
    }
}
