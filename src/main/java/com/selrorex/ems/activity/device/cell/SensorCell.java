/*
 * Builds the single text a sensor's list cell shows for its main attribute. The constructor runs
 * initView, which computes the text with initOnlyAttributeValue and only then passes it to
 * setOnlyValueTextView, so the value is ready before it is displayed. initOnlyAttributeValue walks
 * each attribute of the device once. The attribute whose id equals mOnlyAttributeId picks the
 * format, and for three ids a matching total attribute is remembered and applied to the formatted
 * text after the loop.
 */
package com.selrorex.ems.activity.device.cell;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.selrorex.ems.activity.device.DevicesListItemHolder;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.NumberUtils;
import com.selrorex.ems.util.UtilText;

import java.util.Locale;

public class SensorCell extends BaseCell {

    public SensorCell(Activity activity, DeviceInfoResponse deviceInfoResponse, DevicesListItemHolder holder) {
        super(activity, deviceInfoResponse, holder);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        initOnlyAttributeValue();
        setOnlyValueTextView(mOnlyAttributeValue);
    }

    @Override
    protected void initOnlyAttributeValue() {
        // A local copy, because the state cases overwrite it with a lookup id; mOnlyAttributeId
        // itself is not changed here.
        long onlyAttrId = this.mOnlyAttributeId;
        String transTotalValue = "";

        // If no attribute matches, mOnlyAttributeValue keeps the value it had before; if several
        // match, the last one wins.
        for (DeviceDTO.Attribute item : mAttributeList) {
            long attrId = item.getAttribute();
            String attrValue = item.getValue().getValue();
            // When this lookup text is not empty it replaces the raw value below, so the switch
            // may see display text rather than a number.
            String attrValueText = UtilText.getAttributeValueText(mActivity, String.valueOf(attrId), attrValue);

            //設定顯示的值
            if (TextUtils.isEmpty(attrValue)) {
                attrValue = "-";
            } else if (!TextUtils.isEmpty(attrValueText)) {
                attrValue = attrValueText;
            }
            //設定顯示值的單位
            String symbolText = UtilText.getAttributeUnitSymbol(mActivity, onlyAttrId);

            /*---------------------------------
                控制顯示值
            ---------------------------------*/
            if (onlyAttrId == attrId) {
                switch (String.valueOf(onlyAttrId)) {
                    case "400100":
                        // Rounds to two decimals, so "3.1" becomes "3.10" followed by the unit. A
                        // "-" placeholder or non-numeric text lands in the catch and shows 0.00
                        // instead.
                        try {
                            mOnlyAttributeValue = String.format(Locale.TAIWAN, "%.2f %s", Float.parseFloat(attrValue), symbolText);
                        } catch (NumberFormatException e) {
                            mOnlyAttributeValue = String.format(Locale.TAIWAN, "%.2f %s", 0f, symbolText);
                            e.printStackTrace();
                        }
                        break;
                    case "101000": {
                        // The value is an integer string. -1 plus 3 gives 2, and "200000" + 2
                        // yields id 2000002. Any other value ("-" for an empty one, or its text)
                        // is shown as it is.
                        int state;
                        try {
                            state = Integer.parseInt(attrValue);
                        } catch (NumberFormatException e) {
                            mOnlyAttributeValue = attrValue;
                            break;
                        }
                        // -1 視為 2
                        if (state == -1) {
                            state += 3;
                        }
                        onlyAttrId = Integer.parseInt("200000" + state);
                        mOnlyAttributeValue = UtilText.getAttributeUnitSymbol(mActivity, onlyAttrId);
                        break;
                    }
                    // Works like the case above but with prefix "100000": "1" gives id 1000001 and
                    // -1 gives 1000002, and that id's unit symbol becomes the shown text.
                    case "110600":
                    case "110300":
                    case "110700": {
                        int state;
                        try {
                            state = Integer.parseInt(attrValue);
                        } catch (NumberFormatException e) {
                            mOnlyAttributeValue = attrValue;
                            break;
                        }
                        // -1 視為 2
                        if (state == -1) {
                            state += 3;
                        }
                        onlyAttrId = Integer.parseInt("100000" + state);
                        mOnlyAttributeValue = UtilText.getAttributeUnitSymbol(mActivity, onlyAttrId);
                        break;
                    }
                    case "402800":
                    case "110500":
                        // The unit from the base class's getAttributeUnit goes before the value.
                        mOnlyAttributeValue = getAttributeUnit(String.valueOf(onlyAttrId)) + " " + attrValue;
                        break;
                    case "620100":
                    case "401200":
                    case "405601":
                        mOnlyAttributeValue = attrValue;
                        break;
                    case "403100":
                        // The unit symbol goes before the value here, not after it as in the
                        // default case.
                        mOnlyAttributeValue = symbolText + " " + attrValue;
                        break;
                    default:
                        // attrValue is never empty here, because empty values became "-" above, so
                        // only the literal text "null" falls to the "0" form.
                        if (!TextUtils.isEmpty(attrValue) && !attrValue.equals("null")) {
                            mOnlyAttributeValue = String.format("%s %s", attrValue, symbolText);
                        } else {
                            mOnlyAttributeValue = String.format("%s %s", 0, symbolText);
                        }
                }
            }

            /*---------------------------------
                若存在對應的總計屬性(500 + 屬性代碼)，以其值轉換顯示值的單位
            ---------------------------------*/
            switch (String.valueOf(onlyAttrId)) {
                case "401200":
                case "405601":
                case "405636":
                    // The total's id is the main id plus 500000000, so 401200 pairs with
                    // 500401200. Its value has gone through the same substitution, so it may be
                    // "-" or lookup text.
                    if (500000000L + onlyAttrId == attrId) {
                        transTotalValue = attrValue;
                    }
                    break;
                default:
                    break;
            }
        }

        // Applied after the loop, so the total is found whether it comes before or after the main
        // attribute in the list. transformValueUnit receives the whole formatted text, unit
        // included.
        if (!TextUtils.isEmpty(transTotalValue)) {
            mOnlyAttributeValue = NumberUtils.transformValueUnit(mOnlyAttributeValue, transTotalValue);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
