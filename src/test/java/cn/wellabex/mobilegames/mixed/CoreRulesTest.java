package cn.wellabex.mobilegames.mixed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.wellabex.mobilegames.mixed.util.AppUtils;

/** Rules the jobs rest on: the session across restarts, and URL resolution. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginSurvivesANewSessionAndObserversHearIt() {
        UserSession session = UserSession.getInstance(context);
        List<Object> heard = new ArrayList<>();
        session.addObserver((o, payload) -> heard.add(payload));
        session.setUid("42");
        session.setLoggedIn(true);

        assertEquals(1, heard.size());
        Pair<?, ?> change = (Pair<?, ?>) heard.get(0);
        assertEquals(UserSession.KEY_LOGIN, change.first);
        assertEquals(true, change.second);

        session.release();
        UserSession next = UserSession.getInstance(context);
        assertTrue(next != session);
        assertTrue(next.isLoggedIn());
        assertEquals("42", next.getUserId());
    }

    @Test
    public void urlsKeepAbsoluteAndResolveRelative() {
        String base = "http://127.0.0.1:8080/static/";
        assertEquals("http://cdn.other/a.png", AppUtils.resolveUrl(base, "http://cdn.other/a.png"));
        assertEquals("http://127.0.0.1:8080/static/img/a.png", AppUtils.resolveUrl(base, "img/a.png"));
        assertEquals("http://127.0.0.1:8080/logo.png", AppUtils.resolveUrl(base, "/logo.png"));
    }
}
