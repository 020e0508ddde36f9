/*
 * Looks up, once in its constructor, the four time and name text views, the two action buttons and
 * the rule list container of the event log detail screen, and hands them out through getters so
 * the screen code need not repeat findViewById. All fields are final, so a holder always refers to
 * the views of the root it was built from; a new root needs a new holder.
 */
package com.selrorex.ems.activity.eventmanage.device;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrorex.ems.R;

/** The views of activity_device_event_log_detail. */
public class DeviceEventLogDetailHolder {
    private final TextView txtEventName, txtReportTime, txtHandledTime, txtConfirmedTime;
    private final View handledButton, confirmedButton;
    private final ViewGroup layoutRuleList;

    /**
     * The view should be the inflated root of activity_device_event_log_detail. Any id missing
     * from it leaves that field null, because findViewById returns null for an id it cannot find.
     */
    public DeviceEventLogDetailHolder(View view) {
        txtEventName = view.findViewById(R.id.txtEventName);
        txtReportTime = view.findViewById(R.id.txtReportTime);
        txtHandledTime = view.findViewById(R.id.txtHandledTime);
        txtConfirmedTime = view.findViewById(R.id.txtConfirmedTime);
        handledButton = view.findViewById(R.id.btnHandled);
        confirmedButton = view.findViewById(R.id.btnConfirmed);
        // Typed as a ViewGroup so that callers can add rule rows into it.
        layoutRuleList = view.findViewById(R.id.layoutRuleList);
    }

    public TextView getTxtEventName() {
        return txtEventName;
    }

    public TextView getTxtReportTime() {
        return txtReportTime;
    }

    public TextView getTxtHandledTime() {
        return txtHandledTime;
    }

    public TextView getTxtConfirmedTime() {
        return txtConfirmedTime;
    }

    public View getHandledButton() {
        return handledButton;
    }

    public View getConfirmedButton() {
        return confirmedButton;
    }

    public ViewGroup getLayoutRuleList() {
        return layoutRuleList;
    }
}
