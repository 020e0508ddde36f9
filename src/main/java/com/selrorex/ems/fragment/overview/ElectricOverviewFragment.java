/*
 * Shows this month's electricity use for one line diagram of the group, as a pie chart and a
 * matching list. On resume the group's diagrams fill a spinner. A pick fetches that diagram's
 * meter tree, flattens it root first and marks leaf meters as sub meters. getDeviceInfo then
 * requests the month's readings for every meter and one load-category lookup per meter. When those
 * finish, initPieChart and updateRecyclerView sum sub-meter kWh per load category and add an other
 * entry of root kWh minus that sum. mLineDiagramMeterList and mMeterInfoList are shared across
 * these steps and rebuilt on each pick, so the steps must run in this order.
 */
package com.selrorex.ems.fragment.overview;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.snackbar.Snackbar;
import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.adapter.overview.ElectricOverviewListAdapter;
import com.selrorex.ems.adapter.overview.ElectricOverviewSpinnerAdapter;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.http.BackendAPIManager;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.ISASManager;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.dto.MeterInfosDTO;
import com.selrorex.ems.http.dto.linediagram.LineDiagramGroupDTO;
import com.selrorex.ems.http.dto.linediagram.LineDiagramItemDTO;
import com.selrorex.ems.http.dto.linediagram.LineDiagramMeterDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.http.response.MeterInfosResponse;
import com.selrorex.ems.http.response.linediagram.LineDiagramInfoResponse;
import com.selrorex.ems.http.response.linediagram.LineDiagramListResponse;
import com.selrorex.ems.model.ElectricOverviewListItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ElectricOverviewFragment extends BaseOverviewFragment {

    private Spinner mSpinner = null;
    private PieChart mPieChart = null;
    private RecyclerView mRecyclerView = null;

    private ElectricOverviewSpinnerAdapter mSpinnerAdapter = null;
    private ElectricOverviewListAdapter mListAdapter = null;

    /**
     * Flattened diagram meters, root first; replaced on each spinner pick and read by
     * getDeviceInfo for device ids and sub-meter flags.
     */
    private ArrayList<LineDiagramMeterDTO> mLineDiagramMeterList = null;
    /**
     * This month's readings kept in diagram order, so index 0 is the root meter; filled in
     * getDeviceInfo and read by the chart and list builders.
     */
    private ArrayList<MeterInfosDTO> mMeterInfoList = null;


    public ElectricOverviewFragment() {
    }

    public static ElectricOverviewFragment newInstance() {
        return new ElectricOverviewFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_overview_electric, container, false);

        // Views
        mSpinner = mRootView.findViewById(R.id.spinner);
        mPieChart = mRootView.findViewById(R.id.pie_chart);
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Spinner, chart and list are set up before onResume starts loading, because the load
        // callbacks write into their adapters.
        initSpinner();
        iniChartView();
        initRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume reloads the diagram list and refills the spinner; loading for a single
        // diagram is started from the spinner's selection listener.
        getLineDiagramList();
    }


    @Override
    protected void showNotFoundView() {
        super.showNotFoundView();

        // Hides the spinner, since there is no diagram to pick.
        mSpinner.setVisibility(View.INVISIBLE);
        mSharedEmptyTextView.setText(R.string.message_feature_electric_no_line_diagram);
    }

    @Override
    protected void showNoDataView() {
        super.showNoDataView();

        // Hides chart and list together with the shared empty button.
        mPieChart.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mSharedEmptyTextView.setText(R.string.message_feature_electric_line_diagram_no_data);
        mSharedEmptyButton.setVisibility(View.GONE);
    }

    @Override
    protected void showContentView() {
        super.showContentView();

        mPieChart.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }


    /**
     * Private methods
     */

    private void initSpinner() {

        mSpinnerAdapter = new ElectricOverviewSpinnerAdapter(mActivity);
        mSpinner.setAdapter(mSpinnerAdapter);

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Items are the LineDiagramItemDTO entries given to the adapter in
                // getLineDiagramList; each pick reloads the whole chart and list for that diagram.
                LineDiagramItemDTO dto = (LineDiagramItemDTO) parent.getAdapter().getItem(position);
                getLineDiagramInfo(dto);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void iniChartView() {

        // Legend
        mPieChart.getLegend().setEnabled(false);
        // Description
        mPieChart.getDescription().setEnabled(false);

        // Draw
        mPieChart.setTransparentCircleRadius(60f);
        mPieChart.setHoleRadius(65f);
        mPieChart.setCenterTextSize(18f);
        // Slice labels are turned off here and value labels are blanked by the formatter in
        // initPieChart, so slices carry no text and the list rows name them.
        mPieChart.setDrawEntryLabels(false);
        // 旋轉
        mPieChart.setRotationEnabled(false);

        mPieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The entry data is the slice index set in initPieChart. It matches the row index
                // built by updateRecyclerView, because both walk the categories in the same order
                // and end with the other entry.
                int tag = (int) e.getData();

                // Clearing first leaves only one row selected.
                mListAdapter.setNothingSelected();
                mListAdapter.setSelected(tag, true);
            }

            @Override
            public void onNothingSelected() {
                mListAdapter.setNothingSelected();
            }
        });
    }

    private void initRecyclerView() {

        mListAdapter = new ElectricOverviewListAdapter(mActivity);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mListAdapter);
    }

    private void getLineDiagramList() {
        BackendAPIManager.getInstance(mActivity).getLineDiagramList(mGroupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LineDiagramListResponse>(mActivity) {
                               @Override
                               protected void onSuccess(LineDiagramListResponse response) {

                                   // Only the first group in the response is used; a response with
                                   // no groups, or a group with no diagrams, shows the not-found
                                   // view.
                                   if (!response.data.isEmpty()) {
                                       LineDiagramGroupDTO dto = response.data.get(0);
                                       mSpinnerAdapter.update(dto.getDiagramIdVos());

                                       if (mSpinnerAdapter.isEmpty()) {
                                           showNotFoundView();
                                       }
                                   } else {
                                       showNotFoundView();
                                   }
                               }

                               @Override
                               protected void onFailure(BaseResponse.Error error) {
                                   Snackbar.make(mRootView, error.getMessage(), Snackbar.LENGTH_SHORT).show();
                               }
                           }
                );
    }

    private void getLineDiagramInfo(LineDiagramItemDTO itemDTO) {

        long lineDiagramId = itemDTO.getDiagramId();

        // 初始化 list
        mLineDiagramMeterList = new ArrayList<>();
        List<LineDiagramMeterDTO> meterList = mLineDiagramMeterList;

        BackendAPIManager.getInstance(mActivity).getLineDiagramInfo(lineDiagramId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LineDiagramInfoResponse>(mActivity) {
                               @Override
                               protected void onSuccess(LineDiagramInfoResponse response) {
                                   // the answer of an earlier pick is dropped: a later pick has its own list
                                   if (meterList != mLineDiagramMeterList) return;
                                   // On any code other than "0" no meters are added, yet
                                   // getDeviceInfo still runs on the empty list.
                                   if (response.getCode().equals("0")) {
                                       fetchLineDiagramMeter(response.data);
                                   }

                                   // Runs for every current answer, so an error code still leads
                                   // to the chart step with whatever meters were gathered.
                                   getDeviceInfo();
                               }

                               @Override
                               protected void onFailure(BaseResponse.Error error) {
                                   Snackbar.make(mRootView, statusMsg, Snackbar.LENGTH_SHORT).show();
                               }


                               @Override
                               public void onError(Throwable t) {
                                   super.onError(t);
                                   // After the base handling, a failed request shows the no-data
                                   // view in place of the earlier content.
                                   showNoDataView();
                               }
                           }
                );
    }

    /**
     * Walks depth first, parent before children. Example: root R with children A (which has child
     * A1) and B gives R, A, A1, B, with A1 and B marked as sub meters. This order puts the root
     * first in mLineDiagramMeterList and, through getDeviceInfo, at index 0 of mMeterInfoList.
     */
    private void fetchLineDiagramMeter(LineDiagramMeterDTO dto) {

        List<LineDiagramMeterDTO> subList = dto.getLineDiagramVos();

        // Adds to the field, so mLineDiagramMeterList must be set before the first call.
        mLineDiagramMeterList.add(dto);

        // 有子 meter 就一層一層去找
        if (!subList.isEmpty()) {
            for (LineDiagramMeterDTO subDto : subList) {
                fetchLineDiagramMeter(subDto);
            }
        }
        // 沒有子 meter 表示這個是底層子 meter
        else {
            dto.isSubMeter = true;
        }
    }

    // 拿到 Device ID 才去觸發取得用電資訊的 API
    private void getDeviceInfo() {

        mMeterInfoList = new ArrayList<>();

        // Format api query data
        List<String> deviceIds = new ArrayList<>();
        for (LineDiagramMeterDTO meterDTO : mLineDiagramMeterList) {
            deviceIds.add(meterDTO.getDeviceId());
        }
        // The ids become one comma-joined query value, e.g. A, B, C gives "A,B,C".
        String id = TextUtils.join(",", deviceIds);

        // 查詢時間，要查本月份的用電資訊
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The start time is local midnight on the 1st of the current month.
        long startTime = calendar.getTimeInMillis();

        // The end time is one month later; Calendar is lenient, so in December MONTH 11 + 1 rolls
        // over to January of the next year.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
        long endTime = calendar.getTimeInMillis();

        BackendAPIManager.getInstance(mActivity).getMeterInfos(id, 2, startTime, endTime)
                .flatMap((MeterInfosResponse response) -> {
                    if (response.getCode().equals("0")) {

                        // 組成 Meter Info List
                        for (String deviceId : deviceIds) {
                            for (MeterInfosDTO dto : response.data) {
                                if (deviceId.equals(dto.getDeviceId())) {
                                    mMeterInfoList.add(dto);
                                }
                            }
                        }

                        // 判斷這些 Meter 是否是 Sub Meter
                        for (MeterInfosDTO infosDTO : mMeterInfoList) {
                            for (LineDiagramMeterDTO diagramMeterDTO : mLineDiagramMeterList) {
                                if (infosDTO.getDeviceId().equals(diagramMeterDTO.getDeviceId())) {
                                    infosDTO.setSubMeter(diagramMeterDTO.isSubMeter);
                                }
                            }
                        }

                        // Each reading triggers its own device-info request for the load category.
                        // flatMap merges the answers in any order, so onSuccess matches them back
                        // by device id.
                        return Observable.fromIterable(mMeterInfoList);
                    } else {
                        // no meter data: the list stays empty and onComplete shows the no-data view
                        return Observable.<MeterInfosDTO>empty();
                    }
                })
                // 取得 Load Category
                .flatMap((MeterInfosDTO meterInfosDTO) -> ISASManager.getInstance(mActivity)
                        .getDeviceInfo(mUserAccount, meterInfosDTO.getDeviceId(), "552000")) // "552000" => "負載種類"
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DeviceInfoResponse>(mActivity) {
                               @Override
                               protected void onSuccess(DeviceInfoResponse response) {

                                   // Sets the load category on the reading whose device matches
                                   // the answer, taken from the attribute whose id equals the one
                                   // requested above.
                                   for (MeterInfosDTO infosDTO : mMeterInfoList) {
                                       if (infosDTO.getDeviceId().equals(response.getDeviceInfo().getDeviceId())) {
                                           for (DeviceDTO.Attribute attribute : response.getAttributeList()) {
                                               if (attribute.getAttribute() == 552000L) {
                                                   infosDTO.setLoadCategory(attribute.getValue().getValue());
                                               }
                                           }
                                       }
                                   }
                               }

                               @Override
                               protected void onFailure(BaseResponse.Error error) {
                                   Snackbar.make(mRootView, error.getMessage(), Snackbar.LENGTH_SHORT).show();
                               }

                               @Override
                               public void onComplete() {
                                   super.onComplete();

                                   // An empty list shows the no-data view in place of the chart
                                   // and list, whose calls below then do nothing for it.
                                   if (mMeterInfoList.isEmpty()) {
                                       showNoDataView();
                                   } else {
                                       showContentView();
                                   }

                                   initPieChart(mMeterInfoList);
                                   updateRecyclerView(mMeterInfoList);
                               }
                           }
                );
    }


    private void initPieChart(List<MeterInfosDTO> infoList) {

        List<PieEntry> dataList = new ArrayList<>();

        if (!infoList.isEmpty()) {
            // Index 0 is the root meter, and its first reading is the month total.
            MeterInfosDTO mainMeterInfos = infoList.get(0);
            double totalSubKWH = 0;

            // 將 Meter Info List 加入 PieEntry
            for (String loadCategory : Constants.LOAD_CATEGORY.keySet()) {
                boolean sameCategory = false;
                double subKWH = 0;
                for (MeterInfosDTO meterInfosDTO : infoList) {
                    if (meterInfosDTO.isSubMeter() && meterInfosDTO.getLoadCategory().equals(loadCategory)) {
                        sameCategory = true;
                        // Only each meter's first reading is counted; a sub meter whose category
                        // is not a key in the map adds nothing here, so its use falls into the
                        // other slice.
                        totalSubKWH += meterInfosDTO.getMeterInfos().get(0).getKwh();
                        subKWH += meterInfosDTO.getMeterInfos().get(0).getKwh();
                    }
                }

                if (sameCategory) {
                    // The third argument, dataList.size() before adding, is the slice index that
                    // onValueSelected reads back as the tag.
                    dataList.add(new PieEntry((float) subKWH, getString(Constants.LOAD_CATEGORY.get(loadCategory)), dataList.size()));
                }
            }

            // 加入其他類型 (用主 meter KWH 減去 sub meter KWH)
            dataList.add(new PieEntry((float) (mainMeterInfos.getMeterInfos().get(0).getKwh() - totalSubKWH),
                    getString(R.string.meter_category_other),
                    dataList.size()));


            // Continuing the example, a root total of 100 kWh leaves 100 − 60 = 40 kWh for the
            // other slice added just above, which is always the last entry.
            PieDataSet dataSet = new PieDataSet(dataList, "");
            // colors
            dataSet.setColors(Constants.CHART_COLOR_LIST);
            // formatter
            dataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // Blank values hide the number drawn on each slice.
                    return "";
                }
            });
            PieData pieData = new PieData(dataSet);

            // 圈圈裡面的文字
            String centerText = String.format(Locale.TAIWAN, getString(R.string.total_month_electric_consumption), mainMeterInfos.getMeterInfos().get(0).getKwh());
            // The span runs from just after the first ")" to just before the first "K" in the
            // formatted text, so the format resource must place the number between them; that part
            // is drawn at 60dp in the highlight colour.
            SpannableString spannableCenterText = new SpannableString(centerText);
            spannableCenterText.setSpan(new AbsoluteSizeSpan(60, true),
                    centerText.indexOf(")") + 1, centerText.indexOf("K"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableCenterText.setSpan(new ForegroundColorSpan(Color.parseColor("#00cccc")),
                    centerText.indexOf(")") + 1, centerText.indexOf("K"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPieChart.setCenterText(spannableCenterText);

            mPieChart.setData(pieData);
            mPieChart.invalidate();
        }
    }

    private void updateRecyclerView(List<MeterInfosDTO> infoList) {
        List<ElectricOverviewListItem> listItems = new ArrayList<>();

        if (!infoList.isEmpty()) {
            MeterInfosDTO mainMeterInfos = infoList.get(0);
            double totalSubKWH = 0;

            // 將 Meter Info List 加入列表項目
            for (String loadCategory : Constants.LOAD_CATEGORY.keySet()) {
                boolean sameCategory = false;
                double itemKWH = 0;
                for (MeterInfosDTO meterInfosDTO : infoList) {
                    if (meterInfosDTO.isSubMeter() && meterInfosDTO.getLoadCategory().equals(loadCategory)) {
                        sameCategory = true;
                        totalSubKWH += meterInfosDTO.getMeterInfos().get(0).getKwh();
                        itemKWH += meterInfosDTO.getMeterInfos().get(0).getKwh();
                    }
                }

                if (sameCategory) {
                    // Same grouping and order as initPieChart, so row i matches slice i.
                    listItems.add(new ElectricOverviewListItem(loadCategory, getString(Constants.LOAD_CATEGORY.get(loadCategory)), itemKWH));
                }
            }

            // 加入其他類型 (用主 meter KWH 減去 sub meter KWH)
            listItems.add(new ElectricOverviewListItem("99",
                    getString(R.string.meter_category_other),
                    mainMeterInfos.getMeterInfos().get(0).getKwh() - totalSubKWH));

            // The other row uses key "99" and the same remainder as the pie; with an empty list
            // the adapter is not updated.
            mListAdapter.update(listItems);
        }
    }
}
