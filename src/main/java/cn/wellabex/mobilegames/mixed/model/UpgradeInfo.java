/*
 * Carries one available upgrade as public fields and copies them into ContentValues for a database
 * write.
 */
package cn.wellabex.mobilegames.mixed.model;

import android.content.ContentValues;

public class UpgradeInfo {
    public String appid;
    public String version;
    public String versionCode;
    public String size;
    public String sourceurl;
    public String logo;
    public String updateinfo;
    public String name;
    public String downurl;
    public int update;

    /**
     * Builds a new ContentValues on each call, with keys that are column names prefixed p_;
     * sourceurl goes under p_package_name, and update, the only int, goes under p_upgrade_ingore.
     * Null strings are stored as null values.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("p_package_name", sourceurl);
        values.put("p_id", appid);
        values.put("p_new_version_name", version);
        values.put("p_size", size);
        values.put("p_new_version_code", versionCode);
        values.put("p_upgrade_info", updateinfo);
        values.put("p_name", name);
        values.put("p_icon_url", logo);
        values.put("p_down_url", downurl);
        values.put("p_upgrade_ingore", update);
        return values;
    }
}
