/*
 * Shows the history statistics of one device, passed in through the launching intent, as two lists
 * fed from one shared row list: a head list with daily, weekly and monthly summary values per
 * attribute, and a body list with a line chart per attribute. Each resume or pull-to-refresh calls
 * initData, which empties the shared rows and starts a StatisticsDeviceApi thread. That thread
 * asks ApiManager for daily, then weekly, then monthly statistics of every attribute not excluded
 * by checkAttrId, and turns them into row maps through BuildingManager. It then posts
 * upHeadAndChartUI, which swaps the rows in and redraws both lists. Errors are shown as toasts,
 * and the back key asks for confirmation before sending the user to the home screen.
 */
package com.selrorex.ems.activity.device.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.selrorex.ems.R;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.findviews.ProgressBarMinor;
import com.selrorex.ems.service.ApiErrorCode;
import com.selrorex.ems.service.ApiManager;
import com.selrorex.ems.service.BuildingManager;
import com.selrorex.ems.service.CrashHandler;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.util.UtilViews;
import com.selrorex.ems.vo.device.Attribute;
import com.selrorex.ems.vo.device.DeviceInfo;
import com.selrorex.ems.vo.device.DeviceInformationResponse;
import com.selrorex.ems.vo.statistics.DevStatistic;
import com.selrorex.ems.vo.statistics.DevicesStatisticsResponse;
import com.selrorex.ems.vo.statistics.Statistic;
import com.selrorex.ems.vo.statistics.Value;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the click listener for the toolbar icon and the stats-type dialog, and as the refresh
 * listener for the swipe layout.
 */
