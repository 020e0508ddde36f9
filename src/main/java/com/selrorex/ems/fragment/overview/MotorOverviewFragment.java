/*
 * Shows the motors of the selected group: a motor status request lists the motors, every device
 * under them is flattened into one list, and each device's connection state is looked up before
 * the motor spinner is filled. Picking a motor in the spinner splits that motor's devices into
 * three lists: power meters, thermometers and vibration meters. Vibration meters are shown only
 * after a chained lookup finishes: the motor's profile gives power and frequency, today's sensor
 * history is fetched for each meter, and a rule request turns that history into a diagnostic
 * score. Tapping any listed device fetches its detail attributes, stores them in DataManager and
 * opens a detail screen over this one.
 */
package com.selrorex.ems.fragment.overview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.activity.device.detail.DetailListActivity;
import com.selrorex.ems.adapter.overview.MotorOverviewMeterListAdapter;
import com.selrorex.ems.adapter.overview.MotorOverviewSpinnerAdapter;
import com.selrorex.ems.adapter.overview.MotorOverviewThermometerListAdapter;
import com.selrorex.ems.adapter.overview.MotorOverviewVibrationMeterAdapter;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.fragment.device.DetailSensorFragment;
import com.selrorex.ems.http.BackendAPIManager;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.ISASManager;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.dto.MotorInnerSensorData;
import com.selrorex.ems.http.dto.motor.CascadeDeviceVo;
import com.selrorex.ems.http.dto.motor.DeviceResultVo;
import com.selrorex.ems.http.dto.motor.MotorStatusVo;
import com.selrorex.ems.http.request.MotorRmsResultValue;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.CompDeviceProfileResponse;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.http.response.MotorInnerSensorHistoryResponse;
import com.selrorex.ems.http.response.MotorStatusResponse;
import com.selrorex.ems.http.response.RuleRmsResultResponse;
import com.selrorex.ems.util.DeviceManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the click listener for all three device adapters, so a tap in any of the lists reaches
 * onItemClick with the tapped device.
 */
