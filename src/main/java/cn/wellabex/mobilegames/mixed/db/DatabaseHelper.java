/*
 * Gives ORMLite an SQLite open helper whose create and upgrade hooks go to a replaceable
 * DatabaseCallback, so whoever builds it chooses the tables.
 */
package cn.wellabex.mobilegames.mixed.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * May be null or replaced at any time. With no callback, creation and upgrades do nothing, yet
     * the platform still records the new version.
     */
    private DatabaseCallback callback;

    public DatabaseHelper(Context context, String name, int version, DatabaseCallback callback) {
        super(context, name, null, version);
        this.callback = callback;
    }

    public DatabaseCallback getCallback() {
        return callback;
    }

    public void setCallback(DatabaseCallback callback) {
        this.callback = callback;
    }

    /**
     * Reached when the database file is first created, before any DAO can use its tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        if (callback != null) {
            callback.onCreate(db, connectionSource);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        if (callback != null) {
            callback.onUpgrade(db, connectionSource, oldVersion, newVersion);
        }
    }

    @Override
    public void close() {
        super.close();
    }
}
