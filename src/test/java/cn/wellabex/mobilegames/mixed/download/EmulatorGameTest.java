/*
 * Runs two emulator-game flows through the real screens. A game's download button downloads and
 * unpacks a rom. Each later tap on its 启动 label then asks for the missing plugin, starts the
 * plugin's launcher activity on the rom, or reports a start failure. Plugins count as present once
 * they are registered with Robolectric's package manager, so the same button answers differently
 * before and after.
 */
package cn.wellabex.mobilegames.mixed.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.tingwan.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.wellabex.mobilegames.mixed.AppUi;
import cn.wellabex.mobilegames.mixed.Backend;
import cn.wellabex.mobilegames.mixed.activity.EmuGameListActivity;
import cn.wellabex.mobilegames.mixed.activity.MainTabActivity;
import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.view.ItemProgress;

/** An emulator game downloads its rom zip, unpacks it, asks for the plugin, then starts in it. */
@RunWith(RobolectricTestRunner.class)
public class EmulatorGameTest {

    @Rule public Backend backend = new Backend();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void emulatorGameUnpacksAsksForThePluginThenStartsInIt() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // the sd card the rom goes to
        SoftDetailActivity a = AppUi.open("1031");
        ItemProgress button = a.findViewById(R.id.down_progress_bar);
        button.performClick();
        // The label turns to 启动 only after the download and unpacking are done, and every later
        // tap depends on that.
        Backend.await(() -> "启动".equals(button.getText()));

        button.performClick();                            // the FC plugin is not installed yet
        TextView ask = ShadowDialog.getLatestDialog().findViewById(R.id.content_text);
        assertEquals("运行游戏需要安装FC插件", ask.getText().toString());

        // Registering the plugin's activity with a MAIN/LAUNCHER filter lets the app resolve it as
        // installed, so the third tap starts it instead of asking again.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName plugin = new ComponentName("com.example.emu.fc", "com.example.emu.fc.Main");
        pm.addActivityIfNotPresent(plugin);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(plugin, launcher);
        button.performClick();

        // The plugin is started with the unpacked rom as the intent data. Its path ends in the FC
        // folder followed by the game's package name twice, and it must be an existing file.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(plugin, started.getComponent());
        File rom = new File(started.getData().getPath());
        assertTrue(rom.getPath(), rom.getPath().endsWith("FC/com.example.game1031/com.example.game1031"));
        assertTrue(rom.isFile());
    }

    /** A PSP game from the home page's PSP list, plugin installed: PSP has no start method, so starting says it failed. */
    @Test
    public void emulatorTypeWithoutAStartMethodSaysTheStartFailed() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The PSP entry appears only after the home feed loads. Tapping it records a started
        // intent, and the list activity is then built from that captured intent because
        // Robolectric does not launch it by itself.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        View home = main.getWindow().getDecorView();
        Backend.await(() -> AppUi.find(home, "PSP") != null);
        AppUi.clickText(home, "PSP");
        EmuGameListActivity list = Robolectric.buildActivity(EmuGameListActivity.class, AppUi.started(main, EmuGameListActivity.class)).setup().get();
        View rows = list.findViewById(R.id.rv_emu_game);
        // Rows are read from a forced layout of the list, so the wait ends once 荒原猎手 is drawn. The
        // first rank button found in the list is the one tapped.
        Backend.await(() -> AppUi.texts(AppUi.laidOut(rows)).contains("荒原猎手"));
        ItemProgress button = rows.findViewById(R.id.rank_ip_bar);
        button.performClick();
        Backend.await(() -> "启动".equals(button.getText()));

        AppUi.install("com.example.emu.psp", "PSP", 3);
        button.performClick();
        assertEquals("启动出错,请检查.", ShadowToast.getTextOfLatestToast());
    }
}
