/*
 * Holds one app or game record and maps it to the ORMLite table app_info, so an ORMLite DAO can
 * create, query and update rows from it. Fields marked @DatabaseField become columns named after
 * the field, while drawable has no annotation and lives only in memory. Callers either set the
 * public fields directly or go through the accessors, and the string constants name columns for
 * query builders.
 */
package cn.wellabex.mobilegames.mixed.model;

import android.graphics.drawable.Drawable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite reads this when it creates the table or builds a DAO, so renaming the table here stops
 * lookups from finding rows already stored under app_info.
 */
@DatabaseTable(tableName = "app_info")
public class MyGameInfo implements Serializable {
    /**
     * Starts at -1 and stays there until setDownloadId assigns a value, so -1 marks a record that
     * has no download id yet.
     */
    @DatabaseField
    private long downloadId = -1;
    @DatabaseField
    private String isOnline;
    @DatabaseField
    private int status;
    @DatabaseField
    private String versionName;
    /**
     * Has no annotation, so ORMLite neither stores nor restores it; a record read back from the
     * table has a null drawable until setDrawable is called.
     */
    private Drawable drawable;
    @DatabaseField
    private String emuPackageName;
    @DatabaseField
    private String mEmuTypeId;
    @DatabaseField
    private String mEmuDownUrl;
    /**
     * ORMLite fills this from the database-generated key when the row is created.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String appId;
    @DatabaseField
    public long totalBytes = 0;
    @DatabaseField
    public String md5;
    @DatabaseField
    public String name;
    @DatabaseField
    public String openNumber;
    @DatabaseField
    public String tagName;
    @DatabaseField
    public int appType;
    @DatabaseField
    public String localUri;

    @DatabaseField
    public String logo;
    @DatabaseField
    public String mPackageName;
    @DatabaseField
    public int appStatus;
    @DatabaseField
    public String des;
    @DatabaseField
    public String appDownloadUrl;
    @DatabaseField
    public int appVersionCode;
    /**
     * ORMLite declares the column with a default of 0 when it creates the table.
     */
    @DatabaseField(defaultValue = "0")
    public int isOpened;
    /**
     * These constants match the field names because ORMLite uses the field name as the column name
     * when none is given; renaming a field without updating its constant breaks queries built with
     * the constant.
     */
    public static final String APP_DOWNLOAD_URL = "appDownloadUrl";
    public static final String APP_TYPE = "appType";
    public static final String APP_STATUS_FIELD = "appStatus";
    public static final String PACKAGENAME_FIELD = "mPackageName";
    /**
     * This is the appType value that marks an H5 entry; no other appType values are named here.
     */
    public static final int APP_TYPE_H5 = 1;

    /**
     * Joins every instance field into one string, with string values in single quotes so a null
     * shows as 'null'; drawable prints through its own toString.
     */
    @Override
    public String toString() {
        return "MyGameInfo{" +
                "downloadId=" + downloadId +
                ", isOnline='" + isOnline + '\'' +
                ", status=" + status +
                ", versionName='" + versionName + '\'' +
                ", drawable=" + drawable +
                ", emuPackageName='" + emuPackageName + '\'' +
                ", mEmuTypeId='" + mEmuTypeId + '\'' +
                ", mEmuDownUrl='" + mEmuDownUrl + '\'' +
                ", id=" + id +
                ", appId='" + appId + '\'' +
                ", totalBytes=" + totalBytes +
                ", md5='" + md5 + '\'' +
                ", name='" + name + '\'' +
                ", openNumber='" + openNumber + '\'' +
                ", tagName='" + tagName + '\'' +
                ", appType=" + appType +
                ", localUri='" + localUri + '\'' +
                ", logo='" + logo + '\'' +
                ", mPackageName='" + mPackageName + '\'' +
                ", appStatus=" + appStatus +
                ", des='" + des + '\'' +
                ", appDownloadUrl='" + appDownloadUrl + '\'' +
                ", appVersionCode=" + appVersionCode +
                ", isOpened=" + isOpened +
                '}';
    }

    //模拟器信息
    public String getmEmuDownUrl() {
        return mEmuDownUrl;
    }

    public void setmEmuDownUrl(String mEmuDownUrl) {
        this.mEmuDownUrl = mEmuDownUrl;
    }

    public String getEmuPackageName() {
        return emuPackageName;
    }

    public void setEmuPackageName(String emuPackageName) {
        this.emuPackageName = emuPackageName;
    }

    public String getmEmuTypeId() {
        return mEmuTypeId;
    }

    public void setmEmuTypeId(String mEmuTypeId) {
        this.mEmuTypeId = mEmuTypeId;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public String getLocalUri() {
        return localUri;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Returns -1 when no download id was ever set.
     */
    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public String getmPackageName() {
        return mPackageName;
    }

    public void setmPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }
}
