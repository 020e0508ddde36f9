package com.selrorex.ems.activity.device.cell;

import android.app.Activity;

import com.selrorex.ems.activity.device.DevicesListItemHolder;
import com.selrorex.ems.http.response.DeviceInfoResponse;

/** Row of a device whose text is its main attribute, formatted by BaseCell. */
public class PVStringMeterCell extends BaseCell {
    public PVStringMeterCell(Activity activity, DeviceInfoResponse deviceInfoResponse, DevicesListItemHolder display) {
        super(activity, deviceInfoResponse, display);
        show();
    }
}
