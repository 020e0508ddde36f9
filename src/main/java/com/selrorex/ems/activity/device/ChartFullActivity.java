/*
 * Shows one device's statistics as a full-screen line chart. The user picks which attribute to
 * plot and whether to view a 24-hour, one-week or one-month range. onCreate reads the device and
 * its attributes from DataManager, turns the comma-separated attribute IDs from the intent into
 * the picker list, and selects the first entry. Selecting an attribute or tapping a range button
 * fetches statistics through ISASManager and stores them in mStatisticDatas; when the fetch
 * completes, updateLineChart draws the chart and the summary value for that range. The selected
 * attribute, the fetched data and the summary text are shared fields, so a fetch can only run
 * after an attribute has been selected.
 */
package com.selrorex.ems.activity.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.selrorex.ems.BaseActivity;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.device.detail.LineChartValue;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.data.DefineDeviceModel;
import com.selrorex.ems.domain.StatisticsParameter;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.ISASManager;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.dto.DeviceStatisticDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.http.response.DeviceStatisticsResponse;
import com.selrorex.ems.util.DeviceManager;
import com.selrorex.ems.util.LineChartUtils;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.util.UtilText;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//장치 Attribute 전체 화면 차트
public class ChartFullActivity extends BaseActivity implements View.OnClickListener, ChartFullListAdapter.Callback {
    //Intent Bundle Key
    public static final String BUNDLE_KEY_ATTRIBUTEIDS = "key_attributeids";

    //UI
    private ImageButton mBackButton = null;
    /**
     * Tapping this layout opens or closes the attribute picker list.
     */
    private LinearLayout mAttrRootLayout = null;
    /**
     * Set to the selected attribute's unit in onItemClick.
     */
    private TextView mAttrUnitTextView = null;//단위text
    /**
     * Shows the period's summary value with its unit, written by updateLineChart.
     */
    private TextView mAttrValueTextView = null;
    private LineChart mLineChart = null;
    private RecyclerView mAttrRecyclerView = null;
    /**
     * Each range button is an included layout whose inner text view is filled by
     * setBottomButtonText; updateBottomButtonState marks at most one as activated.
     */
    private View mBottomButton1 = null;
    private View mBottomButton2 = null;
    private View mBottomButton3 = null;

    //Data
    private DeviceDTO.Info mDeviceInfo = null;
    private DefineDeviceModel mDeviceModel = null;
    private List<DeviceDTO.Attribute> mAttributeList = null;//전체 Attribute List
    /**
     * Built in initDisplayAttrList in the order of the intent's IDs, and handed to the picker
     * adapter.
     */
    private List<DeviceDTO.Attribute> mDisplayAttrList = null;//화면에 보여져야 하는 Attributes

    //Adapter
    private ChartFullListAdapter mAdapter = null;

    //Select - 현재 선택된 장치 상태
    private DeviceDTO.Attribute mSelectedAttr = null;
    /**
     * Results of the latest successful fetch keyed by attribute ID as a string; null until the
     * first response, then replaced by a new map on each one.
     */
    private HashMap<String, DeviceStatisticDTO> mStatisticDatas = null;

