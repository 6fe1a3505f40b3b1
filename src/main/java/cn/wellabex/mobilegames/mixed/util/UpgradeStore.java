/*
 * Keeps the list of updatable apps as a JSON array in UserPrefs and mirrors every write into
 * UserSession, keyed by each entry's sourceurl. Each write goes through store, which saves the
 * prefs first and then replaces the session map, so both hold the same entries. removeUpgrade
 * reloads from prefs, not from the session.
 */
package cn.wellabex.mobilegames.mixed.util;

import android.content.Context;

import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.common.UserPrefs;
import cn.wellabex.mobilegames.mixed.model.UpgradeInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 可更新应用的列表: 保存在 UserPrefs 里(JSON), 并同步到会话. 以包名(sourceurl)为键.
 */
public class UpgradeStore {

    private static final String KEY = "upgrade_list";

    private UpgradeStore() {
    }

    /** 读取保存的列表; 会话第一次取可更新应用时调用. */
    public static HashMap<String, UpgradeInfo> loadUpgrades(Context context) {
        HashMap<String, UpgradeInfo> map = new HashMap<String, UpgradeInfo>();
        String json = UserPrefs.getString(context, KEY);
        // A missing value or a null parse result yields an empty map; entries without sourceurl
        // are dropped, and for duplicate keys the later entry wins.
        List<UpgradeInfo> list = json == null ? null : JsonUtils.parseArray(json, UpgradeInfo.class);
        if (list != null) {
            for (UpgradeInfo info : list) {
                if (info.sourceurl != null) {
                    map.put(info.sourceurl, info);
                }
            }
        }
        return map;
    }

    private static void store(Context context, HashMap<String, UpgradeInfo> map) {
        UserPrefs.setString(context, JsonUtils.toJsonString(map.values()), KEY);
        UserSession.getInstance(context).setUpgradeInfos(map);
    }

    public static void saveUpgrades(Context context, List<UpgradeInfo> upgrades) {
        HashMap<String, UpgradeInfo> map = new HashMap<String, UpgradeInfo>();
        for (UpgradeInfo info : upgrades) {
            if (info.sourceurl != null) {
                map.put(info.sourceurl, info);
            }
        }
        store(context, map);
    }

    public static void clearUpgrades(Context context) {
        store(context, new HashMap<String, UpgradeInfo>());
    }

    public static void removeUpgrade(Context context, String packageName) {
        HashMap<String, UpgradeInfo> map = loadUpgrades(context);
        // Writes only when the package was present, so removing an unknown name touches neither
        // prefs nor session.
        if (map.remove(packageName) != null) {
            store(context, map);
        }
    }
}
