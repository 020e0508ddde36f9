/*
 * Fragment screen that shows one event rule read-only: name, importance, active hours, alarm type,
 * notification count, repeat and interval, plus its condition list, its trigger actions and an
 * enable switch. The rule arrives as JSON under "RuleInfo" in the arguments. On each resume its id
 * drives a server fetch of the full rule and then of its trigger actions, and the end of that
 * chain redraws the fields through updateView. Flipping the switch sends the new status at once.
 * Tapping the notify row or a trigger action opens a detail fragment over this one, passing the
 * same rule JSON and the FROM flag.
 */
package com.selrorex.ems.activity.eventmanage.rule;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selrorex.ems.BaseFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.activity.eventmanage.notify.EventManageRuleInfoNotifyActivity;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.ISASManager;
import com.selrorex.ems.http.dto.RuleDTO;
import com.selrorex.ems.http.dto.RuleTriggerActionDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.RuleInfoResponse;
import com.selrorex.ems.http.response.RuleStatusResponse;
import com.selrorex.ems.http.response.RuleTriggerActionResponse;
import com.selrorex.ems.view.CustomItemDecoration;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Acts as its own listener for the notify row, the status switch and taps on trigger-action rows.
 */
public class EventManageRuleInfoActivity extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, EventManageRuleTriggerActionListItemAdapter.OnClickListener {
    public static final String FROM = "from";

    /**
     * Rule as last fetched from the server; it stays null until getRuleInfo delivers, so
     * updateView shows defaults before that.
     */
    private RuleDTO mRuleInfo = null;
    /**
     * Read from the FROM argument and passed on unchanged to each fragment this screen opens.
     */
    private boolean isDevice;
    private EventManageRuleInfoViewContainer eventManageRuleInfoViewContainer;
    private EventManageRuleTriggerActionListItemAdapter eventManageRuleTriggerActionListItemAdapter;
    private EventManageRuleInfoItemAdapter eventManageRuleInfoItemAdapter;
    /**
     * Rule parsed from the RuleInfo argument; its id drives both fetches, and this copy, not
     * mRuleInfo, is what gets forwarded to the next screens.
     */
    private RuleDTO rule;

