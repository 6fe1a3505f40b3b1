package cn.wellabex.mobilegames.mixed.gift;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.tingwan.android.R;

import cn.wellabex.mobilegames.mixed.*;
import cn.wellabex.mobilegames.mixed.activity.*;
import cn.wellabex.mobilegames.mixed.fragment.*;
import cn.wellabex.mobilegames.mixed.model.*;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;

/** What the gift tests do as a user: register and log in through the app, read screens, claim. */
final class GiftUi {
    static String register(String name) {
        Object[] r = new Object[1];
        ServerApi.register(RuntimeEnvironment.getApplication(), new ResultCallbacks.ResultListener() {
            public void onDataLoaded(int a, Object o) { r[0] = o; }
            public void onLoadError(int a, int e) { r[0] = e; }
        }, name, "pw1234", "pw1234", name + "@mail.cn");
        Backend.await(() -> r[0] != null);
        return JsonUtils.parseObject(((InfoAndContent) r[0]).content, UserInfo.class).getUid();
    }

    static void logIn(String name) {
        register(name);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.username)).setText(name);
        ((TextView) login.findViewById(R.id.password)).setText("pw1234");
        login.findViewById(R.id.login_btn).performClick();
        Backend.await(() -> UserSession.getInstance(login).isLoggedIn());
    }

    static String texts(View v) {
        String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    static String dialog() {
        return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing() ? ""
                : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    static void settle() {
        for (int i = 0; i < 25; i++) { ShadowLooper.idleMainLooper(); try { Thread.sleep(20); } catch (InterruptedException e) { } }
    }

    static <T extends Fragment> T tab(android.support.v4.app.FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        return null;
    }

    static ListView list(GiftActivity a, Class<? extends Fragment> type) {
        return (ListView) tab(a, type).getView().findViewById(android.R.id.list);
    }

    /** Positions of the rows showing the name, as the list builds them. */
    static String rows(ListView lv, String name) {
        String at = "";
        for (int i = 0; i < lv.getAdapter().getCount(); i++) if (texts(lv.getAdapter().getView(i, null, lv)).contains(name)) at += i;
        return at;
    }

    static GiftContentActivity open(GiftActivity a, ListView lv, String name) {
        Backend.await(() -> !rows(lv, name).isEmpty());
        lv.performItemClick(null, Integer.parseInt(rows(lv, name)), 0);
        GiftContentActivity pack = Robolectric.buildActivity(GiftContentActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        Backend.await(() -> pack.findViewById(R.id.detail_view).getVisibility() == View.VISIBLE);
        return pack;
    }

    static String claim(View button) {
        ShadowDialog.reset();
        ShadowToast.reset();
        button.performClick();
        Backend.await(() -> dialog().contains("激活码") || ShadowToast.getTextOfLatestToast() != null);
        return dialog() + ShadowToast.getTextOfLatestToast();
    }
}
