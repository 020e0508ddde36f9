/*
 * Holds the app's shared constants: schedule frequencies, statistic type codes, API path segments
 * and request keys with their fixed values, numeric error codes, device category names, intent
 * request codes, and lookup tables and colour palettes for charts, air quality and temperature
 * settings. The class has only static members, and the enums nested in it are implicitly static.
 * The maps and lists are filled by double-brace initializers, that is, anonymous subclasses whose
 * instance block calls put or add once when the class loads. final fixes only the reference, so
 * the contents of these collections can still be changed through it.
 */
package com.selrorex.ems.common;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * All members are static, so callers read them as Constants.X without creating an instance.
 */
public class Constants {

    /**
     * Lowercase frequency strings. Their uppercase forms further down are separate strings, so an
     * equals comparison between the two sets never matches.
     */
    public static final String SCHED_FREQ_ONCE = "once";
    public static final String SCHED_FREQ_DAILY = "daily";
    public static final String SCHED_FREQ_WEEKLY = "weekly";

    /**
     *
     * all statistic type
     *
     */
    // electric
    public static final String STATISTIC_TYPE_DAILY = "H";
    /**
     * Weekly and monthly share the same code "D", so the code alone cannot tell them apart. Daily
     * uses "H".
     */
    public static final String STATISTIC_TYPE_WEEKLY = "D";
    public static final String STATISTIC_TYPE_MONTHLY = "D";


    ////////////////////////////////////////////////////////////
    // API Path
    ////////////////////////////////////////////////////////////
    // app path
    public static final String API_PATH_CORE = "core";
    /**
     * Application segments, which are combined with a version segment when a URL path is built.
     */
    public static final String API_PATH_ECA = "eca";
    public static final String API_PATH_COMPOSITEDEVICE = "compositedevice";
    public static final String API_PATH_IFA = "ifa";
    // version path
    public static final String API_PATH_VERSION_1 = "1";
    /**
     * The mobile token path below formats API_PATH_CORE and API_PATH_VERSION_1 into
     * "api/%s/%s/...", giving api/core/1/user/mobile_token.
     */
    public static final String API_PATH_VERSION_V2 = "v2";

    // [PATH]getMobileToken
    public static final String API_URL_PATH_MOBILE_TOKEN = String.format("api/%s/%s/user/mobile_token", API_PATH_CORE, API_PATH_VERSION_1);

    ////////////////////////////////////////////////////////////
    // API Key and Value
    ////////////////////////////////////////////////////////////
    public static final String API_KEY_DEVICE_ID = "dev_id";
    /**
     * Request parameter names. Similar spellings such as group_ids, groupids, group_id and groupid
     * later on are distinct strings, and none can stand in for another.
     */
    public static final String API_KEY_GROUP_IDS = "group_ids";

    // HTTP - common
    public static final String API_HEADER_KEY_AUTH = "Authorization";

    // VALUES - common
    public static final String API_KEY_ATTRIBUTE = "attribute";
    /**
     * Shared query keys for time ranges, paging and attribute reads and writes.
     */
    public static final String API_KEY_START_TIME = "start_time";
    public static final String API_KEY_END_TIME = "end_time";
    public static final String API_KEY_PAGE_NUMBER = "page_number";
    public static final String API_KEY_LIMIT = "limit";
    public static final String API_KEY_ATTR_IDS = "attr_ids";
    public static final String API_KEY_VALUE = "value";
    /**
     * The wire string is camelCase, unlike the snake_case keys around it.
     */
    public static final String API_KEY_IS_LEVEEL = "isLevel";
    public static final String API_KEY_IO_PIN_NO = "io_pin_no";
    public static final String API_KEY_IO_TYPE = "io_type";
    public static final String API_KEY_IO_VALUE = "io_value";

