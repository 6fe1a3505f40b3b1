/*
 * Holds mutable download settings; refreshInterval paces DownloadManager's progress writes and
 * observer updates.
 */
package cn.wellabex.mobilegames.mixed.download;

/**
 * 下载的设置.
 */
public class DownloadConfig {

    /** 下载进行时, 下载信息交给观察者的间隔(毫秒). */
    public static long refreshInterval = 500L;

    private DownloadConfig() {
    }
}
