/*
 * Looks up one device row's views once, at construction, for the cells that fill the row.
 */
package com.selrorex.ems.activity.device;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selrorex.ems.BaseViewHolder;
import com.selrorex.ems.R;

/** Views of one device row (item_device): icon, offline mark, name, main value and favorite star. */
public class DevicesListItemHolder extends BaseViewHolder {
    /**
     * Declared without initializers: initView runs from the superclass constructor, before this
     * class's field initializers, so an initializer here would reset the views it found.
     */
    private TextView txtDeviceName;
    private TextView txtDeviceInfo;
    private ImageButton btnSetFavorite;

    public DevicesListItemHolder(View view) {
        super(view);
    }

    @Override
    protected void initView() {
        // The base-class icon fields are set here so UtilViews.setIcon and BaseCell's icon click
        // can reach them.
        mDeviceIconView = mRootView.findViewById(R.id.imgIcon);
        mDeviceDisIconView = mRootView.findViewById(R.id.item_device_disconnect_icon);
        txtDeviceName = mRootView.findViewById(R.id.txtDeviceName);
        txtDeviceInfo = mRootView.findViewById(R.id.txtDeviceInfo);
        btnSetFavorite = mRootView.findViewById(R.id.btnSetFavorite);
    }

    public TextView getTxtDeviceName() {
        return txtDeviceName;
    }

    public TextView getTxtDeviceInfo() {
        return txtDeviceInfo;
    }

    public ImageButton getBtnSetFavorite() {
        return btnSetFavorite;
    }
}
