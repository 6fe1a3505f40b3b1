/*
 * Creates one ORMLite table for each registered entity class when the database is first made,
 * defaulting to the MyGameInfo table, and does nothing on upgrade.
 */
package cn.wellabex.mobilegames.mixed.db;

import android.database.sqlite.SQLiteDatabase;

import cn.wellabex.mobilegames.mixed.model.MyGameInfo;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DefaultDatabaseCallback implements DatabaseCallback {

    private static String TAG = DefaultDatabaseCallback.class.getSimpleName();

    /**
     * 默认数据库名称
     */
    public static String DATABASE_NAME = "h5app";

    /**
     * 默认数据库版本
     */
    public static int DATABASE_VERSION = 1;

    private List<Class<?>> tableClasses;

    public DefaultDatabaseCallback() {
        // Always true here, because the field has no initializer; the new list is then given
        // MyGameInfo.
        if (tableClasses == null) {
            tableClasses = new ArrayList<Class<?>>();
        }
        tableClasses.add(MyGameInfo.class);
    }

    public DefaultDatabaseCallback(List<Class<?>> tableClasses) {
        // Stored as given; a null list makes onCreate throw when it reads the size.
        this.tableClasses = tableClasses;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        for (int i = 0; i < tableClasses.size(); i++) {
            try {
                // Because of IfNotExists, a repeat run does not fail on existing tables. A failure
                // on one class is printed and the loop goes on, so the remaining classes still get
                // their tables.
                TableUtils.createTableIfNotExists(connectionSource, tableClasses.get(i));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

}
