/*
 * Lists devices, each row showing the device name, or its id when the name is empty, above a
 * nested vertical list of that device's attributes. Each holder creates its own
 * AirQualityOverviewAttrListAdapter once. Binding only filters the attribute list to the codes in
 * Constants.AIR_QUALITY_OVERVIEW_ATTRIBUTES and hands the result to that nested adapter on the
 * main thread.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class AirQualityOverviewDeviceListAdapter extends BaseListAdapter<DeviceInfoResponse, AirQualityOverviewDeviceListAdapter.ViewHolder> {
    // 用來判斷屬性是要被顯示與否
    private static final String ATTRIBUTES_STRING = "," + TextUtils.join(",", Constants.AIR_QUALITY_OVERVIEW_ATTRIBUTES) + ",";

    public AirQualityOverviewDeviceListAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mRootView = mInflater.inflate(R.layout.item_overview_air_quality_list, parent, false);
        return new ViewHolder(mRootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final DeviceInfoResponse response = mDataList.get(position);
        final DeviceDTO.Info info = response.getDeviceInfo();
        final List<DeviceDTO.Attribute> attrList = response.getAttributeList();
        String title = info.getDeviceId();
        if (!TextUtils.isEmpty(info.getDeviceName()))
            title = info.getDeviceName();
        holder.titleView.setText(title);

        // There is no subscribeOn, so filtering runs on the binding thread and the filtered list
        // reaches the nested adapter through the main-thread scheduler. attrList must not be null,
        // because fromIterable rejects null.
        Observable.fromIterable(attrList)
                .filter(attribute -> ATTRIBUTES_STRING.contains("," + attribute.getAttribute() + ",")).toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> holder.adapter.update(list));

    }

    // ///////////////////////////////////////////////////////////////////////////
    // Holder
    // ///////////////////////////////////////////////////////////////////////////
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView = null;
        RecyclerView recyclerView = null;
        AirQualityOverviewAttrListAdapter adapter = null;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_title);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            initRecyclerView();
        }

        /**
         * Called from the constructor, so each outer row owns one nested adapter and layout
         * manager, reused across every rebind of that holder.
         */
        private void initRecyclerView() {
            adapter = new AirQualityOverviewAttrListAdapter(mActivity);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        }
    }
}
