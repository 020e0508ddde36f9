/*
 * Shows the detail screen for an air conditioner and sends power and remote commands to it.
 * onCreateView binds the views, and onActivityCreated then fills the header and builds either an
 * attribute list or a one-page information pager, chosen by the device ext type. It also creates
 * the shared confirmation dialog that later clicks reuse. Devices whose ext type is "232" are
 * driven by IR: each remote button looks up a stored attribute value and posts it as the IR
 * command. Other devices get AC control posts that flip the power attribute, and the header and
 * list are then redrawn from the value the server returns.
 */
package com.selrorex.ems.fragment.device;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;
import com.selrorex.ems.activity.device.detail.ControlDeviceDialogContainer;
import com.selrorex.ems.activity.device.detail.DetailHolder;
import com.selrorex.ems.activity.device.detail.DetailPageAdapter;
import com.selrorex.ems.activity.device.detail.DeviceStatisticsActivity;
import com.selrorex.ems.adapter.device.DetailAirCondAttrAdapter;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.database.AirConditionerSQLite;
import com.selrorex.ems.holder.AirConditionerRemoteViewHolder;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.ISASManager;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.AcControlResponse;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.http.response.IrControlResponse;
import com.selrorex.ems.util.DeviceManager;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.util.UtilViews;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

public class DetailAirConditionerFragment extends DetailBaseFragment {

    /**
     * getControlType maps ext type "232" to SCREEN and every other ext type to DEFAULT; SCREEN
     * shows the remote button and hides the attribute list.
     */
    enum CONTROL_TYPE {DEFAULT, SCREEN, NO_SCREEN};

    private static final String ATTRIBUTE_ID_POWER_STATUS = "100700";
    private static final String ATTRIBUTE_ID_232_POWER_ON = "602401";
    private static final String ATTRIBUTE_ID_232_POWER_OFF = "602402";
    private static final String ATTRIBUTE_ID_232_MODE_B = "602403";
    private static final String ATTRIBUTE_ID_232_MODE_A = "602404";

    /**
     * Opens the remote dialog; visible only in SCREEN mode, and disabled and dimmed while the
     * device reports offline.
     */
    private ImageButton mRemoteButton = null;

    /**
     * Container of the attribute list; visible for DEFAULT devices and gone for SCREEN devices.
     */
    private View mAttrListRootView = null;

    private RecyclerView mAttrListRecyclerView = null;

    /**
     * Replaced on every remote button tap, so it always refers to the most recently opened remote
     * dialog, which onCloseClick dismisses.
     */
    private AlertDialog mRemoteAlertDialog = null;

    private AirConditionerRemoteViewHolder mDialogViewHolder = null;

    public static DetailAirConditionerFragment newInstance() {
        return new DetailAirConditionerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views bound here are read by initHeader and initViewPager, which onActivityCreated
        // runs later, so these lookups must happen first.
        mRootView = inflater.inflate(R.layout.activity_detail_air_conditioner, container, false);
        mViewHolder = new DetailHolder(mRootView);
        mRemoteButton = mRootView.findViewById(R.id.detail_air_con_remote_button);
        mViewPager = mRootView.findViewById(R.id.pager);
        mAttrListRootView = mRootView.findViewById(R.id.detail_air_cond_attr_list_root);
        mAttrListRecyclerView = mRootView.findViewById(R.id.include_air_cond_attr_list);
        mViewHolder.getTxtDeviceName().setText(mDeviceName);

        // Set listener.
        mRemoteButton.setOnClickListener(this);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initControlDialog runs last; mDialog and mDialogContainer stay null until it does, and
        // the power and submit handlers depend on them.
        initHeader(mRootView);
        initFooterButtons(mRootView);
        initViewPager(mRootView);
        initControlDialog();
    }

