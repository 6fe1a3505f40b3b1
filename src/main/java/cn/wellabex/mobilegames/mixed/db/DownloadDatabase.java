/*
 * Opens the download database through BaseDatabaseHelper with the directory name "tingWan", the
 * file downloads.db, the downloads table and schema version 1, and creates the table when asked.
 * Each row is one download: status and reason codes, byte counts, file locations and app metadata
 * that DownloadManager reads and writes.
 */
package cn.wellabex.mobilegames.mixed.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 下载管理的数据库: 下载表 downloads.
 * 外部存储可用时放在 tingWan/DataBase 下, 否则在应用的私有目录.
 */
public class DownloadDatabase extends BaseDatabaseHelper {

    public static final String TABLE_DOWNLOADS = "downloads";

    public DownloadDatabase(Context context) {
        super(context, "tingWan", "downloads.db", TABLE_DOWNLOADS, 1);
    }

    @Override
    protected void onCreateDatabase(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run against a file that already holds the table. The defaults
        // give a new row status 1 (pending), reason 0, total_size -1 for an unknown length and
        // bytes_so_far 0, so an insert needs only the request's own columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DOWNLOADS + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uri TEXT,"
                + "title TEXT NOT NULL DEFAULT '',"
                + "description TEXT NOT NULL DEFAULT '',"
                + "media_type TEXT,"
                + "local_uri TEXT,"
                + "status INTEGER NOT NULL DEFAULT 1,"
                + "reason INTEGER NOT NULL DEFAULT 0,"
                + "total_size INTEGER NOT NULL DEFAULT -1,"
                + "bytes_so_far INTEGER NOT NULL DEFAULT 0,"
                + "last_modified_timestamp INTEGER,"
                + "is_on_line TEXT,"
                + "tag_name TEXT,"
                + "emu_type TEXT,"
                + "emu_down_url TEXT,"
                + "emu_packagename TEXT,"
                + "app_id TEXT,"
                + "package_name TEXT,"
                + "icon_url TEXT,"
                + "source_url TEXT,"
                + "request_headers TEXT,"
                + "visible INTEGER NOT NULL DEFAULT 1,"
                + "show_notification INTEGER NOT NULL DEFAULT 0,"
                + "allowed_network_types INTEGER NOT NULL DEFAULT -1,"
                + "download_mode INTEGER NOT NULL DEFAULT 0)");
    }

    /**
     * Empty at version 1. A schema change needs both a higher version in the constructor and the
     * migration here.
     */
    @Override
    protected void onUpgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
