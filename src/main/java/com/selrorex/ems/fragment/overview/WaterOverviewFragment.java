/*
 * Builds the water overview: on each resume it pages through the group's sensor devices, keeps
 * those whose extended type is in the water sensor list, fetches each one's detailed attributes,
 * then fetches the enabled rules that cover them. The two phases run in order: getDeviceList fills
 * mDeviceList, and only a non-empty list starts getDeviceRuleInfo, whose completion hands the list
 * to the adapter and refreshes the five summary views. Each summary shows the average of one
 * attribute over the devices that report a numeric value for it. mDeviceList is the state shared
 * by both phases, their observers and the summary methods, and it is replaced on every resume.
 */
package com.selrorex.ems.fragment.overview;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.adapter.overview.WaterOverviewDeviceListAdapter;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.ISASManager;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.dto.RuleDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.http.response.RuleInfoListResponse;
import com.selrorex.ems.util.DeviceManager;
import com.selrorex.ems.view.WaterOverviewSensorView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WaterOverviewFragment extends BaseOverviewFragment {
    private RecyclerView mRecyclerView = null;
    private WaterOverviewSensorView mAttr400100View = null; // 供水系統累積用水量
    private WaterOverviewSensorView mAttr403100View = null; // 端點累積用水量
    private WaterOverviewSensorView mAttr403200View = null; // 端點累積用熱水量
    private WaterOverviewSensorView mAttr403300View = null; // 端點累積用冷水量
    private WaterOverviewSensorView mAttr403400View = null; // 端點累積用冷熱水量
    private WaterOverviewDeviceListAdapter mDeviceListAdapter = null;
    /**
     * Set true once a probe of the non-group query reports zero pages, so every later request
     * queries by group; nothing sets it back to false, so it stays true for later resumes of this
     * fragment.
     */
    private boolean mGetByGroup = false;
    /**
     * Devices collected by getDeviceList in arrival order; getDeviceRuleInfo appends rule
     * conditions to them and the update methods read their attributes.
     */
    private List<DeviceInfoResponse> mDeviceList = null;

    public static WaterOverviewFragment newInstance() {
        return new WaterOverviewFragment();
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {

        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        mRootView = inflater.inflate(R.layout.fragment_overview_water, container, false);

        mRecyclerView = mRootView.findViewById(R.id.recycler_view);

        mAttr400100View = mRootView.findViewById(R.id.overview_water_attr_400100);
        mAttr403100View = mRootView.findViewById(R.id.overview_water_attr_403100);
        mAttr403200View = mRootView.findViewById(R.id.overview_water_attr_403200);
        mAttr403300View = mRootView.findViewById(R.id.overview_water_attr_403300);
        mAttr403400View = mRootView.findViewById(R.id.overview_water_attr_403400);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 預設先看不到
        mAttr400100View.setVisibility(View.GONE); // 供水系統累積用水量
        mAttr403100View.setVisibility(View.GONE); // 端點累積用水量
        mAttr403200View.setVisibility(View.GONE); // 端點累積用熱水量
        mAttr403300View.setVisibility(View.GONE); // 端點累積用冷水量
        mAttr403400View.setVisibility(View.GONE); // 端點累積用冷熱水量
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created here, before onResume's first load, so getDeviceRuleInfo always
        // finds it when it calls update.
        initRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to the screen rebuilds the list and summaries from
        // scratch.
        this.getDeviceList();
    }

    private void initRecyclerView() {
        mDeviceListAdapter = new WaterOverviewDeviceListAdapter(mActivity);

        LinearLayoutManager layoutManager = new LinearLayoutManager(
            mActivity,
            LinearLayoutManager.VERTICAL,
            false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mDeviceListAdapter);
    }

    private void getDeviceList() {
        // Only devices of the sensor category are requested; the type filter below narrows them
        // further.
        String deviceCategory = Constants.DEVICE_CATEGORY.SENSOR.name();

        // A fresh list for each load, so devices from an earlier resume are not carried over;
        // onSuccess appends to this instance.
        mDeviceList = new ArrayList<>();

        // The first call uses the non-group query without a page and serves only to learn the page
        // count.
        ISASManager.getInstance(mActivity)
            .getDeviceAttrList(mUserAccount, mGroupId, deviceCategory, false)
            .flatMap(response -> {
                // Zero pages from the non-group query switches to the group query; the second call
                // then repeats the probe in the chosen mode to get the page count that is walked
                // below.
                if (response.getTotalPages() == 0) {
                    mGetByGroup = true;
                }
                return ISASManager.getInstance(mActivity)
                    .getDeviceAttrList(mUserAccount, mGroupId, deviceCategory, mGetByGroup);
            })
            .flatMap(response -> {
                int totalPages = response.getTotalPages();

                // Pages are numbered from 1: with 3 pages this emits 1, 2 and 3, one page request
                // each. With 0 pages nothing is emitted, the stream completes with an empty list
                // and the not-found view shows.
                return Observable.range(1, totalPages);
            })
            .flatMap(page -> {
                return ISASManager.getInstance(mActivity)
                    .getDeviceAttrList(mUserAccount, mGroupId, deviceCategory, page, mGetByGroup);
            })
            .flatMap(response -> {
                // Each page is flattened into single device entries; flatMap merges the pages, so
                // entries need not arrive in page order.
                return Observable.fromIterable(response.getDeviceList());
            })
            .filter(dto -> {
                // A device is kept only if its extended type equals one of the listed water sensor
                // types; a null type never matches, because equals is called on the list entry.
                String[] list = Constants.WATER_OVERVIEW_SENSOR_LIST;
                String deviceExtType = dto.info.getDeviceExtType();

                for (String type : list) {
                    if (type.equals(deviceExtType)) {
                        return true;
                    }
                }
                return false;
            })
            .flatMap(dto -> {
                String deviceId = dto.info.getDeviceId();
                String deviceCat = dto.info.getDeviceCategory();
                String extType = dto.info.getDeviceExtType();
                // Requests only the detail attributes DeviceManager names for this category and
                // type, so the info response carries the attribute list the summaries read.
                String detailAttributes = DeviceManager.getInstance(mActivity)
                    .getDetailAttributesString(deviceCat, extType);

                return ISASManager.getInstance(mActivity)
                    .getDeviceInfo(mUserAccount, deviceId, detailAttributes);
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<DeviceInfoResponse>(mActivity) {
                @Override
                public void onSubscribe(Disposable d) {
                    // The subscription is kept in mLoad, which the rule phase later overwrites
                    // with its own.
                    mLoad = d;
                }

                @Override
                protected void onSuccess(DeviceInfoResponse response) {
                    // Each device's info is appended as its response arrives.
                    mDeviceList.add(response);
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    // An empty list stops here; the rule phase and the summaries run only with at
                    // least one device.
                    if (mDeviceList.isEmpty()) {
                        showNotFoundView();
                    } else {
                        getDeviceRuleInfo();
                    }
                }
            });
    }

    private void getDeviceRuleInfo() {
        // Fetches each listed device's rule ids, then every distinct rule in a single request.
        Observable.fromIterable(mDeviceList)
            .flatMap(response -> {
                String deviceId = response.getDeviceInfo().getDeviceId();
                return ISASManager.getInstance(mActivity).getRuleIds(mUserAccount, deviceId);
            })
            // A rule that names several listed devices is among the ids of each, but is fetched once.
            .flatMapIterable(response -> response.getRuleIds())
            .distinct()
            .toList()
            .flatMapObservable(ruleIdList -> {
                // The ids are sent comma-separated, e.g. ids 7, 9 and 12 become "7,9,12".
                String ruleIds = TextUtils.join(",", ruleIdList);
                return ISASManager.getInstance(mActivity).getRuleInfoList(mUserAccount, ruleIds);
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<RuleInfoListResponse>(mActivity) {
                @Override
                public void onSubscribe(Disposable d) {
                    mLoad = d;
                }

                @Override
                protected void onSuccess(RuleInfoListResponse response) {
                    Log.i(LOG_TAG, "onSuccess");
                    for (RuleDTO dto : response.getRuleList()) {
                        // Rules with enable status 0 are skipped, so their conditions reach no
                        // device.
                        if (dto.getEnableStatus() == 0) continue;

                        for (RuleDTO.RuleCondition ruleCondition : dto.getRuleCondition()) {
                            final String deviceId = ruleCondition.getDevice().getDeviceId();
                            final long attrId = ruleCondition.getAttribute();
                            final String op = ruleCondition.getOperator();
                            final String value = ruleCondition.getValue();

                            // A condition may name a different listed device than the one whose
                            // rules were fetched. Each rule is fetched once, so a condition is
                            // appended once to the device it names.
                            for (DeviceInfoResponse deviceInfoResponse : mDeviceList) {
                                // Matching is by device id; a condition naming a device outside
                                // mDeviceList is dropped.
                                if (deviceInfoResponse.getDeviceInfo().getDeviceId().equals(deviceId)) {
                                    DeviceDTO.RuleCondition condition = new DeviceDTO.RuleCondition();
                                    condition.setAttribute(attrId);
                                    condition.setOperator(op);
                                    condition.setValue(value);
                                    // The condition keeps only attribute, operator and value; the
                                    // device is implied by the rule list it is added to.
                                    deviceInfoResponse.getRuleList().add(condition);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();

                    Log.i(LOG_TAG, "onComplete");
                    // Runs after every rule request finishes, and after a failed one (onError).
                    mDeviceListAdapter.update(mDeviceList);
                    // The summaries read the attributes fetched in getDeviceList; the rules
                    // gathered here do not change them.
                    update400100View();
                    update403100View();
                    update403200View();
                    update403300View();
                    update403400View();
                }

                @Override
                protected void onFailure(BaseResponse.Error error) {
                    // Do Nothing
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // A failed rule request ends the stream: the list and summaries show without
                    // the rules not fetched.
                    onComplete();
                }
            });
    }

    /**
     * Averages attribute 400100 over the devices that report a numeric value: values "10.5",
     * missing and "20" give sum 30.5 over 2 devices, shown as "15.25". A missing value comes back
     * as the default "", which Float.parseFloat rejects, so that device counts in neither sum nor
     * count.
     */
    private void update400100View() {
        int processCount = 0;
        float attrSum = 0.0F;
        for (DeviceInfoResponse response : mDeviceList) {
            String attrValue = getAttributeValue(response.getAttributeList(), 400100, "");
            try {
                float tmpValue = Float.parseFloat(attrValue);
                attrSum += tmpValue;
                processCount += 1;
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }

        // With no numeric value at all the view shows 0.00 instead of dividing by a zero count.
        if (processCount == 0) {
            mAttr400100View.setAttributeValue(String.format(Locale.TAIWAN, "%.2f", 0.0F));
        } else {
            float average = attrSum / processCount;
            mAttr400100View.setAttributeValue(String.format(Locale.TAIWAN, "%.2f", average));
        }
    }

    /**
     * Same averaging as update400100View, for attribute 403100.
     */
    private void update403100View() {
        int processCount = 0;
        float attrSum = 0.0F;
        for (DeviceInfoResponse response : mDeviceList) {
            String attrValue = getAttributeValue(response.getAttributeList(), 403100, "");
            try {
                float tmpValue = Float.parseFloat(attrValue);
                attrSum += tmpValue;
                processCount += 1;
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }

        if (processCount == 0) {
            mAttr403100View.setAttributeValue(String.format(Locale.TAIWAN, "%.2f", 0.0F));
        } else {
            float average = attrSum / processCount;
            mAttr403100View.setAttributeValue(String.format(Locale.TAIWAN, "%.2f", average));
        }
    }

    /**
     * Same averaging as update400100View, for attribute 403200.
     */
    private void update403200View() {
        int processCount = 0;
        float attrSum = 0.0F;
        for (DeviceInfoResponse response : mDeviceList) {
            String attrValue = getAttributeValue(response.getAttributeList(), 403200, "");
            try {
                float tmpValue = Float.parseFloat(attrValue);
                attrSum += tmpValue;
                processCount += 1;
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }

        if (processCount == 0) {
            mAttr403200View.setAttributeValue(String.format(Locale.TAIWAN, "%.2f", 0.0F));
        } else {
            float average = attrSum / processCount;
            mAttr403200View.setAttributeValue(String.format(Locale.TAIWAN, "%.2f", average));
        }
    }

    /**
     * Same averaging as update400100View, for attribute 403300.
     */
    private void update403300View() {
        int processCount = 0;
        float attrSum = 0.0F;
        for (DeviceInfoResponse response : mDeviceList) {
            String attrValue = getAttributeValue(response.getAttributeList(), 403300, "");
            try {
                float tmpValue = Float.parseFloat(attrValue);
                attrSum += tmpValue;
                processCount += 1;
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }

        if (processCount == 0) {
            mAttr403300View.setAttributeValue(String.format(Locale.TAIWAN, "%.2f", 0.0F));
        } else {
            float average = attrSum / processCount;
            mAttr403300View.setAttributeValue(String.format(Locale.TAIWAN, "%.2f", average));
        }
    }

    /**
     * Same averaging as update400100View, for attribute 403400.
     */
    private void update403400View() {
        int processCount = 0;
        float attrSum = 0.0F;
        for (DeviceInfoResponse response : mDeviceList) {
            String attrValue = getAttributeValue(response.getAttributeList(), 403400, "");
            try {
                float tmpValue = Float.parseFloat(attrValue);
                attrSum += tmpValue;
                processCount += 1;
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }

        if (processCount == 0) {
            mAttr403400View.setAttributeValue(String.format(Locale.TAIWAN, "%.2f", 0.0F));
        } else {
            float average = attrSum / processCount;
            mAttr403400View.setAttributeValue(String.format(Locale.TAIWAN, "%.2f", average));
        }
    }

    /**
     * Returns the value of the first attribute whose id equals attrId, or defValue when no
     * attribute has that id. A match whose value is empty or the text "null" also yields defValue,
     * and the scan stops there even if a later entry has the same id.
     */
    private String getAttributeValue(List<DeviceDTO.Attribute> attrList, long attrId, String defValue) {
        String value = defValue;

        for (DeviceDTO.Attribute item : attrList) {
            long tmpAttrId = item.getAttribute();
            // The value is read from every entry before its id is compared, not only from the
            // match.
            String tmpValue = item.getValue().getValue();
            if (tmpAttrId == attrId) {
                if (!TextUtils.isEmpty(tmpValue) && !tmpValue.equals("null")) {
                    value = tmpValue;
                }
                break;
            }
        }

        return value;
    }
}
