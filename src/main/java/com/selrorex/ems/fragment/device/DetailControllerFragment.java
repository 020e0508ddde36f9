/*
 * Controller-device detail screen built on DetailBaseFragment. It caches the IO pin, type and
 * value attributes when the view is created, then lays out the header, footer, one information
 * page, an optional power switch and a reusable dialog. For IO type "2" the switch replaces the
 * pager, and tapping it opens a confirm dialog whose submit sends the inverted IO value through
 * postControlIO. A successful control writes the pin, the type and the returned value into both
 * the attribute list and the cache, and completion redraws the header and switch. Each resume
 * re-reads the detail attributes in batches and merges them into the list.
 */
package com.selrorex.ems.fragment.device;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrorex.ems.R;
import com.selrorex.ems.activity.device.detail.ControlDeviceDialogContainer;
import com.selrorex.ems.activity.device.detail.DetailHolder;
import com.selrorex.ems.activity.device.detail.DetailPageAdapter;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.ISASManager;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.ControlIOResponse;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.DeviceManager;
import com.selrorex.ems.util.StringUtils;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.util.UtilViews;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailControllerFragment extends DetailBaseFragment {

    /**
     * Attribute ids for the IO pin number, IO type and IO value; the success handler in
     * postControlIO matches the same numbers as int literals.
     */
    private static final String ATTRIBUTE_ID_IO_PIN_NO = "100100";
    private static final String ATTRIBUTE_ID_IO_TYPE = "100200";
    private static final String ATTRIBUTE_ID_IO_VALUE = "100300";

    /**
     * Fallbacks for a missing or empty attribute; the type fallback "-1" sends initSwitchPower to
     * its default branch, so no switch is shown.
     */
    private static final String ATTRIBUTE_IO_PIN_NO_DEF_VALUE = "0";
    private static final String ATTRIBUTE_IO_TYPE_DEF_VALUE = "-1";
    private static final String ATTRIBUTE_IO_VALUE_DEF_VALUE = "-1";

    private TextView mLabelTextView = null;
    private RelativeLayout mControlPowerLayout = null;
    private ImageView mSwitchPowerImageView = null;

    /**
     * Cache of the three IO attributes, keyed by id. It is filled in onCreateView and changed only
     * after a successful control request; the pin and type sent in a request come from here.
     */
    private Map<String, String> mAttributeValues = new HashMap<>();

    public static DetailControllerFragment newInstance() {
        return new DetailControllerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_detail_controller, container, false);
        mViewHolder = new DetailHolder(mRootView);
        mLabelTextView = mRootView.findViewById(R.id.detail_light_label_text);
        mControlPowerLayout = mRootView.findViewById(R.id.detail_control_power_layout);
        mSwitchPowerImageView = mRootView.findViewById(R.id.detail_control_power_image);

        mViewPager = mRootView.findViewById(R.id.pager);

        //Init Attributes
        mAttributeValue_100900 = getAttributeValue(ATTRIBUTE_ID_CONNECTION_STATUS, SWITCH_VALUE_OFF);
        mAttributeValues.put(ATTRIBUTE_ID_IO_PIN_NO, getAttributeValue(ATTRIBUTE_ID_IO_PIN_NO, ATTRIBUTE_IO_PIN_NO_DEF_VALUE));
        mAttributeValues.put(ATTRIBUTE_ID_IO_TYPE, getAttributeValue(ATTRIBUTE_ID_IO_TYPE, ATTRIBUTE_IO_TYPE_DEF_VALUE));
        mAttributeValues.put(ATTRIBUTE_ID_IO_VALUE, getAttributeValue(ATTRIBUTE_ID_IO_VALUE, ATTRIBUTE_IO_VALUE_DEF_VALUE));

        // Stays hidden until initSwitchPower finds IO type "2".
        mControlPowerLayout.setVisibility(View.GONE);
        mViewHolder.getTxtDeviceName().setText(mDeviceName);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHeader(mRootView);
        initFooterButtons(mRootView);
        // Looks up the button by the string resource id that initFooterButtons assigned, so this
        // must follow that call; the hidden button means showInfoChart is never reached from the
        // footer.
        mRootView.findViewById(R.string.device_infoChart).setVisibility(View.GONE);
        initViewPager(mRootView);
        initSwitchPower();
        initControlDialog();
    }

    @Override
    public void onClick(View view) {
        // The base class handles footer ids first; the cases below are the dialog buttons and the
        // power switch, whose click listeners all point at this fragment.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnCancel:
                mDialog.dismiss();
                break;

            case R.id.btnSubmit:
                // The value sent is the inverse of the IO value the dialog's title was chosen
                // from.
                postControlIO(mDeviceId);
                mDialog.dismiss();
                break;
            case R.id.detail_control_power_image: {
                // Reads the IO value from the attribute list with "1" as the fallback, so a
                // missing value asks to turn off. "1" gives the turn-off title; any other value
                // gives the turn-on title.
                mDialogContainer.setType(true);
                String ioValue = getAttributeValue(ATTRIBUTE_ID_IO_VALUE, SWITCH_VALUE_ON);
                String title = "確定開啟 ?";
                if (ioValue.equals(SWITCH_VALUE_ON)) {
                    title = "確定關閉 ?";
                }

                mDialogContainer.getTxtMessageTitle().setText(title);
                mDialogContainer.getBtnCancel().setText(R.string.setting_activity_logout_confirmed_cancel);
                mDialog.show();
                break;
            }
        }
    }

    @Override
    protected void initHeader(View rootView) {
        // Offline shows "-". Online shows the unit and then the value, for example unit U and
        // value 3.2 give "U 3.2", or just "-" when the chart attribute has no value.
        String attrValue = getAttributeValue(mOnlyAttributeId, "-");

        mViewHolder.getTxtDeviceInfo().setVisibility(View.VISIBLE);
        UtilViews.setIcon(mActivity, mViewHolder, mDeviceCategory, mAttributeValue_100900);
        if (mAttributeValue_100900.equals(SWITCH_VALUE_OFF)) {
            mViewHolder.getTxtDeviceInfo().setText("-");
        } else {
            String info = String.format("%s %s", UtilText.getAttributeUnit(mActivity, mDeviceExtType, mOnlyAttributeId), attrValue);
            mViewHolder.getTxtDeviceInfo().setText(attrValue.equals("-") ? attrValue : info);
        }
    }

    @Override
    protected void initViewPager(View rootView) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        List<View> views = new ArrayList<>();
        // The pager holds a single information page, inflated against the pager for its layout
        // params but not attached to it.
        views.add(inflater.inflate(R.layout.include_detail_information, mViewPager, false));

        mPageAdapter = new DetailPageAdapter(mActivity, views, mDeviceInformation, DataManager.getInstance().getSelectGroup());
        mViewPager.setAdapter(mPageAdapter);
    }

    @Override
    protected void initControlDialog() {
        // Created once and reused by both the confirm prompt and the failure messages; the
        // container routes the btnCancel and btnSubmit clicks to onClick.
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_device_control);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        mDialogContainer = new ControlDeviceDialogContainer(mDialog);
        mDialogContainer.setOnClickListener(this);
    }

    @Override
    protected void showInfoChart() {
        // Not reached: onActivityCreated hides the button.
    }

    private void initSwitchPower() {
        // Never null: onCreateView stores getAttributeValue's result, which falls back to "-1",
        // and postControlIO stores only non-empty types.
        String ioType = mAttributeValues.get(ATTRIBUTE_ID_IO_TYPE);
        mLabelTextView.setVisibility(View.GONE);
        mControlPowerLayout.setVisibility(View.GONE);

        // Only IO type "2" gets the on/off switch, which takes the place of the pager and select
        // bar; any other type leaves the label and switch hidden.
        switch (ioType) {
            case "2":
                boolean isSwitchOn = mAttributeValues.get(ATTRIBUTE_ID_IO_VALUE).equals("1");
                mViewPager.setVisibility(View.GONE);
                mViewHolder.getLayoutSelectBar().setVisibility(View.GONE);
                mLabelTextView.setText(mActivity.getString(R.string.detail_light_label_text_power_switch));
                mLabelTextView.setVisibility(View.VISIBLE);
                mControlPowerLayout.setVisibility(View.VISIBLE);
                // An offline device gets a disabled switch, and Android delivers no clicks to a
                // disabled view. An online device shows the switch activated when the cached IO
                // value is "1".
                if (mAttributeValue_100900.equals(SWITCH_VALUE_OFF)) {
                    mSwitchPowerImageView.setEnabled(false);
                } else {
                    mSwitchPowerImageView.setActivated(isSwitchOn);
                }
                mSwitchPowerImageView.setOnClickListener(this);
                break;

            default:
                break;
        }
    }

    @Override
    protected void getDeviceInfo() {
        // Comma-separated ids of the detail attributes for this category and type; an empty result
        // sends no request.
        String deviceAttributes = DeviceManager.getInstance(mActivity).getDetailAttributesString(mDeviceCategory, mDeviceExtType);
        if (!TextUtils.isEmpty(deviceAttributes)) {
            StringBuilder sb = new StringBuilder();
            List<ObservableSource<DeviceInfoResponse>> requestList = new ArrayList<>();
            String[] attributeIds = deviceAttributes.split(",");
            // split the attribute ids over several requests
            for (int i = 0; i < attributeIds.length; i++) {
                if (sb.length() == 0) {
                    sb.append(attributeIds[i]);
                } else {
                    sb.append(",");
                    sb.append(attributeIds[i]);
                }

                // Flushes at i = 9, 18, 27 and so on, and at the last index, so the first request
                // carries ten ids and later ones nine. For example, 12 ids give requests for
                // indices 0 to 9 and 10 to 11, and 20 ids give 0 to 9, 10 to 18 and 19.
                if ((i != 0 && i % 9 == 0) || i == attributeIds.length - 1) {
                    requestList.add(ISASManager.getInstance(mActivity).getDeviceInfo(mUserAccount, mDeviceId, sb.toString()));
                    sb = new StringBuilder();
                }
            }

            // merge subscribes to every request at once and passes each response on as it arrives;
            // observeOn keeps the writes to the shared attribute list on the main thread.
            Observable.merge(requestList)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<DeviceInfoResponse>(mActivity) {
                        @Override
                        protected void onSuccess(DeviceInfoResponse response) {
                            List<DeviceDTO.Attribute> attributes = response.getAttributeList();
                            if(attributes == null) return;
                            // Copies the value and report time onto existing entries with the same
                            // id. Ids that appear only in the response are not appended, and
                            // mAttributeValues is left unchanged.
                            for (DeviceDTO.Attribute attribute : mAttributeList) {
                                long attributeId = attribute.getAttribute();

                                for (DeviceDTO.Attribute newAttribute : attributes) {
                                    long newAttributeId = newAttribute.getAttribute();
                                    if (attributeId == newAttributeId) {
                                        attribute.getValue().setValue(newAttribute.getValue().getValue());
                                        attribute.getValue().setReportTime(newAttribute.getValue().getReportTime());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            // Runs once, after every merged request has completed, so the pager
                            // redraws a single time with all batches applied.
                            mPageAdapter.update(mDeviceInformation);
                        }

                        @Override
                        protected void onFailure(BaseResponse.Error error) {

                        }
                    });
        }
    }

    private void postControlIO(final String deviceId) {
        // Type and pin come from the cache, which was set when the view was created or by the last
        // successful control.
        final String ioType = mAttributeValues.get(ATTRIBUTE_ID_IO_TYPE);
        // Read from the attribute list, as the switch's dialog does: a refresh since the view was
        // created may have changed it.
        String ioValue = getAttributeValue(ATTRIBUTE_ID_IO_VALUE, SWITCH_VALUE_ON);
        final String ioPinNo = mAttributeValues.get(ATTRIBUTE_ID_IO_PIN_NO);

        // "0" becomes "1", and anything else, including the default "1", becomes "0".
        if (ioValue.equals(SWITCH_VALUE_OFF))
            ioValue = SWITCH_VALUE_ON;
        else
            ioValue = SWITCH_VALUE_OFF;

        ISASManager.getInstance(mActivity).postControlIO(mUserAccount, mDeviceId, ioType, ioValue, ioPinNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ControlIOResponse>(mActivity) {
                    @Override
                    protected void onSuccess(ControlIOResponse response) {
                        // The list and cache change only when the type, the pin and the returned
                        // IO value are all non-empty; the value stored is the one the server
                        // returned, not the one sent.
                        if (StringUtils.isNotEmpty(ioType) && StringUtils.isNotEmpty(ioPinNo) && StringUtils.isNotEmpty(response.getIoValue())) {
                            for (DeviceDTO.Attribute attribute : mAttributeList) {
                                // The int cast matches the same ids as the ATTRIBUTE_ID_IO_*
                                // strings.
                                switch ((int) attribute.getAttribute()) {
                                    case 100100:
                                        attribute.getValue().setValue(ioPinNo);
                                        mAttributeValues.put(ATTRIBUTE_ID_IO_PIN_NO, ioPinNo);
                                        break;

                                    case 100200:
                                        attribute.getValue().setValue(ioType);
                                        mAttributeValues.put(ATTRIBUTE_ID_IO_TYPE, ioType);
                                        break;

                                    case 100300:
                                        attribute.getValue().setValue(response.getIoValue());
                                        mAttributeValues.put(ATTRIBUTE_ID_IO_VALUE, response.getIoValue());
                                        break;
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        // Reuses the control dialog to report the failure: the title names the
                        // device, and the message comes from getDisplayMessage.
                        mDialogContainer.setType(false);
                        mDialogContainer.getTxtMessageTitle().setText(String.format("裝置 [%s] 控制失敗", deviceId));
                        mDialogContainer.getTxtMessage().setText(getDisplayMessage(error));
                        mDialogContainer.getBtnCancel().setText(R.string.dialog_builed_schedule_controller_control_turn_off);
                        mDialog.show();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);

                        // After the base handling, shows a fixed failure title and message in the
                        // same dialog, without the error's details.
                        mDialogContainer.setType(false);
                        mDialogContainer.getTxtMessageTitle().setText("控制失敗 !!");
                        mDialogContainer.getTxtMessage().setText("失敗代碼 ");
                        mDialogContainer.getBtnCancel().setText(R.string.dialog_builed_schedule_controller_control_turn_off);
                        mDialog.show();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Redraws the header and the switch from the updated cache. This does not
                        // run after onError.
                        initHeader(mRootView);
                        initSwitchPower();
                    }
                });
    }
}
