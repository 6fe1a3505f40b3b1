/*
 * Opens an emulator app on a game file. Each public method is named by an emulator type and passes
 * the game path and the emulator's package to one shared launcher. The public no-argument
 * constructor and public methods let the class be created and called by name.
 */
package cn.wellabex.mobilegames.mixed.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 启动模拟器游戏. 由反射调用: 方法名即模拟器类型(大写), 参数为游戏目录与模拟器插件的包名.
 */
public class EmunUtils {

    public EmunUtils() {
    }

    public void ARCADE(Context context, String romPath, String emuPackage) {
        startEmulator(context, romPath, emuPackage);
    }

    public void FC(Context context, String romPath, String emuPackage) {
        startEmulator(context, romPath, emuPackage);
    }

    public void GBA(Context context, String romPath, String emuPackage) {
        startEmulator(context, romPath, emuPackage);
    }

    /** 打开模拟器插件, 把游戏文件交给它. */
    private void startEmulator(Context context, String romPath, String emuPackage) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(emuPackage);
        // When the package is missing or has no launcher activity, this throws instead of doing
        // nothing.
        if (intent == null) {
            throw new IllegalStateException("no launcher activity in " + emuPackage);
        }
        // The path goes both into the intent data as a file URI and into the "rom_path" extra.
        intent.setData(Uri.fromFile(new File(romPath)));
        intent.putExtra("rom_path", romPath);
        // NEW_TASK is required when the context is not an Activity, e.g. an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
