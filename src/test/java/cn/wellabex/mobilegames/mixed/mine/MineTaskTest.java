package cn.wellabex.mobilegames.mixed.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

import cn.wellabex.mobilegames.mixed.Backend;
import cn.wellabex.mobilegames.mixed.Constants;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.activity.LoginActivity;
import cn.wellabex.mobilegames.mixed.activity.MainTabActivity;
import cn.wellabex.mobilegames.mixed.fragment.MineTaskFragment;

import com.tingwan.android.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** The mine tab: coins, task list, claiming a task's coins, the invite code. */
@RunWith(RobolectricTestRunner.class)
public class MineTaskTest {

    @Rule public Backend backend = new Backend();

    private MainTabActivity main;

    @Before
    public void startApp() throws Exception {
        // The mine page and the task token live as long as the app's process: each test starts afresh.
        Field instance = MineTaskFragment.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Constants.token = null;
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, Collections.singletonMap("openid", "wx-job19"));
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        main = controller.get();
        // Logged out, the mine tab opens the login screen; a WeChat login there leads back to the mine page.
        main.findViewById(R.id.ll_my_tab).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        while (!next.getComponent().getClassName().equals(LoginActivity.class.getName())) next = shadowOf(main).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        login.findViewById(R.id.iv_wechat).performClick();
        Backend.await(() -> UserSession.getInstance(main).isLoggedIn() && login.isFinishing());
        controller.pause().resume();
        Backend.await(() -> button("分享给微信好友") != null && text(R.id.tv_invite_code).length() > 0);
    }

    @After
    public void signOutOfWeixin() { UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, null); }

    private String text(int id) { return ((TextView) main.findViewById(id)).getText().toString(); }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The action button of the task row with this title. */
    private TextView button(String taskTitle) {
        View list = main.findViewById(R.id.xrv_mine);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        View row = find(list, taskTitle);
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

    @Test
    public void claimingAFinishedTaskRaisesTheBalanceOnce() throws Exception {
        button("分享给微信好友").performClick();
        Backend.await(() -> "立即领取".equals(task("分享给微信好友")));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        Thread.sleep(1000); // taps closer than a second apart count as one
        button("分享给微信好友").performClick();
        Backend.await(() -> "10".equals(text(R.id.tv_balance_gold)));
        assertEquals("+10", ShadowToast.getTextOfLatestToast());
        assertEquals("已完成", task("分享给微信好友"));

        Thread.sleep(1000);
        button("分享给微信好友").performClick(); // a second claim would be answered with another toast
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals("+10", ShadowToast.getTextOfLatestToast());
        assertEquals("10", text(R.id.tv_balance_gold));
        assertEquals("10", text(R.id.tv_today_gold));
    }

    @Test
    public void claimThatDoesNotReachTheServerIsToldToTheUser() throws Exception {
        button("分享给微信好友").performClick();
        Backend.await(() -> "立即领取".equals(task("分享给微信好友")));
        backend.server.stop();
        Thread.sleep(1000);
        button("分享给微信好友").performClick();
        Backend.await(() -> "领取失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("立即领取", task("分享给微信好友"));
    }

    @Test
    public void inviteCodeCopiesToTheClipboard() {
        main.findViewById(R.id.iv_invite_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INV10001", clipboard.getText().toString());
        assertEquals("成功复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }
}
