/*
 * Starts MainTabActivity against the test server and checks the home feed's paging and the
 * fallback to a cached feed when the server cannot be reached. It also covers the subject page's
 * failed next page, the bottom tabs, a late category reply after the activity is destroyed, and
 * the update dialog. The checks go through shown, which searches a view tree for a visible
 * TextView with exactly the given text. Text in hidden views does not count.
 */
package cn.wellabex.mobilegames.mixed.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.wellabex.mobilegames.mixed.AppUi;
import cn.wellabex.mobilegames.mixed.Backend;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.activity.MainTabActivity;
import cn.wellabex.mobilegames.mixed.fragment.RankFragment;
import cn.wellabex.mobilegames.mixed.view.DownloadProgressDialog;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tingwan.android.R;

/** The home tab's feed paging, the bottom tabs and the version check at start. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * A visible 星际远征 from the first feed marks the home tab as loaded, and most tests begin from
     * that point.
     */
    private MainTabActivity start() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Backend.await(() -> shown(main.getWindow().getDecorView(), "星际远征"));
        return main;
    }

    @Test
    public void pullUpLoadsTheFeedsNextModule() {
        MainTabActivity main = start();
        View decor = main.getWindow().getDecorView();
        // page 1 carries the first "more" module (运筹帷幄); page 2 holds the second (激情对决)
        assertTrue(shown(decor, "运筹帷幄"));
        assertFalse(shown(decor, "激情对决"));

        XRecyclerView list = (XRecyclerView) decor.findViewById(R.id.rv_game_home);
        // Scrolling far past the end and then reporting an idle scroll state is what makes the
        // list ask for its next page.
        list.scrollBy(0, 100000);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);

        Backend.await(() -> shown(decor, "激情对决"));
        // The first module stays visible, so the next page is appended rather than replacing the
        // first.
        assertTrue(shown(decor, "运筹帷幄"));
    }

    @Test
    public void unreachableServerShowsTheCachedFeed() {
        // The first start must succeed, so that a feed is kept on the device before the server
        // address is changed.
        start();
        Application app = RuntimeEnvironment.getApplication();
        // Rewriting the API_BASE_URL metadata to an unreachable local address makes the next
        // activity's requests fail to connect.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("API_BASE_URL", "http://127.0.0.1:9/");

        MainTabActivity offline = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // the first start's feed, kept on the device, stands in for the unreachable server
        Backend.await(() -> shown(offline.getWindow().getDecorView(), "星际远征"));
    }

    /** The 专题 page's next page failing while the server is down: the subjects already shown stay. */
    @Test
    public void subjectPageKeepsItsRowsWhenTheNextPageFails() {
        MainTabActivity main = start();
        View decor = main.getWindow().getDecorView();
        AppUi.clickText(decor, "专题");
        Backend.await(() -> shown(decor, "专题：周末必玩"));
        // The server is stopped after the first page, so the scroll below asks for a page that can
        // only fail.
        backend.server.stop();

        View v = AppUi.find(decor, "专题：周末必玩");
        while (!(v instanceof XRecyclerView)) v = (View) v.getParent();
        XRecyclerView list = (XRecyclerView) v;
        list.scrollBy(0, 100000);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // The footer going away shows the failed load was handled, and the list must still be
        // showing afterwards.
        Backend.await(() -> list.getDefaultFootView().getVisibility() == View.GONE);
        assertTrue(list.isShown());
    }

    @Test
    public void tabTapShowsItsFragment() {
        MainTabActivity main = start();
        main.findViewById(R.id.ll_rank_tab).performClick();
        Backend.await(() -> main.getCurrentFragment() instanceof RankFragment
                && main.getCurrentFragment().getView() != null);

        assertTrue(main.getCurrentFragment().getView().isShown());
        // the tapped tab is drawn as the selected one, the home tab no longer
        assertFalse(((ViewGroup) main.findViewById(R.id.ll_rank_tab)).getChildAt(1).isEnabled());
        assertTrue(((ViewGroup) main.findViewById(R.id.ll_home_tab)).getChildAt(1).isEnabled());
    }

    /** The 分类 page's category reply arriving after the app is closed is dropped without a crash. */
    @Test
    public void categoryReplyAfterTheAppIsClosedDoesNotCrash() {
        ActivityController<MainTabActivity> app = Robolectric.buildActivity(MainTabActivity.class).setup();
        Backend.await(() -> shown(app.get().getWindow().getDecorView(), "星际远征"));
        ((View) AppUi.find(app.get().findViewById(R.id.home_tab), "分类").getParent()).performClick();
        // Destroying right after the tap leaves the category request in flight. settle then runs
        // the pending work, and the test passes as long as nothing throws.
        app.pause().stop().destroy();
        AppUi.settle();
    }

    @Test
    public void newerVersionShowsTheUpdateDialogWhoseTapDownloadsIt() {
        // The server reports version 999 with this apk path, which the test treats as newer than
        // the app, so the start-up check offers the update.
        backend.server.setUpdate(999, "static/apk/update.apk");
        MainTabActivity main = start();
        Backend.await(() -> updateDialog() != null);
        DownloadProgressDialog dialog = updateDialog();
        assertTrue(shown(dialog.getWindow().getDecorView(), "更新内容: 修复已知问题，优化体验"));

        UserSession session = UserSession.getInstance(main);
        // The session's update download id changes only once the tap has enqueued a download, so
        // comparing it with the earlier value shows the tap worked.
        long before = session.getUpdateDownloadId();
        dialog.findViewById(R.id.ip_bar).performClick();
        Backend.await(() -> session.getUpdateDownloadId() != before);
        assertTrue(session.getUpdateUrl().endsWith("static/apk/update.apk"));
    }

    private static DownloadProgressDialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof DownloadProgressDialog && d.isShowing()) {
                return (DownloadProgressDialog) d;
            }
        }
        return null;
    }

    /** Whether a shown TextView under the view holds exactly this text. */
    static boolean shown(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shown(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
