/*
 * Base for device detail fragments. On creation it reads the selected device's response from the
 * DataManager singleton and derives the id, category, extension type, display name, device
 * definition and the single chart attribute id. It then offers subclasses lookups over the
 * attribute list. Each resume calls the subclass's getDeviceInfo to refresh, and showing the
 * fragment again re-applies the toolbar. Footer buttons use string resource ids as view ids so
 * onClick can route them. The event-list buttons open fragments through changeFragment, which
 * hides the current content fragment and adds the new one to the back stack. Subclasses supply the
 * pager, header, control dialog, chart and refresh.
 */
package com.selrorex.ems.fragment.device;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.selrorex.ems.BaseFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.activity.device.detail.ControlDeviceDialogContainer;
import com.selrorex.ems.activity.device.detail.DetailHolder;
import com.selrorex.ems.activity.device.detail.DetailPageAdapter;
import com.selrorex.ems.activity.eventmanage.device.DeviceEventListActivity;
import com.selrorex.ems.activity.eventmanage.device.DeviceEventLogListActivity;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.data.DefineDeviceModel;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.DeviceManager;
import com.selrorex.ems.util.DeviceUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DetailBaseFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Subclasses read this with SWITCH_VALUE_OFF as the fallback and treat "0" as offline.
     */
    protected static final String ATTRIBUTE_ID_CONNECTION_STATUS = "100900"; //連線狀態

    protected static final String SWITCH_VALUE_ON = "1";
    protected static final String SWITCH_VALUE_OFF = "0";

    /**
     * Footer entries by child index: initFooterButtons uses each entry both as the button's text
     * and as its view id, and onClick switches on those ids. The array runs in parallel with
     * MENU_ICONS, and together they cover at most four footer children.
     */
    protected static final int[] MENU_TYPES = {
            R.string.device_infoChart,
            R.string.device_eventInfo_list,
            R.string.device_eventProcessing_list,
            R.string.device_eventProcessing_list
    };

    protected static final int[] MENU_ICONS = {
            R.drawable.selector_icon_bottom_menu_4,
            R.drawable.selector_icon_bottom_menu_5,
            R.drawable.selector_icon_bottom_menu_6,
            R.drawable.selector_icon_bottom_menu_6
    };

    protected MainActivity mMainActivity = null;
    protected DeviceDTO.Info mDeviceInfo = null;
    protected List<DeviceDTO.Attribute> mAttributeList = null;
    protected DefineDeviceModel mDefineDevice = null;
    protected String mDeviceId = null;
    protected String mDeviceCategory = null;
    protected String mDeviceExtType = null;
    protected String mDeviceName = null;
    protected String mOnlyAttributeId = null;      //圖表用 [單一]屬性

    protected String mAttributeValue_100900 = null;      //上網狀態

    protected ViewPager mViewPager;
    protected DetailHolder mViewHolder;
    protected Dialog mDialog;
    protected DetailPageAdapter mPageAdapter;
    protected ControlDeviceDialogContainer mDialogContainer;

    /**
     * The whole response held by DataManager; the fields below are read from it once in onCreate,
     * and subclasses pass it to their page adapter.
     */
    protected DeviceInfoResponse mDeviceInformation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Device data comes from the shared DataManager, so it must be set there before this
        // fragment is created.
        mDeviceInformation = DataManager.getInstance().getDeviceInformation();
        mDeviceInfo = mDeviceInformation.getDeviceInfo();
        mAttributeList = mDeviceInformation.getAttributeList();
        mDeviceId = mDeviceInfo.getDeviceId();
        mDeviceCategory = mDeviceInfo.getDeviceCategory();
        mDeviceExtType = mDeviceInfo.getDeviceExtType();
        mDeviceName = DeviceUtils.getDeviceName(mDeviceInformation, mAttributeList);
        mDefineDevice = DeviceManager.getInstance(mActivity).getDefineDevice(mDeviceExtType);
        // Must come last: getOnlyAttributeId looks up by mDeviceCategory and mDeviceExtType, set
        // above.
        mOnlyAttributeId = getOnlyAttributeId();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes attribute values every time the fragment resumes, not only on first display.
        getDeviceInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        Log.i(LOG_TAG, "onHiddenChanged");
        // Becoming visible again, for instance when the back stack pops a fragment that
        // changeFragment added over this one, re-applies this fragment's title and toolbar
        // buttons.
        if (!hidden) {
            updateActionBar();
        }
    }

    @Override
    public void onClick(View view) {
        // Footer views carry string resource ids as view ids, set in initFooterButtons, which is
        // why these cases use R.string constants; other ids fall through so subclasses can handle
        // them after calling super.
        switch (view.getId()) {

            case R.string.device_eventInfo_list:
                changeFragment(R.id.layoutContent, new DeviceEventListActivity());
                break;

            case R.string.device_eventProcessing_list:
                changeFragment(R.id.layoutContent, new DeviceEventLogListActivity());
                break;

            case R.string.device_infoChart:
                showInfoChart();
                break;

        }
    }

    @Override
    protected void updateActionBar() {
        mMainActivity = (MainActivity) mActivity;
        // Publishes a back-arrow toolbar titled with the device name to the activity's layout
        // observer; observeOn delivers it on the main thread, where view updates must run.
        Observable.just(new MainUIDto(Constants.ToolBarIconType.BACK, mDeviceName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mMainActivity.mLayoutObserver);

        // Routes toolbar menu clicks to onClick, then hides the favorite, menu and full-chart
        // buttons this screen does not use.
        setToolBarMenuButtonClickListener(this);
        setFavoriteButtonVisibility(View.GONE);
        setToolBarMenuButtonVisibility(View.GONE);
        setBarFullChartButtonVisibility(View.GONE);
    }

    protected abstract void initViewPager(View rootView);

    protected abstract void initHeader(View rootView);

    protected void initFooterButtons(View rootView) {
        // Each child of the footer layout must be a LinearLayout holding imgIcon and txtName.
        // Child i takes MENU_TYPES[i] and MENU_ICONS[i], so the footer may hold at most four
        // children.
        LinearLayout layout = rootView.findViewById(R.id.detail_footer_layout);
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            LinearLayout v = (LinearLayout) layout.getChildAt(i);
            ImageView imageView = v.findViewById(R.id.imgIcon);
            TextView textView = v.findViewById(R.id.txtName);
            v.setBackgroundResource(R.drawable.selector_bottom_layout_bg);
            // Using the label's string resource id as the view id lets onClick and subclasses find
            // a footer button by that label, as findViewById(R.string.device_infoChart) does.
            v.setId(MENU_TYPES[i]);
            imageView.setImageResource(MENU_ICONS[i]);
            textView.setText(MENU_TYPES[i]);
            v.setOnClickListener(this);
        }
    }

    protected String getOnlyAttributeId() {
        // String.valueOf turns the DeviceManager result into the string form that
        // getAttributeValue and hasAttribute compare against.
        return String.valueOf(DeviceManager.getInstance(mActivity).getOnlyAttribute(mDeviceCategory, mDeviceExtType));
    }

    /**
     * Returns the value of the first attribute whose numeric id, written as a string, equals
     * attributeId. A matched value that is empty or the literal "null" yields defaultValue. No
     * match yields defaultValue, or "" when that is null or empty. Example: with no 100900 entry,
     * getAttributeValue("100900", "0") returns "0".
     */
    protected String getAttributeValue(String attributeId, String defaultValue) {
        String value = "";
        for (DeviceDTO.Attribute attribute : mAttributeList) {
            long attributeKey = attribute.getAttribute();
            value = attribute.getValue().getValue();
            if (String.valueOf(attributeKey).equals(attributeId)) {
                return (TextUtils.isEmpty(value) || value.equals("null")) ? defaultValue : value;
            }
        }
        return TextUtils.isEmpty(defaultValue) ? "" : defaultValue;
    }

    /**
     * Sets every entry with a matching id, so duplicate ids all change; an unknown id changes
     * nothing and adds no entry.
     */
    protected void setAttributeValue(String attributeId, String newValue) {
        for (DeviceDTO.Attribute attribute : mAttributeList) {
            if (String.valueOf(attribute.getAttribute()).equals(attributeId)) {
                attribute.getValue().setValue(newValue);
            }
        }
    }

    protected boolean hasAttribute(String attributeId) {
        for (DeviceDTO.Attribute attribute : mAttributeList) {
            if (String.valueOf(attribute.getAttribute()).equals(attributeId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always starts with the error-code line. Codes 7304 and 2500 can add a second block
     * explaining that a demand controller in automatic mode has locked the device, so it cannot be
     * controlled.
     */
    protected String getDisplayMessage(BaseResponse.Error error) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("錯誤代碼：%s", error.getCode()));
        switch (error.getCode()) {
            case 7304:
                // For 7304, the whole message must be a single bracketed text such as
                // "[dev:2500]". The part before the first colon is taken as the device, and the
                // next part as the extension code. Only the code "2500" adds the explanation.
                Pattern pattern = Pattern.compile("\\[(.*)\\]");
                Matcher matcher = pattern.matcher(error.getMessage());
                if (matcher.matches()) {
                    String sub = matcher.group(1);
                    String device = sub.split(":")[0];
                    String ext = sub.split(":")[1];
                    if(ext.equals("2500")) {
                        sb.append("\n");
                        sb.append(String.format("錯誤代碼：%s\n說明：此裝置被需量控制器自動模式鎖定, 無法控制", error.getCode()));
                    }
                }

                break;
            case 2500:
                sb.append("\n");
                sb.append(String.format("錯誤代碼：%s\n說明：此裝置被需量控制器自動模式鎖定, 無法控制", error.getCode()));
                break;
        }
        return sb.toString();
    }

    @Override
    protected void changeFragment(int containerId, Fragment fragment) {
        // Hides whatever fragment currently fills R.id.layoutContent, regardless of containerId,
        // and adds the new one. addToBackStack lets Back undo both steps, which brings this
        // fragment back through onHiddenChanged(false).
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(fragmentManager.findFragmentById(R.id.layoutContent))
                .add(containerId, fragment)
                .addToBackStack(null);
        // commitAllowingStateLoss lets the transaction commit even after the activity has saved
        // its state; the change is then not part of the saved state.
        transaction.commitAllowingStateLoss();
    }

    abstract protected void initControlDialog();
    abstract protected void showInfoChart();
    /**
     * Called from onResume on every resume; implementations refresh mAttributeList.
     */
    abstract protected void getDeviceInfo();
}
