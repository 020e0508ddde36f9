/*
 * Builds one statistics card for a single device attribute. It inflates the card, sends the daily,
 * weekly and monthly statistics requests at once, and fills the header, the three period value
 * texts and a line chart from the replies. Each reply is filed under a period by counting how many
 * replies, successful or failed, came before it. Parsed results go into two maps keyed by period:
 * one feeds the header text through getHeaderAttrValue, the other feeds the chart. switchType
 * later redraws from those maps, so it can show only periods whose reply has arrived.
 */
package com.selrorex.ems.activity.device.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.selrorex.ems.R;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.domain.StatisticsParameter.STATISTICS_TYPE;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.ISASManager;
import com.selrorex.ems.http.dto.DeviceStatisticDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.http.response.DeviceStatisticsResponse;
import com.selrorex.ems.service.BuildingManager;
import com.selrorex.ems.util.LineChartUtils;
import com.selrorex.ems.util.NumberUtils;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.util.WidgetInfoUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class HistoryRecordBodyContainer {
    private final String LOG_TAG = this.getClass().getSimpleName();
    private Activity mActivity = null;

    private View mRootView = null;
    private TextView txtTitle;
    private TextView txtValue;
    private LineChart historyRecord;
    private TextView titleDailyTextView;
    private TextView titleWeeklyTextView;
    private TextView titleMonthlyTextView;
    private TextView valueDailyTextView;
    private TextView valueWeeklyTextView;
    private TextView valueMonthlyTextView;
    private ProgressBar mLoadingView = null;
    private String mUserAccount = null;
    private String mDeviceId = null;
    private String mAttribute = null;
    /**
     * Raw value lists per period, read by getHeaderAttrValue. A period with no entry yet gives the
     * header text "-".
     */
    private HashMap<STATISTICS_TYPE, List<DeviceStatisticDTO.Value>> mStatisticValueMap = new HashMap<>();
    private HashMap<String, String> mHeaderAttrValueMap = new HashMap<>();
    /**
     * Chart points per period, built by getChartValueList and read whenever the chart is redrawn
     * for a period.
     */
    private HashMap<STATISTICS_TYPE, List<LineChartValue>> mChartValueMap = new HashMap<>();
    /**
     * Index of the next expected reply: 0 is day, 1 is week, 2 is month. Success and failure both
     * advance it, and values above 2 match no branch, so further replies change nothing.
     */
    private int mResponseCounter = 0;

    /**
     * The three requests start inside the constructor, so the card begins loading as soon as it is
     * built. The activity is also used to inflate the layout, resolve strings and create the
     * observer.
     */
    public HistoryRecordBodyContainer(Activity activity, ViewGroup parent, String userAccount, String deviceId, String attribute) {
        mActivity = activity;
        mUserAccount = userAccount;
        mDeviceId = deviceId;
        mAttribute = attribute;

        // attachToRoot is false, so parent only supplies layout params, and the caller must add
        // getRootView() to the hierarchy itself.
        mRootView = LayoutInflater.from(activity).inflate(R.layout.item_device_statistics_body, parent, false);
        txtTitle = mRootView.findViewById(R.id.txtTitle);
        txtValue = mRootView.findViewById(R.id.txtValue);
        historyRecord = mRootView.findViewById(R.id.historyRecord);
        titleDailyTextView = mRootView.findViewById(R.id.device_statistic_daily_title);
        titleWeeklyTextView = mRootView.findViewById(R.id.device_statistic_weekly_title);
        titleMonthlyTextView = mRootView.findViewById(R.id.device_statistic_monthly_title);
        valueDailyTextView = mRootView.findViewById(R.id.device_statistic_daily_value);
        valueWeeklyTextView = mRootView.findViewById(R.id.device_statistic_weekly_value);
        valueMonthlyTextView = mRootView.findViewById(R.id.device_statistic_monthly_value);
        mLoadingView = mRootView.findViewById(R.id.loading_view);

        // Tag the root view with its attribute id
        mRootView.setTag(mAttribute);

        // The chart is set up before any reply can pass data to it through LineChartUtils.setData.
        LineChartUtils.initLineChart(historyRecord);

        // Responses are handled in order: daily, weekly, monthly
        Observable.just(
                getStatisticDaily(mDeviceId, mAttribute)
                , getStatisticWeekly(mDeviceId, mAttribute)
                , getStatisticMonthly(mDeviceId, mAttribute)
        )
                .flatMap(observable -> observable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DeviceStatisticsResponse>(mActivity,false) {

                    // Resetting here ties the counter to this subscription before the first reply
                    // is counted.
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mResponseCounter = 0;
                    }

                    @Override
                    protected void onSuccess(DeviceStatisticsResponse data) {
                        // Only the daily reply fills the main header and chart, so the card first
                        // shows the day view.
                        if(mResponseCounter == 0){
                            for(DeviceStatisticsResponse.DeviceStatistic deviceStatistic : data.getDeviceStatisticList()) {
                                for(DeviceStatisticDTO statisticDTO : deviceStatistic.getStatisticList()) {
                                    // put overwrites the entry, so when a reply holds several
                                    // statistics, the last one iterated is the one kept.
                                    mStatisticValueMap.put(STATISTICS_TYPE.DAY, statisticDTO.getValueList());
                                    mChartValueMap.put(STATISTICS_TYPE.DAY, getChartValueList(statisticDTO));
                                }
                            }

                            txtValue.setText(getHeaderAttrValue(STATISTICS_TYPE.DAY));
                            valueDailyTextView.setText(getHeaderAttrValue(STATISTICS_TYPE.DAY));
                            LineChartUtils.setData(historyRecord, mChartValueMap.get(STATISTICS_TYPE.DAY), STATISTICS_TYPE.DAY);

                        }else if(mResponseCounter == 1){
                            // The weekly reply fills only its own value text. The header and chart
                            // stay on the day until switchType is called.
                            for(DeviceStatisticsResponse.DeviceStatistic deviceStatistic : data.getDeviceStatisticList()) {
                                for(DeviceStatisticDTO statisticDTO : deviceStatistic.getStatisticList()) {
                                    mStatisticValueMap.put(STATISTICS_TYPE.WEEK, statisticDTO.getValueList());
                                    mChartValueMap.put(STATISTICS_TYPE.WEEK, getChartValueList(statisticDTO));
                                }
                            }

                            valueWeeklyTextView.setText(getHeaderAttrValue(STATISTICS_TYPE.WEEK));

                        }else if(mResponseCounter == 2){
                            for(DeviceStatisticsResponse.DeviceStatistic deviceStatistic : data.getDeviceStatisticList()) {
                                for(DeviceStatisticDTO statisticDTO : deviceStatistic.getStatisticList()) {
                                    mStatisticValueMap.put(STATISTICS_TYPE.MONTH, statisticDTO.getValueList());
                                    mChartValueMap.put(STATISTICS_TYPE.MONTH, getChartValueList(statisticDTO));
                                }
                            }

                            // Like the weekly branch, the monthly reply leaves the header and
                            // chart untouched.
                            valueMonthlyTextView.setText(getHeaderAttrValue(STATISTICS_TYPE.MONTH));
                        }

                        // The counter is raised after the reply is handled. For example, after the
                        // day and week replies it is 2, so the next reply fills the month.
                        mResponseCounter ++;
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        // A refused period still takes its place, so the next response is filed
                        // under the period that follows it.
                        mResponseCounter ++;
                    }

                    // An error ends the stream, so the spinner is hidden here as well as on
                    // completion, and no further replies are counted.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mLoadingView.setVisibility(View.GONE);
                    }

                    // Reached once the merged stream ends without an error.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        mLoadingView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * The window runs from Util.getTimeOfDay() to the current time in milliseconds, using the
     * selected group's timezone.
     */
    private Observable<DeviceStatisticsResponse> getStatisticDaily(String deviceId, String attribute) {
        long startTime = Util.getTimeOfDay();
        long endTime = Calendar.getInstance().getTimeInMillis();
        // getSelectGroup() is dereferenced directly, so a group must be selected before this card
        // is built.
        String timezone = DataManager.getInstance().getSelectGroup().getTimezone();

        return ISASManager.getInstance(mActivity)
                .getDeviceStatistics(mUserAccount, deviceId, attribute, Constants.STATISTIC_TYPE_DAILY, startTime, endTime, timezone);
    }

    /**
     * Same as the daily request, but the window starts at Util.getDayOfWeek() and the weekly
     * statistic type is sent.
     */
    private Observable<DeviceStatisticsResponse> getStatisticWeekly(String deviceId, String attribute) {
        long startTime = Util.getDayOfWeek();
        long endTime = Calendar.getInstance().getTimeInMillis();
        String timezone = DataManager.getInstance().getSelectGroup().getTimezone();

        return ISASManager.getInstance(mActivity)
                .getDeviceStatistics(mUserAccount, deviceId, attribute, Constants.STATISTIC_TYPE_WEEKLY, startTime, endTime, timezone);
    }

    /**
     * Same again, starting at Util.getDayOfMonth() with the monthly statistic type.
     */
    private Observable<DeviceStatisticsResponse> getStatisticMonthly(String deviceId, String attribute) {
        long startTime = Util.getDayOfMonth();
        long endTime = Calendar.getInstance().getTimeInMillis();
        String timezone = DataManager.getInstance().getSelectGroup().getTimezone();

        return ISASManager.getInstance(mActivity)
                .getDeviceStatistics(mUserAccount, deviceId, attribute, Constants.STATISTIC_TYPE_MONTHLY, startTime, endTime, timezone);
    }

    /**
     * Turns each value into a chart point stamped with its statsTime, keeping the order the reply
     * gives. An empty value list gives an empty point list.
     */
    private List<LineChartValue> getChartValueList(DeviceStatisticDTO statisticDTO){
        List<LineChartValue> lineChartValueList = new ArrayList<>();

        for(DeviceStatisticDTO.Value value : statisticDTO.getValueList()) {
            // mAttribute never changes, so every point in one list uses the same field, sum or
            // average.
            switch (mAttribute) {

                // default is written first, but Java still matches the listed cases below before
                // falling back here.
                default:
                    lineChartValueList.add(new LineChartValue(value.getAvg(), value.getStatsTime()));
                    break;

                // These attributes are charted by sum, all others by average
                case "400500":
                case "501200":
                case "560200":
                case "560201":
                case "560202":
                case "402900":
                case "560700":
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
                case "640701":
                case "640702":
                case "401700":
                    lineChartValueList.add(new LineChartValue(value.getSum(), value.getStatsTime()));
                    break;
            }
        }

        return lineChartValueList;
    }

    /**
     * Builds the header text for one period. The number always comes from
     * BuildingManager.setHeadAttributeValueList, and the branches differ only in how the unit is
     * attached.
     */
    private String getHeaderAttrValue(STATISTICS_TYPE type) {
        String tempValue;

        List<DeviceStatisticDTO.Value> valueList = mStatisticValueMap.get(type);
        DeviceInfoResponse deviceInfoResponse = DataManager.getInstance().getDeviceInformation();

        // If this period has no reply yet, or its reply failed, the map has no entry and the text
        // falls back to "-".
        if (valueList != null) {
            switch (mAttribute) {
                // This attribute puts its unit symbol before the number, separated by a space.
                case "403100":
                    tempValue = UtilText.getString(mActivity, "devices_detail_unit_symbol_"+mAttribute);
                    tempValue += " " + BuildingManager.setHeadAttributeValueList(valueList, mAttribute);
                    break;
                // For these attributes, the number and the unit taken from the device info's
                // attribute list go through NumberUtils.transformValueUnit. Only this branch reads
                // deviceInfoResponse.
                case "401200":
                case "405636":
                case "400101":
                case "400102":
                case "400103":
                case "401201":
                case "401202":
                case "405601":
                case "405602":
                case "405603":
                case "405604":
                case "405605":
                case "405606":
                case "405607":
                case "405608":
                case "405609":
                case "405610":
                case "405611":
                case "405612":
                case "405613":
                case "405614":
                case "405615":
                case "405616":
                case "405617":
                case "405618":
                case "405619":
                case "405620":
                case "405621":
                case "405622":
                case "405623":
                case "405624":
                case "405625":
                case "405626":
                case "405627":
                case "405628":
                case "405629":
                case "405630":
                case "405631":
                case "405632":
                case "405633":
                case "405634":
                case "405635":
                case "405637":
                case "405638":
                case "405639":
                case "405640":
                    tempValue = NumberUtils.transformValueUnit(BuildingManager.setHeadAttributeValueList(valueList, mAttribute), WidgetInfoUtils.getAttributeUnit(deviceInfoResponse.getAttributeList(), mAttribute));
                    break;
                // Every other attribute gets its unit symbol after the number. The symbol is
                // looked up by a string resource name built from the attribute id.
                default:
                    tempValue = BuildingManager.setHeadAttributeValueList(valueList, mAttribute);
                    tempValue += " " + UtilText.getString(mActivity, String.format("devices_attribute_unit_symbol_%s", mAttribute));
                    break;
            }
        } else {
            tempValue = "-";
        }

        return tempValue;
    }

    public View getRootView() {
        return mRootView;
    }

    public TextView getTxtTitle() {
        return txtTitle;
    }

    public TextView getTxtValue() {
        return txtValue;
    }

    public LineChart getHistoryRecord() {
        return historyRecord;
    }

    public TextView getTitleDailyTextView() {
        return titleDailyTextView;
    }

    public TextView getTitleWeeklyTextView() {
        return titleWeeklyTextView;
    }

    public TextView getTitleMonthlyTextView() {
        return titleMonthlyTextView;
    }

    /**
     * Redraws the header and chart for the given period from the stored maps, with no new request.
     * For a period with no reply yet, the header shows "-" and the chart is passed null.
     */
    public void switchType(STATISTICS_TYPE type){
        txtValue.setText(getHeaderAttrValue(type));
        LineChartUtils.setData(historyRecord, mChartValueMap.get(type), type);
    }
}
