/*
 * Loads a device catalogue from the app's bundled "device_list.json" asset and answers lookups on
 * it. The JSON has two levels: category names as top-level keys, each mapping device extension
 * types to objects holding attribute arrays, "attr_only" and "statistic_type". init has to run
 * before any getter, because every getter reads mJsonObject or mDeviceHashMap, and both stay null
 * until init succeeds. getDefineDevice reads a map built once and keyed by extension type alone,
 * while the other getters walk the raw JSON by category and type on each call.
 */
package com.selrorex.ems.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.common.base.Charsets;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.data.DefineDeviceModel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceManager {

	private final String LOG_TAG = this.getClass().getSimpleName();

	/**
	 * Shared instance; it keeps the Context from the first getInstance call, and contexts passed
	 * in later calls are ignored.
	 */
	private static DeviceManager mInstance;
	private Context mContext = null;
	private JSONObject mJsonObject = null;
	/**
	 * Keyed by extension type only, so if the same type appears under two categories, whichever is
	 * iterated later replaces the earlier one.
	 */
	private Map<String, DefineDeviceModel> mDeviceHashMap = null;

	public DeviceManager(Context context) {
		this.mContext = context;
	}

	public static DeviceManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DeviceManager(context);
		}
		return mInstance;
	}

	public void init() {
		AssetManager assetManager = mContext.getAssets();
		try {
			InputStream is = assetManager.open("device_list.json");

			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, Charsets.UTF_8));

			StringBuilder stringBuilder = new StringBuilder();

			String inputString;
			// readLine drops line breaks, so lines are joined with nothing between them; JSON
			// still parses because whitespace between tokens is optional.
			while ((inputString = bufferedReader.readLine()) != null) {
				stringBuilder.append(inputString);
			}

			// An I/O or parse failure jumps to the catch, which only prints the trace and leaves
			// the JSON and the map null or partly filled.
			mJsonObject = new JSONObject(stringBuilder.toString());

			bufferedReader.close();
			// Runs only after parsing succeeds, because it iterates mJsonObject.
			initHashMap();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initHashMap() {

		mDeviceHashMap = new HashMap<String, DefineDeviceModel>();

		Iterator iter = mJsonObject.keys();
		while (iter.hasNext()) {
			String key = (String) iter.next();

			JSONObject category = mJsonObject.optJSONObject(key);

			Iterator ir = mJsonObject.optJSONObject(key).keys();
			while (ir.hasNext()) {
				String deviceExtType = (String) ir.next();

				JSONObject deviceModel = category.optJSONObject(deviceExtType);

				DefineDeviceModel defineDeviceModel = new DefineDeviceModel();

				// optInt returns 0 when the key is missing, which then matches the first enum
				// constant below.
				int statisticsType = deviceModel.optInt("statistic_type");

				JSONArray deviceAttributeJsonArray = deviceModel.optJSONArray("device_attr_list");
				JSONArray detailAttributeJsonArray = deviceModel.optJSONArray("detail_attr_list");
				JSONArray controlAttributeJsonArray = deviceModel.optJSONArray("control_attr_list");
				JSONArray staticsticsAttributeJsonArray = deviceModel.optJSONArray("statistic_attr_list");

				// The device and detail lists are read without a null check, so every catalogue
				// entry needs both; the control and statistic lists are optional.
				for (int k = 0; k < deviceAttributeJsonArray.length(); k++) {
					defineDeviceModel.getDeviceAttributeList().add(deviceAttributeJsonArray.optString(k));
				}

				for (int k = 0; k < detailAttributeJsonArray.length(); k++) {
					defineDeviceModel.getDetailAttributeList().add(detailAttributeJsonArray.optString(k));
				}
				if (controlAttributeJsonArray != null) {
					for (int k = 0; k < controlAttributeJsonArray.length(); k++) {
						defineDeviceModel.getControlAttributeList().add(controlAttributeJsonArray.optString(k));
					}
				}

				if (staticsticsAttributeJsonArray != null) {
					for (int k = 0; k < staticsticsAttributeJsonArray.length(); k++) {
						defineDeviceModel.getStatisticAttributeList().add(staticsticsAttributeJsonArray.optString(k));
					}
				}

				// valueOf needs the top-level key to match an enum constant name exactly;
				// otherwise it throws, and init's catch stops filling the map.
				defineDeviceModel.setDeviceCategory(Constants.DEVICE_CATEGORY.valueOf(key));
				defineDeviceModel.setDeviceExtType(deviceExtType);
				defineDeviceModel.setAttributeOnly(deviceModel.optInt("attr_only"));

				// Converts the stored integer to the enum constant with the same ordinal, e.g. 1
				// selects the second constant; a value out of range means setStatisticType is
				// never called.
				for (Constants.DEVICE_STATISTIC_TYPE statisticType : Constants.DEVICE_STATISTIC_TYPE.values()) {
					if (statisticType.ordinal() == statisticsType) {
						defineDeviceModel.setStatisticType(statisticType);
					}
				}
				mDeviceHashMap.put(deviceExtType, defineDeviceModel);
			}
		}
	}

	/**
	 * Returns null for an unknown extension type, or if init has not built the map.
	 */
	public DefineDeviceModel getDefineDevice(String extType) {
		return mDeviceHashMap.get(extType);
	}

	/**
	 * optLong gives 0 when "attr_only" is missing or not numeric, so 0 means either no value or an
	 * explicit zero.
	 */
	public long getOnlyAttribute(String category, String deviceExtType) {
		JSONObject categoryJsonObject = mJsonObject.optJSONObject(category);
		if (categoryJsonObject != null) {
			JSONObject deviceJsonObject = categoryJsonObject.optJSONObject(deviceExtType);

			if (deviceJsonObject != null) {
				return deviceJsonObject.optLong("attr_only");
			}
		}
		return 0;
	}

	/**
	 * Returns null when the category or device is missing, but "" when the device exists without
	 * "attr_only".
	 */
	public String getOnlyAttributeToString(String category, String deviceExtType) {
		JSONObject categoryJsonObject = mJsonObject.optJSONObject(category);
		if (categoryJsonObject != null) {
			JSONObject deviceJsonObject = categoryJsonObject.optJSONObject(deviceExtType);

			if (deviceJsonObject != null) {
				return deviceJsonObject.optString("attr_only");
			}
		}
		return null;
	}

	public String getDetailAttributesString(String category, String deviceExtType) {
		// Only this getter upper-cases the category, so "light" finds a "LIGHT" key here but not
		// in the other getters.
		JSONObject categoryJsonObject = mJsonObject.optJSONObject(category.toUpperCase());
		if (categoryJsonObject != null) {
			JSONObject deviceJsonObject = categoryJsonObject.optJSONObject(deviceExtType);

			if (deviceJsonObject != null) {
				JSONArray jsonArray = deviceJsonObject.optJSONArray("detail_attr_list");

				StringBuilder stringBuilder = new StringBuilder();

				// Joins with commas and no trailing comma, e.g. ["a","b","c"] becomes "a,b,c".
				for (int i = 0; i < jsonArray.length(); i++) {
					stringBuilder.append(jsonArray.optString(i));

					if (i < jsonArray.length() - 1) {
						stringBuilder.append(",");
					}
				}
				return stringBuilder.toString();
			}
		}
		return "";
	}

	public String[] getDetailAttributes(String category, String deviceExtType) {
		String detailAttributes = getDetailAttributesString(category, deviceExtType);

		// The string is "" when nothing is found, and "".split(",") returns a one-element array
		// holding "", not an empty array.
		if (detailAttributes != null) {
			return detailAttributes.split(",");

		}
		return new String[0];
	}

	public String getDeviceAttributesString(String category, String deviceExtType) {
		JSONObject categoryJsonObject = mJsonObject.optJSONObject(category);
		if (categoryJsonObject != null) {
			JSONObject deviceJsonObject = categoryJsonObject.optJSONObject(deviceExtType);

			if (deviceJsonObject != null) {
				JSONArray jsonArray = deviceJsonObject.optJSONArray("device_attr_list");

				StringBuilder stringBuilder = new StringBuilder();

				for (int i = 0; i < jsonArray.length(); i++) {
					stringBuilder.append(jsonArray.optString(i));

					if (i < jsonArray.length() - 1) {
						stringBuilder.append(",");
					}
				}
				return stringBuilder.toString();
			}
		}

		// Returns null when nothing is found, unlike the detail variant, which returns "".
		return null;
	}

	/**
	 * Passes a null from the string getter straight through to the caller.
	 */
	public String[] getDeviceAttributes(String category, String deviceExtType) {
		String deviceAttributes = getDeviceAttributesString(category, deviceExtType);

		if (deviceAttributes != null) {
			return deviceAttributes.split(",");
		}

		return null;
	}

}
