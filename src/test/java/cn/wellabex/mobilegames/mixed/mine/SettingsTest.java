/*
 * Checks the settings screen reached from the mine page's settings icon. startApp builds the main
 * screen and opens its mine tab. settingsIntent taps the icon and captures the Intent, which each
 * test turns into a SettingActivity itself, and tapMenu climbs from a label to its menu row. The
 * tests cover three cases: a daily sign-in repeated on one day, a load-images switch that survives
 * releasing the session, and a log-out. After the log-out, a new start is logged out and a second
 * user's invite code follows that user's id.
 */
package cn.wellabex.mobilegames.mixed.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static cn.wellabex.mobilegames.mixed.AppUi.*;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.wellabex.mobilegames.mixed.Backend;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.activity.GiftActivity;
import cn.wellabex.mobilegames.mixed.activity.LoginActivity;
import cn.wellabex.mobilegames.mixed.activity.MainTabActivity;
import cn.wellabex.mobilegames.mixed.activity.SettingActivity;

import com.tingwan.android.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** The settings screen opened by the mine page's settings icon: daily sign-in, the kept switches, log-out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule public Backend backend = new Backend();

    /**
     * Kept so that tests can pause and resume the main screen after a login, not only read it.
     */
    private ActivityController<MainTabActivity> controller;
    private MainTabActivity main;

    @Before
    public void startApp() {
        // Set before the main screen starts, so any login in a test uses this account.
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, Collections.singletonMap("openid", "wx-setting19"));
        controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.ll_my_tab).performClick();
    }

    private Intent settingsIntent() {
        main.findViewById(R.id.iv_setting).performClick();
        // The icon's click is only recorded, so started() pulls out the Intent aimed at
        // SettingActivity for the caller to build.
        return started(main, SettingActivity.class);
    }

    private static void tapMenu(SettingActivity settings, String name) {
        // Searches the whole window, so the first view carrying exactly this text is used; the
        // loop then climbs to the row that owns the click listener.
        View row = find(settings.getWindow().getDecorView(), name);
        while (row.getId() != R.id.setting_view) row = (View) row.getParent();
        row.performClick();
    }

    @Test
    public void signingInTwiceOnOneDayIsRefusedTheSecondTime() {
        wechatLogIn(main); // logged out, the mine tab has opened the login screen
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, settingsIntent()).setup().get();
        tapMenu(settings, "每日签到");
        // The sign-in reply arrives asynchronously, so the test waits for the alert dialog to
        // appear rather than for a fixed time.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "签到成功"));

        tapMenu(settings, "每日签到");
        // Asserted with no wait, so the refusal toast must already be showing when the second
        // click returns.
        assertEquals("您今天已经签过啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChangedSettingIsKeptAfterARestart() {
        Intent intent = settingsIntent();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        CheckBox loadImages = (CheckBox) settings.get().findViewById(R.id.setting_load_image);
        // The switch starts checked, so the single click below turns it off.
        assertEquals(true, loadImages.isChecked());
        loadImages.performClick();
        // The first screen is taken through destroy before the session is released.
        settings.pause().stop().destroy();

        UserSession.getInstance(main).release(); // the app's process ends
        // The same Intent builds a fresh activity, which can only show the switch off if the off
        // state was stored and read back.
        settings = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        assertFalse(((CheckBox) settings.get().findViewById(R.id.setting_load_image)).isChecked());
    }

    @Test
    public void loggingOutEndsTheSessionAndTheNextUserSeesTheirOwnTasks() {
        wechatLogIn(main);
        // Resumes the main screen after the login so the mine page reloads with the logged-in
        // user's info awaited next.
        controller.pause().resume();
        TextView inviteCode = main.findViewById(R.id.tv_invite_code);
        Backend.await(() -> !"邀请码".equals(inviteCode.getText().toString())); // the layout's label until the info comes
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, settingsIntent()).setup().get();
        clickText(laidOut(settings.getWindow().getDecorView()), "退出登录");

        UserSession.getInstance(main).release(); // a new start logs no one in
        // A fresh main screen stands for the new start, and settle() lets its startup work finish
        // before the login check.
        Robolectric.buildActivity(MainTabActivity.class).setup();
        settle();
        assertFalse(UserSession.getInstance(main).isLoggedIn());
        // visible() attaches the window, so the gift screen's logged-out prompt can be read from
        // its views.
        GiftActivity gifts = Robolectric.buildActivity(GiftActivity.class).setup().visible().get();
        Backend.await(() -> texts(gifts.getWindow().getDecorView()).contains("还未登录?"));

        main.findViewById(R.id.ll_my_tab).performClick();
        // Logs in a second user, "second", through the login screen that the mine tab opened.
        logIn(started(main, LoginActivity.class), "second");
        controller.pause().resume();
        // Expects INV followed by the current user id; for example, user id 42 shows INV42. A code
        // left over from the first user would keep this wait from ending.
        Backend.await(() -> ("INV" + UserSession.getInstance(main).getUserId()).equals(inviteCode.getText().toString()));
    }
}
