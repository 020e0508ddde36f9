/*
 * Holds the views of one item_equipment row: initView looks them up under mRootView and fills the
 * icon fields inherited from BaseViewHolder, plus this class's name and state fields.
 */
package com.selrorex.ems.adapter.equipment;

import android.view.View;
import android.widget.TextView;

import com.selrorex.ems.BaseViewHolder;
import com.selrorex.ems.R;

/** Row of the equipment lists (layout item_equipment): icon with its disabled overlay, name, state. */
class EquipmentItemHolder extends BaseViewHolder {
    TextView mNameView;
    TextView mStateView;

    EquipmentItemHolder(View view) {
        super(view);
    }

    @Override
    protected void initView() {
        // The icon fields are declared in BaseViewHolder; the adapters pass the whole holder to
        // UtilViews.setIcon.
        mDeviceIconView = mRootView.findViewById(R.id.item_equipment_icon_iv);
        mDeviceDisIconView = mRootView.findViewById(R.id.item_equipment_dis_icon_iv);
        mNameView = mRootView.findViewById(R.id.item_equipment_name_tv);
        mStateView = mRootView.findViewById(R.id.item_equipment_state_tv);
    }
}
