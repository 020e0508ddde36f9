/*
 * Shows a device's kWh history: each time the activity resumes or the user pulls to refresh,
 * initData shows a progress bar, empties the shared row list and starts a MeterStatisticsApi
 * thread. That thread requests daily, weekly and monthly statistics for the device passed in the
 * launching intent, turns them into totals, a chart and a time list, and packs them into one row
 * map. Back on the UI thread that row replaces the list's content. The head adapter (three period
 * totals) and the body adapter (chart and total of the chosen period) both redraw from that same
 * list. Failed requests become toasts built by getErrorMsg.
 */
package com.selrorex.ems.activity.device.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.selrorex.ems.R;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.findviews.ProgressBarMinor;
import com.selrorex.ems.service.ApiManager;
import com.selrorex.ems.service.BuildingManager;
import com.selrorex.ems.service.CrashHandler;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.util.UtilViews;
import com.selrorex.ems.vo.device.DeviceInformationResponse;
import com.selrorex.ems.vo.device.kwh.StatisticsMeterResponse;
import com.selrorex.ems.vo.statistics.MeterStatisticsInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The activity is also the click listener for the toolbar icon and the stats-type dialog entries,
 * and the refresh listener for the swipe layout.
 */
public class DevicesKWhHistoryRecordActivity extends FragmentActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{
	private Context context;	
	private Dialog dialog;
	private TextView tv_toolbar_title;
	private ImageView iv_toolbar_icon;
	private ListView lv_head_history_record,lv_body_history_record;
	private SwipeRefreshLayout sl_history_record;
	/**
	 * Static, so every instance of this activity shares it; getService replaces it on each
	 * onCreate with one built from the new context.
	 */
	private static ProgressBarMinor PROGRESS_BAR_MINOR;
	
	private HistoryRecordHeadAdapter headAdapter;
	private HistoryRecordBodyAdapter bodyAdapter;
	/**
	 * The one list both adapters read. It must be changed in place with clear and add, not
	 * reassigned, because each adapter keeps its own reference to this same object.
	 */
	private List<Map<String, Object>> main_data_list; 
	private LinearLayout.LayoutParams lp;
	private LayoutInflater inflater;
	
	/**
	 * Error codes that make run show the server's own message instead of reading the data. They
	 * are checked before the status field, so a response carrying one of these codes is never
	 * parsed, even when its status is "ok".
	 */
	private Set<String> errorCodeSet = Sets.newHashSet("7000","7100","7106");

