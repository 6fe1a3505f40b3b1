package cn.wellabex.mobilegames.mixed.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;

import cn.wellabex.mobilegames.mixed.Backend;
import cn.wellabex.mobilegames.mixed.Constants;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.activity.LoginActivity;
import cn.wellabex.mobilegames.mixed.activity.MainTabActivity;
import cn.wellabex.mobilegames.mixed.activity.PlayGameActivity;
import cn.wellabex.mobilegames.mixed.common.UserPrefs;
import cn.wellabex.mobilegames.mixed.fragment.MineTaskFragment;

import com.tingwan.android.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** Play to earn: the mine page's play task opens the promoted games; installed ones move to the in-progress tab. */
@RunWith(RobolectricTestRunner.class)
public class PlayGameTest {

    @Rule public Backend backend = new Backend();

    private MainTabActivity main;

    @Before
    public void startAppAndLogIn() throws Exception {
        Field instance = MineTaskFragment.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Constants.token = null;
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game1044"; // 炸弹人, one of the promoted games
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, Collections.singletonMap("openid", "wx-play19"));

        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.ll_my_tab).performClick();
        Intent next;
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName()));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        login.findViewById(R.id.iv_wechat).performClick();
        Backend.await(() -> UserSession.getInstance(main).isLoggedIn() && login.isFinishing());
        controller.pause().resume();
    }

    @After
    public void signOutOfWeixin() {
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, null);
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static View laidOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 8000);
        return v;
    }

    /** Taps the button of the mine page's play task. */
    private void tapPlayTask() {
        Backend.await(() -> find(laidOut(main.findViewById(R.id.xrv_mine)), "玩游戏赚金币") != null);
        View row = find(main.findViewById(R.id.xrv_mine), "玩游戏赚金币");
        while (row.getId() != R.id.soft_item_layout) row = (View) row.getParent();
        row.findViewById(R.id.tv_task_btn).performClick();
    }

    @Test
    public void playToEarnListsThePromotedGames() {
        Backend.await(() -> UserPrefs.isUserDeviceId(main)); // the app registers this device with the server at start
        tapPlayTask();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayGameActivity.class.getName(), play.getComponent().getClassName());

        PlayGameActivity activity = Robolectric.buildActivity(PlayGameActivity.class, play).setup().get();
        View pages = activity.findViewById(R.id.bt_viewpager);
        Backend.await(() -> find(laidOut(pages), "俄罗斯方块") != null);
        assertNotNull(find(activity.findViewById(R.id.bt_tab), "全部游戏"));
        // the installed promoted game is handed to the in-progress tab, which shows its count
        assertNull(find(pages, "炸弹人"));
        assertNotNull(find(activity.findViewById(R.id.bt_tab), "1"));
        ((View) find(activity.findViewById(R.id.bt_tab), "进行中").getParent()).performClick();
        Backend.await(() -> find(laidOut(pages), "炸弹人") != null);
    }
}
