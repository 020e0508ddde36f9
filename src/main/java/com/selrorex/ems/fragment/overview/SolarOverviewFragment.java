/*
 * Shows the selected group's solar inverters under a weather header. On each resume, the group's
 * latitude and longitude are looked up, the solar weather for that spot fills the header with
 * temperature and irradiance, and only after that chain completes is the inverter list loaded. The
 * inverter query is first probed to choose per-group mode, then every page is fetched, every
 * inverter's detail attributes are requested, and the results are collected, sorted by device id
 * and shown. An empty result shows the not-found view.
 */
package com.selrorex.ems.fragment.overview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.adapter.overview.SolarOverviewDeviceListAdapter;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.ISASManager;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.http.response.SolarWeatherResponse;
import com.selrorex.ems.util.DeviceManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SolarOverviewFragment extends BaseOverviewFragment {
    private RecyclerView mRecyclerView = null;
    private SolarOverviewDeviceListAdapter mDeviceListAdapter = null;
    /**
     * Chosen by the first inverter query: it becomes true when that query reports zero pages and
     * is then passed to every later query. Nothing in this class sets it back to false.
     */
    private boolean mGetByGroup = false;

    /**
     * Collects one detail response per inverter; getDeviceList replaces it at the start of each
     * load.
     */
    private List<DeviceInfoResponse> mDeviceList = null;

    public static SolarOverviewFragment newInstance() {
        return new SolarOverviewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mRootView = inflater.inflate(R.layout.fragment_overview_solar, container, false);
        this.mRecyclerView = this.mRootView.findViewById(R.id.recycler_view);
        return this.mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.initRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the weather chain starts here; the device list is loaded from its onComplete, so
        // the header is requested before the rows.
        this.getGroupInfo();
    }

    private void initRecyclerView() {
        this.mDeviceListAdapter = new SolarOverviewDeviceListAdapter(this.mActivity);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this.mActivity,
                LinearLayoutManager.VERTICAL, false));
        this.mRecyclerView.setAdapter(this.mDeviceListAdapter);
    }

    private void initHeaderView(SolarWeatherResponse response) {
        // The header is inflated against the recycler view for its layout parameters but not
        // attached, because the adapter places it itself.
        View headerView = LayoutInflater.from(this.mActivity)
                .inflate(R.layout.view_solar_overview_list_header, this.mRecyclerView, false);
        TextView valueTemperature = headerView.findViewById(R.id.solar_overview_weather_temperature_value);
        TextView valueRadiance = headerView.findViewById(R.id.solar_overview_weather_radiance_value);
        // Both values are shown with two decimals, for example 25.456 becomes "25.46".
        valueTemperature.setText(String.format(Locale.TAIWAN, "%.2f", response.data.getTemperature()));
        valueRadiance.setText(String.format(Locale.TAIWAN, "%.2f", response.data.getIrradiance()));
        this.mDeviceListAdapter.setHeaderView(headerView);
    }

    private void getGroupInfo() {
        ISASManager.getInstance(this.mActivity)
                .getGroupInfo(this.mUserAccount, this.mGroupId)
                .flatMap(response -> {
                    double lat = response.getGroupInfo().getLat();
                    double lon = response.getGroupInfo().getLon();
                    // The weather request depends on the group's location, so the two calls are
                    // chained and the observer sees only the weather response.
                    return CommonAPIManager.getInstance(this.mActivity).getSolarWeather(lat, lon);
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SolarWeatherResponse>(this.mActivity) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeps the current subscription in mLoad, which the inverter load later
                        // replaces with its own.
                        mLoad = d;
                    }

                    @Override
                    protected void onSuccess(SolarWeatherResponse response) {
                        initHeaderView(response);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        getDeviceList();
                    }
                });
    }

    private void getDeviceList() {
        String category = Constants.DEVICE_CATEGORY.INVERTER.name();
        this.mDeviceList = new ArrayList<>();

        ISASManager.getInstance(this.mActivity)
                .getDeviceAttrList(this.mUserAccount, this.mGroupId, category, false)
                .flatMap(response -> {
                    // A first query in the default mode that reports zero pages switches to
                    // per-group mode, and the query is then repeated in the chosen mode to get the
                    // page count.
                    if (response.getTotalPages() == 0)
                        this.mGetByGroup = true;
                    return ISASManager.getInstance(this.mActivity)
                            .getDeviceAttrList(this.mUserAccount, this.mGroupId, category, this.mGetByGroup);
                }).flatMap(response -> {
                    int totalPages = response.getTotalPages();
                    // Pages are numbered from 1: a total of 3 emits pages 1, 2 and 3, and a total
                    // of 0 emits nothing, which leaves the list empty and leads to the not-found
                    // view.
                    return Observable.range(1, totalPages);
                }).flatMap(page -> ISASManager.getInstance(this.mActivity)
                        .getDeviceAttrList(this.mUserAccount, this.mGroupId, category, page, this.mGetByGroup))
                .flatMap(response -> Observable.fromIterable(response.getDeviceList()))
                .flatMap(device -> {
                    String deviceId = device.info.getDeviceId();
                    String devCategory = device.info.getDeviceCategory();
                    String devExtType = device.info.getDeviceExtType();
                    String attributes = DeviceManager.getInstance(this.mActivity).getDetailAttributesString(devCategory, devExtType);
                    // One detail request per inverter; these answers arrive in any order, which is
                    // why the list is sorted on completion.
                    return ISASManager.getInstance(this.mActivity).getDeviceInfo(this.mUserAccount, deviceId, attributes);
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DeviceInfoResponse>(this.mActivity) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mLoad = d;
                    }

                    @Override
                    protected void onSuccess(DeviceInfoResponse response) {
                        mDeviceList.add(response);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if (mDeviceList.isEmpty()) {
                            showNotFoundView();
                        } else {
                            // Sorting compares device ids as strings, so "INV10" comes before
                            // "INV2".
                            Collections.sort(mDeviceList, (o1, o2) -> {
                                String a = o1.getDeviceInfo().getDeviceId();
                                String b = o2.getDeviceInfo().getDeviceId();
                                return a.compareTo(b);
                            });
                            mDeviceListAdapter.update(mDeviceList);
                        }
                    }
                });
    }
}
