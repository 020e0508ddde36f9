/*
 * Walks the switchboard overview: its operation and safety index texts, the maintenance guide
 * button, the diagnosis page with its rule rows, and the maintenance list. It returns to the
 * overview between pages. It ends with AppFlow.fresh() and a new main screen, so the indexes must
 * load again under a new login.
 */
package com.selrorex.ems.overview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selrorex.ems.R;
import com.selrorex.ems.activity.AppFlow;
import com.selrorex.ems.fragment.overview.switchboard.DiagnosisInfoFragment;
import com.selrorex.ems.fragment.overview.switchboard.MaintenanceListFragment;
import com.selrorex.ems.fragment.overview.switchboard.SwitchboardOverviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchboardOverviewTest extends OverviewTestBase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void indexesThenDiagnosisAndMaintenancePages() {
        View root = open(R.string.plan_switchboard, SwitchboardOverviewFragment.class).getView();
        // weighted means of the rule scores: (92x2 + 78 + 55) / 4 and (88 + 95) / 2
        waitFor(() -> text(root, R.id.safety_info_text).length() > 0);
        // An empty safety text means the indexes have not arrived yet. Once they have, 317 / 4 =
        // 79.25 and 183 / 2 = 91.5, each shown with two decimals under a label line.
        assertEquals("Operation index\n79.25%", text(root, R.id.operation_info_text));
        assertEquals("Safety index\n91.50%", text(root, R.id.safety_info_text));

        // the maintenance guide of the group opens in the browser
        root.findViewById(R.id.maintain_guide_button).performClick();
        // Robolectric records the started intent instead of opening a browser, so the test
        // inspects the intent here.
        Intent guide = shadowOf(mMain).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, guide.getAction());
        assertEquals("https://api-server.example:18443/guide/8", guide.getDataString());

        root.findViewById(R.id.operation_info_button).performClick();
        waitFor(() -> page() instanceof DiagnosisInfoFragment && page().getView() != null
                && count(page().getView(), R.id.recycler_view) == 3);
        View diagnosis = page().getView();
        // The diagnosis page fills its index text separately from its rule list, so it needs its
        // own wait.
        waitFor(() -> text(diagnosis, R.id.diagnosis_index_text).length() > 0);
        assertEquals("Operation index\n79.25%", text(diagnosis, R.id.diagnosis_index_text));
        // Row 2 is the rule scored 55, the one failed rule in the operation mean.
        View failed = row(diagnosis, R.id.recycler_view, 2);
        assertEquals("Demand margin", text(failed, R.id.item_title));
        assertEquals("Score 55.00, failed: Peak demand below the contract", text(failed, R.id.item_text));

        // Returns to the overview so that root's buttons belong to the shown page again.
        mMain.getSupportFragmentManager().popBackStackImmediate();
        root.findViewById(R.id.maintenance_list_button).performClick();
        waitFor(() -> page() instanceof MaintenanceListFragment && page().getView() != null
                && count(page().getView(), R.id.recycler_view) == 2);
        assertEquals("Quarterly switchboard inspection", text(row(page().getView(), R.id.recycler_view, 0), R.id.item_title));

        // a new login once the server has forgot the first one's tokens: the indexes come with the new common token
        AppFlow.fresh();
        // With mMain null, open() builds a new main screen through AppFlow.mainWithOffice()
        // instead of reusing the old one.
        mMain = null;
        View again = open(R.string.plan_switchboard, SwitchboardOverviewFragment.class).getView();
        waitFor(() -> text(again, R.id.safety_info_text).length() > 0);
        assertEquals("Safety index\n91.50%", text(again, R.id.safety_info_text));
    }
}