	private List<DeviceInformationResponse> sunInformationVoList;
	private DeviceInformationResponse deviceInformationResponse;
	private List<DeviceInformationResponse> subDevicesList;
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setGlobalHandler();
		setContentView(R.layout.activity_devices_history_record);
		// context must be set before getService, which builds the progress bar and inflater from
		// it; initObject then hands it to both adapters.
		context = this;
		getService();
		findViews();
		initObject();
		initDialog();
		setOnClick();
		//toolbar
		tv_toolbar_title.setText(getString(R.string.history_record_stats_toolbar_title));
		iv_toolbar_icon.setImageResource(R.drawable.animation_toolbar_return_icon);
		//refresh
		UtilViews.setColorSchemeResources(sl_history_record);
		sl_history_record.setOnRefreshListener(this);
		//ListView
		lv_head_history_record.setAdapter(headAdapter);
		lv_body_history_record.setAdapter(bodyAdapter);
		
	 }
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, including the first one after onCreate, so returning to this
		// screen always refetches all three periods.
		initData("DAILY");
	 }
	 /**
	  * Set handler
	 */
	private void setGlobalHandler() {
		// Hands this activity to the crash handler singleton as the first step, before the layout
		// or any other setup in onCreate runs.
		CrashHandler.getInstance().switchContext(this);
	}
	
	/**
	  * Get service
	 */
	private void getService() {
		PROGRESS_BAR_MINOR = new ProgressBarMinor(context);
		getLayoutInflater();
		inflater = LayoutInflater.from(context);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Precondition: the launching intent must carry a parcelable under
		// "deviceInformationResponse", because the worker thread reads its device info without a
		// null check.
		deviceInformationResponse = getIntent().getParcelableExtra("deviceInformationResponse");
		subDevicesList = getIntent().getParcelableArrayListExtra("subDevicesList");
	}
	
	 /**
	  * Find all views
	 */
	 private void findViews() {
		tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
		iv_toolbar_icon = findViewById(R.id.iv_toolbar_icon);
		sl_history_record = findViewById(R.id.sl_history_record);		
		lv_head_history_record = findViewById(R.id.lv_history_record_head);
		lv_body_history_record = findViewById(R.id.lv_body_history_record);
	 }
	 
	 /**
	  * Initialize objects
	 */
	private void initObject() {
		main_data_list = Lists.newArrayList();
		// Both adapters get the same list instance, so one clear or add, followed by notifying
		// both, keeps the head and body rows in step.
		headAdapter = new HistoryRecordHeadAdapter(context,main_data_list);
		bodyAdapter = new HistoryRecordBodyAdapter(context,main_data_list);
		sunInformationVoList = Lists.newArrayList();
	}
	
	/**
	  * Initialize dialog
	 */
	private void initDialog() {
		dialog = new Dialog(context);
		// A window feature has to be requested before setContentView; Android refuses feature
		// requests once the content is set.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_devices_history_record_stats_type);
		TextView tv_daily = dialog.findViewById(R.id.tv_history_record_stats_type_daily);
		TextView tv_weekly = dialog.findViewById(R.id.tv_history_record_stats_type_weekly);
		TextView tv_monthly = dialog.findViewById(R.id.tv_history_record_stats_type_monthly);
		TextView tv_cancel = dialog.findViewById(R.id.tv_history_record_stats_type_cancel);
		tv_daily.setOnClickListener(this);
		tv_weekly.setOnClickListener(this);
		tv_monthly.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}
	
	 /**
	  * Set all views onClick
	 */ 	 
	 private void setOnClick() {		 
		 iv_toolbar_icon.setOnClickListener(this);
	 }
	 
	 /**
	  * Load network data
	 */
	 private void initData(String statsType) {
		// Shown here and hidden only by upHeadAndChartUI. The worker posts that at the end of run
		// even when all three requests failed, so the bar comes down once run completes.
		PROGRESS_BAR_MINOR.show();
		main_data_list.clear();
		// Notifies both lists at once so the previous rows are dropped before the new data
		// arrives.
		headAdapter.notifyDataSetChanged();
		bodyAdapter.notifyDataSetChanged();
		// Each call starts a new thread and nothing stops an earlier one, so the row posted last
		// is the one shown.
		new MeterStatisticsApi(subDevicesList,statsType).start();
	 }
	 
	 /**
	  * Adjust font size according to the width
	  * @param tv
	  * @param maxWidth
	  * @param text
	 */
	private void adjustTvTextSize(TextView tv,int maxWidth,String text)  
	{  
		// Example: maxWidth 300 with 8 px padding on each side leaves 300 - 8 - 8 - 10 = 274 px.
		// The text size then drops one pixel at a time until the measured text is at most 274 px
		// wide.
		int margin = 10;
	    int availableWidth = maxWidth - tv.getPaddingLeft()-tv.getPaddingRight()- margin;  
	    if (availableWidth <= 0)  
	        return;
	    // Measuring on a copy of the view's paint lets sizes be tried without touching the view
	    // until the final size is chosen.
	    TextPaint tp = new TextPaint(tv.getPaint());
	    float trySize = tp.getTextSize();  
	    while(tp.measureText(text)> availableWidth)  
	        tp.setTextSize(--trySize);  
	    // The paint size is in pixels, so setting it with COMPLEX_UNIT_PX applies it unchanged
	    // instead of scaling it again as sp.
	    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);  
	}  

	/**
	 * Callback the click event on views
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// The toolbar icon closes this screen, and the cancel entry closes the stats-type dialog.
		int id = v.getId();
		if (id == R.id.iv_toolbar_icon) {
			finish();
		} else if (id == R.id.tv_history_record_stats_type_cancel) {
			dialog.dismiss();
		}
	}

	/**
	 * Callback method when the refresh is triggered
	 */
	@Override
	public void onRefresh() {		
		// Stops the swipe spinner at once; the progress bar shown by initData marks the reload
		// instead.
		sl_history_record.setRefreshing(false);
		initData("DAILY");
	}
	
	/**
	 * Worker thread that makes every network call off the UI thread. All three periods are always
	 * fetched; statsType only picks which period feeds the chart, count and body value.
	 */
	class MeterStatisticsApi extends Thread {
		private List<DeviceInformationResponse> subDevicesList;
		private String statsType;
	
		MeterStatisticsApi(List<DeviceInformationResponse> subDevicesList,
				String statsType) {
			this.subDevicesList = subDevicesList;
			this.statsType = statsType;
		}

		@Override
		public void run() {
			// One timestamp is taken before the three requests, so daily, weekly and monthly all
			// end at the same instant.
			Long nowTime = Calendar.getInstance().getTimeInMillis();
			
			// Each flag turns true only when its request returned status "ok" without a listed
			// error code. A period's statistics list is built later only when its flag is set;
			// otherwise that list stays empty.
			boolean isSuccess_d = false, isSuccess_w = false, isSuccess_m = false;
			
			Map<String, Object> valueList = new HashMap<String, Object>();
			List<DeviceInformationResponse> deviceInformationResponseList = new ArrayList<DeviceInformationResponse>();
			List<MeterStatisticsInfo> deviceMeterStatisticsInfoList_d = new ArrayList<MeterStatisticsInfo>();
			List<MeterStatisticsInfo> deviceMeterStatisticsInfoList_w = new ArrayList<MeterStatisticsInfo>();
			List<MeterStatisticsInfo> deviceMeterStatisticsInfoList_m = new ArrayList<MeterStatisticsInfo>();

			//DAILY
			DeviceInformationResponse deviceInformationResponse = DevicesKWhHistoryRecordActivity.this.deviceInformationResponse;
			// The daily request uses the device id of the activity's own response object, with a
			// start value from Util and the shared end time.
			StatisticsMeterResponse statisticsMeterResponse = ApiManager
					.getInstance().statisticsMeterResponse(
							deviceInformationResponse.getDevice_info()
									.getDev_id(),
							Constants.STATISTIC_TYPE_DAILY,
							Util.getTimeOfDay(),
							nowTime);

			// Each request has four outcomes: a null response toasts "null", a listed error code
			// toasts the server's message, status "ok" stores the data, and anything else toasts
			// "fail".
			if (statisticsMeterResponse != null) {
				if (errorCodeSet.contains(statisticsMeterResponse.getErr().getCode())) {
					runOnUiThread(getErrorMsg(statisticsMeterResponse.getErr()
							.getMsg()));

				} else if ("ok".equals(statisticsMeterResponse.getStatus())) {
					deviceMeterStatisticsInfoList_d = BuildingManager
							.getInstance().buileOldMeterValue(
									statisticsMeterResponse);
					// This stores the result on the activity's object itself, so each period's
					// list stays on it across reloads; the success flags keep an older list from
					// being used after a later failure.
					deviceInformationResponse.getDevice_info()
							.setDaily_meter_statistics_list(
									deviceMeterStatisticsInfoList_d);
					isSuccess_d = true;

				} else {
					runOnUiThread(getErrorMsg("fail"));
				}
			} else {
				runOnUiThread(getErrorMsg("null"));
			}
			
			//WEEKLY
			statisticsMeterResponse = ApiManager.getInstance()
					.statisticsMeterResponse(
							deviceInformationResponse.getDevice_info()
									.getDev_id(),
							Constants.STATISTIC_TYPE_WEEKLY,
							Util.getDayOfWeek(),
							nowTime);
			
			// Same handling as the daily request, for the weekly type and its own start value.
			if (statisticsMeterResponse != null) {
				if (errorCodeSet.contains(statisticsMeterResponse.getErr().getCode())) {
					runOnUiThread(getErrorMsg(statisticsMeterResponse.getErr()
							.getMsg()));
				} else if ("ok".equals(statisticsMeterResponse.getStatus())) {
					deviceMeterStatisticsInfoList_w = BuildingManager
							.getInstance().buileOldMeterValue(
									statisticsMeterResponse);
					deviceInformationResponse.getDevice_info()
							.setWeekly_meter_statistics_list(
									deviceMeterStatisticsInfoList_w);
					isSuccess_w = true;

				} else {
					runOnUiThread(getErrorMsg("fail"));
				}
			} else {
				runOnUiThread(getErrorMsg("null"));
			}

			//MONTH
			statisticsMeterResponse = ApiManager.getInstance()
					.statisticsMeterResponse(
							deviceInformationResponse.getDevice_info()
									.getDev_id(),
							Constants.STATISTIC_TYPE_MONTHLY,
							Util.getDayOfMonth(),
							nowTime);

			// Same handling again, for the monthly type.
			if (statisticsMeterResponse != null) {
				if (errorCodeSet.contains(statisticsMeterResponse.getErr().getCode())) {
					runOnUiThread(getErrorMsg(statisticsMeterResponse.getErr()
							.getMsg()));
				} else if ("ok".equals(statisticsMeterResponse.getStatus())) {
					deviceMeterStatisticsInfoList_m = BuildingManager
							.getInstance().buileOldMeterValue(
									statisticsMeterResponse);
					deviceInformationResponse.getDevice_info()
							.setMonthly_meter_statistics_list(
									deviceMeterStatisticsInfoList_m);
					isSuccess_m = true;

				} else {
					runOnUiThread(getErrorMsg("fail"));
				}
			} else {
				runOnUiThread(getErrorMsg("null"));
			}
			// Wrapped in a one-element list because the BuildingManager conversion below takes a
			// list of devices.
			deviceInformationResponseList.add(deviceInformationResponse);

			// These start empty, so a failed period still passes a valid, empty list to
			// setMeterValueList and the chart builder.
			List<MeterStatisticsInfo> dailyMeterStatisticsInfoList = new ArrayList<MeterStatisticsInfo>();
			List<MeterStatisticsInfo> weeklyMeterStatisticsInfoList = new ArrayList<MeterStatisticsInfo>();
			List<MeterStatisticsInfo> monthlyMeterStatisticsInfoList = new ArrayList<MeterStatisticsInfo>();

			if (isSuccess_d) {
				dailyMeterStatisticsInfoList.addAll(BuildingManager
						.getInstance().buildingSubDeviceInfoToMeterStatisticsInfo(
								deviceInformationResponseList,
								"DAILY"));
			}
			if (isSuccess_w) {
				weeklyMeterStatisticsInfoList.addAll(BuildingManager
						.getInstance().buildingSubDeviceInfoToMeterStatisticsInfo(
								deviceInformationResponseList,
								"WEEKLY"));
			}
			if (isSuccess_m) {
				monthlyMeterStatisticsInfoList.addAll(BuildingManager
						.getInstance().buildingSubDeviceInfoToMeterStatisticsInfo(
								deviceInformationResponseList,
								"MONTHLY"));
			}
			
			// 填充表格用
			Map<String, String> value = new HashMap<String, String>();
			// Both adapters' getView methods read this map's keys by name, so renaming a key here
			// means renaming it there too.
			value.put("statsType", statsType);
			
			value.put("attr_id", "501200");
			// Each total is computed from its own period's list, even when that period failed and
			// the list is empty.
			value.put("value_d", BuildingManager.getInstance()
					.setMeterValueList(dailyMeterStatisticsInfoList));
			value.put("value_w", BuildingManager.getInstance()
					.setMeterValueList(weeklyMeterStatisticsInfoList));
			value.put("value_m", BuildingManager.getInstance().setMeterValueList(monthlyMeterStatisticsInfoList));
			
			
			int countNumber = 0;
			List<Long> timeList = Lists.newArrayList();
			LineData lineData = null;
			
			// Any type other than the three falls back to the daily list for the chart and count,
			// while the body adapter shows an empty value for such a type.
			switch (statsType) {
			case "DAILY":
				lineData = BuildingManager.getInstance().generateMeterDataLine(context,
						statsType,		// 统计类型 日周月
						dailyMeterStatisticsInfoList);
				countNumber = dailyMeterStatisticsInfoList.size();
				timeList = BuildingManager.getInstance().buildMeterStatsTime(statsType);
				break;
			case "WEEKLY":
				lineData = BuildingManager.getInstance().generateMeterDataLine(context,
						statsType,		// 统计类型 日周月
						weeklyMeterStatisticsInfoList);
				countNumber = weeklyMeterStatisticsInfoList.size();
				timeList = BuildingManager.getInstance().buildMeterStatsTime(statsType);
				break;
			case "MONTHLY":
				lineData = BuildingManager.getInstance().generateMeterDataLine(context,
						statsType,		// 统计类型 日周月
						monthlyMeterStatisticsInfoList);
				countNumber = monthlyMeterStatisticsInfoList.size();
				timeList = BuildingManager.getInstance().buildMeterStatsTime(statsType);
				break;
			default:
				lineData = BuildingManager.getInstance().generateMeterDataLine(context,
						statsType,		// 统计类型 日周月
						dailyMeterStatisticsInfoList);
				countNumber = dailyMeterStatisticsInfoList.size();
				timeList = BuildingManager.getInstance().buildMeterStatsTime(statsType);
				break;
			}
		
		// The row map's keys are "value", "count", "lineData" and "stats_time_list"; the adapters
		// cast each entry back to the type stored here.
		valueList.put("value", value);
		valueList.put("count", countNumber);
		valueList.put("lineData", lineData);
		valueList.put("stats_time_list", timeList);
		// The row map takes the place of the shown one on the UI thread, where the adapters are
		// notified and the progress bar hidden (the only place the bar is hidden), so a load that
		// overlapped another still leaves one row.
		runOnUiThread(() -> {
			main_data_list.clear();
			main_data_list.add(valueList);
			upHeadAndChartUI.run();
		});
		}
	}
  
	/**
	 * Kept as a field so it can be run from the lambda posted at the end of run. Adapter
	 * notifications have to happen on the UI thread, which that lambda runs on.
	 */
	public Runnable upHeadAndChartUI = new Runnable() {
		@Override
		public void run() {
			headAdapter.notifyDataSetChanged();
			bodyAdapter.notifyDataSetChanged();
            
            // Runs after both notify calls, so the height is worked out from the views of the new
            // row.
            UtilViews.setListViewHeightBasedOnChildren(lv_head_history_record);
            UtilViews.setListViewHeightBasedOnChildren(lv_body_history_record);
            PROGRESS_BAR_MINOR.hide();
		}
	};

