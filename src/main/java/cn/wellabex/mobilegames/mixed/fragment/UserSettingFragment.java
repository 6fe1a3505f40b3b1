/*
 * Builds the settings list: a non-selectable header of three check boxes bound to serviceLocator
 * flags, six fixed menu rows handed to SettingAdapter as maps, and, only when logged in at build
 * time, a logout button as footer. Check box changes are stored at once through one shared
 * listener that tells the boxes apart by view id. Logout clears the session and the stored
 * credentials, posts a TitledItem on the event bus and finishes the hosting activity.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import cn.wellabex.mobilegames.mixed.Constants;
import cn.wellabex.mobilegames.mixed.adapter.SettingAdapter;
import cn.wellabex.mobilegames.mixed.common.UserPrefs;
import cn.wellabex.mobilegames.mixed.data.EventBusHelper;
import cn.wellabex.mobilegames.mixed.data.TitledItem;

import com.tingwan.android.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设置页(SettingActivity承载): 头部是应用读取的几项开关(自动登录, 加载图片, 退出时清除缓存),
 * 下面是SettingAdapter的菜单(签到, 我的关注, 我的评论, 下载管理, 游戏更新, 卸载管理), 登录时最下面是退出登录.
 */
public class UserSettingFragment extends BaseFragment {

    /**
     * Row order matters: the header is row 0, so the first name here becomes row 1. MENU_ICONS
     * pairs with this array index for index, and the loop runs to MENU_NAMES.length, so a shorter
     * MENU_ICONS would throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] MENU_NAMES = {"每日签到", "我的关注", "我的评论", "下载管理", "游戏更新", "卸载管理"};
    private static final int[] MENU_ICONS = {android.R.drawable.ic_menu_my_calendar, android.R.drawable.star_big_on,
            android.R.drawable.ic_menu_edit, R.drawable.setting_download_icon,
            android.R.drawable.ic_popup_sync, android.R.drawable.ic_menu_delete};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a ListView or this cast throws; attachToRoot is false because
        // the fragment host adds the returned view itself.
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_user_setting, container, false);
        // The list is passed as parent only for layout params; addHeaderView below is what
        // attaches the header.
        View header = inflater.inflate(R.layout.fragment_user_setting_header, listView, false);
        initSwitches(header);
        // 头部占列表第0项, 签到是第1项(SettingAdapter签到后刷新第1项)
        listView.addHeaderView(header, null, false);

        ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < MENU_NAMES.length; i++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            // Each row is a map under these three key strings, and every row gets the same arrow
            // drawable as its icon.
            item.put("appname", MENU_NAMES[i]);
            item.put("applogo", MENU_ICONS[i]);
            item.put("icon", R.drawable.arrow_open);
            items.add(item);
        }
        // The footer reflects the login state at the moment the view is built. It is added before
        // setAdapter, which older ListView versions require for header and footer views.
        if (serviceLocator.isLoggedIn()) {
            Button logout = new Button(getActivity());
            logout.setText("退出登录");
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logout();
                }
            });
            listView.addFooterView(logout);
        }
        // The adapter also receives listView, so it can refresh single rows later, such as the
        // sign-in row.
        listView.setAdapter(new SettingAdapter(getActivity(), serviceLocator, items, listView));
        return listView;
    }

    /** 结束会话, 下次启动不再自动登录; 任务页的令牌与任务状态随之清除. */
    private void logout() {
        // Credentials are nulled before setLoggedIn(false) and the event. finish() comes last and
        // closes the whole hosting activity, after getActivity() has served the UserPrefs calls.
        serviceLocator.setUid(null);
        serviceLocator.setAccessKey(null);
        UserPrefs.setPassword(getActivity(), null);
        UserPrefs.setUserLoginType(getActivity(), 0);
        Constants.token = null;
        cacheManager.clear();
        serviceLocator.setLoggedIn(false);
        EventBusHelper.post(new TitledItem("退出"));
        getActivity().finish();
    }

    private void initSwitches(View header) {
        CheckBox autoLogin = (CheckBox) header.findViewById(R.id.setting_auto_login);
        CheckBox loadImage = (CheckBox) header.findViewById(R.id.setting_load_image);
        CheckBox clearCache = (CheckBox) header.findViewById(R.id.setting_clear_cache);
        // Initial states are set before the listener is attached, so these calls write nothing
        // back to serviceLocator.
        autoLogin.setChecked(serviceLocator.isAutoLogin());
        loadImage.setChecked(serviceLocator.isImageLoadEnabled());
        clearCache.setChecked(serviceLocator.isClearCacheOnExit());
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // An id outside these three cases falls through the switch and is ignored; each
                // toggle is stored immediately, with no save step.
                switch (button.getId()) {
                    case R.id.setting_auto_login:
                        serviceLocator.setAutoLogin(checked);
                        break;
                    case R.id.setting_load_image:
                        serviceLocator.setImageLoadEnabled(checked);
                        break;
                    case R.id.setting_clear_cache:
                        serviceLocator.setClearCacheOnExit(checked);
                        break;
                }
            }
        };
        autoLogin.setOnCheckedChangeListener(listener);
        loadImage.setOnCheckedChangeListener(listener);
        clearCache.setOnCheckedChangeListener(listener);
    }

    /**
     * Empty: this screen does nothing with load results or load errors.
     */
    @Override
    public void onDataLoaded(int action, Object result) {
    }

    @Override
    public void onLoadError(int action, int errorDetail) {
    }
}
