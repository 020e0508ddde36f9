/*
 * Gathers paged rule lists into one list. initRuleList empties it before a fresh load, and
 * addRuleList appends each page and reports the running total to the callback. getView binds each
 * row's icon, name, enable switch and delete button; switch flips and delete taps go to OnClick,
 * and row taps go to the callback. changeStatus writes the server's answer back into the matching
 * rule, so the switch shows it after the refresh.
 */
package com.selrorex.ems.activity.eventmanage.rule;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selrorex.ems.BaseViewHolder;
import com.selrorex.ems.IBaseListFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.RuleDTO;
import com.selrorex.ems.util.UtilViews;

import java.util.ArrayList;
import java.util.List;

/** The group's rules, page after page: icon, name, enable switch and delete button per row. */
public class EventManageRuleListItemAdapter extends BaseAdapter {

    /**
     * onChangeStatus receives the requested state as "1" for on or "0" for off. onMenuItemClick is
     * fired by the row's delete button.
     */
    public interface OnClick {
        void onMenuItemClick(RuleDTO ruleDTO);

        void onChangeStatus(RuleDTO ruleDTO, String status);
    }

    private final AppCompatActivity mActivity;
    private final IBaseListFragment<RuleDTO> mCallback;
    private final OnClick mOnClick;
    private final List<RuleDTO> mRuleList = new ArrayList<>();

    public EventManageRuleListItemAdapter(AppCompatActivity activity, int groupId, IBaseListFragment<RuleDTO> callback, OnClick onClick) {
        mActivity = activity;
        mCallback = callback;
        mOnClick = onClick;
    }

    /**
     * Reports no size to the callback; the next addRuleList call does.
     */
    public void initRuleList() {
        mRuleList.clear();
        notifyDataSetChanged();
    }

    public void addRuleList(List<RuleDTO> list) {
        // A null page adds nothing but still reports the size and refreshes. For example, 20 rules
        // held plus a null page reports 20.
        if (list != null) {
            mRuleList.addAll(list);
        }
        mCallback.onListSizeResponse(mRuleList.size());
        notifyDataSetChanged();
    }

    /** Shows the status the server answered for the rule. */
    public void changeStatus(long ruleId, String status) {
        // Updates every rule with this id, because the loop does not stop at the first match. The
        // status is parsed with Integer.parseInt, so "0" and "1" become 0 and 1, and a non-numeric
        // string throws NumberFormatException.
        for (RuleDTO rule : mRuleList) {
            if (rule.getRuleId() == ruleId) {
                rule.setEnableStatus(Integer.parseInt(status));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRuleList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRuleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_event_manage_rule, parent, false);
            convertView.setTag(new Holder(convertView));
        }
        Holder holder = (Holder) convertView.getTag();
        RuleDTO rule = mRuleList.get(position);
        List<RuleDTO.RuleCondition> conditions = rule.getRuleCondition();
        // The icon comes from the device category of the rule's first condition. A rule with no
        // conditions passes a null category.
        UtilViews.setIcon(mActivity, holder, conditions != null && !conditions.isEmpty() ? conditions.get(0).getDevice().getDeviceCategory() : null, "1");
        holder.name.setText(rule.getRuleName());
        // The old listener must be removed before setChecked. A recycled row still holds the
        // previous rule's listener, and setChecked would fire it, sending a status change for the
        // wrong rule.
        holder.status.setOnCheckedChangeListener(null);
        // Any non-zero enable status shows as on.
        holder.status.setChecked(rule.getEnableStatus() != 0);
        // A flip only reports the requested status; the rule's own value changes when changeStatus
        // is called with the server's answer.
        holder.status.setOnCheckedChangeListener((button, checked) -> mOnClick.onChangeStatus(rule, checked ? "1" : "0"));
        holder.delete.setOnClickListener(v -> mOnClick.onMenuItemClick(rule));
        convertView.setOnClickListener(v -> mCallback.onItemClick(position, rule));
        return convertView;
    }

    private static class Holder extends BaseViewHolder {
        TextView name;
        CompoundButton status;
        View delete;

        Holder(View view) {
            super(view);
        }

        @Override
        protected void initView() {
            mDeviceIconView = mRootView.findViewById(R.id.iv_rule_icon);
            name = mRootView.findViewById(R.id.tv_rule_name);
            status = mRootView.findViewById(R.id.sw_rule_status);
            delete = mRootView.findViewById(R.id.btn_rule_delete);
        }
    }
}