public class MotorOverviewFragment extends BaseOverviewFragment
        implements BaseListAdapter.Listener<CascadeDeviceVo> {
    private Spinner mSpinner = null;
    private RecyclerView mMeterRecyclerView = null;
    private RecyclerView mThermometerRecyclerView = null;
    private RecyclerView mVibrationMeterRecyclerView = null;
    private MotorOverviewSpinnerAdapter mSpinnerAdapter = null;
    private MotorOverviewMeterListAdapter mMeterListAdapter = null;
    private MotorOverviewThermometerListAdapter mThermometerListAdapter = null;
    private MotorOverviewVibrationMeterAdapter mVibrationMeterListAdapter = null;
    /**
     * Null until the first motor status answer arrives; the success path fills it from the
     * response, and the failure path sets it to an empty list so onComplete can test isEmpty.
     */
    private List<MotorStatusVo> mMotorList = null;
    /**
     * Every device of every motor in one flat list, each tagged with its group's category and
     * subcategory; it is rebuilt on each getMotorList success.
     */
    private List<CascadeDeviceVo> mDeviceList = null;
    /**
     * The vibration meters of the motor most recently picked in the spinner; each selection
     * replaces it, and a motor without vibration meters leaves it empty.
     */
    private List<CascadeDeviceVo> mVibrationMeterList = null;

    public static MotorOverviewFragment newInstance() {
        return new MotorOverviewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mRootView = inflater.inflate(R.layout.fragment_overview_motor, container, false);
        this.mSpinner = this.mRootView.findViewById(R.id.spinner);
        this.mThermometerRecyclerView = this.mRootView.findViewById(R.id.thermometer_recycler_view);
        this.mMeterRecyclerView = this.mRootView.findViewById(R.id.meter_recycler_view);
        this.mVibrationMeterRecyclerView = this.mRootView.findViewById(R.id.motor_vibration_meter_recycler_view);
        return this.mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The spinner listener reads the three list adapters, but it only fires once the spinner
        // has items, and that happens after the fetch started in onResume, so initRecyclerView has
        // run by then.
        this.initSpinner();
        this.initRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so statuses and lists are rebuilt when the user comes back
        // from a detail screen.
        this.getMotorList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only restores the toolbar when the fragment becomes visible again, for example after a
        // detail screen added by changeFragment is popped.
        if (!hidden) {
            this.updateActionBar();
        }
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();
        MainActivity mainActivity = (MainActivity) this.mActivity;
        String group_name = DataManager.getInstance().getSelectGroup().getGroup_name();
        // Sends the toolbar icon type and group name to the activity's layout observer, delivered
        // on the main thread because that observer changes views.
        Observable.just(new MainUIDto(Constants.ToolBarIconType.GROUP, group_name))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mainActivity.mLayoutObserver);
    }

    @Override
    protected void showNotFoundView() {
        super.showNotFoundView();
        this.mSharedEmptyTextView.setTextColor(Color.parseColor("#E6E6E6"));
        this.mSharedEmptyTextView.setText(R.string.message_feature_motor_no_motor);
        // Hides the motor picker so that only the empty message remains on screen.
        this.mSpinner.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemClick(CascadeDeviceVo deviceVo) {
        this.getDeviceInfo(deviceVo);
    }

    @Override
    protected void changeFragment(int id, Fragment fragment) {
        FragmentManager manager = this.mActivity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Hides whatever fragment currently holds layoutContent and adds the new one on top, with
        // a back stack entry so Back returns here. commitAllowingStateLoss keeps a commit made
        // from a network callback from throwing if the activity state has already been saved.
        transaction.hide(manager.findFragmentById(R.id.layoutContent)).add(id, fragment).addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    private void initSpinner() {
        this.mSpinnerAdapter = new MotorOverviewSpinnerAdapter(this.mActivity);
        this.mSpinner.setAdapter(this.mSpinnerAdapter);
        this.mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MotorStatusVo vo = (MotorStatusVo) parent.getAdapter().getItem(position);
                List<DeviceResultVo> deviceList = vo.getMotor().getDevices();
                long compId = vo.getMotor().getComdId();

                // All three lists are cleared first, so no device of the previously picked motor
                // stays visible; the vibration list gets a fresh empty list for the same reason.
                mMeterListAdapter.clear();
                mThermometerListAdapter.clear();
                mVibrationMeterListAdapter.clear();
                mVibrationMeterList = new ArrayList<>();

                for (DeviceResultVo result : deviceList) {
                    Constants.DEVICE_CATEGORY category = result.getCategory();
                    Constants.DEVICE_SUB_CATEGORY subCategory = result.getSubCategory();
                    List<CascadeDeviceVo> devices = result.getDevices();

                    // Routing by group: POWER_METER goes to the meter list, SENSOR with
                    // VIBRATE_METERS is held back for diagnosis, SENSOR with THERMO_METER goes to
                    // the thermometer list, and any other category or subcategory is ignored.
                    switch (category) {
                        case POWER_METER:
                            mMeterListAdapter.update(devices);
                            break;
                        case SENSOR:
                            switch (subCategory) {
                                case VIBRATE_METERS:
                                    mVibrationMeterList = devices;
                                    // The vibration list is not shown here; its adapter is updated
                                    // only after the diagnostic requests started by
                                    // getMotorProfile complete.
                                    getMotorProfile(compId);
                                    break;
                                case THERMO_METER:
                                    mThermometerListAdapter.update(devices);
                                    break;
                            }
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initRecyclerView() {
        this.mMeterListAdapter = new MotorOverviewMeterListAdapter(this.mActivity);
        this.mMeterListAdapter.setListener(this);
        this.mThermometerListAdapter = new MotorOverviewThermometerListAdapter(this.mActivity);
        this.mThermometerListAdapter.setListener(this);
        this.mVibrationMeterListAdapter = new MotorOverviewVibrationMeterAdapter(this.mActivity);
        this.mVibrationMeterListAdapter.setListener(this);

        this.mMeterRecyclerView.setLayoutManager(new LinearLayoutManager(this.mActivity, LinearLayoutManager.VERTICAL, false));
        this.mMeterRecyclerView.setAdapter(this.mMeterListAdapter);
        this.mThermometerRecyclerView.setLayoutManager(new LinearLayoutManager(this.mActivity, LinearLayoutManager.VERTICAL, false));
        this.mThermometerRecyclerView.setAdapter(this.mThermometerListAdapter);
        this.mVibrationMeterRecyclerView.setLayoutManager(new LinearLayoutManager(this.mActivity, LinearLayoutManager.VERTICAL, false));
        this.mVibrationMeterRecyclerView.setAdapter(this.mVibrationMeterListAdapter);
    }

    private void getMotorList() {
        BackendAPIManager.getInstance(this.mActivity)
                .getMotorStatus(this.mGroupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MotorStatusResponse>(this.mActivity, false) {
                    @Override
                    protected void onSuccess(MotorStatusResponse response) {
                        mMotorList = response.getDataList();
                        mDeviceList = new ArrayList<>();

                        // 取出所有 DeviceList
                        Observable.fromIterable(mMotorList)
                                .flatMap(motorStatusVo -> Observable.fromIterable(motorStatusVo.getMotor().getDevices()))
                                .subscribe(new Consumer<DeviceResultVo>() {
                                    @Override
                                    public void accept(DeviceResultVo result) throws Exception {
                                        // Only the enclosing result group carries the category, so
                                        // it is copied onto each device below; getDeviceInfo later
                                        // uses it to choose the detail screen.
                                        Constants.DEVICE_CATEGORY category = result.getCategory();
                                        Constants.DEVICE_SUB_CATEGORY subCategory = result.getSubCategory();
                                        List<CascadeDeviceVo> deviceList = result.getDevices();

                                        for (CascadeDeviceVo vo : deviceList) {
                                            vo.setCategory(category);
                                            vo.setSubCategory(subCategory);
                                        }

                                        mDeviceList.addAll(deviceList);
                                    }
                                });

                        // The flattening chain above has no scheduler and so runs synchronously,
                        // which means mDeviceList is complete before this per-device lookup
                        // starts. Each device gets one request for a single attribute.
                        Observable.fromIterable(mDeviceList)
                                .flatMap(cascadeDeviceVo -> {
                                    String deviceId = cascadeDeviceVo.getDeviceId();
                                    String attributeId = "100900";
                                    return ISASManager.getInstance(mActivity)
                                            .getDeviceInfo(mUserAccount, deviceId, attributeId);
                                }).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<DeviceInfoResponse>(mActivity) {
                                    @Override
                                    protected void onSuccess(DeviceInfoResponse response) {
                                        String deviceId = response.getDeviceInfo().getDeviceId();

                                        // Answers from flatMap can arrive in any order, so each
                                        // one is matched back to its device by id; every list
                                        // entry with that id is updated.
                                        for (CascadeDeviceVo vo : mDeviceList) {
                                            if (vo.getDeviceId().equals(deviceId)) {
                                                for (DeviceDTO.Attribute attribute : response.getAttributeList()) {
                                                    long attrId = attribute.getAttribute();

                                                    if (attrId == 100900L) {
                                                        String status = attribute.getValue().getValue();
                                                        // A value of "1" marks the device connected; any
                                                        // other value marks it disconnected.
                                                        vo.setConnected(status.equals("1"));
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    protected void onFailure(BaseResponse.Error error) {
                                        // statusMsg is a field inherited from BaseObserver and is
                                        // shown as is.
                                        Snackbar.make(mRootView, this.statusMsg, Snackbar.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                        // The spinner is filled only after every connection lookup
                                        // has finished, so the device flags are set before a
                                        // selection builds the lists.
                                        mSpinnerAdapter.update(mMotorList);
                                    }
                                });
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        // A failure answer has no motors: onComplete then shows the empty view.
                        mMotorList = new ArrayList<>();
                        Snackbar.make(mRootView, this.statusMsg, Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport error skips onComplete's emptiness test and shows the empty
                        // view directly.
                        showNotFoundView();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // This also covers the failure path, where mMotorList was set to an empty
                        // list.
                        if (mMotorList.isEmpty()) {
                            showNotFoundView();
                        }
                    }
                });
    }

    private void getMotorProfile(long compId) {
        // Four profile attributes are requested, but only 700020000 (read as power) and 700020003
        // (read as frequency) are used below.
        String attrIds = "700020000,700020003,700020004,700020005";
        List<CascadeDeviceVo> vibrationMeterList = this.mVibrationMeterList;
        BackendAPIManager.getInstance(this.mActivity)
                .getCompDeviceProfile(compId, attrIds)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CompDeviceProfileResponse>(this.mActivity) {
                    @Override
                    protected void onSuccess(CompDeviceProfileResponse response) {
                        // Both values default to "0" when the profile lacks the attribute, so the
                        // later Integer.parseInt calls still get a number.
                        String motorPower = "0";
                        String motorFreq = "0";

                        for (CompDeviceProfileResponse.Attribute data : response.attributes) {
                            if (data.getAttrId() == 700020000L) {
                                motorPower = data.getAttrValue().getValue();
                            }
                            if (data.getAttrId() == 700020003L) {
                                motorFreq = data.getAttrValue().getValue();
                            }
                        }

                        // Uses the vibration meters stored by the spinner selection that triggered
                        // this call, even when another motor has been picked since.
                        for (CascadeDeviceVo vo : vibrationMeterList) {
                            // Each vibration meter gets its own history and rule request chain,
                            // and each chain sets the score on its own meter.
                            getMotorInnerSensorHistory(motorPower, motorFreq, vo);
                        }
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        Snackbar.make(mRootView, error.getMessage(), Snackbar.LENGTH_SHORT).show();
                    }
                });
    }

    private void getMotorInnerSensorHistory(String motorPower, String motorFreq, CascadeDeviceVo vibrationMeter) {
        String deviceId = vibrationMeter.getDeviceId();
        String attributeId = "800503";
        Calendar calendar = Calendar.getInstance();
        // The window runs from local midnight today to midnight tomorrow, so only today's readings
        // are requested.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long startTime = calendar.getTimeInMillis();
        // Calendar is lenient here, so a day past the end of the month rolls over: on the 31st of
        // January, setting day 32 gives 1 February 00:00.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DATE) + 1); // 增加 1 日至明日零時
        long endTime = calendar.getTimeInMillis();

        ISASManager.getInstance(this.mActivity)
                .getMotorInnerSensorHistory(deviceId, attributeId, startTime, endTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MotorInnerSensorHistoryResponse>(this.mActivity) {
                    @Override
                    protected void onSuccess(MotorInnerSensorHistoryResponse response) {
                        Observable.fromIterable(response.data.history)
                                .filter(history -> history.getAttrId() == 800503L)
                                .flatMap(history -> {
                                    List<MotorRmsResultValue> historyVOs = new ArrayList<>();

                                    // Each sample becomes a report time plus its value as text,
                                    // the form the rule request takes.
                                    for (MotorInnerSensorData.History.Value value : history.getValues()) {
                                        historyVOs.add(new MotorRmsResultValue(value.getReportTime(), String.valueOf(value.getValue())));
                                    }

                                    // Power and frequency must be integer strings; a value such as
                                    // "7.5" makes parseInt throw inside flatMap, which ends this
                                    // stream with an error.
                                    return ISASManager.getInstance(mActivity)
                                            .getMotorRmsResult(mUserId,
                                                    Integer.parseInt(motorPower),
                                                    Integer.parseInt(motorFreq),
                                                    historyVOs,
                                                    mLocale);
                                }).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<RuleRmsResultResponse>(mActivity) {
                                    @Override
                                    protected void onSuccess(RuleRmsResultResponse ruleRmsResultResponse) {
                                        // vibrationMeter is the same object held in the vibration
                                        // meter list, so setting the score here changes what the
                                        // list adapter will display.
                                        vibrationMeter.setDiagnosticScore(ruleRmsResultResponse.data.score);
                                        vibrationMeter.setDiagnosticDescription(ruleRmsResultResponse.data.description);
                                    }

                                    @Override
                                    protected void onFailure(BaseResponse.Error error) {
                                        Snackbar.make(mRootView, this.statusMsg, Snackbar.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                        // The list is pushed to the adapter once this meter's rule
                                        // requests finish, so its score and description show up
                                        // together.
                                        mVibrationMeterListAdapter.update(mVibrationMeterList);
                                    }
                                });
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        Snackbar.make(mRootView, error.getMessage(), Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    private void getDeviceInfo(CascadeDeviceVo deviceVo) {
        String deviceId = deviceVo.getDeviceId();
        Constants.DEVICE_CATEGORY devCategory = deviceVo.getCategory();
        String devExtType = deviceVo.getDeviceType();
        // Which attributes are fetched depends on the device's category name and device type.
        String attributes = DeviceManager.getInstance(this.mActivity).getDetailAttributesString(devCategory.name(), devExtType);
        ISASManager.getInstance(this.mActivity)
                .getDeviceInfo(this.mUserAccount, deviceId, attributes)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DeviceInfoResponse>(this.mActivity) {
                    @Override
                    protected void onSuccess(DeviceInfoResponse response) {
                        // The detail screen opened below reads the device from DataManager, so it
                        // must be stored before navigating.
                        DataManager.getInstance().setDeviceInformation(response);
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        Snackbar.make(mRootView, this.statusMsg, Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Navigation happens in onComplete: power meters open the list detail
                        // screen, sensors open the sensor detail screen, and any other category
                        // stays on the overview.
                        switch (devCategory) {
                            case POWER_METER:
                                changeFragment(R.id.layoutContent, new DetailListActivity());
                                break;
                            case SENSOR:
                                changeFragment(R.id.layoutContent, DetailSensorFragment.newInstance());
                                break;
                        }
                    }
                });
    }
}
