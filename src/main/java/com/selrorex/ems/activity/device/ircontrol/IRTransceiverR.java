package com.selrorex.ems.activity.device.ircontrol;

import android.app.Activity;

import com.selrorex.ems.activity.device.DevicesListItemHolder;
import com.selrorex.ems.http.response.DeviceInfoResponse;

/** IR remote of an IR-slave air conditioner (ext 23): its own learned codes, listed and sent as IRTransceiver does. */
public class IRTransceiverR extends IRTransceiver {
    public IRTransceiverR(Activity activity, DeviceInfoResponse deviceInfoResponse, DevicesListItemHolder display) {
        super(activity, deviceInfoResponse, display);
    }
}
