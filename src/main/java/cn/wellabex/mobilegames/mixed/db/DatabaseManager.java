/*
 * Holds one process-wide DatabaseHelper behind a lazily created singleton. init builds the helper
 * once, getHelper hands it out, and release closes it and drops the instance, so the next
 * getInstance starts over.
 */
package cn.wellabex.mobilegames.mixed.db;

import android.content.Context;

public class DatabaseManager {

    private static DatabaseManager instance = null;
    private DatabaseHelper databaseHelper = null;
    private String databaseName;

    public static DatabaseManager getInstance() {
        // Double-checked creation: the outer check skips the lock once the instance exists.
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化DatabaseHelper
     */
    public void init(Context context, String name, int version, DatabaseCallback callback) {
        // Later calls are ignored while a helper exists, so a different name, version or callback
        // takes effect only after release.
        if (databaseHelper == null) {
            databaseName = name;
            databaseHelper = new DatabaseHelper(context, name, version, callback);
        }
    }

    public DatabaseHelper getHelper() throws NullPointerException {
        if (databaseHelper == null) {
            // Signals that init has not run, or that release has cleared the helper since.
            throw new NullPointerException("databaseHelper变量为空,请先调用initDatabaseHelper方法进行初始化操作");
        }
        return databaseHelper;
    }

    public static void release() {
        if (instance != null) {
            if (instance.databaseHelper != null) {
                instance.databaseHelper.close();
                instance.databaseHelper = null;
                instance.databaseName = null;
            }
            // A later getInstance then returns a new manager that needs init again.
            instance = null;
        }
    }

    public String getDatabaseName() {
        return databaseName;
    }
}
