/*
 * Shows one row per device category of the group, with its device count and how many of those
 * devices are online or offline. On each resume a chained request first probes the device list to
 * pick the by-group flag. It then loads and sorts the group's categories, reads the page count and
 * fetches every page with an attribute filter. Pages accumulate in mDeviceList; on completion they
 * are counted per category into mOverviewDeviceList and handed to the adapter. Row clicks go from
 * the adapter to this fragment and on to mListener.
 */
package com.selrorex.ems.fragment.overview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.adapter.overview.DeviceOverviewListAdapter;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.ISASManager;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.DeviceListResponse;
import com.selrorex.ems.http.response.GroupDeviceCategoriesResponse;
import com.selrorex.ems.model.DeviceOverviewListItem;
import com.selrorex.ems.util.DeviceUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class DeviceOverviewFragment extends BaseOverviewFragment
        implements DeviceOverviewListAdapter.Listener {

    /**
     * Page size passed to each paged device query; the page count reported by the first paged
     * request decides how many pages are then fetched.
     */
    private static final int QUERY_LIMIT = 50;

    private RecyclerView mRecyclerView = null;
    private DeviceOverviewListAdapter mListAdapter = null;

    /**
     * Reset to false on each load and set true only when the first, unpaged device query reports
     * zero pages; every later query in the chain passes it on as its by-group argument.
     */
    private boolean mGetByGroup = false;

    private List<DeviceUtils.DeviceCategory> mCategoryList = null;
    /**
     * Collects the devices of all pages; mOverviewDeviceList then holds one summary row per
     * category, built from it once every page has arrived.
     */
    private List<DeviceDTO.Device> mDeviceList = null;
    private List<DeviceOverviewListItem> mOverviewDeviceList = null;

    /**
     * Receives the row clicks forwarded by onTextViewClick; stays null until the constructor or
     * the fallback in onActivityCreated sets it.
     */
    private DeviceOverviewListAdapter.Listener mListener = null;


    public DeviceOverviewFragment() {
    }

    /**
     * The listener is kept only in this field. An instance made with the empty constructor (as the
     * system recreates it) takes the app's DeviceOverviewOpener when its activity is created.
     */
    public DeviceOverviewFragment(DeviceOverviewListAdapter.Listener l) {
        mListener = l;
    }

    public static DeviceOverviewFragment newInstance(DeviceOverviewListAdapter.Listener l) {
        return new DeviceOverviewFragment(l);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_overview_device, container, false);

        // Views
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A listener passed to the constructor is kept; only an instance without one gets a
        // DeviceOverviewOpener built on mActivity.
        if (mListener == null) mListener = new DeviceOverviewOpener(mActivity);
        initRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume; getGroupDeviceList starts from fresh lists, so rows are not
        // doubled across resumes.
        getGroupDeviceList();
    }


    @Override
    public void onTextViewClick(DeviceOverviewListItem item, DeviceOverviewListAdapter.CLICK_TYPE type) {
        if (mListener != null) {
            mListener.onTextViewClick(item, type);
        }
    }


    /**
     * Private methods
     */

    private void initRecyclerView() {
        mListAdapter = new DeviceOverviewListAdapter(mActivity);
        // The adapter reports clicks to this fragment, which forwards them to mListener.
        mListAdapter.setListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mListAdapter);
    }

    private void getGroupDeviceList() {

        // Each load restarts from cleared state, and the request chain below fills these lists as
        // it runs.
        mGetByGroup = false;
        mDeviceList = new ArrayList<>();
        mOverviewDeviceList = new ArrayList<>();

        ISASManager.getInstance(mActivity).getDeviceAttrList(mUserAccount, mGroupId, false)
                .flatMap((DeviceListResponse deviceListResponse) -> {
                    // Zero pages here switch the flag on for the category and device requests that
                    // follow.
                    if (deviceListResponse.getTotalPages() == 0) {
                        mGetByGroup = true;
                    }
                    return ISASManager.getInstance(mActivity).getGroupDeviceCategories(mUserAccount, mGroupId);
                })
                .flatMap((GroupDeviceCategoriesResponse categoriesResponse) -> {

                    // Sort
                    mCategoryList = Observable.fromIterable(categoriesResponse.getCategories())
                            .sorted((DeviceUtils.DeviceCategory c1, DeviceUtils.DeviceCategory c2) -> Integer.compare(c1.ordinal(), c2.ordinal()))
                            .toList().blockingGet();

                    // The categories above were sorted by enum ordinal, so rows follow declaration
                    // order. This paged request only supplies getTotalPages; its devices are not
                    // stored, and page 1 is requested again by range(1, n). With n = 0 no page is
                    // fetched, and onComplete runs on an empty device list. flatMap merges the
                    // page requests, so pages can arrive in any order.
                    return ISASManager.getInstance(mActivity).getDeviceAttrList(mUserAccount, mGroupId, 1, mGetByGroup, QUERY_LIMIT);
                })
                .flatMap((DeviceListResponse deviceListResponse) -> Observable.range(1, deviceListResponse.getTotalPages()))
                .flatMap((Integer page) -> ISASManager.getInstance(mActivity).getDeviceAttrList(mUserAccount, mGroupId, "",
                        "100900", page, mGetByGroup, QUERY_LIMIT)) // "100900" => "連線狀態"
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DeviceListResponse>(mActivity) {
                               @Override
                               public void onSubscribe(Disposable d) {
                                   // Stored in the inherited mLoad field.
                                   mLoad = d;
                               }

                               @Override
                               protected void onSuccess(DeviceListResponse response) {
                                   // Called on the main thread once per page response; appends
                                   // that page's devices.
                                   mDeviceList.addAll(response.getDeviceList());
                               }

                               @Override
                               public void onComplete() {
                                   super.onComplete();

                                   // Runs after every page has arrived. Each category gets a row,
                                   // even one without devices (total 0).
                                   for (DeviceUtils.DeviceCategory category : mCategoryList) {
                                       Observable.fromIterable(mDeviceList)
                                               .filter((DeviceDTO.Device device) -> device.info.getDeviceCategory().equals(category.name()))
                                               .toList()
                                               .subscribe((List<DeviceDTO.Device> deviceList) -> {
                                                   // Devices are matched when their category string
                                                   // equals the enum name. fromIterable and toList run
                                                   // synchronously here, so each row is added before
                                                   // the adapter update below.
                                                   int total = deviceList.size();
                                                   int online = 0;
                                                   int offline = 0;

                                                   // 0 => offline, 1 => online
                                                   for (DeviceDTO.Device device : deviceList) {
                                                       // Example: statuses 0, 1, 1, 5 give total 4, online
                                                       // 2, offline 1; a status other than 0 or 1 counts
                                                       // only toward the total.
                                                       int status = device.info.getConnectionStatus();
                                                       if (status == 0) {
                                                           offline++;
                                                       } else if (status == 1) {
                                                           online++;
                                                       }
                                                   }

                                                   String text = mActivity.getString(category.getTextResId());
                                                   mOverviewDeviceList.add(new DeviceOverviewListItem(category, text, total, online, offline));
                                               }, Throwable::printStackTrace);
                                   }

                                   mListAdapter.update(mOverviewDeviceList);
                                   // The empty view depends on the category list, not the device
                                   // count, so categories with zero devices still show as rows.
                                   updateListEmptyView(mCategoryList.isEmpty());
                               }

                               @Override
                               protected void onFailure(BaseResponse.Error error) {

                               }
                           }
                );
    }
}
