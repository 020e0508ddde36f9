/*
 * Lets the user create a device schedule or edit an existing one by choosing a time, the days, a
 * device category, a device and an action, then sending it to the server. When the intent carries
 * a JSON ScheduleInfo, onCreate fills the form from it. Dialogs and child screens started with
 * startActivityForResult then update shared fields such as data_dev_category, data_dev_id,
 * data_di_do_status, the data_air_* values, data_ir_list and checkBoxes. A new schedule is
 * submitted by AddinganScheduleApi. An edit first runs DeleteScheduleApi, whose success starts
 * AddinganScheduleApi with the chosen frequency. Both threads call ApiManager off the UI thread
 * and post their results back with runOnUiThread.
 */
package com.selrorex.ems.activity.schedule;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gson.Gson;
import com.selrorex.ems.R;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.service.ApiManager;
import com.selrorex.ems.service.CrashHandler;
import com.selrorex.ems.util.Preference;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.vo.device.DeviceInfo;
import com.selrorex.ems.vo.ir.IRListResponse;
import com.selrorex.ems.vo.schedule.Action;
import com.selrorex.ems.vo.schedule.ActionTime;
import com.selrorex.ems.vo.schedule.AirConditionerScheduleResponse;
import com.selrorex.ems.vo.schedule.ControllerScheduleResponse;
import com.selrorex.ems.vo.schedule.DeleteScheduleResponse;
import com.selrorex.ems.vo.schedule.IRTransceiverScheduleResponse;
import com.selrorex.ems.vo.schedule.ScheduleInfo;
import com.selrorex.ems.vo.schedule.jsonvo.AddingAirSchedule;
import com.selrorex.ems.vo.schedule.jsonvo.AddingControlSchedule;
import com.selrorex.ems.vo.schedule.jsonvo.AddingIRSchedule;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class BuildScheduleActivity extends Activity implements View.OnClickListener {
    private static final String TAG = BuildScheduleActivity.class.getSimpleName();
    private Context context;
    /**
     * onClick checks these labels. The device name, operating mode and schedule name must all be
     * non-empty before a submit. The category label must be non-empty before the device list
     * opens, and the device name label before the operating mode can be edited.
     */
    private TextView tv_text_toolbar_cancel, tv_text_toolbar_title, tv_text_toolbar_submit, tv_build_schedule_sched_freq, tv_build_schedule_dev_category,
            tv_build_schedule_dev_name, tv_build_schedule_operating_mode;
    private Dialog deviceTypeDialog, schedFreqDialog, controlDialog;

    private TimePicker tp_build_schedule;
    /**
     * initObject fills this with the default display metrics. Each dialog is sized from its
     * widthPixels, so initObject must run before any dialog opens.
     */
    private DisplayMetrics dm;
    /**
     * Holds the day label from the last confirmed frequency dialog, for example "Mo Fr ". It stays
     * null until a confirmation. On the edit path, onClick uses that null to choose between
     * checkSchedFreq and the stored frequency.
     */
    private String sched_freq;
    private Switch sw_build_schedule_enable_switch;

    /**
     * Comes from the device list result and is passed unchanged to the IR mode screen.
     */
    private IRListResponse data_irListResponse;
    /**
     * These four are set only on the edit path in onCreate. For a new schedule, action stays null,
     * and it is still serialized with Gson for the air mode screen.
     */
    private DeviceInfo deviceInfo;
    private ScheduleInfo scheduleInfo;
    private ActionTime actionTime;
    private Action action;

    /**
     * data_dev_category is the switch key for the operating mode editor, the JSON builders and the
     * submit threads. It is null until a category is picked or loaded, and submit does nothing
     * while it is null.
     */
    private String dev_name, operating_mode, data_month, data_dev_category, data_dev_id, data_dev_ext_type;
    /**
     * data_isEnable and data_di_do_status use 1 for on and 0 for off. The data_air_* values
     * default to 0 until they are loaded or returned by the air mode screen, and they are sent as
     * decimal strings.
     */
    private int data_year, data_day, data_hour, data_minute, data_air_power, data_air_mode, data_air_fan, data_air_temp, data_isEnable, data_di_do_status;
    /**
     * Read from the "sched_id" extra with a default of 0 on the edit path. It stays null for a new
     * schedule. onClick checks scheduleInfo first, so this null is never unboxed there.
     */
    private Long data_sched_id;
    /**
     * A single list that isCheck and sortOutWeeksArray clear and refill in place. It holds
     * three-letter uppercase day names such as "MON", in Monday-to-Sunday order when filled by
     * isCheck.
     */
    private List<String> data_weeks_array;
    /**
     * Null until the frequency dialog is confirmed once. checkSchedFreq treats null as "once".
     */
    private List<CheckBox> checkBoxes;
    /**
     * IR ids for the schedule. On the edit path they are parsed from the stored action, and later
     * they are replaced by the list returned from the IR mode screen.
     */
    private List<Integer> data_ir_list;
    /**
     * The dialog TextViews are looked up again each time their dialog opens, so they always refer
     * to the latest dialog's views.
     */
    private TextView tv_device_type_cancel, tv_device_category_outlet, tv_device_category_power_meter, tv_device_category_controller,
            tv_device_category_ir_transceiver, tv_device_category_air_conditioner, tv_schedule_controller_control_on, tv_schedule_controller_control_off, tv_schedule_controller_control_cancel, tv_sched_freq_cancel, tv_sched_freq_submit;
    private EditText et_build_schedule_schedule_name;
    /**
     * Reassigned on every opening of the frequency dialog, and used to pre-check the stored days.
     */
    private CheckBox cb_sched_freq_checkBox_MON, cb_sched_freq_checkBox_TUE, cb_sched_freq_checkBox_WED, cb_sched_freq_checkBox_THU, cb_sched_freq_checkBox_FRI, cb_sched_freq_checkBox_SAT, cb_sched_freq_checkBox_SUN;

    /**
     * When a response's error code is in this set, its own error message is shown. Codes outside
     * the set go on to the status check and, unless the status is "ok", give the generic "fail"
     * message.
     */
    private Set<String> errorCodeSet = Sets.newHashSet("7100", "7000", "7301", "7302", "7303", "7304", "7106");

    /**
     * The array form of data_weeks_array, rebuilt by each weekly branch of the JSON builders
     * before being sent as the schedule's days.
     */
    private String data_weeks[];

    /**
     * Setup order matters here. context must be set before getService uses it. findViews must run
     * before setClick and before any setText. initObject must create data_ir_list before the IR
     * edit path clears it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Points the crash handler at this activity before any other setup runs.
        setGlobalHandler();
        setContentView(R.layout.activity_build_schedule);
        context = this;

        getService();

        findViews();

        initObject();

        setClick();

        tv_text_toolbar_title.setText(getString(R.string.tv_text_toolbar_title_add_schedule));

        // Defaults the picker to the current hour and minute. The edit path below overwrites them
        // with the stored time.
        tp_build_schedule.setCurrentHour(Util.getHourOfDay());
        tp_build_schedule.setCurrentMinute(Util.getMinutefHour());

        tv_build_schedule_sched_freq.setClickable(true);
        tv_build_schedule_dev_category.setClickable(true);
        tv_build_schedule_dev_name.setClickable(true);

        // Off by default, which matches data_isEnable's default of 0 for a new schedule.
        sw_build_schedule_enable_switch.setChecked(false);

        // With no "scheduleInfo" extra the string is null, Gson returns null, and the screen stays
        // in add mode.
        scheduleInfo = new Gson().fromJson(getIntent().getStringExtra("scheduleInfo"), ScheduleInfo.class);

        if (scheduleInfo != null) {
            tv_text_toolbar_title.setText(getString(R.string.tv_text_toolbar_title_edit_schedule));

            deviceInfo = scheduleInfo.getDevice_info();
            actionTime = scheduleInfo.getAction_time();
            action = scheduleInfo.getAction();

            // If "sched_id" is missing, the default of 0 makes onClick's submit take the add path
            // even though a schedule was loaded.
            data_sched_id = getIntent().getLongExtra("sched_id", 0);
            data_dev_id = deviceInfo.getDev_id();
            data_dev_category = deviceInfo.getDev_category();
            data_dev_ext_type = deviceInfo.getDev_ext_type();

            tp_build_schedule.setCurrentHour(actionTime.getHour());
            tp_build_schedule.setCurrentMinute(actionTime.getMinute());

            // Integer.parseInt throws NumberFormatException if the stored enable status is not
            // numeric.
            data_isEnable = Integer.parseInt(scheduleInfo.getEnable_status());

            // The label shows the stored days in two-letter form. The weekly JSON builders parse
            // this same text back into day names, so it must stay in that format.
            tv_build_schedule_sched_freq.setText(textureWeeks(scheduleInfo.getSched_freq(), actionTime.getWeeks()));
            // Shows the device id when the device has no name.
            tv_build_schedule_dev_name.setText(deviceInfo.getDev_name() != null ? deviceInfo.getDev_name() : deviceInfo.getDev_id());
            // For air conditioners this only gives the category constant. The switch below
            // replaces it with the detailed power, mode, fan and temperature text.
            tv_build_schedule_operating_mode.setText(setOperatingMode(data_dev_category, scheduleInfo.getAction()));

            // The switch is checked only when the stored status is exactly "1". The change
            // listener is registered afterwards, so this call does not trigger it; data_isEnable
            // was already set above.
            sw_build_schedule_enable_switch.setChecked("1".equals(scheduleInfo.getEnable_status()));

            et_build_schedule_schedule_name.setText(scheduleInfo.getSched_name());

            // Restores the data_* fields that the JSON builders send. An edit submitted without
            // reopening the action editor therefore resends the stored action.
            switch (data_dev_category) {
                case Constants.DEV_CATEGORY_CONTROLLER:
                    tv_build_schedule_dev_category.setText(getString(R.string.dialog_builed_schedule_device_category_views_logic_controller));
                    // Any stored value other than "1", including null, becomes 0, which means off.
                    data_di_do_status = "1".equals(action.getDi_do_status()) ? 1 : 0;
                    break;
                case Constants.DEV_CATEGORY_AIR_CONDITIONER:
                    tv_build_schedule_dev_category.setText(getString(R.string.dialog_builed_schedule_device_category_views_air_condition));
                    StringBuilder sb = new StringBuilder();

                    // Each air field is optional, and a missing one leaves its int at 0. A comma
                    // goes before mode, fan and temperature whether or not power was present, so
                    // the text can start with a comma.
                    if (action.getPower_switch() != null) {
                        data_air_power = Integer.parseInt(action.getPower_switch());
                        sb.append(getString(R.string.air_schedule_power_title) + getString(Util.mpSchedulePower(data_air_power)));
                    }

                    if (action.getMode() != null) {
                        data_air_mode = Integer.parseInt(action.getMode());
                        sb.append(",");
                        sb.append(getString(R.string.air_schedule_mode_title) + Util.mpScheduleMode(context, data_air_mode));
                    }

                    if (action.getFan_speed() != null) {
                        data_air_fan = Integer.parseInt(action.getFan_speed());
                        sb.append(",");
                        sb.append(getString(R.string.air_schedule_fan_title) + Util.mpScheduleFan(context, data_air_fan));
                    }

                    if (action.getTemp() != null) {
                        data_air_temp = Integer.parseInt(action.getTemp());
                        sb.append(",");
                        // A temperature of 0 is shown as "N/A". For example, 25 is shown as
                        // "25°C".
                        sb.append(getString(R.string.air_schedule_temp_title) + (data_air_temp == 0 ? "N/A" : data_air_temp + "°C"));
                    }

                    tv_build_schedule_operating_mode.setText(sb.toString());
                    break;
                case Constants.DEV_CATEGORY_IR_TRANSCEIVER:
                    tv_build_schedule_dev_category.setText(getString(R.string.dialog_builed_schedule_device_category_views_infrared_controller));

                    data_ir_list.clear();

                    // Each stored IR id must be numeric, or parseInt throws.
                    for (String s : action.getIr_id_List()) {
                        data_ir_list.add(Integer.parseInt(s));
                    }

                    tv_build_schedule_operating_mode.setText("IR : " + Util.toJson(data_ir_list));

                    break;
                default:
                    // Categories other than controller, air conditioner and IR transceiver get an
                    // empty category label.
                    tv_build_schedule_dev_category.setText("");
                    break;
            }
        }

        //選擇 Schedule 是否啟動
        sw_build_schedule_enable_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps data_isEnable in step with the switch. It is read when the JSON is built
                // at submit time.
                data_isEnable = isChecked ? 1 : 0;
            }
        });
    }

    /**
     * Maps a stored category and action to the operating mode label. dev_category must not be
     * null, because a switch on a null String throws NullPointerException. An unknown category
     * gives "".
     */
    private String setOperatingMode(String dev_category, Action action) {
        switch (dev_category) {
            case Constants.DEV_CATEGORY_CONTROLLER:
                return getString("1".equals(action.getDi_do_status()) ? R.string.dialog_builed_schedule_controller_control_turn_on : R.string.dialog_builed_schedule_controller_control_turn_off);
            case Constants.DEV_CATEGORY_AIR_CONDITIONER:
                return Constants.DEV_CATEGORY_AIR_CONDITIONER;
            case Constants.DEV_CATEGORY_IR_TRANSCEIVER:
                return "IR: " + Util.toJson(action.getIr_id_List());
            case Constants.DEV_CATEGORY_OUTLET:
                return Constants.DEV_CATEGORY_OUTLET;
            case Constants.DEV_CATEGORY_POWER_METER:
                return Constants.DEV_CATEGORY_POWER_METER;
            default:
                return "";
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Results other than RESULT_OK are ignored and the current selections stay. The request
        // codes must match the startActivityForResult calls in onClick.
        if (resultCode == RESULT_OK) {
            switch (reqCode) {
                case Constants.DEVICE_NAME_LIST_REQUEST_CODE: //取回指定對象
                    // The device list returns name, id and ext type. The label falls back to the
                    // id when no name is returned.
                    String dev_name = data.getStringExtra("dev_name");
                    data_dev_id = data.getStringExtra("dev_id");
                    data_dev_ext_type = data.getStringExtra("dev_ext_type");
                    tv_build_schedule_dev_name.setText(dev_name == null ? data_dev_id : dev_name);
                    // Kept so the IR mode screen can receive the same list through onClick.
                    data_irListResponse = data.getParcelableExtra("irListResponse");

                    break;
                case Constants.SETTING_IR_CONTROL_MODE_REQUEST_CODE: // IR 模式
                    data_ir_list.clear();

                    // The IR mode screen's list replaces the current one, and the label shows it
                    // through Util.toJson.
                    data_ir_list = data.getIntegerArrayListExtra("ir_list");

                    tv_build_schedule_operating_mode.setText("IR : " + Util.toJson(data_ir_list));
                    break;
                case Constants.SETTING_AIR_CONTROL_MODE_REQUEST_CODE: // Air 模式
                    // A missing extra gives 0 for that value.
                    data_air_power = data.getIntExtra("data_power", 0);
                    data_air_mode = data.getIntExtra("data_mode", 0);
                    data_air_fan = data.getIntExtra("data_fan", 0);
                    data_air_temp = data.getIntExtra("data_temp", 0);

                    // Unlike the edit-path text in onCreate, this label always shows all four
                    // parts, separated by spaces instead of commas.
                    tv_build_schedule_operating_mode.setText(
                            getString(R.string.air_schedule_power_title) + getString(Util.mpSchedulePower(data_air_power)) + " "
                                    + getString(R.string.air_schedule_mode_title) + Util.mpScheduleMode(context, data_air_mode) + " "
                                    + getString(R.string.air_schedule_fan_title) + Util.mpScheduleFan(context, data_air_fan) + " "
                                    + getString(R.string.air_schedule_temp_title) + (data_air_temp == 0 ? "N/A" : data_air_temp + "°C"));
                    break;
            }
        }
    }

    /**
     * Builds the two-letter day label from a stored schedule. DAILY gives all seven days without a
     * trailing space. WEEKLY keeps each day's first character and lowercases its second, so
     * ["MON","THU"] becomes "Mo Th ". Any other frequency gives "". Each day must have at least
     * two characters or charAt(1) throws, and sched_freq must not be null.
     */
    private String textureWeeks(String sched_freq, String[] weeksArry) {

        StringBuilder builder = new StringBuilder("");

        switch (sched_freq.toUpperCase()) {
            case Constants.SCHED_FREQ_DAILY_UPPPER_CASE:
                builder.append("Mo");
                builder.append(" ");
                builder.append("Tu");
                builder.append(" ");
                builder.append("We");
                builder.append(" ");
                builder.append("Th");
                builder.append(" ");
                builder.append("Fr");
                builder.append(" ");
                builder.append("Sa");
                builder.append(" ");
                builder.append("Su");
                break;

            case Constants.SCHED_FREQ_WEEKLY_UPPPER_CASE:
                for (int i = 0; i < weeksArry.length; i++) {
                    builder.append(weeksArry[i].charAt(0));
                    builder.append((weeksArry[i].toLowerCase()).charAt(1) + " ");
                }
                break;
        }
        return builder.toString();
    }

    private void setGlobalHandler() {
        CrashHandler.getInstance().switchContext(this);
    }

    public void getService() {
        // The "account" entry, decrypted, is later sent as user_id in every request.
        Preference.preferences = getSharedPreferences("smart EMS", MODE_PRIVATE);
        // context was assigned in onCreate before getService was called, so it is not null here.
        Preference.getPreference(context);
    }

    /**
     * Looks up only the main layout's views. Dialog views are looked up each time their dialog is
     * built.
     */
    public void findViews() {
        tp_build_schedule = findViewById(R.id.tp_build_schedule);

        tv_text_toolbar_cancel = findViewById(R.id.tv_text_toolbar_cancel);
        tv_text_toolbar_title = findViewById(R.id.tv_text_toolbar_title);
        tv_text_toolbar_submit = findViewById(R.id.tv_text_toolbar_submit);

        tv_build_schedule_sched_freq = findViewById(R.id.tv_build_schedule_sched_freq);
        tv_build_schedule_dev_category = findViewById(R.id.tv_build_schedule_dev_category);
        tv_build_schedule_dev_name = findViewById(R.id.tv_build_schedule_dev_name);
        tv_build_schedule_operating_mode = findViewById(R.id.tv_build_schedule_operating_mode);

        sw_build_schedule_enable_switch = findViewById(R.id.sw_build_schedule_enable_switch);

        et_build_schedule_schedule_name = findViewById(R.id.et_build_schedule_schedule_name);
    }

    public void initObject() {
        dm = new DisplayMetrics();

        data_weeks_array = Lists.newArrayList();

        // The dialogs later read widthPixels from these metrics.
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        data_ir_list = Lists.newArrayList();
    }

    /**
     * All six views share this activity's onClick, which dispatches on the view id.
     */
    private void setClick() {
        tv_text_toolbar_cancel.setOnClickListener(this);
        tv_text_toolbar_submit.setOnClickListener(this);
        tv_build_schedule_sched_freq.setOnClickListener(this);
        tv_build_schedule_dev_category.setOnClickListener(this);
        tv_build_schedule_operating_mode.setOnClickListener(this);
        tv_build_schedule_dev_name.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_text_toolbar_cancel:
                finish();
                break;

            case R.id.tv_text_toolbar_submit:

                // If any of these checks fails, submit does nothing and shows no message.
                if (data_dev_category != null
                        && tv_build_schedule_dev_name.getText().length() != 0
                        && tv_build_schedule_operating_mode.getText().length() != 0
                        && et_build_schedule_schedule_name.getText().length() != 0) {
                    // The edit path needs both a loaded schedule and a positive id. Otherwise the
                    // schedule is added as a new one.
                    if (scheduleInfo != null && data_sched_id > 0) {
                        //編輯排程：先刪除舊排程再新增；頻率對話框確認過時，用勾選的頻率
                        new DeleteScheduleApi(data_dev_category, data_dev_id, data_sched_id, sched_freq != null ? checkSchedFreq() : sortOutSchedFreq(scheduleInfo.getSched_freq())).start();
                    } else {
                        // Blocks repeat submits and other edits until AddinganScheduleApi posts
                        // its final runnable, which re-enables the views whatever the result.
                        setAllClickable(false);

                        // The one-argument constructor leaves the frequency null, so the thread
                        // works it out with checkSchedFreq. If the frequency dialog was never
                        // confirmed, the result is "once".
                        new AddinganScheduleApi(data_dev_category).start();
                    }
                }
                break;
            case R.id.tv_build_schedule_sched_freq:
                BuildschedFreqDialog();
                break;

            case R.id.tv_build_schedule_dev_category:
                BuildDeviceTypeDialog();
                break;

            case R.id.tv_build_schedule_dev_name:
                // The chosen category is passed so the device list knows which category it is
                // picking for.
                if (tv_build_schedule_dev_category.getText().length() != 0) {
                    Intent intent_name = new Intent(context, ScheduleDeviceNameListActivity.class);

                    intent_name.putExtra("dev_category", data_dev_category);

                    startActivityForResult(intent_name, Constants.DEVICE_NAME_LIST_REQUEST_CODE);
                }
                break;

            case R.id.tv_build_schedule_operating_mode:

                // The switch on data_dev_category runs only once a device name is shown. Both the
                // edit path and the device list set the name after a category is known.
                if (tv_build_schedule_dev_name.getText().length() != 0) {
                    switch (data_dev_category) {
                        case Constants.DEV_CATEGORY_CONTROLLER:
                            BuildControlDialog();
                            break;
                        case Constants.DEV_CATEGORY_AIR_CONDITIONER:
                            Intent intent_air = new Intent(context, ScheduleSettingAirControlModeActivity.class);   //設定 Air Control Mode

                            // For a new schedule action is null, so the air mode screen receives
                            // the JSON for null.
                            intent_air.putExtra("scheduleAction", new Gson().toJson(action));

                            startActivityForResult(intent_air, Constants.SETTING_AIR_CONTROL_MODE_REQUEST_CODE);
                            break;
                        case Constants.DEV_CATEGORY_IR_TRANSCEIVER:
                            Intent intent_ir = new Intent(context, ScheduleSettingIRTransceiverModeActivity.class);   //設定 IR Mode

                            intent_ir.putExtra("dev_ext_type", data_dev_ext_type);
                            intent_ir.putExtra("data_dev_id", data_dev_id);
                            intent_ir.putExtra("data_sched_id", data_sched_id);
                            intent_ir.putExtra("data_irList", data_irListResponse);

                            startActivityForResult(intent_ir, Constants.SETTING_IR_CONTROL_MODE_REQUEST_CODE);
                            break;
                        // Outlets and power meters have no action editor.
                        case Constants.DEV_CATEGORY_OUTLET:
                            break;
                        case Constants.DEV_CATEGORY_POWER_METER:
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Converts a stored uppercase frequency to the lowercase constants that the JSON builders
     * switch on. Any other value gives "", which every builder turns into "", so the add thread
     * shows "date Error". src must not be null.
     */
    private String sortOutSchedFreq(String src) {
        switch (src) {
            case Constants.SCHED_FREQ_ONCE_UPPPER_CASE:
                return Constants.SCHED_FREQ_ONCE;

            case Constants.SCHED_FREQ_DAILY_UPPPER_CASE:
                return Constants.SCHED_FREQ_DAILY;

            case Constants.SCHED_FREQ_WEEKLY_UPPPER_CASE:
                return Constants.SCHED_FREQ_WEEKLY;

        }
        return "";
    }

    private void BuildControlDialog() {
        // The window feature is requested before setContentView, because Android requires
        // requestFeature to be called before content is added.
        final Dialog dialog_control = new Dialog(context);

        int width = dm.widthPixels;

        // 去除標題
        dialog_control.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 背景顏色透明
        dialog_control.getWindow().setBackgroundDrawable(new ColorDrawable(0xFFFF));
        // 設置顯示介面
        dialog_control.setContentView(R.layout.dialog_builed_schedule_controller_control);

        // This layout is later resized to 70% of the screen width. For a display 1080 pixels wide
        // that is (int)(1080 * 0.7) = 756 pixels.
        final LinearLayout ll_control = dialog_control.findViewById(R.id.ll_schedule_controller);

        tv_schedule_controller_control_on = dialog_control.findViewById(R.id.tv_schedule_controller_control_on);
        tv_schedule_controller_control_on.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label copies the dialog's own text for on, and the status is set to 1.
                // Cancel leaves both the label and the status unchanged.
                tv_build_schedule_operating_mode.setText(tv_schedule_controller_control_on.getText());
                data_di_do_status = 1;
                dialog_control.dismiss();
            }
        });

        tv_schedule_controller_control_off = dialog_control.findViewById(R.id.tv_schedule_controller_control_off);
        tv_schedule_controller_control_off.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_build_schedule_operating_mode.setText(tv_schedule_controller_control_off.getText());
                data_di_do_status = 0;
                dialog_control.dismiss();
            }
        });

        tv_schedule_controller_control_cancel = dialog_control.findViewById(R.id.tv_schedule_controller_control_cancel);
        tv_schedule_controller_control_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_control.dismiss();
            }
        });

        // 控制Dialog大小
        ll_control.getLayoutParams().width = (int) (width * 0.7);

        dialog_control.show();
    }

    //選擇排程頻率
    public void BuildschedFreqDialog() {
        // Builds a new dialog on every opening. For an edit, the stored days are pre-checked each
        // time, not any days confirmed earlier in this session; for a new schedule, every opening
        // starts with all days unchecked.
        final Dialog dialog_sched_freq = new Dialog(context);

        int width = dm.widthPixels;

        // 去除標題
        dialog_sched_freq.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 背景顏色透明
        dialog_sched_freq.getWindow().setBackgroundDrawable(new ColorDrawable(0xFFFF));
        // 設置顯示介面
        dialog_sched_freq.setContentView(R.layout.dialog_builed_schedule_sched_freq_views);

        final LinearLayout ll_day = dialog_sched_freq.findViewById(R.id.ll_sched_freq);
        // checkBoxes takes this opening's boxes only when the dialog is confirmed, so a cancelled
        // opening leaves the confirmed days in force.
        final List<CheckBox> boxes = Lists.newArrayList();

        tv_sched_freq_cancel = dialog_sched_freq.findViewById(R.id.tv_sched_freq_cancel);
        tv_sched_freq_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_sched_freq.dismiss();
            }
        });

        tv_sched_freq_submit = dialog_sched_freq.findViewById(R.id.tv_sched_freq_submit);
        tv_sched_freq_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The confirmed boxes become the source for checkSchedFreq. isCheck builds the
                // label and refills data_weeks_array; for example, Monday and Friday checked give
                // "Mo Fr ".
                checkBoxes = boxes;
                sched_freq = isCheck(checkBoxes);
                tv_build_schedule_sched_freq.setText(sched_freq);
                dialog_sched_freq.dismiss();
            }
        });

        cb_sched_freq_checkBox_MON = dialog_sched_freq.findViewById(R.id.cb_sched_freq_checkBox_MON);
        cb_sched_freq_checkBox_TUE = dialog_sched_freq.findViewById(R.id.cb_sched_freq_checkBox_TUE);
        cb_sched_freq_checkBox_WED = dialog_sched_freq.findViewById(R.id.cb_sched_freq_checkBox_WED);
        cb_sched_freq_checkBox_THU = dialog_sched_freq.findViewById(R.id.cb_sched_freq_checkBox_THU);
        cb_sched_freq_checkBox_FRI = dialog_sched_freq.findViewById(R.id.cb_sched_freq_checkBox_FRI);
        cb_sched_freq_checkBox_SAT = dialog_sched_freq.findViewById(R.id.cb_sched_freq_checkBox_SAT);
        cb_sched_freq_checkBox_SUN = dialog_sched_freq.findViewById(R.id.cb_sched_freq_checkBox_SUN);

        // Filled on every opening with this dialog's boxes, in Monday-to-Sunday order.
        boxes.addAll(Arrays.asList(cb_sched_freq_checkBox_MON, cb_sched_freq_checkBox_TUE, cb_sched_freq_checkBox_WED,
                cb_sched_freq_checkBox_THU, cb_sched_freq_checkBox_FRI, cb_sched_freq_checkBox_SAT, cb_sched_freq_checkBox_SUN));

        // The switch here does not lowercase the stored frequency first, so only exact uppercase
        // constants pre-check any boxes. A ONCE schedule leaves all seven unchecked.
        if (scheduleInfo != null) {
            switch (scheduleInfo.getSched_freq()) {
                case Constants.SCHED_FREQ_WEEKLY_UPPPER_CASE:

                    String[] weeks = actionTime.getWeeks();

                    for (String week : weeks) {
                        // Day names match regardless of case, and unknown names are ignored.
                        switch (week.toUpperCase()) {
                            case "MON":
                                cb_sched_freq_checkBox_MON.setChecked(true);
                                break;
                            case "TUE":
                                cb_sched_freq_checkBox_TUE.setChecked(true);
                                break;
                            case "WED":
                                cb_sched_freq_checkBox_WED.setChecked(true);
                                break;
                            case "THU":
                                cb_sched_freq_checkBox_THU.setChecked(true);
                                break;
                            case "FRI":
                                cb_sched_freq_checkBox_FRI.setChecked(true);
                                break;
                            case "SAT":
                                cb_sched_freq_checkBox_SAT.setChecked(true);
                                break;
                            case "SUN":
                                cb_sched_freq_checkBox_SUN.setChecked(true);
                                break;
                        }
                    }

                    break;
                case Constants.SCHED_FREQ_DAILY_UPPPER_CASE:
                    // DAILY checks all seven boxes, so confirming without changes makes
                    // checkSchedFreq give "daily" again.
                    for (CheckBox cb : boxes) {
                        cb.setChecked(true);
                    }

                    break;
            }
        }

        // 控制Dialog大小
        ll_day.getLayoutParams().width = (int) (width * 0.7);

        dialog_sched_freq.show();
    }

    /**
     * Returns the two-letter label for the checked boxes, in list order with a trailing space
     * after each day, or "" when none is checked. As a side effect it refills data_weeks_array
     * with the matching three-letter names in the same order.
     */
    public String isCheck(List<CheckBox> checkBoxList) {
        String returnWeeks = "";
        data_weeks_array.clear();

        for (CheckBox checkBox : checkBoxList) {
            if (checkBox.isChecked()) {
                switch (checkBox.getId()) {
                    case R.id.cb_sched_freq_checkBox_MON:
                        returnWeeks += "Mo ";
                        data_weeks_array.add("MON");
                        break;
                    case R.id.cb_sched_freq_checkBox_TUE:
                        returnWeeks += "Tu ";
                        data_weeks_array.add("TUE");
                        break;
                    case R.id.cb_sched_freq_checkBox_WED:
                        returnWeeks += "We ";
                        data_weeks_array.add("WED");
                        break;
                    case R.id.cb_sched_freq_checkBox_THU:
                        returnWeeks += "Th ";
                        data_weeks_array.add("THU");
                        break;
                    case R.id.cb_sched_freq_checkBox_FRI:
                        returnWeeks += "Fr ";
                        data_weeks_array.add("FRI");
                        break;
                    case R.id.cb_sched_freq_checkBox_SAT:
                        returnWeeks += "Sa ";
                        data_weeks_array.add("SAT");
                        break;
                    case R.id.cb_sched_freq_checkBox_SUN:
                        returnWeeks += "Su ";
                        data_weeks_array.add("SUN");
                        break;
                }
            }
        }

        return returnWeeks;
    }

    //選擇設備類型
    private void BuildDeviceTypeDialog() {
        // Offers three categories. Picking the controller keeps the device name label and sets the
        // action to turn-on with status 1. Picking IR or air conditioner clears the name and mode
        // labels, so submit stays blocked until a device and an action are chosen again.
        final Dialog dialog_devType = new Dialog(context);

        int width = dm.widthPixels;

        // 去除標題
        dialog_devType.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 背景顏色透明
        dialog_devType.getWindow().setBackgroundDrawable(new ColorDrawable(0xFFFF));
        // 設置顯示介面
        dialog_devType.setContentView(R.layout.dialog_builed_schedule_device_category_views);

        final LinearLayout ll_device_category = dialog_devType.findViewById(R.id.ll_device_category);

        final TextView tv_device_category_controller = dialog_devType.findViewById(R.id.tv_device_category_controller);
        tv_device_category_controller.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The turn-on label and status 1 make a controller action valid at once, without
                // opening the on and off dialog.
                tv_build_schedule_operating_mode.setText(getString(R.string.dialog_builed_schedule_controller_control_turn_on));
                data_di_do_status = 1;
                data_dev_category = Constants.DEV_CATEGORY_CONTROLLER;
                tv_build_schedule_dev_category.setText(tv_device_category_controller.getText());
                dialog_devType.dismiss();
            }
        });

        final TextView tv_device_category_infrared_controller = dialog_devType.findViewById(R.id.tv_device_category_ir_transceiver);
        tv_device_category_infrared_controller.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing these labels forces a new device and action choice, because submit and
                // the action editor both need non-empty labels.
                tv_build_schedule_dev_name.setText("");
                tv_build_schedule_operating_mode.setText("");
                data_dev_category = Constants.DEV_CATEGORY_IR_TRANSCEIVER;
                tv_build_schedule_dev_category.setText(tv_device_category_infrared_controller.getText());
                dialog_devType.dismiss();
            }
        });

        final TextView tv_air_conditioner = dialog_devType.findViewById(R.id.tv_device_category_air_conditioner);
        tv_air_conditioner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_build_schedule_dev_name.setText("");
                tv_build_schedule_operating_mode.setText("");
                data_dev_category = Constants.DEV_CATEGORY_AIR_CONDITIONER;
                tv_build_schedule_dev_category.setText(tv_air_conditioner.getText());
                dialog_devType.dismiss();
            }
        });

        tv_device_type_cancel = dialog_devType.findViewById(R.id.tv_device_type_cancel);
        tv_device_type_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_devType.dismiss();
            }
        });

        // 控制Dialog大小
        ll_device_category.getLayoutParams().width = (int) (width * 0.7);

        dialog_devType.show();
    }

    /**
     * The frequency is inferred from the day checkboxes. None checked gives "once", some give
     * "weekly", and all seven give "daily". If the frequency dialog was never confirmed,
     * checkBoxes is null and the result is "once". The values are lowercase to match the builder
     * switches and sortOutSchedFreq.
     */
    private String checkSchedFreq() {
        // The result starts as "once" and changes only if checkBoxes exists and at least one box
        // is checked.
        String sched_freq = Constants.SCHED_FREQ_ONCE;

        if (checkBoxes != null) {

            int count = 0;

            for (CheckBox cb : checkBoxes) {
                if (cb.isChecked()) {
                    count++;
                    sched_freq = Constants.SCHED_FREQ_WEEKLY;
                }
            }

            // For example, three of seven checked gives count 3 and stays "weekly", while all
            // seven checked gives count 7 and changes it to "daily".
            if (count == checkBoxes.size()) {
                sched_freq = Constants.SCHED_FREQ_DAILY;
            }
        }
        return sched_freq;
    }

    // 新增 Control Schedule
    private String buidControlJsonData(String sched_freq) {
        AddingControlSchedule controlSchedule = new AddingControlSchedule();

        controlSchedule.setDev_id(data_dev_id);
        controlSchedule.setSched_name(et_build_schedule_schedule_name.getText().toString());
        controlSchedule.setApsystem(Constants.API_VALUE_APSYSTEM);
        controlSchedule.setUser_id(Util.AESDecrypt(context, Preference.preferences.getString("account", "")));
        // The enable status and on or off status are sent as "0" or "1".
        controlSchedule.setEnable_status("" + data_isEnable);
        controlSchedule.setDi_do_status(String.valueOf(data_di_do_status));

        switch (sched_freq) {
            case Constants.SCHED_FREQ_ONCE:
                AddingControlSchedule.Once once = new AddingControlSchedule.Once();

                // A once schedule always uses today's date from Util. A picked time earlier than
                // now is rejected, not moved to the next day.
                once.setYear(Util.getYear());  //現在的年
                once.setMonth(Util.getMonthToSimpleMonthToUpperCase()); //現在的月
                once.setDay(Util.getDay()); //現在的日
                once.setHour(tp_build_schedule.getCurrentHour());   //一天的第幾個時(24HR)
                once.setMinute(tp_build_schedule.getCurrentMinute());  //幾分
                controlSchedule.setOnce(once);
                // The time is joined without zero padding, so 9:05 on the picker becomes "9:5" in
                // the string given to checkDateGTNow.
                if (!Util.checkDateGTNow(Util.getYear() + "." + Util.getMonthToSimpleMonthToUpperCase() + "." + Util.getDay()
                        + " " + tp_build_schedule.getCurrentHour() + ":" + tp_build_schedule.getCurrentMinute()))
                    return "";
                else {
                    return Util.toJson(controlSchedule);
                }
            case Constants.SCHED_FREQ_DAILY:
                AddingControlSchedule.Daily daily = new AddingControlSchedule.Daily();

                daily.setHour(tp_build_schedule.getCurrentHour());    //第幾時
                daily.setMinute(tp_build_schedule.getCurrentMinute());    //幾分
                controlSchedule.setDaily(daily);

                return Util.toJson(controlSchedule);
            case Constants.SCHED_FREQ_WEEKLY:
                AddingControlSchedule.Weekly weekly = new AddingControlSchedule.Weekly();

                // The split pattern breaks the label on each space and any whitespace around it,
                // and trailing empty strings are dropped. So "Mo Fr " gives ["Mo","Fr"], which
                // sortOutWeeksArray turns into ["MON","FRI"].
                data_weeks_array = sortOutWeeksArray(Arrays.asList(tv_build_schedule_sched_freq.getText().toString().split("\\s* \\s*")));

                // The days come from the label text, not directly from the checkboxes. On the edit
                // path the label shows the stored days until the frequency dialog is confirmed.
                data_weeks = Util.stringCollectionToStringArray(data_weeks_array);

                //控制星期為哪幾天
                weekly.setWeeks(data_weeks);

                weekly.setHour(tp_build_schedule.getCurrentHour());  //第幾時
                weekly.setMinute(tp_build_schedule.getCurrentMinute()); //幾分
                controlSchedule.setWeekly(weekly);

                return Util.toJson(controlSchedule);
            default:
                return "";
        }
    }

    // 新增 IR Schedule
    private String buidIRJsonData(String sched_freq) {
        data_year = data_day = 0;
        data_month = "";

        // The selected IR ids are sent as strings, in list order.
        String irId[] = Util.integerCollectionToStringArray(data_ir_list);

        AddingIRSchedule irSchedule = new AddingIRSchedule();

        irSchedule.setDev_id(data_dev_id);
        irSchedule.setSched_name(et_build_schedule_schedule_name.getText().toString());
        irSchedule.setApsystem(Constants.API_VALUE_APSYSTEM);
        irSchedule.setUser_id(Util.AESDecrypt(context, Preference.preferences.getString("account", "")));
        irSchedule.setEnable_status("" + data_isEnable);
        irSchedule.setIr_ids(irId);

        switch (sched_freq) {
            case Constants.SCHED_FREQ_ONCE:
                AddingIRSchedule.Once once = new AddingIRSchedule.Once();

                once.setYear(Util.getYear());  //現在的年
                once.setMonth(Util.getMonthToSimpleMonthToUpperCase()); //現在的月
                once.setDay(Util.getDay()); //現在的日
                once.setHour(tp_build_schedule.getCurrentHour());   //一天的第幾個時(24HR)
                once.setMinute(tp_build_schedule.getCurrentMinute());  //幾分
                irSchedule.setOnce(once);
                // This is the same not-after-now check and unpadded time string as the controller
                // once branch.
                if (!Util.checkDateGTNow(Util.getYear() + "." + Util.getMonthToSimpleMonthToUpperCase() + "." + Util.getDay()
                        + " " + tp_build_schedule.getCurrentHour() + ":" + tp_build_schedule.getCurrentMinute()))
                    return "";
                else {

                    return Util.toJson(irSchedule);
                }
            case Constants.SCHED_FREQ_DAILY:
                AddingIRSchedule.Daily daily = new AddingIRSchedule.Daily();

                daily.setHour(tp_build_schedule.getCurrentHour());    //第幾時
                daily.setMinute(tp_build_schedule.getCurrentMinute());    //幾分
                irSchedule.setDaily(daily);

                return Util.toJson(irSchedule);
            case Constants.SCHED_FREQ_WEEKLY:
                AddingIRSchedule.Weekly weekly = new AddingIRSchedule.Weekly();

                // Same label parsing as in the controller builder.
                data_weeks_array = sortOutWeeksArray(Arrays.asList(tv_build_schedule_sched_freq.getText().toString().split("\\s* \\s*")));

                data_weeks = Util.stringCollectionToStringArray(data_weeks_array);

                //控制星期為哪幾天
                weekly.setWeeks(data_weeks);

                weekly.setHour(tp_build_schedule.getCurrentHour());  //第幾時
                weekly.setMinute(tp_build_schedule.getCurrentMinute()); //幾分
                irSchedule.setWeekly(weekly);

                return Util.toJson(irSchedule);
            default:
                return "";
        }
    }

    /**
     * Maps two-letter tokens such as "Mo" back to "MON", matching case exactly, and skips anything
     * else. It clears and returns the shared data_weeks_array itself, so the returned list is the
     * field and not a copy.
     */
    private List<String> sortOutWeeksArray(List<String> weeks) {
        data_weeks_array.clear();

        for (String week : weeks) {
            switch (week) {
                case "Mo":
                    data_weeks_array.add("MON");
                    break;
                case "Tu":
                    data_weeks_array.add("TUE");
                    break;
                case "We":
                    data_weeks_array.add("WED");
                    break;
                case "Th":
                    data_weeks_array.add("THU");
                    break;
                case "Fr":
                    data_weeks_array.add("FRI");
                    break;
                case "Sa":
                    data_weeks_array.add("SAT");
                    break;
                case "Su":
                    data_weeks_array.add("SUN");
                    break;
            }
        }
        return data_weeks_array;
    }

    //新增 Air Schedule
    private String buidAirJsonData(String sched_freq) {
        data_year = data_day = 0;
        data_month = "";

        AddingAirSchedule airSchedule = new AddingAirSchedule();
        airSchedule.setDev_id(data_dev_id);
        airSchedule.setSched_name(et_build_schedule_schedule_name.getText().toString());
        airSchedule.setApsystem(Constants.API_VALUE_APSYSTEM);
        airSchedule.setUser_id(Util.AESDecrypt(context, Preference.preferences.getString("account", "")));
        airSchedule.setPower_switch("" + data_air_power);
        airSchedule.setMode("" + data_air_mode);
        airSchedule.setFan_speed("" + data_air_fan);
        airSchedule.setTemp("" + data_air_temp);
        airSchedule.setEnable_status("" + data_isEnable);

        switch (sched_freq) {
            case Constants.SCHED_FREQ_ONCE:
                AddingAirSchedule.Once once = new AddingAirSchedule.Once();

                once.setYear(Util.getYear());  //現在的年
                once.setMonth(Util.getMonthToSimpleMonthToUpperCase()); //現在的月
                once.setDay(Util.getDay()); //現在的日
                once.setHour(tp_build_schedule.getCurrentHour());   //一天的第幾個時(24HR)
                once.setMinute(tp_build_schedule.getCurrentMinute());  //幾分

                airSchedule.setOnce(once);
                if (!Util.checkDateGTNow(Util.getYear() + "." + Util.getMonthToSimpleMonthToUpperCase() + "." + Util.getDay()
                        + " " + tp_build_schedule.getCurrentHour() + ":" + tp_build_schedule.getCurrentMinute()))
                    return "";
                else {

                    return Util.toJson(airSchedule);
                }
            case Constants.SCHED_FREQ_DAILY:
                AddingAirSchedule.Daily daily = new AddingAirSchedule.Daily();

                daily.setHour(tp_build_schedule.getCurrentHour());    //第幾時
                daily.setMinute(tp_build_schedule.getCurrentMinute());    //幾分
                airSchedule.setDaily(daily);

                return Util.toJson(airSchedule);
            case Constants.SCHED_FREQ_WEEKLY:
                AddingAirSchedule.Weekly weekly = new AddingAirSchedule.Weekly();

                // Same label parsing as in the controller builder.
                data_weeks_array = sortOutWeeksArray(Arrays.asList(tv_build_schedule_sched_freq.getText().toString().split("\\s* \\s*")));

                data_weeks = Util.stringCollectionToStringArray(data_weeks_array);

                //控制星期為哪幾天
                weekly.setWeeks(data_weeks);

                weekly.setHour(tp_build_schedule.getCurrentHour());  //第幾時
                weekly.setMinute(tp_build_schedule.getCurrentMinute()); //幾分
                airSchedule.setWeekly(weekly);

                return Util.toJson(airSchedule);
            default:
                return "";
        }
    }

    //增加schedule JSON
    class AddinganScheduleApi extends Thread {

        /**
         * run() assigns these responses, and the UI runnables read them later. Each runnable is
         * posted only after its response has passed the null, error-code and status checks.
         */
        private AirConditionerScheduleResponse airScheduleVo;
        private IRTransceiverScheduleResponse irScheduleVo;
        private ControllerScheduleResponse controllerScheduleResponse;

        /**
         * A result of "0" shows a success toast and closes this screen. Any other result shows a
         * failure toast and keeps the form open.
         */
        Runnable controller_r = new Runnable() {
            @Override
            public void run() {

                if ("0".equals(controllerScheduleResponse.getSchedule_info().getResult())) {

                    Toast.makeText(context, "adding controller ScheduleInfo success",
                            Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(context, "adding controller ScheduleInfo fail",
                            Toast.LENGTH_SHORT).show();

                }
            }
        };
        Runnable ir_r = new Runnable() {
            @Override
            public void run() {

                if ("0".equals(irScheduleVo.getSchedule_info().getResult())) {

                    Toast.makeText(context, "adding ir ScheduleInfo success",
                            Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(context, "adding ir ScheduleInfo fail",
                            Toast.LENGTH_SHORT).show();

                }
            }
        };

        Runnable air_r = new Runnable() {
            @Override
            public void run() {

                if ("0".equals(airScheduleVo.getSchedule_info().getResult())) {

                    Toast.makeText(context, "adding air ScheduleInfo success",
                            Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(context, "adding air ScheduleInfo fail",
                            Toast.LENGTH_SHORT).show();

                }
            }
        };

        /**
         * Re-enables the views that were disabled at submit. It is posted at the end of every run,
         * including for outlets and power meters, where nothing is sent.
         */
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                setAllClickable(true);
            }
        };

        /**
         * The category is fixed when the thread is created, so a later category change does not
         * affect a running submit.
         */
        private String dev_category;
        /**
         * Null when the one-argument constructor is used, in which case run() works out the
         * frequency.
         */
        private String data_sched_freq;

        AddinganScheduleApi(String dev_category) {
            this.dev_category = dev_category;
        }

        AddinganScheduleApi(String dev_category, String sched_freq) {
            this.dev_category = dev_category;
            this.data_sched_freq = sched_freq;
        }

        @Override
        public void run() {

            // checkSchedFreq reads the checkbox states from this worker thread.
            if (data_sched_freq == null) {
                data_sched_freq = checkSchedFreq();
            }

            // Each branch runs the same checks in order: empty JSON shows "date Error", a null
            // response shows "null", a listed error code shows the server message, a status other
            // than "ok" shows "fail", and anything else runs the success runnable. A non-null
            // response must carry a non-null err, because its code is read before the status.
            switch (dev_category) {
                case Constants.DEV_CATEGORY_CONTROLLER:
                    String controlJson = buidControlJsonData(data_sched_freq);

                    if ("".equals(controlJson)) {
                        runOnUiThread(getErrorMsg("date Error"));
                    } else if ((controllerScheduleResponse = ApiManager.getInstance().addingControllerScheduleResponse(controlJson)) == null) {
                        runOnUiThread(getErrorMsg("null"));
                    } else if (errorCodeSet.contains(controllerScheduleResponse.getErr().getCode())) {
                        runOnUiThread(getErrorMsg(controllerScheduleResponse.getErr().getMsg()));
                    } else if (!"ok".equals(controllerScheduleResponse.getStatus())) {
                        runOnUiThread(getErrorMsg("fail"));
                    } else {
                        runOnUiThread(controller_r);
                    }
                    break;
                case Constants.DEV_CATEGORY_IR_TRANSCEIVER:
                    String irJson = buidIRJsonData(data_sched_freq);

                    if ("".equals(irJson)) {
                        runOnUiThread(getErrorMsg("date Error"));
                    } else if ((irScheduleVo = ApiManager.getInstance().addingIRTransceiverScheduleResponse(irJson)) == null) {
                        runOnUiThread(getErrorMsg("null"));
                    } else if (errorCodeSet.contains(irScheduleVo.getErr().getCode())) {
                        runOnUiThread(getErrorMsg(irScheduleVo.getErr().getMsg()));
                    } else if (!"ok".equals(irScheduleVo.getStatus())) {
                        runOnUiThread(getErrorMsg("fail"));
                    } else {
                        runOnUiThread(ir_r);
                    }
                    break;
                // Outlet and power meter schedules send nothing. Only the re-enable runnable is
                // posted.
                case Constants.DEV_CATEGORY_OUTLET:
                    break;
                case Constants.DEV_CATEGORY_AIR_CONDITIONER:
                    String airJson = buidAirJsonData(data_sched_freq);

                    if ("".equals(airJson)) {
                        runOnUiThread(getErrorMsg("date Error"));
                    } else if ((airScheduleVo = ApiManager.getInstance().addingAirConditionerScheduleResponse(airJson)) == null) {
                        runOnUiThread(getErrorMsg("null"));
                    } else if (errorCodeSet.contains(airScheduleVo.getErr().getCode())) {
                        runOnUiThread(getErrorMsg(airScheduleVo.getErr().getMsg()));
                    } else if (!"ok".equals(airScheduleVo.getStatus())) {
                        runOnUiThread(getErrorMsg("fail"));
                    } else {
                        runOnUiThread(air_r);
                    }

                    break;
                case Constants.DEV_CATEGORY_POWER_METER:
                    break;
            }
            // It is posted after any result runnable, so it runs after that runnable on the UI
            // thread.
            runOnUiThread(runnable);
        }

    }

    /**
     * Toggles clickability on the six views that have click handlers, so edits and repeat submits
     * are blocked while AddinganScheduleApi runs.
     */
    private void setAllClickable(boolean state) {
        tv_text_toolbar_submit.setClickable(state);
        tv_build_schedule_dev_name.setClickable(state);
        tv_build_schedule_sched_freq.setClickable(state);
        tv_build_schedule_dev_category.setClickable(state);
        tv_build_schedule_operating_mode.setClickable(state);
        tv_text_toolbar_cancel.setClickable(state);
    }

    /**
     * Wraps a message in a toast runnable for runOnUiThread. A null message, such as a missing
     * server error text, becomes an empty toast through Strings.nullToEmpty.
     */
    private Runnable getErrorMsg(final String StrMsg) {
        return new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, Strings.nullToEmpty(StrMsg), Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Deletes the schedule being edited, then adds the edited version. successRunnable starts
     * AddinganScheduleApi only when the delete response's result is "0".
     */
    private class DeleteScheduleApi extends Thread {

        /**
         * sched_freq is worked out when submit is clicked. It is either checkSchedFreq from the
         * confirmed boxes or the stored frequency converted to lowercase.
         */
        private String dev_category, dev_id, sched_freq;
        private Long sched_id;
        private DeleteScheduleResponse deleteScheduleResponse;

        DeleteScheduleApi(String dev_category, String dev_id, Long sched_id, String sched_freq) {
            this.dev_category = dev_category;
            this.dev_id = dev_id;
            this.sched_id = sched_id;
            this.sched_freq = sched_freq;
        }

        @Override
        public void run() {

            // This uses the same order of checks as the add thread: a null response, then a listed
            // error code, then the status.
            if ((deleteScheduleResponse = ApiManager.getInstance().deleteScheduleResponse(dev_id, sched_id)) == null) {
                //null
                runOnUiThread(getErrorMsg("null"));
            } else if (errorCodeSet.contains(deleteScheduleResponse.getErr().getCode())) {
                //error control
                runOnUiThread(getErrorMsg(deleteScheduleResponse.getErr().getMsg()));
            } else if ("ok".equals(deleteScheduleResponse.getStatus())) {
                runOnUiThread(successRunnable);
            } else {
                //fail
                runOnUiThread(getErrorMsg("fail"));
            }
        }

        /**
         * Runs on the UI thread and starts the add thread from there. A result other than "0"
         * shows "delete fail", and no new schedule is added.
         */
        Runnable successRunnable = new Runnable() {
            @Override
            public void run() {
                if ("0".equals(deleteScheduleResponse.getSchedule_info().getResult())) {
                    new AddinganScheduleApi(dev_category, sched_freq).start();
                } else {
                    Toast.makeText(context, "delete fail",
                            Toast.LENGTH_SHORT).show();
                }

            }
        };
    }

    /**
     * Intercepts the back key with a confirmation dialog. Returning true consumes the key, so the
     * default back handling does not run. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //当按下返回键时

            AlertDialog.Builder alertBudile = new AlertDialog.Builder(this);
            alertBudile.setMessage(getString(R.string.dialog_close_app_info));
            alertBudile.setNegativeButton(getString(R.string.dialog_close_app_button_yes), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Starting ACTION_MAIN with CATEGORY_HOME brings up the launcher. This
                    // activity is not finished and remains in its task.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }
            });

            // The positive button is the "no" answer, and passing a null listener means it only
            // closes the dialog.
            alertBudile.setPositiveButton(getString(R.string.dialog_close_app_info_button_no), null);

            alertBudile.show();

            return true;

        } else {
            return super.onKeyDown(keyCode, keyevent);
        }

    }
}