    //param
    private List<String> mAttributeIds = null;//Intent로 전달된 Attribute ID 목록
    /**
     * Rebuilt by updateLineChart before it is put into mAttrValueTextView.
     */
    private String mStatisticsValue = "-";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before any content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_chart_full);

        //장치 정보를 객체로 세팅함
        DeviceInfoResponse deviceInfoResponse = DataManager.getInstance().getDeviceInformation();
        // Relies on DataManager already holding this device's information; the screen reads it
        // instead of requesting it.
        mDeviceInfo = deviceInfoResponse.getDeviceInfo();
        mAttributeList = deviceInfoResponse.getAttributeList();//장치의 Attributes
        mDeviceModel = DeviceManager.getInstance(mActivity).getDefineDevice(mDeviceInfo.getDeviceExtType());//장치 정의 Model

        //화면에서 보여줄 Attribute 정보 Param을 std array로 세팅
        String deviceAttributeIds = getIntent().getExtras().getString(BUNDLE_KEY_ATTRIBUTEIDS);
        // For example "400500,501200" becomes ["400500", "501200"]; the IDs are later compared as
        // strings, so they must match String.valueOf of the attribute number exactly.
        mAttributeIds = Arrays.asList(deviceAttributeIds.split(","));//Bundle로 전달된 전체 Attribute에 대한 String을 std 배열로 만듦

        // initView must run first, because initDisplayAttrList ends by selecting an attribute,
        // which writes to the text views and clicks a button found here.
        initView();
        initDisplayAttrList();//mDisplayAttrList 세팅
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Simply finishes the activity.
        finish();
    }

    @Override
    protected void initView() {
        mBackButton = findViewById(R.id.chart_full_back);
        mAttrRootLayout = findViewById(R.id.chart_full_attr_root);
        mAttrUnitTextView = findViewById(R.id.chart_full_attr_unit);
        mAttrValueTextView = findViewById(R.id.chart_full_attr_value);
        mLineChart = findViewById(R.id.chart_full_line_chart);
        mAttrRecyclerView = findViewById(R.id.chart_full_attr_list);
        mBottomButton1 = findViewById(R.id.chart_full_button_1);
        mBottomButton2 = findViewById(R.id.chart_full_button_2);
        mBottomButton3 = findViewById(R.id.chart_full_button_3);

        // Chart styling is applied once here; later updates only replace its data or clear it.
        LineChartUtils.initLineChart(mLineChart);

        setBottomButtonText(mBottomButton1, mActivity.getString(R.string.device_history_text_01));
        setBottomButtonText(mBottomButton2, mActivity.getString(R.string.device_history_text_02));
        setBottomButtonText(mBottomButton3, mActivity.getString(R.string.device_history_text_03));

        // All five views share this activity as their listener and are told apart by id in
        // onClick.
        mBackButton.setOnClickListener(this);
        mAttrRootLayout.setOnClickListener(this);
        mBottomButton1.setOnClickListener(this);
        mBottomButton2.setOnClickListener(this);
        mBottomButton3.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.chart_full_back:
                finish();
                break;
            case R.id.chart_full_attr_root:
                onAttrUnitTextClick();//더보기 버튼 클릭
                break;
            case R.id.chart_full_button_1:
                onBottomButton1Click();//24시간 버튼
                break;
            case R.id.chart_full_button_2:
                onBottomButton2Click();//1주일 버튼
                break;
            case R.id.chart_full_button_3:
                onBottomButton3Click();//1개월 버튼
                break;
        }
    }

    @Override
    public void onItemClick(DeviceDTO.Attribute selectAttribute) {
        // The selected attribute decides both which attribute each fetch requests and which series
        // updateLineChart plots.
        mSelectedAttr = selectAttribute;//화면에 보여져야 하는 Attribute 중 그래프에 표현하기 위해 선택된 Attr
        mAttrUnitTextView.setText(selectAttribute.getUnit());
        // Choosing an item closes the picker.
        mAttrRecyclerView.setVisibility(View.GONE);

        // A simulated tap on the 24-hour button goes through onClick, so every new selection
        // resets the range to 24 hours and starts a daily fetch.
        mBottomButton1.performClick();
    }

    private void setBottomButtonText(View buttonView, String text) {
        // The id is looked up inside the given button view, since each button holds its own text
        // view with this same id.
        TextView textView = buttonView.findViewById(R.id.device_history_button_textview);
        textView.setText(text);
    }

    private void initDisplayAttrList() {
        mDisplayAttrList = new ArrayList<>();//device Param에 의해서 전체 Attribute 중 화면에 표시할 Attributes
        // The outer loop over the intent IDs keeps their order; an ID given twice adds the same
        // attribute twice, and an ID with no matching attribute is skipped.
        for(String key : mAttributeIds) {
            for(DeviceDTO.Attribute attr : mAttributeList) {
                long attribute = attr.getAttribute();
                attr.getValue().getValue();

                // Attribute numbers are compared in decimal string form; the break keeps only the
                // first attribute with that number.
                if(key.equals(String.valueOf(attribute))) {
                    String unit = UtilText.getAttributeUnit(mActivity, mDeviceInfo.getDeviceExtType(), attribute);//단위 기호
                    if(TextUtils.isEmpty(unit))
                        unit = UtilText.getAttributeUnit(mActivity, mDeviceInfo.getDeviceExtType(), attribute);

                    // The unit is stored on the attribute itself so the adapter and onItemClick
                    // can show it.
                    attr.setUnit(unit);
                    mDisplayAttrList.add(attr);
                    break;
                }
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mAdapter = new ChartFullListAdapter(mActivity, mDisplayAttrList);
        mAdapter.setCallback(this);
        mAttrRecyclerView.setLayoutManager(layoutManager);
        mAttrRecyclerView.setAdapter(mAdapter);

        // At least one intent ID must match an attribute; with no match the list is empty and
        // get(0) throws IndexOutOfBoundsException.
        onItemClick(mDisplayAttrList.get(0));//리스트의 첫번째 아이템을 차트로 표현
    }

    private void getDailyStatistics() {
        String deviceID = mDeviceInfo.getDeviceId();
        // The range runs from Util.getTimeOfDay() up to the current time in milliseconds; the
        // weekly and monthly fetches differ only in start time, statistic type constant and chart
        // type.
        long startTime = Util.getTimeOfDay();
        long endTime = Calendar.getInstance().getTimeInMillis();
        // The selected group's time zone is sent with the request, so getSelectGroup() must return
        // a group here.
        String timeZone = DataManager.getInstance().getSelectGroup().getTimezone();

        // Only the selected attribute is requested, and results are observed on the main thread
        // because the handlers touch views.
        ISASManager.getInstance(mActivity).getDeviceStatistics(mUserAccount, deviceID, String.valueOf(mSelectedAttr.getAttribute()), Constants.STATISTIC_TYPE_DAILY, startTime, endTime, timeZone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DeviceStatisticsResponse>(mActivity) {
                    @Override
                    protected void onSuccess(DeviceStatisticsResponse deviceStatisticsResponse) {
                        // A fresh map per response, so data from an earlier range or attribute
                        // does not carry over.
                        mStatisticDatas = new HashMap<>();

                        List<DeviceStatisticsResponse.DeviceStatistic> deviceStatistics = deviceStatisticsResponse.getDeviceStatisticList();
                        for(DeviceStatisticsResponse.DeviceStatistic deviceStatistic : deviceStatistics) {
                            List<DeviceStatisticDTO> statistics = deviceStatistic.getStatisticList();
                            // Entries are keyed by attribute ID, so a later statistic for the same
                            // attribute replaces an earlier one.
                            for(DeviceStatisticDTO statistic : statistics)
                                mStatisticDatas.put(String.valueOf(statistic.getAttribute()), statistic);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Drawing happens in onComplete, after onSuccess has stored the data, with
                        // DAY passed on to LineChartUtils.setData.
                        updateLineChart(StatisticsParameter.STATISTICS_TYPE.DAY);
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                    }
                });
    }

    private void getWeeklyStatistics() {
        String deviceID = mDeviceInfo.getDeviceId();
        // Same flow as getDailyStatistics, starting from Util.getDayOfWeek() and drawn as WEEK.
        long startTime = Util.getDayOfWeek();
        long endTime = Calendar.getInstance().getTimeInMillis();
        String timeZone = DataManager.getInstance().getSelectGroup().getTimezone();

        ISASManager.getInstance(mActivity).getDeviceStatistics(mUserAccount, deviceID, String.valueOf(mSelectedAttr.getAttribute()), Constants.STATISTIC_TYPE_WEEKLY, startTime, endTime, timeZone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DeviceStatisticsResponse>(mActivity) {
                    @Override
                    protected void onSuccess(DeviceStatisticsResponse deviceStatisticsResponse) {
                        mStatisticDatas = new HashMap<>();

                        List<DeviceStatisticsResponse.DeviceStatistic> deviceStatistics = deviceStatisticsResponse.getDeviceStatisticList();
                        for(DeviceStatisticsResponse.DeviceStatistic deviceStatistic : deviceStatistics) {
                            List<DeviceStatisticDTO> statistics = deviceStatistic.getStatisticList();
                            for(DeviceStatisticDTO statistic : statistics)
                                mStatisticDatas.put(String.valueOf(statistic.getAttribute()), statistic);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        updateLineChart(StatisticsParameter.STATISTICS_TYPE.WEEK);
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                    }
                });
    }

    private void getMonthlyStatistics() {
        String deviceID = mDeviceInfo.getDeviceId();
        // Same flow again, starting from Util.getDayOfMonth() and drawn as MONTH.
        long startTime = Util.getDayOfMonth();
        long endTime = Calendar.getInstance().getTimeInMillis();
        String timeZone = DataManager.getInstance().getSelectGroup().getTimezone();

        ISASManager.getInstance(mActivity).getDeviceStatistics(mUserAccount, deviceID, String.valueOf(mSelectedAttr.getAttribute()), Constants.STATISTIC_TYPE_MONTHLY, startTime, endTime, timeZone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DeviceStatisticsResponse>(mActivity) {
                    @Override
                    protected void onSuccess(DeviceStatisticsResponse deviceStatisticsResponse) {
                        mStatisticDatas = new HashMap<>();

                        List<DeviceStatisticsResponse.DeviceStatistic> deviceStatistics = deviceStatisticsResponse.getDeviceStatisticList();
                        for(DeviceStatisticsResponse.DeviceStatistic deviceStatistic : deviceStatistics) {
                            List<DeviceStatisticDTO> statistics = deviceStatistic.getStatisticList();
                            for(DeviceStatisticDTO statistic : statistics)
                                mStatisticDatas.put(String.valueOf(statistic.getAttribute()), statistic);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        updateLineChart(StatisticsParameter.STATISTICS_TYPE.MONTH);
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                    }
                });
    }

    //Line chart 데이터 update
    private void updateLineChart(StatisticsParameter.STATISTICS_TYPE type) {
        // Nothing is drawn until a fetch has succeeded at least once.
        if(mStatisticDatas != null) {
            HashMap<String, List<LineChartValue>> statisticsList = new HashMap<>();
            // Running total of the plotted values, later shown either as is or divided into a
            // mean.
            double averageCurrentPower = 0;
            // Set as soon as any value takes the default branch, which switches the summary from a
            // total to a mean.
            boolean bAvg = false;

            // Each fetched attribute gets its own series in statisticsList, but only the selected
            // one is plotted below.
            for(Map.Entry<String,DeviceStatisticDTO> entry : mStatisticDatas.entrySet()) {
                DeviceStatisticDTO deviceStatisticDTO = entry.getValue();
                List<LineChartValue> lineChartValueList = new ArrayList<>();

                List<DeviceStatisticDTO.Value> statisticValues = deviceStatisticDTO.getValueList();
                for(DeviceStatisticDTO.Value statisticValue : statisticValues) {
                    // The listed attribute IDs are plotted and totalled by each point's sum; every
                    // other attribute uses each point's avg.
                    switch (String.valueOf(deviceStatisticDTO.getAttribute())) {
                        //attribute 별로 avg 또는 sum을 사용하여 평균 및 전체의 값을 구함
                        case "400500":
                        case "401700":
                        case "402900":
                        case "405606":
                        case "405607":
                        case "405608":
                        case "405609":
                        case "405615":
                        case "405616":
                        case "405617":
                        case "405618":
                        case "405624":
                        case "405625":
                        case "405626":
                        case "405627":
                        case "405630":
                        case "405631":
                        case "405632":
                        case "405633":
                        case "405637":
                        case "405638":
                        case "405639":
                        case "405640":
                        case "501200":
                        case "560200":
                        case "560201":
                        case "560202":
                        case "560700":
                        case "640701":
                        case "640702":
                            //sum -> 전체의 합 수치
                            averageCurrentPower += statisticValue.getSum();
                            // Each chart point pairs the value with its statistics time.
                            lineChartValueList.add(new LineChartValue(statisticValue.getSum(), statisticValue.getStatsTime()));
                            break;
                        default:
                            bAvg = true;
                            averageCurrentPower += statisticValue.getAvg();
                            lineChartValueList.add(new LineChartValue(statisticValue.getAvg(), statisticValue.getStatsTime()));
                            break;
                    }
                }

                // Worked example: an averaged attribute with avg values 2.0 and 4.0 gives 6.0 / 2
                // = 3.0, which the pattern renders as 3.00; a summed attribute with sums 1.5 and
                // 2.5 shows the total, 4.00.
                if(bAvg)
                    mStatisticsValue = Util.formDecimal("##,###,##0.00", averageCurrentPower / deviceStatisticDTO.getValueList().size());//averageCurrentPower는 전체 합계 이므로 개수에 따라 나누어 평균값을 구함(해당 기간에 대한 평균 값)
                else
                    mStatisticsValue = Util.formDecimal("##,###,##0.00", averageCurrentPower);

                // The unit symbol comes from a string resource whose name ends with the attribute
                // ID.
                String unit = UtilText.getString(mActivity, String.format("devices_attribute_unit_symbol_%s", deviceStatisticDTO.getAttribute()));
                mStatisticsValue = String.format("%s %s", mStatisticsValue, unit);
                // The text is set inside the loop, so when several attributes were fetched, the
                // one visited last in the map's iteration order is what stays on screen.
                mAttrValueTextView.setText(mStatisticsValue);

                statisticsList.put(String.valueOf(deviceStatisticDTO.getAttribute()), lineChartValueList);

            }

            // Plots the selected attribute's series; a missing or empty series clears the chart so
            // the previous range is not left drawn.
            List<LineChartValue> lineChartValueList = statisticsList.get(String.valueOf(mSelectedAttr.getAttribute()));
            if(lineChartValueList != null && lineChartValueList.size() > 0)
                LineChartUtils.setData(mLineChart, lineChartValueList, type);
            else
                mLineChart.clear();
        }
    }

    //리스트 더보기 버튼 클릭
    private void onAttrUnitTextClick() {
        // Toggle: a visible list becomes gone, and a gone or invisible list becomes visible.
        if(mAttrRecyclerView.getVisibility() == View.VISIBLE)
            mAttrRecyclerView.setVisibility(View.GONE);
        else
            mAttrRecyclerView.setVisibility(View.VISIBLE);
    }

    //24시간 버튼
    protected void onBottomButton1Click() {
        // The highlight changes at once, while the chart changes only when the response completes.
        updateBottomButtonState(1);
        getDailyStatistics();
    }

    //1주일 버튼
    protected void onBottomButton2Click() {
        updateBottomButtonState(2);
        getWeeklyStatistics();
    }

    //1달 버튼
    protected void onBottomButton3Click() {
        updateBottomButtonState(3);
        getMonthlyStatistics();
    }

    private void updateBottomButtonState(int index) {
        // All three are cleared first so exactly one is activated for index 1 to 3; any other
        // index leaves none activated.
        mBottomButton1.setActivated(false);
        mBottomButton2.setActivated(false);
        mBottomButton3.setActivated(false);

        if(index == 1)
            mBottomButton1.setActivated(true);
        else if(index == 2)
            mBottomButton2.setActivated(true);
        else if(index == 3)
            mBottomButton3.setActivated(true);
    }
}