    // API KEY - legacy
    public static final String API_KEY_CLIENT_ID = "client_id";
    /**
     * Keys for the legacy login request. The grant type value further down is also the string
     * "password", the same text as API_KEY_PASSWORD, but one is sent as a value and the other as a
     * key.
     */
    public static final String API_KEY_CLIENT_SECRET = "client_secret";
    public static final String API_KEY_GRANT_TYPE = "grant_type";
    public static final String API_KEY_PASSWORD = "password";
    public static final String API_KEY_USERNAME = "username";
    public static final String API_KEY_CLIENT_ALIAS = "client_alias";
    public static final String API_KEY_LANGUAGE = "language";
    public static final String API_KEY_TIME_ZONE = "timezone";
    // HTTP - legacy key value
    public static final String API_VALUE_CLIENT_ALIAS = "ECAPP";
    /**
     * Fixed values paired with the client alias and grant type keys above.
     */
    public static final String API_VALUE_GRANT_TYPE = "password";

    // API KEY - new
    public static final String API_KEY_USER_ID = "user_id";
    /**
     * Keys for the newer API.
     */
    public static final String API_KEY_MOBILE_TOKEN = "mobile_token";
    public static final String API_KEY_APCATEGORY = "apcategory";
    public static final String API_KEY_APSYSTEM = "apsystem";
    public static final String API_KEY_THIS_USER_ID = "this_user_id";
    public static final String API_KEY_THIS_APSYSTEM = "this_apsystem";
    public static final String API_KEY_LANGUAGETYPE = "languageType";
    public static final String API_KEY_STATESTYPE = "statestype";
    /**
     * statestype, statstype and stats_type are three different strings, so each key is matched
     * only by its exact spelling.
     */
    public static final String API_KEY_STATSTYPE = "statstype";
    public static final String API_KEY_STATS_TYPE = "stats_type";
    public static final String API_KEY_METERID = "meterid";
    public static final String API_KEY_USERID = "userid";
    public static final String API_KEY_DEVICEID = "deviceid";
    public static final String API_KEY_DEVICEIDS = "deviceids";
    public static final String API_KEY_GROUP_ID = "group_id";
    public static final String API_KEY_GROUPIDS = "groupids";
    public static final String API_KEY_GROUPID = "groupid";
    public static final String API_KEY_CHANNELS = "channels";
    // HTTP - new key value
    public static final String API_VALUE_CHANNELS = "4";
    public static final String API_VALUE_APCATEGORY = "E";
    public static final String API_VALUE_APSYSTEM = "ECA";
    public static final String API_VALUE_USER_ROLE = "user_role";
    public static final String API_VALUE_GROUP = "group";
    /**
     * Standard HTTP 401 Unauthorized status. It lies outside the 7000-range codes below, so the
     * two sets cannot collide.
     */
    public static final int API_ERROR_CODE_INVALID_TOKEN = 401;

    // HTTP - error code
    public static final int API_ERROR_CODE_INTERNAL_SERVER_ERROR = 7000;
    public static final int API_ERROR_CODE_INVALID_PARAMETER = 7100;
    public static final int API_ERROR_CODE_TOKEN_IS_INCORRECT = 7104;
    public static final int API_ERROR_CODE_COMMAND_SYNTAX_ERROR = 7302;
    public static final int API_ERROR_CODE_COMMAND_RESPONSE_TIMEOUT = 7303;
    public static final int API_ERROR_CODE_COMMAND_EXECUTION_ERROR = 7304;
    public static final int API_ERROR_CODE_ECONNREFUSED = 7305;
    public static final int API_ERROR_CODE_TIMEOUT = 7306;

    // API KEY - for server
    public static final String API_KEY_FROM = "from";
    /**
     * Range bounds paired with API_KEY_FROM.
     */
    public static final String API_KEY_TO = "to";

