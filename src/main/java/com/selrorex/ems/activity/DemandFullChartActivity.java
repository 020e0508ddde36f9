/*
 * Shows one meter's demand for the current day as a full-screen, horizontally scrolling line
 * chart, with the contract value drawn as a horizontal line and the newest reading printed beside
 * it. onCreate reads the device id, meter id and meter name from the launching Intent, and
 * initView binds the views and sets the title. Each onResume asks BackendAPIManager for the span
 * from today's midnight to the next midnight. A successful reply goes to updateChartView, which
 * builds the points, axes, legend and contract line and then fills the latest-value labels. The
 * progress bar is shown before the request and hidden in onComplete.
 */
package com.selrorex.ems.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.selrorex.ems.BaseActivity;
import com.selrorex.ems.R;
import com.selrorex.ems.http.BackendAPIManager;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.DailyDemandDetailResponse;
import com.selrorex.ems.model.DemandDetailItem;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Demand Chart (Full Screen) ; 預設顯示當日資料
 */
public class DemandFullChartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys the caller must put in the launching Intent; onCreate reads them through
     * getExtras(), so the Intent must carry an extras bundle, and a missing meter id reads as 0.
     */
    public static final String KEY_DEVICE_ID = "DEVICE_ID";
    public static final String KEY_METER_ID = "METER_ID";
    public static final String KEY_METER_NAME = "METER_NAME";

    private ImageButton mBackButton = null;

    private LineChart mChartView = null;
    private TextView mLatestDemandValueView = null;
    private TextView mLatestDemandTimeView = null;
    private TextView mTitleView = null;

    private String mDeviceId = null;
    private long mMeterId = 0;
    private String mMeterName = null;

    @Override
    protected void onCreate(Bundle savedInstance) {
        // The no-title feature has to be requested before any content is added, so it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstance);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_demand_full_chart);

        mDeviceId = getIntent().getExtras().getString(KEY_DEVICE_ID);
        mMeterId = getIntent().getExtras().getLong(KEY_METER_ID);
        mMeterName = getIntent().getExtras().getString(KEY_METER_NAME);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads today's data each time the activity
        // returns to the foreground.
        getDailyDemandDetail(mDeviceId, mMeterId);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.chart_full_back) {
            onBackPressed();
        }
    }

    @Override
    protected void initView() {
        mBackButton = findViewById(R.id.chart_full_back);
        mChartView = findViewById(R.id.full_chart_view);
        mLatestDemandValueView = findViewById(R.id.latest_demand_value);
        mLatestDemandTimeView = findViewById(R.id.latest_demand_time);

        mTitleView = findViewById(R.id.chart_full_title);
        // The title joins the inherited mGroupName with the meter name read in onCreate, as "group
        // - meter".
        mTitleView.setText(String.format("%s - %s", mGroupName, mMeterName));

        mBackButton.setOnClickListener(this);
    }

    /**
     * 取得當日需量資料明細.
     * @param deviceId device id.
     * @param meterId meter id.
     */
    private void getDailyDemandDetail(final String deviceId, final long meterId) {
        Log.i(LOG_TAG, "getDemandTodayReport");
        Log.d(LOG_TAG, "deviceId : "+deviceId);
        Log.d(LOG_TAG, "meterId : "+meterId);

        // 帶入時間範圍的起始時間(當日 + 下一日 00:00:00 區間)，並呼叫 api
        Calendar calendarStart = Calendar.getInstance();
        // Clearing hour, minute, second and millisecond moves the calendar to 00:00:00.000 today
        // in the device's default time zone.
        calendarStart.set(Calendar.HOUR_OF_DAY, 0);
        calendarStart.set(Calendar.MINUTE, 0);
        calendarStart.set(Calendar.SECOND, 0);
        calendarStart.set(Calendar.MILLISECOND, 0);
        long startTime = calendarStart.getTimeInMillis();

        // Calendar is lenient by default, so a day past the month's end rolls over, e.g. the 31st
        // of January plus one becomes the 1st of February, and endTime is always the next
        // midnight.
        calendarStart.set(Calendar.DAY_OF_MONTH, (calendarStart.get(Calendar.DAY_OF_MONTH) + 1));
        long endTime = calendarStart.getTimeInMillis();

        mProgressBar.show();
        // Results are observed on the main thread because the callbacks update the chart and the
        // views.
        BackendAPIManager.getInstance(mActivity).getDailyDemandDetail(deviceId, meterId, startTime, endTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DailyDemandDetailResponse>(mActivity) {
                    @Override
                    protected void onSuccess(DailyDemandDetailResponse response) {
                        updateChartView(response);
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error e) {
                        // The error message appears as a short snackbar anchored to the activity's
                        // root content view.
                        Snackbar.make(findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        mProgressBar.hide();
                    }
                });
    }

    private void updateChartView(DailyDemandDetailResponse response) {
        List<Entry> demandList = new ArrayList<>();

        JsonElement demandContractEle = response.data.get("demandContract");
        // A JSON null contract value becomes 0, which places the contract line at zero.
        float demandContractValue = demandContractEle.isJsonNull() ? 0f : demandContractEle.getAsFloat();
        // The x-axis position of the next point. It grows by 0.25 per point, so four points span
        // one axis unit.
        float xPosition = 0f;
        DemandDetailItem.Demand latestDemand = null;
        // Every key other than demandContract is one block of readings, taken in the order keySet
        // returns them; each reading adds one point.
        for (String key : response.data.keySet()) {
            // 排除非詳細時間資料
            if (key.equals("demandContract")) {
                continue;
            }

            // When Gson yields null for a block, e.g. a JSON null, the else branch pads four zero
            // points so later blocks keep their x positions. For example, a first block of 4
            // readings takes x 0 to 0.75, and a following null block takes x 1.0 to 1.75.
            DemandDetailItem detailItem = new Gson().fromJson(response.data.get(key), DemandDetailItem.class);
            if (detailItem != null) {
                for (DemandDetailItem.Demand item : detailItem.getDemands()) {
                    // Ends as the last reading of the last non-null block, which is the one shown
                    // in the latest-value labels.
                    latestDemand = item;
                    demandList.add(new Entry(xPosition, item.getDemand()));
                    xPosition += 0.25f;
                }
            } else {
                // 無資料時補上 4 個 0 值的點
                for (int i = 0; i < 4; i++) {
                    demandList.add(new Entry(xPosition, 0f));
                    xPosition += 0.25f;
                }
            }

        }

        LineDataSet dataSet = new LineDataSet(demandList, "line");
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.setDrawValues(false);
        dataSet.setDrawCircleHole(false);

        // 設定上下軸最大最小值
        float valueMax = dataSet.getYMax() * 1.5f;
        float valueMin = dataSet.getYMin() * 0.5f;

        // 契約容量線
        LimitLine contractDemandLine = new LimitLine(demandContractValue);
        contractDemandLine.setLabel(String.valueOf(demandContractValue));
        contractDemandLine.setLineColor(Color.parseColor("#b0922c"));
        contractDemandLine.setTextColor(Color.parseColor("#b0922c"));

        // 設定圖表 legend
        List<LegendEntry> legendEntries = new ArrayList<>();
        // 實際需量線
        legendEntries.add(new LegendEntry() {
            {
                label = "實際需量";
                form = Legend.LegendForm.LINE;
                formColor = Color.rgb(140,234,255);
                formLineWidth = 10f;
            }
        });
        // 目標需量線
        legendEntries.add(new LegendEntry() {
            {
                label = "目標需量";
                form = Legend.LegendForm.LINE;
                formColor = Color.parseColor("#b0922c");
                formLineWidth = 10f;
            }
        });

        // A custom legend replaces the one built from the data set, so its two entries, with the
        // contract color matching the limit line, are all the legend shows.
        mChartView.getLegend().setTextColor(Color.parseColor("#ffffff"));
        mChartView.getLegend().setCustom(legendEntries);

        mChartView.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mChartView.getXAxis().setAxisMaximum(23.75f); // the last quarter hour of the day
        mChartView.getXAxis().setTextColor(Color.parseColor("#00cccc"));
        mChartView.getXAxis().setDrawGridLines(false);
        mChartView.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Rounds to whole numbers, so ticks show the hour an x position falls in, e.g. 1.5
                // prints "2" and the 23.75 maximum prints "24".
                return String.format(Locale.TAIWAN,"%.0f", value);
            }
        });

        // Old limit lines are cleared first because this runs on every resume, and without the
        // clear the contract lines would stack up.
        mChartView.getAxisLeft().removeAllLimitLines();
        mChartView.getAxisLeft().addLimitLine(contractDemandLine);
        mChartView.getAxisLeft().setAxisMaximum(valueMax);
        mChartView.getAxisLeft().setAxisMinimum(valueMin);
        // Forcing 6 labels spreads them evenly from minimum to maximum, e.g. 20 to 300 gives 20,
        // 76, 132, 188, 244, 300.
        mChartView.getAxisLeft().setLabelCount(6, true);
        mChartView.getAxisLeft().setTextColor(Color.parseColor("#00cccc"));

        mChartView.getAxisRight().setAxisMinimum(0f);
        mChartView.getAxisRight().setEnabled(false);  // disable axis right(右方Y軸)
        mChartView.setExtraTopOffset(50);
        mChartView.getDescription().setEnabled(false);
        mChartView.setBackgroundColor(Color.parseColor("#414953"));
        mChartView.setData(new LineData(dataSet));
        // At most 8 x units are visible at once, and the rest of the day is reached by scrolling.
        // Set after the data, from which the chart takes the axis span the range is scaled by.
        mChartView.setVisibleXRange(0, 8); // Change X axis visible size.
        mChartView.invalidate();

        // update latest demand info.
        if (latestDemand != null) {
            // set demand value
            mLatestDemandValueView.setText(String.format(Locale.TAIWAN,"%.2f", latestDemand.getDemand()));
            // set time
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.TAIWAN);
            mLatestDemandTimeView.setText(format.format(latestDemand.getTime()));
        }
    }
}
