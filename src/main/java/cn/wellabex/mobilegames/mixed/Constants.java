/*
 * Holds app-wide constants and mutable static values shared across the process. getCacheDir
 * resolves the public-storage app directory from Environment on each call, while screenShotPath is
 * fixed when the class loads.
 */
package cn.wellabex.mobilegames.mixed;

import android.os.Environment;

/**
 * 全局常量与进程内共享的值.
 */
public class Constants {

    /** 公共存储中的应用目录, 更新包也下载到这里. */
    private static final String PUBLIC_DIR = "tingWan";

    /** 任务系统的令牌, 由签到请求(89)取得; 为空时任务操作提示稍后重试. */
    public static String token;

    /** 当前用户的邀请码, 放进分享文字和分享图片. */
    public static String inviteCode = "";

    /** 分享到朋友圈的图片保存位置. */
    public static String screenShotPath = Environment.getExternalStoragePublicDirectory(PUBLIC_DIR).getPath()
            + "/share_invite_code.jpg";

    private Constants() {
    }

    public static String getCacheDir() {
        return Environment.getExternalStoragePublicDirectory(PUBLIC_DIR).getPath();
    }
}
