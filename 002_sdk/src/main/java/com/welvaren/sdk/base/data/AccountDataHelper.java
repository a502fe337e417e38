/*
 * Keeps a local SQLite table of saved login accounts and converts between its rows and AccountItem
 * objects. init must run before getDB, since init creates the one shared open helper. That
 * helper's file lives in a directory on external storage when it is mounted, or under the app's
 * data directory otherwise, and its file name is derived from hashed device details. Callers take
 * the writable database from getDB and pass it into the static load, save and remove methods. All
 * of these return an empty list or null, or do nothing, when given a null database. A change of
 * DB_VERSION drops and recreates the table, which discards stored accounts.
 */
package com.welvaren.sdk.base.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.welvaren.sdk.Utility;
import com.welvaren.sdk.base.push.SsjjSQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;

public class AccountDataHelper {

    /**
     * Builds the account table on first open; on upgrade it drops the table before recreating it,
     * so rows written under an older DB_VERSION are lost.
     */
    private static class AccountSQLiteOpenHelper extends SsjjSQLiteOpenHelper {

        public AccountSQLiteOpenHelper(Context context) {
            // getDBPath runs before the superclass sees the path, and it also creates the
            // directory as a side effect.
            super(context, getDBPath(context), getDBName(context), null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            dropTable(db);
            onCreate(db);
        }
    }


    /**
     * Set once by init; while it is still null, getDB logs an error and returns null.
     */
    private static AccountSQLiteOpenHelper mAccountSQLiteOpenHelper = null;

    public static final String TABLE_NAME = "dn";
    /**
     * Raising this value makes onUpgrade wipe the table the next time the database is opened.
     */
    private static final int DB_VERSION = 3;

    public static final String COL_IS_TEMP_ACCOUNT = "tt";
    public static final String COL_SUID = "td";
    public static final String COL_TIME = "te";

    public static final String COL_LAST_GAME_NAME = "tg";
    public static final String COL_LAST_GAME_PKG = "tp";
    public static final String COL_VERIFY_STR = "tm";
    public static final String COL_AUTO_STR = "ta";
    public static final String COL_USER_NAME = "tu";

    /**
     * SQLite's implicit row key; createTable does not declare it, but queries can still select it
     * and where clauses can match on it.
     */
    public static final String COL_ROWID = "rowid";

    private static String mDeviceInfoStr = null;

    /**
     * Only the first call creates the helper; later calls, even with another context, keep the
     * first one.
     */
    public static void init(Context context) {
        if (mAccountSQLiteOpenHelper == null) {
            mAccountSQLiteOpenHelper = new AccountSQLiteOpenHelper(context);
        }
    }

    /**
     * Returns null before init, which every method taking a database checks for, except getCount.
     */
    public static SQLiteDatabase getDB() {

        SQLiteDatabase db = null;
        if (mAccountSQLiteOpenHelper == null) {
            Log.i("sdk", "#ERROR 25842: not call init for db!");
        } else {
            db = mAccountSQLiteOpenHelper.getWritableDatabase();
        }
        return db;
    }

    public static void close() {
        // Does nothing before init, because getDB then returns null.
        SQLiteDatabase db = getDB();
        if (db != null) {
            db.close();
        }
    }

    /**
     * 数据库文件名由设备信息的md5派生，最多取后25位；
     */
    private static String getDBName(Context context) {
        // The device string and its fixed suffix are hashed together, so any change in the device
        // details gives a different database file and an empty account list.
        String ret = getDeviceInfoStr(context);
        // Prefixing with "" turns a null digest into the text "null", so the length and substring
        // calls below cannot fail on null.
        ret = "" + Utility.md5(ret + "8c");

        if (ret.length() > 25) {
            // For example, a 32-character digest keeps its last 25 characters, and the name
            // becomes those 25 characters plus ".0".
            ret = ret.substring(ret.length() - 25);
        }

        return ret + "." + 0;
    }

