/*
 * Binds DeviceCategory entries to icon-and-name rows, with the data list, inflater and listener
 * supplied by BaseListAdapter. A tap passes the bound category itself to the listener rather than
 * its position.
 */
package com.selrorex.ems.adapter.device;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.util.DeviceUtils.DeviceCategory;

/** The device list's category menu: one row (icon, name) per category; a tap picks it. */
public class DeviceCategoriesAdapter extends BaseListAdapter<DeviceCategory, DeviceCategoriesAdapter.ViewHolder> {

    public DeviceCategoriesAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_device_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DeviceCategory category = mDataList.get(position);
        // Both the icon and the name text are resource ids held by the category.
        holder.icon.setImageResource(category.getIconResId());
        holder.name.setText(category.getTextResId());
        // The category is captured at bind time, so a reused holder reports whatever it was last
        // bound to.
        holder.itemView.setOnClickListener(v -> {
            // Taps do nothing while no listener is set.
            if (mListener != null) mListener.onItemClick(category);
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.imgIcon);
            name = view.findViewById(R.id.txtName);
        }
    }
}
