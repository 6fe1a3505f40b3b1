package cn.wellabex.mobilegames.mixed.detail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tingwan.android.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.wellabex.mobilegames.mixed.Backend;
import cn.wellabex.mobilegames.mixed.ResultCallbacks;
import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.activity.LoginActivity;
import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.model.ListResult;

/** What the detail and comment tests do as a user: open a game, log in through the app, read and click texts. */
public final class DetailUi {

    public static SoftDetailActivity open(String appId) {
        SoftDetailActivity a = Robolectric.buildActivity(SoftDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SoftDetailActivity.class).putExtra("appid", appId)).setup().get();
        TextView name = a.findViewById(R.id.soft_name);
        Backend.await(() -> name.getText().length() > 0);
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Registers at the stand-in (54), then logs in through the LoginActivity the app opened. */
    public static void login(Intent loginIntent, String name) {
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        Object[] reply = new Object[1];
        ServerApi.register(RuntimeEnvironment.getApplication(), listener(reply), name, "secret1", "secret1", name + "@example.com");
        Backend.await(() -> reply[0] != null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((TextView) login.findViewById(R.id.username)).setText(name);
        ((TextView) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        Backend.await(() -> UserSession.getInstance(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    /** Keeps the reply (or the error code) in reply[0]. */
    public static ResultCallbacks.ResultListener listener(final Object[] reply) {
        return new ResultCallbacks.ResultListener() {
            @Override public void onDataLoaded(int action, Object result) { reply[0] = result == null ? "" : result; }
            @Override public void onLoadError(int action, int errorDetail) { reply[0] = errorDetail; }
        };
    }

    /** A game's comments as the stand-in answers getCommentList (17), first page. */
    public static ListResult comments(String appId) {
        Object[] reply = new Object[1];
        ServerApi.getCommentList(RuntimeEnvironment.getApplication(), listener(reply), appId, 1);
        Backend.await(() -> reply[0] != null);
        return (ListResult) reply[0];
    }

    public static Fragment fragment(SoftDetailActivity a, String name) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(name)) return f;
        }
        return null;
    }

    public static String texts(View v) {
        String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /** Clicks the nearest clickable view (or list row) holding a text view with this text. */
    public static void clickText(View root, String text) {
        View hit = find(root, text);
        while (!hit.hasOnClickListeners() && !(hit.getParent() instanceof ListView)) hit = (View) hit.getParent();
        if (hit.hasOnClickListeners()) hit.performClick();
        else ((ListView) hit.getParent()).performItemClick(hit, ((ListView) hit.getParent()).getPositionForView(hit), 0);
        ShadowLooper.idleMainLooper();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) return hit;
        }
        return null;
    }
}
