/*
 * Drives MainActivity on Robolectric through AppFlow, against the StandInServer started once for
 * the class, with AppFlow.fresh run before each test. Each test opens the equipment page from the
 * toolbar and waits with AppFlow.until for pages and rows to appear. It then clicks rows to walk
 * from motors to a motor's devices to a device's detail, checking names, icon alpha and the
 * disabled icon's visibility along the way. The second test checks that a device whose info
 * request fails keeps the motor page shown, while its sibling device still opens. content() reads
 * whatever fragment fills R.id.layoutContent, and every page check goes through it.
 */
package com.selrorex.ems.fragment.equipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selrorex.ems.R;
import com.selrorex.ems.StandInServer;
import com.selrorex.ems.activity.AppFlow;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.activity.device.detail.DetailListActivity;
import com.selrorex.ems.data.DataManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The equipment tabs from the plan menu: motors sorted by name and dimmed when off, a motor's devices, a device's detail. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentTest {
    /**
     * Runs once before any test in the class, so every test shares the one server.
     */
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    /**
     * Runs before each test, so each test starts from what AppFlow.fresh sets up rather than what
     * the previous test left.
     */
    @Before
    public void fresh() {
        AppFlow.fresh();
    }

    @Test
    public void motorsTabOpensAMotorAndItsDevices() {
        MainActivity main = AppFlow.mainWithOffice();
        main.findViewById(R.string.toolbar_equipment_title).performClick();
        AppFlow.until(() -> content(main) instanceof EquipmentMainFragment);
        // The tab strip's first child holds the tab views, so exactly one child means only the
        // Motors tab is offered.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.equipment_tab_strip)).getChildAt(0);
        assertEquals(1, tabs.getChildCount());
        assertEquals("Motors", ((TextView) tabs.getChildAt(0)).getText().toString());

        RecyclerView motors = main.findViewById(R.id.equipment_recycler_view);
        AppFlow.until(() -> motors.getChildCount() == 2);
        // "Fan motor B" comes first although it is the off motor, so the order follows the names,
        // not the status.
        assertMotorRow(motors.getChildAt(0), "Fan motor B", false);   // sorted by name; status 0
        assertMotorRow(motors.getChildAt(1), "Pump motor A", true);
        // Once both rows are shown, the pull-to-refresh indicator must have stopped.
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.equipment_refresh_layout)).isRefreshing());

        motors.getChildAt(1).performClick();
        AppFlow.until(() -> content(main) instanceof EquipmentDetailFragment);
        assertEquals("Pump motor A", ((TextView) main.findViewById(R.id.equipment_detail_name_tv)).getText().toString());
        // The detail page hides the disabled icon with GONE for a motor that is on, while a list
        // row uses INVISIBLE (see assertMotorRow).
        assertEquals(View.GONE, main.findViewById(R.id.equipment_detail_dis_icon_iv).getVisibility());
        RecyclerView devices = main.findViewById(R.id.equipment_detail_recycler_view);
        AppFlow.until(() -> devices.getChildCount() == 3);
        devices.getChildAt(0).performClick();
        AppFlow.until(() -> content(main) instanceof DetailListActivity);
        // The click fills the DataManager singleton with the tapped device's information, so the
        // first device of Pump motor A must be PM0002.
        assertEquals("PM0002", DataManager.getInstance().getDeviceInformation().getDeviceInfo().getDeviceId());

        // Two pops are needed because the motor's devices page and the device's detail each added
        // a back stack entry.
        main.getSupportFragmentManager().popBackStackImmediate();   // back to the motor's devices, then to the motors
        main.getSupportFragmentManager().popBackStackImmediate();
        // The list is looked up again after the pops rather than reusing motors.
        RecyclerView again = main.findViewById(R.id.equipment_recycler_view);
        AppFlow.until(() -> again.getChildCount() == 2);
        again.getChildAt(0).performClick();
        AppFlow.until(() -> content(main) instanceof EquipmentDetailFragment);
        assertEquals("Fan motor B", ((TextView) main.findViewById(R.id.equipment_detail_name_tv)).getText().toString());
        // An off motor keeps the same 0.3 alpha on its detail icon as on its list row, within
        // 0.01.
        assertEquals(0.3f, main.findViewById(R.id.equipment_detail_icon_iv).getAlpha(), 0.01);
        assertEquals(View.VISIBLE, main.findViewById(R.id.equipment_detail_dis_icon_iv).getVisibility());
    }

    @Test
    public void aDeviceWhoseInfoFailsLeavesTheMotorsOtherDevicesToOpen() {
        MainActivity main = AppFlow.main();
        // Menu positions 1, 2, 1 pick the place whose single motor has a failing device.
        AppFlow.tap(main, 1, 2, 1);                  // North Region, Data Center, Server Room
        AppFlow.until(() -> main.findViewById(R.string.plan_setting) != null);
        main.findViewById(R.string.toolbar_equipment_title).performClick();
        AppFlow.until(() -> content(main) instanceof EquipmentMainFragment);
        RecyclerView motors = main.findViewById(R.id.equipment_recycler_view);
        AppFlow.until(() -> motors.getChildCount() == 1);
        motors.getChildAt(0).performClick();
        AppFlow.until(() -> content(main) instanceof EquipmentDetailFragment);
        RecyclerView devices = main.findViewById(R.id.equipment_detail_recycler_view);
        AppFlow.until(() -> devices.getChildCount() == 2);      // the vibration meter's info fails (503)
        devices.getChildAt(0).performClick();                  // so it has none to open
        // Runs the main looper's pending tasks, so any navigation posted by the click would have
        // happened before the next check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(main) instanceof EquipmentDetailFragment);
        devices.getChildAt(1).performClick();
        AppFlow.until(() -> content(main) instanceof DetailListActivity);
        assertEquals("SN0002", DataManager.getInstance().getDeviceInformation().getDeviceInfo().getDeviceId());
    }

    /**
     * For an on motor, the icon alpha is 1 and the disabled icon is INVISIBLE; for an off motor,
     * the alpha is 0.3 and the disabled icon is VISIBLE.
     */
    static void assertMotorRow(View row, String name, boolean on) {
        assertEquals(name, ((TextView) row.findViewById(R.id.item_equipment_name_tv)).getText().toString());
        assertEquals(on ? 1f : 0.3f, ((ImageView) row.findViewById(R.id.item_equipment_icon_iv)).getAlpha(), 0.01);
        assertEquals(on ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.item_equipment_dis_icon_iv).getVisibility());
    }

    /**
     * Returns null when nothing is in layoutContent, so an instanceof check on it is false until a
     * page is shown.
     */
    static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.layoutContent);
    }
}
