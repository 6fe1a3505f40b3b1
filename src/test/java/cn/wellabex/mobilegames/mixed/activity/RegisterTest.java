/*
 * Registration is driven end to end under Robolectric against the Backend rule. The first test
 * goes from the main screen's mine tab through login into register. It then checks that the new
 * user is logged in and that the mine page shows that user's invite code. The second test steps
 * through the register screen's field checks one rule at a time, then has the server refuse a
 * duplicate name. Started screens are never launched for the test; each is built by hand from the
 * intent its caller recorded, so extras carry over.
 */
package cn.wellabex.mobilegames.mixed.activity;

import static cn.wellabex.mobilegames.mixed.AppUi.fill;
import static cn.wellabex.mobilegames.mixed.AppUi.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import cn.wellabex.mobilegames.mixed.Backend;
import cn.wellabex.mobilegames.mixed.UserSession;
import com.tingwan.android.R;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * The session is an app-wide singleton, so login state set by any screen is read here.
     */
    private UserSession session() {
        return UserSession.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Takes the next intent `from` started, checks that it targets `type`, then builds and sets up
     * that activity with the same intent. Each call consumes one recorded intent, so the calls
     * must follow the order the screens start things.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Mine tab logged out → login → register: the new user is logged in and the mine page shows the user's invite code. */
    @Test
    public void registerLogsInAndTheMinePageShowsTheUser() {
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        // Consumes the intent for the guide page so that the next() call below finds the login
        // intent.
        shadowOf(main.get()).getNextStartedActivity(); // the guide page
        main.get().findViewById(R.id.ll_my_tab).performClick();
        LoginActivity login = next(main.get(), LoginActivity.class);
        // Main is paused while the other screens run so that the later resume() replays the return
        // to it.
        main.pause();
        login.findViewById(R.id.register_tv).performClick();
        // Moving on to register closes the login screen.
        assertTrue(login.isFinishing());
        RegisterActivity register = next(login, RegisterActivity.class);
        // fill takes field names and values in alternating pairs.
        fill(register, "username", "xiaoming", "email", "xm@mail.cn", "password", "pw123", "pwd_repeat", "pw123");
        register.findViewById(R.id.register_btn).performClick();
        // The register reply arrives asynchronously, so the test waits until the screen finishes.
        Backend.await(register::isFinishing);

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(session().isLoggedIn());
        main.resume();
        TextView code = main.get().findViewById(R.id.tv_invite_code);
        // For example, user id 7 gives the expected text "INV7".
        String expected = "INV" + session().getUserId();
        // The mine page fills this field after resuming, so the test polls instead of reading
        // once.
        Backend.await(() -> expected.contentEquals(code.getText()));
        assertTrue(code.isShown());
    }

    /** Empty name, empty email, bad email, empty password, empty repeat, mismatch: each its toast, nothing sent; then a taken name is refused by the server. */
    @Test
    public void registerChecksItsFieldsInOrderAndSendsNothing() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row holds username, email, password, repeat and the expected toast. Each row makes
        // one more field valid than the row before, so each click trips the next check in order.
        String[][] steps = {
                {"", "", "", "", "请输入用户名"},
                {"ann", "", "", "", "请输入邮箱号码"},
                {"ann", "ann.mail", "", "", "邮箱格式不正确"},
                {"ann", "ann@mail.cn", "", "", "请输入密码"},
                {"ann", "ann@mail.cn", "pw", "", "请输入确认密码"},
                {"ann", "ann@mail.cn", "pw", "pw2", "两次密码输入不一致"},
        };
        for (String[] s : steps) {
            fill(a, "username", s[0], "email", s[1], "password", s[2], "pwd_repeat", s[3]);
            a.findViewById(R.id.register_btn).performClick();
            // Lets queued work run so the toast from this click is the latest one.
            settle();
            assertEquals(s[4], ShadowToast.getTextOfLatestToast());
        }
        // No invalid attempt may have logged anyone in.
        assertFalse(session().isLoggedIn());

        // Only the repeat field changes: "pw" now matches the last row's password, so every check
        // passes and the request is sent.
        fill(a, "pwd_repeat", "pw");
        a.findViewById(R.id.register_btn).performClick();
        Backend.await(session()::isLoggedIn);
        // A new screen reuses the name "ann", which the step above has just registered.
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(again, "username", "ann", "email", "ann2@mail.cn", "password", "x", "pwd_repeat", "x");
        again.findViewById(R.id.register_btn).performClick();
        Backend.await(() -> "用户名已被注册".equals(ShadowToast.getTextOfLatestToast()));
        // A refused registration leaves the screen open.
        assertFalse(again.isFinishing());
    }

}
