/*
 * Keeps air-conditioner clusters in a local SQLite database with two tables: one row per cluster
 * with its group and name, and one row per device in a cluster. A single shared helper is created
 * on first use from the application context. Reading builds ClusterRow objects with their
 * DeviceRow lists. Writing adds a cluster and its devices in one transaction, so an exception
 * partway through leaves nothing behind.
 */
package com.selrorex.ems.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** Air-conditioner clusters of each group, kept on the phone: a name and the device ids in it. */
public class AirCondClusterSQLite extends SQLiteOpenHelper {
    private static AirCondClusterSQLite mInstance = null;

    private AirCondClusterSQLite(Context context) {
        // Uses the application context, so the shared instance does not hold on to the Activity
        // that first asked for it.
        super(context.getApplicationContext(), "air_cond_cluster.db", null, 1);
    }

    /**
     * synchronized makes concurrent first calls create only one helper.
     */
    public static synchronized AirCondClusterSQLite getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AirCondClusterSQLite(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids only grow, so ordering by _id lists clusters in the order they were
        // made.
        db.execSQL("CREATE TABLE cluster (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER NOT NULL, name TEXT NOT NULL)");
        // Device rows point to a cluster only through cluster_id, with no key or foreign key, so
        // the same device can appear in several clusters.
        db.execSQL("CREATE TABLE cluster_device (cluster_id INTEGER NOT NULL, device_id TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The clusters of a group in the order they were made, each with its devices. */
    public List<ClusterRow> getClusterList(int groupId) {
        List<ClusterRow> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT _id, name FROM cluster WHERE group_id = ? ORDER BY _id", new String[]{String.valueOf(groupId)})) {
            while (c.moveToNext()) {
                ClusterRow row = new ClusterRow(c.getLong(0), c.getString(1));
                // Runs one device query per cluster, and the inner cursor is closed before the
                // outer cursor moves on.
                try (Cursor d = db.rawQuery("SELECT device_id FROM cluster_device WHERE cluster_id = ?", new String[]{String.valueOf(row.id)})) {
                    while (d.moveToNext()) {
                        row.deviceList.add(new DeviceRow(d.getString(0)));
                    }
                }
                list.add(row);
            }
        }
        return list;
    }

    /** Stores a new cluster; false when the name is empty or no device is given. */
    public boolean insertCluster(int groupId, String name, List<String> deviceIds) {
        // A blank name such as "  " is refused. deviceIds must not be null, because isEmpty is
        // called on it directly.
        if (name == null || name.trim().isEmpty() || deviceIds.isEmpty()) {
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("group_id", groupId);
            // The name is stored trimmed, so " Room 1 " is saved as "Room 1".
            values.put("name", name.trim());
            // insert returns the new _id, or -1 on failure, and that id links each device row to
            // the cluster.
            long id = db.insert("cluster", null, values);
            for (String deviceId : deviceIds) {
                ContentValues device = new ContentValues();
                device.put("cluster_id", id);
                device.put("device_id", deviceId);
                db.insert("cluster_device", null, device);
            }
            db.setTransactionSuccessful();
            // Returns true only when the cluster row got a real id.
            return id > 0;
        } finally {
            // endTransaction commits when setTransactionSuccessful has run and rolls back
            // otherwise, for example after an exception in an insert.
            db.endTransaction();
        }
    }

    public static class ClusterRow {
        private final long id;
        private final String name;
        private final List<DeviceRow> deviceList = new ArrayList<>();
        /**
         * Not read from the database: it starts false and changes only through setSelected.
         */
        private boolean selected;

        ClusterRow(long id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public List<DeviceRow> getDeviceList() {
            return deviceList;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public static class DeviceRow {
        private final String deviceId;

        DeviceRow(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceId() {
            return deviceId;
        }
    }
}
