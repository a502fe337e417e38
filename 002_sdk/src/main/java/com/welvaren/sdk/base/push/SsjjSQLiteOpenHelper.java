package com.welvaren.sdk.base.push;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Like SQLiteOpenHelper, but the database file is dirPath/dbName in a directory the caller picks.
 * A database closed by the caller is opened again on the next getWritableDatabase().
 */
public abstract class SsjjSQLiteOpenHelper {
    private final String mDirPath;
    private final String mDbName;
    private final SQLiteDatabase.CursorFactory mFactory;
    private final int mVersion;
    private SQLiteDatabase mDatabase;

    public SsjjSQLiteOpenHelper(Context context, String dirPath, String dbName,
            SQLiteDatabase.CursorFactory factory, int version) {
        mDirPath = dirPath;
        mDbName = dbName;
        mFactory = factory;
        mVersion = version;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public synchronized SQLiteDatabase getWritableDatabase() {
        if (mDatabase != null && mDatabase.isOpen()) {
            return mDatabase;
        }
        File dir = new File(mDirPath);
        dir.mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, mDbName), mFactory);
        int version = db.getVersion();
        // The file may be shared with other apps; a newer version written by one of them is left
        // as it is.
        if (version < mVersion) {
            db.beginTransaction();
            try {
                if (version == 0) {
                    onCreate(db);
                } else {
                    onUpgrade(db, version, mVersion);
                }
                db.setVersion(mVersion);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        mDatabase = db;
        return db;
    }
}
