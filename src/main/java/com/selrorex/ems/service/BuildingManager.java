/*
 * Builds MPAndroidChart line charts and formatted header figures from energy statistics.
 * buildingChartViews styles a LineChart and installs an x-axis formatter that turns an entry's x
 * position into an hour, weekday or day-of-month label. The generate methods return LineData with
 * a single dataset styled by setLine, whose x values are list positions or calendar slots. The
 * buildingSub methods merge several devices' lists position by position into one list, which the
 * chart and header methods then consume. Every method is static, and the only shared state is the
 * label arrays, two of which are filled once when the class loads.
 */
package com.selrorex.ems.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.common.collect.Lists;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.domain.DeviceStatisticsVO;
import com.selrorex.ems.domain.StatisticsParameter;
import com.selrorex.ems.http.dto.DeviceStatisticDTO;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.vo.device.DeviceInfo;
import com.selrorex.ems.vo.device.DeviceInformationResponse;
import com.selrorex.ems.vo.device.kwh.DevStatistic;
import com.selrorex.ems.vo.device.kwh.StatisticsMeterResponse;
import com.selrorex.ems.vo.statistics.MeterStatisticsInfo;
import com.selrorex.ems.vo.statistics.Statistic;
import com.selrorex.ems.vo.statistics.Value;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Keeps no instance fields; the singleton below exists only to be returned by getInstance, and all
 * work happens in static methods.
 */
public class BuildingManager {
    /**
     * Log tag used by both generateMeterDataLine overloads when a reading cannot be placed.
     */
    private static final String TAG = "BuildingManager";
    /**
     * Created when the class is initialized, so getInstance returns this object and reaches its
     * null branch only if the field is later set to null.
     */
    private static BuildingManager BUILDING_MANAGER = new BuildingManager();

    public static BuildingManager getInstance() {
        if (BUILDING_MANAGER == null)
            BUILDING_MANAGER = new BuildingManager();
        return BUILDING_MANAGER;
    }

    /**
     * Twenty-six DAY labels: hours 00:00 through 24:00 at indexes 0 to 24 and an empty label at
     * index 25, so only x values from 0 up to 25 have a DAY label.
     */
    private static String[] dailyFormat = {"00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00", "08:00", "09:00", "10:00", "11:00",
            "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00", "24:00", ""};

    /**
     * Computed by Util once, at class initialization, so the WEEK labels describe the week in
     * which the class was first loaded, even when a chart is drawn later.
     */
    private static String[] weekilyFormat = Util.getThisWeekCalendar();
    /**
     * Likewise fixed at class initialization and read by the MONTH branch of the x-axis formatter.
     */
    private static String[] monthilyFormat = Util.getThisMonthCalendar();


