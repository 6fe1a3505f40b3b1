package cn.wellabex.mobilegames.mixed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tingwan.android.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.wellabex.mobilegames.mixed.activity.LoginActivity;
import cn.wellabex.mobilegames.mixed.activity.SettingActivity;
import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.download.DownloadManager;
import cn.wellabex.mobilegames.mixed.model.InfoAndContent;
import cn.wellabex.mobilegames.mixed.model.ListResult;
import cn.wellabex.mobilegames.mixed.model.UserInfo;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;

/** What the tests do as a user: read and click texts, open screens, register and log in through the app. */
public final class AppUi {

    public static String texts(View v) {
        String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /** Types the texts into the text views of the given id names. */
    public static void fill(Activity a, String... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            int id = a.getResources().getIdentifier(idsAndTexts[i], "id", a.getPackageName());
            ((TextView) a.findViewById(id)).setText(idsAndTexts[i + 1]);
        }
    }

    /** The first text view showing exactly this text, null if none. */
    public static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView hit = find(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) return hit;
        }
        return null;
    }

    /** Clicks the nearest clickable view (or list row) holding a text view with this text. */
    public static void clickText(View root, String text) {
        View hit = find(root, text);
        while (!hit.hasOnClickListeners() && !(hit.getParent() instanceof ListView)) hit = (View) hit.getParent();
        if (hit.hasOnClickListeners()) hit.performClick();
        else ((ListView) hit.getParent()).performItemClick(hit, ((ListView) hit.getParent()).getPositionForView(hit), 0);
        ShadowLooper.idleMainLooper();
    }

    /** Lets a reply that was (wrongly) sent arrive before the screen is read: half a second of the main looper. */
    public static void settle() {
        for (int i = 0; i < 25; i++) { ShadowLooper.idleMainLooper(); try { Thread.sleep(20); } catch (InterruptedException e) { } }
        ShadowLooper.idleMainLooper();
    }

    /** Lays the view out on a tall screen, so that lists build all their rows. */
    public static View laidOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 8000);
        return v;
    }

    /** The Intent of the screen of this type that the activity started, skipping the others it started before. */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            if (type.getName().equals(next.getComponent().getClassName())) return next;
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    /** Opens the settings menu, taps the item once it shows and opens the screen it starts. */
    public static <T extends Activity> T fromSettings(String item, Class<T> type) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Backend.await(() -> texts(settings.getWindow().getDecorView()).contains(item));
        clickText(settings.getWindow().getDecorView(), item);
        return Robolectric.buildActivity(type, started(settings, type)).setup().get();
    }

    public static Fragment fragment(SoftDetailActivity a, String name) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(name)) return f;
        }
        return null;
    }

    /** A game's detail page, once its name shows. */
    public static SoftDetailActivity open(String appId) {
        SoftDetailActivity a = Robolectric.buildActivity(SoftDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SoftDetailActivity.class).putExtra("appid", appId)).setup().get();
        TextView name = a.findViewById(R.id.soft_name);
        Backend.await(() -> name.getText().length() > 0);
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Keeps the reply (or the error code) in reply[0]. */
    public static ResultCallbacks.ResultListener listener(final Object[] reply) {
        return new ResultCallbacks.ResultListener() {
            @Override public void onDataLoaded(int action, Object result) { reply[0] = result == null ? "" : result; }
            @Override public void onLoadError(int action, int errorDetail) { reply[0] = errorDetail; }
        };
    }

    /** Registers at the stand-in (54) and returns the new user's id. */
    public static String register(String name) {
        Object[] reply = new Object[1];
        ServerApi.register(RuntimeEnvironment.getApplication(), listener(reply), name, "pw1234", "pw1234", name + "@mail.cn");
        Backend.await(() -> reply[0] != null);
        return JsonUtils.parseObject(((InfoAndContent) reply[0]).content, UserInfo.class).getUid();
    }

    /** Registers at the stand-in, then logs in through the LoginActivity the app opened. */
    public static void logIn(Intent loginIntent, String name) {
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        register(name);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((TextView) login.findViewById(R.id.username)).setText(name);
        ((TextView) login.findViewById(R.id.password)).setText("pw1234");
        login.findViewById(R.id.login_btn).performClick();
        Backend.await(() -> UserSession.getInstance(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    public static void logIn(String name) {
        logIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), name);
    }

    /** Logged out, the activity has opened the login screen: log in there with WeChat (an account the test set). */
    public static void wechatLogIn(Activity from) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(from, LoginActivity.class)).setup().get();
        login.findViewById(R.id.iv_wechat).performClick();
        Backend.await(() -> UserSession.getInstance(from).isLoggedIn() && login.isFinishing());
    }

    /** Registers through the app's own register screen; the new user is logged in. */
    public static void registerInApp(String name) {
        Activity r = Robolectric.buildActivity(cn.wellabex.mobilegames.mixed.activity.RegisterActivity.class).setup().get();
        fill(r, "username", name, "email", name + "@mail.cn", "password", "pw", "pwd_repeat", "pw");
        r.findViewById(R.id.register_btn).performClick();
        Backend.await(UserSession.getInstance(RuntimeEnvironment.getApplication())::isLoggedIn);
    }

    /** A game's comments as the stand-in answers getCommentList (17), first page. */
    public static ListResult comments(String appId) {
        Object[] reply = new Object[1];
        ServerApi.getCommentList(RuntimeEnvironment.getApplication(), listener(reply), appId, 1);
        Backend.await(() -> reply[0] != null);
        return (ListResult) reply[0];
    }

    /** A download of a stand-in file as the app asks for a game's apk. */
    public static DownloadManager.DownloadRequest apk(Backend backend, String path, String title) {
        DownloadManager.DownloadRequest r = new DownloadManager.DownloadRequest(Uri.parse(backend.server.baseUrl() + path));
        r.setDestinationInExternalPublicDir("gameHall", title);
        r.setTitle(title);
        r.setPackageName("pkg." + title);
        r.setVisibleInDownloadsUi(true);
        r.setMimeType("application/vnd.android.package-archive");
        return r;
    }

    /** An app installed on the device. */
    public static void install(String pkg, String label, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.versionName = "0." + versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
