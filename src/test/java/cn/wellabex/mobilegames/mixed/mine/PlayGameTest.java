/*
 * Drives the mine page's play-to-earn task end to end under Robolectric. Setup installs a promoted
 * game, sets a WEIXIN account, opens the main screen's mine tab and logs in. tapPlayTask then
 * finds the task row by its text and taps that row's button. The test follows the recorded Intent
 * into PlayGameActivity and checks three things: the all-games page lists games, the installed
 * game is left out of that page, and it is counted and listed on the in-progress tab instead.
 * Every wait goes through Backend.await, because each page fills only after its server reply
 * arrives.
 */
package cn.wellabex.mobilegames.mixed.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static cn.wellabex.mobilegames.mixed.AppUi.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import cn.wellabex.mobilegames.mixed.Backend;
import cn.wellabex.mobilegames.mixed.activity.MainTabActivity;
import cn.wellabex.mobilegames.mixed.activity.PlayGameActivity;
import cn.wellabex.mobilegames.mixed.common.UserPrefs;

import com.tingwan.android.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** Play to earn: the mine page's play task opens the promoted games; installed ones move to the in-progress tab. */
@RunWith(RobolectricTestRunner.class)
public class PlayGameTest {

    /**
     * JUnit applies this rule around each test, so every test starts with its own Backend.
     */
    @Rule public Backend backend = new Backend();

    private MainTabActivity main;

    @Before
    public void startAppAndLogIn() {
        // Installed before MainTabActivity is built, so the package is already present when the
        // app first starts.
        install("com.example.game1044", "炸弹人", 1); // one of the promoted games
        // Sets the account the WEIXIN share API hands back, and does so before any login is tried.
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, Collections.singletonMap("openid", "wx-play19"));

        // setup() runs create, start and resume, so the tab bar exists for the click below.
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.ll_my_tab).performClick();
        wechatLogIn(main);
        // Pausing and resuming after the login makes the main screen's resume path run again, now
        // with a logged-in session.
        controller.pause().resume();
    }

    /** Taps the button of the mine page's play task. */
    private void tapPlayTask() {
        // The mine list fills only after the server answers, so this waits until the laid-out list
        // holds the task text. The next line then reads the same list again.
        Backend.await(() -> find(laidOut(main.findViewById(R.id.xrv_mine)), "玩游戏赚金币") != null);
        View row = find(main.findViewById(R.id.xrv_mine), "玩游戏赚金币");
        while (row.getId() != R.id.soft_item_layout) row = (View) row.getParent();
        row.findViewById(R.id.tv_task_btn).performClick();
    }

    @Test
    public void playToEarnListsThePromotedGames() {
        Backend.await(() -> UserPrefs.isUserDeviceId(main)); // the app registers this device with the server at start
        tapPlayTask();
        // The tap only records the Intent and Robolectric does not start the activity, so the test
        // builds the activity from that Intent next.
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayGameActivity.class.getName(), play.getComponent().getClassName());

        PlayGameActivity activity = Robolectric.buildActivity(PlayGameActivity.class, play).setup().get();
        View pages = activity.findViewById(R.id.bt_viewpager);
        Backend.await(() -> find(laidOut(pages), "俄罗斯方块") != null);
        assertNotNull(find(activity.findViewById(R.id.bt_tab), "全部游戏"));
        // the installed promoted game is handed to the in-progress tab, which shows its count
        assertNull(find(pages, "炸弹人"));
        // "1" is matched as a whole text in the tab strip; it is the in-progress count for the
        // single installed game.
        assertNotNull(find(activity.findViewById(R.id.bt_tab), "1"));
        ((View) find(activity.findViewById(R.id.bt_tab), "进行中").getParent()).performClick();
        // Tapping the tab label's parent switches pages, and the in-progress page then lists the
        // installed game once it is laid out.
        Backend.await(() -> find(laidOut(pages), "炸弹人") != null);
    }
}