    /**
     * 차트 정보를 불러옵니다.
     */
    public static void buildingChartViews(Context context, LineChart mChart, final StatisticsParameter.STATISTICS_TYPE statsType, int xCount, List<Long> stats_time) {

        // The font is read from the app's assets on every call, so OpenSans-Regular.ttf must be
        // packaged there; it is applied only to the x-axis labels.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");

        // clear() drops the chart's current data, so the chart shows nothing until the caller sets
        // new LineData after this styling.
        mChart.clear();
        mChart.invalidate();

        // The legend stays hidden; setLine also empties each dataset's label, so there would be no
        // legend text to show.
        Legend legend = mChart.getLegend();
        legend.setEnabled(false);
        mChart.setDrawGridBackground(false);

        mChart.getDescription().setEnabled(false);

        // With touch disabled, the drag, scale and pinch-zoom settings below have no effect until
        // touch is enabled again.
        mChart.setTouchEnabled(false);

        // enable dragging
        mChart.setDragEnabled(true);

        // enable scaling
        mChart.setScaleEnabled(true);

         // Opaque teal background; setLine draws value labels in white to stand out against it.
         mChart.setBackgroundColor(Color.argb(0xFF, 0x33, 0xA5, 0xB2));

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(true);

        // Only the x axis gets the asset font; the left axis keeps the default typeface.
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(tf);
        xAxis.setTextColor(Constants.lineChartColor);
        xAxis.setDrawGridLines(true);
        xAxis.setEnabled(true);

        // The label count depends only on how many time points stats_time holds. Fewer than five
        // forces exactly two labels, at the axis ends. WEEK with five or more forces xCount evenly
        // spaced labels. Any other case, including an empty list, keeps the library's automatic
        // count. Example: three points give two labels; seven WEEK points with xCount 7 give
        // seven.
        if(stats_time.size() > 0) {
            if (stats_time.size() < 5) {
                xAxis.setLabelCount(2, true);
            } else if (StatisticsParameter.STATISTICS_TYPE.WEEK.equals(statsType)) {
                xAxis.setLabelCount(xCount, true);
            }
        }

        // 추이그래프 X축 글자 색상
        xAxis.setTextColor(Color.BLACK);
        // Only the axis line is hidden; the x grid lines set above stay on.
        xAxis.setDrawAxisLine(false);
        // The formatter captures statsType from this call, so the chart keeps these labels until
        // this method installs a new formatter.
        xAxis.setValueFormatter(new ValueFormatter()
        {
            @Override
            public String getFormattedValue(float value)
            {

                // The axis range can extend to the left of 0, and those positions get no label.
                if (value < 0) {
                    return "";
                }
                // The x value is truncated, not rounded: 2.7 gives index 2, which DAY shows as
                // 02:00.
                long index = (long) value;
                switch (statsType) {
                    // DAY indexes dailyFormat directly, so x from 0 to 25 is the range it
                    // supports.
                    case DAY:
                        return dailyFormat[(int) index];
                    case WEEK:

                        // WEEK positions past the end of weekilyFormat get an empty label instead
                        // of indexing outside the array.
                        if ((int) index < weekilyFormat.length) {
                            return weekilyFormat[(int) index];
                        } else
                            return "";
                    // MONTH maps x directly to monthilyFormat, whose length comes from Util.
                    case MONTH:
                        return monthilyFormat[(int) index];

                }
                // Any other statistics type leaves the x axis unlabeled.
                return "";
            }
        });

        final YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        // Left-axis numbers use the same pattern as the value labels in setLine and the header
        // strings, so the axis and the figures are formatted alike.
        leftAxis.setValueFormatter(new ValueFormatter() {
            @SuppressLint("DefaultLocale")
            @Override
            public String getFormattedValue(float value) {
                return Util.formDecimal("##,###,##0.00", value);
            }
        });
        // No extra line is drawn at y = 0.
        leftAxis.setDrawZeroLine(false);

        // limit lines are drawn behind data (and not on top)
        leftAxis.setDrawLimitLinesBehindData(true);


        // Only the left axis carries a scale.
        mChart.getAxisRight().setEnabled(false);
    }

    /**
     * Line Chart를 생성합니다.
     *
     * @param values : Value List
     */
    @SuppressLint({"DefaultLocale", "NewApi"})
    public static LineData generateDataLine(Context context, List<Value> values, String attributeId) {

        // Each entry's x is the value's position in the list, so a null value leaves a gap: [a,
        // null, c] yields entries at x 0 and 2 and nothing at 1.
        ArrayList<Entry> entries = new ArrayList<Entry>();

        // The attributes 500900 and 501200 plot each slot's max; every other attribute plots its
        // avg.
        switch (attributeId) {
            case "500900": // 난방수요량
            case "501200": // 급탕수요량
                if (values != null && values.size() > 0)
                    for (int i = 0; i < values.size(); i++) {

                        if (values.get(i) != null)
                            entries.add(new Entry(i, values.get(i).getMax()));
                    }
                break;
            default:
                if (values != null && values.size() > 0)
                    for (int i = 0; i < values.size(); i++) {

                        if (values.get(i) != null)
                            entries.add(new Entry(i, values.get(i).getAvg()));
                    }
                break;

        }

        // setLine applies the shared red line style and value-label formatting.
        LineDataSet d = setLine(entries, UtilText.getAttributeUnit(context, "", 0));

        // Value labels are drawn only when the input list has elements; a null or empty list gives
        // a dataset with no entries and no labels.
        if (values != null && values.size() != 0)
            d.setDrawValues(true);
        else
            d.setDrawValues(false);

        // The chart receives exactly one dataset.
        List<ILineDataSet> lineDataSets = Lists.newArrayList();
        lineDataSets.add(d);

        return new LineData(lineDataSets);
    }