    ///////////////////////////////////
    // API KEY - device indication api
    ///////////////////////////////////
    // Light API key
    public static final String API_KEY_ATTRIBUTES = "attributes";
    // temperature unit
    public static final int TEMPERATURE_DEFAULT = 26;
    /**
     * The default 26 lies inside the range 20 to 28. Every whole degree in that range is a key of
     * TEMPERATURE_ATTRIBUTE_MAP, so a value kept within these bounds always finds an attribute id;
     * for example, 26 gives "602412".
     */
    public static final int TEMPERATURE_MAX = 28;
    public static final int TEMPERATURE_MIN = 20;
    // module unit
    public static final String API_KEY_RULE_ID = "rule_id";
    /**
     * Keys for rule, IR and category filters used by module requests.
     */
    public static final String API_KEY_RULE_IDS = "rule_ids";
    public static final String API_KEY_IR_ID = "ir_id";
    public static final String API_KEY_DEV_CATEGORY = "dev_category";
    public static final String API_KEY_ENABLE_STATUS = "enable_status";
    public static final String API_KEY_SEARCH_BY = "search_by";
    // event api unit
    public static final String API_KEY_EVENT_ID = "event_id";
    /**
     * Keys for reading or updating event status, singly or as a list.
     */
    public static final String API_KEY_EVENT_STATUS = "event_status";
    public static final String API_KEY_EVENT_STATUS_LIST = "event_status_list";

    // Device category
    public static final String DEV_CATEGORY_AIR_CONDITIONER = "AIR_CONDITIONER";
    /**
     * Uppercase category names. They match the DEVICE_CATEGORY constant names except DEFAULT and
     * OTHER, so valueOf on one of these strings gives the enum constant.
     */
    public static final String DEV_CATEGORY_CONTROLLER = "CONTROLLER";
    public static final String DEV_CATEGORY_GATEWAY = "GATEWAY";
    public static final String DEV_CATEGORY_INVERTER = "INVERTER";
    public static final String DEV_CATEGORY_IR_TRANSCEIVER = "IR_TRANSCEIVER";
    public static final String DEV_CATEGORY_LIGHT = "LIGHT";
    public static final String DEV_CATEGORY_POWER_METER = "POWER_METER";
    public static final String DEV_CATEGORY_SENSOR = "SENSOR";
    public static final String DEV_CATEGORY_STREET_LIGHT = "STREET_LIGHT";
    public static final String DEV_CATEGORY_OUTLET = "OUTLET";
    public static final String DEV_CATEGORY_PV_STRING_METER = "PV_STRING_METER";
    public static final String DEV_CATEGORY_ENERGY_STORAGE = "ENERGY_STORAGE";
    public static final String DEV_CATEGORY_TEXTILE = "TEXTILE";
    public static final String DEV_CATEGORY_CAMERA = "CAMERA";
    public static final String DEV_CATEGORY_UNKNOWN = "UNKNOWN";
    // group categories
    public static final HashMap<String, String> GROUP_CATEGORIES = new LinkedHashMap<String, String>() {{
        put("0", "EC");
        put("1", "單機");
        put("2", "太陽能");
        put("3", "氣象站");
        put("4", "變電站");
    }};

    ///////////////////////////////
    // Intent Code and Key
    ///////////////////////////////
    // moment alarm device autocomplete searchtag request code
    public static final int DEVICE_NAME_LIST_REQUEST_CODE = 9311;
    public static final int SETTING_IR_CONTROL_MODE_REQUEST_CODE = 9314;
    public static final int SETTING_IR_CONTROL_SELECT_LIST_REQUEST_CODE = 9315;
    public static final int SETTING_AIR_CONTROL_MODE_REQUEST_CODE = 9316;
    public static final int AREA_HISTORY_RECORD_SEARCH_REQUEST_CODE = 9317;
    public static final int EVENT_MANAGE_SETTING_RULE_REQUEST_CODE = 9321;
    public static final int EVENT_MANAGE_SETTING_RULE_DEVICENAME_REQUEST_CODE = 9322;
    public static final int EVENT_MANAGE_RULE_NOTIFY_REQUEST_CODE =9323;

    ///////////////////////////////
    // HTTP - operating time unit
    ///////////////////////////////
    public static final String RECORD_DAILY = "DAILY";
    /**
     * Period names sent as plain uppercase strings.
     */
    public static final String RECORD_WEEKLY = "WEEKLY";
    public static final String RECORD_MONTHLY = "MONTHLY";
    public static final String RECORD_LAST_DAY = "LAST_DAY";
    public static final String RECORD_LAST_MONHT = "LAST_MONHT";

    ///////////////////////////////
    // HTTP - device indication api unit
    ///////////////////////////////
    public static final int LIGHT_DIMMING_SCALE = 10;

