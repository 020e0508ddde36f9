/*
 * Builds the device-list cell for an infrared transceiver. Its value-text step adds nothing, so
 * the cell shows whatever value text it already held. A click opens an infrared control dialog for
 * extension types "36", "361" and "362", and shows a toast for any other type.
 */
package com.selrorex.ems.activity.device.cell;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.selrorex.ems.activity.device.DevicesListItemHolder;
import com.selrorex.ems.activity.device.ircontrol.IRTransceiver;
import com.selrorex.ems.http.response.DeviceInfoResponse;

public class IRTransceiverCell extends BaseCell {

    private IRTransceiver irTransceiver;

    public IRTransceiverCell(Activity activity, DeviceInfoResponse deviceInfoResponse, DevicesListItemHolder display) {
        super(activity, deviceInfoResponse, display);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        // initOnlyAttributeValue is empty here, so setOnlyValueTextView receives the value
        // mOnlyAttributeValue already holds.
        initOnlyAttributeValue();

        setOnlyValueTextView(mOnlyAttributeValue);
    }

    // 本台所需要欄位傳回之字串
    @Override
    protected void initOnlyAttributeValue() {

    }

    @Override
    public void onClick(View v) {
        switch (mDevExtType) {
            case "36":
            case "361":
            case "362":
                // The dialog is created on the first click and reused after that. It keeps the
                // device info and display passed at creation.
                if (irTransceiver == null) {
                    irTransceiver = new IRTransceiver(mActivity, mDeviceInfoResponse, mDisplay);
                }
                irTransceiver.show();
                break;
            default:
                Toast.makeText(mActivity, "Not Defined Device Type !", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
