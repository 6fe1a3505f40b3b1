/*
 * Mutable bean with six values: updateLevel and versionCode as ints, and versionName, description,
 * md5 and apkUrl as Strings, each behind a getter and setter with no checks.
 */
package cn.wellabex.mobilegames.mixed.model;

/**
 * The client's own update, built from ClientUpdate.
 */
public class UpdateInfo {
    /**
     * Stored as a plain int with no range check here.
     */
    private int updateLevel;
    private int versionCode;
    private String versionName;
    private String description;
    /**
     * Stored as given; nothing in this class compares it with a downloaded file.
     */
    private String md5;
    private String apkUrl;

    public int getUpdateLevel() {
        return updateLevel;
    }

    public void setUpdateLevel(int updateLevel) {
        this.updateLevel = updateLevel;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }
}
