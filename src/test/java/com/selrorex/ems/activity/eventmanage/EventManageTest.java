/*
 * Robolectric tests drive the event-management fragments inside a MainActivity that AppFlow
 * builds, against a StandInServer that is started once per class. Most tests put a device into
 * DataManager and push a fragment with show(); one opens the rule list from the plan menu instead.
 * The tests then poll with waitUntil until server answers reach the screen, and use top() to find
 * the fragment now visible. rule() and event() read the server's stored state back from
 * "__standin/state", so each step checks both what the screen shows and what was sent.
 */
package com.selrorex.ems.activity.eventmanage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrorex.ems.R;
import com.selrorex.ems.StandInServer;
import com.selrorex.ems.activity.AppFlow;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.activity.eventmanage.device.DeviceEventListActivity;
import com.selrorex.ems.activity.eventmanage.device.DeviceEventLogDetailActivity;
import com.selrorex.ems.activity.eventmanage.device.DeviceEventLogListActivity;
import com.selrorex.ems.activity.eventmanage.notify.EventManageRuleInfoNotifyActivity;
import com.selrorex.ems.activity.eventmanage.rule.EventManageRuleInfoActivity;
import com.selrorex.ems.activity.eventmanage.rule.EventManageRuleListActivity;
import com.selrorex.ems.activity.eventmanage.rule.EventManageRuleTriggerActionInfoActivity;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.findviews.RefreshLayout;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.Preference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Rules and events as the device detail footer, the plan menu and the rule page open them. */
@RunWith(RobolectricTestRunner.class)
public class EventManageTest {
    /**
     * Host activity for the fragments. fresh() replaces it before every test, and
     * groupRulesPageSwitchAndDelete swaps in the activity that AppFlow.mainWithOffice returns.
     */
    private MainActivity mActivity;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void fresh() {
        // The reset runs before main() so that the new activity is created after it, not before.
        AppFlow.fresh();
        mActivity = AppFlow.main();
    }

    @Test
    public void deviceRulesListTheRulesOfTheDeviceAndOpenOne() {
        // The device is set before the fragment is added. For SN0001 the list then expects exactly
        // two rules.
        device("SN0001", "SENSOR", "21");
        DeviceEventListActivity f = show(new DeviceEventListActivity());
        ListView list = f.getView().findViewById(R.id.base_list_view);
        // The rows come from an asynchronous answer, so the count is polled; getView(1) below
        // needs at least two rows.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // getView with a null convertView inflates a new row from the adapter data, whether or not
        // the ListView has laid anything out.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Office too cold", text(row, R.id.txtDeviceEventName));
        assertEquals("Notification:OFF", text(row, R.id.txtDeviceEventStatus));
        row.performClick();
        // The page's view exists before the rule detail arrives, so the test also waits until the
        // name field holds the rule's name.
        waitUntil(() -> top() instanceof EventManageRuleInfoActivity && "Office too cold".equals(text(top().getView(), R.id.et_event_setting_event_name)));

        // Switched on on its page, the rule reads ON in the list the back arrow returns to; the arrow then closes the list ...
        ((CompoundButton) top().getView().findViewById(R.id.sh_event_setting_status)).setChecked(true);
        // The page's switch changed the stored enable_status of rule 2, so the row at position 1
        // is rule 2.
        waitUntil(() -> rule(2).get("enable_status").getAsInt() == 1);
        // The first arrow tap must return to f. The wait needs a fresh row reading ON, which shows
        // the list reloaded after coming back.
        mActivity.findViewById(R.id.iv_toolbar_icon).performClick();
        waitUntil(() -> top() == f && list.getAdapter().getCount() > 1 && "Notification:ON".equals(text(list.getAdapter().getView(1, null, list), R.id.txtDeviceEventStatus)));
        mActivity.findViewById(R.id.iv_toolbar_icon).performClick();
        // Runs the pending fragment transaction on the main looper; isAdded is only false after
        // that.
        idle();
        assertFalse(f.isAdded());

        // ... for an air conditioner (here one without rules) too.
        device("AC0001", "AIR_CONDITIONER", "24");
        DeviceEventListActivity empty = show(new DeviceEventListActivity());
        waitUntil(() -> empty.getView().findViewById(R.id.shared_empty_view).getVisibility() == View.VISIBLE);
        assertEquals("No event rules", text(empty.getView(), R.id.shared_empty_info_text));
        mActivity.findViewById(R.id.iv_toolbar_icon).performClick();
        idle();
        assertFalse(empty.isAdded());
    }

