/*
 * Shows a list of air-quality readings for the devices of the current group. Each time the
 * fragment resumes it pages through the group's sensor devices, keeps those whose detail
 * attributes include an air-quality attribute, fetches each kept device's info, and fills the
 * recycler view once the whole stream completes. An area spinner and a per-area device query are
 * also wired up, but the spinner is hidden when the view is created. Results are gathered in
 * fields that each query replaces, and they are handed to the adapters on the main thread.
 */
package com.selrorex.ems.fragment.overview;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.adapter.overview.AirQualityOverviewDeviceListAdapter;
import com.selrorex.ems.adapter.overview.AirQualityOverviewSpinnerAdapter;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.ISASManager;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.model.GroupAreaModel;
import com.selrorex.ems.util.DeviceManager;
import com.selrorex.ems.util.DeviceUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class AirQualityOverviewFragment extends BaseOverviewFragment {

    private Spinner mSpinner = null;
    private RecyclerView mRecyclerView = null;

    /**
     * Chooses the group-wide form of the device-attribute query; getDeviceList sets it when the
     * first response has zero pages, and nothing here resets it, so later resumes of this instance
     * start with it true.
     */
    private boolean mGetByGroup = false;
    /**
     * Holds the spinner entries in adapter order; onItemSelected indexes it by spinner position,
     * so it must match what was passed to the spinner adapter.
     */
    private List<GroupAreaModel> mAreaList = null;
    /**
     * Replaced with a new list at the start of each device query, so results from an earlier query
     * are not shown again.
     */
    private List<DeviceInfoResponse> mDeviceList = null;

    private AirQualityOverviewSpinnerAdapter mSpinnerAdapter = null;
    private AirQualityOverviewDeviceListAdapter mDeviceListAdapter = null;

    public static AirQualityOverviewFragment newInstance() {
        return new AirQualityOverviewFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_overview_air_quality, container, false);
        mSpinner = mRootView.findViewById(R.id.spinner);
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);

        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hidden here, so its selection listener only runs if the spinner is made visible
        // elsewhere.
        mSpinner.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after the views are found in onCreateView, so the spinner and recycler view are
        // non-null here.
        initSpinner();
        initRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume refreshes the readings each time the fragment returns to the
        // foreground.
        getDeviceList();
    }

    private void initSpinner() {
        mSpinnerAdapter = new AirQualityOverviewSpinnerAdapter(mActivity);
        mSpinner.setAdapter(mSpinnerAdapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Throws if mAreaList is still null or shorter than the spinner's items, which
                // holds until getGroupAreaList has filled it.
                GroupAreaModel areaModel = mAreaList.get(position);
                getAreaDeviceList(areaModel.getAreaId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    private void initRecyclerView() {
        mDeviceListAdapter = new AirQualityOverviewDeviceListAdapter(mActivity);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mDeviceListAdapter);
    }

    private void getGroupAreaList() {
        // The list is filled item by item and given to the spinner adapter only in onComplete, so
        // the spinner never shows a partial list.
        mAreaList = new ArrayList<>();
        CommonAPIManager.getInstance(mActivity)
                .getGroupAreas(mGroupId)
                .flatMap(response -> Observable.fromIterable(response.dataList))
                .filter(model -> model.getAreaType() == 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GroupAreaModel>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onNext(GroupAreaModel model) {
                        mAreaList.add(model);
                    }

                    @Override
                    public void onError(Throwable e) { }

                    @Override
                    public void onComplete() {
                        mSpinnerAdapter.update(mAreaList);
                    }
                });
    }

    private void getAreaDeviceList(long areaId) {
        Log.i(LOG_TAG, "getAreaDeviceList");

        Log.d(LOG_TAG, "getAreaDeviceList areaId : " + areaId);

        mDeviceList = new ArrayList<>();
        CommonAPIManager.getInstance(mActivity)
                .getAreaDevices(areaId)
                .flatMap(model -> Observable.fromIterable(model.data.getDevices()))
                .filter(model -> {
                    String category = model.getCategory();
                    String type = model.getDeviceType();
                    String attributes = DeviceManager.getInstance(mActivity).getDetailAttributesString(category, type);
                    for (String attr : Constants.AIR_QUALITY_OVERVIEW_ATTRIBUTES) {
                        if (attributes.contains(attr)) {
                            return true;
                        }
                    }

                    return false;
                })
                .flatMap(model -> {
                    String deviceId = model.getDeviceId();
                    String category = model.getCategory();
                    String type = model.getDeviceType();
                    String attributes = DeviceManager.getInstance(mActivity).getDetailAttributesString(category, type);
                    // The same attribute string used for filtering is sent as the attribute
                    // selection for the info request.
                    return ISASManager.getInstance(mActivity).getDeviceInfo(mUserAccount, deviceId, attributes);
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DeviceInfoResponse>(mActivity) {
                    @Override
                    protected void onSuccess(DeviceInfoResponse response) {
                        mDeviceList.add(response);
                    }

                    @Override
                    public void onComplete() {
                        // The view is switched only here; RxJava calls onComplete only when every
                        // device request has finished without error.
                        super.onComplete();

                        if (mDeviceList.isEmpty()) {
                            showNotFoundView();
                        } else {
                            showContentView();
                            mDeviceListAdapter.update(mDeviceList);
                        }
                    }
                });
    }

    private void getDeviceList() {
        String category = DeviceUtils.DeviceCategory.SENSOR.name();

        mDeviceList = new ArrayList<>();
        ISASManager.getInstance(mActivity)
                .getDeviceAttrList(mUserAccount, mGroupId, category, false)
                .flatMap(response -> {
                    // When the first query reports zero pages, the flag is set and the query is
                    // repeated in group-wide form; otherwise the same query is simply issued again
                    // with the unchanged flag.
                    if (response.getTotalPages() == 0) {
                        mGetByGroup = true;
                    }
                    return ISASManager.getInstance(mActivity).getDeviceAttrList(mUserAccount, mGroupId, category, mGetByGroup);
                })
                .flatMap(response -> Observable.range(1, response.getTotalPages()))
                .flatMap(page -> ISASManager.getInstance(mActivity).getDeviceAttrList(mUserAccount, mGroupId, category, page, mGetByGroup))
                .flatMap(response -> Observable.fromIterable(response.getDeviceList()))
                .filter(model -> {
                    String cate = model.info.getDeviceCategory();
                    String type = model.info.getDeviceExtType();
                    String attributes = DeviceManager.getInstance(mActivity).getDetailAttributesString(cate, type);
                    for (String attr : Constants.AIR_QUALITY_OVERVIEW_ATTRIBUTES) {
                        if (attributes.contains(attr)) {
                            return true;
                        }
                    }

                    return false;
                })
                .flatMap(model -> {
                    String deviceId = model.info.getDeviceId();
                    String cate = model.info.getDeviceCategory();
                    String type = model.info.getDeviceExtType();
                    String attributes = DeviceManager.getInstance(mActivity).getDetailAttributesString(cate, type);
                    return ISASManager.getInstance(mActivity).getDeviceInfo(mUserAccount, deviceId, attributes);
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DeviceInfoResponse>(mActivity) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeps the subscription in mLoad; only this query stores its disposable,
                        // while the area queries do not.
                        mLoad = d;
                    }

                    @Override
                    protected void onSuccess(DeviceInfoResponse response) {
                        mDeviceList.add(response);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();

                        // An empty result, whether no pages, no matching devices or no info
                        // responses, shows the not-found view instead of the list.
                        if (mDeviceList.isEmpty()) {
                            showNotFoundView();
                        } else {
                            showContentView();
                            mDeviceListAdapter.update(mDeviceList);
                        }
                    }
                });
    }
}
