/*
 * Looks up the header views of the device detail layout by id and keeps them for callers through
 * getters. The two icon views are stored in fields inherited from BaseViewHolder.
 * CameraReviewActivity uses it to hide the seek bar and control button and to set the name and
 * info text.
 */
package com.selrorex.ems.activity.device.detail;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selrorex.ems.BaseViewHolder;
import com.selrorex.ems.R;

public class DetailHolder extends BaseViewHolder {

    private TextView txtDeviceName;
    private TextView txtDeviceInfo;
    private SeekBar seekBarDeviceValue;
    private ImageButton btnControl;
    private LinearLayout layoutSelectBar;

    public DetailHolder(View view) {
        super(view);
    }

    /**
     * Every field is filled from mRootView, so this must run before any getter is used, or the
     * getters return null.
     */
    @Override
    public void initView() {
        mDeviceDisIconView = mRootView.findViewById(R.id.item_device_disconnect_icon);
        mDeviceIconView = mRootView.findViewById(R.id.imgIcon);
        txtDeviceName =  mRootView.findViewById(R.id.txtDeviceName);
        txtDeviceInfo =  mRootView.findViewById(R.id.txtDeviceInfo);
        seekBarDeviceValue =  mRootView.findViewById(R.id.sb_device_name);
        btnControl =  mRootView.findViewById(R.id.btnControl);
        layoutSelectBar =  mRootView.findViewById(R.id.layoutSelectBar);
    }

    public TextView getTxtDeviceName() {
        return txtDeviceName;
    }

    public TextView getTxtDeviceInfo() {
        return txtDeviceInfo;
    }

    public SeekBar getSeekBarDeviceValue() {
        return seekBarDeviceValue;
    }

    public ImageButton getBtnControl() {
        return btnControl;
    }

    public LinearLayout getLayoutSelectBar() {
        return layoutSelectBar;
    }
}