    @Test
    public void eventLogShowsThreeDaysAndAnEventIsHandled() {
        device("SN0001", "SENSOR", "21");
        DeviceEventLogListActivity f = show(new DeviceEventLogListActivity());
        ListView list = f.getView().findViewById(R.id.base_list_view);
        // Events 1 (2 h old) and 2 (71 h old); 3 is 97 h old (before midnight three days ago), 4 is confirmed.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // Row 0 is event 1, which the detail below opens as "Office too hot" and then stores as
        // handled.
        assertTrue(text(list.getAdapter().getView(0, null, list), R.id.txtDeviceEventStatus).endsWith("New"));
        assertTrue(text(list.getAdapter().getView(1, null, list), R.id.txtDeviceEventStatus).endsWith("Handled"));

        list.getAdapter().getView(0, null, list).performClick();
        waitUntil(() -> top() instanceof DeviceEventLogDetailActivity
                && ((ViewGroup) top().getView().findViewById(R.id.layoutRuleList)).getChildCount() == 2);
        View detail = top().getView();
        assertEquals("Office too hot", text(detail, R.id.txtEventName));
        // A new event has no handled time yet, so the field is empty.
        assertEquals("", text(detail, R.id.txtHandledTime));
        // Condition text: attribute name, operator word, value, unit; only the first row shows its label.
        ViewGroup conditions = detail.findViewById(R.id.layoutRuleList);
        assertEquals("Temperature > 28°C", text(conditions.getChildAt(0), R.id.txtSettingWarmValue));
        assertEquals("Humidity ≥ 70%", text(conditions.getChildAt(1), R.id.txtSettingWarmValue));
        assertEquals(View.INVISIBLE, conditions.getChildAt(1).findViewById(R.id.txtWarmValue).getVisibility());
        detail.findViewById(R.id.btnHandled).performClick();
        waitUntil(() -> detail.findViewById(R.id.btnHandled).getVisibility() == View.INVISIBLE);
        // The pattern checks only the shape yyyy-MM-dd HH:mm:ss, so the test does not depend on
        // the clock.
        assertTrue(text(detail, R.id.txtHandledTime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnConfirmed).getVisibility());
        // An event_status of 1 on the server for event 1 confirms that the Handled tap was sent,
        // not only drawn.
        assertEquals(1, event(1).get("event_status").getAsInt());

        // Back in the log the event just handled no longer reads "New"; an event already handled shows no "handled" button.
        mActivity.getSupportFragmentManager().popBackStack();
        // The count guard keeps getView(0) from running while the list is empty during the reload.
        waitUntil(() -> list.getAdapter().getCount() > 0 && text(list.getAdapter().getView(0, null, list), R.id.txtDeviceEventStatus).endsWith("Handled"));
        list.getAdapter().getView(1, null, list).performClick();
        // The detail of row 1 (event 2) must be resumed before its buttons are read, because the
        // earlier detail could still match the type check.
        waitUntil(() -> top() instanceof DeviceEventLogDetailActivity && top() != null && top().isResumed());
        assertEquals(View.INVISIBLE, top().getView().findViewById(R.id.btnHandled).getVisibility());
        assertEquals(View.VISIBLE, top().getView().findViewById(R.id.btnConfirmed).getVisibility());
    }