    ///////////////////////////////
    // HTTP - Legend unit
    ///////////////////////////////
    public static final String SCHED_FREQ_ONCE_UPPPER_CASE = "ONCE";
    /**
     * Uppercase counterparts of the SCHED_FREQ values at the top. They differ in case, so equals
     * does not treat them as the same.
     */
    public static final String SCHED_FREQ_DAILY_UPPPER_CASE = "DAILY";
    public static final String SCHED_FREQ_WEEKLY_UPPPER_CASE = "WEEKLY";

    ///////////////////////////////
    // 轉換language語系
    ///////////////////////////////
    public static enum API_LANGUAGE {zh_TW, zh_CN, en, jp, vn};

    /**
     * Maps two-digit load codes to string resource ids, in insertion order. Keys are "00" and "02"
     * to "24". A code not present, such as "01", makes get return null, and unboxing that null
     * into an int throws NullPointerException.
     */
    public static final HashMap<String, Integer> LOAD_CATEGORY = new LinkedHashMap<String, Integer>() {{
        put("00", R.string.electric_load_category_00);
        put("02", R.string.electric_load_category_02);
        put("03", R.string.electric_load_category_03);
        put("04", R.string.electric_load_category_04);
        put("05", R.string.electric_load_category_05);
        put("06", R.string.electric_load_category_06);
        put("07", R.string.electric_load_category_07);
        put("08", R.string.electric_load_category_08);
        put("09", R.string.electric_load_category_09);
        put("10", R.string.electric_load_category_10);
        put("11", R.string.electric_load_category_11);
        put("12", R.string.electric_load_category_12);
        put("13", R.string.electric_load_category_13);
        put("14", R.string.electric_load_category_14);
        put("15", R.string.electric_load_category_15);
        put("16", R.string.electric_load_category_16);
        put("17", R.string.electric_load_category_17);
        put("18", R.string.electric_load_category_18);
        put("19", R.string.electric_load_category_19);
        put("20", R.string.electric_load_category_20);
        put("21", R.string.electric_load_category_21);
        put("22", R.string.electric_load_category_22);
        put("23", R.string.electric_load_category_23);
        put("24", R.string.electric_load_category_24);
    }};


    /**
     * A single fixed ARGB colour built from RGB 157, 218, 222 with full opacity.
     */
    public static final int lineChartColor = Color.rgb(157, 218, 222);

    ///////////////////////////////
    // DEVICE - Section
    ///////////////////////////////
public enum DEVICE_CATEGORY {
    AIR_CONDITIONER("air_conditioner")
    , CONTROLLER("controller")
    , GATEWAY("gateway")
    , INVERTER("inverter")
    , IR_TRANSCEIVER("ir_transceiver")
    , LIGHT("light")
    , @SerializedName(value = "POWER_METER", alternate = "powerMeter")POWER_METER("power_meter")
    , @SerializedName(value = "sensor", alternate = "sensor")SENSOR("sensor")
    , STREET_LIGHT("street_light")
    , OUTLET("outlet")
    , PV_STRING_METER("other")
    , ENERGY_STORAGE("energy_storage")
    , TEXTILE("other")
    , CAMERA("camera")
    , OTHER("other")
    , DEFAULT("other")
    , UNKNOWN("other")

    ;
    /**
     * Package-private and set only in the constructor, so other classes in this package read it
     * directly.
     */
    String mIconFileName;

    DEVICE_CATEGORY(String iconFileName) {
        mIconFileName = iconFileName;
    }
}

    /**
     * Gson reads "thermalMeter" and "vibrateMeters" into these constants. Each one records SENSOR
     * as its main category.
     */
    public enum DEVICE_SUB_CATEGORY {
        @SerializedName("thermalMeter")
        THERMO_METER(DEVICE_CATEGORY.SENSOR),
        @SerializedName("vibrateMeters")
        VIBRATE_METERS(DEVICE_CATEGORY.SENSOR)
        ;

        /**
         * Set once by the constructor. Both constants pass SENSOR, so it is never null after
         * construction.
         */
        DEVICE_CATEGORY mMainCategory = null;

        DEVICE_SUB_CATEGORY(DEVICE_CATEGORY mainCategory) {
            mMainCategory = mainCategory;
        }
    }

