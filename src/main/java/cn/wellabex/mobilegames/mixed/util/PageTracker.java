package cn.wellabex.mobilegames.mixed.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 页面统计: 交给友盟统计. 按名称的页面开始/结束须成对调用, 名称相同.
 */
public class PageTracker {

    private PageTracker() {
    }

    public static void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    /** Activity 的 onResume. */
    public static void onPageStart(Context context) {
        MobclickAgent.onResume(context);
    }

    /** Activity 的 onPause. */
    public static void onPageEnd(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onAppExit(Context context) {
        MobclickAgent.onKillProcess(context);
    }
}
