/*
 * Tests the mine tab with a user who logs in through WeChat before each test. It covers the coin
 * balance, the invite code and the task rows with their button labels. It also covers claiming
 * coins once for a finished task, a download finishing a task, a claim failing while the server is
 * down, and a pull to refresh after the app opens again. Task rows are found by title in a forced
 * layout of the mine list. The search then walks up to their row layout to reach the action
 * button, whose label shows the task's state.
 */
package cn.wellabex.mobilegames.mixed.mine;

import static org.junit.Assert.assertEquals;
import static cn.wellabex.mobilegames.mixed.AppUi.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import cn.wellabex.mobilegames.mixed.Backend;
import cn.wellabex.mobilegames.mixed.activity.MainTabActivity;
import cn.wellabex.mobilegames.mixed.view.ItemProgress;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tingwan.android.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** The mine tab: coins, task list, claiming a task's coins, the invite code. */
@RunWith(RobolectricTestRunner.class)
public class MineTaskTest {

    @Rule public Backend backend = new Backend();

    /**
     * Kept so a test can pause, stop and destroy the first activity and then start another one in
     * the same process.
     */
    private ActivityController<MainTabActivity> controller;
    private MainTabActivity main;

    @Before
    public void startApp() throws Exception {
        // Gives the WeChat sign-in a fixed openid to return, so the login below completes without
        // user input.
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, Collections.singletonMap("openid", "wx-job19"));
        controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        main = controller.get();
        // Logged out, the mine tab opens the login screen; a WeChat login there leads back to the mine page.
        main.findViewById(R.id.ll_my_tab).performClick();
        wechatLogIn(main);
        // Pausing and resuming makes the mine page load again once the login has returned to it.
        controller.pause().resume();
        // the layout's own label stands in the code's place until the user's info has come
        Backend.await(() -> button("分享给微信好友") != null && !"邀请码".equals(text(R.id.tv_invite_code)));
        Thread.sleep(1000); // a task tap within a second of the previous test's last one counts as the same tap
    }

    private String text(int id) { return ((TextView) main.findViewById(id)).getText().toString(); }

    /** The action button of the task row with this title. */
    private TextView button(String taskTitle) {
        View row = find(laidOut(main.findViewById(R.id.xrv_mine)), taskTitle);
        while (row != null && row.getId() != R.id.soft_item_layout) row = (View) row.getParent();
        return row == null ? null : (TextView) row.findViewById(R.id.tv_task_btn);
    }

    private String task(String title) { return button(title).getText().toString(); }

    @Test
    public void loggedInMinePageShowsCoinsAndTasks() {
        assertEquals("0", text(R.id.tv_balance_gold));
        assertEquals("INV10001", text(R.id.tv_invite_code));
        assertEquals("领取", task("下载一款游戏"));
        assertEquals("去玩", task("游戏排行挑战"));
    }

    /** The app closed and opened again in the same process: a pull on the mine page refreshes it. */
    @Test
    public void mineTabPullsToRefreshAfterTheAppIsOpenedAgain() {
        controller.pause().stop().destroy();
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.ll_my_tab).performClick();
        XRecyclerView list = (XRecyclerView) laidOut(main.findViewById(R.id.xrv_mine));
        long t = SystemClock.uptimeMillis();
        // A down at y 10, a move to y 500 and an up, all within 100 ms, form the pull gesture that
        // starts a refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 500, 0));
        View header = list.getDefaultRefreshHeaderView();
        // Right after the gesture the header reads 正在刷新...; once the reply arrives it goes back to
        // 下拉刷新.
        assertEquals("正在刷新...|", texts(header));
        Backend.await(() -> "下拉刷新|".equals(texts(header)));
    }

    @Test
    public void claimingAFinishedTaskRaisesTheBalanceOnce() throws Exception {
        button("分享给微信好友").performClick();
        // Sharing finishes the task and turns its label to 立即领取; the claim itself is the next tap.
        Backend.await(() -> "立即领取".equals(task("分享给微信好友")));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        Thread.sleep(1000); // taps closer than a second apart count as one
        button("分享给微信好友").performClick();
        Backend.await(() -> "10".equals(text(R.id.tv_balance_gold)));
        assertEquals("+10", ShadowToast.getTextOfLatestToast());
        assertEquals("已完成", task("分享给微信好友"));

        Thread.sleep(1000);
        button("分享给微信好友").performClick(); // a second claim would be answered with another toast
        // A half-second pause and an idle main looper give any second reply time to arrive. The
        // toast, the balance and today's coins must still read as they did after the first claim.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals("+10", ShadowToast.getTextOfLatestToast());
        assertEquals("10", text(R.id.tv_balance_gold));
        assertEquals("10", text(R.id.tv_today_gold));
    }

    @Test
    public void downloadingAGameMakesItsTaskClaimable() throws Exception {
        // Opening game 1001 and tapping its progress button starts a download, which finishes the
        // download task.
        ItemProgress download = open("1001").findViewById(R.id.down_progress_bar);
        download.performClick();
        Backend.await(() -> "立即领取".equals(task("下载一款游戏")));
        Thread.sleep(1000);
        button("下载一款游戏").performClick();
        // The balance going from 0 to 20 shows the task's reward was paid.
        Backend.await(() -> "20".equals(text(R.id.tv_balance_gold)));
        assertEquals("已完成", task("下载一款游戏"));
    }

    @Test
    public void claimThatDoesNotReachTheServerIsToldToTheUser() throws Exception {
        button("分享给微信好友").performClick();
        Backend.await(() -> "立即领取".equals(task("分享给微信好友")));
        backend.server.stop();
        Thread.sleep(1000);
        button("分享给微信好友").performClick();
        Backend.await(() -> "领取失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
        // With the server stopped, the claim fails and the task keeps its 立即领取 label, so the user
        // can claim again later.
        assertEquals("立即领取", task("分享给微信好友"));
    }

    @Test
    public void inviteCodeCopiesToTheClipboard() {
        // Copying puts the invite code shown on the page onto the clipboard and confirms it with a
        // toast.
        main.findViewById(R.id.iv_invite_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INV10001", clipboard.getText().toString());
        assertEquals("成功复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }
}
