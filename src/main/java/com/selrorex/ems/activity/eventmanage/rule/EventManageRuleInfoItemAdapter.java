/*
 * RecyclerView adapter that lists a rule's conditions, one row per condition. Each row shows the
 * device's category icon and its name, or its id when the name is null. It also shows a condition
 * line built from the attribute label, the operator text, the value and the unit symbol. The list
 * starts empty and is replaced whole by setRuleConditionList.
 */
package com.selrorex.ems.activity.eventmanage.rule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.RuleDTO;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.util.UtilViews;

import java.util.ArrayList;
import java.util.List;

public class EventManageRuleInfoItemAdapter extends RecyclerView.Adapter<EventManageRuleInfoItemHolder> {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Starts empty so the list shows no rows before data arrives.
     */
    private List<RuleDTO.RuleCondition> mConditionList;

    public EventManageRuleInfoItemAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        mConditionList = new ArrayList<>();
    }

    @Override
    public EventManageRuleInfoItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.row_event_rule_devices_info, parent, false);
        return new EventManageRuleInfoItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EventManageRuleInfoItemHolder holder, int position) {
        RuleDTO.RuleCondition condition = mConditionList.get(position);
        UtilViews.setIcon(context,holder, condition.getDevice().getDeviceCategory(), "1");
        holder.getTv_dev_name().setText( condition.getDevice().getDeviceName() != null ? condition.getDevice().getDeviceName() :  condition.getDevice().getDeviceId() );
        holder.getTv_rule_attribute().setText(setAttribute(condition));
        holder.getTv_rule_attribute().setTextColor(ContextCompat.getColor(context, R.color.device_super_msg));
    }

    @Override
    public int getItemCount() {
        return mConditionList.size();
    }

    public void setRuleConditionList(List<RuleDTO.RuleCondition> ruleConditionList) {
        // Keeps the given list itself rather than a copy, then redraws every row.
        this.mConditionList = ruleConditionList;
        notifyDataSetChanged();
    }

    private String setAttribute(RuleDTO.RuleCondition ruleCondition) {
        String rtn = "";
        String deviceExtType = ruleCondition.getDevice().getDeviceExtType();
        long attribute = ruleCondition.getAttribute();
        rtn += UtilText.getAttributeUnit(context, deviceExtType, attribute);
        // Both "=" and "==" read as equals; an operator not listed adds no text, so the value
        // follows the attribute label directly.
        switch (ruleCondition.getOperator()) {
            case "=":
            case "==":
                rtn += context.getResources().getString(R.string.logic_equals);
                break;
            case "<":
                rtn += context.getResources().getString(R.string.logic_less_than);
                break;
            case ">":
                rtn += context.getResources().getString(R.string.logic_more_than);
                break;
            case "<=":
                rtn += context.getResources().getString(R.string.logic_less_than_or_equal);
                break;
            case ">=":
                rtn += context.getResources().getString(R.string.logic_more_than_or_equal);
                break;
        }

        // Example: operator ">=" with value 30 gives the attribute label, the greater-or-equal
        // text, "30", then the attribute's unit symbol.
        rtn += ruleCondition.getValue();

        rtn += UtilText.getAttributeUnitSymbol(context, ruleCondition.getAttribute());

        return rtn;
    }
}
