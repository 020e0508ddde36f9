/*
 * Builds the device-list cell for a power meter. initOnlyAttributeValue formats every attribute in
 * the list, but keeps only the watched attribute's text. Power values of 1000 or more are shown in
 * KW. A nested thread can send a switch status through ApiManager. On an "ok" reply it stores the
 * value as attribute 100700 and re-runs initView on the handler, and on failure it shows an error
 * message.
 */
package com.selrorex.ems.activity.device.cell;

import android.app.Activity;
import android.view.View;

import com.selrorex.ems.activity.device.DevicesListItemHolder;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.service.ApiErrorCode;
import com.selrorex.ems.service.ApiManager;
import com.selrorex.ems.util.StringUtils;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.vo.SyncSwitch;

public class PowerMeterCell extends BaseCell {

    /**
     * Holds the raw value last seen in attribute 100700, with null stored as "".
     */
    private String status100700 = "";

    public PowerMeterCell(Activity activity, DeviceInfoResponse deviceInfoResponse, DevicesListItemHolder display) {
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
        // Every attribute takes the unit symbol of the watched attribute, not its own. Only the
        // watched id's text is kept, so a later duplicate overwrites an earlier one.
        for (DeviceDTO.Attribute attr : mAttributeList) {
            long id = attr.getAttribute();

            String val = attr.getValue().getValue();

            switch (String.valueOf(id)) {
                case "100700":
                    status100700 = val == null ? "" : val;
                    // the switch status itself is shown as an empty value
                    val = "";
                    break;
                case "500900":
                case "560100":
                    String unitSymbol = UtilText.getAttributeUnitSymbol(mActivity, mOnlyAttributeId);
                    // An empty value or "null" in any letter case counts as zero, so it shows as
                    // "0.00" followed by the symbol.
                    if (StringUtils.isEmpty(val) || "null".equals(val.toLowerCase())) {
                        val = "0";
                    }
                    try {
                        // Example: "1500" gives "1.50" with " KW", and "850" or "12.5" gives
                        // "850.00" or "12.50".
                        if (Math.abs(Double.parseDouble(val)) >= 1000) {
                            unitSymbol = " KW";
                            val = Util.formDecimal("##,###,##0.00", Double.parseDouble(val) / 1000);
                        } else {
                            val = Util.formDecimal("##,###,##0.00", Double.parseDouble(val));
                        }
                    } catch (Exception e) {
                        // If parsing fails, val stays raw, and the symbol is still appended below.
                        e.printStackTrace();
                    }
                    // A space is added before the symbol. For example, "1.50" with " KW" gives
                    // "1.50" followed by two spaces and "KW".
                    val = val + " " + unitSymbol;

                    break;
                default:
                    if (StringUtils.isEmpty(val) || "null".equals(val.toLowerCase())) {
                        // An empty or "null" value shows "-" without a symbol.
                        val = "-";
                    } else {
                        val = String.format("%s %s", val, UtilText.getAttributeUnitSymbol(mActivity, mOnlyAttributeId));
                    }
                    break;
            }

            // 如果是想看的欄位
            if (id == mOnlyAttributeId) {
                mOnlyAttributeValue = val;
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sends a switch status for this device off the UI thread. Every UI step, including error
     * messages, is posted through mHandler.
     */
    class SyncSwitchControlApi extends Thread {

        private String switchStatus;

        SyncSwitchControlApi(String switchStatus) {
            this.switchStatus = switchStatus;
        }

        @Override
        public void run() {

            String deviceId = mDeviceInfo.getDeviceId();

            SyncSwitch response = ApiManager.getInstance().syncSwitchResponse(deviceId, switchStatus);

            // A null reply shows the "null" error. A code listed in ApiErrorCode.errorCodeSet
            // shows the reply's message. Any other status than "ok" shows "fail".
            if (response == null) {
                mHandler.post(() -> ApiErrorCode.getErrorMsg(mActivity, "null"));
            } else if (ApiErrorCode.errorCodeSet.contains(response.getErr().getCode())) {
                mHandler.post(() -> ApiErrorCode.getErrorMsg(mActivity, response.getErr().getMsg()));
            } else {

                if ("ok".equals(response.getStatus())) {
                    // 把應該更新的更新起來
                    String val = response.getValue() != null ? response.getValue() : switchStatus;
                    setAttributeValue(100700L, val);
                    // initView runs on the handler because it updates views. It rebuilds the base
                    // view and reformats the text from the updated attribute list.
                    mHandler.post(() -> initView());
                } else {
                    mHandler.post(() -> ApiErrorCode.getErrorMsg(mActivity, "fail"));
                }
            }
        }
    }
}
