/*
 * Builds a dialog that lists the group's air conditioners as check boxes, lets the user tick
 * devices and type a cluster name, and stores the cluster through AirCondClusterSQLite. update()
 * fills the list, and show() opens the dialog and wires the create button. createCluster gathers
 * the ticked device ids; only after a successful insert does it clear the ticks, close the dialog
 * and call the callback. Each item's selected field holds its ticked state, and the check boxes
 * write it.
 */
package com.selrorex.ems.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;
import com.selrorex.ems.database.AirCondClusterSQLite;
import com.selrorex.ems.model.AirCondOverviewDeviceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog with the group's air conditioners: tick devices, name the cluster and create it in
 * AirCondClusterSQLite; the callback then lets the page reload its clusters.
 */
public class AirCondOverviewDeviceListViewHolder {
    /**
     * Called only after the cluster was inserted and the dialog dismissed.
     */
    public interface Callback {
        void onCreateNewClusterSuccess();
    }

    private final Activity mActivity;
    private final int mGroupId;
    private final AlertDialog mDialog;
    private final EditText mNameEdit;
    private final DeviceAdapter mAdapter = new DeviceAdapter();
    private Callback mCallback = null;

    public AirCondOverviewDeviceListViewHolder(Activity activity, int groupId) {
        mActivity = activity;
        mGroupId = groupId;
        // Inflated without a parent because the view is handed to the dialog builder rather than
        // attached to a layout.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_air_cond_device_list, null);
        mNameEdit = view.findViewById(R.id.cluster_name_edit);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(mAdapter);
        mDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.overview_air_cond_create_cluster)
                .setView(view)
                .setPositiveButton(R.string.overview_air_cond_create, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void show() {
        mDialog.show();
        // set after show, when the button exists: a failed check keeps the dialog open
        mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> createCluster());
    }

    /**
     * The list is kept by reference, so ticks are written into the caller's items; then every row
     * is rebound.
     */
    public void update(List<AirCondOverviewDeviceItem> list) {
        mAdapter.items = list;
        mAdapter.notifyDataSetChanged();
    }

    private void createCluster() {
        List<String> ids = new ArrayList<>();
        // Collects the device ids of the ticked items in list order; with nothing ticked, an empty
        // list goes to insertCluster, which decides whether to accept it.
        for (AirCondOverviewDeviceItem item : mAdapter.items) {
            if (item.selected) {
                ids.add(item.device.info.getDeviceId());
            }
        }
        // A false result marks the name field with an error and returns, leaving the dialog open
        // and the ticks kept so the user can correct and retry.
        if (!AirCondClusterSQLite.getInstance(mActivity).insertCluster(mGroupId, mNameEdit.getText().toString(), ids)) {
            mNameEdit.setError(mActivity.getString(R.string.message_air_cond_cluster_invalid));
            return;
        }
        // Clears the ticks on the shared items, so the boxes show none at the next update(), which
        // rebinds all rows.
        for (AirCondOverviewDeviceItem item : mAdapter.items) {
            item.selected = false;
        }
        mDialog.dismiss();
        if (mCallback != null) {
            mCallback.onCreateNewClusterSuccess();
        }
    }

    private class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Starts empty, so createCluster before any update() finds no devices.
         */
        List<AirCondOverviewDeviceItem> items = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An anonymous subclass because RecyclerView.ViewHolder is abstract; each row is a
            // bare CheckBox.
            return new RecyclerView.ViewHolder(new CheckBox(mActivity)) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            AirCondOverviewDeviceItem item = items.get(position);
            CheckBox box = (CheckBox) holder.itemView;
            // Removed before setChecked: a recycled box still holds the previous item's listener,
            // which would otherwise copy this item's state into that item.
            box.setOnCheckedChangeListener(null);
            String name = item.device.info.getDeviceName();
            // Falls back to the device id when the name is null or empty.
            box.setText(TextUtils.isEmpty(name) ? item.device.info.getDeviceId() : name);
            box.setChecked(item.selected);
            box.setOnCheckedChangeListener((buttonView, checked) -> item.selected = checked);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
