package cn.wellabex.mobilegames.mixed.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

/**
 * Hooks that DatabaseHelper runs when the database is created or upgraded.
 */
public interface DatabaseCallback {

    void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource);

    /**
     * i receives the old version and i1 the new one.
     */
    void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i1);

}
