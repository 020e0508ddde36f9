/*
 * Builds the device-list cell for a controller by turning the watched attribute's value into
 * display text. initOnlyAttributeValue walks the attribute list twice. It collects companion
 * values (open text, close text, JSON status labels and a unit override), then formats the watched
 * attribute by its id. If the id matches no specific case, it formats by the device extension
 * type. Clicks do nothing in this cell.
 */
package com.selrorex.ems.activity.device.cell;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.device.DevicesListItemHolder;
import com.selrorex.ems.domain.ControllerStatusValueVO;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.util.WidgetInfoUtils;

public class ControllerCell extends BaseCell {

    public ControllerCell(Activity activity, DeviceInfoResponse deviceInfoResponse, DevicesListItemHolder display) {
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
        // The unit-symbol lookups in the 500900/560100 case and in the default branch take this
        // value string as their key, not the attribute id.
        String attributeValue = getAttributeValue(mOnlyAttributeId);

        // 目前正在使用的值
        String attributeId = String.valueOf(mOnlyAttributeId);
        // The label for 100300 is used as the default unit. It is replaced by the value of
        // attribute 101000100300 when that attribute is present and not null.
        String attributeUnit = getAttributeUnit("100300");
        String openText = "";
        String closeText = "";
        // This starts as a fresh object rather than null. If attribute 501100300 is absent,
        // useStatusLabels can still be true, and the labels then come from this fresh object.
        ControllerStatusValueVO controllerStatusValueVO = new ControllerStatusValueVO();
        // The companion values are read in the first pass and the watched attribute's text is built
        // in the second, so for 100300 openText, closeText, the JSON labels and the unit take
        // effect wherever their attributes stand in the list.
        for (int pass = 0; pass < 2; pass++)
        for (DeviceDTO.Attribute attribute : mAttributeList) {
            long attr = attribute.getAttribute();
            String val = attribute.getValue().getValue();
            // Both passes skip null values and the literal text "null". Those entries can neither
            // set a companion value nor produce display text.
            if (("null".equals(val)) || (val == null)) {
                continue;
            }

            switch(String.valueOf(attr)){
                case "100200":
                    openText = val;
                    break;
                case "601300":
                    closeText = val;
                    break;
                case "501100300":
                    // An empty value gives null, and a value that is not JSON gives no labels
                    // either: 100300 then shows its raw value.
                    try {
                        controllerStatusValueVO = new Gson().fromJson(val,
                                ControllerStatusValueVO.class);
                    } catch (JsonSyntaxException e) {
                        controllerStatusValueVO = null;
                    }
                    break;
                case "101000100300":
                    // 取得正式單位
                    attributeUnit = val;
                    break;
            }

            // Display text is set only in the second pass and only for the watched id. If that id
            // appears more than once, the last non-empty entry wins.
            if (pass == 1 && attr == mOnlyAttributeId) {
                // An empty value is skipped, so mOnlyAttributeValue keeps whatever it held before.
                if (Strings.isNullOrEmpty(val)) {
                    continue;
                }

                switch (String.valueOf(attr)) {
                    case "100010100":
                        // Only "0" reads as OFF; every other value, including non-numeric text,
                        // reads as ON.
                        if (val.equals("0")) {
                            mOnlyAttributeValue = mActivity.getResources().getString(R.string.devices_attribute_unit_100010100) + " OFF";
                        } else {
                            mOnlyAttributeValue = mActivity.getResources().getString(R.string.devices_attribute_unit_100010100) + " ON";
                        }
                        break;
                    case "500900":
                    case "560100":
                        String attributeUnitSymbol = UtilText.getAttributeUnitSymbol(mActivity, attributeValue);
                        try {
                            mOnlyAttributeValue = val;
                            // values of 1000 or more (four or more digits) are shown in KW
                            if (!TextUtils.isEmpty(val) && Math.abs(Double.parseDouble(val)) >= 1000) {
                                attributeUnitSymbol = " KW";
                                // The value is divided by 1000 before formatting. For example,
                                // "2500" passes 2.5 to the formatter and gets " KW". Values below
                                // 1000 keep the raw string unformatted, with the looked-up symbol
                                // appended.
                                mOnlyAttributeValue = Util.formDecimal("##,###,##0.00", Double.parseDouble(val) / 1000);
                            }
                        } catch (Exception e) {
                            mOnlyAttributeValue = val;
                        } finally {
                            // The symbol is appended even when parsing fails. An unparsable
                            // value is then shown raw with the attribute's own symbol.
                            mOnlyAttributeValue = mOnlyAttributeValue + attributeUnitSymbol;
                        }
                        break;
                    case "100300":
                        // An openText of "1" or "2" (attribute 100200) selects the JSON labels:
                        // val "1" shows the open label, anything else the close label. Otherwise,
                        // or without labels, the raw value and the 601300 text are shown.
                        boolean useStatusLabels = ("1".equals(openText) || "2".equals(openText)) && controllerStatusValueVO != null;
                        if (useStatusLabels) {
                            // For example, openText "2" with val "1" gives the unit, a tab, then
                            // the open label. With val "0", the close label is used instead.
                            mOnlyAttributeValue = String.format("%s\t%s", attributeUnit, "1".equals(val) ? controllerStatusValueVO.getOpen() : controllerStatusValueVO.getClose());
                        } else {
                            mOnlyAttributeValue = String.format("%s\t%s\t%s", attributeUnit, val, closeText);
                        }
                        break;
                    case "101800":
                        // The lookup key joins the id and the value as text. For example, "101800"
                        // with value "2" gives "1018002". When that key has a symbol, the symbol
                        // alone is shown.
                        attributeId = attributeId + val;
                        if (!UtilText.getAttributeUnitSymbol(mActivity, attributeId).equals("") && !UtilText.getAttributeUnitSymbol(mActivity, attributeId).equals(null)) {
                            mOnlyAttributeValue = UtilText.getAttributeUnitSymbol(mActivity, attributeId);
                        } else {
                            mOnlyAttributeValue = String.format("%s %s", getAttributeUnit(attributeId), val);
                        }
                        break;

                    default:
                        // Extension types 161 and 171 to 174 take their text from WidgetInfoUtils,
                        // keyed by type, attribute id and value.
                        switch (mDevExtType) {
                            case "161":
                            case "171":
                            case "172":
                            case "173":
                            case "174":
                                mOnlyAttributeValue = WidgetInfoUtils.getWidgetInfoValue(mActivity, mDevExtType, attributeId, val);
                                break;
                            default:
                                if (UtilText.getAttributeUnitSymbol(mActivity, attributeValue).isEmpty()) {
                                    // 目前正在使用的值 無正確單位
                                    if (TextUtils.isEmpty(val)) {
                                        mOnlyAttributeValue = getAttributeUnit(attributeId);
                                    } else {
                                        // The loop already skips exactly "null". This catches
                                        // other spellings, such as "NULL" or " null ", and shows
                                        // "-".
                                        if ("null".equals(val.trim().toLowerCase())) {
                                            mOnlyAttributeValue = "-";
                                        } else {
                                            mOnlyAttributeValue = String.format("%s %s", getAttributeUnit(attributeId), val);
                                        }
                                    }
                                } else {
                                    mOnlyAttributeValue = String.format("%s %s", val, UtilText.getAttributeUnitSymbol(mActivity, attributeValue));
                                }
                                break;
                        }
                        break;
                }
            }
        }
    }
}
