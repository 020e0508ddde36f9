/*
 * Stores and reads one remembered IR remote state per air conditioner in a local SQLite table
 * keyed by device id. getInstance gives the single helper. getControlModel reads a device's row
 * into a ControlModel and keeps the model's defaults when no row exists. saveControlModel writes
 * the whole model back, replacing any earlier row for that device.
 */
package com.selrorex.ems.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The IR remote's state of each ext-232 air conditioner (set temperature and mode), kept on the
 * phone, since an IR air conditioner reports neither back.
 */
public class AirConditionerSQLite extends SQLiteOpenHelper {
    private static final String TABLE = "air_conditioner_remote";
    private static AirConditionerSQLite mInstance;

    /** The remote's state; a device never used before starts at 26 °C in mode A. */
    public static class ControlModel {
        public final String deviceId;
        public int temperature = 26;
        public String mode = "A";

        public ControlModel(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    private AirConditionerSQLite(Context context) {
        super(context, "air_conditioner.db", null, 1);
    }

    /**
     * Synchronized so that concurrent first calls create only one helper; the helper keeps the
     * application context, not the caller's activity.
     */
    public static synchronized AirConditionerSQLite getInstance(Context context) {
        if (mInstance == null) mInstance = new AirConditionerSQLite(context.getApplicationContext());
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // device_id is the primary key, so the replace-on-conflict insert in saveControlModel
        // overwrites a device's single row instead of adding a second one.
        db.execSQL("CREATE TABLE " + TABLE + " (device_id TEXT PRIMARY KEY, temperature INTEGER, mode TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ControlModel getControlModel(String deviceId) {
        ControlModel model = new ControlModel(deviceId);
        // The cursor is closed by try-with-resources. When no row matches, moveToFirst is false
        // and the model keeps 26 and "A".
        try (Cursor c = getReadableDatabase().rawQuery("SELECT temperature, mode FROM " + TABLE + " WHERE device_id = ?",
                new String[]{deviceId})) {
            if (c.moveToFirst()) {
                model.temperature = c.getInt(0);
                model.mode = c.getString(1);
            }
        }
        return model;
    }

    public void saveControlModel(ControlModel model) {
        ContentValues values = new ContentValues();
        values.put("device_id", model.deviceId);
        values.put("temperature", model.temperature);
        values.put("mode", model.mode);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