    private static String getDBPath(Context context) {

        String dbPath = "/welvaren/bin/";
        String sdPath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 外部存储卡
            sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            // 应用内部存储路径
            sdPath = "/data/data/" + context.getPackageName() + "/";
        }
        // For example, with no mounted card and package com.example.game, the result is
        // "/data/data/com.example.game//welvaren/bin/", with a doubled slash because both parts
        // supply one.
        sdPath = sdPath + dbPath;
        File f = new File(sdPath);
        // 数据库目录不存在时，建立该目录；
        if (!f.exists()) {
            // mkdirs also creates any missing parent directories.
            f.mkdirs();
        }

        return sdPath;
    }

    private static void createTable(SQLiteDatabase db) {
        // All eight columns are text, and there is no key or unique constraint, so several rows
        // may share a suid; the save methods deal with that case.
        String sql = "CREATE TABLE IF NOT EXISTS dn(" + COL_IS_TEMP_ACCOUNT + " text,"
                + COL_SUID + " text," + COL_TIME + " text," + COL_LAST_GAME_NAME + " text,"
                + COL_VERIFY_STR + " text," + COL_AUTO_STR + " text," + COL_LAST_GAME_PKG
                + " text," + COL_USER_NAME + " text" + ")";
        db.execSQL(sql);
    }

