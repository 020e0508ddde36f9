/*
 * Shows an optional header view above one row per device, and each row gives the device's name and
 * its attribute values with units. The header shifts every data position by one, so the item
 * count, the view type and binding all check mHeaderView. The DeviceHolder row binder is also used
 * by the water overview list, which passes extra lines to append.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.UtilText;

/** The weather header, then one row per device: its name and its attribute values. */
public class SolarOverviewDeviceListAdapter extends BaseListAdapter<DeviceInfoResponse, RecyclerView.ViewHolder> {
    /**
     * Null means no header; once set, the header takes position 0 and the device rows start at 1.
     */
    private View mHeaderView = null;

    public SolarOverviewDeviceListAdapter(Activity activity) {
        super(activity);
    }

    /**
     * A full refresh is needed because adding or removing the header changes the count and every
     * position.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 3 devices give 4 rows with a header and 3 rows without one.
        return mDataList.size() + (mHeaderView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return mHeaderView != null && position == 0 ? ItemType.HEADER.ordinal() : ItemType.CONTENT.ordinal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ItemType.HEADER.ordinal()) {
            // A View can have only one parent, and adding one that already has a parent throws.
            // The header is therefore detached from its old parent before it is wrapped again.
            if (mHeaderView.getParent() != null) {
                ((ViewGroup) mHeaderView.getParent()).removeView(mHeaderView);
            }
            // An anonymous holder is enough because the header needs no binding; onBindViewHolder
            // skips it because it is not a DeviceHolder.
            return new RecyclerView.ViewHolder(mHeaderView) { };
        }
        return new DeviceHolder(mInflater.inflate(R.layout.item_overview_device_attributes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DeviceHolder) {
            // Takes away the header slot: with a header, position 1 maps to device 0.
            DeviceInfoResponse response = mDataList.get(position - (mHeaderView == null ? 0 : 1));
            ((DeviceHolder) holder).bind(mActivity, response, null);
        }
    }

    /** Row of a device with its attributes (and optional extra lines); shared with the water list. */
    static class DeviceHolder extends RecyclerView.ViewHolder {
        final TextView titleView, valuesView;

        DeviceHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.item_title);
            valuesView = view.findViewById(R.id.item_text);
        }

        /**
         * The attribute lines come first, and extra is appended after them when it is not null;
         * the solar list passes null.
         */
        void bind(Activity activity, DeviceInfoResponse response, String extra) {
            DeviceDTO.Info info = response.getDeviceInfo();
            // Falls back to the device id when the name is null or empty.
            titleView.setText(TextUtils.isEmpty(info.getDeviceName()) ? info.getDeviceId() : info.getDeviceName());
            StringBuilder sb = new StringBuilder();
            for (DeviceDTO.Attribute a : response.getAttributeList()) {
                if (a.getAttribute() == 100900L) continue;
                // Each line reads name, colon, value and unit symbol. A missing value leaves the
                // value part empty but still writes the name and the unit.
                sb.append(UtilText.getAttributeUnit(activity, "", a.getAttribute())).append(": ")
                        .append(a.getValue() == null ? "" : a.getValue().getValue()).append(' ')
                        .append(UtilText.getAttributeUnitSymbol(activity, a.getAttribute())).append('\n');
            }
            if (extra != null) sb.append(extra);
            // trim removes the last newline, which is left over from the final attribute line or
            // from the extra text.
            valuesView.setText(sb.toString().trim());
        }
    }
}
