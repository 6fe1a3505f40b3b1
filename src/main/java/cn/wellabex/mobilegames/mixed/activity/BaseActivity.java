/*
 * Common base for the app's screens. onCreate registers the activity with App, pulls the image
 * loader, download manager and cache manager from the UserSession singleton into public fields,
 * and makes sure a public storage folder exists. Subclasses read these fields after calling
 * super.onCreate. The back key and the back button both end the screen.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import cn.wellabex.mobilegames.mixed.CacheManager;
import cn.wellabex.mobilegames.mixed.ResultCallbacks;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.download.DownloadManager;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;

import java.io.File;

public abstract class BaseActivity extends FragmentActivity implements ResultCallbacks.ResultListener {
    public Activity activity;
    public UserSession locator;
    public CacheManager cacheManager;

    public DownloadManager downloadManager;

    public ImageLoaderManager imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fields are filled before super.onCreate runs, so they are already set for anything
        // the framework calls during it.
        activity = this;
        ((App) getApplication()).addActivity(this);
        locator = UserSession.getInstance(activity);
        imageLoader = locator.getImageLoader();
        downloadManager = locator.getDownloadManager();
        cacheManager = locator.getCacheManager();

        // Creates the public external folder "tingWan" if it is not already a directory.
        File file = Environment.getExternalStoragePublicDirectory("tingWan");
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * 监听手机返回按键动作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes through AppUtils.finishActivity instead of the default handling,
            // so the helper's own closing steps apply here.
            AppUtils.finishActivity(activity);
            return false;//让系统不处理此事件
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
