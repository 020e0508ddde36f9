/*
 * Looks up the icon, device name and condition text views of one rule condition row in initView.
 * The icon is kept in the inherited mDeviceIconView field, and the two text views are handed out
 * through getters.
 */
package com.selrorex.ems.activity.eventmanage.rule;

import android.view.View;
import android.widget.TextView;

import com.selrorex.ems.BaseViewHolder;
import com.selrorex.ems.R;

/** One condition row (row_event_rule_devices_info): device icon, device name, condition text. */
public class EventManageRuleInfoItemHolder extends BaseViewHolder {
    private TextView tv_dev_name;
    private TextView tv_rule_attribute;

    public EventManageRuleInfoItemHolder(View view) {
        super(view);
    }

    @Override
    protected void initView() {
        // Goes into the base-class field instead of a field of its own, as the other row holders
        // here also do.
        mDeviceIconView = mRootView.findViewById(R.id.iv_dev_icon);
        tv_dev_name = mRootView.findViewById(R.id.tv_dev_name);
        tv_rule_attribute = mRootView.findViewById(R.id.tv_rule_attribute);
    }

    public TextView getTv_dev_name() {
        return tv_dev_name;
    }

    public TextView getTv_rule_attribute() {
        return tv_rule_attribute;
    }
}
