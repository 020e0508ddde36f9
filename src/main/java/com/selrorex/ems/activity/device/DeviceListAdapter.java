/*
 * Binds a list of device responses to list rows. Each row is restyled by position, reset to
 * defaults, filled by a category-specific cell object, and given a favorite-star toggle and a row
 * click. `update` filters an incoming list by the stored category (DEFAULT keeps everything),
 * reports the filtered size to the callback, replaces the shown list and refreshes.
 * `setDeviceCategory` only stores the filter and refreshes, so a new filter first narrows the rows
 * on the next `update` call. The list passed to the constructor is shown as given, without
 * filtering.
 */
package com.selrorex.ems.activity.device;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.selrorex.ems.IBaseListFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.device.cell.AIRConditionerCell;
import com.selrorex.ems.activity.device.cell.CameraCell;
import com.selrorex.ems.activity.device.cell.ControllerCell;
import com.selrorex.ems.activity.device.cell.DefaultCell;
import com.selrorex.ems.activity.device.cell.EnergyStorageCell;
import com.selrorex.ems.activity.device.cell.GatewayCell;
import com.selrorex.ems.activity.device.cell.IRTransceiverCell;
import com.selrorex.ems.activity.device.cell.InverterCell;
import com.selrorex.ems.activity.device.cell.LightCell;
import com.selrorex.ems.activity.device.cell.OutletCell;
import com.selrorex.ems.activity.device.cell.PVStringMeterCell;
import com.selrorex.ems.activity.device.cell.PowerMeterCell;
import com.selrorex.ems.activity.device.cell.SensorCell;
import com.selrorex.ems.activity.device.cell.StreetLightCell;
import com.selrorex.ems.activity.device.cell.TextileCell;
import com.selrorex.ems.activity.device.cell.UnknownCell;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.DeviceUtils;
import com.selrorex.ems.vo.device.DeviceInfo;
import com.selrorex.ems.vo.device.DeviceInformationResponse;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

    private final String LOG_TAG = this.getClass().getSimpleName();

    private Activity mActivity = null;
    /**
     * The list the rows are drawn from; getCount, getItem, getView and the row click all read it,
     * and `update` replaces it with a new filtered list.
     */
    private List<DeviceInfoResponse> mFilterDeviceList = null;
    /**
     * Receives the favorite or unfavorite request when a row's star is tapped.
     */
    private OnClickListener onClickListener;

    /**
     * Receives row clicks and, on each `update`, the size of the filtered list.
     */
    private IBaseListFragment<DeviceInfoResponse>mCallback = null;

    public DeviceListAdapter(final Activity activity,
                             final List<DeviceInfoResponse> selectDeviceList,
                             OnClickListener onClickListener,
                             IBaseListFragment<DeviceInfoResponse>callback) {
        mActivity = activity;
        mFilterDeviceList = selectDeviceList;
        this.onClickListener = onClickListener;
        // DEFAULT is the "keep all" value in `getDeviceInfoList`, so until `setDeviceCategory` is
        // called every item passes the filter.
        mDeviceCategory = DeviceUtils.DeviceCategory.DEFAULT;
        mCallback = callback;
    }

    @Override
    public int getCount() {
        return mFilterDeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFilterDeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever the list is replaced or refiltered.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // Get the data item for this position.
        final DeviceInfoResponse selectedItem = mFilterDeviceList.get(position);

        DevicesListItemHolder holder = null;

        // Check if an existing view is being reused, otherwise inflate the view.
        if (view == null) {
            // Passing the parent with attachToRoot false lets the row take the parent's layout
            // params without being added to it here; ListView adds it itself.
            view = LayoutInflater.from(mActivity).inflate(R.layout.item_device, parent, false);
            holder = new DevicesListItemHolder(view);
            // The holder is stored on the view so a recycled row reuses its looked-up children
            // instead of searching them again.
            view.setTag(holder);
        } else {
            holder = (DevicesListItemHolder) view.getTag();
        }

        // 設定背景顏色
        if (position == 0) {
            // The first row always gets the first-row shape, even when it is also the last, so a
            // one-item list never uses a last-row shape.
            holder.getRootView().setBackgroundResource(R.drawable.shape_item_first_bg);
        } else if (position == getCount() - 1) {
            // The last row's shape is picked by parity to continue the stripe; e.g. with 5 rows,
            // position 4 is even and gets the f9f9f9 variant, matching the even middle rows.
            if (position % 2 == 0) {
                holder.getRootView().setBackgroundResource(R.drawable.shape_item_last_bg_f9f9f9);
            } else {
                holder.getRootView().setBackgroundResource(R.drawable.shape_item_last_bg_efefef);
            }
        } else {
            // Middle rows alternate plain colors: even positions f9f9f9, odd positions efefef.
            if (position % 2 == 0) {
                holder.getRootView().setBackgroundColor(Color.parseColor("#f9f9f9"));
            } else {
                holder.getRootView().setBackgroundColor(Color.parseColor("#efefef"));
            }
        }

        // 設定預設值
        holder.getDeviceIconView().setImageResource(0);
        // Recycled views keep the previous row's icon, alpha, star and texts, so everything is
        // reset before this row's data is applied.
        holder.getDeviceIconView().setAlpha(1f);
        holder.getBtnSetFavorite().setImageResource(R.drawable.start_normal);
        holder.getBtnSetFavorite().setTag(R.drawable.start_normal);
        holder.getTxtDeviceName().setText("");
        holder.getTxtDeviceInfo().setText("N/A");

        String deviceCategory = selectedItem.getDeviceInfo().getDeviceCategory();

        // TextUtils.isEmpty is true for both null and "", which keeps null out of the String
        // switch below, where it would throw NullPointerException; such rows keep the reset
        // defaults.
        if (TextUtils.isEmpty(deviceCategory)) {
            holder.getDeviceIconView().setImageResource(0);
            holder.getTxtDeviceName().setText("");
            holder.getTxtDeviceInfo().setText("N/A");
        } else {
            // Stays -1 when the category string matches none of the constants, which sends the row
            // to the default branch of the next switch.
            int device_category = -1;
            // A String switch compares with equals, so matching is exact and case-sensitive; each
            // case label must be a compile-time constant.
            switch (deviceCategory) {
                case Constants.DEV_CATEGORY_OUTLET:
                    device_category = 8;
                    break;
                case Constants.DEV_CATEGORY_STREET_LIGHT:
                    device_category = 7;
                    break;
                case Constants.DEV_CATEGORY_SENSOR:
                    device_category = 11;
                    break;
                case Constants.DEV_CATEGORY_IR_TRANSCEIVER:
                    device_category = 5;
                    break;
                case Constants.DEV_CATEGORY_TEXTILE:
                    device_category = 12;
                    break;
                case Constants.DEV_CATEGORY_ENERGY_STORAGE:
                    device_category = 3;
                    break;
                case Constants.DEV_CATEGORY_POWER_METER:
                    device_category = 9;
                    break;
                case Constants.DEV_CATEGORY_LIGHT:
                    device_category = 6;
                    break;
                case Constants.DEV_CATEGORY_UNKNOWN:
                    device_category = 13;
                    break;
                case Constants.DEV_CATEGORY_GATEWAY:
                    device_category = 1;
                    break;
                case Constants.DEV_CATEGORY_AIR_CONDITIONER:
                    device_category = 0;
                    break;
                case Constants.DEV_CATEGORY_CONTROLLER:
                    device_category = 2;
                    break;
                case Constants.DEV_CATEGORY_PV_STRING_METER:
                    device_category = 10;
                    break;
                case Constants.DEV_CATEGORY_INVERTER:
                    device_category = 4;
                    break;
                case Constants.DEV_CATEGORY_CAMERA:
                    device_category = 14;
                    break;
            }

            // Unrecognised categories fall through to DefaultCell
            switch (device_category) {
                // Each number picks one cell class, e.g. DEV_CATEGORY_INVERTER maps to 4 and so to
                // InverterCell; the cell is built only for its effect on the holder and is not
                // kept.
                case 0: //"AIR_CONDITIONER",
                    new AIRConditionerCell(mActivity, selectedItem, holder);
                    break;

                case 1: //"GATEWAY",
                    new GatewayCell(mActivity, selectedItem, holder);
                    break;

                case 2: //"CONTROLLER",
                    new ControllerCell(mActivity, selectedItem, holder);
                    break;

                case 3: //"ENERGY_STORAGE",
                    new EnergyStorageCell(mActivity, selectedItem, holder);
                    break;

                case 4: //"INVERTER",
                    new InverterCell(mActivity, selectedItem, holder);
                    break;

                case 5: //"IR_TRANSCEIVER",
                    new IRTransceiverCell(mActivity, selectedItem, holder);
                    break;

                case 6: //"LIGHT",
                    new LightCell(mActivity, selectedItem, holder);
                    break;

                case 7: //"STREET_LIGHT",
                    new StreetLightCell(mActivity, selectedItem, holder);
                    break;

                case 8: //"OUTLET",
                    new OutletCell(mActivity, selectedItem, holder);
                    break;

                case 9: // "POWER_METER",
                    new PowerMeterCell(mActivity, selectedItem, holder);
                    break;

                case 10: // "PV_STRING_METER",
                    new PVStringMeterCell(mActivity, selectedItem, holder);
                    break;

                case 11: // "SENSOR",
                    new SensorCell(mActivity, selectedItem, holder);
                    break;

                case 12: // "TEXTILE",
                    new TextileCell(mActivity, selectedItem, holder);
                    break;

                case 13: // "UNKNOWN",
                    new UnknownCell(mActivity, selectedItem, holder);
                    break;

                case 14: // "CAMERA",
                    new CameraCell(mActivity, selectedItem, holder);
                    break;

                default:
                    // Reached only with -1, meaning a non-empty category that none of the
                    // constants matched.
                    new DefaultCell(mActivity, selectedItem, holder);
                    break;

            }
        }

        // 設定我的最愛的按鈕
        if (selectedItem.isFavorite()) {
            // The drawable id is also kept as the button's tag, so the click handler can read the
            // current star state from the view.
            holder.getBtnSetFavorite().setImageResource(R.drawable.start_active);
            holder.getBtnSetFavorite().setTag(R.drawable.start_active);
        } else {
            holder.getBtnSetFavorite().setImageResource(R.drawable.start_normal);
            holder.getBtnSetFavorite().setTag(R.drawable.start_normal);
        }

        //My Favorite 設定點擊事件
        holder.getBtnSetFavorite().setOnClickListener(new View.OnClickListener() {
            // A new listener is attached on every bind, replacing the recycled one, so the
            // captured selectedItem always belongs to this position.
            @Override
            public void onClick(View view) {
                // BTN
                final ImageButton btn = (ImageButton) view;

                int targetResourceId = R.drawable.start_active;

                // 判斷目標
                if (targetResourceId == (int) btn.getTag()) {

                    // An active star means the device is currently a favorite, so the tap asks to
                    // remove it (false) and the icon becomes the normal star; otherwise it asks to
                    // add it (true) and keeps the active target.
                    onClickListener.selectFavoriteDevice(
                            false
                            , selectedItem);

                    targetResourceId = R.drawable.start_normal;
                } else {

                    onClickListener.selectFavoriteDevice(
                            true
                            , selectedItem);
                }

                // 更新狀態
                btn.setImageResource(targetResourceId);
                // The star is flipped locally at once; selectedItem.isFavorite() is not changed
                // here, so the next bind draws whatever the data then says.
                btn.setTag(targetResourceId);
            }
        });

        view.setOnClickListener(v -> {
            // The item is read from the current list at click time, at the position captured when
            // the row was bound.
            mCallback.onItemClick(position, mFilterDeviceList.get(position));
        });
        return view;
    }

    /**
     * Update Adapter
     */
    public void update(List<DeviceInfoResponse> arrayList) {
        // Delegates with an offset of 0.
        this.update(arrayList, 0);
    }

    /**
     * Update Adapter
     */
    public void update(List<DeviceInfoResponse> arrayList, int offset) {

        // The incoming list is filtered before it replaces the shown one; the size callback fires
        // inside `getDeviceInfoList`, before the adapter is notified.
        mFilterDeviceList = getDeviceInfoList(arrayList);

        notifyDataSetChanged();
    }

    /**
     * The active filter; DEFAULT keeps every item, and any other value keeps only items whose
     * category string equals its toString().
     */
    private DeviceUtils.DeviceCategory mDeviceCategory;

    public DeviceUtils.DeviceCategory getDeviceCategory() {
        return mDeviceCategory;
    }

    /**
     *
     * 設定裝置分類, 並且重新整理列表
     *
     */
    public void setDeviceCategory(DeviceUtils.DeviceCategory deviceCategory) {
        // Only the field changes; the stored list is not refiltered, so the visible rows stay the
        // same until the next `update`.
        mDeviceCategory = deviceCategory;
        notifyDataSetChanged();
    }

    /**
     *
     * Return SubDevice VO
     *
     */
    private List<DeviceInfo> getSubDeviceList(String [] deviceNames, List<DeviceInformationResponse> deviceInformationList) {

        List<DeviceInfo> back = new ArrayList<>();

        for (int i=0; i< deviceNames.length; i++) {

            for (DeviceInformationResponse vo: deviceInformationList) {

                if (vo.getDevice_info().getDev_name().equals(deviceNames[i])) {

                    back.add(vo.getDevice_info());

                }
            }
        }

        return back;
    }

    /**
     *
     * Filter DeviceList
     *
     */
    private List<DeviceInfoResponse> getDeviceInfoList(List<DeviceInfoResponse> deviceInfoResponseList) {

        List<DeviceInfoResponse> back = new ArrayList<DeviceInfoResponse>();

        for (DeviceInfoResponse vo: deviceInfoResponseList) {

            String deviceCategory = vo.getDeviceInfo().getDeviceCategory();

            //全部
            if (mDeviceCategory == DeviceUtils.DeviceCategory.DEFAULT) {

                back.add(vo);

            } else {

                // The enum's toString() must equal the raw category string exactly; a null
                // category never matches, because equals with null returns false.
                if (mDeviceCategory.toString().equals(deviceCategory)) {

                    back.add(vo);
                }
            }
        }
        // Called on every filter pass, with 0 when nothing matches.
        mCallback.onListSizeResponse(back.size());
        return back;
    }

    /**
     * Implemented by the list's owner; isFavorite is the state being requested, not the state
     * before the tap.
     */
    public interface OnClickListener {
        void selectFavoriteDevice(boolean isFavorite, DeviceInfoResponse deviceInfoResponse);
    }
}
