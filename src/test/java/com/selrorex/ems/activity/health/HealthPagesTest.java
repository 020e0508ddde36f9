/*
 * Robolectric tests open the health pages of MainActivity from plan menu entries and check the
 * shown index, its status text and colour, the findings list, and the abnormal-record logs, all
 * against a StandInServer started once per class. open() taps an entry and waits for the page of
 * the requested TYPE to show an index. One test pauses and resumes the activity while its
 * countdown runs and counts the "YESY" log ticks to prove that only one countdown survives.
 */
package com.selrorex.ems.activity.health;

import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;
import com.selrorex.ems.StandInServer;
import com.selrorex.ems.activity.AppFlow;
import com.selrorex.ems.activity.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The health index pages and the abnormal-record logs of the area picked in the drawer (Office 3F). */
@RunWith(RobolectricTestRunner.class)
public class HealthPagesTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        AppFlow.fresh();
    }

    /**
     * The generic findViewById takes its type from the return, so a view that is not a TextView
     * fails with ClassCastException.
     */
    private static TextView text(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    /** Opens the plan entry and waits for its health page of that type to show an index. */
    private static void open(MainActivity activity, int entry, String type) {
        activity.findViewById(entry).performClick();
        AppFlow.until(() -> {
            // The page counts as open only when layoutContent holds a HealthInfoFragment whose
            // TYPE argument matches and whose result text is not empty. In these tests, "0" is
            // operation and "1" is safety.
            androidx.fragment.app.Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.layoutContent);
            return page instanceof HealthInfoFragment && type.equals(page.getArguments().getString("TYPE"))
                    && page.getView() != null && ((TextView) page.getView().findViewById(R.id.result)).length() > 0;
        });
    }

    @Test
    public void showsTheIndexInTheServersColourWithItsFindings() {
        MainActivity activity = AppFlow.mainWithOffice();
        open(activity, R.string.infoOverview_operation, "0");
        // Two operation findings of Office 3F take 7.5 and 2.25 off 100.
        assertEquals("90.25 %", text(activity, R.id.result).getText().toString());
        assertEquals("Good", text(activity, R.id.status).getText().toString());
        // The status colour is compared with the parsed hex value, so it must match exactly, alpha
        // included.
        assertEquals(Color.parseColor("#2E7D32"), text(activity, R.id.status).getCurrentTextColor());
        assertEquals(activity.getString(R.string.infoOverview_operation), text(activity, R.id.tv_toolbar_title).getText().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.ruleInfoList)).getAdapter().getItemCount());

        activity.findViewById(R.id.toolbar_plan_icon).performClick();
        // The plan icon reopens the menu, and the safety entry is present only after that.
        AppFlow.until(() -> activity.findViewById(R.string.infoOverview_safety) != null);
        open(activity, R.string.infoOverview_safety, "1");
        assertEquals("87.50 %", text(activity, R.id.result).getText().toString());
        assertEquals("Attention", text(activity, R.id.status).getText().toString());
    }

    @Test
    public void aResumeWhileTheCountdownRunsLeavesOneCountdown() {
        // The controller is kept so the activity can be paused and resumed later.
        ActivityController<MainActivity> controller = AppFlow.mainController();
        MainActivity activity = controller.get();
        AppFlow.tap(activity, 1, 1, 2);
        AppFlow.until(() -> activity.findViewById(R.string.infoOverview_operation) != null);
        open(activity, R.string.infoOverview_operation, "0");
        controller.pause().resume();  // fetches again; the answer restarts the countdown
        // The loading dialog closing marks the resume's fetch as answered.
        AppFlow.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Clears the logs so that only ticks after the resume are counted.
        ShadowLog.reset();
        // Over 35 s a single countdown ticking every 10 s logs 3 times (at 10, 20 and 30 s); two
        // countdowns would log about twice as many.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        // the countdown logs a tick every 10 s
        assertEquals(3, ShadowLog.getLogsForTag("YESY").size());
    }

    @Test
    public void logsListTheAbnormalRecordsOfEachType() {
        MainActivity activity = AppFlow.mainWithOffice();
        activity.findViewById(R.string.health_operationalDiagnosticAbnormalRecord).performClick();
        // The adapter count is polled because the list view and its records arrive after the tap.
        AppFlow.until(() -> activity.findViewById(R.id.health_log_list) != null
                && ((RecyclerView) activity.findViewById(R.id.health_log_list)).getAdapter().getItemCount() == 2);
        RecyclerView list = activity.findViewById(R.id.health_log_list);
        // The RecyclerView's children exist only once it has laid out the two items.
        AppFlow.until(() -> list.getChildCount() == 2);
        assertEquals("Air conditioner low efficiency", ((TextView) list.getChildAt(0).findViewById(R.id.health_item_title)).getText().toString());

        activity.findViewById(R.id.toolbar_plan_icon).performClick();
        AppFlow.until(() -> activity.findViewById(R.string.health_safetyDiagnosisAbnormalRecord) != null);
        activity.findViewById(R.string.health_safetyDiagnosisAbnormalRecord).performClick();
        AppFlow.until(() -> activity.findViewById(R.id.health_log_list) != null
                && ((RecyclerView) activity.findViewById(R.id.health_log_list)).getAdapter().getItemCount() == 1);
        assertEquals(activity.getString(R.string.health_safetyDiagnosisAbnormalRecord), text(activity, R.id.tv_toolbar_title).getText().toString());
    }
}
