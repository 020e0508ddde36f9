/*
 * Holds the views of one device event row: the icon, the name and the status line. initView looks
 * them up from mRootView, and the two text views are handed out through getters. The icon is kept
 * in the inherited mDeviceIconView field instead of a field of its own, and
 * DeviceEventLogListItemAdapter passes the whole holder to UtilViews.setIcon.
 */
package com.selrorex.ems.activity.eventmanage.device;

import android.view.View;
import android.widget.TextView;

import com.selrorex.ems.BaseViewHolder;
import com.selrorex.ems.R;

/** One row of item_device_event: device icon, a name and a status line. */
public class DeviceEventListItemHolder extends BaseViewHolder {
    private TextView txtDeviceEventName;
    private TextView txtDeviceEventStatus;

    public DeviceEventListItemHolder(View view) {
        super(view);
    }

    @Override
    protected void initView() {
        mDeviceIconView = mRootView.findViewById(R.id.item_device_event_icon);
        txtDeviceEventName = mRootView.findViewById(R.id.txtDeviceEventName);
        txtDeviceEventStatus = mRootView.findViewById(R.id.txtDeviceEventStatus);
    }

    public TextView getTxtDeviceEventName() {
        return txtDeviceEventName;
    }

    public TextView getTxtDeviceEventStatus() {
        return txtDeviceEventStatus;
    }
}