    /**
     * Same as generateDataLine, but for DeviceStatisticsVO.AttributeValue items, whose max or avg
     * are cast to float because Entry stores float coordinates.
     */
    @SuppressLint({"DefaultLocale", "NewApi"})
    public static LineData generateDataLineByAttributeValue(Context context, List<DeviceStatisticsVO.AttributeValue> values, String attributeId
                                                            ) {

        ArrayList<Entry> entries = new ArrayList<Entry>();

        switch (attributeId) {
            case "500900": // 난방수요량
            case "501200": // 급탕수요량
                if (values != null && values.size() > 0)
                    for (int i = 0; i < values.size(); i++) {

                        if (values.get(i) != null)
                            entries.add(new Entry(i, (float) values.get(i).getMax()));
                    }
                break;
            default:
                if (values != null && values.size() > 0)
                    for (int i = 0; i < values.size(); i++) {

                        if (values.get(i) != null)
                            entries.add(new Entry(i, (float) values.get(i).getAvg()));
                    }
                break;

        }

        LineDataSet d = setLine(entries, UtilText.getAttributeUnit(context, "", 0));

        // As in generateDataLine, labels are drawn only for a non-empty input.
        if (values != null && values.size() != 0)
            d.setDrawValues(true);
        else
            d.setDrawValues(false);

        List<ILineDataSet> lineDataSets = Lists.newArrayList();
        lineDataSets.add(d);

        return new LineData(lineDataSets);
    }


