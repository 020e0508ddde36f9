/*
 * Holds the REST endpoint addresses the app calls, as public static strings built once when the
 * class loads from a host, an "/api" prefix, a service segment and a version segment. Most are
 * printf-style templates: callers fill the %s placeholders with String.format, in the order they
 * appear in the query string, and the result ends with the apsystem=ECA parameter. The token
 * endpoint uses its own host, while every data, command and statistics endpoint shares DOMAIN_API.
 * A few addresses have no query string and no apsystem suffix, so they need no formatting.
 */
package com.selrorex.ems.util;

public class API_URL {

	/**
	 * Placed after the service segment, so a core endpoint begins with "/api/core/1/".
	 */
	private static final String VERSION = "/1";
	private static final String API = "/api";

	private static final String DOMAIN = "https://auth-server.example:18443";
	private static final String EC = "/ec";

	/**
	 * Base host for every template except oauth_token.
	 */
	private static final String DOMAIN_API = "https://api-server.example:18443";
	/**
	 * CORE and ECA are the two service segments; each endpoint picks one, so moving a path between
	 * them changes the server route.
	 */
	private static final String CORE = "/core";
	private static final String ECA = "/eca";

	/**
	 * Opens the query string with "?", so it has to stay the first query part that is appended;
	 * CLIENT_SECRET starts with "&" and must follow it.
	 */
	private static final String CLINENT_ID = String.format("?client_id=%s", "YOUR_CLIENT_ID");
	private static final String CLIENT_SECRET = String.format("&client_secret=%s", "YOUR_CLIENT_SECRET");

	/**
	 * Starts with "&", so it is only valid after a query string that is already open; the appended
	 * "%s" values are never encoded by String.format.
	 */
	private static final String APSYSTEM_ECA = "&apsystem=ECA";

	/**
	 * Two placeholders, username then password; String.format inserts them as given, so a value
	 * containing "&" or "=" would split into extra parameters unless the caller encodes it first.
	 */
	public static String oauth_token = DOMAIN + EC + "/oauth/token" + CLINENT_ID + CLIENT_SECRET + "&grant_type=password&username=%s&password=%s" + APSYSTEM_ECA;

	public static String mobile_token = DOMAIN_API + API + CORE + VERSION + "/user/mobile_token?client_alias=ECAPP&channels=4&mobile_token=%s&user_id=%s" + APSYSTEM_ECA;

	/**
	 * The first placeholder fills user_id and the second fills this_user_id; the template already
	 * carries this_apsystem before the shared suffix.
	 */
	public static String user_info = DOMAIN_API + API + CORE + VERSION + "/user/info?user_id=%s&this_user_id=%s&this_apsystem=ECA" + APSYSTEM_ECA;

	public static String group_list = DOMAIN_API + API + ECA + VERSION + "/group/info?group_id=%s&user_id=%s" + APSYSTEM_ECA;

	/**
	 * Argument order is limit, group_id, page_number, user_id, which is not the order used by the
	 * schedule and rule lists.
	 */
	public static String devices_list = DOMAIN_API + API + ECA + VERSION + "/device/list?limit=%s&group_id=%s&page_number=%s&user_id=%s" + APSYSTEM_ECA;

	public static String device_info = DOMAIN_API + API + CORE + VERSION + "/device/info?dev_id=%s&attributes=%s&user_id=%s" + APSYSTEM_ECA;

	/**
	 * The second placeholder takes a raw query fragment, not a value: the caller passes whole
	 * pairs such as "attributes=a,b".
	 */
	public static String device_info_attributes = DOMAIN_API + API + CORE + VERSION + "/device/info?dev_id=%s&%s&user_id=%s" + APSYSTEM_ECA;

	/**
	 * Five arguments: dev_id, stats_type, start_time, end_time, user_id.
	 */
	public static String statistics_meter = DOMAIN_API + API + CORE + VERSION + "/statistics/meter?dev_id=%s&stats_type=%s&start_time=%s&end_time=%s&user_id=%s" + APSYSTEM_ECA;

	public static String sync_switch = DOMAIN_API + API + CORE + VERSION + "/command/sync_switch?dev_id=%s&value=%s&user_id=%s" + APSYSTEM_ECA;

	public static String light_dimmin = DOMAIN_API + API + CORE + VERSION + "/command/light_dimming?dev_id=%s&value=%s&user_id=%s" + APSYSTEM_ECA;

	public static String controlIO = DOMAIN_API + API + CORE + VERSION + "/command/controlIO?dev_id=%s&io_type=%s&io_value=%s&user_id=%s" + APSYSTEM_ECA;

	public static String airCondtionPower = DOMAIN_API + API + CORE + VERSION + "/command/aircond_switch?dev_id=%s&value=%s&user_id=%s" + APSYSTEM_ECA;

	public static String airCondtionTemperature = DOMAIN_API + API + CORE + VERSION + "/command/aircond_temp_control?dev_id=%s&value=%s&user_id=%s" + APSYSTEM_ECA;

	public static String airConditionFanSpeed = DOMAIN_API + API + CORE + VERSION + "/command/aircond_fanspeed_control?dev_id=%s&value=%s&user_id=%s" + APSYSTEM_ECA;

	public static String airConditionMode = DOMAIN_API + API + CORE + VERSION + "/command/aircond_mode_control?dev_id=%s&value=%s&user_id=%s" + APSYSTEM_ECA;