/**
 * Head adapter: draws one row per list entry, showing all three period totals under titles that
 * carry the unit.
 */
class HistoryRecordHeadAdapter extends BaseAdapter {
	private List<Map<String, Object>>main_data_list;
	private Context context;
	
	HistoryRecordHeadAdapter(Context context,List<Map<String, Object>>main_data_list){
		this.context = context;
		this.main_data_list = main_data_list;
	}
	@Override
	public int getCount() {
		return main_data_list.size();
	}
	@Override
	public Object getItem(int i) {
		return main_data_list.get(i);
	}
	@Override
	public long getItemId(int i) {
		return i;
	}
	@Override
	public View getView(int i, View v, ViewGroup vg) {
		// Inflates a new row view on each call without reusing the recycled view v.
		View view = LayoutInflater.from(context).inflate(R.layout.row_devices_history_record_head, null);	
		// The cast holds because the only rows added to the list are the maps built in run, whose
		// "value" entry is a Map<String, String>.
		Map<String, String> value = (Map<String, String>) main_data_list.get(i).get("value");
		TextView tv_daily_title = view.findViewById(R.id.tv_head_row_history_record_daily_title);
		// Selecting the title views lets any of them that use marquee ellipsizing scroll.
		tv_daily_title.setSelected(true);
		TextView tv_weekly_title = view.findViewById(R.id.tv_head_row_history_record_weekly_title);
		tv_weekly_title.setSelected(true);
		TextView tv_monthly_title = view.findViewById(R.id.tv_head_row_history_record_monthly_title);
		tv_monthly_title.setSelected(true);
		
		TextView tv_daily_value = view.findViewById(R.id.tv_head_row_history_record_daily_value);
		TextView tv_weekly_value = view.findViewById(R.id.tv_head_row_history_record_weekly_value);
		TextView tv_monthly_value = view.findViewById(R.id.tv_head_row_history_record_monthly_value);
		
		// The unit and symbol are looked up for the same fixed attribute id that run stores under
		// "attr_id".
		String unit = UtilText.getAttributeUnit(context, "", 501200L);
		tv_daily_title.setText(getString(R.string.history_record_stats_type_daily)+unit);
		tv_weekly_title.setText(getString(R.string.history_record_stats_type_weekly)+unit);
		tv_monthly_title.setText(getString(R.string.history_record_stats_type_monthly)+unit);
		String attribute_symbol = UtilText.getAttributeUnitSymbol(context, 501200);
		tv_daily_value.setText(value.get("value_d") + " " +attribute_symbol);
		tv_weekly_value.setText(value.get("value_w") + " " +attribute_symbol);
		tv_monthly_value.setText(value.get("value_m") + " " +attribute_symbol);
		
		//adjust font size            
		adjustTvTextSize(tv_daily_value, 0, value.get("value_d")+" "+attribute_symbol);
		return view;
	}
	
}

