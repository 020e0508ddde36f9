/*
 * Builds the device-list cell for an air conditioner. The constructor runs the base setup, then
 * formats the watched attribute into the cell's value text. A click opens an infrared control
 * dialog for extension type "23" and shows a toast for any other type.
 */
package com.selrorex.ems.activity.device.cell;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.selrorex.ems.activity.device.DevicesListItemHolder;
import com.selrorex.ems.activity.device.ircontrol.IRTransceiverR;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.UtilText;

public class AIRConditionerCell extends BaseCell {

    private IRTransceiverR irTransceiverR;

    public AIRConditionerCell(Activity activity, DeviceInfoResponse deviceInfoResponse, DevicesListItemHolder display) {
        super(activity, deviceInfoResponse, display);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        // This runs after super.initView, and its result reaches the view only through the
        // setOnlyValueTextView call below.
        this.initOnlyAttributeValue();

        setOnlyValueTextView(mOnlyAttributeValue);
    }

    @Override
    protected void initOnlyAttributeValue() {
        String attributeValue;

        attributeValue = getAttributeValue(mOnlyAttributeId);

        // Attribute 100700 shows the attribute's unit label followed by the power status derived
        // from its raw value. Any other attribute shows the raw value followed by its unit symbol.
        if (mOnlyAttributeId == 100700) {
            mOnlyAttributeValue = String.format("%s %s",
                    UtilText.getAttributeUnit(mActivity, mDevExtType, mOnlyAttributeId), getPowerStatus(attributeValue));
        } else {
            mOnlyAttributeValue = String.format("%s %s", attributeValue, UtilText.getAttributeUnitSymbol(mActivity, mOnlyAttributeId));

        }

    }

    @Override
    public void onClick(View v) {
        switch (mDevExtType) {
            case "23":
                // A new dialog object is built on every click and replaces the one held in the
                // field.
                irTransceiverR = new IRTransceiverR(mActivity, mDeviceInfoResponse, mDisplay);
                irTransceiverR.show();
                break;
            default:
                Toast.makeText(mActivity, "Not defined Device Type !", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
