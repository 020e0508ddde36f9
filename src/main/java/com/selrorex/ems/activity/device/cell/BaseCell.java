package com.selrorex.ems.activity.device.cell;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.selrorex.ems.R;
import com.selrorex.ems.activity.device.DevicesListItemHolder;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.DeviceManager;
import com.selrorex.ems.util.DeviceUtils;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.util.UtilViews;

import java.util.List;

/**
 * Binds one device row: icon (dimmed when offline), name, and the text of the device's main
 * attribute (attr_only of device_list.json). A cell's own click (the IR remotes) is taken on the
 * row icon, so the row's click, which opens the detail screen, does not replace it.
 */
public abstract class BaseCell implements View.OnClickListener {
    protected Activity mActivity;
    protected DeviceInfoResponse mDeviceInfoResponse;
    protected DevicesListItemHolder mDisplay;
    protected DeviceDTO.Info mDeviceInfo;
    protected List<DeviceDTO.Attribute> mAttributeList;
    protected String mDevCategory;
    protected String mDevExtType;
    protected long mOnlyAttributeId;
    protected String mOnlyAttributeValue;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    public BaseCell(Activity activity, DeviceInfoResponse deviceInfoResponse, DevicesListItemHolder display) {
        mActivity = activity;
        mDeviceInfoResponse = deviceInfoResponse;
        mDisplay = display;
        mDeviceInfo = deviceInfoResponse.getDeviceInfo();
        mAttributeList = deviceInfoResponse.getAttributeList();
        mDevCategory = mDeviceInfo.getDeviceCategory();
        mDevExtType = mDeviceInfo.getDeviceExtType();
        mOnlyAttributeId = DeviceManager.getInstance(activity).getOnlyAttribute(mDevCategory, mDevExtType);
    }

    /** Icon, name and the default text: the connection state for attr_only 100900, else "-". */
    protected void initView() {
        String status = getAttributeValue(100900);
        if (TextUtils.isEmpty(status)) status = String.valueOf(mDeviceInfo.getConnectionStatus());
        UtilViews.setIcon(mActivity, mDisplay, mDevCategory, status);
        mDisplay.getTxtDeviceName().setText(DeviceUtils.getDeviceName(mDeviceInfoResponse, mAttributeList));
        mOnlyAttributeValue = mOnlyAttributeId == 100900
                ? getAttributeUnit("100900") + " " + getPowerStatus(status) : "-";
        mDisplay.getDeviceIconView().setOnClickListener(this);
    }

    /** Builds, formats and shows the row text (the cells that add nothing of their own). */
    protected void show() {
        initView();
        initOnlyAttributeValue();
        setOnlyValueTextView(mOnlyAttributeValue);
    }

    /** "value symbol" when the attribute has a unit symbol, else "name value"; "-" when empty. */
    protected void initOnlyAttributeValue() {
        String value = getAttributeValue(mOnlyAttributeId);
        if (mOnlyAttributeId == 100900 || TextUtils.isEmpty(value) || "null".equals(value)) return;
        String symbol = UtilText.getAttributeUnitSymbol(mActivity, mOnlyAttributeId);
        mOnlyAttributeValue = symbol.isEmpty() ? getAttributeUnit(String.valueOf(mOnlyAttributeId)) + " " + value
                : value + " " + symbol;
    }

    /** A cell with no click of its own lets an icon tap open the row, as a tap on the row does. */
    @Override
    public void onClick(View v) {
        mDisplay.getRootView().performClick();
    }

    protected void setOnlyValueTextView(String text) {
        mDisplay.getTxtDeviceInfo().setText(text);
    }

    /** The attribute's value, "" when the device has no such attribute or no value. */
    protected String getAttributeValue(long id) {
        for (DeviceDTO.Attribute attribute : mAttributeList) {
            if (attribute.getAttribute() == id) {
                String value = attribute.getValue().getValue();
                return value == null ? "" : value;
            }
        }
        return "";
    }

    protected void setAttributeValue(long id, String value) {
        for (DeviceDTO.Attribute attribute : mAttributeList) {
            if (attribute.getAttribute() == id) attribute.getValue().setValue(value);
        }
    }

    /** The attribute's name (devices_attribute_unit_<id>_<ext type>, else _<id>). */
    protected String getAttributeUnit(String id) {
        return UtilText.getAttributeUnit(mActivity, mDevExtType, id);
    }

    /** "1" is ON, "0" is OFF, anything else "-". */
    protected String getPowerStatus(String value) {
        if ("1".equals(value)) return mActivity.getString(R.string.base_cell_value_ON);
        if ("0".equals(value)) return mActivity.getString(R.string.base_cell_value_OFF);
        return "-";
    }
}