    @Test
    public void groupRulesPageSwitchAndDelete() {
        // Replaces the activity from fresh(). Plan menu entries are looked up with their string
        // resource id used as the view id.
        mActivity = AppFlow.mainWithOffice();
        mActivity.findViewById(R.string.tv_event_manage_event_manage).performClick();
        waitUntil(() -> top() instanceof EventManageRuleListActivity);
        EventManageRuleListActivity f = (EventManageRuleListActivity) top();
        ListView list = f.getView().findViewById(R.id.base_list_view);
        // The first page holds 10 rules, and the second page adds 2 more, for 12.
        waitUntil(() -> list.getAdapter().getCount() == 10);
        // The red Delete label is a text button, on no blue fill.
        View delete = list.getAdapter().getView(0, null, list).findViewById(R.id.btn_rule_delete);
        // getColorForState returns the tint for the button's current state, or the default 0 if
        // none matches. Expecting 0 (fully transparent) means there is no coloured fill.
        assertEquals(0, delete.getBackgroundTintList().getColorForState(delete.getDrawableState(), 0));
        // A next page the server refuses (the session ended) is asked for again by the next load.
        String token = Preference.access_token;
        // With the token replaced, the next-page request fails. The real token is saved first and
        // restored once loading stops.
        Preference.access_token = "expired";
        f.onLoad();
        RefreshLayout refresh = f.getView().findViewById(R.id.base_list_refresh_layout);
        // The refresh layout stops loading once the refused request finishes; only then is the
        // token put back.
        waitUntil(() -> !refresh.isLoading());
        Preference.access_token = token;
        f.onLoad();
        // The next load after the failure still fetches page 2 (10 + 2 = 12 rows), so the failed
        // page was not counted as loaded.
        waitUntil(() -> list.getAdapter().getCount() == 12);
        f.onLoad(); // page 2 of 2 was the last: nothing more is asked for
        // Runs any queued main-looper work, so a stray reload would show in the count checked
        // next.
        idle();
        assertEquals(12, list.getAdapter().getCount());

        // Row 1 is rule 2, which starts disabled.
        CompoundButton sw = list.getAdapter().getView(1, null, list).findViewById(R.id.sw_rule_status);
        assertFalse(sw.isChecked());
        sw.setChecked(true);
        waitUntil(() -> rule(2).get("enable_status").getAsInt() == 1);
        // getView builds a new row each time, so the switch is read again from a fresh row to see
        // the adapter's refreshed data.
        waitUntil(() -> ((CompoundButton) list.getAdapter().getView(1, null, list).findViewById(R.id.sw_rule_status)).isChecked());

        // Switched off again on its page, the rule's row is unchecked and the plan icon shown when Back returns to the list.
        list.getAdapter().getView(1, null, list).performClick();
        // The page's switch reading checked shows rule 2 has loaded with its new state.
        waitUntil(() -> top() instanceof EventManageRuleInfoActivity && ((CompoundButton) top().getView().findViewById(R.id.sh_event_setting_status)).isChecked());
        ((CompoundButton) top().getView().findViewById(R.id.sh_event_setting_status)).setChecked(false);
        waitUntil(() -> rule(2).get("enable_status").getAsInt() == 0);
        mActivity.getSupportFragmentManager().popBackStack();
        waitUntil(() -> list.getAdapter().getCount() > 1 && !((CompoundButton) list.getAdapter().getView(1, null, list).findViewById(R.id.sw_rule_status)).isChecked());
        // Once the list is back on top, the toolbar shows the plan icon.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.toolbar_plan_icon).getVisibility());

        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_rule_delete).performClick();
        // Deleting one of 12 rows would leave 11. The count of 10 shows the list reloaded only its
        // first page, now starting with the former rule 2.
        waitUntil(() -> list.getAdapter().getCount() == 10 && "Office too cold".equals(text(list.getAdapter().getView(0, null, list), R.id.tv_rule_name)));
        assertEquals(null, rule(1));

        // A switch the server refuses (the rule deleted meanwhile) shows the error, and the row its old state.
        AppFlow.call("DELETE", "api/eca/1/device/rule/info?rule_id=2");
        waitUntil(() -> list.getChildCount() > 0);
        ((CompoundButton) list.getChildAt(0).findViewById(R.id.sw_rule_status)).setChecked(true);
        waitUntil(() -> "rule not found".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> !((CompoundButton) list.getChildAt(0).findViewById(R.id.sw_rule_status)).isChecked());

