/*
 * Finds the rule header's eight text views and its status switch once, in the constructor, from
 * the root view it is given. It hands each out through a getter, so the rule screen can fill and
 * read them without repeated lookups. All fields are final, so a container stays bound to the
 * views of the root it was made with; a new root needs a new container.
 */
package com.selrorex.ems.activity.eventmanage.rule;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selrorex.ems.R;

/** The header views of activity_event_manage_rule_info. */
public class EventManageRuleInfoViewContainer {
    /**
     * All eight are typed as TextView, so each id only needs to resolve to a TextView or one of
     * its subclasses. Callers get only TextView methods through the getters.
     */
    private final TextView et_event_setting_event_name, et_event_setting_important, btn_event_setting_start_time,
            btn_event_setting_end_time, et_event_setting_alarm_type, et_event_setting_notification_frequency,
            ed_event_setting_notification_repeat, ed_event_setting_notification_trigger_time;
    /**
     * Typed as a CompoundButton, so a Switch, CheckBox or ToggleButton in the layout all fit.
     * Callers read and set the checked state through it.
     */
    private final CompoundButton sh_event_setting_status;

    /**
     * The view should be the root of activity_event_manage_rule_info. Any id missing from it
     * leaves that field null, and the first call on that getter's result would then throw.
     */
    public EventManageRuleInfoViewContainer(View view) {
        et_event_setting_event_name = view.findViewById(R.id.et_event_setting_event_name);
        et_event_setting_important = view.findViewById(R.id.et_event_setting_important);
        btn_event_setting_start_time = view.findViewById(R.id.btn_event_setting_start_time);
        btn_event_setting_end_time = view.findViewById(R.id.btn_event_setting_end_time);
        et_event_setting_alarm_type = view.findViewById(R.id.et_event_setting_alarm_type);
        et_event_setting_notification_frequency = view.findViewById(R.id.et_event_setting_notification_frequency);
        ed_event_setting_notification_repeat = view.findViewById(R.id.ed_event_setting_notification_repeat);
        ed_event_setting_notification_trigger_time = view.findViewById(R.id.ed_event_setting_notification_trigger_time);
        sh_event_setting_status = view.findViewById(R.id.sh_event_setting_status);
    }

    public TextView getEt_event_setting_event_name() {
        return et_event_setting_event_name;
    }

    public TextView getEt_event_setting_important() {
        return et_event_setting_important;
    }

    public TextView getBtn_event_setting_start_time() {
        return btn_event_setting_start_time;
    }

    public TextView getBtn_event_setting_end_time() {
        return btn_event_setting_end_time;
    }

    public TextView getEt_event_setting_alarm_type() {
        return et_event_setting_alarm_type;
    }

    public TextView getEt_event_setting_notification_frequency() {
        return et_event_setting_notification_frequency;
    }

    public TextView getEd_event_setting_notification_repeat() {
        return ed_event_setting_notification_repeat;
    }

    public TextView getEd_event_setting_notification_trigger_time() {
        return ed_event_setting_notification_trigger_time;
    }

    public CompoundButton getSh_event_setting_status() {
        return sh_event_setting_status;
    }
}