    /**
     * Line Chart를 설정합니다.
     */
    private static LineDataSet setLine(ArrayList<Entry> entries, String label) {
        // Every dataset built in this class passes through here, so a change to any setting here
        // changes the look of every chart these methods feed.
        LineDataSet d = new LineDataSet(entries, label);

        // Whatever label the caller passes is replaced with an empty one, consistent with the
        // hidden legend.
        d.setLabel("");
        d.setColor(Color.RED);
        d.setCircleColor(Color.RED);
        d.setFillAlpha(65);
        d.setLineWidth(2f);

        // 차트 원(점) 크기 조절
        d.setCircleRadius(3f);
        // Circles are solid red dots of radius 3 with no hole.
        d.setCircleHoleRadius(0f);
        d.setDrawCircleHole(false);
        d.setDrawCircles(true); // true: 원이 그려지고 false: 원이 사라짐
        d.setValueTextSize(9f);
        // Small white value text for contrast with the chart's teal background.
        d.setValueTextColor(Color.WHITE);
        d.setFormLineWidth(1f);
        d.setFormSize(15.f);
        d.setFillColor(Color.WHITE);
        d.setHighLightColor(Color.WHITE);

        // Point values use the two-decimal grouped pattern that the left axis also uses.
        d.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return Util.formDecimal("##,###,##0.00", value);
            }
        });

        return d;
    }


    /**
     * 사용량 그래프에 대한 Line Chart를 생성합니다.
     *
     * @param period : 기간 ( DAILY / WEEKLY / MONTHLY )
     */
    @SuppressLint("DefaultLocale")
    public static LineData generateMeterDataLine(Context context, String period, List<MeterStatisticsInfo> meterList) {

        // One zero entry per slot is created first, so every hour, weekday or day exists on the
        // chart and a slot with no reading plots as 0.
        ArrayList<Entry> entries = new ArrayList<Entry>();

        int lastValue = 0;
        int calendarTime = 0;

        // Any period other than these three leaves lastValue 0 and calendarTime 0. No slots then
        // exist, every reading ends in the IndexOutOfBounds catch, and the chart is empty.
        switch (period) {
            case "DAILY":
                // getActualMaximum(HOUR_OF_DAY) is 23, so DAILY gets 24 slots at x 0 to 23.
                lastValue = (Calendar.getInstance().getActualMaximum(Calendar.HOUR_OF_DAY) + 1);
                calendarTime = Calendar.HOUR_OF_DAY;
                break;
            case "WEEKLY":
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so after subtracting one,
                // Sunday readings land at x 0 and Saturday readings at x 6.
                lastValue = 7;
                calendarTime = Calendar.DAY_OF_WEEK;
                break;
            case "MONTHLY":
                // The number of days in the current month, e.g. 30 slots for days 1..30 at
                // indexes 0..29.
                lastValue = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
                calendarTime = Calendar.DAY_OF_MONTH;
                break;
        }
        for (int i = 0; i < lastValue; i++) {

            entries.add(new Entry(i, 0));
        }

        // Readings are placed in list order, and null elements are skipped.
        for (int i = 0; i < meterList.size(); i++) {
            if (meterList.get(i) != null) {
                try {

                    Calendar calendar = Calendar.getInstance();
                    // The reading's stats_time is taken as epoch milliseconds.
                    calendar.setTimeInMillis(meterList.get(i).getStats_time());

                    // The slot is the reading's hour (from 0), or its weekday or day of month
                    // (from 1, so one less) in the device's default time zone. A reading whose
                    // slot is outside 0..lastValue-1 hits the IndexOutOfBounds catch and is logged
                    // and skipped. A later reading for the same slot replaces the earlier value
                    // rather than adding to it.
                    entries.get(calendar.get(calendarTime) - (calendarTime == Calendar.HOUR_OF_DAY ? 0 : 1)).setY((float) meterList.get(i).getkWh());
                } catch (IndexOutOfBoundsException e) {
                    Log.e(TAG, "[generateMeterDataLine][IndexOutOfBoundsException]", e);
                } catch (Exception e) {
                    // Any other failure in placing a reading is logged too, and the loop continues
                    // with the next reading instead of failing the whole chart.
                    Log.e(TAG, "[generateMeterDataLine][Exception]", e);
                }
            }
        }


        // Styled by setLine like every other dataset here.
        LineDataSet lineDataSet = setLine(entries, UtilText.getAttributeUnit(context, "", 0));

        // Value labels depend on meterList, not on entries: an empty meterList still yields
        // zero-filled slots, but without value labels.
        if (meterList.size() != 0)
            lineDataSet.setDrawValues(true);
        else
            lineDataSet.setDrawValues(false);

        List<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);

        return new LineData(lineDataSets);
    }


    /**
     * 사용량 그래프에 대한 Line Chart를 생성합니다.
     */
    @SuppressLint("DefaultLocale")
    public static LineData generateMeterDataLine(StatisticsParameter.STATISTICS_TYPE type, List<MeterStatisticsInfo> meterList) {

        // Uses the same slotting as the period-string overload, but selects it by STATISTICS_TYPE
        // and takes no Context, so no unit label is looked up.
        ArrayList<Entry> entries = new ArrayList<Entry>();

        int lastValue = 0;
        int calendarTime = 0;

        // A type outside DAY, WEEK and MONTH leaves no slots, so each reading is logged by the
        // IndexOutOfBounds catch and the dataset stays empty.
        switch (type) {
            case DAY:
                lastValue = (Calendar.getInstance().getActualMaximum(Calendar.HOUR_OF_DAY) + 1);
                calendarTime = Calendar.HOUR_OF_DAY;
                break;
            case WEEK:
                // Sunday to Saturday map to x 0 to 6, as DAY_OF_WEEK counts from 1.
                lastValue = 7;
                calendarTime = Calendar.DAY_OF_WEEK;
                break;
            case MONTH:
                // The slot count comes from the current month, not the reading's month: in a
                // 30-day month, a reading dated the 31st maps to index 30 and is skipped.
                lastValue = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
                calendarTime = Calendar.DAY_OF_MONTH;
                break;
        }
        for (int i = 0; i < lastValue; i++) {

            entries.add(new Entry(i, 0));
        }

        for (int i = 0; i < meterList.size(); i++) {
            if (meterList.get(i) != null) {
                try {

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(meterList.get(i).getStats_time());

                    // The slot is the reading's hour (from 0), or its weekday or day of month
                    // (from 1, so one less) in the device's default time zone. A reading whose
                    // slot is outside 0..lastValue-1 is logged and skipped, and a later reading
                    // for the same slot replaces the earlier one.
                    entries.get(calendar.get(calendarTime) - (calendarTime == Calendar.HOUR_OF_DAY ? 0 : 1)).setY((float) meterList.get(i).getkWh());
                } catch (IndexOutOfBoundsException e) {
                    Log.e(TAG, "[generateMeterDataLine][IndexOutOfBoundsException]", e);
                } catch (Exception e) {
                    // Other exceptions are logged under the same method tag, so the log does not
                    // tell the two overloads apart.
                    Log.e(TAG, "[generateMeterDataLine][Exception]", e);
                }
            }
        }


        LineDataSet lineDataSet = setLine(entries, "");

        // As above, labels are drawn only when meterList is non-empty.
        if (meterList.size() != 0)
            lineDataSet.setDrawValues(true);
        else
            lineDataSet.setDrawValues(false);

        List<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);

        return new LineData(lineDataSets);
    }

    /**
     * 기기에 대한 사용량 데이터를 재조립합니다.
     *
     * @param deviceInformationResponseList : 디바이스 정보
     * @param period                        : 기간 ( DAILY / WEEKLY / MONTHLY )
     */
    public static List<MeterStatisticsInfo> buildingSubDeviceInfoToMeterStatisticsInfo(List<DeviceInformationResponse> deviceInformationResponseList, String period) {

        // The merged list is aligned by position. Element k holds the sum of every device's k-th
        // kWh and the stats_time of the first device that had a k-th element. Example: A [1.0,
        // 2.0] and B [0.5, 0.5, 3.0] give [1.5, 2.5, 3.0], where the third time comes from B.
        List<MeterStatisticsInfo> meterStatisticsInfos = new ArrayList<>();

        // idx is 0 only for the first device, whose elements are copied into new objects, so later
        // additions never change the caller's MeterStatisticsInfo instances.
        int idx = 0;
        for (DeviceInformationResponse deviceInformationResponse : deviceInformationResponseList) {

            List<MeterStatisticsInfo> subMeterStatisticsInfos;
            // The period picks which of the device's lists is merged; an unrecognized period falls
            // back to getMeter_statistics_list.
            switch (period) {
                case "DAILY":
                    subMeterStatisticsInfos = deviceInformationResponse.getDevice_info().getDaily_meter_statistics_list();
                    break;
                case "WEEKLY":
                    subMeterStatisticsInfos = deviceInformationResponse.getDevice_info().getWeekly_meter_statistics_list();
                    break;
                case "MONTHLY":
                    subMeterStatisticsInfos = deviceInformationResponse.getDevice_info().getMonthly_meter_statistics_list();
                    break;
                default:
                    subMeterStatisticsInfos = deviceInformationResponse.getDevice_info().getMeter_statistics_list();
                    break;
            }



            for (MeterStatisticsInfo subMeterStatisticsInfo : subMeterStatisticsInfos) {

                // A null element of the first device becomes an entry with 0 kWh and stats_time 0.
                if (idx == 0) {
                    meterStatisticsInfos.add(
                            new MeterStatisticsInfo(
                                    subMeterStatisticsInfo != null ? subMeterStatisticsInfo.getkWh() : 0,
                                    subMeterStatisticsInfo != null ? subMeterStatisticsInfo.getStats_time() : 0
                            )
                    );
                } else {
                    // The position is found with indexOf, which returns the first equal element.
                    // When a list holds equal elements, such as two nulls, both therefore add into
                    // the first one's position.
                    if (subMeterStatisticsInfos.indexOf(subMeterStatisticsInfo) < meterStatisticsInfos.size()) {

                        double kwh = meterStatisticsInfos.get(subMeterStatisticsInfos.indexOf(subMeterStatisticsInfo)).getkWh() + (subMeterStatisticsInfo != null ? subMeterStatisticsInfo.getkWh() : 0);

                        meterStatisticsInfos.get(subMeterStatisticsInfos.indexOf(subMeterStatisticsInfo)).setkWh(kwh);
                    } else {
                        // A device with more elements than any earlier one extends the merged list
                        // with new entries.
                        meterStatisticsInfos.add(
                                new MeterStatisticsInfo(
                                        subMeterStatisticsInfo != null ? subMeterStatisticsInfo.getkWh() : 0,
                                        subMeterStatisticsInfo != null ? subMeterStatisticsInfo.getStats_time() : 0
                                )
                        );
                    }
                }
            }
            // idx counts devices, so it grows even for a device whose list was empty.
            idx++;
        }
        return meterStatisticsInfos;
    }

    /**
     * 사용량 합계를 문자열로 반환합니다.
     *
     * @param meterStatisticsInfos : 사용량 정보
     */
    public static String setMeterValueList(List<MeterStatisticsInfo> meterStatisticsInfos) {

        // An empty list returns the literal 0.00 without calling Util.formDecimal.
        String meterValueList = "0.00";

        if (meterStatisticsInfos.size() != 0) {

            double meterValue = 0;
            // Totals every element's kWh, regardless of its stats_time.
            for (MeterStatisticsInfo data : meterStatisticsInfos) {
                meterValue += data.getkWh();
            }

            meterValueList = Util.formDecimal("##,###,##0.00", meterValue);
        } else
            meterValueList = "0.00";

        return meterValueList;

    }

    /**
     * 센서에 대한 통계 정보를 재조립합니다.
     *
     * @param subDeviceInfoList : 디바이스 정보
     * @param period            : 기간 ( DAILY / WEEKLY / MONTHLY )
     * @param isSumAndClac      : true이면 평균값을 값이 있는 기기 수로 나눕니다.
     */
    public static List<Value> buildingSubDeviceInfoToStatistic(List<DeviceInfo> subDeviceInfoList, String period, Boolean isSumAndClac) {

        // Merges one statistic per device, taken from element 0 of the period's statistic list, by
        // position like the meter merge above; a device whose list for that period is null
        // contributes nothing.
        List<Value> valueArrayList = Lists.newArrayList();

        // deviceIndex counts every device visited, including those with no values.
        // devicesWithValues counts only devices that have at least one value and is the divisor
        // below.
        int deviceIndex = 0;
        int devicesWithValues = 0;
        for (DeviceInfo deviceInfo : subDeviceInfoList) {
            List<Value> valueList;

            // An unrecognized period uses getStatistic_list, mirroring the meter merge's default.
            switch (period) {
                case "DAILY":

                    if (deviceInfo.getDaily_statistic_list() != null) {
                        valueList = deviceInfo.getDaily_statistic_list().get(0).getValue_list();
                    } else
                        valueList = Lists.newArrayList();
                    break;
                case "WEEKLY":

                    if (deviceInfo.getWeekly_statistic_list() != null) {
                        valueList = deviceInfo.getWeekly_statistic_list().get(0).getValue_list();
                    } else
                        valueList = Lists.newArrayList();
                    break;
                case "MONTHLY":

                    if (deviceInfo.getMonthly_statistic_list() != null) {
                        valueList = deviceInfo.getMonthly_statistic_list().get(0).getValue_list();
                    } else
                        valueList = Lists.newArrayList();
                    break;
                default:
                    if (deviceInfo.getStatistic_list() != null) {
                        valueList = deviceInfo.getStatistic_list().get(0).getValue_list();
                    } else
                        valueList = Lists.newArrayList();
                    break;
            }



            if(valueList.size() > 0){
                devicesWithValues++;
            }

            for (Value value : valueList) {

                // The first device's values are copied through Value.valueOf, which receives only
                // the two times, max, min and avg, so the first device's own sum and count are not
                // carried into the result.
                if (deviceIndex == 0) {
                    valueArrayList.add(
                            Value.valueOf(
                                    value != null ? value.getStats_time() : 0,
                                    value != null ? value.getUpdate_time() : 0,
                                    value != null ? value.getMax() : 0,
                                    value != null ? value.getMin() : 0,
                                    value != null ? value.getAvg() : 0
                            )
                    );
                } else {
                    // Later devices add into the element at the same position found by indexOf.
                    // Max and min are added like sum and count, so after merging they are totals
                    // across devices rather than the largest or smallest value.
                    if (valueList.indexOf(value) < valueArrayList.size()) {
                        Value prevValue = valueArrayList.get(valueList.indexOf(value));

                        float sum = prevValue.getSum();
                        float max = prevValue.getMax();
                        float min = prevValue.getMin();
                        float count = prevValue.getCount();
                        float avg = prevValue.getAvg();

                        sum += (value != null ? value.getSum() : 0);
                        max += (value != null ? value.getMax() : 0);
                        min += (value != null ? value.getMin() : 0);
                        count += (value != null ? value.getCount() : 0);
                        avg += (value != null ? value.getAvg() : 0);

                        prevValue.setSum(sum);
                        prevValue.setMax(max);
                        prevValue.setMin(min);
                        prevValue.setCount(count);
                        prevValue.setAvg(avg);
                    } else {
                        // A list longer than any before extends the result with a valueOf copy,
                        // under the same copy rule as the first device.
                        valueArrayList.add(
                                Value.valueOf(
                                        value != null ? value.getStats_time() : 0,
                                        value != null ? value.getUpdate_time() : 0,
                                        value != null ? value.getMax() : 0,
                                        value != null ? value.getMin() : 0,
                                        value != null ? value.getAvg() : 0
                                )
                        );
                    }
                }
            }
            // deviceIndex grows for every device, so if the first device had no values, the second
            // device's values are appended rather than merged.
            deviceIndex++;
        }

        // Each slot's summed avg is divided by the number of devices with data, not by how many
        // devices reached that slot. Example: A [10] and B [20, 40] give [30, 40], then [15, 20].
        // When devicesWithValues is 0 the list is empty, so no division runs.
        if (isSumAndClac) {
            // The division changes only avg; sum, max, min and count stay as merged totals.
            for (Value statisticVO : valueArrayList) {

                float avg = statisticVO.getAvg();
                avg = avg / devicesWithValues;
                statisticVO.setAvg(avg);

            }
        }

        return valueArrayList;
    }

    /**
     * 통계 값으로 헤더 값을 계산합니다.
     */
    public static String setHeadValueList(List<Value> valueList, String attributeId) {

        // For 500900 and 501200 the header is the sum of every element's max. For other attributes
        // it is the mean of avg over all elements, e.g. avgs 2 and 4 give 3 before formatting. An
        // empty list returns 0.00.
        String headerValueList = "0.00";
        if (valueList.size() != 0) {

            float headerValue = 0;
            switch (attributeId) {
                case "500900":
                case "501200":
                    for (Value data : valueList) {
                        headerValue += data.getMax();
                    }
                    headerValueList = Util.formDecimal("##,###,##0.00", headerValue);
                    break;
                default:
                    for (Value data : valueList) {
                        headerValue += data.getAvg();
                    }
                    headerValueList = Util.formDecimal("##,###,##0.00", headerValue / valueList.size());
                    break;
            }
        } else
            headerValueList = "0.00";

        return headerValueList;

    }

    // AttributeID에 따라 합 또는 평균을 계산합니다.
    public static String setHeadAttributeValueList(List<DeviceStatisticDTO.Value> dataList, String attributeid) {

        // The listed attribute ids are totalled from each element's sum; every other id is the
        // mean of avg over all elements. Example: sums 1.5 and 2.5 give 4 before formatting, while
        // avgs 1.5 and 2.5 give 2.
        String headerValueList = "0.00";
        if (dataList.size() != 0) {

            double headerValue = 0;
            switch (attributeid) {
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
                    for (DeviceStatisticDTO.Value data : dataList) {
                        headerValue += data.getSum().doubleValue();
                    }
                    headerValueList = Util.formDecimal("##,###,##0.00", headerValue);
                    break;
                // 500900 has no branch of its own and takes the averaging path, like any unlisted
                // id.
                case "500900":
                default:
                    for (DeviceStatisticDTO.Value data : dataList) {
                        headerValue += data.getAvg().doubleValue();
                    }
                    headerValueList = Util.formDecimal("##,###,##0.00", headerValue / dataList.size());
                    break;
            }
        } else
            headerValueList = "0.00";

        return headerValueList;

    }

    /**
     * 헤더 정보를 가져올때 사용합니다. 첫 번째 통계만 계산합니다.
     */
    public static String setHeadValue(List<Statistic> valueList) {

        // An empty list yields an empty string, unlike the 0.00 returned by the other header
        // methods.
        String headerValueList = "";
        for (Statistic data : valueList) {

            float headerValue = 0;
            // The branch is chosen by the Statistic's integer attr_id: 500900 and 501200 sum max,
            // and other ids average avg.
            switch (data.getAttr_id()) {
                case 500900: // 난방수요량
                case 501200: // 급탕수요량
                    for (Value value : data.getValue_list()) {
                        headerValue += value.getMax();
                    }
                    headerValueList = Util.formDecimal("##,###,##0.00", headerValue);
                    break;
                default:
                    for (Value value : data.getValue_list()) {
                        headerValue += value.getAvg();
                    }
                    // With an empty value_list, the average divides 0 by 0 in float arithmetic,
                    // giving NaN before formatting.
                    headerValueList = Util.formDecimal("##,###,##0.00", headerValue / data.getValue_list().size());
                    break;
            }
            return headerValueList;
        }
        return headerValueList;
    }

    /**
     * 예전 사용량 값 불러올때 사용합니다.
     */
    public static List<MeterStatisticsInfo> buileOldMeterValue(StatisticsMeterResponse response) {

        // Only the first DevStatistic is read. Each of its statistics becomes one
        // MeterStatisticsInfo, in the same order, whose kWh is its total_energy. An empty
        // dev_statistic_list gives an empty result.
        List<MeterStatisticsInfo> meterList = new ArrayList<>();

        List<DevStatistic> statisticList = response.getDev_statistic_list();
        if (statisticList.size() != 0) {
            for (com.selrorex.ems.vo.device.kwh.Statistic statistic : statisticList.get(0).getStatistic_list()) {

                meterList.add(new MeterStatisticsInfo(statistic.getTotal_energy(), statistic.getStats_time()));
            }
        }
        return meterList;
    }


    /**
     * Line Chart 상에 그래프 좌푯값을 생성해줍니다.
     *
     * @param values : Value List
     * @return : Long List
     */
    public static List<Long> buildValueStatsTime(List<Value> values) {


        // Keeps the order of values; buildingChartViews looks only at the size of the stats_time
        // list it receives, to choose the x-axis label count.
        List<Long> stats_time = new ArrayList<>();

        for (Value statistic : values) {

            stats_time.add(statistic.getStats_time());
        }

        return stats_time;
    }

    /**
     * Line Chart 상에 그래프 좌푯값을 생성해줍니다.
     *
     * @param period : 기간 ( DAILY / WEEKLY / MONTHLY )
     * @return : Long List
     */
    public static List<Long> buildMeterStatsTime(String period) {

        // generate values for x axis
        List<Long> stats_time = new ArrayList<>();

        // The slot count and start time depend on the period; an unrecognized period leaves 0
        // slots and returns an empty list.
        int lastValue = 0;
        Long currentValue = 0L;

        switch (period) {
            case "DAILY":
                // 24 hourly slots, as getActualMaximum(HOUR_OF_DAY) is 23.
                lastValue = (Calendar.getInstance().getActualMaximum(Calendar.HOUR_OF_DAY) + 1);
                currentValue = Util.getTimeOfDay();
                break;
            case "WEEKLY":
                // getActualMaximum(DAY_OF_WEEK) is 7, giving one slot per weekday.
                lastValue = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_WEEK);
                currentValue = Util.getDayOfWeek();
                break;
            case "MONTHLY":
                // One slot per day of the current month, e.g. 31 in a 31-day month.
                lastValue = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
                currentValue = Util.getDayOfMonth();
                break;
        }

        // currentValue is used as epoch milliseconds.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentValue);
        // The calendar is advanced before each timestamp is recorded, so the first entry is one
        // step after currentValue: DAILY yields start+1h through start+24h.
        for (int i = 0; i < lastValue; i++) {

            switch (period) {
                case "DAILY":
                    // Calendar.HOUR is the 12-hour field, but add moves the time forward by one
                    // hour, just as HOUR_OF_DAY would.
                    calendar.add(Calendar.HOUR, 1);
                    break;
                case "WEEKLY":
                    // WEEKLY and MONTHLY both step one calendar day.
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    break;
                case "MONTHLY":
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    break;
            }
            stats_time.add(calendar.getTimeInMillis());
        }

        return stats_time;
    }

}
