/*
 * Stores favorite devices in a local SQLite table keyed by user and device, and reads them back
 * for a group and user. Each instance is its own SQLiteOpenHelper, so the database file is opened,
 * and created if needed, on the first getReadableDatabase or getWritableDatabase call.
 */
package com.selrorex.ems.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrorex.ems.data.dto.FavoriteDeviceDto;

import java.util.ArrayList;
import java.util.List;

/** The user's favorite devices, kept on the phone (SQLite); one row per user and device. */
public class FavoriteDeviceDAO extends SQLiteOpenHelper {
    private static final String TABLE = "favorite_device";

    public FavoriteDeviceDAO(Context context) {
        // Opens favorite_device.db at version 1; onCreate runs only when the file does not exist
        // yet.
        super(context, "favorite_device.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key on user and device allows only one favorite row per user and device,
        // whatever the group, and a second insert of the same pair replaces that row.
        db.execSQL("CREATE TABLE " + TABLE + " (user_id TEXT NOT NULL, group_id TEXT, device_id TEXT NOT NULL,"
                + " device_category TEXT, device_ext_type TEXT, PRIMARY KEY (user_id, device_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The favorites of the user in the group, in the order they were starred. */
    public List<FavoriteDeviceDto> getAll(String groupId, String userId) {
        List<FavoriteDeviceDto> list = new ArrayList<>();
        // rowid order is insertion order. REPLACE deletes the old row and inserts a new one with a
        // new rowid, so starring a device again moves it to the end. The cursor is closed by
        // try-with-resources.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT user_id, group_id, device_id, device_category, device_ext_type FROM "
                + TABLE + " WHERE group_id = ? AND user_id = ? ORDER BY rowid", new String[]{groupId, userId})) {
            while (c.moveToNext()) {
                FavoriteDeviceDto dto = new FavoriteDeviceDto();
                dto.setUserId(c.getString(0));
                dto.setGroupId(c.getString(1));
                dto.setDeviceId(c.getString(2));
                dto.setDeviceCategory(c.getString(3));
                dto.setDeviceExtType(c.getString(4));
                list.add(dto);
            }
        }
        return list;
    }

    public void insert(FavoriteDeviceDto dto) {
        ContentValues values = new ContentValues();
        values.put("user_id", dto.getUserId());
        values.put("group_id", dto.getGroupId());
        values.put("device_id", dto.getDeviceId());
        values.put("device_category", dto.getDeviceCategory());
        values.put("device_ext_type", dto.getDeviceExtType());
        // CONFLICT_REPLACE turns a repeated user and device into an overwrite of group, category
        // and ext type instead of an error.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteData(String userId, String deviceId, String deviceCategory) {
        // The category must match as well as the user and device, so a call with a different
        // category deletes nothing.
        getWritableDatabase().delete(TABLE, "user_id = ? AND device_id = ? AND device_category = ?",
                new String[]{userId, deviceId, deviceCategory});
    }
}
