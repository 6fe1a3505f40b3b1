package cn.wellabex.mobilegames.mixed.common;

import android.content.Context;

import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.util.Logger;

import com.umeng.analytics.MobclickAgent;

/**
 * 应用启动时的一次性初始化: 日志开关, 统计调试模式, 会话.
 */
public class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Context context, boolean debug) {
        Logger.enabled = debug;
        MobclickAgent.setDebugMode(debug);
        // The session reads the stored login state and settings once, here.
        UserSession.getInstance(context);
    }
}
