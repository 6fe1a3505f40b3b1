/*
 * Reads meta-data values declared in the app manifest, either from the calling activity's entry or
 * from the application entry. Every reader swallows lookup failures, including a missing meta-data
 * bundle, and falls back to a fixed default, so a missing key and a failed lookup can return the
 * same value.
 */
package cn.wellabex.mobilegames.mixed.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * AndroidManifest.xml的Meta获取工具
 */
public class MetaDataUtils {

    private static String TAG = MetaDataUtils.class.getSimpleName();

    public static String getActivityMetaString(Activity activity, String key) {
        String metaString = null;
        if (activity != null) {
            try {
                ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(),
                        PackageManager.GET_META_DATA);
                // If the activity declares no meta-data, info.metaData is null; the resulting
                // exception is swallowed and null is returned.
                metaString = info.metaData.getString(key);
            } catch (Exception e) {
            }
        }
        return metaString;
    }

    public static String getMetaDataIntAsString(Context ctx, String key) {
        String metaString = null;
        int integer = 0;
        if (ctx != null) {
            try {
                ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                        PackageManager.GET_META_DATA);
                integer = info.metaData.getInt(key);
            } catch (Exception e) {
            }
        }
        // The conversion runs even after a failure, so a null context or a missing value returns
        // "0", never null.
        metaString = String.valueOf(integer);
        return metaString;
    }

    public static int getMetaDataInt(Context ctx, String key) {
        int integer = 0;
        if (ctx != null) {
            try {
                ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                        PackageManager.GET_META_DATA);
                // Bundle.getInt returns 0 when the key is absent or not stored as an int, which
                // matches the default for a failed lookup.
                integer = info.metaData.getInt(key);
            } catch (Exception e) {
            }
        }
        return integer;
    }

    public static String getMetaDataString(Context ctx, String key) {
        // Starts as "" for a null context or a failed lookup, but Bundle.getString returns null
        // for an absent key, so callers may get either value.
        String metaString = "";
        if (ctx != null) {
            try {
                ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                        PackageManager.GET_META_DATA);
                metaString = info.metaData.getString(key);
            } catch (Exception e) {
            }
        }
        return metaString;
    }

    public static boolean getMetaDataBoolean(Context ctx, String key) {
        // Defaults to true only when ctx is null or the lookup throws. If the bundle exists but
        // lacks the key, getBoolean returns false.
        boolean metaString = true;
        if (ctx != null) {
            try {
                ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                        PackageManager.GET_META_DATA);
                metaString = info.metaData.getBoolean(key);
            } catch (Exception e) {
            }
        }
        return metaString;
    }

}