    public EventManageRuleInfoActivity() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_event_manage_rule_info, container, false);
        eventManageRuleInfoViewContainer = new EventManageRuleInfoViewContainer(mRootView);
        // Runs before any fetch, so the fields start from the defaults in updateView: empty name,
        // zero hours, switch off.
        updateView();
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateActionBar();
        initListView();
        isDevice = false;
        // The arguments bundle must be set by whoever creates this fragment; a missing FROM key
        // reads as false.
        isDevice = getArguments().getBoolean(FROM);

        String ruleInfoJson = getArguments().getString("RuleInfo");
        // An empty or absent string leaves rule unset.
        if (!TextUtils.isEmpty(ruleInfoJson)) {
            rule = new Gson().fromJson(ruleInfoJson, RuleDTO.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the rule and its trigger actions each time the fragment resumes; rule must
        // already have been parsed in onActivityCreated.
        getRuleInfo(rule.getRuleId());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment added over this one is popped, this one is shown again without a new
        // view, so the toolbar title and back icon are restored here.
        if (!hidden) {
            updateActionBar();
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.ll_event_setting_notify == v.getId()) {
            EventManageRuleInfoNotifyActivity f = new EventManageRuleInfoNotifyActivity();
            Bundle bundle = new Bundle();
            bundle.putBoolean(FROM, isDevice);
            bundle.putString("RuleInfo", new Gson().toJson(rule));
            f.setArguments(bundle);
            changeFragment(R.id.layoutContent, f);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int value = isChecked ? 1 : 0;
        // Checked maps to 1 and unchecked to 0, so turning the switch on sends status 1.
        putRuleStatus(rule.getRuleId(), value);
    }

    @Override
    protected void changeFragment(int id, Fragment f) {
        Fragment fragment;
        // The fragment currently in layoutContent is hidden rather than removed, so it keeps its
        // views and state; the back stack entry makes Back pop the new fragment and show the
        // hidden one again.
        FragmentManager manager = mActivity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        fragment = manager.findFragmentById(R.id.layoutContent);
        transaction.hide(fragment)
                .add(id, f)
                .addToBackStack(null);

        // Commits even after the activity state is saved, accepting that this transaction may be
        // lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void updateActionBar() {
        MainActivity activity = (MainActivity) mActivity;
        MainUIDto ui = new MainUIDto(Constants.ToolBarIconType.BACK, getString(R.string.tv_event_manage_event_manage));


        // Hands the back-icon toolbar setup to the activity's observer, delivered on the main
        // thread because it changes views.
        Observable.just(ui)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(activity.mLayoutObserver);

        setFavoriteButtonVisibility(View.INVISIBLE);
        setToolBarMenuButtonVisibility(View.INVISIBLE);
    }

    private void initListView() {
        // Upper list holds the rule's conditions, filled later by getRuleInfo.
        RecyclerView recyclerView = mRootView.findViewById(R.id.lv_event_setting_rules);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new CustomItemDecoration(1, Color.parseColor("#6E6E6E")));
        eventManageRuleInfoItemAdapter = new EventManageRuleInfoItemAdapter(mActivity);
        recyclerView.setAdapter(eventManageRuleInfoItemAdapter);

        // Lower list holds the trigger actions; row taps come back to onItemOnclick because this
        // fragment is passed to the adapter as its listener.
        RecyclerView recyclerView_trigger_action_list = mRootView.findViewById(R.id.list);
        LinearLayoutManager trigger_action_linearLayoutManager = new LinearLayoutManager(mActivity);
        trigger_action_linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView_trigger_action_list.setLayoutManager(trigger_action_linearLayoutManager);
        recyclerView_trigger_action_list.addItemDecoration(new CustomItemDecoration(1, Color.parseColor("#6E6E6E")));


        mRootView.findViewById(R.id.ll_event_setting_notify).setOnClickListener(this);

        eventManageRuleTriggerActionListItemAdapter = new EventManageRuleTriggerActionListItemAdapter(mActivity, this);
        recyclerView_trigger_action_list.setAdapter(eventManageRuleTriggerActionListItemAdapter);
    }

    private void updateView() {
        int ruleImportance = 0;
        String ruleName = "";
        int ruleStartHour = 0;
        int ruleEndHour = 0;
        int afterTriggerType = 0;
        String enableStatus = "0";
        int notifyTimes = 0;
        Long repeatType = 0L;
        int notifyInterval = 0;

        // Without a fetched rule every field keeps its default.
        if (mRuleInfo != null) {
            ruleName = mRuleInfo.getRuleName();
            ruleImportance = mRuleInfo.getImportance();
            ruleStartHour = mRuleInfo.getExecuteInterval().getStartHour();
            ruleEndHour = mRuleInfo.getExecuteInterval().getEndHour();
            afterTriggerType = mRuleInfo.getAfterTriggerType();
            notifyTimes = mRuleInfo.getNotifyTimes();
            repeatType = mRuleInfo.getRepeatType();
            notifyInterval = mRuleInfo.getNotifyInterval();
            enableStatus = String.valueOf(mRuleInfo.getEnableStatus());
        }

        eventManageRuleInfoViewContainer.getEt_event_setting_event_name().setText(ruleName);
        eventManageRuleInfoViewContainer.getEt_event_setting_important().setText(setImportance(ruleImportance));
        eventManageRuleInfoViewContainer.getBtn_event_setting_start_time().setText(ruleStartHour + getString(R.string.btn_event_setting_time_hour));
        eventManageRuleInfoViewContainer.getBtn_event_setting_end_time().setText(ruleEndHour + getString(R.string.btn_event_setting_time_hour));
        eventManageRuleInfoViewContainer.getEt_event_setting_alarm_type().setText(String.valueOf(afterTriggerType));
        eventManageRuleInfoViewContainer.getEt_event_setting_notification_frequency().setText(String.valueOf(notifyTimes));

        String repeat_type = getString(R.string.dialog_event_manage_repeat_type_1);
        // A repeatType of 1 picks the type_1 text; any other value, including the default 0, picks
        // type_0.
        if (1 == repeatType) {
            repeat_type = getString(R.string.dialog_event_manage_repeat_type_1);
        } else {
            repeat_type = getString(R.string.dialog_event_manage_repeat_type_0);
        }
        eventManageRuleInfoViewContainer.getEd_event_setting_notification_repeat().setText(repeat_type);

        // The trigger-time row is the field's parent layout, so the whole row is hidden or shown.
        LinearLayout ll_event_setting_notification_trigger_time = (LinearLayout) eventManageRuleInfoViewContainer.getEd_event_setting_notification_trigger_time().getParent();
        // An interval only matters with more than one notification, so with 0 or 1 the row is
        // hidden.
        if (notifyTimes <= 1) {
            ll_event_setting_notification_trigger_time.setVisibility(View.GONE);
        } else {
            ll_event_setting_notification_trigger_time.setVisibility(View.VISIBLE);
            String trigger_time = "";
            // Intervals are in seconds; the listed values have their own texts and any other value
            // is built from parts.
            switch (notifyInterval) {
                case 0:
                    trigger_time = getString(R.string.dialog_event_manage_notify_interval_0);
                    break;
                case 300:
                    trigger_time = getString(R.string.dialog_event_manage_notify_interval_300);
                    break;
                case 600:
                    trigger_time = getString(R.string.dialog_event_manage_notify_interval_600);
                    break;
                case 900:
                    trigger_time = getString(R.string.dialog_event_manage_notify_interval_900);
                    break;
                case 1800:
                    trigger_time = getString(R.string.dialog_event_manage_notify_interval_1800);
                    break;
                case 3600:
                    trigger_time = getString(R.string.dialog_event_manage_notify_interval_3600);
                    break;
                default:
                    // Split the interval in seconds into hours, minutes and seconds
                    String hour = "";
                    String minute = "";
                    String second = "";
                    // Example: 3725 seconds gives 3725/3600 = 1 hour, 3725/60 = 62 and 62%60 = 2
                    // minutes, and 3725%60 = 5 seconds. Zero parts are left out, so 7200 shows
                    // only 2 hours.
                    int hours = notifyInterval / 3600;
                    int minutes = notifyInterval / 60 % 60;
                    int seconds = notifyInterval % 60;
                    if (hours != 0) {
                        hour = String.valueOf(hours) + getString(R.string.btn_event_setting_time_hour);
                    }
                    if (minutes != 0) {
                        minute = String.valueOf(minutes) + getString(R.string.btn_event_setting_time_minute);
                    }
                    if (seconds != 0) {
                        second = String.valueOf(seconds) + getString(R.string.btn_event_setting_time_second);
                    }
                    trigger_time += hour + minute + second;
                    break;
            }

            eventManageRuleInfoViewContainer.getEd_event_setting_notification_trigger_time().setText(trigger_time);
        }


        // The listener is removed while the switch is set from data, since setChecked would
        // otherwise fire onCheckedChanged and send a status update to the server.
        eventManageRuleInfoViewContainer.getSh_event_setting_status().setOnCheckedChangeListener(null);
        // Any status other than "0" shows as enabled.
        eventManageRuleInfoViewContainer.getSh_event_setting_status().setChecked(!"0".equals(enableStatus));
        eventManageRuleInfoViewContainer.getSh_event_setting_status().setOnCheckedChangeListener(this);

    }

    private String setImportance(int event_importance) {
        String rtn = "";

        // Importance 1 to 3 maps to its label; any other value, such as the default 0, gives an
        // empty string.
        switch (event_importance) {
            case 1:
                rtn = getString(R.string.tv_event_manage_importance_1);
                break;
            case 2:
                rtn = getString(R.string.tv_event_manage_importance_2);
                break;
            case 3:
                rtn = getString(R.string.tv_event_manage_importance_3);
                break;
        }

        return rtn;
    }

    @Override
    public void onItemOnclick(RuleTriggerActionDTO ruleTriggerActionDTO) {
        // The trigger-action screen gets the same rule JSON and FROM flag as the notify screen,
        // plus the tapped action as JSON.
        Bundle bundle = new Bundle();
        bundle.putBoolean(FROM, isDevice);
        bundle.putString("RuleInfo", new Gson().toJson(rule));
        bundle.putString("TriggerAction", new Gson().toJson(ruleTriggerActionDTO));
        EventManageRuleTriggerActionInfoActivity f = new EventManageRuleTriggerActionInfoActivity();
        f.setArguments(bundle);
        changeFragment(R.id.layoutContent, f);
    }

    private void getRuleInfo(long ruleId) {
        // Two requests run in sequence: first the rule info, then the trigger actions for the same
        // id.
        ISASManager.getInstance(mActivity).getRuleInfo(mUserAccount, ruleId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ruleInfoResponse -> {
                    // Applied on the main thread because it refreshes the condition adapter; the
                    // field texts wait for onComplete.
                    mRuleInfo = ruleInfoResponse.getRuleInfo();
                    if (mRuleInfo != null) {
                        eventManageRuleInfoItemAdapter.setRuleConditionList(mRuleInfo.getRuleCondition());
                    }
                })
                .observeOn(Schedulers.newThread())
                .flatMap(new Function<RuleInfoResponse, Observable<RuleTriggerActionResponse>>() {
                    @Override
                    public Observable<RuleTriggerActionResponse> apply(RuleInfoResponse ruleInfoResponse) throws Exception {
                        return ISASManager.getInstance(mActivity).getRuleTriggerAction(mUserAccount, ruleId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RuleTriggerActionResponse>(mActivity) {
                    @Override
                    protected void onSuccess(RuleTriggerActionResponse response) {
                        eventManageRuleTriggerActionListItemAdapter.setRule_trigger_action(response.getRuleTriggerActionList());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Draws the rule fields from mRuleInfo only once both responses are in.
                        updateView();
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {

                    }
                });
    }

    /**
     * A success is not applied to the view: the switch already shows the state the user picked. On
     * a failure the error shows and the switch goes back, without sending again.
     */
    private void putRuleStatus(long ruleId, int status) {
        // The result is observed on the main thread because onFailure changes the switch.
        ISASManager.getInstance(mActivity).putRuleStatus(mUserAccount, ruleId, status)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RuleStatusResponse>(mActivity) {
                    @Override
                    protected void onSuccess(RuleStatusResponse response) {
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        super.onFailure(error);
                        CompoundButton status_switch = eventManageRuleInfoViewContainer.getSh_event_setting_status();
                        status_switch.setOnCheckedChangeListener(null);
                        // Sets the opposite of what was sent, so a failed status 1 leaves the
                        // switch unchecked and a failed status 0 leaves it checked.
                        status_switch.setChecked(status != 1);
                        status_switch.setOnCheckedChangeListener(EventManageRuleInfoActivity.this);
                    }
                });
    }
}
