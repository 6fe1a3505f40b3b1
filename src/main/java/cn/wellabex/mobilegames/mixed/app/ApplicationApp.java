/*
 * Concrete application class. It installs MultiDex when the base context is attached and stops
 * ImageLoaderManager's loading before exiting and on low memory. Its initCore and releaseResources
 * hooks do nothing.
 */
package cn.wellabex.mobilegames.mixed.app;

import android.content.Context;
import android.support.multidex.MultiDex;

import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;

/**
 * This is the customized application class for the target application, which must inherit from {@link App}
 */
public class ApplicationApp extends App {


    public ApplicationApp() {
    }

    @Override
    protected void initCore() {
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs before App.onCreate, so classes in secondary dex files can already be loaded
        // during initialization.
        MultiDex.install(this);
    }

    @Override
    public void exitApp() {
        ImageLoaderManager.getInstance(this.getApplicationContext()).stopLoading();
        super.exitApp();
    }


    @Override
    public void finishAllActivities() {
        super.finishAllActivities();
    }


    @Override
    public void onLowMemory() {
        ImageLoaderManager.getInstance(this.getApplicationContext()).stopLoading();
        super.onLowMemory();
    }

}
