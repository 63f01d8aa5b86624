/*
 * Stores sign-in records in a SQLite table keyed by account, with a save time on each row. init
 * must run before any other method, because every other method uses the helper that init creates
 * from the application context. Rows are upserted by account, fetched one at a time, deleted, or
 * listed as account and time pairs.
 */
package com.example.universalsdk.Utils.UserInfoManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.universalsdk.Mapper.StoreUserInfoMapper;

import java.util.ArrayList;

/**
 * The accounts saved on the device, one row each in SQLite.
 */
public class UserInfoManager {

    private static final String TABLE = "user_info";

    private static UserInfoManager instance;

    private SQLiteOpenHelper helper;

    public static UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    public void init(Context context) {
        // Schema version 1 creates the table on first open; onUpgrade does nothing, so raising the
        // version leaves the existing table unchanged.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "universalUserInfo.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (account TEXT PRIMARY KEY, password TEXT, user_id TEXT,"
                        + " token TEXT, phone TEXT, type TEXT, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Saving an account again replaces its row and its save time.
     */
    public void addNormalUserInfo(String account, String password, String userId, String token, String phone, String type) {
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("password", password);
        values.put("user_id", userId);
        values.put("token", token);
        values.put("phone", phone);
        values.put("type", type);
        values.put("time", System.currentTimeMillis());
        // This depends on account being the primary key; without that, CONFLICT_REPLACE would find
        // no conflict and would add a second row.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The account's row, with the cursor on it; null when there is none.
     */
    public Cursor searchNormalUserInfoByUserName(String account) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, "account = ?", new String[]{account}, null, null, null);
        // The caller owns the returned cursor and must close it; when there is no match, the
        // cursor is closed here before null is returned.
        if (cursor.moveToFirst()) {
            return cursor;
        }
        cursor.close();
        return null;
    }

    public void deleteUserInfo(String account) {
        helper.getWritableDatabase().delete(TABLE, "account = ?", new String[]{account});
    }

    public ArrayList<StoreUserInfoMapper> getAllUserInfo() {
        ArrayList<StoreUserInfoMapper> list = new ArrayList<>();
        // No ORDER BY is given, so the list follows query order rather than save time;
        // StoreUserInfoMapper's compareTo orders the latest first when the list is sorted.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"account", "time"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            list.add(new StoreUserInfoMapper(cursor.getString(0), cursor.getLong(1)));
        }
        cursor.close();
        return list;
    }
}
