/*
 * Maps device type code strings to display categories and works out a device's display name.
 * DeviceExtType pairs each code with a DeviceCategory. Its static lookup map is filled once when
 * the enum class initializes, and getCategory uses it to resolve a code by exact string match,
 * falling back to UNKNOWN's category. Each DeviceCategory carries the string and drawable
 * resources used to show it. getDeviceName works from a device info response and its attribute
 * list, and replaces the stored name only for power meters whose id contains a pipe.
 */
package com.selrorex.ems.util;

import android.text.TextUtils;

import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceUtils {

    /**
     * Display category for a device; each constant holds the text and icon resources used to label
     * and draw it. getDeviceName compares the constant's name, not strCategory, against the
     * category text in the device info.
     */
    public enum DeviceCategory {
        GATEWAY(R.string.device_gateway, R.drawable.d_c_gateway),
        POWER_METER(R.string.device_meter, R.drawable.d_c_power_meter),
        SENSOR(R.string.device_sensor, R.drawable.d_c_sensor),
        AIR_CONDITIONER(R.string.device_air_conditioner, R.drawable.d_c_air_conditioner),
        LIGHT(R.string.device_light, R.drawable.d_c_light),
        CONTROLLER(R.string.device_control, R.drawable.d_c_controller),
        OUTLET(R.string.device_outlet, R.drawable.d_c_outlet),
        IR_TRANSCEIVER(R.string.device_meter, R.drawable.d_c_ir_transceiver),
        STREET_LIGHT(R.string.device_stree_light, R.drawable.d_c_street_light),
        PV_STRING_METER(R.string.device_meter, R.drawable.d_c_other),
        INVERTER(R.string.device_inverter, R.drawable.d_c_inverter),
        ENERGY_STORAGE(R.string.device_energyStorage, R.drawable.d_c_energy_storage),
        TEXTILE(R.string.device_meter, R.drawable.d_c_other),
        CAMERA(R.string.device_camera, R.drawable.d_c_camera),
        OTHER(R.string.device_meter, R.drawable.d_c_other),
        UNKNOWN(R.string.device_unknown, R.drawable.d_c_other),
        /**
         * DEFAULT is the only constant given a category string, so getCategory returns null for
         * every other constant.
         */
        DEFAULT("", R.string.device_showAll, R.drawable.d_c_other);

        /**
         * These initial values remain only where a constructor leaves the field unset. The
         * no-argument, int-only and string-plus-text constructors leave the icon as the launcher
         * icon, but every constant declared here goes through a constructor that sets both
         * resources.
         */
        private int textResId = 0;
        private int iconResId = R.mipmap.ic_launcher;
        private String strCategory;

        DeviceCategory() {
        }

        /**
         * The int-only and two-int constructors delegate here with a null category, which leaves
         * strCategory null. The three-argument constructor also delegates here and then sets the
         * icon.
         */
        DeviceCategory(String category, int textResId) {
            if (category != null) {
                this.strCategory = category;
            }
            this.textResId = textResId;
        }

        DeviceCategory(int textResId) {
            this(null, textResId);
        }

        DeviceCategory(int textResId, int iconResId) {
            this(null, textResId);
            this.iconResId = iconResId;
        }

        DeviceCategory(String category, int textResId, int iconResId) {
            this(category, textResId);
            this.iconResId = iconResId;
        }


        public String getCategory() {
            return strCategory;
        }

        public int getTextResId() {
            return textResId;
        }

        public int getIconResId() {
            return iconResId;
        }

    }

    /**
     * Treats deviceId as a type code and matches it exactly and case-sensitively. For example,
     * "2113" resolves to SENSOR, while "c1" misses "C1" and "2119" misses even though "21" exists;
     * both give DeviceCategory.UNKNOWN. A null argument also finds nothing in the HashMap and
     * falls back to UNKNOWN.
     */
    public static DeviceCategory getCategory(String deviceId) {
        DeviceExtType deviceExtType = DeviceExtType.lookup.get(deviceId);

        return deviceExtType == null ? DeviceExtType.UNKNOWN.getCategory()
                                     : deviceExtType.getCategory();
    }

    /**
     * Starts from the stored name, or from the device id when the name is null or empty. Only for
     * power meters with a pipe in the id does it search attributes for a replacement. The category
     * must be non-null, since toUpperCase is called on it, while attributes is read only when the
     * power-meter check passes.
     */
    public static String getDeviceName(DeviceInfoResponse deviceInfoResponse,
                                       List<DeviceDTO.Attribute> attributes) {
        String id = deviceInfoResponse.getDeviceInfo().getDeviceId();
        String name = deviceInfoResponse.getDeviceInfo().getDeviceName();
        String category = deviceInfoResponse.getDeviceInfo().getDeviceCategory();
        String deviceName = TextUtils.isEmpty(name) ? id : name;

        // Enum toString returns the constant name, so the category text is matched
        // case-insensitively against "POWER_METER": "power_meter" passes. An id such as "A|1"
        // qualifies, while "A1" keeps its stored name.
        if (DeviceCategory.POWER_METER.toString().equals(category.toUpperCase()) && id.contains("|")) {
            for (DeviceDTO.Attribute attribute : attributes) {
                long attr = attribute.getAttribute();
                String value = attribute.getValue().getValue();
                // The loop does not stop at a match, so if several attributes carry code 552200
                // with non-empty values, the last one wins. Empty values leave the previous name
                // in place.
                if (552200 == attr) {
                    if (StringUtils.isNotEmpty(value)) {
                        deviceName = value;
                    }
                }
            }
        }

        return deviceName;
    }

    /**
     * Device type code strings, each bound to the DeviceCategory it is shown under. Many codes
     * share one category; for example, every "09x" outlet code maps to OUTLET.
     */
    public enum DeviceExtType {
        /**
         * UNKNOWN is left out of lookup, so its code is never matched; getCategory reaches it only
         * as the fallback.
         */
        UNKNOWN("" ,  DeviceCategory.UNKNOWN),

        GATEWAY_RF("01",  DeviceCategory.GATEWAY),
        OUTLET_110V("02",  DeviceCategory.OUTLET),
        OUTLET_DOUBLE_CT("03",  DeviceCategory.OUTLET),
        OUTLET_SINGLE_CT("04",  DeviceCategory.OUTLET),
        OUTLET_STRIP("06",  DeviceCategory.OUTLET),
        OUTLET_220V("07",  DeviceCategory.OUTLET),

        OUTLET_BREAKER("08",  DeviceCategory.OUTLET),
        OUTLET_I18N("09",  DeviceCategory.OUTLET),

        /**
         * Longer codes are separate keys, not refinements resolved by prefix. "091" and "0910"
         * each need their own constant, and a code with no constant, such as "0911", resolves to
         * UNKNOWN rather than to "09".
         */
        OUTLET_I18N_GENERAL("091",  DeviceCategory.OUTLET),
        OUTLET_I18N_FS_PCB("092",  DeviceCategory.OUTLET),
        OUTLET_I18N_FS_CUBE("093",  DeviceCategory.OUTLET),
        OUTLET_I18N_FS_MULTI("094",  DeviceCategory.OUTLET),
        OUTLET_I18N_B_TYPE("095",  DeviceCategory.OUTLET),
        OUTLET_I18N_T_TYPE("096",  DeviceCategory.OUTLET),
        OUTLET_I18N_DOUBLE_OUT("097",  DeviceCategory.OUTLET),
        OUTLET_I18N_SINGLE_CT("098",  DeviceCategory.OUTLET),
        OUTLET_I18N_DOUBLE_CT("099",  DeviceCategory.OUTLET),

        OUTLET_I18N_0910("0910",  DeviceCategory.OUTLET),

        METER_AC_1P2W("10",  DeviceCategory.POWER_METER),

        METER_AC_110V_OUTLET_TYPE("102",  DeviceCategory.POWER_METER),

        METER_AC_220V_OUTLET_TYPE("107",  DeviceCategory.POWER_METER),
        METER_AC_BREAKER_OUTLET_TYPE("108",  DeviceCategory.POWER_METER),

        METER_AC_B_OUTLET_TYPE("1095",  DeviceCategory.POWER_METER),
        METER_AC_T_OUTLET_TYPE("1096",  DeviceCategory.POWER_METER),
        METER_AC_TWO_LINE_OUTLET_TYPE("1097",  DeviceCategory.POWER_METER),
        METER_AC_SINGLE_CT_OUTLET_TYPE("1098",  DeviceCategory.POWER_METER),
        METER_AC_DOUBLE_CT_OUTLET_TYPE("1099",  DeviceCategory.POWER_METER),

        METER_AC_3P2W("11",  DeviceCategory.POWER_METER),
        METER_AC_3P_OUTLET_TYPE("111",  DeviceCategory.POWER_METER),

        METER_AC_MULTI("12",  DeviceCategory.POWER_METER),

        METER_AC_MULTI_121("121",  DeviceCategory.POWER_METER),

        METER_AC_STRIP_OUTLET_TYPE("126",  DeviceCategory.POWER_METER),

        METER_DC("13",  DeviceCategory.POWER_METER),
        METER_DC_131("131",  DeviceCategory.POWER_METER),

        METER_AC_1P3W("14",  DeviceCategory.POWER_METER),
        DEMAND_CONTROLLER("15", DeviceCategory.POWER_METER),

        SOLAR_PTM("20", DeviceCategory.SENSOR),
        SENSOR_GENERAL("21", DeviceCategory.SENSOR),

        SENSOR_TH_HY_IL("211", DeviceCategory.SENSOR),
        SENSOR_TH_HY("212", DeviceCategory.SENSOR),

        SENSOR_MULTI_TH("213", DeviceCategory.SENSOR),

        SMOKE_DETECTOR_CLIMAX("214", DeviceCategory.SENSOR),
        CO_DETECTOR_CLIMAX("215", DeviceCategory.SENSOR),

        SENSOR_T_H_CS("216", DeviceCategory.SENSOR),
        SENSOR_L_CS("217", DeviceCategory.SENSOR),

        SENSOR_T_H_GI("218", DeviceCategory.SENSOR),
        SENSOR_COLOR_BUTTON("219", DeviceCategory.SENSOR),
        SENSOR_NH_GAS("2110", DeviceCategory.SENSOR),
        SENSOR_2111("2111", DeviceCategory.SENSOR),
        SENSOR_2112("2112", DeviceCategory.SENSOR),
        SENSOR_2113("2113", DeviceCategory.SENSOR),
        SENSOR_2114("2114", DeviceCategory.SENSOR),
        SENSOR_2115("2115", DeviceCategory.SENSOR),

        SENSOR_PIR("22", DeviceCategory.SENSOR),

        AIRCON_SLAVE("23",  DeviceCategory.AIR_CONDITIONER),
        AIRCON("24" ,  DeviceCategory.AIR_CONDITIONER),
        AIRCON_HT("241" ,  DeviceCategory.AIR_CONDITIONER),
        CHILLER("242" ,  DeviceCategory.AIR_CONDITIONER),
        CHILLER_LD("2421" ,  DeviceCategory.AIR_CONDITIONER),
        WATER_PUMP("243" ,  DeviceCategory.AIR_CONDITIONER),
        AHU("244" ,  DeviceCategory.AIR_CONDITIONER),
        CHILLED_WATER_RETURN("245" ,  DeviceCategory.AIR_CONDITIONER),
        COOLING_TOWER("246" ,  DeviceCategory.AIR_CONDITIONER),

        CONTROLLER_CURTAIN("26" ,  DeviceCategory.CONTROLLER),
        CONTROLLER_CURTAIN_ATLAS("261" ,  DeviceCategory.CONTROLLER),

        ENERGY_STORAGE_GENERAL("27",  DeviceCategory.ENERGY_STORAGE), // 儲能器材
        ENERGY_STORAGE_FSP("271",  DeviceCategory.ENERGY_STORAGE), // FSP

        TEXTILE_GENERAL("28",  DeviceCategory.TEXTILE),
        TEXTILE_TENSOSCAN("281",  DeviceCategory.TEXTILE),
        TEXTILE_WARPING("282",  DeviceCategory.TEXTILE),
        TEXTILE_SIZING("283",  DeviceCategory.TEXTILE),
        TEXTILE_BEAMING("284",  DeviceCategory.TEXTILE),
        TEXTILE_WEAVING("285",  DeviceCategory.TEXTILE),

        CONTROLLER_GENERAL("29",  DeviceCategory.CONTROLLER),
        CONTROLLER_NH_GAS_BLOCKER("291",  DeviceCategory.CONTROLLER),

        LIGHT_GENERAL("32", DeviceCategory.LIGHT),

        SOLAR_DC_STRING ("33", DeviceCategory.PV_STRING_METER),
        STRING_METER_SINGLE ("331", DeviceCategory.PV_STRING_METER),
        STRING_METER_QUAD ("334", DeviceCategory.PV_STRING_METER),
        STRING_METER_DODECA ("3312", DeviceCategory.PV_STRING_METER),

        INVERTER_GENERAL ("34", DeviceCategory.INVERTER),

        PLC("35", DeviceCategory.CONTROLLER),
        // IR Transceiver
        IR_TRANSCEIVER_GENERAL("36", DeviceCategory.IR_TRANSCEIVER),
        IR_TRANSCEIVER_ES("361", DeviceCategory.IR_TRANSCEIVER),
        IREMOTE("362", DeviceCategory.IR_TRANSCEIVER),

        SIREN("37", DeviceCategory.OTHER),

        FRIDGE("41",  DeviceCategory.OTHER),
        HEATER("42",  DeviceCategory.OTHER),

        GATEWAY_ZIGBEE("90",  DeviceCategory.GATEWAY),
        GATEWAY_SG600("900",  DeviceCategory.GATEWAY),
        GATEWAY_SG6200("901",  DeviceCategory.GATEWAY),
        GATEWAY_RSG3000("902",  DeviceCategory.GATEWAY),

        GATEWAY_PLC("93",  DeviceCategory.GATEWAY),
        GATEWAY_GENERAL("99",  DeviceCategory.GATEWAY),
        GATEWAY_COMPOSITE("C1",  DeviceCategory.GATEWAY),
        GATEWAY_ILON100("C2",  DeviceCategory.GATEWAY),
        GATEWAY_COMPOSITE_V2("C3",  DeviceCategory.GATEWAY),
        GATEWAY_VIRTUAL("C4",  DeviceCategory.GATEWAY),

        // street light
        STREET_LIGHT_COMPOSITE("L1", DeviceCategory.STREET_LIGHT),
        STREET_LIGHT_COMPOSITE_METER("L4", DeviceCategory.STREET_LIGHT),
        LIGHT_MULTI_CONTROL("L5",  DeviceCategory.LIGHT),
        LIGHT_BN_SG200("L51",  DeviceCategory.LIGHT),
        LIGHT_SINGLE_CONTROL("L6",  DeviceCategory.LIGHT),

        // sensor
        THERMOMETER("S1", DeviceCategory.SENSOR),                   // 溫度
        HYGROMETER("S2", DeviceCategory.SENSOR),                    // 濕度
        ILLUMINOMETER("S3", DeviceCategory.SENSOR),                 // 照度計
        SUN_PHOTOMETER("S4", DeviceCategory.SENSOR),                // 太陽能日照計
        DUST_SENSOR("S5", DeviceCategory.SENSOR),                   // 灰塵感測器
        CO2_METER("S6", DeviceCategory.SENSOR),                     // 二氧化碳感測器
        CO_METER("S7", DeviceCategory.SENSOR),                      // 一氧化碳感測器
        COUNTER("S8", DeviceCategory.SENSOR),                       // 計數器
        COUNTER_ATLAS("S81", DeviceCategory.SENSOR),                       // 計數器
        TIMER("S9", DeviceCategory.SENSOR),                         // 計時器
        FLOWMETER("SA", DeviceCategory.SENSOR),                     // 流量計
        MANOMETER("SB", DeviceCategory.SENSOR),                     // 壓力計
        ANEMOSCOPE("SC", DeviceCategory.SENSOR),                    // 風向
        ANEMOMETER("SD", DeviceCategory.SENSOR),                    // 風力

        PLC_16("16", DeviceCategory.CONTROLLER),
        PLC_161("161", DeviceCategory.CONTROLLER),
        PLC_17("17", DeviceCategory.CONTROLLER),
        PLC_171("171", DeviceCategory.CONTROLLER),
        PLC_172("172", DeviceCategory.CONTROLLER),
        PLC_173("173", DeviceCategory.CONTROLLER),
        PLC_174("174", DeviceCategory.CONTROLLER),

        PLC_1031("1031", DeviceCategory.POWER_METER),
        PLC_1041("1041", DeviceCategory.POWER_METER),

        PLC_21111("21111", DeviceCategory.SENSOR),
        PLC_211４1("21141", DeviceCategory.SENSOR),
        PLC_21341("21341", DeviceCategory.SENSOR),
        PLC_21351("21351", DeviceCategory.SENSOR),
        PLC_21381("21381", DeviceCategory.SENSOR)
        ;

        private final String code;
        private final DeviceCategory category;

        DeviceExtType(String code, DeviceCategory category) {
            this.code = code;
            this.category = category;
        }

        public String getCode() {
            return code;
        }

        public DeviceCategory getCategory() {
            return category;
        }

        /**
         * Code-to-constant index read by DeviceUtils.getCategory. It must stay declared above the
         * static block, because an enum's static initializers run in textual order after the
         * constants exist, and the block writes into this map.
         */
        public static final Map<String, DeviceExtType> lookup = new HashMap<String, DeviceExtType>();

        static {
            // Registers every constant except UNKNOWN under its code. A repeated code would
            // replace the earlier constant in the map, so a new constant needs a code not already
            // used.
            for (DeviceExtType ext : DeviceExtType.values()) {
                if (!DeviceExtType.UNKNOWN.equals(ext)) {
                    lookup.put(ext.getCode(), ext);
                }
            }
        }
    }
}
