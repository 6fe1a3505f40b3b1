package cn.wellabex.mobilegames.mixed.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.widget.TextView;

import com.tingwan.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

import cn.wellabex.mobilegames.mixed.AppUi;
import cn.wellabex.mobilegames.mixed.Backend;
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
        Backend.await(() -> "启动".equals(button.getText()));

        button.performClick();                            // the FC plugin is not installed yet
        TextView ask = ShadowDialog.getLatestDialog().findViewById(R.id.content_text);
        assertEquals("运行游戏需要安装FC插件", ask.getText().toString());

        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName plugin = new ComponentName("com.example.emu.fc", "com.example.emu.fc.Main");
        pm.addActivityIfNotPresent(plugin);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(plugin, launcher);
        button.performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(plugin, started.getComponent());
        File rom = new File(started.getData().getPath());
        assertTrue(rom.getPath(), rom.getPath().endsWith("FC/com.example.game1031/com.example.game1031"));
        assertTrue(rom.isFile());
    }
}
