package cn.wellabex.mobilegames.mixed.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static cn.wellabex.mobilegames.mixed.AppUi.*;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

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
import cn.wellabex.mobilegames.mixed.activity.MainTabActivity;
import cn.wellabex.mobilegames.mixed.activity.SettingActivity;

import com.tingwan.android.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** The settings screen opened by the mine page's settings icon: daily sign-in and the kept switches. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule public Backend backend = new Backend();

    private MainTabActivity main;

    @Before
    public void startApp() {
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, Collections.singletonMap("openid", "wx-setting19"));
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.ll_my_tab).performClick();
    }

    private Intent settingsIntent() {
        main.findViewById(R.id.iv_setting).performClick();
        return started(main, SettingActivity.class);
    }

    private static void tapMenu(SettingActivity settings, String name) {
        View row = find(settings.getWindow().getDecorView(), name);
        while (row.getId() != R.id.setting_view) row = (View) row.getParent();
        row.performClick();
    }

    @Test
    public void signingInTwiceOnOneDayIsRefusedTheSecondTime() {
        wechatLogIn(main); // logged out, the mine tab has opened the login screen
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, settingsIntent()).setup().get();
        tapMenu(settings, "每日签到");
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "签到成功"));

        tapMenu(settings, "每日签到");
        assertEquals("您今天已经签过啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChangedSettingIsKeptAfterARestart() {
        Intent intent = settingsIntent();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        CheckBox loadImages = (CheckBox) settings.get().findViewById(R.id.setting_load_image);
        assertEquals(true, loadImages.isChecked());
        loadImages.performClick();
        settings.pause().stop().destroy();

        UserSession.getInstance(main).release(); // the app's process ends
        settings = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        assertFalse(((CheckBox) settings.get().findViewById(R.id.setting_load_image)).isChecked());
    }
}
