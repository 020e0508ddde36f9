/*
 * Renders one RecyclerView row per device category from the base list, filling a title and three
 * formatted count strings. Each of the three count views gets its own click handler. That handler
 * passes the row's item and a CLICK_TYPE to one optional listener, so a host can react to the
 * total, online or offline count of that category. The listener can be set at any time, and taps
 * made before then are dropped.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.model.DeviceOverviewListItem;

/** One row per device category: its name and the total, online and offline counts, each tappable. */
public class DeviceOverviewListAdapter extends BaseListAdapter<DeviceOverviewListItem, DeviceOverviewListAdapter.ViewHolder> {
    /**
     * Tells which count view was tapped: ALL for the total, CONNECT for online and DISCONNECT for
     * offline.
     */
    public enum CLICK_TYPE { ALL, CONNECT, DISCONNECT }

    public interface Listener {
        void onTextViewClick(DeviceOverviewListItem item, CLICK_TYPE type);
    }

    /**
     * Stays null until setListener is called; onClick checks it, so a tap with no listener does
     * nothing.
     */
    private Listener mTextListener = null;

    public DeviceOverviewListAdapter(Activity activity) {
        super(activity);
    }

    public void setListener(Listener listener) {
        mTextListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_overview_device_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DeviceOverviewListItem item = mDataList.get(position);
        holder.titleView.setText(item.getText());
        holder.totalView.setText(mActivity.getString(R.string.overview_device_total, item.getTotal()));
        holder.onlineView.setText(mActivity.getString(R.string.overview_device_online, item.getOnline()));
        holder.offlineView.setText(mActivity.getString(R.string.overview_device_offline, item.getOffline()));
        // Click listeners are set again on every bind, so a recycled holder reports the item at
        // its current position and not the one it showed before.
        holder.totalView.setOnClickListener(v -> onClick(item, CLICK_TYPE.ALL));
        holder.onlineView.setOnClickListener(v -> onClick(item, CLICK_TYPE.CONNECT));
        holder.offlineView.setOnClickListener(v -> onClick(item, CLICK_TYPE.DISCONNECT));
    }

    private void onClick(DeviceOverviewListItem item, CLICK_TYPE type) {
        if (mTextListener != null) {
            mTextListener.onTextViewClick(item, type);
        }
    }

    /**
     * Holds the four TextViews of item_overview_device_list, each looked up once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView, totalView, onlineView, offlineView;

        ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.item_title);
            totalView = view.findViewById(R.id.item_total);
            onlineView = view.findViewById(R.id.item_online);
            offlineView = view.findViewById(R.id.item_offline);
        }
    }
}
