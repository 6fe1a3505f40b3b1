/*
 * Keeps an SQLite database on external storage when it is mounted and in the app's internal
 * storage otherwise, and leaves schema creation and upgrades to a subclass. init makes the choice
 * once and holds it in useExternalStorage, which then sends every open to one of two inner
 * helpers. Both inner helpers forward onCreate to the abstract onCreateDatabase.
 * getWritableDatabase and getReadableDatabase share one cached database field, so a connection
 * opened by either can be returned by both. The protected no-argument constructor leaves both
 * helpers null until a subclass calls init.
 */
package cn.wellabex.mobilegames.mixed.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

/**
 * 继承BaseDatabaseHelper，重写onCreateDatabase(SQLiteDatabase db) 和 onUpgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion)
 */
public abstract class BaseDatabaseHelper {

    /**
     * Set only in init; it decides which of the two helpers below is built and used.
     */
    private boolean useExternalStorage;
    private ExternalDatabaseHelper externalHelper = null;
    private InternalDatabaseHelper internalHelper = null;

    /**
     * Last connection handed out, shared by both getters and by init.
     */
    private SQLiteDatabase database;

    /**
     * Leaves both helpers null, so opening a database before init throws NullPointerException.
     */
    protected BaseDatabaseHelper() {
    }

    /**
     * @param context   数据库执行环境
     * @param directory 外部存储中的数据库目录
     * @param name      数据库名
     * @param table     表名（用于判断是否新建表）
     * @param version   数据库版本（升级数据库的标识）
     */
    public BaseDatabaseHelper(Context context, String directory, String name, String table, int version) {
        init(context, directory, name, table, version);
    }

    protected void init(Context context, String directory, String name, String table, int version) {
        // Checked only here, so mounting or removing storage later does not move the database.
        useExternalStorage = isExternalStorageMounted();
        if (useExternalStorage) {
            externalHelper = new ExternalDatabaseHelper(directory, name, null, version);
        } else {
            internalHelper = new InternalDatabaseHelper(context, name, null, version);
        }
        // onCreateDatabase runs again whenever the named table is missing, even on a database
        // whose version is already set. onCreateDatabase must therefore cope with an existing
        // schema.
        if (!tableExists(table)) {
            if (useExternalStorage) {
                // tableExists closes the connection it queried, so a writable one is opened again
                // here for onCreateDatabase.
                database = externalHelper.getWritableDatabase();
            } else {
                database = internalHelper.getWritableDatabase();
            }
            onCreateDatabase(database);
        }
    }

    private Boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Only the fully mounted state counts; MEDIA_MOUNTED_READ_ONLY and every other state fall
        // back to internal storage.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns the cached writable database, or opens one from external or
     * internal storage.
     */
    public synchronized SQLiteDatabase getWritableDatabase() {
        // A read-only or closed cached connection is replaced instead of returned.
        if (database != null && database.isOpen() && !database.isReadOnly()) {
            return database;
        }
        if (useExternalStorage) {
            database = externalHelper.getWritableDatabase();
        } else {
            database = internalHelper.getWritableDatabase();
        }
        return database;
    }

    /**
     * Returns the cached open database, or opens one from external or
     * internal storage.
     */
    public synchronized SQLiteDatabase getReadableDatabase() {
        // Any open connection is accepted here, read-only ones included.
        if (database != null && database.isOpen()) {
            return database;
        }
        if (useExternalStorage) {
            database = externalHelper.getReadableDatabase();
        } else {
            database = internalHelper.getReadableDatabase();
        }
        return database;
    }

    /**
     * Counts sqlite_master rows of type table with the trimmed name, so " games " matches a table
     * named games. A null name, or any exception while opening or querying, gives false.
     */
    public boolean tableExists(String table) {
        boolean ret = false;
        if (null != table) {
            try {
                SQLiteDatabase db = getReadableDatabase();
                Cursor cursor = db.rawQuery("select count(*) as c from Sqlite_master where type ='table' and name =?",
                        new String[]{table.trim()});
                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        ret = true;
                    }
                }
                cursor.close();
                // This closes the shared cached connection as well, so the next getter call
                // reopens it through the helper.
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Called with a writable database on first creation by either helper, and also from init when
     * the table is missing.
     */
    protected abstract void onCreateDatabase(SQLiteDatabase db);

    /**
     * Reached only through the internal-storage helper.
     */
    protected abstract void onUpgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * InternalDatabaseHelper
     */
    private class InternalDatabaseHelper extends SQLiteOpenHelper {

        /**
         * A standard SQLiteOpenHelper, so the file sits in the app's private database directory
         * and the platform keeps the version.
         */
        public InternalDatabaseHelper(Context context, String name, CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            BaseDatabaseHelper.this.onCreateDatabase(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            BaseDatabaseHelper.this.onUpgradeDatabase(db, oldVersion, newVersion);
        }

    }

    /**
     * ExternalDatabaseHelper
     */
    private class ExternalDatabaseHelper extends VersionedDatabaseOpener {

        /**
         * The database file goes under the given directory on external storage, and
         * VersionedDatabaseOpener tracks its version.
         */
        public ExternalDatabaseHelper(String dbDirPath, String name,
                                      CursorFactory factory, int version) {
            super(dbDirPath, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            BaseDatabaseHelper.this.onCreateDatabase(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

}
