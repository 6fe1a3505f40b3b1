/*
 * Shows a gift-code list that follows the user's login state. The fragment observes the shared
 * session from onCreate until onDestroy. When a "pref.isLogin" Boolean arrives while the fragment
 * is visible and has a root view, refreshLoginState resets paging, and on login it reloads with
 * mode 8. loadData itself also sets mode 8 before the base loader runs. Umeng page timing is
 * reported on resume and pause, and the remaining overrides forward to GiftBaseFragment.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import cn.wellabex.mobilegames.mixed.adapter.BaseBindingAdapter;
import cn.wellabex.mobilegames.mixed.adapter.GiftCodeAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;
import java.util.Observer;

/**
 * 礼包列表，登录状态变化时刷新
 */

public class GiftStoreFragments extends GiftBaseFragment implements Observer {

    @Override
    public BaseBindingAdapter createAdapter() {
        return initAdapter();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment with session so that update receives its change
        // notifications.
        session.addObserver(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering before the base teardown stops session from calling update on a destroyed
        // fragment; it pairs with the addObserver call in onCreate.
        session.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
    }

    @SuppressLint("InflateParams")
    @Override
    public boolean shouldLoad(Bundle savedInstanceState) {

        return super.shouldLoad(savedInstanceState);
    }

    @Override
    public void setPageSize(int pageSize) {
        super.setPageSize(pageSize);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        super.setHasMore(hasMore);
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
    }


    @Override
    public void loadData() {
        // Mode 8 is set here as well as in refreshLoginState, so any load through this method uses
        // it whoever triggers it.
        setMode(8);
        super.loadData();
    }

    @Override
    public GiftCodeAdapter initAdapter() {
        return super.initAdapter();
    }

    @Override
    protected int getInitialCount() {
        return super.getInitialCount();
    }

    @Override
    public void onDataLoaded(int action, Object result) {
        super.onDataLoaded(action, result);
    }

    @Override
    public void onLoadError(int action, int errorCode) {
        super.onLoadError(action, errorCode);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    /**
     * 登录状态变化时刷新列表
     */
    @Override
    public void update(Observable observable, Object data) {
        // Only Pair payloads are handled; any other notification object passed by session is
        // ignored.
        if (data instanceof Pair) {
            // Locking on the class object serializes these updates across every instance of this
            // fragment, whichever thread calls notifyObservers.
            synchronized (GiftStoreFragments.class) {
                @SuppressWarnings("unchecked")
                Pair<String, Object> pair = (Pair<String, Object>) data;
                // A change is dropped unless the key is pref.isLogin, the value is a Boolean, and
                // the fragment is visible with its root view created; nothing here retries a
                // dropped change later.
                if (pair != null && pair.first.equals("pref.isLogin")
                        && isVisible() && rootView != null
                        && pair.second instanceof Boolean) {
                    refreshLoginState(((Boolean) pair.second));
                }
            }
        }
    }

    /**
     * 刷新登录状态
     *
     * @param logined 是否已登录
     */
    private void refreshLoginState(boolean logined) {
        // Both branches clear paging first. On login the fragment then reloads with mode 8; on
        // logout it keeps the reset paging and sends no new request.
        if (logined) {
            resetPaging();
            setMode(8);
            loadData();
        } else {
            resetPaging();
        }
    }

}