    @Override
    public void onClick(View view) {
        // The base class handles shared clicks first; the cases below cover the remote button, the
        // header power button and the two buttons of the confirmation dialog.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.detail_air_con_remote_button:
                onRemoteButtonClick();
                break;
            case R.id.btnControl:
                // For ext type "232" the power button asks to send the stored power-on IR signal
                // and passes no power value; other types pass the current power status, which
                // defaults to "1" when missing.
                String attributeId = ATTRIBUTE_ID_232_POWER_ON;
                String powerValue = null;
                if (!mDeviceExtType.equals("232")) {
                    attributeId = ATTRIBUTE_ID_POWER_STATUS;
                    powerValue = getAttributeValue(attributeId, "1");
                }
                onPowerButtonClick(attributeId, powerValue);
                break;
            case R.id.btnSubmit:
                // For a non-232 device, Submit inverts the power status: a stored "1", or a
                // missing value read as "1", sends "0", and any other value sends "1".
                if (!mDeviceExtType.equals("232")) {
                    String attrValue = getAttributeValue(ATTRIBUTE_ID_POWER_STATUS, "1");
                    String value = attrValue.equals("1") ? "0" : "1";
                    controlAc(ATTRIBUTE_ID_POWER_STATUS, value);
                } else {
                    // Send IR command.
                    String irValue = getAttributeValue(ATTRIBUTE_ID_232_POWER_ON, "0");
                    controlIr(irValue);
                }
                break;
            case R.id.btnCancel:
                mDialog.dismiss();
                break;
        }
    }

    @Override
    protected void initHeader(View view) {
        // The header's own control button and seek bar start hidden; the per-type branches below
        // keep the control button invisible as well.
        ImageButton controlButton = view.findViewById(R.id.btnControl);
        SeekBar seekbar = view.findViewById(R.id.sb_device_name);

        seekbar.setVisibility(View.INVISIBLE);
        controlButton.setVisibility(View.INVISIBLE);

        // A missing connection attribute reads as "0" and is therefore treated as offline further
        // down; a missing only-attribute value reads as "-".
        String reportStatus = getAttributeValue(ATTRIBUTE_ID_CONNECTION_STATUS, "0");
        String powerStatus = getAttributeValue(ATTRIBUTE_ID_POWER_STATUS, "0");
        String onlyAttributeValue = getAttributeValue(mOnlyAttributeId, "-");

        // header content.
        UtilViews.setIcon(mActivity, mViewHolder, mDeviceCategory, reportStatus);
        mViewHolder.getBtnControl().setImageResource(powerStatus.equals("1") ? R.drawable.icon_power_on : R.drawable.icon_power_off);
        mRemoteButton.setVisibility(View.GONE);  // default is gone
        // Both control types reset the icon to power-on and hide the button, so the icon chosen
        // just above from the power status is overwritten.
        switch (getControlType(mDeviceExtType)) {
            case DEFAULT:
                mRemoteButton.setVisibility(View.GONE);
                mViewHolder.getBtnControl().setImageResource(R.drawable.icon_power_on);
                mViewHolder.getBtnControl().setVisibility(View.INVISIBLE);
                mAttrListRootView.setVisibility(View.VISIBLE);
                break;
            case SCREEN:
                mRemoteButton.setVisibility(View.VISIBLE);
                mViewHolder.getBtnControl().setImageResource(R.drawable.icon_power_on);
                mViewHolder.getBtnControl().setVisibility(View.INVISIBLE);
                mAttrListRootView.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // For the power attribute the label is the unit text plus an ON or OFF string, with any
        // status other than "0" counting as on. For other attributes it is the unit text, the
        // value and its symbol joined by spaces, or just "-" when no value is stored.
        switch (mOnlyAttributeId) {
            case ATTRIBUTE_ID_POWER_STATUS:
                if (powerStatus.equals("0")) {
                    // 0 - 關機狀態
                    String attrValue = mActivity.getString(R.string.base_cell_value_OFF);
                    mViewHolder.getTxtDeviceInfo().setText(String.format("%s %s", UtilText.getAttributeUnit(mActivity, mDeviceExtType, mOnlyAttributeId), attrValue));
                } else {
                    // 1 - 開機狀態
                    String attrValue = mActivity.getString(R.string.base_cell_value_ON);
                    mViewHolder.getTxtDeviceInfo().setText(String.format("%s %s", UtilText.getAttributeUnit(mActivity, mDeviceExtType, mOnlyAttributeId), attrValue));
                }
                break;
            default:
                String symbol = UtilText.getAttributeUnitSymbol(mActivity, mOnlyAttributeId);
                String text = String.format("%s %s", onlyAttributeValue, symbol);
                String deviceInfo = String.format("%s %s", UtilText.getAttributeUnit(mActivity, mDeviceExtType, mOnlyAttributeId), text);
                mViewHolder.getTxtDeviceInfo().setText(onlyAttributeValue.equals("-") ? onlyAttributeValue : deviceInfo);
                break;
        }

        // 設備上報值為離線裝置狀態
        if (reportStatus.equals("0")) {
            mViewHolder.getTxtDeviceInfo().setText("-");
            mRemoteButton.setEnabled(false);
            mRemoteButton.setAlpha(0.5f);
        }

        controlButton.setOnClickListener(this);
    }


    @Override
    protected void initViewPager(View view) {
        // Only the SCREEN branch assigns mPageAdapter here, which is why later callers check it
        // for null before using it.
        switch (getControlType(mDeviceExtType)) {
            case DEFAULT:
                initAttributeView();
                break;
            case SCREEN:
                initRemoteControlView();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initControlDialog() {
        // One dialog is created per fragment and reused for power confirmations and
        // control-failure messages; callers call setType(true) before a confirmation and
        // setType(false) before a failure message.
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_device_control);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialogContainer = new ControlDeviceDialogContainer(mDialog);
        mDialogContainer.setOnClickListener(this);
    }

    @Override
    protected void getDeviceInfo() {
        // When the attribute string is null or empty, no request is made and the current values
        // stay as they are.
        String attributes = DeviceManager.getInstance(mActivity).getDetailAttributesString(mDeviceCategory, mDeviceExtType);
        if (!TextUtils.isEmpty(attributes)) {
            StringBuilder sb = new StringBuilder();
            List<Observable<DeviceInfoResponse>> observableList = new ArrayList<>();
            String[] attributeIds = attributes.split(",");
            // Request the attributes in batches of up to ten.
            for (int i = 0; i < attributeIds.length; i++) {
                if (sb.length() == 0) {
                    sb.append(attributeIds[i]);
                } else {
                    sb.append(",").append(attributeIds[i]);
                }
                // A batch is sent whenever i is a nonzero multiple of 9 or the last id is reached.
                // With 25 ids the requests carry ids 0–9 (ten), 10–18 (nine) and 19–24 (six).
                if ((i != 0 && ((i % 9) == 0)) || (i == attributeIds.length - 1)) {
                    observableList.add(ISASManager.getInstance(mActivity).getDeviceInfo(mUserAccount, mDeviceId, sb.toString()));
                    sb = new StringBuilder();
                }
            }

            // The batch requests are merged, so responses can arrive in any order and each one is
            // applied as it comes. If one request fails, the merged stream ends with an error and
            // onComplete does not run.
            Observable.merge(observableList)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<DeviceInfoResponse>(mActivity) {
                        @Override
                        protected void onSuccess(DeviceInfoResponse data) {
                            List<DeviceDTO.Attribute> attributeList = data.getAttributeList();
                            if (attributeList != null) {
                                // Only attributes already in mAttributeList are updated, matched
                                // by numeric id, and their value and report time are written into
                                // the existing objects in place. Ids the server returns that are
                                // not in the list are ignored.
                                for (DeviceDTO.Attribute attribute : mAttributeList) {
                                    long attributeId = attribute.getAttribute();
                                    for (DeviceDTO.Attribute newAttribute : attributeList) {
                                        if (attributeId == newAttribute.getAttribute()) {
                                            attribute.getValue().setValue(newAttribute.getValue().getValue());
                                            attribute.getValue().setReportTime(newAttribute.getValue().getReportTime());
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                            // Runs once, after every batch has completed, to redraw the pages from
                            // mDeviceInformation.
                            super.onComplete();
                            if (null != mPageAdapter) {
                                mPageAdapter.update(mDeviceInformation);
                            }
                        }

                        // Failures are left without handling here, so previously loaded values
                        // remain on screen.
                        @Override
                        protected void onFailure(BaseResponse.Error error) {
                        }
                    });
        }
    }


    @Override
    protected void showInfoChart() {
        // Opens the statistics screen in layoutContent unless the device definition's statistic
        // type is NONE.
        if (!mDefineDevice.getStatisticType().equals(Constants.DEVICE_STATISTIC_TYPE.NONE)) {
            changeFragment(R.id.layoutContent, new DeviceStatisticsActivity());
        }
    }

    // ================================
    // Private Methods.
    // ================================

    private CONTROL_TYPE getControlType(String extType) {
        // extType must be non-null, since equals is called on it.
        if (!extType.equals("232")) {
            return CONTROL_TYPE.DEFAULT;
        }
        return CONTROL_TYPE.SCREEN;
    }

    private void initRemoteControlView() {
        Log.i(LOG_TAG, "initRemoteControlView");
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        List<View> viewList = new ArrayList<>();
        // The pager holds a single page, inflated with the pager as parent for its layout
        // parameters but not attached to it.
        viewList.add(inflater.inflate(R.layout.include_detail_information, mViewPager, false));
        mPageAdapter = new DetailPageAdapter(mActivity, viewList, mDeviceInformation, DataManager.getInstance().getSelectGroup());
        mViewPager.setAdapter(mPageAdapter);
    }

    private void initAttributeView() {
        Log.i(LOG_TAG, "initAttributeView");

        // Rows are built from mAttributeList minus hidden attributes. The adapter's power switch
        // goes through the same confirmation dialog as the header button.
        List<DeviceDTO.Attribute> displayAttrs = new ArrayList<>();
        for (DeviceDTO.Attribute attribute : mAttributeList) {
            String attrId = String.valueOf(attribute.getAttribute());
            if (!isHiddenAttr(attrId)) {
                displayAttrs.add(attribute);
            }
        }

        DetailAirCondAttrAdapter adapter = new DetailAirCondAttrAdapter(mActivity, displayAttrs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        adapter.setCallback(new DetailAirCondAttrAdapter.Callback() {
            @Override
            public void onPowerSwitch(String attributeId, String powerValue) {
                onPowerButtonClick(attributeId, powerValue);
            }
        });
        mAttrListRecyclerView.setAdapter(adapter);
        mAttrListRecyclerView.setLayoutManager(layoutManager);
    }

    private void onPowerButtonClick(String attributeId, String powerValue) {
        String title = null;
        // For the power status attribute, value "1" asks to turn off and anything else asks to
        // turn on; for the 232 power-on attribute a fixed question about sending the power signal
        // is used.
        switch (attributeId) {
            case ATTRIBUTE_ID_POWER_STATUS:
                title = getString(powerValue.equals("1") ? R.string.device_action_turn_off_power : R.string.device_action_turn_on_power);
                break;
            case ATTRIBUTE_ID_232_POWER_ON:
                title = "確定送出電源訊號？";
                break;
        }
        // setType(true) puts the shared dialog in confirmation mode, and its Submit and Cancel
        // buttons then route back to onClick.
        mDialogContainer.setType(true);
        mDialogContainer.getTxtMessageTitle().setText(title);
        mDialogContainer.getBtnCancel().setText(R.string.setting_activity_logout_confirmed_cancel);
        mDialog.show();
    }

    private void onRemoteButtonClick() {
        // Each tap creates a new view, dialog and holder, replacing the references held in the
        // fields.
        View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_detail_air_con_remote, null, false);
        mRemoteAlertDialog = new AlertDialog.Builder(mActivity).create();
        mDialogViewHolder = new AirConditionerRemoteViewHolder(mActivity, mDeviceId, dialogView);
        // The holder receives the control model stored locally for this device id.
        mDialogViewHolder.setControlModel(AirConditionerSQLite.getInstance(mActivity).getControlModel(mDeviceId));
        mRemoteAlertDialog.show();
        // setContentView comes after show() so the custom view replaces the layout that
        // AlertDialog installs when it is first shown.
        mRemoteAlertDialog.setContentView(dialogView);
        mRemoteAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialogViewHolder.setOnClickListener(new AirConditionerRemoteViewHolder.onButtonClickListener() {
            @Override
            public void onPowerOnClick() {
                Log.i(LOG_TAG, "onPowerOnClick");
                // Every remote button sends the stored value of a matching attribute as the IR
                // command, "0" when absent; the temperature buttons receive their attribute id
                // from the holder.
                String controlVal = getAttributeValue(ATTRIBUTE_ID_232_POWER_ON, "0");
                controlIr(controlVal);
            }

            @Override
            public void onPowerOffClick() {
                Log.i(LOG_TAG, "onPowerOffClick");
                String controlVal = getAttributeValue(ATTRIBUTE_ID_232_POWER_OFF, "0");
                controlIr(controlVal);
            }

            @Override
            public void onTempUpClick(String attrId) {
                Log.i(LOG_TAG, "onTempUpClick");
                String controlVal = getAttributeValue(attrId, "0");
                controlIr(controlVal);
            }

            @Override
            public void onTempDownClick(String attrId) {
                Log.i(LOG_TAG, "onTempDownClick");
                String controlVal = getAttributeValue(attrId, "0");
                controlIr(controlVal);
            }

            @Override
            public void onModeAClick() {
                Log.i(LOG_TAG, "onModeAClick");
                String controlVal = getAttributeValue(ATTRIBUTE_ID_232_MODE_A, "0");
                controlIr(controlVal);
            }

            @Override
            public void onModeBClick() {
                Log.i(LOG_TAG, "onModeBClick");
                String controlVal = getAttributeValue(ATTRIBUTE_ID_232_MODE_B, "0");
                controlIr(controlVal);
            }

            @Override
            public void onCloseClick() {
                Log.i(LOG_TAG, "onCloseClick");
                // Only this button dismisses the remote dialog; sending a command leaves it open
                // and dismisses the confirmation dialog instead.
                mRemoteAlertDialog.dismiss();
            }
        });
    }

    private void controlAc(String attributeId, String value) {
        // The shared dialog is dismissed right after the request starts, without waiting for the
        // response; a failure reopens it with an error message.
        postAcControl(mDeviceId, attributeId, value);
        mDialog.dismiss();
    }

    private void controlIr(String value) {
        // Same flow as controlAc, but for IR commands: the request starts and the confirmation
        // dialog closes at once.
        postIrControl(mDeviceId, value);
        mDialog.dismiss();
    }

    private void postAcControl(String deviceId, String attributeId, String value) {
        ISASManager.getInstance(mActivity).postAcControl(mUserAccount, deviceId, attributeId, value)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AcControlResponse>(mActivity) {
                    @Override
                    protected void onSuccess(AcControlResponse data) {
                        // The value the server returns is stored, and the header and the
                        // attribute rows are redrawn from it so they reflect the new state.
                        setAttributeValue(attributeId, data.getValue());
                        initHeader(mRootView);
                        // Only non-232 devices reach this method, and for them initAttributeView
                        // has set the list adapter.
                        mAttrListRecyclerView.getAdapter().notifyDataSetChanged();
                        if (null != mPageAdapter) {
                            mPageAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        // On failure the dialog is reused in message mode: the title names the
                        // device id, the body shows the display text for the error, and the cancel
                        // button gets a close label.
                        mDialogContainer.setType(false);
                        mDialogContainer.getTxtMessageTitle().setText(String.format("裝置 [%s] 控制失敗", deviceId));
                        mDialogContainer.getTxtMessage().setText(getDisplayMessage(error));
                        mDialogContainer.getBtnCancel().setText(R.string.dialog_builed_schedule_controller_control_turn_off);
                        mDialog.show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only HTTP errors are shown. They are wrapped into a BaseResponse.Error
                        // built from the status code and message so they use the same failure
                        // layout; other throwables get only the base handling.
                        if (!(e instanceof HttpException)) {
                            return;
                        }
                        HttpException error = (HttpException) e;
                        mDialogContainer.setType(false);
                        mDialogContainer.getTxtMessageTitle().setText(String.format("裝置 [%s] 控制失敗", deviceId));
                        mDialogContainer.getTxtMessage().setText(getDisplayMessage(new BaseResponse.Error(error.code(), error.message())));
                        mDialogContainer.getBtnCancel().setText(R.string.dialog_builed_schedule_controller_control_turn_off);
                        mDialog.show();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    private void postIrControl(String deviceId, String value) {
        ISASManager.getInstance(mActivity).postIrControl(mUserAccount, deviceId, value)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<IrControlResponse>(mActivity) {
                    @Override
                    protected void onSuccess(IrControlResponse data) {
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        // Failure handling matches postAcControl, reopening the shared dialog with
                        // the device id and error text.
                        mDialogContainer.setType(false);
                        mDialogContainer.getTxtMessageTitle().setText(String.format("裝置 [%s] 控制失敗", deviceId));
                        mDialogContainer.getTxtMessage().setText(getDisplayMessage(error));
                        mDialogContainer.getBtnCancel().setText(R.string.dialog_builed_schedule_controller_control_turn_off);
                        mDialog.show();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    private boolean isHiddenAttr(String attributeId) {
        // Only the connection status attribute is hidden. The comparison is on the id string, so
        // callers convert numeric ids with String.valueOf first.
        String[] hiddenList = {
                ATTRIBUTE_ID_CONNECTION_STATUS
        };

        boolean result = false;

        for (int i = 0; i < hiddenList.length; i++) {
            if (attributeId.equals(hiddenList[i])) {
                result = true;
            }
        }

        return result;
    }
}