	public static String ir_list_all = DOMAIN_API + API + CORE + VERSION + "/device/ir_list?dev_id=%s&user_id=%s" + APSYSTEM_ECA;
	/**
	 * Same path as ir_list_all, with an extra ir_ids filter between dev_id and user_id.
	 */
	public static String ir_list = DOMAIN_API + API + CORE + VERSION + "/device/ir_list?dev_id=%s&ir_ids=%s&user_id=%s" + APSYSTEM_ECA;

	public static String ir_Learning_Trigger = DOMAIN_API + API + CORE + VERSION + "/command/ir_learning_trigger?dev_id=%s&ir_id=%s&user_id=%s" + APSYSTEM_ECA;

	public static String ir_Control = DOMAIN_API + API + CORE + VERSION + "/command/ir_control?dev_id=%s&ir_id=%s&user_id=%s" + APSYSTEM_ECA;

	/**
	 * Saving and ir_Code_Delete share the /command/ir_setting path, but here ir_name is the last
	 * argument, while in the delete template it comes before user_id.
	 */
	public static String ir_Learning_Saving = DOMAIN_API + API + CORE + VERSION + "/command/ir_setting?dev_id=%s&ir_id=%s&user_id=%s&ir_name=%s" + APSYSTEM_ECA;

	public static String ir_Code_Delete = DOMAIN_API + API + CORE + VERSION + "/command/ir_setting?dev_id=%s&ir_id=%s&ir_name=%s&user_id=%s" + APSYSTEM_ECA;

	/**
	 * Arguments run user_id, search_by, group_id, page_number, limit.
	 */
	public static String device_schedule_list = DOMAIN_API + API + ECA + VERSION + "/device/schedule/list?user_id=%s&search_by=%s&group_id=%s&page_number=%s&limit=%s" + APSYSTEM_ECA;

	/**
	 * Page size is fixed at 50 and search_by at "group", leaving four arguments: group_id,
	 * dev_category, page_number, user_id.
	 */
	public static String device_name_list_for_schedule = DOMAIN_API + API + CORE + VERSION + "/device/list?limit=50&search_by=group&group_id=%s&dev_category=%s&page_number=%s&user_id=%s" + APSYSTEM_ECA;

	public static String schedule_information = DOMAIN_API + API + CORE + VERSION + "/device/schedule/info?sched_id=%s&dev_id=%s&user_id=%s" + APSYSTEM_ECA;

	/**
	 * This and the next two schedule addresses have no placeholders or apsystem suffix, so they
	 * are used as they stand.
	 */
	public static String adding_controller_schedule = DOMAIN_API + API + ECA + VERSION + "/command/controller_schedule";

	public static String adding_air_conditioner_schedule = DOMAIN_API + API + ECA + VERSION + "/command/aircond_schedule";

	public static String adding_ir_transceiver_schedule = DOMAIN_API + API + ECA + VERSION + "/command/ir_schedule";

	public static String delete_schedule = DOMAIN_API + API + ECA + VERSION + "/command/schedule_setting?dev_id=%s&sched_id=%s&user_id=%s" + APSYSTEM_ECA;

	public static String statistics_device = DOMAIN_API + API + CORE + VERSION + "/statistics/device?dev_id=%s&attributes=%s&stats_type=%s&start_time=%s&end_time=%s&user_id=%s" + APSYSTEM_ECA;

	public static String rule_info = DOMAIN_API + API + ECA + VERSION + "/device/rule/info?rule_id=%s&user_id=%s" + APSYSTEM_ECA;

	/**
	 * Page size is fixed at 10, so callers pass only page_number, group_id and user_id.
	 */
	public static String rule_list = DOMAIN_API + API + ECA + VERSION + "/device/rule/list?limit=10&page_number=%s&group_id=%s&user_id=%s" + APSYSTEM_ECA;

	public static String notification_contact_list = DOMAIN_API + API + ECA + VERSION + "/device/rule/contact_list?rule_id=%s&notify_type=%s&user_id=%s" + APSYSTEM_ECA;

	public static String rule_status = DOMAIN_API + API + ECA + VERSION + "/device/rule/status?rule_id=%s&enable_status=%s&user_id=%s" + APSYSTEM_ECA;

	public static String event_log = DOMAIN_API + API + ECA + VERSION + "/device/event/log_list?event_status=%s&start_time=%s&end_time=%s&group_id=%s&user_id=%s" + APSYSTEM_ECA;

	public static String event_status = DOMAIN_API + API + ECA + VERSION + "/device/event/status?event_id=%s&rule_id=%s&event_status=%s&user_id=%s" + APSYSTEM_ECA;

	/**
	 * A plain address on the core service, with no placeholders.
	 */
	public static String rule_notify_list = DOMAIN_API + API + CORE + VERSION + "/user/list/search";
	
	public static String event_manage_add = DOMAIN_API + API + ECA + VERSION + "/device/rule/info";
	
	public static String event_manage_notify_member_add = DOMAIN_API + API + ECA + VERSION + "/device/rule/contact_list";

	/**
	 * Takes user_id before rule_id, the reverse of rule_info on the same path.
	 */
	public static String event_delete = DOMAIN_API + API + ECA + VERSION + "/device/rule/info?user_id=%s&rule_id=%s" + APSYSTEM_ECA;
}
