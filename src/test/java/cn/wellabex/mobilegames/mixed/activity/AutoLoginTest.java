package cn.wellabex.mobilegames.mixed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.tingwan.android.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cn.wellabex.mobilegames.mixed.AppUi;
import cn.wellabex.mobilegames.mixed.Backend;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.common.UserPrefs;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @Rule
    public Backend backend = new Backend();

    private static UserSession session() {
        return UserSession.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A new start: the session object is gone, what the app stored stays; MainTabActivity starts. */
    private static void newStart() {
        session().release();
        Robolectric.buildActivity(MainTabActivity.class).setup();
    }

    /** After a registration the next start logs in again by itself: the server hands out a new session key. */
    @Test
    public void aNewStartLogsTheRegisteredUserInAgain() {
        AppUi.registerInApp("carl");
        String uid = session().getUserId();
        String firstKey = session().getToken();

        newStart();
        Backend.await(() -> !firstKey.equals(session().getToken()));
        assertTrue(session().isLoggedIn());
        assertEquals(uid, session().getUserId());
    }

    /** After a WeChat login the next start signs in with the stored WeChat data (58). */
    @Test
    public void aNewStartSignsTheWechatUserInAgain() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, Collections.singletonMap("openid", "wx-7"));
        try {
            a.findViewById(R.id.iv_wechat).performClick();
            Backend.await(a::isFinishing);
        } finally {
            UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, null);
        }
        assertEquals(58, UserPrefs.getUserLoginType(a));
        String uid = session().getUserId();
        String firstKey = session().getToken();

        newStart();
        Backend.await(() -> !firstKey.equals(session().getToken()));
        assertEquals(uid, session().getUserId());
    }
}
