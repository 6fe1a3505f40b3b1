/*
 * Covers H5 games and the my-games tab. The first test opens game 1002's detail screen, taps its
 * progress bar and follows the Intent into H5WebviewActivity. It checks the URL the page loads and
 * the record GameInfoDao keeps under that URL. The second test prepares the tab's contents before
 * the main screen starts: an installed package with a launcher activity, an H5 game passed through
 * GameDownloadHelper, and two downloads whose status element reaches 8. It then checks the section
 * counts, that taps open the H5 page and the launcher component, and that a confirmed long press
 * removes a download row and lowers the Android count from 2 to 1.
 */
package cn.wellabex.mobilegames.mixed.mygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.tingwan.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.wellabex.mobilegames.mixed.AppUi;
import cn.wellabex.mobilegames.mixed.Backend;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.activity.H5WebviewActivity;
import cn.wellabex.mobilegames.mixed.activity.MainTabActivity;
import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.db.dao.GameInfoDao;
import cn.wellabex.mobilegames.mixed.download.DownloadManager;
import cn.wellabex.mobilegames.mixed.fragment.MyGameFragment;
import cn.wellabex.mobilegames.mixed.model.SoftList;
import cn.wellabex.mobilegames.mixed.util.GameDownloadHelper;

/** H5 games and the "my games" tab. */
@RunWith(RobolectricTestRunner.class)
public class MyGamesTest {

    @Rule public Backend backend = new Backend();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void h5GameOpensItsPageAndIsStored() {
        // AppUi.open returns the detail screen for id 1002, whose progress bar is tapped below as
        // the game's play button.
        SoftDetailActivity a = AppUi.open("1002");
        a.findViewById(R.id.down_progress_bar).performClick();

        Intent open = shadowOf(a).getNextStartedActivity();
        // The page URL is built from the running server's base URL, so it follows whatever port
        // that server uses.
        String url = backend.server.baseUrl() + "static/web/h5_1002.html";
        assertEquals(url, open.getStringExtra("key_h5_url"));
        H5WebviewActivity page = Robolectric.buildActivity(H5WebviewActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Opening the page also stored the game, which is looked up here by that same URL.
        assertEquals("三国战记", new GameInfoDao().findByUrl(url).name);
    }

    @Test
    public void myGamesShowsDownloadsInstalledAndH5GamesAndDeletesOnLongPress() {
        AppUi.install("com.example.game1005", "萌宠消消乐", 10);   // an installed game the stand-in knows (63)

        SoftList h5 = new SoftList();                   // an H5 game played from an article card
        h5.id = "1006";
        h5.name = "仙侠奇缘";
        h5.downurl = backend.server.baseUrl() + "static/web/h5_1006.html";
        h5.isH5 = true;
        // Passing the H5 item through the download-click helper records it the way a card tap
        // would, so it can appear in the H5 section.
        GameDownloadHelper.handleDownloadClick(h5, app, UserSession.getInstance(app), null, null);

        DownloadManager dm = UserSession.getInstance(app).getDownloadManager();
        // A download for a game that is not installed, saved under gameCenter, which is expected
        // to list as its own row.
        long id = dm.enqueue(new DownloadManager.DownloadRequest(Uri.parse(backend.server.baseUrl() + "static/apk/game_1004.apk"))
                .setDestinationInExternalPublicDir("gameCenter", "疾风赛车").setTitle("疾风赛车").setVisibleInDownloadsUi(true));
        long installed = dm.enqueue(AppUi.apk(backend, "static/apk/game_1005.apk", "萌宠消消乐"));   // its apk names the installed game
        // Both downloads must reach 8 in element 2 before the tab opens, so the tab reads finished
        // entries.
        Backend.await(() -> dm.getBytesAndStatus(id)[2] == 8 && dm.getBytesAndStatus(installed)[2] == 8);
        ComponentName game = new ComponentName("com.example.game1005", "com.example.game1005.Main");
        // Registering the activity with a MAIN/LAUNCHER filter lets the package manager resolve a
        // launch Intent for the installed package; the row tap must start exactly this component.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.rl_rl_game_tab).performClick();
        // The tab's fragment swaps in and fills asynchronously, so the wait covers both the
        // fragment type and the installed row.
        Backend.await(() -> main.getCurrentFragment() instanceof MyGameFragment
                && AppUi.texts(main.getCurrentFragment().getView()).contains("萌宠消消乐|"));
        View page = main.getCurrentFragment().getView();
        String shown = AppUi.texts(page);
        // Section headers show a name and a count as adjacent texts: two Android rows (疾风赛车 and
        // 萌宠消消乐) and one H5 game.
        assertTrue(shown, shown.contains("安卓游戏|2|") && shown.contains("H5游戏|1|"));
        assertTrue(shown, shown.contains("疾风赛车|"));

        clickRow(page, "仙侠奇缘", false);
        assertEquals(h5.downurl, shadowOf(main).getNextStartedActivity().getStringExtra("key_h5_url"));
        clickRow(page, "萌宠消消乐", false);
        assertEquals(game, shadowOf(main).getNextStartedActivity().getComponent());

        clickRow(page, "疾风赛车", true);
        // The long press only asks for confirmation in a SweetAlert dialog; its confirm button
        // carries out the delete.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Backend.await(() -> !AppUi.texts(page).contains("疾风赛车|"));
        // With 疾风赛车 gone, the Android count drops from 2 to 1.
        assertTrue(AppUi.texts(page).contains("安卓游戏|1|"));
    }

    /** Taps (or long-presses) the my-games row showing this name. */
    private static void clickRow(View v, String name, boolean longPress) {
        View row = AppUi.find(v, name);
        while (row.getId() != R.id.soft_item_layout) row = (View) row.getParent();
        if (longPress) row.performLongClick(); else row.performClick();
        // Idling lets work the click posted, such as a started Intent or a dialog, run before the
        // caller checks for it.
        ShadowLooper.idleMainLooper();
    }
}
