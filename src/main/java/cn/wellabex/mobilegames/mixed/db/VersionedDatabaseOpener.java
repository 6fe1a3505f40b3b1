package cn.wellabex.mobilegames.mixed.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

// 控制数据库文件版本工具类（数据库文件在外部存储中）
public abstract class VersionedDatabaseOpener {
    private static final String TAG = VersionedDatabaseOpener.class.getSimpleName();

    /**
     * Opens a versioned database file in external storage, mirroring the framework open helper's
     * create and upgrade flow.
     */
    private final String name;
    private final CursorFactory factory;
    private final int version;
    private SQLiteDatabase database = null;
    private boolean initializing = false;
    private final String directory;

    public VersionedDatabaseOpener(String directory, String name,
                                   CursorFactory factory, int version) {
        // Version 0 means a database that has never been created, so requested versions start at
        // 1.
        if (version < 1) {
            throw new IllegalArgumentException(
                    "Version must be >= 1, was " + version);
        }

        this.name = name;
        this.factory = factory;
        this.version = version;
        this.directory = directory;
    }

    /**
     * Returns the cached handle if it is open and writable. Otherwise opens the file and brings
     * its version up to date before onOpen.
     */
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (database != null && database.isOpen() && !database.isReadOnly()) {
            return database;
        }

        // Stops onCreate, onUpgrade or onOpen from calling back into the opener while it is
        // opening.
        if (initializing) {
            throw new IllegalStateException(
                    "getWritableDatabase called recursively");
        }

        boolean success = false;
        SQLiteDatabase db = null;
        try {
            initializing = true;
            // A null name gives an in-memory database that lasts only while it is open.
            if (name == null) {
                db = SQLiteDatabase.create(null);
            } else {
                db = SQLiteDatabase.openOrCreateDatabase(
                        getDatabaseFile(directory, name).getAbsolutePath(), factory);
            }
            int version = db.getVersion();
            if (version != this.version) {
                // Schema work and setVersion share one transaction. If either throws, the stored
                // version stays unchanged and the next open tries again.
                db.beginTransaction();
                try {
                    if (version == 0) {
                        onCreate(db);
                    } else {
                        // A downgrade is only logged. onUpgrade still runs with oldVersion above
                        // newVersion, for example 3 to 2.
                        if (version > this.version) {
                            Log.v(TAG,"Can't downgrade read-only database from version " + version + " to " + this.version + ": " + db.getPath());
                        }
                        onUpgrade(db, version, this.version);
                    }
                    db.setVersion(this.version);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            // onOpen runs only after the new version is committed.
            onOpen(db);
            success = true;
            return db;
        } finally {
            initializing = false;
            // On success the new handle replaces the cached one and the old one is closed. On
            // failure the new handle is closed, so the cache never holds a half-opened database.
            if (success) {
                if (database != null) {
                    try {
                        // Errors closing the old handle are ignored so the new one is still
                        // cached.
                        database.close();
                    } catch (Exception e) {
                    }
                }
                database = db;
            } else {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Prefers a writable handle. Falls back to read-only only when the writable open throws
     * SQLiteException.
     */
    public synchronized SQLiteDatabase getReadableDatabase() {
        if (database != null && database.isOpen()) {
            return database;
        }

        if (initializing) {
            throw new IllegalStateException("getReadableDatabase called recursively");
        }

        try {
            return getWritableDatabase();
        } catch (SQLiteException e) {
            if (name == null)
                throw e; // 内存数据库不能以只读方式打开
            Log.e(TAG, "Couldn't open " + name
                    + " for writing (will try read-only):", e);
        }

        SQLiteDatabase db = null;
        try {
            initializing = true;
            String dbfile = getDatabaseFile(directory, name).getAbsolutePath();
            db = SQLiteDatabase.openDatabase(dbfile, factory,
                    SQLiteDatabase.OPEN_READONLY);
            // A read-only file cannot be created or upgraded, so any version mismatch fails.
            if (db.getVersion() != version) {
                throw new SQLiteException(
                        "Can't upgrade read-only database from version "
                                + db.getVersion() + " to " + version + ": "
                                + dbfile);
            }
            onOpen(db);
            Log.w(TAG, "Opened " + name + " in read-only mode");
            database = db;
            return database;
        } finally {
            initializing = false;
            // The handle is closed only if it was not cached, meaning the version check or onOpen
            // threw.
            if (db != null && db != database)
                db.close();
        }
    }

    /**
     * Close any open database object.
     */
    public synchronized void close() {
        // Closing is refused while an open is still running callbacks.
        if (initializing)
            throw new IllegalStateException("Closed during initialization");

        if (database != null && database.isOpen()) {
            database.close();
            database = null;
        }
    }

    /**
     * Hook run once the version is current. The default does nothing.
     */
    public void onOpen(SQLiteDatabase db) {
    }

    /**
     * 获取外部存储器数据库文件
     */
    private File getDatabaseFile(String type, String dbName) {
        // Example: directory "games" and name "a.db" give "games/DataBase/a.db" under external
        // storage. A null directory gives "DataBase/a.db".
        String dir = (type == null) ? "" : type;
        File dbf = new File(Environment.getExternalStorageDirectory(), dir + "/DataBase");
        File f = new File(dbf, dbName);
        if (!dbf.exists()) {
            dbf.mkdirs();
        }
        // SQLite treats this empty file as a new database at version 0, so onCreate still runs on
        // first open.
        if (!f.exists()) {
            try {
                f.createNewFile();// 创建新文件
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return f;
    }

    /**
     * Called when the database has no version yet. This is where the
     * creation of tables and the initial population of the tables should
     * happen.
     *
     * @param db The database.
     */
    public abstract void onCreate(SQLiteDatabase db);

    /**
     * Called when the stored database version differs from the requested one.
     * <p>
     * This method executes within a transaction. If an exception is thrown, all
     * changes will automatically be rolled back.
     * </p>
     *
     * @param db         The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

}