        // Deleted and left before the answer (here left first, so that the answer surely comes after):
        // the answer finds no list to reload, and its thread does not fail.
        View delete3 = list.getAdapter().getView(1, null, list).findViewById(R.id.btn_rule_delete);
        // Removes the list at once, so the delete answer surely arrives after the fragment has
        // left.
        mActivity.getSupportFragmentManager().popBackStackImmediate();
        delete3.performClick();
        // Rule 3 is gone on the server, so the request was sent even though the list had left.
        waitUntil(() -> rule(3) == null);
        // Half a second of real time lets the answer thread finish. An interrupt is turned into an
        // AssertionError so the test fails rather than continuing.
        try { Thread.sleep(500); } catch (InterruptedException e) { throw new AssertionError(e); }
        idle();
        // The test takes a missing crash.log in the activity's files directory as the sign that
        // the answer's thread did not fail.
        assertFalse(new java.io.File(mActivity.getFilesDir(), "crash.log").exists());
    }

    @Test
    public void rulePageShowsTheRuleAndItsIntervalLabels() {
        EventManageRuleInfoActivity page = rulePage(1);
        View v = page.getView();
        assertEquals("High", text(v, R.id.et_event_setting_important));
        // The start and end of the interval are shown as whole hours followed by "h".
        assertEquals("8h", text(v, R.id.btn_event_setting_start_time));
        assertEquals("18h", text(v, R.id.btn_event_setting_end_time));
        assertEquals("3", text(v, R.id.et_event_setting_notification_frequency));
        assertEquals("Repeat until handled", text(v, R.id.ed_event_setting_notification_repeat));
        assertEquals("10 minutes", text(v, R.id.ed_event_setting_notification_trigger_time));
        assertEquals(2, ((RecyclerView) v.findViewById(R.id.lv_event_setting_rules)).getAdapter().getItemCount());
        // Rule 1 has two conditions and three trigger actions;
        // triggerActionShowsDeviceActionAndControls opens the same three actions.
        assertEquals(3, ((RecyclerView) v.findViewById(R.id.list)).getAdapter().getItemCount());
        ((CompoundButton) v.findViewById(R.id.sh_event_setting_status)).setChecked(false);
        // Switching off is checked on the server's copy of rule 1, not only on the switch.
        waitUntil(() -> rule(1).get("enable_status").getAsInt() == 0);
        // Deleted meanwhile on the server, the rule can't be switched on: the error shows and the switch goes back.
        AppFlow.call("DELETE", "api/eca/1/device/rule/info?rule_id=1");
        ((CompoundButton) v.findViewById(R.id.sh_event_setting_status)).setChecked(true);
        waitUntil(() -> "rule not found".equals(ShadowToast.getTextOfLatestToast()));
        // The switch is read right after the toast, which means it has already been set back by
        // then.
        assertFalse(((CompoundButton) v.findViewById(R.id.sh_event_setting_status)).isChecked());

        // Labels for rules 2 to 8, indexed by id - 2; for example, rule 4 reads labels[2],
        // "Immediately".
        String[] labels = {"1h2m5s", "1h30m", "Immediately", "5 minutes", "15 minutes", "30 minutes", "1 hour"};
        for (int id = 2; id <= 8; id++) {
            assertEquals(labels[id - 2], text(rulePage(id).getView(), R.id.ed_event_setting_notification_trigger_time));
        }
        View once = rulePage(9).getView().findViewById(R.id.ed_event_setting_notification_trigger_time);
        // For rule 9 the whole row holding the trigger-time field (its parent) is GONE, not only
        // the field.
        assertEquals(View.GONE, ((View) once.getParent()).getVisibility());
    }

    @Test
    public void notifyRowListsTheContactsByType() {
        rulePage(1).getView().findViewById(R.id.ll_event_setting_notify).performClick();
        // The notify page fills its contact rows after loading, so the test waits for all three.
        waitUntil(() -> top() instanceof EventManageRuleInfoNotifyActivity
                && ((ViewGroup) top().getView().findViewById(R.id.ll_notify_list)).getChildCount() == 3);
        ViewGroup rows = top().getView().findViewById(R.id.ll_notify_list);
        assertEquals("Email", text(rows.getChildAt(0), R.id.tv_notify_type));
        assertEquals("SMS", text(rows.getChildAt(2), R.id.tv_notify_type));
        // The name and the number are separated by two spaces.
        assertEquals("Demo User  +886 900 000 001", text(rows.getChildAt(2), R.id.tv_notify_user));
    }

    @Test
    public void triggerActionShowsDeviceActionAndControls() {
        // One pair per action position: the expected action text, then the control text.
        String[][] expected = {{"On", "Temperature 26°C Low"}, {"Off", "N/A"}, {"On", "Temperature:24"}};
        for (int i = 0; i < 3; i++) {
            // The rule page is opened again on each pass, because the previous pass left the
            // trigger action page on top.
            RecyclerView actions = rulePage(1).getView().findViewById(R.id.list);
            // A RecyclerView creates view holders only in layout, so without measure and layout
            // findViewHolderForAdapterPosition would return null.
            actions.measure(0, 0);
            actions.layout(0, 0, 1000, 1000);
            actions.findViewHolderForAdapterPosition(i).itemView.performClick();
            waitUntil(() -> top() instanceof EventManageRuleTriggerActionInfoActivity && top().getView() != null);
            View v = top().getView();
            assertEquals("Meeting room AC", text(v, R.id.txtControlDevice));
            assertEquals(expected[i][0], text(v, R.id.txtAction));
            assertEquals(expected[i][1], text(v, R.id.txtControl));
        }
    }

    // ---- helpers ----

    private EventManageRuleInfoActivity rulePage(long ruleId) {
        // Only rule_id is given in RuleInfo, with "from" set to false; the page's own load fills
        // in the rest.
        EventManageRuleInfoActivity page = new EventManageRuleInfoActivity();
        Bundle args = new Bundle();
        args.putBoolean("from", false);
        args.putString("RuleInfo", "{\"rule_id\":" + ruleId + "}");
        page.setArguments(args);
        show(page);
        // Ready when the actions list has items or the name is filled. The OR covers a rule with
        // no actions, whose name still arrives.
        waitUntil(() -> ((RecyclerView) page.getView().findViewById(R.id.list)).getAdapter().getItemCount() > 0
                || !text(page.getView(), R.id.et_event_setting_event_name).isEmpty());
        return page;
    }

    private void device(String id, String category, String extType) {
        // The JSON is built by joining strings, so the values must contain no quotes. Gson maps it
        // onto DeviceInfoResponse before it is stored as the current device.
        String json = "{\"device_info\":{\"dev_id\":\"" + id + "\",\"dev_category\":\"" + category + "\",\"dev_ext_type\":\"" + extType + "\"}}";
        DataManager.getInstance().setDeviceInformation(new Gson().fromJson(json, DeviceInfoResponse.class));
    }

    /** Hides the current content and adds the fragment on the back stack, as the detail footer does. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T show(T fragment) {
        // Works on whatever fragment currently sits in layoutContent.
        FragmentManager fm = mActivity.getSupportFragmentManager();
        Fragment current = fm.findFragmentById(R.id.layoutContent);
        androidx.fragment.app.FragmentTransaction t = fm.beginTransaction();
        // The current fragment is hidden, not removed, so popBackStack shows it again. top() also
        // relies on the hidden flag.
        if (current != null) t.hide(current);
        // addToBackStack lets the toolbar arrow and popBackStack return. commitAllowingStateLoss
        // does not throw if the activity's state has been saved.
        t.add(R.id.layoutContent, fragment).addToBackStack(null).commitAllowingStateLoss();
        // The commit runs only on the looper, so idle() makes the fragment's view exist before it
        // is returned.
        idle();
        return fragment;
    }

    private Fragment top() {
        Fragment shown = null;
        // The last fragment in getFragments order that is visible and has a view wins. The result
        // is null if there is none.
        for (Fragment f : mActivity.getSupportFragmentManager().getFragments()) if (!f.isHidden() && f.getView() != null) shown = f;
        return shown;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static JsonObject rule(long id) {
        // Each call fetches the server state again, so a deleted rule returns null.
        for (var e : state().getAsJsonArray("rules")) if (e.getAsJsonObject().get("rule_id").getAsLong() == id) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject event(long id) {
        for (var e : state().getAsJsonArray("events")) if (e.getAsJsonObject().get("event_id").getAsLong() == id) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject state() {
        // Issues a GET to the server's state endpoint and parses the reply as a JSON object.
        return JsonParser.parseString(AppFlow.call("GET", "__standin/state")).getAsJsonObject();
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper; delayed tasks stay queued.
        shadowOf(getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier condition) {
        AppFlow.until(condition);
    }
}
