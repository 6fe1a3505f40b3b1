/*
 * Stand-in for the Umeng social SDK's entry point (the SDK is not served by any registry). Sign-in
 * and sharing go through other apps (WeChat, ...), which this host does not have, so every request
 * answers through the listener's error callback that the platform is not installed, unless an
 * account was set for that platform with setAccount (a test's own call): then a profile request
 * answers with that account's profile, and a share (ShareAction) succeeds. Answers arrive on the main thread,
 * after the call returns.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_GET_PROFILE = 2;
    private static final Map<SHARE_MEDIA, Map<String, String>> ACCOUNTS = new EnumMap<>(SHARE_MEDIA.class);
    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Signs the platform in with this profile (e.g. "screen_name"); null signs it out again. */
    public static synchronized void setAccount(SHARE_MEDIA platform, Map<String, String> profile) {
        if (profile == null) {
            ACCOUNTS.remove(platform);
        } else {
            ACCOUNTS.put(platform, new HashMap<>(profile));
        }
    }

    private static synchronized Map<String, String> accountOf(SHARE_MEDIA platform) {
        Map<String, String> profile = ACCOUNTS.get(platform);
        return profile == null ? null : new HashMap<>(profile);
    }

    private static Throwable notInstalled(SHARE_MEDIA platform) {
        return new IllegalStateException("没有安装" + platform + "客户端");
    }

    /** Asks the platform for the signed-in user's profile. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                Map<String, String> profile = accountOf(platform);
                if (profile != null) {
                    listener.onComplete(platform, ACTION_GET_PROFILE, profile);
                } else {
                    listener.onError(platform, ACTION_GET_PROFILE, notInstalled(platform));
                }
            }
        });
    }

    /** Shares to the platform (what is shared is the ShareAction's business); the listener hears the outcome. */
    void share(final SHARE_MEDIA platform, final UMShareListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onStart(platform);
                if (accountOf(platform) != null) {
                    listener.onResult(platform);
                } else {
                    listener.onError(platform, notInstalled(platform));
                }
            }
        });
    }

    /** Drops the answers not yet delivered. */
    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
