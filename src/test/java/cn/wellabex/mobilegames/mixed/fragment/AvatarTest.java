/*
 * Walks through an avatar change from start to finish. It goes from the mine tab's logo through
 * the popup to the built-in picture grid. It then hands the chosen picture's result back to the
 * main activity by hand and waits for the session's logo URL to change. The new URL must point at
 * the server's avatar folder for this user and be fetchable with a non-empty body. It must also
 * end up both in the image loader's memory cache and in the logo view as a rounded drawable.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.tingwan.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.wellabex.mobilegames.mixed.AppUi;
import cn.wellabex.mobilegames.mixed.Backend;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.activity.ChangePictureActivity;
import cn.wellabex.mobilegames.mixed.activity.MainTabActivity;

@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

    @Rule
    public Backend backend = new Backend();

    /** Mine page avatar → popup → built-in pictures → one chosen and saved → uploaded (29, signed) → the new logo shows. */
    @Test
    public void aBuiltInAvatarIsUploadedAndShown() throws Exception {
        UserSession session = UserSession.getInstance(RuntimeEnvironment.getApplication());
        // A registered user gives the session a user id for the avatar path and an old logo to
        // compare against.
        AppUi.registerInApp("pic");
        String oldLogo = session.getUserLogo();

        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        main.get().findViewById(R.id.ll_my_tab).performClick();
        Backend.await(() -> main.get().findViewById(R.id.user_logo) != null);
        ImageView logo = main.get().findViewById(R.id.user_logo);
        logo.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photo_from_default).performClick();

        ShadowActivity.IntentForResult started;
        // Other activities may have been started for a result first, so the queue is drained until
        // the picture screen's intent comes up.
        do {
            started = shadowOf(main.get()).getNextStartedActivityForResult();
        } while (!started.intent.getComponent().getClassName().equals(ChangePictureActivity.class.getName()));
        ChangePictureActivity pic = Robolectric.buildActivity(ChangePictureActivity.class, started.intent).setup().get();
        GridView grid = pic.findViewById(R.id.pic_gridview_layout);
        // Index 2 is tapped, so the grid needs at least three children first.
        Backend.await(() -> grid.getChildCount() > 2);
        grid.getChildAt(2).findViewById(R.id.pic_gridview_detail_img).performClick();
        pic.findViewById(R.id.save_now_btn).performClick();
        assertTrue(pic.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pic).getResultCode());
        // Robolectric does not pass one built activity's result to another, so the picture
        // screen's result is delivered to the main activity together with the original request
        // intent.
        shadowOf(main.get()).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(pic).getResultIntent());

        Backend.await(() -> !oldLogo.equals(session.getUserLogo()));
        String newLogo = session.getUserLogo();
        assertTrue(newLogo, newLogo.startsWith(backend.server.baseUrl() + "static/avatar/" + session.getUserId() + "_"));
        HttpURLConnection c = (HttpURLConnection) new URL(newLogo).openConnection();
        try (InputStream in = c.getInputStream()) {
            assertFalse(in.readAllBytes().length == 0);
        }
        // Together these two checks mean the loader fetched the new URL and the view displayed it
        // rounded, not only that the URL changed.
        Backend.await(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(newLogo,
                ImageLoader.getInstance().getMemoryCache()).isEmpty()
                && logo.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
    }
}
