/*
 * Base for the app's fragments. In onCreate it takes shared services from the UserSession for the
 * host activity and stores them in public fields that subclasses use. It also registers the
 * activity with App and creates the "tingWan" public external directory if it is absent. The other
 * lifecycle overrides only delegate.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;

import cn.wellabex.mobilegames.mixed.CacheManager;
import cn.wellabex.mobilegames.mixed.ResultCallbacks;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.download.DownloadManager;
import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;

import java.io.File;

public abstract class BaseFragment extends Fragment implements ResultCallbacks.ResultListener {

    public Context context;
    public UserSession serviceLocator;
    public ImageLoaderManager statistics;
    public DownloadManager downloadManager;
    public CacheManager cacheManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The context must be set before the session lookup that uses it. Subclasses must call
        // super.onCreate before reading any of these fields.
        this.context = getActivity();
        serviceLocator = UserSession.getInstance(context);
        statistics = serviceLocator.getImageLoader();
        this.downloadManager = serviceLocator.getDownloadManager();
        this.cacheManager = serviceLocator.getCacheManager();
        ((App) getActivity().getApplication()).addActivity(getActivity());
        // The directory is created only when no directory exists at that path. The result of
        // mkdirs is not checked.
        File sdCardDir = Environment.getExternalStoragePublicDirectory("tingWan");
        if (!sdCardDir.exists() || !sdCardDir.isDirectory()) {
            sdCardDir.mkdirs();
        }
        super.onCreate(savedInstanceState);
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

    /**
     * Empty hook. Subclasses override it to read their arguments.
     */
    public void loadArguments(Bundle bundle) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }


}