    private static void dropTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS dn";
        db.execSQL(sql);
    }

    /**
     * Reads the cursor's current row, so the caller must already have moved onto a row. rowid and
     * accessToken are not read, so item.rowid stays 0 even when the query selected rowid. If a
     * column is missing, the exception is caught and null is returned.
     */
    public static AccountItem parse(Cursor cur) {

        AccountItem item = null;
        if (cur == null || cur.getCount() == 0) {
            return item;
        }

        try {
            item = new AccountItem();

            item.is_tmp_account = cur.getString(cur.getColumnIndex(AccountDataHelper.COL_IS_TEMP_ACCOUNT));
            item.suid = cur.getString(cur.getColumnIndex(AccountDataHelper.COL_SUID));
            item.timestamp = cur.getString(cur.getColumnIndex(AccountDataHelper.COL_TIME));
            item.lastGameName = cur.getString(cur.getColumnIndex(AccountDataHelper.COL_LAST_GAME_NAME));
            item.verifyStr = cur.getString(cur.getColumnIndex(AccountDataHelper.COL_VERIFY_STR));
            item.auto = cur.getString(cur.getColumnIndex(AccountDataHelper.COL_AUTO_STR));
            item.lastGamePkg = cur.getString(cur.getColumnIndex(AccountDataHelper.COL_LAST_GAME_PKG));
            item.userName = cur.getString(cur.getColumnIndex(AccountDataHelper.COL_USER_NAME));

            return item;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps eight fields to their columns; rowid and accessToken are not stored. Null fields, such
     * as a default lastGamePkg, are written as NULL.
     */
    public static ContentValues toContentValues(AccountItem data) {
        ContentValues values = new ContentValues();

        values.put(AccountDataHelper.COL_USER_NAME, data.userName);
        values.put(AccountDataHelper.COL_IS_TEMP_ACCOUNT, data.is_tmp_account);
        values.put(AccountDataHelper.COL_SUID, data.suid);
        values.put(AccountDataHelper.COL_TIME, data.timestamp);
        values.put(AccountDataHelper.COL_LAST_GAME_NAME, data.lastGameName);
        values.put(AccountDataHelper.COL_LAST_GAME_PKG, data.lastGamePkg);

        values.put(AccountDataHelper.COL_VERIFY_STR, data.verifyStr);
        values.put(AccountDataHelper.COL_AUTO_STR, data.auto);

        return values;
    }

    /**
     * Rows that parse rejects are skipped. There is no ORDER BY, so the list follows SQLite's row
     * order; a null database gives an empty list.
     */
    public static ArrayList<AccountItem> loadAccounts(SQLiteDatabase db) {

        ArrayList<AccountItem> ret = new ArrayList<AccountItem>();

        if (db == null) {
            return ret;
        }

        String sql = "select rowid, * from " + AccountDataHelper.TABLE_NAME;
        Cursor cur = db.rawQuery(sql, null);
        if (cur != null) {
            while (cur.moveToNext()) {
                AccountItem item = AccountDataHelper.parse(cur);
                if (item != null) {
                    ret.add(item);
                }
            }
            cur.close();
        }

        return ret;
    }

    /**
     * When several rows share the name, only the first row the query returns is parsed.
     */
    public static AccountItem getAccountByName(SQLiteDatabase db, String userName) {

        AccountItem item = null;
        if (db == null) {
            return item;
        }

        String selection = AccountDataHelper.COL_USER_NAME + "=?";
        String[] selectionArgs = {userName};
        Cursor cur = db.query(AccountDataHelper.TABLE_NAME, null, selection, selectionArgs, null,
                null, null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                item = AccountDataHelper.parse(cur);
            }
            cur.close();
        }

        return item;
    }

    /**
     * When duplicate suid rows exist, only the first row the query returns is parsed.
     */
    public static AccountItem getAccountBySuid(SQLiteDatabase db, String suid) {

        AccountItem item = null;
        if (db == null) {
            return item;
        }

        String selection = AccountDataHelper.COL_SUID + "=?";
        String[] selectionArgs = {suid};
        Cursor cur = db.query(AccountDataHelper.TABLE_NAME, null, selection, selectionArgs, null,
                null, null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                item = AccountDataHelper.parse(cur);
            }
            cur.close();
        }

        return item;
    }

    /**
     * Upserts by suid. One matching row is updated, and no match leads to an insert. More than one
     * match deletes them all and then inserts a single fresh row, which collapses duplicates.
     * Unlike saveAccounts, temporary accounts are saved too.
     */
    public static void saveAccount(SQLiteDatabase db, AccountItem item) {

        if (db == null || item == null) {
            return;
        }

        String selection = AccountDataHelper.COL_SUID + "=?";
        String[] selectionArgs = {item.suid};

        Cursor cur = db.query(AccountDataHelper.TABLE_NAME, null, selection, selectionArgs, null,
                null, null);
        boolean hasUpdate = false;
        if (cur != null) {

            // For example, two rows with suid "42" are both deleted, hasUpdate stays false, and
            // the insert below leaves exactly one row.
            if (cur.getCount() > 1) {
                removeAccount(db, item.suid);
            } else if (cur.moveToFirst()) {
                db.update(AccountDataHelper.TABLE_NAME, AccountDataHelper.toContentValues(item),
                        selection, selectionArgs);
                hasUpdate = true;
            }
            cur.close();
        }

        if (!hasUpdate) {
            // Only the insert path sets item.rowid (-1 if the insert fails); an update leaves the
            // item's rowid unchanged.
            item.rowid = db.insert(AccountDataHelper.TABLE_NAME, null,
                    AccountDataHelper.toContentValues(item));
        }
    }

    /**
     * Applies the same suid upsert as saveAccount to each item, skipping null items and those
     * whose is_tmp_account is "yes". Each item runs its own query and write, with no enclosing
     * transaction.
     */
    public static void saveAccounts(SQLiteDatabase db, ArrayList<AccountItem> items) {

        if (db == null || items == null) {
            return;
        }

        for (AccountItem item : items) {

            if (item == null || item.isTempAccount()) {
                continue;
            }

            String selection = AccountDataHelper.COL_SUID + "=?";
            String[] selectionArgs = {item.suid};

            Cursor cur = db.query(AccountDataHelper.TABLE_NAME, null, selection, selectionArgs,
                    null, null, null);
            boolean hasUpdate = false;
            if (cur != null) {
                // Zero matches falls through with hasUpdate false, so the item is inserted.
                if (cur.getCount() != 0) {
                    if (cur.getCount() > 1) {
                        removeAccount(db, item.suid);
                    } else if (cur.moveToFirst()) {
                        db.update(AccountDataHelper.TABLE_NAME,
                                AccountDataHelper.toContentValues(item), selection, selectionArgs);
                        hasUpdate = true;
                    }
                }

                cur.close();
            }

            if (!hasUpdate) {
                item.rowid = db.insert(AccountDataHelper.TABLE_NAME, null,
                        AccountDataHelper.toContentValues(item));
            }
        }
    }

    /**
     * The rowid arrives as text and is bound as a query argument.
     */
    public static void removeAccountByRowid(SQLiteDatabase db, String rowid) {
        if (db == null) {
            return;
        }
        String whereClause = AccountDataHelper.COL_ROWID + "=?";
        String[] whereArgs = {rowid};

        db.delete(AccountDataHelper.TABLE_NAME, whereClause, whereArgs);
    }

    /**
     * Deletes every row carrying this suid, including duplicates.
     */
    public static void removeAccount(SQLiteDatabase db, String suid) {
        if (db == null) {
            return;
        }
        String whereClause = AccountDataHelper.COL_SUID + "=?";
        String[] whereArgs = {suid};

        db.delete(AccountDataHelper.TABLE_NAME, whereClause, whereArgs);
    }

    /**
     * Returns the row with the greatest te value, restricted to rows whose last game package
     * matches. The te column is text, so the order is by characters: "9" sorts above "10", while
     * timestamps with the same number of digits order as numbers.
     */
    public static AccountItem findAutoLoginUser(SQLiteDatabase db, String packageName) {

        AccountItem ret = null;
        if (db == null) {
            return ret;
        }
        String selection = AccountDataHelper.COL_LAST_GAME_PKG + "=?";
        String[] selectionArgs = {packageName};
        // A null or blank package drops the filter, so the newest account across all packages is
        // returned.
        if (packageName == null || packageName.trim().length() == 0) {
            selection = null;
            selectionArgs = null;
        }

        String[] columns = {AccountDataHelper.COL_ROWID, "*"};
        String orderBy = AccountDataHelper.COL_TIME + " desc";
        String limit = "1";
        Cursor cur = db.query(AccountDataHelper.TABLE_NAME, columns, selection, selectionArgs, null,
                null, orderBy, limit);
        if (cur != null) {
            if (cur.moveToFirst()) {
                ret = AccountDataHelper.parse(cur);
            }
            cur.close();
        }

        return ret;
    }

    /**
     * Counts rows by fetching every rowid; callers must pass a non-null database.
     */
    public static int getCount(SQLiteDatabase db) {

        int ret = 0;
        String sql = "select rowid from " + AccountDataHelper.TABLE_NAME;
        Cursor cur = db.rawQuery(sql, null);
        if (cur != null) {
            ret = cur.getCount();
            cur.close();
        }

        return ret;
    }

    /**
     * Computed once and then cached for the process. Putting the larger screen side first makes
     * the result independent of orientation: 1080 by 1920 gives "1920*1080" either way. Calling
     * AppInfo.getDefault may also refresh its network fields.
     */
    public static String getDeviceInfoStr(Context context) {

        if (mDeviceInfoStr == null) {
            AppInfo appInfo = AppInfo.getDefault(context);
            String screenStr;
            if (appInfo.screenWidth > appInfo.screenHeight) {
                screenStr = appInfo.screenWidth + "*" + appInfo.screenHeight;
            } else {
                screenStr = appInfo.screenHeight + "*" + appInfo.screenWidth;
            }
            String str = appInfo.did + screenStr;
            str += Build.MODEL;

            mDeviceInfoStr = "" + Utility.md5(str);
            // Any hash result shorter than three characters is replaced by this fixed three-space
            // value.
            if (mDeviceInfoStr.length() < 3) {
                mDeviceInfoStr = "   ";
            }
        }

        return mDeviceInfoStr;
    }

}
