/*
 * Builds a device's statistics page from the device DataManager holds: the device model's
 * statistic list decides which attributes get a card, and each card gets daily, weekly and monthly
 * tabs plus a chart that opens that attribute's history screen. The toolbar shows back and the
 * device name, and the full-chart button appears only when the device reports a statistic
 * attribute. Subclasses change only which history screen a card opens.
 */
package com.selrorex.ems.activity.device.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrorex.ems.BaseFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.activity.device.ChartFullActivity;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.domain.StatisticsParameter.STATISTICS_TYPE;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.DeviceManager;
import com.selrorex.ems.util.DeviceUtils;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.vo.device.Attribute;
import com.selrorex.ems.vo.device.DeviceInformationResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Statistics page of the device DataManager holds (opened from a detail screen's info-chart
 * button): one HistoryRecordBodyContainer card per statistic attribute of its DefineDeviceModel.
 * A card's period titles switch its chart, its chart opens the history screen, and the toolbar's
 * full-chart button opens ChartFullActivity with the statistic attributes the device reports.
 */
public class StatisticsActivity extends BaseFragment {
    /**
     * Read once in onCreate, so DataManager must hold the device before this fragment is created.
     */
    protected DeviceInfoResponse mDeviceInformation;
    /**
     * Statistic attribute ids of the device's model, in model order; each gets a card whether or
     * not the device reports it.
     */
    protected List<String> mAttributeIds;
    /** The statistic attributes the device reports, which ChartFullActivity can show. */
    private final List<String> mChartAttributeIds = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceInformation = DataManager.getInstance().getDeviceInformation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_device_statistics, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DeviceDTO.Info info = mDeviceInformation.getDeviceInfo();
        mAttributeIds = DeviceManager.getInstance(mActivity).getDefineDevice(info.getDeviceExtType()).getStatisticAttributeList();
        for (DeviceDTO.Attribute attribute : mDeviceInformation.getAttributeList()) {
            String id = String.valueOf(attribute.getAttribute());
            // Kept in the order of the device's attribute list, and an id reported twice is added
            // once. Example: the model lists 500900 and 501200, the device reports only 501200, so
            // the chart list is just 501200.
            if (mAttributeIds.contains(id) && !mChartAttributeIds.contains(id)) mChartAttributeIds.add(id);
        }
        // Runs after the chart ids are filled, because the full-chart button's visibility depends
        // on them.
        updateActionBar();
        LinearLayout body = mRootView.findViewById(R.id.statistics_body_layout);
        for (String attributeId : mAttributeIds) {
            HistoryRecordBodyContainer card = new HistoryRecordBodyContainer(mActivity, body, mUserAccount, info.getDeviceId(), attributeId);
            card.getTxtTitle().setText(UtilText.getAttributeUnit(mActivity, info.getDeviceExtType(), attributeId));
            TextView[] titles = {card.getTitleDailyTextView(), card.getTitleWeeklyTextView(), card.getTitleMonthlyTextView()};
            for (int i = 0; i < titles.length; i++) {
                // Title i uses the i-th STATISTICS_TYPE constant, so the titles' order must match
                // the enum's declaration order; the daily title starts active.
                STATISTICS_TYPE type = STATISTICS_TYPE.values()[i];
                titles[i].setActivated(i == 0);
                titles[i].setOnClickListener(v -> {
                    for (TextView title : titles) title.setActivated(title == v);
                    card.switchType(type);
                });
            }
            // Each card captures its own attributeId, so its chart opens history for that
            // attribute on the screen getHistoryActivity picks.
            card.getHistoryRecord().setOnClickListener(v -> startActivity(new Intent(mActivity, getHistoryActivity(attributeId))
                    .putExtra("deviceInformationResponse", toDeviceInformationResponse(attributeId))));
            body.addView(card.getRootView());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the page is shown again after being hidden, the toolbar is set up again, since
        // another page may have changed it in the meantime.
        if (!hidden) updateActionBar();
    }

    @Override
    protected void updateActionBar() {
        // Sends the back icon and device name to MainActivity's layout observer on the main
        // thread; the cast fails unless the host activity is MainActivity.
        Observable.just(new MainUIDto(Constants.ToolBarIconType.BACK, DeviceUtils.getDeviceName(mDeviceInformation, mDeviceInformation.getAttributeList())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(((MainActivity) mActivity).mLayoutObserver);
        setFavoriteButtonVisibility(View.GONE);
        setToolBarMenuButtonVisibility(View.GONE);
        setBarFullChartButtonVisibility(mChartAttributeIds.isEmpty() ? View.GONE : View.VISIBLE);
        // The ids go as one comma-joined string: 500900 and 501200 become "500900,501200".
        setBarFullChartButtonClickListener(v -> startActivity(new Intent(mActivity, ChartFullActivity.class)
                .putExtra(ChartFullActivity.BUNDLE_KEY_ATTRIBUTEIDS, String.join(",", mChartAttributeIds))));
    }

    /** The history screen a card's chart opens: the per-attribute one, the kWh one on meters. */
    protected Class<?> getHistoryActivity(String attributeId) {
        // Overridden by the meter pages to return the kWh history screen.
        return DevicesHistoryRecordActivity.class;
    }

    /** The device in the legacy form the history screens read, with the one attribute to show. */
    private DeviceInformationResponse toDeviceInformationResponse(String attributeId) {
        DeviceInformationResponse response = new DeviceInformationResponse();
        response.getDevice_info().setDev_id(mDeviceInformation.getDeviceInfo().getDeviceId());
        response.getDevice_info().setDev_name(mDeviceInformation.getDeviceInfo().getDeviceName());
        Attribute attribute = new Attribute();
        // Long.parseLong throws NumberFormatException for a non-numeric id. Only the id is set, so
        // the attribute carries no value.
        attribute.setAttr_id(Long.parseLong(attributeId));
        response.getAttributes_list().add(attribute);
        return response;
    }
}