public class DevicesHistoryRecordActivity extends FragmentActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set to the activity itself in onCreate before getService runs, because getService needs it
     * to build the progress bar.
     */
    private Context context;
    private LayoutInflater inflater;
    private LinearLayout.LayoutParams lp;

    private TextView tv_toolbar_title;
    private ImageView iv_toolbar_icon;
    /**
     * Its spinner is turned off when a refresh starts and again when a load ends.
     */
    private SwipeRefreshLayout sl_history_record;

    /**
     * Read from the intent extra "subDevicesList" and handed to every StatisticsDeviceApi thread.
     */
    private List<DeviceInformationResponse> subDevicesList;
    /**
     * Read from the intent extra "deviceInformationResponse". Its attribute list and device id
     * drive every statistics request, so it must be set before onResume starts a load.
     */
    private DeviceInformationResponse deviceInformationResponse;

    /**
     * Built once in initDialog, and its four options report their clicks to this activity's
     * onClick.
     */
    private Dialog dialog;

    /**
     * The head list shows the summary values and the body list shows the charts; both are resized
     * to fit their rows after each load.
     */
    private ListView lv_history_record_head,lv_body_history_record;

    /**
     * One list instance shared by both adapters, so clearing or refilling it and then notifying
     * both adapters updates the two lists together. Each entry is a row map with the keys "value",
     * "count", "lineData" and "stats_time_list".
     */
    private List<Map<String, Object>> main_data_list;
    /**
     * Emptied in initData together with main_data_list.
     */
    private List<DeviceInfo> main_deviceInfo_list;
    private HistoryRecordHeadAdapter headAdapter;
    private HistoryRecordBodyAdapter bodyAdapter;

    /**
     * Static, so every instance of this activity shares it; each onCreate replaces it with one
     * bound to the new context.
     */
    private static ProgressBarMinor PROGRESS_BAR_MINOR;


    /**
     * The order of steps matters. The crash handler is pointed at this activity first. The context
     * must be set before getService builds the progress bar. initObject must create the adapters
     * before they are attached to the lists at the end. Data is loaded in onResume, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setGlobalHandler();
        setContentView(R.layout.activity_devices_history_record);
        context = this;
        getService();
        findViews();
        initObject();
        initDialog();
        setOnClick();

        tv_toolbar_title.setText(getString(R.string.history_record_stats_toolbar_title));
        iv_toolbar_icon.setImageResource(R.drawable.animation_toolbar_return_icon);
        UtilViews.setColorSchemeResources(sl_history_record);
        sl_history_record.setOnRefreshListener(this);
        lv_history_record_head.setAdapter(headAdapter);
        lv_body_history_record.setAdapter(bodyAdapter);
    }

    /**
     * Runs a load on every resume, so returning to the screen always fetches again; the stats type
     * is always "DAILY" here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ProgressBarMinor.show();
        initData("DAILY");
    }

    /**
     * Points the shared CrashHandler at this activity so that it uses the current context.
     */
    private void setGlobalHandler() {
        CrashHandler.getInstance().switchContext(this);
    }

    /**
     * Reads both intent extras. An absent extra leaves its field null, and the worker thread needs
     * deviceInformationResponse to be set.
     */
    private void getService() {

        PROGRESS_BAR_MINOR = new ProgressBarMinor(context);
        getLayoutInflater();
        inflater = LayoutInflater.from(context);
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        deviceInformationResponse = getIntent().getParcelableExtra("deviceInformationResponse");
        subDevicesList = getIntent().getParcelableArrayListExtra("subDevicesList");
    }

    private void findViews() {

        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        iv_toolbar_icon = findViewById(R.id.iv_toolbar_icon);
        sl_history_record = findViewById(R.id.sl_history_record);
        lv_history_record_head = findViewById(R.id.lv_history_record_head);
        lv_body_history_record = findViewById(R.id.lv_body_history_record);
    }

    /**
     * Both adapters receive the same main_data_list reference, not copies.
     */
    private void initObject() {
        main_data_list = Lists.newArrayList();
        headAdapter= new HistoryRecordHeadAdapter(context, main_data_list);
        bodyAdapter= new HistoryRecordBodyAdapter(context, main_data_list);
        main_deviceInfo_list = Lists.newArrayList();
    }

    /**
     * Builds the stats-type dialog once; each of its four options routes its click to onClick.
     */
    private void initDialog() {

        dialog = new Dialog(context);
        // The window feature is requested before setContentView because Android rejects
        // requestFeature once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_devices_history_record_stats_type);
        TextView tv_history_record_stats_type_daily = dialog.findViewById(R.id.tv_history_record_stats_type_daily);
        TextView tv_history_record_stats_type_weekly = dialog.findViewById(R.id.tv_history_record_stats_type_weekly);
        TextView tv_history_record_stats_type_monthly = dialog.findViewById(R.id.tv_history_record_stats_type_monthly);
        TextView tv_history_record_stats_type_cancel = dialog.findViewById(R.id.tv_history_record_stats_type_cancel);

        tv_history_record_stats_type_daily.setOnClickListener(this);
        tv_history_record_stats_type_weekly.setOnClickListener(this);
        tv_history_record_stats_type_monthly.setOnClickListener(this);
        tv_history_record_stats_type_cancel.setOnClickListener(this);
    }

    private void setOnClick() {
        iv_toolbar_icon.setOnClickListener(this);
    }

    /**
     * Clears the shown rows and notifies both adapters right away, so stale rows disappear while
     * the new fetch runs. The thread fills its own rows and replaces the list on the UI thread.
     * Each call starts a new thread, so two quick calls run two loads, and the last one to finish
     * decides what is shown.
     */
    private void initData(String statsType) {
        ProgressBarMinor.show();

        main_data_list.clear();
        main_deviceInfo_list.clear();
        headAdapter.notifyDataSetChanged();
        bodyAdapter.notifyDataSetChanged();

        // statsType picks which series the body charts draw; the head rows always show all three
        // summaries.
        new StatisticsDeviceApi(subDevicesList,statsType).start();
    }

    /**
     * The toolbar icon closes this screen, and the dialog's cancel option dismisses the dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_toolbar_icon:
                finish();
                break;
            case R.id.tv_history_record_stats_type_cancel:
                dialog.dismiss();
                break;
        }
    }

    /**
     * The swipe spinner is stopped at once because initData shows its own progress bar;
     * upHeadAndChartUI also clears the refreshing state when the load ends.
     */
    @Override
    public void onRefresh() {

        sl_history_record.setRefreshing(false);
        initData("DAILY");
    }

    /**
     * Runs the blocking statistics calls off the UI thread, up to three per attribute, one after
     * another. Toasts and list updates are posted back with runOnUiThread: the rows are gathered
     * in rows and handed to the adapters' list only there.
     */
    class StatisticsDeviceApi extends Thread {

        private String statsType;
        private List<DeviceInformationResponse> subDevicesList;
        private final List<Map<String, Object>> rows = Lists.newArrayList();

        StatisticsDeviceApi(List<DeviceInformationResponse> subDevicesList,String statsType) {
            this.subDevicesList = subDevicesList;
            this.statsType = statsType;
        }

        /**
         * The loop visits each attribute of deviceInformationResponse. For an id not listed in
         * checkAttrId it makes up to three blocking requests in a chain: weekly only after a daily
         * response with status "ok", and monthly only after an "ok" weekly one. A row is added
         * only when all three succeed. A null response toasts "null", an error code found in
         * ApiErrorCode.errorCodeSet toasts the server message, and any other non-"ok" status
         * toasts "fail"; each of these ends that attribute's chain without a row. upHeadAndChartUI
         * is posted even when no row was built, so the progress indicators always close.
         */
        @Override
        public void run() {

            // Taken once, so every request of this load, across all attributes, shares the same
            // end time; each stats type gets its own start time from Util.
            Long endTime = Calendar.getInstance().getTimeInMillis();
            List<Attribute> attributes = deviceInformationResponse.getAttributes_list();
            List<Value> value_dailyStats_list = null;
            List<Value> value_weeklyStats_list = null;
            List<Value> value_monthlyStats_list = null;
            List<DeviceInfo> subDeviceInfoList = null;

            for (Attribute attribute : attributes) {

                // Stays empty for skipped ids and is set only for requested ones.
                String attr_id = "";

                value_dailyStats_list = Lists.newArrayList();
                value_weeklyStats_list = Lists.newArrayList();
                value_monthlyStats_list = Lists.newArrayList();
                // These lists are recreated for each attribute, so each row's series and summaries
                // come from that attribute alone; subDeviceInfoList only ever holds this
                // attribute's single DeviceInfo.
                subDeviceInfoList = Lists.newArrayList();

                Map value = Maps.newHashMap();
                Map history_record_map = Maps.newHashMap();

                // The same device id is used for every attribute; each request is keyed by device
                // and attribute.
                String dev_id = deviceInformationResponse.getDevice_info().getDev_id();

                DeviceInfo deviceInfo = DeviceInfo.newInstance();

                if (!checkAttrId(attribute.getAttr_id())) {
                    Log.i("attr call api ", attribute.getAttr_id() + "");
                    // The long id becomes a decimal string here, and the adapters parse it back
                    // with Integer.parseInt; for example, id 403100 becomes "403100".
                    attr_id = attribute.getAttr_id() + "";

                    DevicesStatisticsResponse dailyResp = ApiManager.getInstance().statisticsDeviceResponse(dev_id, attr_id, Constants.STATISTIC_TYPE_DAILY, Util.getTimeOfDay(), endTime);

                    if(dailyResp == null ){
                        runOnUiThread(getErrorMsg("null"));
                    }else if (ApiErrorCode.errorCodeSet.contains(dailyResp.getErr().getCode())) {
                        runOnUiThread(getErrorMsg(dailyResp.getErr().getMsg()));
                    }else{
                        if ("ok".equals(dailyResp.getStatus())) {

                            // Only the first DevStatistic of the response is read.
                            DevStatistic dailyStats = dailyResp.getDev_statistic_list().get(0);

                            // When the server reports a daily series, every value's stats time is
                            // moved back one hour in place before the list is stored in
                            // deviceInfo; a point stamped 10:00 becomes 09:00. Weekly and monthly
                            // values are not shifted.
                            if(Constants.STATISTIC_TYPE_DAILY.equals(dailyResp.getStats_type())){
                                for (Statistic statistic : dailyStats.getStatistic_list()) {
                                    List<Value> valueList = statistic.getValue_list();

                                    for(Value value_item : valueList){
                                        Calendar calendar = Calendar.getInstance();

                                        calendar.setTimeInMillis(value_item.getStats_time());
                                        calendar.add(Calendar.HOUR, -1);
                                        value_item.setStats_time(calendar.getTimeInMillis());
                                    }
                                }
                            }

                            // The daily list is stored before the weekly request, but it reaches a
                            // row only if the weekly and monthly requests also succeed.
                            deviceInfo.setDaily_statistic_list(dailyStats.getStatistic_list());

                            //weekly
                            DevicesStatisticsResponse weeklyResp = ApiManager.getInstance().statisticsDeviceResponse(dev_id, attr_id, Constants.STATISTIC_TYPE_WEEKLY, Util.getDayOfWeek(), endTime);

                            if(weeklyResp == null ){
                                runOnUiThread(getErrorMsg("null"));
                            }else if (ApiErrorCode.errorCodeSet.contains(weeklyResp.getErr().getCode())) {
                                runOnUiThread(getErrorMsg(weeklyResp.getErr().getMsg()));
                            }else{

                                if ("ok".equals(weeklyResp.getStatus())) {

                                    DevStatistic weeklyStats = weeklyResp.getDev_statistic_list().get(0);
                                    deviceInfo.setWeekly_statistic_list(weeklyStats.getStatistic_list());

                                    //monthly
                                    DevicesStatisticsResponse monthlyResp = ApiManager.getInstance().statisticsDeviceResponse(dev_id, attr_id, Constants.STATISTIC_TYPE_MONTHLY, Util.getDayOfMonth(), endTime);

                                    if(monthlyResp == null ){
                                        runOnUiThread(getErrorMsg("null"));
                                    }else if (ApiErrorCode.errorCodeSet.contains(monthlyResp.getErr().getCode())) {
                                        runOnUiThread(getErrorMsg(monthlyResp.getErr().getMsg()));
                                    }else{
                                        if ("ok".equals(monthlyResp.getStatus())) {
                                            DevStatistic monthlyStats = monthlyResp.getDev_statistic_list().get(0);
                                            deviceInfo.setMonthly_statistic_list(monthlyStats.getStatistic_list());

                                            subDeviceInfoList.add(deviceInfo);
                                            // BuildingManager flattens the one-entry
                                            // subDeviceInfoList three times, picking the series by
                                            // the type string; setHeadValueList then derives each
                                            // summary string that the adapters show.
                                            value_dailyStats_list.addAll(BuildingManager.getInstance().buildingSubDeviceInfoToStatistic(subDeviceInfoList, "DAILY", false));
                                            value_weeklyStats_list.addAll(BuildingManager.getInstance().buildingSubDeviceInfoToStatistic(subDeviceInfoList, "WEEKLY", false));
                                            value_monthlyStats_list.addAll(BuildingManager.getInstance().buildingSubDeviceInfoToStatistic(subDeviceInfoList, "MONTHLY", false));
                                            // The row records the statsType this load was started
                                            // with, and the body adapter reads it to choose which
                                            // value to print.
                                            value.put("statsType",statsType);
                                            value.put("attr_id",attr_id);
                                            value.put("value_d",BuildingManager.getInstance().setHeadValueList(value_dailyStats_list,attr_id));
                                            value.put("value_w",BuildingManager.getInstance().setHeadValueList(value_weeklyStats_list,attr_id));
                                            value.put("value_m",BuildingManager.getInstance().setHeadValueList(value_monthlyStats_list,attr_id));
                                            List<Long> stats_time_list = Lists.newArrayList();
                                            int count = 0;
                                            LineData data;

                                            // Chooses the chart's series, its point count and its
                                            // time stamps from statsType. "DAILY" and any unknown
                                            // type both use the daily series. For example,
                                            // "WEEKLY" with 7 weekly values gives a count of 7 and
                                            // a chart of those 7 points.
                                            switch (statsType){
                                                case "DAILY":
                                                    count = value_dailyStats_list.size();
                                                    data = BuildingManager.getInstance().generateDataLine(context,value_dailyStats_list, attr_id);
                                                    stats_time_list= BuildingManager.getInstance().buildValueStatsTime(value_dailyStats_list);
                                                    break;

                                                case "WEEKLY":
                                                    count = value_weeklyStats_list.size();
                                                    data = BuildingManager.getInstance().generateDataLine(context,value_weeklyStats_list, attr_id);
                                                    stats_time_list= BuildingManager.getInstance().buildValueStatsTime(value_weeklyStats_list);
                                                    break;

                                                case "MONTHLY":
                                                    count = value_monthlyStats_list.size();
                                                    data = BuildingManager.getInstance().generateDataLine(context,value_monthlyStats_list, attr_id);
                                                    stats_time_list= BuildingManager.getInstance().buildValueStatsTime(value_monthlyStats_list);
                                                    break;
                                                default:
                                                    count = value_dailyStats_list.size();
                                                    data = BuildingManager.getInstance().generateDataLine(context,value_dailyStats_list, attr_id);
                                                    stats_time_list= BuildingManager.getInstance().buildValueStatsTime(value_dailyStats_list);
                                                    break;
                                            }

                                            // The adapters read these keys back: "value" holds the
                                            // nested map with statsType, attr_id and the three
                                            // summaries, "count" is a boxed Integer, and
                                            // "lineData" is the chart data.
                                            history_record_map.put("value",value);
                                            history_record_map.put("count",count);
                                            history_record_map.put("lineData",data);
                                            history_record_map.put("stats_time_list",stats_time_list);
                                            // Added to this thread's own rows, not to
                                            // main_data_list, so the worker thread never touches
                                            // the adapters' list.
                                            rows.add(history_record_map);
                                        } else {
                                            runOnUiThread(getErrorMsg("fail"));
                                        }
                                    }
                                } else {
                                    runOnUiThread(getErrorMsg("fail"));
                                }
                            }
                        } else {
                            runOnUiThread(getErrorMsg("fail"));
                        }
                    }
                }
            }

            // Posted once after the whole loop, so the rows appear all at once rather than one
            // attribute at a time.
            runOnUiThread(upHeadAndChartUI);
        }

        /**
         * Runs on the UI thread after the fetch loop. It puts this load's rows in place of the
         * shown ones (a load started while another ran does not add its rows twice), redraws both
         * lists, resizes them to fit their rows, and hides both progress indicators.
         */
        public Runnable upHeadAndChartUI = new Runnable() {

            public void run() {

                main_data_list.clear();
                main_data_list.addAll(rows);
                headAdapter.notifyDataSetChanged();
                bodyAdapter.notifyDataSetChanged();
                UtilViews.setListViewHeightBasedOnChildren(lv_history_record_head);
                UtilViews.setListViewHeightBasedOnChildren(lv_body_history_record);
                sl_history_record.setRefreshing(false);
                PROGRESS_BAR_MINOR.hide();
            }
        };
    }

    /**
     * Builds the excluded-id set on each call and returns true for an id in it, which makes run
     * skip that attribute without any request. The long id is cast to int before the lookup; every
     * listed id fits in an int.
     */
    private boolean checkAttrId(long attrId) {
        // Attribute ids whose history is not requested
        Set<Integer> AttrIds = Sets.newHashSet(
                100900, 100700,
                100800, 100300,
                600100, 550100,
                550200, 101000,
                110300, 110400
        );

        return AttrIds.contains((int) attrId);
    }

    /**
     * Wraps a toast in a Runnable for runOnUiThread, because the worker thread cannot show a Toast
     * itself. Strings.nullToEmpty turns a null message into empty text.
     */
    private Runnable getErrorMsg(final String msg) {
        return new Runnable() {
            public void run() {
                Toast.makeText(context, Strings.nullToEmpty(msg), Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Fills one head row for each entry of the shared list with the daily, weekly and monthly
     * titles and values of that attribute. getView inflates a fresh view on every call and ignores
     * convertView.
     */
    class HistoryRecordHeadAdapter extends BaseAdapter{

        private Context context;
        private List<Map<String, Object>> main_data_list;

        HistoryRecordHeadAdapter(Context context,List<Map<String, Object>> main_data_list) {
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
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            Map map = (Map) getItem(i);
            Map value = (Map) map.get("value");
            // attr_id is stored as a string and must parse as an int; the parsed id selects the
            // unit text and the symbol from UtilText.
            String attr_id = (String) value.get("attr_id");
            int att_id_int = Integer.parseInt(attr_id);
            View view = LayoutInflater.from(context).inflate(R.layout.row_devices_history_record_head, null);

            TextView tv_head_row_history_record_daily_title = view.findViewById(R.id.tv_head_row_history_record_daily_title);
            tv_head_row_history_record_daily_title.setSelected(true);
            TextView tv_head_row_history_record_weekly_title = view.findViewById(R.id.tv_head_row_history_record_weekly_title);
            tv_head_row_history_record_weekly_title.setSelected(true);
            TextView tv_head_row_history_record_monthly_title = view.findViewById(R.id.tv_head_row_history_record_monthly_title);
            tv_head_row_history_record_monthly_title.setSelected(true);

            TextView tv_head_row_history_record_daily_value = view.findViewById(R.id.tv_head_row_history_record_daily_value);
            TextView tv_head_row_history_record_weekly_value = view.findViewById(R.id.tv_head_row_history_record_weekly_value);
            TextView tv_head_row_history_record_monthly_value = view.findViewById(R.id.tv_head_row_history_record_monthly_value);

            String unit = UtilText.getAttributeUnit(context, "", att_id_int);
            String symbol = UtilText.getAttributeUnitSymbol(context, att_id_int);

            // Each title is the stats-type label followed by the attribute's unit text.
            tv_head_row_history_record_daily_title.setText(getString(R.string.history_record_stats_type_daily) + unit);
            tv_head_row_history_record_weekly_title.setText(getString(R.string.history_record_stats_type_weekly) + unit);
            tv_head_row_history_record_monthly_title.setText(getString(R.string.history_record_stats_type_monthly) + unit);

            // For attribute 403100 the symbol comes before the value; for all others it comes
            // after. With a symbol S and a daily value "12.5", the row shows "S 12.5" in the first
            // case and "12.5 S" otherwise.
            if (403100 == att_id_int) {

                tv_head_row_history_record_daily_value.setText(symbol + " " + ((String) value.get("value_d")));
                tv_head_row_history_record_weekly_value.setText(symbol + " " + ((String) value.get("value_w")));
                tv_head_row_history_record_monthly_value.setText(symbol + " " + ((String) value.get("value_m")));
            } else {
                tv_head_row_history_record_daily_value.setText(((String) value.get("value_d")) + " " + symbol);
                tv_head_row_history_record_weekly_value.setText(((String) value.get("value_w")) + " " + symbol);
                tv_head_row_history_record_monthly_value.setText(((String) value.get("value_m")) + " " + symbol);
            }

            return view;
        }
    }
    /**
     * Fills one body row for each entry of the same shared list: the unit as the title, one value
     * chosen by the row's statsType, and the row's prebuilt LineData on the chart. Like the head
     * adapter, it inflates a new view on every call.
     */
    class HistoryRecordBodyAdapter extends BaseAdapter {

        private Context context;
        private List<Map<String, Object>> main_data_list;

        HistoryRecordBodyAdapter(Context context,List<Map<String, Object>> main_data_list) {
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
        public View getView(int i, View view, ViewGroup viewGroup) {

            final Map map = (Map)getItem(i);

            view = LayoutInflater.from(context).inflate(R.layout.row_devices_history_record_body, null);

            LineChart lineChart = view.findViewById(R.id.line_chart_history_record);
            TextView tv_row_body_history_record_title = view.findViewById(R.id.tv_row_body_history_record_title);
            TextView tv_row_body_history_record_value = view.findViewById(R.id.tv_row_body_history_record_value);

            Map value = (Map) map.get("value");
            LineData data = (LineData) map.get("lineData");
            String statsType = (String) value.get("statsType");
            String attr_id = (String) value.get("attr_id");
            // "count" was stored as an Integer, so this cast unboxes it; every row built in run
            // has this key.
            int count = (int) map.get("count");
            int att_id_int = Integer.parseInt(attr_id);

            tv_row_body_history_record_title.setText(UtilText.getAttributeUnit(context, "", att_id_int));

            String symbol = UtilText.getAttributeUnitSymbol(context, att_id_int);

            // statsType selects the summary to print: "DAILY" reads value_d, "WEEKLY" reads
            // value_w and "MONTHLY" reads value_m, while any other type leaves the value text
            // empty. The symbol is placed before or after the value for attribute 403100 the same
            // way as in the head rows.
            switch (statsType) {
                case "DAILY":

                    if (403100 == att_id_int) {
                        tv_row_body_history_record_value.setText(symbol + " " + ((String) value.get("value_d")));
                    } else {
                        tv_row_body_history_record_value.setText(((String) value.get("value_d")) + " " + symbol);
                    }

                    break;
                case "WEEKLY":

                    if (403100 == att_id_int) {
                        tv_row_body_history_record_value.setText(symbol + " " + ((String) value.get("value_w")));
                    } else {
                        tv_row_body_history_record_value.setText(((String) value.get("value_w")) + " " + symbol);
                    }

                    break;
                case "MONTHLY":

                    if (403100 == att_id_int) {
                        tv_row_body_history_record_value.setText(symbol + " " + ((String) value.get("value_m")));
                    } else {
                        tv_row_body_history_record_value.setText(((String) value.get("value_m")) + " " + symbol);
                    }

                    break;
                default:
                    tv_row_body_history_record_value.setText("");
                    break;
            }
            final List<Long> stats_time_list = (List<Long>) map.get("stats_time_list");

            // The chart takes the LineData that the worker thread built for this row.
            lineChart.setData(data);
            return view;
        }
    }

    /**
     * Consumes the back key by returning true, so the activity is not finished, and shows a
     * confirmation dialog instead. Its negative button carries the "yes" label and starts the home
     * screen with a HOME-category intent, leaving this activity in place behind it. The positive
     * "no" button has no listener and only closes the dialog. Other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(getString(R.string.dialog_close_app_info));
            alertDialog.setNegativeButton(getString(R.string.dialog_close_app_button_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });
            alertDialog.setPositiveButton(getString(R.string.dialog_close_app_info_button_no), null);
            alertDialog.show();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
