/*
 * Robolectric tests add and edit schedules through BuildScheduleActivity and its pickers.
 * Robolectric does not start activities itself, so each test builds the next screen from the
 * intent the previous one started and hands results back with receiveResult. Answers are checked
 * through toasts, list rows and stored(), which reads the schedules a StandInServer keeps. Before
 * each test the app is reset and logged in, and group 8 is written to the default preferences.
 */
package com.selrorex.ems.activity.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrorex.ems.R;
import com.selrorex.ems.StandInServer;
import com.selrorex.ems.activity.AppFlow;
import com.selrorex.ems.activity.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Schedules against the stand-in: add through the pickers, edit from the list, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    /**
     * Day boxes ordered Monday to Sunday, so day indexes run from 0 to 6; for example, days(a, 0,
     * 2) ticks Monday and Wednesday.
     */
    static final int[] DAYS = {R.id.cb_sched_freq_checkBox_MON, R.id.cb_sched_freq_checkBox_TUE, R.id.cb_sched_freq_checkBox_WED,
            R.id.cb_sched_freq_checkBox_THU, R.id.cb_sched_freq_checkBox_FRI, R.id.cb_sched_freq_checkBox_SAT, R.id.cb_sched_freq_checkBox_SUN};

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void login() {
        AppFlow.fresh();
        AppFlow.logIn();
        // commit() writes the group id synchronously, so it is in place before any activity reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(AppFlow.context()).edit().putInt("group_id", 8).commit();
    }

    @Test
    public void addsAScheduleFromThePlanMenu() {
        MainActivity main = AppFlow.mainWithOffice();
        main.findViewById(R.string.schedule_list_title).performClick();
        // The list screen is built from the intent that the plan menu tap started, and setup()
        // drives it to resumed.
        ActivityController<ScheduleListActivity> list = Robolectric.buildActivity(ScheduleListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Waits until the list has loaded and holds the schedule that already exists.
        row(list.get().findViewById(R.id.lv_schedule_list), "Door open weekdays");
        list.get().findViewById(R.id.tv_schedule_toolbar_action).performClick();
        BuildScheduleActivity a = Robolectric.buildActivity(BuildScheduleActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
        assertEquals("Add schedule", text(a, R.id.tv_text_toolbar_title));
        category(a, R.id.tv_device_category_controller);
        pickDevice(a, "Door IO controller");
        a.findViewById(R.id.tv_build_schedule_operating_mode).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_schedule_controller_control_off).performClick();
        days(a, 0, 1, 2, 3, 4, 5, 6);
        // Each ticked day gives a two-letter label plus a trailing space; all seven days are
        // stored as DAILY below.
        assertEquals("Mo Tu We Th Fr Sa Su ", text(a, R.id.tv_build_schedule_sched_freq));
        fill(a, "Door closed at night", 21, 15);
        submit(a);
        assertEquals("adding controller ScheduleInfo success", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        JsonObject s = stored("Door closed at night");
        assertEquals("CT0001", s.get("dev_id").getAsString());
        assertEquals("DAILY", s.get("sched_freq").getAsString());
        // The Off choice in the controller dialog is stored as di_do_status "0".
        assertEquals("0", s.getAsJsonObject("action").get("di_do_status").getAsString());
        assertEquals(21, s.getAsJsonObject("action_time").get("hour").getAsInt());
        assertEquals("0", s.get("enable_status").getAsString());
        // Pausing and resuming reloads the list. A row reads the name, a newline, the time and
        // frequency, the device and the enabled state.
        list.pause().resume();
        row(list.get().findViewById(R.id.lv_schedule_list), "Door closed at night\n21:15 DAILY · Door IO controller · disabled");
    }

    @Test
    public void editsAScheduleOpenedFromTheList() {
        ActivityController<ScheduleListActivity> list = Robolectric.buildActivity(ScheduleListActivity.class).setup();
        ListView rows = list.get().findViewById(R.id.lv_schedule_list);
        shadowOf(rows).performItemClick(row(rows, "Meeting room cooling"));
        waitFor(() -> shadowOf(list.get()).peekNextStartedActivity() != null);
        Intent edit = shadowOf(list.get()).getNextStartedActivity();
        // The edit intent carries sched_id as a long; the default 0 is returned only when it is
        // missing.
        assertEquals(2L, edit.getLongExtra("sched_id", 0));

        BuildScheduleActivity a = Robolectric.buildActivity(BuildScheduleActivity.class, edit).setup().get();
        assertEquals("Edit schedule", text(a, R.id.tv_text_toolbar_title));
        assertEquals("Meeting room AC", text(a, R.id.tv_build_schedule_dev_name));
        assertEquals("Power: On,Mode: Cool,Fan: Auto,Temperature: 26°C", text(a, R.id.tv_build_schedule_operating_mode));
        ((EditText) a.findViewById(R.id.et_build_schedule_schedule_name)).setText("Meeting room cooling late");
        a.findViewById(R.id.tv_build_schedule_sched_freq).performClick();  // stored daily: all seven boxes ticked
        Dialog d = ShadowDialog.getLatestDialog();
        // Unticks Saturday (5) and Sunday (6), leaving five weekdays.
        for (int day : new int[]{5, 6}) ((CheckBox) d.findViewById(DAYS[day])).setChecked(false);
        d.findViewById(R.id.tv_sched_freq_submit).performClick();
        assertEquals("Mo Tu We Th Fr ", text(a, R.id.tv_build_schedule_sched_freq));
        submit(a);
        assertEquals("adding air ScheduleInfo success", ShadowToast.getTextOfLatestToast());
        JsonObject s = stored("Meeting room cooling late");
        // Five of seven days are stored as WEEKLY with the days listed, whereas seven would be
        // DAILY.
        assertEquals("WEEKLY", s.get("sched_freq").getAsString());
        assertEquals("[\"MON\",\"TUE\",\"WED\",\"THU\",\"FRI\"]", s.getAsJsonObject("action_time").get("weeks").toString());

        list.pause().resume();
        row(rows, "Meeting room cooling late");
        // No row may start with the old name followed by a newline, so the edit replaced the
        // schedule instead of adding one. The newline keeps the new name from matching.
        for (int i = 0; i < rows.getCount(); i++) assertFalse(((String) rows.getItemAtPosition(i)).startsWith("Meeting room cooling\n"));
    }

    @Test
    public void frequencyLabelPastTimeMissingFieldAndServerErrors() {
        // Built without an intent extra, so the screen opens in add mode.
        BuildScheduleActivity a = Robolectric.buildActivity(BuildScheduleActivity.class).setup().get();
        days(a);
        // With no day ticked the label is empty, and the later submit treats the schedule as a
        // one-time run.
        assertEquals("", text(a, R.id.tv_build_schedule_sched_freq));
        category(a, R.id.tv_device_category_controller);
        pickDevice(a, "Door IO controller");
        submit(a);  // no name: nothing is sent
        assertNull(ShadowToast.getLatestToast());
        fill(a, "Door open weekdays", 0, 0);
        submit(a);  // once, today at 00:00: already past
        assertEquals("date Error", ShadowToast.getTextOfLatestToast());
        days(a, 0, 2);
        assertEquals("Mo We ", text(a, R.id.tv_build_schedule_sched_freq));
        a.findViewById(R.id.tv_build_schedule_sched_freq).performClick();  // reopened and cancelled: the days stay
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sched_freq_cancel).performClick();
        submit(a);  // weekly, but the device already has a schedule of that name: the server's message (code 7304)
        assertEquals("schedule name already used: Door open weekdays", ShadowToast.getTextOfLatestToast());
        // After a server error the screen stays open for correction.
        assertFalse(a.isFinishing());
    }

    @Test
    public void airAndIrSchedulesSendTheirActions() {
        BuildScheduleActivity air = Robolectric.buildActivity(BuildScheduleActivity.class).setup().get();
        category(air, R.id.tv_device_category_air_conditioner);
        pickDevice(air, "Archive AC");
        air.findViewById(R.id.tv_build_schedule_operating_mode).performClick();
        // The same intent builds the mode screen and later goes to receiveResult, which matches it
        // to the pending request.
        Intent modeIntent = shadowOf(air).getNextStartedActivityForResult().intent;
        ScheduleSettingAirControlModeActivity mode = Robolectric.buildActivity(ScheduleSettingAirControlModeActivity.class, modeIntent).setup().get();
        // Two taps on plus take the temperature to 28 °C, so it starts at 26 °C here.
        for (int id : new int[]{R.id.iv_air_schedule_heat_icon, R.id.iv_air_schedule_fan1, R.id.tv_air_schedule_temp_plus, R.id.tv_air_schedule_temp_plus})
            mode.findViewById(id).performClick();
        assertTrue(mode.findViewById(R.id.iv_air_schedule_heat_icon).isSelected());
        mode.findViewById(R.id.tv_air_schedule_submit).performClick();
        shadowOf(air).receiveResult(modeIntent, Activity.RESULT_OK, shadowOf(mode).getResultIntent());
        // Unlike the edit screen's comma-separated label, this label separates its parts with
        // spaces.
        assertEquals("Power: On Mode: Heat Fan: Low Temperature: 28°C", text(air, R.id.tv_build_schedule_operating_mode));
        days(air, 0, 2);
        fill(air, "Archive warm", 7, 0);
        submit(air);
        JsonObject s = stored("Archive warm");
        assertEquals("WEEKLY", s.get("sched_freq").getAsString());
        assertEquals("[\"MON\",\"WED\"]", s.getAsJsonObject("action_time").get("weeks").toString());
        // Every value in the air action is stored as a string.
        assertEquals("{\"power_switch\":\"1\",\"mode\":\"4\",\"fan_speed\":\"4\",\"temp\":\"28\"}", s.get("action").toString());

        BuildScheduleActivity ir = Robolectric.buildActivity(BuildScheduleActivity.class).setup().get();
        category(ir, R.id.tv_device_category_ir_transceiver);
        pickDevice(ir, "Meeting room IR transceiver");
        ir.findViewById(R.id.tv_build_schedule_operating_mode).performClick();
        Intent irIntent = shadowOf(ir).getNextStartedActivityForResult().intent;
        ScheduleSettingIRTransceiverModeActivity codes = Robolectric.buildActivity(ScheduleSettingIRTransceiverModeActivity.class, irIntent).setup().get();
        ListView list = codes.findViewById(R.id.lv_schedule_list);
        // Each tap selects one code; the action button then returns both codes in the order they
        // were picked.
        shadowOf(list).performItemClick(row(list, "301"));
        shadowOf(list).performItemClick(row(list, "303"));
        codes.findViewById(R.id.tv_schedule_toolbar_action).performClick();
        shadowOf(ir).receiveResult(irIntent, Activity.RESULT_OK, shadowOf(codes).getResultIntent());
        assertEquals("IR : [301,303]", text(ir, R.id.tv_build_schedule_operating_mode));
        days(ir, 0, 1, 2, 3, 4, 5, 6);
        fill(ir, "Projector and screen", 8, 30);
        submit(ir);
        assertEquals("[\"301\",\"303\"]", stored("Projector and screen").getAsJsonObject("action").get("ir_ids").toString());
    }

    // ---- helpers ----

    static void category(Activity a, int id) {
        a.findViewById(R.id.tv_build_schedule_dev_category).performClick();
        // The option is looked up in the newest dialog, which is the category dialog just opened.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Opens the device picker as the screen does, taps the device and hands the picker's result back. */
    static void pickDevice(Activity a, String name) {
        a.findViewById(R.id.tv_build_schedule_dev_name).performClick();
        // The intent is kept both to build the picker and to match the result handed back below.
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        ScheduleDeviceNameListActivity picker = Robolectric.buildActivity(ScheduleDeviceNameListActivity.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.lv_schedule_list);
        shadowOf(list).performItemClick(row(list, name));
        // The picker finishes only after setting its result, so getResultIntent is read after this
        // wait.
        waitFor(picker::isFinishing);
        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(name, text(a, R.id.tv_build_schedule_dev_name));
    }

    static void days(Activity a, int... days) {
        a.findViewById(R.id.tv_build_schedule_sched_freq).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Boxes are only ticked, never unticked, so days ticked earlier stay unless the dialog
        // resets them.
        for (int day : days) ((CheckBox) d.findViewById(DAYS[day])).setChecked(true);
        d.findViewById(R.id.tv_sched_freq_submit).performClick();
    }

    static void fill(Activity a, String name, int hour, int minute) {
        ((EditText) a.findViewById(R.id.et_build_schedule_schedule_name)).setText(name);
        TimePicker time = a.findViewById(R.id.tp_build_schedule);
        // TimePicker.setHour and setMinute need API level 23 or higher.
        time.setHour(hour);
        time.setMinute(minute);
    }

    /** Submits and waits until the answer is shown (a toast) or the screen closes. */
    static void submit(Activity a) {
        // Clears earlier toasts so that a toast from a previous submit is not taken as this
        // answer.
        ShadowToast.reset();
        a.findViewById(R.id.tv_text_toolbar_submit).performClick();
        // With an empty name nothing is sent and no toast comes, so waiting would never succeed.
        if (((TextView) a.findViewById(R.id.et_build_schedule_schedule_name)).length() > 0)
            waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    /** Index of the first row that starts with the text, once the list has loaded. */
    static int row(ListView list, String start) {
        // A one-element array lets the lambda hand the found index back out.
        int[] found = {-1};
        waitFor(() -> {
            // The adapter is checked on every pass, since the list may not have one before it
            // loads. String.valueOf also accepts items that are not strings.
            for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++)
                if (String.valueOf(list.getItemAtPosition(i)).startsWith(start)) { found[0] = i; return true; }
            return false;
        });
        return found[0];
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void waitFor(BooleanSupplier condition) {
        AppFlow.until(condition);
    }

    /** The schedule of that name as the stand-in keeps it. */
    static JsonObject stored(String name) {
        // Reads the server state again on each call and returns the first schedule with that exact
        // name. If none has it, an AssertionError fails the test.
        for (JsonElement e : JsonParser.parseString(AppFlow.call("GET", "__standin/state")).getAsJsonObject().getAsJsonArray("schedules"))
            if (name.equals(e.getAsJsonObject().get("sched_name").getAsString())) return e.getAsJsonObject();
        throw new AssertionError("not stored: " + name);
    }
}
