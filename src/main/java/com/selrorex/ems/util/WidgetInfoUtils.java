/*
 * Turns device attribute data into display text for widgets. getWidgetInfoValue maps the two
 * status attributes 102900 and 103000 and their values to string resources, lets the requesting
 * attribute id change some labels, and falls back to "N/A". getAttributeValue and getAttributeUnit
 * search a DeviceDTO attribute list, in which the unit for attribute N is stored under the id made
 * by prefixing "500" to N. getAttributeValue then passes the value and unit to NumberUtils for
 * formatting.
 */
package com.selrorex.ems.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.base.Strings;
import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.DeviceDTO;

import java.util.List;

public class WidgetInfoUtils {
    public static final String UNKNOWN_VALUE = "N/A";

    /**
     * attributeId and attributeValue must not be null, since switching on a null String throws
     * NullPointerException. Any unmatched attribute or value breaks out to UNKNOWN_VALUE.
     */
    public static String getWidgetInfoValue(Context context, String requestAttributeId, String attributeId, String attributeValue) {
        switch (attributeId) {
            case "102900":
                switch (attributeValue) {
                    case "0":
                        // Value "0" reads as the auto label when the request came for 172, 173 or
                        // 174, and as the stop label for any other request id.
                        switch (requestAttributeId){
                            case "172":
                            case "173":
                            case "174":
                                return context.getResources().getString(R.string.devices_attribute_unit_symbol_102900_auto);
                            default:
                                return context.getResources().getString(R.string.devices_attribute_unit_symbol_103000_stop);
                        }
                    case "1":
                        switch (requestAttributeId){
                            case "172":
                            case "173":
                            case "174":
                                return context.getResources().getString(R.string.devices_attribute_unit_symbol_102900_auto);
                            default:
                                return context.getResources().getString(R.string.devices_attribute_unit_symbol_102900_manual);
                        }
                    case "2":
                        return context.getResources().getString(R.string.devices_attribute_unit_symbol_102900_auto);
                    case "99":
                        return context.getResources().getString(R.string.devices_attribute_unit_symbol_102900_exception);

                }
                break;
            case "103000":
                switch (attributeValue) {
                    case "0":
                        return context.getResources().getString(R.string.devices_attribute_unit_symbol_103000_stop);
                    case "1":
                        return context.getResources().getString(R.string.devices_attribute_unit_symbol_103000_running);
                    case "2":
                        // Value "2" shows as stop only for requests 172 and 173; for any other
                        // request it shows as overload.
                        switch (requestAttributeId){
                            case "172":
                            case "173":
                                return context.getResources().getString(R.string.devices_attribute_unit_symbol_103000_stop);
                            default:
                                return context.getResources().getString(R.string.devices_attribute_unit_symbol_103000_overload);
                        }
                    case "3":
                        return context.getResources().getString(R.string.devices_attribute_unit_symbol_103000_error);
                    case "99":
                        return context.getResources().getString(R.string.devices_attribute_unit_symbol_103000_exception);
                }
                break;
        }
        return UNKNOWN_VALUE;
    }

    /**
     * Scans the whole list without stopping, so the last non-empty match wins for both the value
     * and the unit. For attributeId 12, the unit comes from attribute 50012 and replaces the unit
     * argument. Entries whose value is null are skipped, so they cannot clear it. getValue() on
     * each attribute must be non-null.
     */
    public static String getAttributeValue(List<DeviceDTO.Attribute> attributeList, long attributeId, String unit) {
        String value = "";
        for (DeviceDTO.Attribute attribute : attributeList) {
            long attributeType = attribute.getAttribute();
            String attributeValue = attribute.getValue().getValue();
            if (attributeValue == null) {
                continue;
            }
            if (attributeId == attributeType && !Strings.isNullOrEmpty(attributeValue)) {
                value = attributeValue;
            }else if (("500"+attributeId).equals(String.valueOf(attributeType))) {
                unit = attributeValue;
            }
        }
        // Formatting happens only when both value and unit are non-empty. Otherwise a space is
        // appended, so a missing value returns " " rather than "".
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(unit)) {
            value = NumberUtils.transformValueUnit(value, unit);
        }else{
            value = String.format("%s ", value);
        }
        return value;
    }


    /**
     * Returns the value of the first entry whose id is the "500"-prefixed attribute, or "" when
     * none matches; that value can itself be null.
     */
    public static String getAttributeUnit(List<DeviceDTO.Attribute> attributeList, String attribute) {
        String value = "";
        String unitAttribute = "500"+attribute;
        for (DeviceDTO.Attribute attr : attributeList) {
            String attributeType = String.valueOf(attr.getAttribute());
            if (unitAttribute.equals(attributeType)) {
                value = attr.getValue().getValue();
                break;
            }
        }
        return value;
    }
}
