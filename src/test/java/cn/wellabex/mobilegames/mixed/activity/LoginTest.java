/*
 * Drives LoginActivity against the Backend rule's server: the checks on empty fields, the server's
 * refusal of a wrong password, success with the right one, a login with the server stopped, and
 * the WEIXIN sign-in through UMShareAPI. Each test judges the outcome from the latest toast, the
 * shared UserSession and whether the activity is finishing, polling with Backend.await because
 * replies arrive on the main looper. registerAtTheServer posts its form straight over HTTP, so the
 * account exists before any app code runs.
 */
package cn.wellabex.mobilegames.mixed.activity;

import static cn.wellabex.mobilegames.mixed.AppUi.fill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import cn.wellabex.mobilegames.mixed.Backend;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.common.UserPrefs;
import com.tingwan.android.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public Backend backend = new Backend();

    private UserSession session() {
        return UserSession.getInstance(RuntimeEnvironment.getApplication());
    }

    /** An account that exists at the server (action 54 sent straight to the stand-in). */
    private void registerAtTheServer(String name, String password) throws Exception {
        // Posts a form body to action 54 at the rule's base URL. The name is URL-encoded and the
        // '@' written as %40, but the password goes in as given, so it must hold no characters
        // that are reserved in a form body.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.server.baseUrl() + "api/54").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("username=" + URLEncoder.encode(name, "UTF-8") + "&password=" + password + "&repeatPassword="
                    + password + "&email=" + name + "%40mail.cn").getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** Login checks its fields, shows the server's refusal of a wrong password, then logs in with the right one and closes. */
    @Test
    public void loginRefusesAWrongPasswordWithTheServersText() throws Exception {
        registerAtTheServer("bob", "right");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Empty fields are checked in order: the username first, and the password only once a
        // username is filled in.
        a.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        fill(a, "username", "bob");
        a.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        fill(a, "password", "wrong");
        a.findViewById(R.id.login_btn).performClick();
        Backend.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login keeps the screen open and the session logged out, so the same activity
        // can try again below.
        assertFalse(a.isFinishing());
        assertFalse(session().isLoggedIn());

        fill(a, "password", "right");
        a.findViewById(R.id.login_btn).performClick();
        Backend.await(a::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(session().isLoggedIn());
        // After a password login the stored login type is expected to be 53; the WEIXIN sign-in
        // below expects 58.
        assertEquals(53, UserPrefs.getUserLoginType(a));
    }

    /** A password login the server cannot be reached for tells the user it failed. */
    @Test
    public void loginWithTheServerDownSaysItFailed() {
        // The server is stopped before the activity starts, so the request cannot connect and
        // await polls for the failure toast instead of a reply.
        backend.server.stop();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(a, "username", "bob", "password", "right");
        a.findViewById(R.id.login_btn).performClick();
        Backend.await(() -> "登录失败,请重试.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertFalse(session().isLoggedIn());
    }

    /** WeChat: without the client an error toast; with an account the stand-in signs the user in (58). */
    @Test
    public void wechatLoginGoesThroughTheSignInService() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No WEIXIN account has been set yet, so authorization fails and only the start of the
        // error toast is checked.
        a.findViewById(R.id.iv_wechat).performClick();
        // String.valueOf turns a missing toast into "null", so polling never throws before the
        // first toast appears.
        Backend.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("授权失败："));
        assertFalse(session().isLoggedIn());

        Map<String, String> profile = new HashMap<String, String>();
        profile.put("openid", "wx-42");
        profile.put("nickname", "阿微");
        // With an account set, the next click signs in; Backend's after() clears the account again
        // when the test ends.
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, profile);
        a.findViewById(R.id.iv_wechat).performClick();
        Backend.await(a::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(session().isLoggedIn());
        assertEquals(58, UserPrefs.getUserLoginType(a));
    }
}
