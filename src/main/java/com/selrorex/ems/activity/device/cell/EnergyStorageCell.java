/*
 * Builds the device-list cell for an energy storage device by formatting the watched attribute as
 * its unit label and value. The attribute's unit symbol is appended when one exists. Without a
 * symbol, attribute 400101 takes its symbol from a string resource instead. Clicks do nothing in
 * this cell.
 */
package com.selrorex.ems.activity.device.cell;

import android.app.Activity;
import android.view.View;

import com.google.common.base.Strings;
import com.selrorex.ems.activity.device.DevicesListItemHolder;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.UtilText;

public class EnergyStorageCell extends BaseCell {
    public EnergyStorageCell(Activity activity, DeviceInfoResponse deviceInfoResponse, DevicesListItemHolder display) {
        super(activity, deviceInfoResponse, display);
        initView();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initView() {
        super.initView();

        this.initOnlyAttributeValue();

        setOnlyValueTextView(mOnlyAttributeValue);
    }

    @Override
    protected void initOnlyAttributeValue() {
        String attributeId = String.valueOf(mOnlyAttributeId);

        for (DeviceDTO.Attribute attribute : mAttributeList) {
            long attr = attribute.getAttribute();
            String val = attribute.getValue().getValue();

            // Only the watched attribute produces text. Empty or null values are skipped and leave
            // the previous text, and a later duplicate entry overwrites an earlier one.
            if (mOnlyAttributeId == attr) {
                if (Strings.isNullOrEmpty(val)) {
                    continue;
                }

                // When a unit symbol exists, the result has the form "<label> <value> <symbol>".
                if (!UtilText.getAttributeUnitSymbol(mActivity, mOnlyAttributeId).equals("") && !UtilText.getAttributeUnitSymbol(mActivity, mOnlyAttributeId).equals(null)) {
                    if ("273".equals(mDevExtType) && 500500L == attr) {
                        mOnlyAttributeValue = getAttributeUnit(attributeId) + " " + val;
                    } else {
                        mOnlyAttributeValue = String.format("%s %s", getAttributeUnit(attributeId), val);
                    }

                    // The symbol is appended after either branch above, so it is added exactly
                    // once.
                    mOnlyAttributeValue = String.format("%s %s", mOnlyAttributeValue, UtilText.getAttributeUnitSymbol(mActivity, mOnlyAttributeId));
                } else {
                    switch (String.valueOf(attr)) {
                        case "400101":
                            // Without a general symbol, 400101 reads its symbol from the string
                            // resource named "devices_detail_unit_symbol_400101". This gives
                            // "<label> <value> <symbol>".
                            mOnlyAttributeValue = getAttributeUnit(attributeId) + " " + val + " " + UtilText.getString(mActivity, "devices_detail_unit_symbol_" + attr);
                            break;
                        default:
                            mOnlyAttributeValue = String.format("%s %s", getAttributeUnit(attributeId), val);
                            break;
                    }
                }
            }
        }
    }
}