/**
 * Body adapter: draws one row per list entry with the line chart and the total for that row's
 * statsType.
 */
class HistoryRecordBodyAdapter extends BaseAdapter {
	private List<Map<String, Object>>main_data_list;
	private Context context;
	
	HistoryRecordBodyAdapter(Context context,List<Map<String, Object>>main_data_list){
		this.context = context;
		this.main_data_list = main_data_list;
	}
	@Override
	public int getCount() {
		return main_data_list.size();
	}
	@Override
	public Object getItem(int i) {
		return main_data_list.get(i);
	}
	@Override
	public long getItemId(int i) {
		return i;
	}
	@Override
	public View getView(int i, View v, ViewGroup vg) {
		View view = LayoutInflater.from(context).inflate(R.layout.row_devices_history_record_body, null);
		
	    LineChart lineChart = view.findViewById(R.id.line_chart_history_record);
	    TextView tv_devicesName = view.findViewById(R.id.tv_row_body_history_record_title);
	    TextView tv_devicesValue = view.findViewById(R.id.tv_row_body_history_record_value);
	    
		Map<String, Object>dataMap = main_data_list.get(i);
		Map<String, String> value = (Map<String, String>)dataMap.get("value");
		LineData lineData = (LineData)dataMap.get("lineData");
		// run stores the count as a boxed Integer, and this cast unboxes it.
		int countNumber = (Integer) dataMap.get("count");
		String statsType = value.get("statsType");
		String unit = UtilText.getAttributeUnit(context, "", 501200L);
		tv_devicesName.setText(unit);
		String attributeSymbol = UtilText.getAttributeUnitSymbol(context, 501200);
		// Picks the total that matches the row's period; a type outside the three leaves the value
		// text empty.
		switch (statsType) {
			case "DAILY":
	            tv_devicesValue.setText(value.get("value_d") +" "+ attributeSymbol);
				break;
			case "WEEKLY":
				tv_devicesValue.setText(value.get("value_w") +" "+ attributeSymbol);
				break;
			case "MONTHLY":
				tv_devicesValue.setText(value.get("value_m") +" "+ attributeSymbol);
				break;
			default:
				tv_devicesValue.setText("");
				break;
		}
		List<Long> timeList = (List<Long>)dataMap.get("stats_time_list");
		// The LineData built on the worker thread is attached to the chart here, on the UI thread.
		lineChart.setData(lineData);
		return view;
	}
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Intercepts the back key and asks whether to leave the app instead of finishing this screen.
	if (keyCode == KeyEvent.KEYCODE_BACK) { 
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(getString(R.string.dialog_close_app_info));
		
		dialog.setNegativeButton(getString(R.string.dialog_close_app_button_yes),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// "Yes" starts the home screen through a main/home intent, which moves the app to
				// the background without finishing this activity.
				Intent home = new Intent(Intent.ACTION_MAIN);
	             home.addCategory(Intent.CATEGORY_HOME);
	             home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	             startActivity(home);
			}
		});
		
		// With a null listener, "No" only dismisses the dialog.
		dialog.setPositiveButton(getString(R.string.dialog_close_app_info_button_no), null);
		//Display
		dialog.show();			
        // Returning true consumes the back press, so the default handling that would finish the
        // activity does not run.
        return true;
	} else {
		return super.onKeyDown(keyCode, event);
	}
}

/**
 * Wraps a toast in a Runnable so the worker thread can post it with runOnUiThread, because a Toast
 * must be shown from a thread with a looper. A null message gives an empty toast through
 * Strings.nullToEmpty.
 */
private Runnable getErrorMsg(final String msg) {
	return new Runnable() {
		@Override
		public void run() {
			Toast.makeText(context, Strings.nullToEmpty(msg),
					Toast.LENGTH_SHORT).show();
		}
	};
}

}//End