    /**
     * Ten colours in a fixed order. get with an index of 10 or more throws
     * IndexOutOfBoundsException.
     */
    public static final List<Integer> CHART_COLOR_LIST = new ArrayList<Integer>() {{
        add(Color.parseColor("#ff7217")); // red orange
        add(Color.parseColor("#d50f0f")); // dark red
        add(Color.parseColor("#6c8bc4")); // blue
        add(Color.parseColor("#f4af24")); // orange
        add(Color.parseColor("#54b062")); // green
        add(Color.parseColor("#c86800")); // chocolate
        add(Color.parseColor("#2c76fe")); // dodger
        add(Color.parseColor("#fb3a3a")); // red
        add(Color.parseColor("#c88f02")); // dark goldenrod
        add(Color.parseColor("#04d3bc")); // DarkTurquoise
    }};

    /**
     * The three toolbar icon modes.
     */
    public enum ToolBarIconType {DEFAULT, GROUP, BACK}

    /**
     * One constant per overview plan kind. Ordinal values follow this order, so inserting a
     * constant shifts the ones after it.
     */
    public enum PLAN_TYPE {
        DEVICE,
        ELECTRIC,
        DEMAND,
        MOTOR,
        LIGHT,
        AIR_QUALITY,
        AIR_COND,
        WATER,
        SOLAR,
        SWITCHBOARD,
        MANUFACTURE
    }

    /**
     * Ten attribute ids in display order. The inline notes give the measured quantity for each.
     */
    public static final String[] AIR_QUALITY_OVERVIEW_ATTRIBUTES = {
            "400100",   // 溫度
            "400200",   // 濕度
            "400600",   // PM10
            "400700",   // PM2.5
            "401500",   // CO2
            "401800",   // O3
            "401900",   // HCHO
            "402000",   // VOCS
            "403900",   // PM1.0
            "404100",   // PM4.0
    };
    /**
     * Both palettes hold six hex strings, so valid indices run 0 to 5. Color.parseColor turns each
     * string into an int.
     */
    public static final String[] AIR_QUALITY_COLORS_TYPE1 = {
            "#00cc00",
            "#d6bc03",
            "#ff7e00",
            "#ff0000",
            "#8f3f97",
            "#7e0023",
    };
    public static final String[] AIR_QUALITY_COLORS_TYPE2 = {
            "#0041a1",
            "#0865d4",
            "#018be0",
            "#00cc00",
            "#ff7e00",
            "#ff0000",
    };
    /**
     * A plain HashMap, so iteration order is not guaranteed and values should be looked up by
     * degree. For example, 20 gives "602406" and 28 gives "602414", while 29 gives null.
     */
    public static final HashMap<Integer, String> TEMPERATURE_ATTRIBUTE_MAP = new HashMap<Integer, String>() {
        {
            put(20, "602406");
            put(21, "602407");
            put(22, "602408");
            put(23, "602409");
            put(24, "602410");
            put(25, "602411");
            put(26, "602412");
            put(27, "602413");
            put(28, "602414");
        }
    };

    /**
     * Ten sensor ids kept as strings, so a comparison must use equals, not an int value.
     */
    public static final String[] WATER_OVERVIEW_SENSOR_LIST = {
            "2134",
            "2135",
            "2136",
            "2137",
            "2138",
            "21111",
            "21141",
            "21341",
            "21351",
            "21381",
    };
    /**
     * Fixed attribute ids for power and mode commands. They run from 602401 to 602404, below the
     * 602406 to 602414 temperature ids, so the two sets never overlap.
     */
    public static final String ATTRIBUTE_ID_232_POWER_ON = "602401";
    public static final String ATTRIBUTE_ID_232_POWER_OFF = "602402";
    public static final String ATTRIBUTE_ID_232_MODE_B = "602403";
    public static final String ATTRIBUTE_ID_232_MODE_A = "602404";


    /**
     * Four kinds of statistics source, with NONE for none of them.
     */
    public enum DEVICE_STATISTIC_TYPE {
        NONE, DEVICE, NEW_DEVICE, METER;
    }



}
