/*
 * Shows the devices of the selected group page by page, or the user's locally stored favorite
 * devices, and opens a detail screen for a tapped device. onActivityCreated reads the plan type
 * and filters from the arguments, loads the stored favorites, requests the category menu and binds
 * the adapter; onResume then loads page 1 or the favorites when nothing is loaded yet.
 * getDeviceList adds each filtered device of a page to mRemoteDeviceList at once, then requests
 * its details and merges them into the matching entry. The star button switches mIsDisplayFavorite
 * between that list and mRemoteFavoriteDeviceList, and adapter updates from either load are
 * skipped while the other view shows.
 */
package com.selrorex.ems.activity.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selrorex.ems.BaseListFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.activity.device.detail.CameraReviewActivity;
import com.selrorex.ems.activity.device.detail.DetailListActivity;
import com.selrorex.ems.adapter.device.DeviceCategoriesAdapter;
import com.selrorex.ems.adapter.overview.DeviceOverviewListAdapter.CLICK_TYPE;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.data.dao.FavoriteDeviceDAO;
import com.selrorex.ems.data.dto.FavoriteDeviceDto;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.findviews.RefreshLayout;
import com.selrorex.ems.fragment.device.DetailAirConditionerFragment;
import com.selrorex.ems.fragment.device.DetailControllerFragment;
import com.selrorex.ems.fragment.device.DetailLightFragment;
import com.selrorex.ems.fragment.device.DetailSensorFragment;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.ISASManager;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.http.response.GroupDeviceCategoriesResponse;
import com.selrorex.ems.util.DeviceManager;
import com.selrorex.ems.util.DeviceUtils.DeviceCategory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DevicesActivity extends BaseListFragment<DeviceInfoResponse>
        implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener,
        DeviceListAdapter.OnClickListener,
        View.OnLayoutChangeListener {
    /**
     * Added to the list on a page-1 load and removed when the last page or an empty result
     * arrives, or when the favorites view opens.
     */
    private View mFooterView = null; // loading indicator shown at the list tail while paging
    /**
     * Built in initMoreRecyclerView and filled by getDeviceCategories; picking a category from it
     * resets the connection filter and reloads from page 1.
     */
    private DeviceCategoriesAdapter mCategoriesAdapter = null;
    /**
     * Created once over mRemoteDeviceList; its device category is the one sent with every page
     * request.
     */
    private DeviceListAdapter mDeviceListAdapter;
    /**
     * Devices of the loaded pages in arrival order, enriched in place as detail answers come in;
     * cleared on each page-1 load.
     */
    private List<DeviceInfoResponse> mRemoteDeviceList = new ArrayList<>();
    /**
     * Replaced by a new list on each getFavoriteDeviceList call, so it stays null until the
     * favorites view is first opened.
     */
    private List<DeviceInfoResponse> mRemoteFavoriteDeviceList;
    /**
     * Favorites stored for the current group and account; re-read after each star toggle, used to
     * mark favorites in page loads and as the source of the favorites view.
     */
    private List<FavoriteDeviceDto> mLocalFavoriteDeviceList = null;
    private FavoriteDeviceDAO mFavoriteDeviceDAO;
    /**
     * The page loads still running. A load of page 1 disposes them, so none adds its devices to the
     * restarted list.
     */
    private final CompositeDisposable mDeviceListLoads = new CompositeDisposable();
    /**
     * Page last requested; onLoad advances it only while it is below mTotalPages.
     */
    private int mCurrentPage = 1;
    /**
     * Total pages from the latest page answer; 0 until the first answer, so paging does nothing
     * before then.
     */
    private int mTotalPages = 0;
    /**
     * Reset to false before each page request and set to true when the first request reports zero
     * pages; it is then passed to the second request.
     */
    private boolean mGetByGroup = false;
    /**
     * True while the favorites view shows; page loads keep filling mRemoteDeviceList but leave the
     * adapter alone then.
     */
    private boolean mIsDisplayFavorite = false;
    private Constants.PLAN_TYPE mPlanType = null;
    /**
     * Category the adapter starts with, taken from the arguments or from the plan type's default.
     */
    private DeviceCategory mFilterCategory = null;
    /**
     * Connection filter applied in getDeviceList; picking a category from the menu resets it to
     * ALL.
     */
    private CLICK_TYPE mFilterType = null;
    /**
     * Category last picked from the menu, used only for the empty-list text; null until a pick.
     */
    private DeviceCategory mSelectedCategory = null;

    public static DevicesActivity newInstance() {
        return new DevicesActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_devices, container, false);

        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pull-to-refresh reaches onRefresh and reaching the list end reaches onLoad.
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadListener(this);
        mRefreshLayout.setLoading(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The DAO needs the host activity, so it is built here; favorites are read before any page
        // loads, so the first page can already mark them.
        mFavoriteDeviceDAO = new FavoriteDeviceDAO(mActivity);
        mLocalFavoriteDeviceList = mFavoriteDeviceDAO.getAll(String.valueOf(mGroupId), mUserAccount);

        Bundle bundle = getArguments();
        // The arguments must be present and hold a PLAN_TYPE name under KEY_PLAN_TYPE, otherwise
        // getString or valueOf throws.
        mPlanType = Constants.PLAN_TYPE.valueOf(bundle.getString("KEY_PLAN_TYPE"));
        // An explicit KEY_FILTER_CATEGORY always wins; the plan type only picks the default, e.g.
        // LIGHT with no filter key gives DeviceCategory.LIGHT and WATER gives SENSOR.
        switch (mPlanType) {

            case ELECTRIC:
            case DEMAND:
                mFilterCategory = DeviceCategory.valueOf(bundle.getString("KEY_FILTER_CATEGORY", DeviceCategory.POWER_METER.name()));
                break;

            case LIGHT:
                mFilterCategory = DeviceCategory.valueOf(bundle.getString("KEY_FILTER_CATEGORY", DeviceCategory.LIGHT.name()));
                break;

            case AIR_COND:
                mFilterCategory = DeviceCategory.valueOf(bundle.getString("KEY_FILTER_CATEGORY", DeviceCategory.AIR_CONDITIONER.name()));
                break;

            case WATER:
            case AIR_QUALITY:
                mFilterCategory = DeviceCategory.valueOf(bundle.getString("KEY_FILTER_CATEGORY", DeviceCategory.SENSOR.name()));
                break;

            default:
                mFilterCategory = DeviceCategory.valueOf(bundle.getString("KEY_FILTER_CATEGORY", DeviceCategory.DEFAULT.name()));
                break;
        }
        mFilterType = CLICK_TYPE.valueOf(bundle.getString("KEY_FILTER_TYPE", CLICK_TYPE.ALL.name()));

        // The tag holds the drawable id that updateFavoriteButtonStates compares to tell the
        // current state, so tag and image are always set together.
        mFavoriteButton.setTag(R.drawable.start_normal);
        mFavoriteButton.setImageResource(R.drawable.start_normal);
        mToolBarMenuButton.setImageResource(R.drawable.ic_toolbar_more);

        updateActionBar();

        // initListView sets the adapter's category before onResume runs the first page load, which
        // reads that category.
        getDeviceCategories();
        initListView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A list that still holds devices is kept when the fragment resumes; only an empty one
        // triggers a load of the current view.
        if (mRemoteDeviceList.isEmpty()) {
            if (!mIsDisplayFavorite) {
                getDeviceList(1);
            } else {
                getFavoriteDeviceList();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Returning to this fragment after a detail screen is popped from the back stack unhides
        // it, and the toolbar is set up for this screen again.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateActionBar();
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped at once; the reload starts from page 1 or rebuilds the favorites.
        mRefreshLayout.setRefreshing(false);

        if (!mIsDisplayFavorite) {
            getDeviceList(1);
        } else {
            getFavoriteDeviceList();
        }
    }

    @Override
    public void onLoad() {
        // Paging applies only to the device list. For example, with page 2 of 3 shown, page 3 is
        // requested; at page 3 of 3 nothing happens. In the favorites view the loading indicator
        // is just cleared.
        if (!mIsDisplayFavorite) {
            if (mCurrentPage < mTotalPages) {
                mCurrentPage += 1;
                mRefreshLayout.setLoading(true);
                getDeviceList(mCurrentPage);
            }
        } else {
            mRefreshLayout.setLoading(false);
        }
    }

    @Override
    public void selectFavoriteDevice(boolean isChecked, DeviceInfoResponse deviceInfoResponse) {
        // The stored row is keyed by account, group, id, category and extension type; deletion
        // matches only account, id and category.
        String deviceId = deviceInfoResponse.getDeviceInfo().getDeviceId();
        String deviceCategory = deviceInfoResponse.getDeviceInfo().getDeviceCategory();
        String deviceExtType = deviceInfoResponse.getDeviceInfo().getDeviceExtType();

        if (isChecked) {
            FavoriteDeviceDto favoriteDeviceDto = new FavoriteDeviceDto();
            favoriteDeviceDto.setUserId(mUserAccount);
            favoriteDeviceDto.setGroupId(String.valueOf(mGroupId));
            favoriteDeviceDto.setDeviceId(deviceId);
            favoriteDeviceDto.setDeviceCategory(deviceCategory);
            favoriteDeviceDto.setDeviceExtType(deviceExtType);

            mFavoriteDeviceDAO.insert(favoriteDeviceDto);
        } else {
            mFavoriteDeviceDAO.deleteData(mUserAccount, deviceId, deviceCategory);
        }

        // Only the first entry with this id is updated, so the device list shows the new star
        // state if the view switches back.
        for (DeviceInfoResponse remoteDeviceInfo : mRemoteDeviceList) {
            if (remoteDeviceInfo.getDeviceInfo().getDeviceId().equals(deviceId)) {
                remoteDeviceInfo.setFavorite(isChecked);
                break;
            }
        }

        if (mIsDisplayFavorite) {
            // The loop breaks right after remove, so the for-each iterator is never advanced over
            // the changed list.
            for (DeviceInfoResponse remoteDeviceInfo : mRemoteFavoriteDeviceList) {
                if (remoteDeviceInfo.getDeviceInfo().getDeviceId().equals(deviceId)) {
                    mRemoteFavoriteDeviceList.remove(remoteDeviceInfo);
                    break;
                }
            }
            mDeviceListAdapter.update(mRemoteFavoriteDeviceList, mGroupId);
        } else {
            mDeviceListAdapter.notifyDataSetChanged();
        }

        // Re-read so later page loads and the next favorites view see this change.
        mLocalFavoriteDeviceList = mFavoriteDeviceDAO.getAll(String.valueOf(mGroupId), mUserAccount);
    }

    @Override
    public void onListSizeResponse(int listSize) {
        super.onListSizeResponse(listSize);

        String text;
        // The picked category's name, or an empty string before any pick, is inserted into the
        // warning_text_1 format for the empty-list text.
        if (mSelectedCategory == null) {
            text = "";
        } else {
            text = mActivity.getString(mSelectedCategory.getTextResId());
        }
        text = String.format(mActivity.getString(R.string.warning_text_1), text);
        updateListEmptyTextView(text);
    }

    @Override
    public void onItemClick(int position, DeviceInfoResponse deviceInfoResponse) {

        // Stored before the detail fragment is created, so that screen can read the tapped device.
        DataManager.getInstance().setDeviceInformation(deviceInfoResponse);
        // The switch runs on the device's category string; unknown, IR transceiver and gateway
        // devices, and any category not listed, open nothing.
        switch (deviceInfoResponse.getDeviceInfo().getDeviceCategory()) {
            case Constants.DEV_CATEGORY_LIGHT:
                changeFragment(R.id.layoutContent, DetailLightFragment.newInstance());
                break;

            case Constants.DEV_CATEGORY_SENSOR:
                changeFragment(R.id.layoutContent, DetailSensorFragment.newInstance());
                break;

            case Constants.DEV_CATEGORY_AIR_CONDITIONER:
                changeFragment(R.id.layoutContent, DetailAirConditionerFragment.newInstance());
                break;

            case Constants.DEV_CATEGORY_CONTROLLER:
                changeFragment(R.id.layoutContent, DetailControllerFragment.newInstance());
                break;

            case Constants.DEV_CATEGORY_CAMERA:
                changeFragment(R.id.layoutContent, new CameraReviewActivity());
                break;

            case Constants.DEV_CATEGORY_STREET_LIGHT:
            case Constants.DEV_CATEGORY_ENERGY_STORAGE:
            case Constants.DEV_CATEGORY_INVERTER:
            case Constants.DEV_CATEGORY_OUTLET:
            case Constants.DEV_CATEGORY_PV_STRING_METER:
            case Constants.DEV_CATEGORY_TEXTILE:
            case Constants.DEV_CATEGORY_POWER_METER:
                changeFragment(R.id.layoutContent, new DetailListActivity());

                break;

            case Constants.DEV_CATEGORY_UNKNOWN:
            case Constants.DEV_CATEGORY_IR_TRANSCEIVER:
            case Constants.DEV_CATEGORY_GATEWAY:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from the three toolbar and menu views whose listeners updateActionBar registers.
        switch (v.getId()) {

            case R.id.iv_toolbar_menu:
                switchMenuStates();
                break;

            case R.id.btnShowFavorite:
                updateFavoriteButtonStates();
                break;

            case R.id.layoutShadow:
                hideMenu();
                break;

            default:
                break;
        }
    }

    @Override
    protected void updateActionBar() {
        // The cast requires this fragment to be hosted by MainActivity.
        MainActivity parent = ((MainActivity) mActivity);

        String groupName = DataManager.getInstance().getSelectGroup().getGroup_name();
        // Posts the group name for the toolbar through the parent's observer, delivered on the
        // main thread.
        Observable.just(new MainUIDto(Constants.ToolBarIconType.GROUP, groupName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(parent.mLayoutObserver);

        // Called when the fragment is created and each time it is shown again, so the toolbar
        // buttons route their clicks to this fragment.
        setFavoriteButtonClickListener(this);
        setToolBarMenuButtonClickListener(this);
        setMenuShadowLayoutClickListener(this);

        mToolbarPlanIconView.setVisibility(View.VISIBLE);
        setFavoriteButtonVisibility(View.VISIBLE);
        setToolBarMenuButtonVisibility(View.VISIBLE);
        setBarFullChartButtonVisibility(View.GONE);
    }

    @Override
    protected void initMoreRecyclerView() {
        super.initMoreRecyclerView();

        mCategoriesAdapter = new DeviceCategoriesAdapter(mActivity);
        // A category pick shows all connection states of that category, sets the category that
        // getDeviceList sends, closes the menu and reloads from page 1.
        mCategoriesAdapter.setListener(category -> {
            mFilterType = CLICK_TYPE.ALL;
            mSelectedCategory = category;

            mDeviceListAdapter.setDeviceCategory(category);
            hideMenu();
            onRefresh();
        });
        mMoreRecyclerView.setAdapter(mCategoriesAdapter);
        // INVISIBLE rather than GONE, so the view is still laid out and onLayoutChange can measure
        // its height.
        mMoreRecyclerView.setVisibility(View.INVISIBLE);
        mMoreRecyclerView.addOnLayoutChangeListener(this);
    }

    /**
     * Called when the layout bounds of a view changes due to layout processing.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Runs until the first layout with a nonzero height, e.g. top 0 and bottom 480 give 480;
        // the height is kept for the menu, the listener removes itself so this happens once, and
        // the view is then hidden.
        int height = bottom - top;
        if (height > 0) {
            mMoreRecyclerViewHeight = height;
            mMoreRecyclerView.removeOnLayoutChangeListener(this);
            mMoreRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化设备列表组件
     */
    private void initListView() {
        // The adapter is built once over mRemoteDeviceList, so clearing or adding to that list
        // feeds it; on later calls only the star button is synced with mIsDisplayFavorite.
        if (mDeviceListAdapter == null) {
            mDeviceListAdapter = new DeviceListAdapter(mActivity, mRemoteDeviceList, this, this);
        } else {
            if (mIsDisplayFavorite) {
                mFavoriteButton.setTag(R.drawable.start_active);
                mFavoriteButton.setImageResource(R.drawable.start_active);
            } else {
                mFavoriteButton.setTag(R.drawable.start_normal);
                mFavoriteButton.setImageResource(R.drawable.start_normal);
            }
        }
        // Inflated without a parent; getDeviceList adds it to the list as a footer on each page-1
        // load.
        mFooterView = LayoutInflater.from(mActivity).inflate(R.layout.item_device_loading, null);
        mDeviceListAdapter.setDeviceCategory(mFilterCategory);
        mListView.setAdapter(mDeviceListAdapter);
    }

    private void updateFavoriteButtonStates() {
        // The tag is set in onActivityCreated before updateActionBar registers this click
        // listener, so the unboxing cast finds a value.
        if (R.drawable.start_normal == (int) mFavoriteButton.getTag()) {
            mFavoriteButton.setImageResource(R.drawable.start_active);
            mFavoriteButton.setTag(R.drawable.start_active);

            // The load is started before the flag flips; its results reach the adapter through the
            // main-thread scheduler after this method returns, so they already see the new flag.
            getFavoriteDeviceList();

            mIsDisplayFavorite = true;
        } else {
            mFavoriteButton.setImageResource(R.drawable.start_normal);
            mFavoriteButton.setTag(R.drawable.start_normal);

            getDeviceList(1);

            mIsDisplayFavorite = false;
        }
    }

    private void getDeviceCategories() {
        // A failed request is ignored, so the category menu keeps its current entries.
        ISASManager.getInstance(mActivity)
                .getGroupDeviceCategories(mUserAccount, mGroupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GroupDeviceCategoriesResponse>(mActivity) {
                    @Override
                    protected void onSuccess(GroupDeviceCategoriesResponse response) {
                        // Categories are sorted by enum declaration order; toList yields a mutable
                        // list, so DEFAULT can be appended as the last entry.
                        List<DeviceCategory> categories = Observable.fromIterable(response.getCategories())
                                .sorted((o1, o2) -> Integer.compare(o1.ordinal(), o2.ordinal()))
                                .toList()
                                .blockingGet();
                        categories.add(DeviceCategory.DEFAULT);
                        mCategoriesAdapter.update(categories);
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {

                    }
                });
    }

    /*
       Loads one page of devices, then requests the detail attributes of each device.
       **/
    private void getDeviceList(int pageNumber) {
        // Page 1 restarts paging: the running loads are stopped and the list emptied before
        // anything new arrives.
        if (pageNumber == 1) {
            mCurrentPage = pageNumber;
            // clear disposes the loads but leaves the container usable for the load started below.
            mDeviceListLoads.clear();
            mRemoteDeviceList.clear();

            // page 1 restarts the list and shows the loading footer, once: it is still attached
            // when the last page was not loaded yet
            mListView.removeFooterView(mFooterView);
            mListView.addFooterView(mFooterView);
        }

        // The adapter's category, set at start or by a menu pick, selects the devices requested.
        String deviceCategoryName = mDeviceListAdapter.getDeviceCategory().name();
        // The first request is always sent with false; its answer only decides the flag for the
        // second request, whose page is the one shown.
        mGetByGroup = false;
        ISASManager.getInstance(mActivity)
                .getDeviceAttrList(mUserAccount, mGroupId, deviceCategoryName, pageNumber, mGetByGroup)
                .flatMap(response -> {
                    if (response.getTotalPages() == 0) {
                        mGetByGroup = true;
                    }
                    return ISASManager.getInstance(mActivity)
                            .getDeviceAttrList(mUserAccount, mGroupId, deviceCategoryName, "100900", pageNumber, mGetByGroup);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(response -> {
                    // mTotalPages comes from the second answer. The footer goes away on the last
                    // page or an empty result, e.g. page 3 of 3 removes it while page 2 of 3 keeps
                    // it.
                    mTotalPages = response.getTotalPages();
                    if (pageNumber == mTotalPages || mTotalPages == 0) {
                        mListView.removeFooterView(mFooterView);
                    }
                    return Observable.fromIterable(response.getDeviceList());
                })
                .observeOn(Schedulers.io())
                .filter(device -> {
                    // Power meters that have sub-devices are dropped; every other category passes.
                    String deviceCategory = device.info.getDeviceCategory();
                    if (deviceCategory.equals(DeviceCategory.POWER_METER.name())) {
                        return !device.info.isHasSubDevice();

                    } else {
                        return true;
                    }
                })
                .filter(device -> {
                    // The connection filter runs before a device is added to mRemoteDeviceList, so
                    // the list holds only the devices it keeps. CONNECT keeps status 1 and
                    // DISCONNECT keeps status 0, so any other status is dropped under both.
                    int connectionStatus = device.info.getConnectionStatus();
                    switch (mFilterType) {
                        case CONNECT:
                            return connectionStatus == 1;

                        case DISCONNECT:
                            return connectionStatus == 0;

                        case ALL:
                        default:
                            return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(device -> {
                    // Each device is added to the list and shown as soon as its page entry
                    // arrives, before its detail request runs, so the rows first show only the
                    // basic info from the page. The favorites view, while it shows, keeps its rows.
                    DeviceInfoResponse deviceResponse = new DeviceInfoResponse(device);
                    mRemoteDeviceList.add(deviceResponse);
                    if (!mIsDisplayFavorite) {
                        mDeviceListAdapter.update(mRemoteDeviceList);
                    }

                    // The indicators stop as soon as a device of the page is shown.
                    mRefreshLayout.setRefreshing(false);
                    mRefreshLayout.setLoading(false);
                    return device;
                })
                .observeOn(Schedulers.io())
                .flatMap(device -> {
                    // Each device's detail request asks for the attributes that DeviceManager
                    // lists for its category and extension type.
                    String deviceId = device.info.getDeviceId();
                    String deviceCategory = device.info.getDeviceCategory();
                    String deviceExtType = device.info.getDeviceExtType();
                    String attrStr = DeviceManager.getInstance(mActivity).getDetailAttributesString(deviceCategory, deviceExtType); // device Attribute


                    // device에 해당한 DeviceInfo를 요구한다.
                    return ISASManager.getInstance(mActivity)
                            .getDeviceInfo(mUserAccount, deviceId, attrStr)
                            // A request that fails is taken as an error answer, so it does not end
                            // the page's stream and the other devices still get their details.
                            .onErrorReturn(throwable -> {
                                DeviceInfoResponse failed = new DeviceInfoResponse();
                                failed.getError().setCode(-1);
                                return failed;
                            })
                            .zipWith(Observable.just(device), (body, prevBody) -> {
                                // A successful answer with no attributes marks the device as
                                // unknown. An error answer, including the one built by
                                // onErrorReturn, takes the basic info from the page and has its
                                // code cleared to 0, so it is merged like any other answer.
                                if (body.getError().getCode() == 0) {
                                    if (body.getAttributeList().isEmpty()) {
                                        body.setUnknownDevice(true); // device를 알지 못한다.
                                    }
                                } else {
                                    body.setDeviceInfo(device.info); // on error keep the basic device info from the list
                                    body.getError().setCode(0); // 에러를 0으로 처리한다.
                                }
                                return body;
                            });
                })
                .flatMap(deviceInfo -> {
                    // The device is marked as favorite when its id appears in the stored
                    // favorites.
                    String deviceId = deviceInfo.getDeviceInfo().getDeviceId();
                    // mark the device as favorite if it is stored locally
                    for (FavoriteDeviceDto favoriteDeviceDto : mLocalFavoriteDeviceList) {
                        if (favoriteDeviceDto.getDeviceId().equals(deviceId)) { //이 device-ID가 있으면 true,아니면 false이다
                            deviceInfo.setFavorite(true);
                            break;
                        }
                    }
                    return Observable.just(deviceInfo);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DeviceInfoResponse>(mActivity, false) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDeviceListLoads.add(d);
                    }

                    @Override
                    protected void onSuccess(DeviceInfoResponse response) {
                        // Every entry with the same id gets the detail's unknown flag, attributes
                        // and favorite flag.
                        for (DeviceInfoResponse deviceInfo : mRemoteDeviceList) {
                            if (deviceInfo.getDeviceInfo().getDeviceId().equals(response.getDeviceInfo().getDeviceId())) {
                                deviceInfo.setUnknownDevice(response.isUnknownDevice());
                                deviceInfo.setAttributeList(response.getAttributeList());
                                deviceInfo.setFavorite(response.isFavorite());
                            }
                        }

                        // Rows are redrawn only while the device list, not the favorites view, is
                        // showing.
                        if (!mIsDisplayFavorite) {
                            mDeviceListAdapter.update(mRemoteDeviceList, mGroupId);
                        }
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        super.onFailure(error);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // A final redraw once every device of the page has answered.
                        if (!mIsDisplayFavorite) {
                            mDeviceListAdapter.update(mRemoteDeviceList, mGroupId);
                        }
                    }
                });
    }

    private void getFavoriteDeviceList() {
        // The favorites view has no paging, so the footer is removed; a new list is built for each
        // load.
        mListView.removeFooterView(mFooterView);
        mRemoteFavoriteDeviceList = new ArrayList<>();

        // flatMap runs the detail requests concurrently, so the favorites are added in arrival
        // order, not stored order. The adapter is updated once, on completion. A failed request
        // ends the stream only after the others answered (errors delayed), and then the favorites
        // that did answer are shown.
        Observable.fromIterable(mLocalFavoriteDeviceList)
                .flatMap(favoriteDeviceDto -> {
                    String attrStr = DeviceManager.getInstance(mActivity).getDetailAttributesString(favoriteDeviceDto.getDeviceCategory(), favoriteDeviceDto.getDeviceExtType()); // device Attribute
                    return ISASManager.getInstance(mActivity)
                            .getDeviceInfo(mUserAccount, favoriteDeviceDto.getDeviceId(), attrStr);
                }, true).observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new BaseObserver<DeviceInfoResponse>(mActivity) {
                    @Override
                    protected void onSuccess(DeviceInfoResponse deviceInfo) {
                        // Every answer here is stored as a favorite, so its star shows as set.
                        deviceInfo.setFavorite(true);
                        mRemoteFavoriteDeviceList.add(deviceInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error, delivered after the other answers, is also finished as a
                        // completion, so the indicators stop and the favorites that did answer are
                        // shown.
                        super.onError(e);
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        mRefreshLayout.setRefreshing(false);
                        mRefreshLayout.setLoading(false);
                        // The favorites are shown only if the favorites view is still selected
                        // when the load ends.
                        if (mIsDisplayFavorite) {
                            mDeviceListAdapter.update(mRemoteFavoriteDeviceList, mGroupId);
                        }
                    }
                });
    }

    @Override
    protected void changeFragment(int currentId, Fragment fragment) {
        // The fragment currently in layoutContent is hidden and the new one added on top with a
        // back-stack entry, so Back pops it and unhides this fragment.
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment fragmentById = fragmentManager.findFragmentById(R.id.layoutContent);
        fragmentTransaction.hide(fragmentById).add(currentId, fragment).addToBackStack(null);
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state, at the cost of losing the transaction if that state is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
