/*
 * Lets callers supply the table creation and upgrade steps that DatabaseHelper forwards from
 * ORMLite's open-helper hooks.
 */
package cn.wellabex.mobilegames.mixed.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public interface DatabaseCallback {

    void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource);

    void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion);

}
