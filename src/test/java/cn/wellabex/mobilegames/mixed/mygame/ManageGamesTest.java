/*
 * Exercises the update and uninstall screens that the settings list leads to. fromSettings builds
 * SettingActivity, scrolls its menu so the last items are laid out, taps one item and returns the
 * recorded Intent. Each test turns that Intent into the target activity. The update test installs
 * an older version, waits for the session's upgrade map to list the package, checks the row text,
 * and checks that tapping the row starts a download whose status element reaches 8. The uninstall
 * test checks that the filter matches by Chinese name and by pinyin, and that the uninstall button
 * sends a delete Intent for the chosen package.
 */
package cn.wellabex.mobilegames.mixed.mygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static cn.wellabex.mobilegames.mixed.AppUi.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tingwan.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.wellabex.mobilegames.mixed.Backend;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.activity.MainTabActivity;
import cn.wellabex.mobilegames.mixed.activity.ManageUninstallActivity;
import cn.wellabex.mobilegames.mixed.activity.ManageUpdateActivity;
import cn.wellabex.mobilegames.mixed.activity.SettingActivity;
import cn.wellabex.mobilegames.mixed.download.DownloadManager;
import cn.wellabex.mobilegames.mixed.download.ui.DownloadListActivity;

/** Updating and uninstalling installed games, reached from the settings menu. */
@RunWith(RobolectricTestRunner.class)
public class ManageGamesTest {

    @Rule public Backend backend = new Backend();

    /**
     * The Robolectric application context, shared here by the session lookup and the installs.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void updateListShowsTheNewerStandInGameAndDownloadsIt() {
        // The low installed versionCode is what makes the game eligible to appear in the update
        // list.
        install("com.example.game1001", "星际远征", 5);   // the stand-in offers versionCode 10
        UserSession session = UserSession.getInstance(app);
        // Built only for its side effects: the main screen's startup is what fills the session's
        // upgrade map awaited next.
        Robolectric.buildActivity(MainTabActivity.class).setup();
        Backend.await(() -> session.getUpgradeInfos().containsKey("com.example.game1001"));

        ManageUpdateActivity updates = Robolectric.buildActivity(ManageUpdateActivity.class, fromSettings("游戏更新")).setup().get();
        ListView list = updates.findViewById(R.id.listview_soft_show);
        String shown = texts(list);
        // texts() output is matched with a trailing '|' after each text, so each check pins a
        // whole text, such as '更新|', and not just a prefix. The joined string doubles as the
        // failure message.
        assertTrue(shown, shown.contains("星际远征|") && shown.contains("版本:1.0.0|") && shown.contains("更新|"));

        // Clicking the row's item layout both opens the download list and starts the download
        // polled below.
        list.getChildAt(0).findViewById(R.id.soft_item_layout).performClick();
        assertEquals(DownloadListActivity.class.getName(), shadowOf(updates).getNextStartedActivity().getComponent().getClassName());
        DownloadManager dm = session.getDownloadManager();
        // Looks the download up by the game id "1001" and polls its bytes-and-status array until
        // element 2 reads 8.
        Backend.await(() -> dm.getBytesAndStatus(dm.getDownloadId("1001"))[2] == 8);
    }

    @Test
    public void uninstallListFiltersByNameAndPinyinAndUninstalls() {
        install("com.example.game1001", "星际远征", 10);
        install("com.example.game1004", "疾风赛车", 10);
        ManageUninstallActivity manage = Robolectric.buildActivity(ManageUninstallActivity.class, fromSettings("卸载管理")).setup().get();
        ListView list = manage.findViewById(R.id.listview_soft_show);
        // Both names are awaited because the installed list loads asynchronously.
        Backend.await(() -> texts(list).contains("星际远征|") && texts(list).contains("疾风赛车|"));

        EditText filter = manage.findViewById(R.id.filter_edit);
        filter.setText("疾风");
        // Filtering is posted to the main looper, so the looper is idled before the list is read.
        ShadowLooper.idleMainLooper();
        assertTrue(texts(list).contains("疾风赛车|"));
        assertFalse(texts(list).contains("星际远征|"));

        filter.setText("xing");                         // 星际远征 = xingjiyuanzheng
        ShadowLooper.idleMainLooper();
        assertTrue(texts(list).contains("星际远征|"));
        assertFalse(texts(list).contains("疾风赛车|"));

        View uninstall = manage.findViewById(R.id.btn_uninstall);
        // After the "xing" filter the only row, at position 0, is the com.example.game1001 game,
        // so selecting it enables uninstall for that package.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(uninstall.isEnabled());
        uninstall.performClick();
        Intent delete = shadowOf(manage).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        // The delete Intent carries the package as a package: URI.
        assertEquals("package:com.example.game1001", delete.getDataString());
    }

    /** Opens the settings menu, taps the item and returns the Intent it sends. */
    private static Intent fromSettings(String item) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView menu = settings.findViewById(R.id.user_setting_list);
        // Selecting the last position scrolls the list so that the final menu items are bound to
        // child views, which the text search over the ListView needs.
        menu.setSelection(menu.getCount() - 1);        // scrolls down to the last items
        ShadowLooper.idleMainLooper();
        clickText(menu, item);
        // The click is only recorded, not run, so the Intent is what the caller builds its
        // activity from.
        return shadowOf(settings).getNextStartedActivity();
    }
}
