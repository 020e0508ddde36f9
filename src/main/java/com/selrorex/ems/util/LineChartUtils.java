/*
 * Styles an MPAndroidChart LineChart and fills it with one day, week or month of statistics.
 * initLineChart sets the fixed appearance. setData then picks the number of x slots for the
 * statistics type, installs a matching x-axis label formatter through setXAxis, and builds two
 * data sets: an invisible zero-valued background line spanning every slot, and the visible line of
 * points placed by their timestamps. settingLine tells the two sets apart by their label. The left
 * y-axis range is derived from the visible line's minimum and maximum.
 */
package com.selrorex.ems.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.device.detail.LineChartValue;
import com.selrorex.ems.domain.StatisticsParameter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class LineChartUtils {
    /**
     * Text size shared by the x-axis and left y-axis labels; TEXT_SIZE_DATA_VALUE sizes the
     * numbers drawn beside each visible point.
     */
    private static final float TEXT_SIZE_AXIS = 8;
    private static final float TEXT_SIZE_DATA_VALUE = 9;
    /**
     * Label that settingLine checks to make a data set fully transparent; the visible line uses an
     * empty label, so it never matches.
     */
    private static final String LINE_TAG = "BG"; //BG background

    public static void initLineChart(LineChart lineChart) {

        // fitScreen resets any zoom or drag left over from an earlier use of the same chart before
        // the styling below is applied.
        lineChart.fitScreen();
        lineChart.setDrawingCacheEnabled(true);

        // background color
        lineChart.setDrawGridBackground(false);

        // 描述文字
        lineChart.getDescription().setEnabled(false);

        //沒資料時要顯示的文字
        lineChart.setNoDataText("無統計資料");

        // 拖拉、縮放
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(true);

        //設定拖拉或點擊時是否要highlight資料點
        lineChart.setHighlightPerDragEnabled(false);
        lineChart.setHighlightPerTapEnabled(false);

        // 下方圖示區
        lineChart.getLegend().setEnabled(false);

        //X Axis 設定
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //設定x軸顯示在圖表下方 預設上方
        xAxis.setTextSize(TEXT_SIZE_AXIS); //x軸文字大小
        xAxis.setTextColor(Color.parseColor("#55cada")); //x軸文字顏色
        xAxis.setDrawAxisLine(false); //不繪製X軸線
        xAxis.setDrawGridLines(false); //禁止繪製網格
        xAxis.setEnabled(true); //是否啟用

        //右邊 Y Axis 不顯示
        YAxis yAxisRight = lineChart.getAxisRight();
        yAxisRight.setEnabled(false);

        // 左邊 Y Axis
        YAxis yAxisLeft = lineChart.getAxisLeft();
        //設定Y軸要顯示的標籤數
        yAxisLeft.setLabelCount(6, true);
        yAxisLeft.setTextSize(TEXT_SIZE_AXIS);
        yAxisLeft.setTextColor(Color.parseColor("#55cada"));
        yAxisLeft.setGridColor(Color.parseColor("#476975"));
        yAxisLeft.setDrawAxisLine(false); // no axis line

        // Left-axis labels use the "##,###,##0.00" pattern through Util.formDecimal, the same
        // pattern settingLine gives the visible point values.
        yAxisLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return Util.formDecimal("##,###,##0.00", value);
            }
        });

    }

    /**
     * The axis minimum is 1 for MONTH because its x values are days of the month starting at 1,
     * and 0 otherwise, where hours and weekday indexes start at 0.
     */
    private static void setXAxis(LineChart lineChart, final StatisticsParameter.STATISTICS_TYPE type) {
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setGranularityEnabled(true);

        if (type == StatisticsParameter.STATISTICS_TYPE.MONTH) {
            xAxis.setAxisMinimum(1);
        } else {
            xAxis.setAxisMinimum(0);
        }

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                SimpleDateFormat dateFormat;
                String result = "";
                // A new Calendar is taken on every label request, so WEEK and MONTH labels follow
                // the date at drawing time, not the date when setData ran.
                Calendar calendar = Calendar.getInstance();
                switch (type) {
                    case DAY:
                        // The x value is the hour, so 13 becomes "13:00".
                        result = String.format(Locale.TAIWAN, "%02d:00", (int) value);
                        break;

                    case WEEK:
                        dateFormat = new SimpleDateFormat("E");
                        // Moves back to the Sunday of the current week (DAY_OF_WEEK 1), then
                        // forward by the x value. On a Wednesday (DAY_OF_WEEK 4), x = 2 gives an
                        // offset of -4 + 1 + 2 = -1, which is Tuesday, printed as the short
                        // weekday name of the default locale.
                        calendar.add(Calendar.DAY_OF_WEEK, (int) (-1 * calendar.get(Calendar.DAY_OF_WEEK) + 1 + value));
                        result = dateFormat.format(calendar.getTimeInMillis());
                        break;

                    case MONTH:
                        dateFormat = new SimpleDateFormat("MM-dd");
                        // The x value is a day of the current month, so x = 5 prints that month's
                        // fifth day as MM-dd.
                        calendar.set(Calendar.DAY_OF_MONTH, (int)value);

                        result = dateFormat.format(calendar.getTimeInMillis());
                        break;

                    default:
                        break;
                }
                return result;
            }
        });
    }

    /**
     * Only the first limit items of data are read, and each is placed at the x its own timestamp
     * gives, not at its list index. A null or short list just yields fewer visible points.
     */
    public static void setData(LineChart lineChart, List<LineChartValue> data, StatisticsParameter.STATISTICS_TYPE statisticType) {
        Context context = lineChart.getContext();
        Calendar calendar = Calendar.getInstance();
        int limit = 24;

        switch (statisticType) {
            // The default label sits with DAY, so any other statistics type gets 24 hourly slots.
            default:
            case DAY:
                limit = 24;
                break;

            case WEEK:
                limit = 7;
                break;

            case MONTH:
                // MONTH uses the number of days in the current month, for example 30 in April,
                // taken from today's date rather than from the data.
                limit = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                break;
        }

        setXAxis(lineChart, statisticType);

        List<Entry> listEntry = new ArrayList<Entry>();
        List<Entry> listDataEntry = new ArrayList<Entry>();

        //初始每個X的值為0
        for (int i = 0; i < limit; i++) {
            // Background entries fill x = 0..limit-1, or 1..limit for MONTH, with y = 0, so the
            // line spans the whole day, week or month even when data has few points.
            listEntry.add(new Entry(statisticType == StatisticsParameter.STATISTICS_TYPE.MONTH ? i + 1 : i, 0));

            //parse data
            if (data != null && i < data.size()) {
                LineChartValue value = data.get(i);
                calendar.setTimeInMillis(value.getTime());
                float x = 0;
                float y = value.getValue().floatValue();
                switch (statisticType) {
                    case DAY:
                        // A timestamp at 14:30 gives x = 14.
                        x = calendar.get(Calendar.HOUR_OF_DAY);
                        break;

                    case WEEK:
                        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting 1 gives
                        // 0 to 6, matching the WEEK label formatter's offset from Sunday.
                        x = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                        break;

                    case MONTH:
                        x = calendar.get(Calendar.DAY_OF_MONTH);
                        break;

                    default:
                        break;
                }
                listDataEntry.add(new Entry(x, y));
            }
        }

        // background line
        LineDataSet backgroundLine = new LineDataSet(listEntry, LINE_TAG);
        // The empty label keeps this set out of the transparent styling that settingLine gives
        // LINE_TAG.
        LineDataSet simpleLine = new LineDataSet(listDataEntry, "");


        settingLine(context, backgroundLine);
        settingLine(context, simpleLine);

        float maxValue = simpleLine.getYMax();
        float minValue = simpleLine.getYMin();
        /**
         * 設定左邊Y軸的最大最小值，依正負值乘上 1.5 或 0.5 倍
         */
        if(maxValue >= 0){
            // Only the visible line sets the range. With max 80 and min 20 the axis runs from 10
            // to 120; with max -10 and min -40 it runs from -60 to -5, leaving a margin on both
            // sides of the plotted values.
            lineChart.getAxisLeft().setAxisMaximum((float) (maxValue * 1.5));
        }else{
            lineChart.getAxisLeft().setAxisMaximum((float) (maxValue * 0.5));
        }

        if(minValue >= 0){
            lineChart.getAxisLeft().setAxisMinimum((float) (minValue * 0.5));
        }else{
            lineChart.getAxisLeft().setAxisMinimum((float) (minValue * 1.5));
        }

        // create a data object with the data sets
        LineData lineData = new LineData(backgroundLine, simpleLine);
        // set data
        lineChart.setData(lineData);


        // With no parsed points the chart is cleared, so it shows the no-data text set in
        // initLineChart instead of the bare background line.
        if(listDataEntry.isEmpty()){
            lineChart.clear();
        }
        lineChart.invalidate();
    }

    private static void settingLine(Context context, LineDataSet line) {
        line.setLineWidth(2);//折线宽度
        line.setCircleRadius(3);//顶点的半径大小
        line.setCircleHoleRadius(1.5f); //顶点挖空的半径大小

        if (!TextUtils.isEmpty(line.getLabel()) && LINE_TAG.equals(line.getLabel())) {
            // The background set is hidden completely: transparent line, circles, fill and
            // highlight, zero-size values and legend form, and a formatter that prints nothing. It
            // only serves to stretch the x range.
            line.setColor(Color.TRANSPARENT);
            line.setCircleColor(Color.TRANSPARENT);

            //填充透明度
            line.setFillAlpha(0);
            //是否绘制顶点挖空
            line.setDrawCircleHole(false);
            //是否绘制顶点圆形
            line.setDrawCircles(false);
            //顯示顶点的数值大小
            line.setValueTextSize(0);
            //显示顶点的数值颜色
            line.setValueTextColor(Color.TRANSPARENT);
            // 图例线宽与大小
            line.setFormLineWidth(0);
            line.setFormSize(0);
            line.setFillColor(Color.TRANSPARENT);
            line.setHighLightColor(Color.TRANSPARENT);
            line.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return "";
                }
            });
        } else {
            // The visible line takes the app color resource for its line and circles, with white
            // fill, highlight and value text.
            line.setColor(context.getResources().getColor(R.color.device_history_color_55cada)); // 折线本身颜色
            line.setCircleColor(context.getResources().getColor(R.color.device_history_color_55cada));

            //填充透明度
            line.setFillAlpha(65);
            //是否绘制顶点挖空
            line.setDrawCircleHole(true);
            //是否绘制顶点圆形
            line.setDrawCircles(true);
            //顯示顶点的数值大小
            line.setValueTextSize(TEXT_SIZE_DATA_VALUE);
            //显示顶点的数值颜色
            line.setValueTextColor(Color.WHITE);
            // 图例线宽与大小
            line.setFormLineWidth(1);
            line.setFormSize(15);
            line.setFillColor(Color.WHITE);
            line.setHighLightColor(Color.WHITE);
            line.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return Util.formDecimal("##,###,##0.00", value);
                }
            });
        }
    }
}
