/*
 * Builds the device-list cell for a light. initOnlyAttributeValue first picks which configured
 * attribute id to watch, then turns that attribute's value into text. The text is either a power
 * status or a brightness label with a scaled level. Clicks do nothing in this cell.
 */
package com.selrorex.ems.activity.device.cell;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.selrorex.ems.R;
import com.selrorex.ems.activity.device.DevicesListItemHolder;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.DeviceManager;

public class LightCell extends BaseCell {

    /**
     * Divisor for the raw dimming value. For example, 75 becomes Math.round(7.5f), which is 8.
     */
    private final static int LIGHT_DIMMING_SCALE = 10;

    public LightCell(Activity activity, DeviceInfoResponse deviceInfoResponse, DevicesListItemHolder display) {
        super(activity, deviceInfoResponse, display);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        this.initOnlyAttributeValue();

        setOnlyValueTextView(mOnlyAttributeValue);
    }

    @Override
    protected void initOnlyAttributeValue() {
        // 燈亮度
        String onlyAttr = DeviceManager.getInstance(mActivity).getOnlyAttributeToString(mDevCategory, mDevExtType);
        // When the configured ids are comma-separated, the first one with a value that is
        // non-empty and not "null" becomes the watched id. If none has such a value,
        // mOnlyAttributeId is unchanged. A non-numeric entry makes Long.parseLong throw.
        if (onlyAttr.split(",").length > 1) {
            String[] attrArray = onlyAttr.split(",");
            String value;
            // 如果取不出來 燈亮度，把 attrId 查正確
            for (String attr : attrArray) {
                value = getAttributeValue(Long.parseLong(attr));
                if (value != null && !(value.equals("")) && !(value.equals("null"))) {
                    mOnlyAttributeId = Long.parseLong(attr);
                    break;
                }
            }
        }

        String attributeValue = getAttributeValue(mOnlyAttributeId);
        String powerStatus = getPowerStatus(attributeValue);
        String attributeId = String.valueOf(mOnlyAttributeId);
        switch (attributeId) {
            case "100800":
                if (!TextUtils.isEmpty(attributeValue)) {
                    // "0" shows the power status. Any other number shows the brightness label with
                    // the scaled level. An unparsable value leaves mOnlyAttributeValue as it was.
                    if (attributeValue.equals("0")) {
                        mOnlyAttributeValue = powerStatus;
                    } else {
                        try {
                            mOnlyAttributeValue = String.format("%s %s", mActivity.getString(R.string.base_cell_value_01), Math.round(Float.parseFloat(attributeValue) / LIGHT_DIMMING_SCALE));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    mOnlyAttributeValue = "-";
                }
                break;
            case "101000":
                // Attribute 101000 shows only the power status. Any other id leaves the text
                // unchanged.
                mOnlyAttributeValue = powerStatus;
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }

}
