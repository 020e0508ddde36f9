/*
 * Builds a device detail screen, despite the Activity name a fragment, from a header with a power
 * button and a main-value line, a pager of information pages, an optional phase tab bar for
 * meters, and a shared control dialog. onActivityCreated draws the header from the cached
 * attribute list, builds the tabs and pages and creates the dialog; each onResume then refetches
 * attributes, either as four meter groups or as batches of the category's detail IDs, and pushes
 * them into the page adapter. onClick routes header, dialog, tab and footer clicks; a power
 * command runs on a RunSyncSwitchControl thread that writes the sent values back into
 * mAttributeList and redraws on the UI thread. getAttributeValue is the single read path over
 * mAttributeList, so the fetch callbacks, the control thread and the header code all share that
 * cache. onActivityCreated must run before the first fetch, because the fetch callbacks and
 * showResult use detailPageAdapter and the dialog.
 */
package com.selrorex.ems.activity.device.detail;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.eventmanage.device.DeviceEventListActivity;
import com.selrorex.ems.activity.eventmanage.device.DeviceEventLogListActivity;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.domain.ApiResultVO;
import com.selrorex.ems.domain.ControllerStatusValueVO;
import com.selrorex.ems.domain.IOControlVO;
import com.selrorex.ems.fragment.device.DetailBaseFragment;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.ISASManager;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.service.ApiManager;
import com.selrorex.ems.service.ApiRequestManager;
import com.selrorex.ems.util.DeviceManager;
import com.selrorex.ems.util.StringUtils;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.util.UtilViews;
import com.selrorex.ems.util.WidgetInfoUtils;
import com.selrorex.ems.vo.SyncSwitch;
import com.selrorex.ems.vo.device.Attribute;
import com.selrorex.ems.vo.device.DeviceInformationResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class DetailListActivity extends DetailBaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Extension types that count as meters: only for these does getMeterType read attribute
     * 550200. A result of 2 or more turns on the phase tabs and the grouped meter fetch.
     */
    private static final String[] METER_TYPES = {"11", "111", "112", "113", "12", "121", "122", "15", "114", "124", "116", "117", "118", "1119", "1127"};

    /**
     * Created in onActivityCreated and then fed by both fetch paths and by showResult, so none of
     * those may run before it exists.
     */
    private DetailPageAdapter detailPageAdapter;

    /**
     * One dialog serves both as the on/off confirmation and as the control result message; the
     * control thread rewrites its texts on failure.
     */
    private Dialog dialog;
    private ControlDeviceDialogContainer controlDeviceDialogContainer;

    /**
     * These base hooks are left empty because the pager, header and control dialog are all built
     * in onActivityCreated.
     */
    @Override
    protected void initViewPager(View rootView) {
    }

    @Override
    protected void initHeader(View rootView) {
    }

    @Override
    protected void initControlDialog() {
    }

    @Override
    protected void showInfoChart() {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //初始化 View
        mRootView = inflater.inflate(R.layout.activity_detail, container, false);
        // The holder and pager found here are the base-class fields that every later method reads,
        // so the layout must contain R.id.pager.
        mViewHolder = new DetailHolder(mRootView);
        mViewPager = mRootView.findViewById(R.id.pager);

        return mRootView;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // mDeviceName comes from the base class and is shown as it is, before any attribute fetch.
        mViewHolder.getTxtDeviceName().setText(mDeviceName);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // style setting
        settingHeaderStyle(mRootView);
        // settingHeaderStyle runs first, reading the attribute list as it stands before the first
        // fetch in onResume.
        initFooterButtons(mRootView);

        // Device Status
        String onOff = getAttributeValue(100900L, "-1");
        // 100700 is the switch state; when it is empty or missing, 101000 is used instead, for
        // example 100700 missing and 101000 "1" gives a powered-on icon.
        String status100700 = getAttributeValue(100700L, "");
        String status101000 = getAttributeValue(101000L, "");
        if (TextUtils.isEmpty(status100700)) {
            status100700 = status101000;
        }

        // setting header info
        UtilViews.setIcon(mActivity, mViewHolder, mDeviceInfo.getDeviceCategory(), onOff);
        // This sets the icon again after settingHeaderStyle, this time with the 101000 fallback.
        // Any status other than "1", including an empty one, shows the off icon.
        mViewHolder.getBtnControl().setImageResource(status100700.equals("1") ? R.drawable.icon_power_on : R.drawable.icon_power_off);

        // device information page adapter
        List<View> mListViews = new ArrayList<>();
        // Besides counting the tabs, this call fills the tab bar as a side effect. A count of 0
        // still gets one page below, so the pager is never empty.
        int count = getSelectBarCount(getLayoutInflater());

        if (count == 0) {
            View viewInfo = getLayoutInflater().inflate(R.layout.include_detail_information, mViewPager, false);
            mListViews.add(viewInfo);
        } else {
            // One information page per tab, for example 550200 "2" gives three tabs and three
            // pages.
            for (int i = 0; i < count; i++) {
                View viewInfo = getLayoutInflater().inflate(R.layout.include_detail_information, mViewPager, false);
                mListViews.add(viewInfo);
            }
        }

        // The adapter gets the cached mDeviceInformation and the selected group now; the fetch
        // callbacks later push fresh data through update, addPageInfo and updateView.
        detailPageAdapter = new DetailPageAdapter(mActivity, mListViews, mDeviceInformation, DataManager.getInstance().getSelectGroup());
        mViewPager.setAdapter(detailPageAdapter);
        // Page changes come back to onPageScrolled, which keeps the tab highlight in step with
        // swipes.
        mViewPager.addOnPageChangeListener(this);

        // 控制電器設備的 Dialog
        dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_device_control);
        // The window size is set after setContentView so the dialog spans the screen width and
        // wraps its height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        controlDeviceDialogContainer = new ControlDeviceDialogContainer(dialog);
        // onClick handles btnSubmit and btnCancel, the dialog actions, next to the header and tab
        // clicks.
        controlDeviceDialogContainer.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume brings the pages up to date after returning from a statistics
        // or event screen.
        getDeviceInfo();
    }

    @Override
    public void onClick(View v) {
        // The title chosen on btnControl carries the decision: btnSubmit compares the title with
        // text_off to pick which value to send.
        String on = "1";
        String off = "0";
        String text_on = "確定開啟 ?";
        String text_off = "確定關閉 ?";
        switch (v.getId()) {

            case R.id.btnControl:
                // Failure paths call setType(false) and rewrite the texts on this same container,
                // so the confirm form is set up again on each open.
                controlDeviceDialogContainer.setType(true);
                String status = getAttributeValue(100700L, "");

                // With 100700 "1" the device is on and the title asks to turn it off; any other
                // value, empty included, asks to turn it on.
                controlDeviceDialogContainer.getTxtMessageTitle().setText(status.equals(on) ? text_off : text_on);
                // The cancel label is reset because a failed command leaves it set to a different
                // string.
                controlDeviceDialogContainer.getBtnCancel().setText(R.string.setting_activity_logout_confirmed_cancel);
                dialog.show();
                break;

            case R.id.btnSubmit:
                // Example: the title reads text_off, so "0" is sent; any other title sends "1".
                // Controller devices ignore this value and invert attribute 100300 instead.
                String switchValue = controlDeviceDialogContainer.getTxtMessageTitle().getText().equals(text_off) ? off : on;

                // The switch call runs on its own thread. The dialog closes immediately, and the
                // result comes back through RunSyncSwitchControl.showResult.
                new RunSyncSwitchControl(mDeviceCategory, mDeviceExtType, mDeviceId, switchValue).start();
                dialog.dismiss();
                break;

            case R.id.btnCancel:
                dialog.dismiss();
                break;

            case R.id.btnTab:
                // Tab buttons carry their label text; settingSelectBar finds the clicked one by
                // text and returns its index, which is also its page index.
                int position = settingSelectBar((Button) v);
                mViewPager.setCurrentItem(position);
                break;

            // The remaining cases compare the clicked view's id with string resource ids.
            case R.string.device_infoChart:
                StatisticsActivity mFragment = null;
                // mFragment stays null for extension types that have no chart, and then the click
                // does nothing.
                switch (mDeviceCategory) {

                    case Constants.DEV_CATEGORY_POWER_METER:
                        switch (mDeviceExtType) {

                            // Power meters with these extension types get the newer statistics
                            // screen; every other power meter gets the meter statistics screen.
                            case "119":
                            case "121":
                            case "1111":
                            case "115":
                            case "1110":
                            case "118":
                            case "1116":
                            case "1117":
                            case "1118":
                            case "1112":
                            case "1114":
                                mFragment = new NewDeviceStatisticActivity();
                                break;

                            default:
                                mFragment = new MeterStatisticActivity();
                                break;
                        }
                        break;

                    case Constants.DEV_CATEGORY_CONTROLLER:
                        switch (mDeviceExtType) {

                            // These controller types have no statistics screen, so mFragment stays
                            // null.
                            case "353":
                            case "35":
                            case "172":
                            case "173":
                            case "174":
                            case "296":
                            case "355":
                                break;

                            default:
                                mFragment = new DeviceStatisticsActivity();
                                break;
                        }
                        break;

                    case Constants.DEV_CATEGORY_ENERGY_STORAGE:
                        switch (mDeviceExtType) {

                            // Energy storage type 273 also has no chart; other energy storage
                            // types use the generic statistics screen.
                            case "273":
                                break;

                            default:
                                mFragment = new DeviceStatisticsActivity();
                                break;
                        }
                        break;

                    default:
                        mFragment = new DeviceStatisticsActivity();
                        break;
                }

                if (mFragment != null)
                    changeFragment(R.id.layoutContent, mFragment);

                break;

            case R.string.device_eventInfo_list:
                changeFragment(R.id.layoutContent, new DeviceEventListActivity());
                break;

            case R.string.device_eventProcessing_list:
                changeFragment(R.id.layoutContent, new DeviceEventLogListActivity());
                break;
        }
    }

    /**
     * Background thread that sends one on/off or IO command for the current device. It then posts
     * showResult to refresh the header and pages on the UI thread.
     */
    class RunSyncSwitchControl extends Thread {
        /**
         * All five values are fixed in the constructor; isSuccess starts true and only the failure
         * paths of run clear it.
         */
        private String dev_id;
        private String switchValue;
        private boolean isSuccess;
        private String devCategory;
        private String devExtType;

        /**
         * Built in run and used only for the controller IO request.
         */
        private ApiRequestManager apiRequestManager;

        RunSyncSwitchControl(String devCategory, String devExtType, String dev_id, String switchValue) {
            this.dev_id = dev_id;
            this.switchValue = switchValue;
            this.devCategory = devCategory;
            this.devExtType = devExtType;
            isSuccess = true;
        }

        @Override
        public void run() {
            // Controller devices send an IO command built from cached attributes; all other
            // categories send switchValue through the switch API.
            if (Constants.DEV_CATEGORY_CONTROLLER.equals(devCategory)) {
                apiRequestManager = new ApiRequestManager(ApiRequestManager.ApiRequestUrl.POST_IO_CONTROL);

                // Channel and IO type come from 100100 and 100200, defaulting to "0" and "2" when
                // missing or empty.
                String channelNumber = getAttributeValue(100100L, "0");
                String ioType = getAttributeValue(100200L, "2");
                // The new value is the inverse of 100300: "0" gives "1" and any other value,
                // including a missing one (default "0"), gives... for example a cached "1" sends
                // "0".
                String value = getAttributeValue(100300L, "0").equals("0") ? "1" : "0";

                if (StringUtils.isNotEmpty(ioType) && StringUtils.isNotEmpty(channelNumber) && StringUtils.isNotEmpty(value)) {
                    Response response = apiRequestManager.controlIODevice(dev_id, ioType, value, channelNumber);

                    if (null != response) {
                        try {
                            // The body is read once into a string because it is needed for both
                            // the status check and the JSON parse.
                            String responseString = response.body().string();

                            if (apiRequestManager.checkResponseStatus(responseString)) {
                                IOControlVO data = new Gson().fromJson(responseString, IOControlVO.class);

                                if (data != null) {
                                    // On success the local cache takes the values just sent, so
                                    // the header redraw in showResult shows the new state without a
                                    // refetch.
                                    for (DeviceDTO.Attribute attribute : mAttributeList) {
                                        // Only the three attributes that were sent are updated;
                                        // the cache IDs are compared as ints.
                                        switch ((int) attribute.getAttribute()) {
                                            case 100100:
                                                attribute.getValue().setValue(channelNumber);
                                                break;

                                            case 100200:
                                                attribute.getValue().setValue(ioType);
                                                break;

                                            case 100300:
                                                attribute.getValue().setValue(value);
                                                break;
                                        }
                                    }
                                }
                            } else {
                                // Failure turns the shared dialog into an error message. isSuccess
                                // = false makes showResult show it again after the confirm dialog was
                                // dismissed.
                                ApiResultVO fail = Util.fromJson(responseString, ApiResultVO.class);
                                controlDeviceDialogContainer.setType(false);
                                controlDeviceDialogContainer.getTxtMessageTitle().setText("控制失敗 !!");
                                controlDeviceDialogContainer.getTxtMessage().setText("失敗代碼 " + fail.getErr().getCode());
                                controlDeviceDialogContainer.getBtnCancel().setText(R.string.dialog_builed_schedule_controller_control_turn_off);
                                isSuccess = false;
                            }
                        } catch (IOException e) {
                            // A body that cannot be read is reported like a refusal, without an
                            // error code.
                            e.printStackTrace();
                            controlDeviceDialogContainer.setType(false);
                            controlDeviceDialogContainer.getTxtMessageTitle().setText("控制失敗 !!");
                            controlDeviceDialogContainer.getTxtMessage().setText("失敗代碼 ");
                            controlDeviceDialogContainer.getBtnCancel().setText(R.string.dialog_builed_schedule_controller_control_turn_off);
                            isSuccess = false;
                        }
                    } else {
                        // No response at all is reported the same way.
                        controlDeviceDialogContainer.setType(false);
                        controlDeviceDialogContainer.getTxtMessageTitle().setText("控制失敗 !!");
                        controlDeviceDialogContainer.getTxtMessage().setText("失敗代碼 ");
                        controlDeviceDialogContainer.getBtnCancel().setText(R.string.dialog_builed_schedule_controller_control_turn_off);
                        isSuccess = false;
                    }
                }
            } else {
                // Non-controller devices use the switch API. A null result or a refusal (status not
                // "ok") is treated as failure.
                SyncSwitch data = ApiManager.getInstance().syncSwitchResponse(dev_id, switchValue);
                // data is checked for null before getStatus, so the error branch never
                // dereferences it.
                if (data == null || !"ok".equals(data.getStatus())) {
                    controlDeviceDialogContainer.setType(false);
                    controlDeviceDialogContainer.getTxtMessageTitle().setText("控制失敗 !!");
                    controlDeviceDialogContainer.getTxtMessage().setText("失敗代碼 ");
                    controlDeviceDialogContainer.getBtnCancel().setText(R.string.dialog_builed_schedule_controller_control_turn_off);
                    isSuccess = false;
                } else {
                    controlDeviceDialogContainer.setType(false);
                    controlDeviceDialogContainer.getTxtMessageTitle().setText("控制成功 !!");
                    controlDeviceDialogContainer.getTxtMessage().setText("失敗代碼 " + data.getErr().getCode());
                    controlDeviceDialogContainer.getBtnCancel().setText(R.string.dialog_builed_schedule_controller_control_turn_off);
                    isSuccess = true;
                }

                // On success 100700 takes the value the server returned, else the requested value.
                // A failure leaves it unchanged.
                if (isSuccess) setAttribute100700(mAttributeList, data.getValue() != null ? data.getValue() : switchValue);
            }
            // The result is posted only while the fragment is still attached to an activity;
            // otherwise the run ends without a UI update.
            if (getActivity() != null) {
                getActivity().runOnUiThread(showResult);
            }
        }

        /**
         * Runs on the UI thread, so the dialog and pager can be touched here.
         */
        Runnable showResult = new Runnable() {
            public void run() {
                if (getActivity() == null) return; // detached (Back) while the request ran
                // Opens the dialog again only after a failure, showing the error texts that run
                // put in it.
                if (!isSuccess)
                    dialog.show();

                // Redraws the header from the cache that run just updated, so the power icon shows
                // the new state.
                settingHeaderStyle(getActivity().findViewById(R.id.layoutDetail));
                // The pages are redrawn from the same updated cache.
                detailPageAdapter.notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    protected void getDeviceInfo() {
        // Meter types with 550200 at 2 or more use the four-group meter fetch; every other device
        // requests its detail attribute IDs in batches.
        int meterType = getMeterType(mDeviceInfo);
        if (meterType >= 2) {
            getMeterDeviceInfo(meterType);
        } else {
            String[] attrs = DeviceManager.getInstance(mActivity).getDetailAttributes(mDeviceCategory, mDeviceExtType);
            List<String> dataList = new ArrayList<>();
            StringBuilder iflReq = new StringBuilder();

            // The IDs are joined with commas into request strings. A batch closes at indices 19,
            // 38, 57 and so on, and at the last index. Example with 45 IDs: indices 0-19 (20 IDs),
            // 20-38 (19 IDs), 39-44 (6 IDs).
            for (int i = 0; i < attrs.length; i++) {
                if (iflReq.length() == 0)
                    iflReq.append(attrs[i]);
                else {
                    iflReq.append(",");
                    iflReq.append(attrs[i]);
                }

                if ((i > 0 && (i % 19) == 0) || i == (attrs.length - 1)) {
                    dataList.add(iflReq.toString());
                    iflReq = new StringBuilder();
                }
            }

            // One request per batch. An empty ID list gives an empty stream, which still
            // completes, so update still runs.
            io.reactivex.Observable.fromIterable(dataList)
                    .flatMap(s -> ISASManager.getInstance(mActivity).getDeviceInfo(mUserAccount, mDeviceId, s))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<DeviceInfoResponse>(mActivity) {
                        @Override
                        protected void onSuccess(DeviceInfoResponse response) {
                            // A batch only refreshes attributes already in the cache; received IDs
                            // that have no cached entry are dropped.
                            List<DeviceDTO.Attribute> attributeList = response.getAttributeList();

                            if (attributeList != null) {
                                for (DeviceDTO.Attribute attribute : mAttributeList) {
                                    long attributeId = attribute.getAttribute();

                                    for (DeviceDTO.Attribute received :
                                            attributeList) {
                                        long receivedId = received.getAttribute();

                                        // Each cached entry takes the value and report time from
                                        // every matching received entry, so a duplicate ID
                                        // received later overwrites an earlier one.
                                        if (attributeId == receivedId) {
                                            attribute.getValue().setValue(received.getValue().getValue());
                                            attribute.getValue().setReportTime(received.getValue().getReportTime());
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            // Runs once after every batch has arrived, so the pages redraw once
                            // rather than once per batch.
                            detailPageAdapter.update(mDeviceInformation);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request ends the stream without onComplete: the batches that came still show.
                            super.onError(e);
                            onComplete();
                        }

                        @Override
                        protected void onFailure(BaseResponse.Error error) {
                            // statusMsg is a base-class field; the adapter is not touched here, so
                            // the pages keep their last data.
                            Snackbar.make(mRootView, statusMsg, Snackbar.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * 設置頭部裝置控制按鈕與資訊
     */
    private void settingHeaderStyle(View rootView) {
        // Both views are looked up in the given root; showResult passes the activity's
        // R.id.layoutDetail view.
        ImageButton btnControl = rootView.findViewById(R.id.btnControl);
        SeekBar sbDeviceName = rootView.findViewById(R.id.sb_device_name);

        // Everything starts hidden and with no click listener; only the power meter branch below
        // turns the button back on.
        btnControl.setVisibility(View.INVISIBLE);
        sbDeviceName.setVisibility(View.INVISIBLE);
        btnControl.setOnClickListener(null);
        switch (mDeviceCategory) {

            case Constants.DEV_CATEGORY_POWER_METER:
                // Only power meters whose 550100 control type is "1" or "3" get a usable power
                // button; its icon follows 100700, with a missing value counted as "0", or off.
                String controlType = getAttributeValue(550100L, "");

                if ("1".equals(controlType) || "3".equals(controlType)) {
                    String switchValue = getAttributeValue(100700L, "0");
                    btnControl.setImageResource(switchValue.equals("1") ? R.drawable.icon_power_on : R.drawable.icon_power_off);
                    btnControl.setVisibility(View.VISIBLE);
                    btnControl.setOnClickListener(this);
                } else {
                    btnControl.setVisibility(View.INVISIBLE);
                }

                sbDeviceName.setVisibility(View.INVISIBLE);
                break;

            // These categories, and the ones with empty cases below, keep the hidden button from
            // the reset above.
            case Constants.DEV_CATEGORY_IR_TRANSCEIVER:
            case Constants.DEV_CATEGORY_INVERTER:
            case Constants.DEV_CATEGORY_GATEWAY:
            case Constants.DEV_CATEGORY_CAMERA:
            case Constants.DEV_CATEGORY_UNKNOWN:
            case Constants.DEV_CATEGORY_OUTLET:

                btnControl.setVisibility(View.INVISIBLE);
                sbDeviceName.setVisibility(View.INVISIBLE);
                break;

            case Constants.DEV_CATEGORY_STREET_LIGHT:
            case Constants.DEV_CATEGORY_PV_STRING_METER:
                break;

            case Constants.DEV_CATEGORY_ENERGY_STORAGE:
                break;

            case Constants.DEV_CATEGORY_TEXTILE:
                break;

        }

        // Street lights keep the info line untouched; every other category shows the main value
        // text and hides the seek bar.
        switch (mDeviceCategory) {

            case Constants.DEV_CATEGORY_STREET_LIGHT:
                break;

            default:
                mViewHolder.getTxtDeviceInfo().setVisibility(View.VISIBLE);
                mViewHolder.getSeekBarDeviceValue().setVisibility(View.GONE);

                String defValue = "-";
                switch (mDeviceExtType) {
                    // These extension types show 401200 or 405636 raw; all others use the
                    // formatted main value from getOnlyAttributesValue.
                    case "2113":
                    case "381":
                        defValue = WidgetInfoUtils.getAttributeValue(mAttributeList, 401200L, "");
                        break;

                    case "311":
                        defValue = WidgetInfoUtils.getAttributeValue(mAttributeList, 405636L, "");
                        break;

                    default:
                        defValue = getOnlyAttributesValue(mAttributeList);
                        break;
                }

                // 100900 is the online state: anything but "1", including a missing value (default
                // "-1"), shows "-" whatever value was found.
                if (!getAttributeValue(100900L, "-1").equals("1")) {
                    defValue = "-";
                }

                mViewHolder.getTxtDeviceInfo().setText(defValue);
                break;
        }
    }

    private int getSelectBarCount(LayoutInflater inflater) {
        // getMeterType is 0 for non-meter types, so those skip the tab bar and get one page.
        int meterType = getMeterType(mDeviceInfo);
        int count = 1;
        boolean isMeterEx = meterType >= 2;
        // Labels for the total and the three phases, indexed by tab position.
        String[] tabLabels = {"Tot", "A", "B", "C"};

        if (isMeterEx) {
            // Maps 550200 to the number of tabs: 0/1 → 1, 2 → 3, 3/4/5 → 4, anything else → 0. The
            // count never exceeds 4, which keeps tabLabels[i] in bounds. A larger mapping needs more
            // labels.
            switch (getAttributeValue(550200L, "0")) {
                case "0":
                case "1":
                    count = 1;
                    break;

                case "2":
                    count = 3;
                    break;

                case "3":
                case "5":
                case "4":
                    count = 4;
                    break;

                default:
                    count = 0;
                    break;
            }

            // The bar is cleared and rebuilt with exactly five slots, so repeated calls do not
            // stack tabs, and onPageScrolled can index any page position below 5.
            mViewHolder.getLayoutSelectBar().removeAllViews();
            for (int i = 0; i < 5; i++) {
                View mSelectBar = inflater.inflate(R.layout.item_select_bar, mViewHolder.getLayoutSelectBar(), false);

                // Slots beyond the count stay in the bar but are invisible and get no listener or
                // label.
                if (i >= count) {
                    mSelectBar.setVisibility(View.INVISIBLE);
                } else {
                    LinearLayout ll = (LinearLayout) mSelectBar;
                    Button btn = (Button) ll.getChildAt(0);
                    btn.setOnClickListener(this);
                    btn.setText(tabLabels[i]);

                    // Only the first tab starts at full opacity, matching the pager's first page.
                    if (i != 0) mSelectBar.setAlpha(0.5f);
                }

                mViewHolder.getLayoutSelectBar().addView(mSelectBar);
            }
        }

        // Returns 1 when the device is not a meter type, and 0 when 550200 is unknown (6 or more
        // or not a number).
        return count;
    }

    /**
     * 根據點選的按鈕, 設置 selectBar 的透明度
     * 並返回點選的是第幾柱
     */
    private int settingSelectBar(Button btn) {
        Button current;
        LinearLayout linearLayout;
        int position = 0;

        // Walks every slot, invisible ones too: the matching label gets alpha 1, all others 0.5.
        // With no match, position stays 0.
        for (int i = 0; i < mViewHolder.getLayoutSelectBar().getChildCount(); i++) {
            linearLayout = (LinearLayout) mViewHolder.getLayoutSelectBar().getChildAt(i);
            current = (Button) linearLayout.getChildAt(0);

            if (btn.getText().toString().equals(current.getText().toString())) {
                linearLayout.setAlpha(1f);
                position = i;
            } else {
                linearLayout.setAlpha(0.5f);
            }
        }

        return position;
    }

    /**
     * Linear search over the cached list: the first entry with the ID decides. If its value is
     * null or empty, the default is returned, and so it is when the ID is absent.
     */
    private String getAttributeValue(long attributeID, String defValue) {
        String value;
        long attribute;

        for (DeviceDTO.Attribute attr :
                mAttributeList) {
            attribute = attr.getAttribute();
            value = attr.getValue().getValue();

            if (attributeID == attribute) {
                if (!TextUtils.isEmpty(value)) defValue = value;
                // Stops at the first match, so a later entry with the same ID is never read here.
                break;
            }
        }

        return defValue;
    }

    /**
     * 設置屬性 100700 值
     */
    private void setAttribute100700(List<DeviceDTO.Attribute> attributeList, String value) {
        long attribute;

        // Unlike getAttributeValue, every entry with ID 100700 is set; with none present nothing
        // changes.
        for (DeviceDTO.Attribute attr :
                attributeList) {
            attribute = attr.getAttribute();

            if (attribute == 100700L) {
                attr.getValue().setValue(value);
            }
        }
    }

    /**
     * 取得裝置主要屬性的顯示文字, 發生錯誤時保留前一次的結果
     */
    private String getOnlyAttributesValue(List<DeviceDTO.Attribute> attributeList) {
        String value = "-";
        try {
            // The main attribute ID and the default 100300 label depend on category and extension
            // type.
            long onlyAttrId = DeviceManager.getInstance(mActivity).getOnlyAttribute(mDeviceCategory, mDeviceExtType);
            String attrKey = String.valueOf(onlyAttrId);
            String statusUnit = UtilText.getAttributeUnit(mActivity, mDeviceExtType, "100300");
            String rectifierStatus = "";
            String rectifierLoads = "";
            // Starts with an empty status object, so open and close labels are whatever its
            // defaults give unless 501100300 is parsed first.
            ControllerStatusValueVO controllerStatusValueVO = new ControllerStatusValueVO();
            // One pass collects helper values and formats the main attribute when it is reached. A
            // helper (100200, 601300, 501100300, 101000100300) only affects the text if it comes
            // before the main attribute in the list.
            for (DeviceDTO.Attribute attribute : attributeList) {
                final long attr = attribute.getAttribute();
                String temp = attribute.getValue().getValue();
                // Null values and the exact string "null" are skipped for both helpers and the
                // main value.
                if (!"null".equals(temp) && temp != null) {
                    switch (String.valueOf(attr)) {
                        case "100200"://整流器
                            rectifierStatus = temp;
                            break;

                        case "601300":
                            rectifierLoads = temp;
                            break;

                        case "501100300":
                            controllerStatusValueVO = new Gson().fromJson(temp, ControllerStatusValueVO.class);
                            break;

                        case "101000100300":
                            statusUnit = temp;
                            break;
                    }
                    // If the main ID occurs more than once, the last non-empty occurrence decides
                    // the text.
                    if (onlyAttrId == attr && !Strings.isNullOrEmpty(temp)) {
                        // No unit symbol for the ID means a label-style text below; a symbol means
                        // a value followed by the symbol.
                        if(UtilText.getAttributeUnitSymbol(mActivity,onlyAttrId).equals("")
                                || UtilText.getAttributeUnitSymbol(mActivity, onlyAttrId).equals(null)) {
                            if (Constants.DEV_CATEGORY_CONTROLLER.equals(mDeviceCategory)) {
                                switch ((int) onlyAttrId) {
                                    case 100300:
                                        // Rectifier status "1" or "2" shows the open or close
                                        // label (temp "1" gives open). Otherwise the text is
                                        // label, value and load joined by tabs, for example status
                                        // "3", temp "12", load "40" gives "label\t12\t40".
                                        boolean useStatusLabels = "1".equals(rectifierStatus) || "2".equals(rectifierStatus);

                                        if (useStatusLabels) {
                                            value = String.format("%s\t%s", statusUnit, "1".equals(temp) ? controllerStatusValueVO.getOpen() : controllerStatusValueVO.getClose());
                                        } else {
                                            value = String.format("%s\t%s\t%s", statusUnit, temp, rectifierLoads);
                                        }
                                        break;

                                    case 102900:
                                        // Mode codes differ by type: 161 and 171 use 1 manual and
                                        // 2 auto, while 172 to 174 use 0 manual and 1 auto; 99
                                        // means exception for both. Any other code leaves value as
                                        // it was.
                                        switch (mDeviceExtType) {
                                            case "161":
                                            case "171":
                                                switch (temp) {
                                                    case "1":
                                                        value = getResources().getString(R.string.devices_attribute_unit_symbol_102900_manual);
                                                        break;

                                                    case "2":
                                                        value = getResources().getString(R.string.devices_attribute_unit_symbol_102900_auto);
                                                        break;

                                                    case "99":
                                                        value = getResources().getString(R.string.devices_attribute_unit_symbol_102900_exception);
                                                        break;
                                                }
                                                break;

                                            case "172":
                                            case "173":
                                            case "174":
                                                switch (temp) {
                                                    case "0":
                                                        value = getResources().getString(R.string.devices_attribute_unit_symbol_102900_manual);
                                                        break;

                                                    case "1":
                                                        value = getResources().getString(R.string.devices_attribute_unit_symbol_102900_auto);
                                                        break;

                                                    case "99":
                                                        value = getResources().getString(R.string.devices_attribute_unit_symbol_102900_exception);
                                                        break;
                                                }
                                                break;

                                            default:
                                                value = String.format("%s %s", UtilText.getAttributeUnit(mActivity, mDeviceExtType, attrKey), temp);
                                                break;
                                        }
                                        break;

                                    case 100020300:
                                        // The case-insensitive, trimmed test catches forms such as
                                        // "NULL" that the exact "null" check above lets through.
                                        value = "null".equals(temp.trim().toLowerCase()) ? "N/A" : String.format("%s %s", UtilText.getAttributeUnit(mActivity, mDeviceExtType, attrKey), temp);
                                        break;

                                    // Run-state codes are read per type, for example "2" means
                                    // overload for 161, 171 and 174 but stop for 172 and 173.
                                    // Unlisted codes leave value as it was.
                                    case 103000:
                                        switch (mDeviceExtType) {
                                            case "161":
                                                switch (temp) {
                                                    case "1":
                                                        value = getResources().getString(R.string.devices_attribute_unit_symbol_103000_running);
                                                        break;

                                                    case "2":
                                                        value = getResources().getString(R.string.devices_attribute_unit_symbol_103000_overload);
                                                        break;

                                                    case "3":
                                                        value = getResources().getString(R.string.devices_attribute_unit_symbol_103000_error);
                                                        break;

                                                    case "99":
                                                        value = getResources().getString(R.string.devices_attribute_unit_symbol_103000_exception);
                                                        break;
                                                }
                                                break;
                                            case "171":
                                            case "174":
                                                switch (temp) {
                                                    case "0":
                                                        value = getResources().getString(R.string.devices_attribute_unit_symbol_103000_stop);
                                                        break;

                                                    case "1":
                                                        value = getResources().getString(R.string.devices_attribute_unit_symbol_103000_running);
                                                        break;

                                                    case "2":
                                                        value = getResources().getString(R.string.devices_attribute_unit_symbol_103000_overload);
                                                        break;

                                                    case "99":
                                                        value = getResources().getString(R.string.devices_attribute_unit_symbol_103000_exception);
                                                        break;
                                                }
                                                break;
                                            case "172":
                                            case "173":
                                                switch (temp) {
                                                    case "1":
                                                        value = getResources().getString(R.string.devices_attribute_unit_symbol_103000_running);
                                                        break;

                                                    case "2":
                                                        value = getResources().getString(R.string.devices_attribute_unit_symbol_103000_stop);
                                                        break;

                                                    case "99":
                                                        value = getResources().getString(R.string.devices_attribute_unit_symbol_103000_exception);
                                                        break;
                                                }
                                                break;
                                            default:
                                                value = String.format("%s %s", UtilText.getAttributeUnit(mActivity, mDeviceExtType, attrKey), temp);
                                                break;
                                        }
                                        break;

                                    // "0" shows OFF, and any other value shows ON.
                                    case 100010100:
                                        value = temp.equals("0") ?
                                                mActivity.getResources().getString(R.string.devices_attribute_unit_100010100) + " OFF" :
                                                mActivity.getResources().getString(R.string.devices_attribute_unit_100010100) + " ON";
                                        break;

                                    default:
                                        value = String.format("%s %s", UtilText.getAttributeUnit(mActivity, mDeviceExtType, attrKey), temp);
                                        break;
                                }
                            } else {
                                // This switch is on attr, which equals onlyAttrId here because of
                                // the check above.
                                switch ((int) attr) {
                                    // "0" shows OFF, and any other value shows ON.
                                    case 100700:
                                        value = String.format("%s %s", UtilText.getAttributeUnit(mActivity, mDeviceExtType, attrKey), "0".equals(temp) ? "OFF" : "ON");
                                        break;

                                    case 400101:
                                        // The suffix is looked up by a resource name built from
                                        // the attribute ID.
                                        value = String.format("%s %s %s", UtilText.getAttributeUnit(mActivity, mDeviceExtType, attrKey), temp, UtilText.getString(mActivity, "devices_detail_unit_symbol_" + attr));
                                        break;

                                    default:
                                        value = String.format("%s %s", UtilText.getAttributeUnit(mActivity, mDeviceExtType, attrKey), temp);
                                        break;
                                }
                            }
                        } else {
                            switch ((int) onlyAttrId) {
                                // 401200 always uses a fixed "mbar" unit, whatever the symbol
                                // lookup returned.
                                case 401200:
                                    value = String.format("%s mbar", temp);
                                    break;

                                case 403100:
                                    value = String.format("%s %s", UtilText.getAttributeUnitSymbol(mActivity, onlyAttrId), temp);
                                    break;

                                // Type 273 puts the label in front of value and symbol; the other
                                // types show value and symbol only.
                                case 500500:
                                    value = "273".equals(mDeviceExtType) ?
                                            String.format("%s %s %s", UtilText.getAttributeUnit(mActivity, mDeviceExtType, attrKey), temp, UtilText.getAttributeUnitSymbol(mActivity, onlyAttrId)) :
                                            String.format("%s %s", temp, UtilText.getAttributeUnitSymbol(mActivity, onlyAttrId));
                                    break;

                                case 500900:
                                case 560100:
                                    String unitSymbol = UtilText.getAttributeUnitSymbol(mActivity, onlyAttrId);
                                    // A "null" in any case counts as 0, so the text reads 0.00 and
                                    // not null.
                                    if (!StringUtils.isEmpty(temp)) {
                                        boolean isNull = "null".equals(temp.toLowerCase());
                                        temp = isNull ? "0" : temp;
                                    }
                                    try {
                                        // A value of 1000 or more is divided by 1000 and
                                        // labelled " KW". Example: "1500" becomes 1.5 KW, while
                                        // "12.5" stays 12.50.
                                        if (Math.abs(Double.parseDouble(temp)) >= 1000) {
                                            unitSymbol = " KW";
                                            temp = Util.formDecimal("##,###,##0.00", (Double.parseDouble(temp) / 1000));
                                        } else {
                                            temp = Util.formDecimal("##,###,##0.00", Double.parseDouble(temp));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        // Runs even when parsing fails, so an unparsable value is
                                        // shown raw with the unit symbol.
                                        value = temp + " " + unitSymbol;
                                    }
                                    break;

                                default:
                                    value = String.format("%s %s", temp, UtilText.getAttributeUnitSymbol(mActivity, onlyAttrId));
                                    break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception returns value as it stood: "-" when nothing had been formatted yet.
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Non-meter devices have an empty bar and are skipped. Meters always have five slots, and
        // the page position stays below the tab count, so getChildAt finds a slot.
        if (mViewHolder.getLayoutSelectBar().getChildCount() > 0) {
            LinearLayout ll = (LinearLayout) mViewHolder.getLayoutSelectBar().getChildAt(position);
            settingSelectBar((Button) ll.getChildAt(0));
        }
    }

    /**
     * type is the 550200 value; each of the four strings is one attribute group for its own page:
     * overall values, then three per-phase groups.
     */
    private void getMeterDeviceInfo(int type) {
        String U = "500500,501900,500900,500800,500700,501200";
        String PhaseUandPF = "510100,510200,510500,510400,510300,510800";
        String pfU1 = "520100,520200,520500,520400,520300,520800";
        String Iph = "";

        switch (String.valueOf(type)) {
            case "0":
            case "1":
                U = "500500,500600,500900,500800,500700,501200";
                pfU1 = "";
                PhaseUandPF = "";
                break;

            // Type 2 keeps the defaults above and requests no current group.
            case "2":
                break;

            // Types 3 and 5 use phase groups led by 511400, 521400 and 531400, and add a current
            // group.
            case "3":
            case "5":
                PhaseUandPF = "511400,510200,510500,510400,510300,510800";
                pfU1 = "521400,520200,520500,520400,520300,520800";
                Iph = "531400,530200,530500,530400,530300,530800";
                break;

            case "4":
                // Extension type 1119 has its own two-ID phase groups and a longer overall group.
                if (mDeviceExtType.equals("1119")) {
                    U = "500800,500900,501000,501100,501200,501800,501900";
                    PhaseUandPF = "510200,511400";
                    pfU1 = "520200,521400";
                    Iph = "530200,531400";
                } else {
                    U = "501800,501900,500900,500800,500700,501200";
                    Iph = "530100,530200,530500,530400,530300,530800";
                }
                break;

            // Unknown types send empty strings for every group.
            default:
                U = "";
                PhaseUandPF = "";
                pfU1 = "";
                break;
        }

        // All four strings are emitted, empty ones included, so each group is requested once.
        io.reactivex.Observable.fromArray(U, PhaseUandPF, pfU1, Iph)
                .flatMap(s -> ISASManager.getInstance(mActivity).getDeviceInfo(mUserAccount, mDeviceId, s))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DeviceInfoResponse>(mActivity) {
                    @Override
                    protected void onSuccess(DeviceInfoResponse response) {
                        // The response is copied into the page model type that addPageInfo takes,
                        // keeping each attribute's value and report time.
                        DeviceInformationResponse deviceInfoResponse = new DeviceInformationResponse();
                        List<DeviceDTO.Attribute> attrList = response.getAttributeList();
                        deviceInfoResponse.getDevice_info().setDev_id(response.getDeviceInfo().getDeviceId());
                        deviceInfoResponse.getDevice_info().setDev_name(response.getDeviceInfo().getDeviceName());

                        if (attrList != null) {
                            for (DeviceDTO.Attribute attr : attrList) {
                                Attribute attribute = new Attribute();
                                attribute.setAttr_id(attr.getAttribute());
                                attribute.getAttributesValue().setValue(attr.getValue().getValue());
                                attribute.getAttributesValue().setReport_time(attr.getValue().getReportTime());
                                deviceInfoResponse.getAttributes_list().add(attribute);
                            }
                            // A success with no attribute list adds no page, unlike onFailure,
                            // which adds an empty one.
                            detailPageAdapter.addPageInfo(deviceInfoResponse);
                        }
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        Snackbar.make(mRootView, statusMsg, Snackbar.LENGTH_SHORT).show();
                        // the failed group keeps its page, empty, so the later pages stay in place
                        detailPageAdapter.addPageInfo(null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request ends the stream without onComplete: the pages that came still show.
                        super.onError(e);
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The pages are redrawn once, after every group request has ended.
                        detailPageAdapter.updateView();
                    }
                });
    }

    private int getMeterType(DeviceDTO.Info deviceInfo) {
        int meterType = 0;

        // Only a listed extension type reads 550200, for example type "112" with 550200 "3" gives
        // 3. All others stay 0; a non-numeric 550200 makes parseInt throw.
        for (String type :
                METER_TYPES) {
            if (type.equals(deviceInfo.getDeviceExtType())) {
                meterType = Integer.parseInt(getAttributeValue(550200L, "0"));
            }
        }

        return meterType;
    }
}
