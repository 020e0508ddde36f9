/*
 * Drives MainActivity under Robolectric after a real login through AppFlow, against the backend's
 * group tree, which runs from Demo Company down through regions and buildings to areas such as
 * Office 3F. Tests move by tapping rows of the drawer's current page with AppFlow.tap and wait
 * with AppFlow.until, because loads, page changes and the drawer's slide finish on later looper
 * turns. Picking an area fills the plan menu. Its entries are views whose ids are string resource
 * ids, and clicking them swaps the fragment in layoutContent. AppFlow.fresh clears the selected
 * group and backend data before each test.
 */
package com.selrorex.ems.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.selrorex.ems.R;
import com.selrorex.ems.StandInServer;
import com.selrorex.ems.activity.health.HealthInfoFragment;
import com.selrorex.ems.activity.health.HealthLogFragment;
import com.selrorex.ems.activity.schedule.ScheduleListActivity;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.data.dto.GroupInfoCacheDto;
import com.selrorex.ems.fragment.MainPlanFragment;
import com.selrorex.ems.util.Util;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: group tree in the drawer, browsing, the plan menu, settings, logout, Back and resume. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() {
        // Starts the backend once per class; each test's fresh reset calls start again, which
        // returns at once while it runs.
        StandInServer.start();
    }

    @Before
    public void setUp() {
        // Without this reset, a group picked in an earlier test would still be selected in
        // DataManager.
        AppFlow.fresh();
    }

    /**
     * Reads one TextView of a drawer row; AppFlow.row first waits until that row is bound on the
     * page shown now.
     */
    private static String text(MainActivity activity, int row, int id) {
        return ((TextView) AppFlow.row(activity, row).findViewById(id)).getText().toString();
    }

    /** Whether the drawer is open, after one animation step (a frame's draw does this step on a device). */
    private static boolean opened(DrawerLayout drawer) {
        // Called on every poll of AppFlow.until, so repeated polls carry the slide through to its
        // end.
        drawer.computeScroll();
        return drawer.isDrawerOpen(Gravity.START);
    }

    private static Fragment content(MainActivity activity) {
        // The fragment currently in the content container; tests compare its class to see which
        // page a menu entry opened.
        return activity.getSupportFragmentManager().findFragmentById(R.id.layoutContent);
    }

    @Test
    public void loadsTheGroupTreeIntoTheDrawerAndReloadsIt() {
        MainActivity activity = AppFlow.main();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        AppFlow.until(() -> opened(drawer));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_OPEN, drawer.getDrawerLockMode(Gravity.START));
        assertEquals("Demo Company", text(activity, 0, R.id.group_row_name));
        assertEquals("North Region", text(activity, 1, R.id.group_row_name));
        // Counts of the whole subtree come from the backend's count tree, copied by group id.
        assertTrue(text(activity, 1, R.id.group_row_counts).startsWith("2 buildings · 3 areas · "));
        assertEquals(1001L, PreferenceManager.getDefaultSharedPreferences(activity).getLong("user_id", 0));

        AppFlow.tap(activity, 1, 1, 2);
        // Picking an area closes the drawer.
        AppFlow.until(() -> !opened(drawer));
        activity.findViewById(R.id.iv_toolbar_icon).performClick();
        AppFlow.until(() -> opened(drawer));
        // onRefresh is called directly; once the reload is done, the pager holds a single page
        // again, whose third row is South Region.
        activity.onRefresh();
        AppFlow.until(() -> ((ViewPager2) activity.findViewById(R.id.main_group_vp)).getAdapter().getItemCount() == 1);
        assertEquals("South Region", text(activity, 2, R.id.group_row_name));
        // The drawer stays open through the reload.
        assertTrue(opened(drawer));
    }

    @Test
    public void buildsTheTreeByParentAndGivesALoneGroupALevelOneCopy() {
        MainActivity activity = AppFlow.main();
        AppFlow.tap(activity, 1, 1);
        // Head Office's page lists its whole subtree: itself (level 2), then its areas (level 3).
        assertEquals("Lobby", text(activity, 1, R.id.group_row_name));
        AppFlow.tap(activity, 1);
        GroupInfoCacheDto lobby = DataManager.getInstance().getSelectGroup();
        assertEquals(7, lobby.getGroup_id());
        assertEquals(3, lobby.getLevel());
        assertEquals("Head Office", lobby.getParentName());

        // Stored encrypted with Util.AESEncrypt like the launcher does, so the next MainActivity
        // loads the tree for this other account.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("account", Util.AESEncrypt(activity, "site@example.com")).apply();
        // Clearing the pick makes the new screen start with no group selected.
        DataManager.getInstance().setSelectGroup(null);
        MainActivity site = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 0 of this account's tree is Server Room; tapping row 1 selects group 9 at level 1.
        assertEquals("Server Room", text(site, 0, R.id.group_row_name));
        AppFlow.tap(site, 1);
        assertEquals(1, DataManager.getInstance().getSelectGroup().getLevel());
        assertEquals(9, DataManager.getInstance().getSelectGroup().getGroup_id());
    }

    @Test
    public void browsesTheLevelsShowsGroupInfoAndPicksAnArea() {
        MainActivity activity = AppFlow.main();
        AppFlow.tap(activity, 1, 0);
        assertEquals("North Region", text(activity, 1, R.id.group_row_name));

        // The row's icon opens an info dialog; each label is fixed text followed by the group's
        // category, time zone and address.
        AppFlow.row(activity, 1).findViewById(R.id.group_row_icon).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("North Region", ((TextView) info.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("Category：EC", ((TextView) info.findViewById(R.id.dialog_group_category)).getText().toString());
        assertEquals("Time zone：Asia/Taipei (UTC+08:00)", ((TextView) info.findViewById(R.id.dialog_group_timezone)).getText().toString());
        assertEquals("Address：Taipei", ((TextView) info.findViewById(R.id.dialog_group_address)).getText().toString());

        // The Office 3F path selects group 8, closes the drawer, shows MainPlanFragment and puts
        // the area's name in the toolbar.
        AppFlow.tap(activity, 1, 1, 2);
        assertEquals(8, DataManager.getInstance().getSelectGroup().getGroup_id());
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        AppFlow.until(() -> !opened(drawer));
        assertTrue(content(activity) instanceof MainPlanFragment);
        assertEquals("Office 3F", ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());
    }

    @Test
    public void planMenuEntriesHaveTheirOwnLabelsAndEveryPageShowsThePlanIcon() {
        MainActivity activity = AppFlow.mainWithOffice();
        LinearLayout menu = activity.findViewById(R.id.main_plan_list);
        int[] entries = new int[menu.getChildCount()];
        Set<String> labels = new HashSet<>();
        for (int i = 0; i < entries.length; i++) {
            entries[i] = menu.getChildAt(i).getId();
            labels.add(((TextView) menu.getChildAt(i)).getText().toString());
        }
        // Equal sizes mean no two entries share a label.
        assertEquals(entries.length, labels.size());

        // The index h picks both the class and the TYPE argument. With h = 0 and 1, the entries
        // open HealthInfoFragment; with 2 and 3, HealthLogFragment. TYPE is h % 2, giving "0",
        // "1", "0", "1".
        int[] health = {R.string.infoOverview_operation, R.string.infoOverview_safety,
                R.string.health_operationalDiagnosticAbnormalRecord, R.string.health_safetyDiagnosisAbnormalRecord};
        List<String> withoutIcon = new ArrayList<>();
        for (int entry : entries) {
            // After the previous page's plan icon leads back, the menu entry may not be attached
            // yet, so the test waits for it.
            AppFlow.until(() -> activity.findViewById(entry) != null);
            activity.findViewById(entry).performClick();
            if (entry == R.string.schedule_list_title) {  // an activity of its own over the menu
                ScheduleListActivity schedules = Robolectric.buildActivity(ScheduleListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
                if (!schedules.findViewById(R.id.toolbar_plan_icon).isShown()) withoutIcon.add(activity.getString(entry));
                // Tapping the plan icon finishes the schedule Activity, which goes back to the
                // menu underneath.
                schedules.findViewById(R.id.toolbar_plan_icon).performClick();
                assertTrue(schedules.isFinishing());
                continue;
            }
            // Waits until the content leaves the menu, then lets a second of posted work run so
            // the page is settled before the checks.
            AppFlow.until(() -> !(content(activity) instanceof MainPlanFragment));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Fragment page = content(activity);
            for (int h = 0; h < health.length; h++) {
                if (entry != health[h]) continue;
                assertEquals(h < 2 ? HealthInfoFragment.class : HealthLogFragment.class, page.getClass());
                assertEquals(String.valueOf(h % 2), page.getArguments().getString("TYPE"));
            }
            if (!activity.findViewById(R.id.toolbar_plan_icon).isShown()) withoutIcon.add(activity.getString(entry));
            // Goes back to the plan menu for the next entry.
            activity.findViewById(R.id.toolbar_plan_icon).performClick();
        }
        // Comparing against "[]" puts the labels of entries without the icon into the failure
        // message.
        assertEquals("[]", withoutIcon.toString());
    }

    /**
     * Opens Office 3F and then Settings; the logout button showing up marks Settings as shown.
     */
    private static MainActivity settings() {
        MainActivity activity = AppFlow.mainWithOffice();
        activity.findViewById(R.string.plan_setting).performClick();
        AppFlow.until(() -> activity.findViewById(R.id.btn_setting_logout) != null);
        return activity;
    }

    @Test
    public void settingsStoreVibrateAndSound() {
        MainActivity activity = settings();
        Switch vibrate = activity.findViewById(R.id.sw_setting_vibrate);
        assertTrue(vibrate.isChecked());
        vibrate.performClick();
        Spinner sound = activity.findViewById(R.id.sp_setting_sound);
        sound.setSelection(1);
        // The choice is stored only after the looper runs, hence the wait rather than an immediate
        // read.
        AppFlow.until(() -> "Mute".equals(PreferenceManager.getDefaultSharedPreferences(activity).getString("notification_sound", "")));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("notification_vibrate", true));

        // Reopened, Settings shows the stored sound, and its first layout keeps it.
        activity.findViewById(R.id.toolbar_plan_icon).performClick();
        AppFlow.until(() -> activity.findViewById(R.string.plan_setting) != null);
        activity.findViewById(R.string.plan_setting).performClick();
        // A new spinner instance shows that Settings was built again rather than the old view
        // being reused.
        AppFlow.until(() -> activity.findViewById(R.id.sp_setting_sound) != sound);
        // Lets the first layout and any selection callback run, so the check below would catch an
        // overwrite of the stored sound.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("Mute", ((Spinner) activity.findViewById(R.id.sp_setting_sound)).getSelectedItem());
        assertEquals("Mute", PreferenceManager.getDefaultSharedPreferences(activity).getString("notification_sound", ""));
    }

    @Test
    public void settingsAndHealthOpenFromThePlanIconBeforeAGroupIsPicked() throws InterruptedException {
        AppFlow.logIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.toolbar_plan_icon).performClick();
        AppFlow.until(() -> activity.findViewById(R.string.plan_setting) != null);
        activity.findViewById(R.string.plan_setting).performClick();
        AppFlow.until(() -> activity.findViewById(R.id.btn_setting_logout) != null);
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());

        activity.findViewById(R.id.toolbar_plan_icon).performClick();
        AppFlow.until(() -> activity.findViewById(R.string.infoOverview_operation) != null);
        activity.findViewById(R.string.infoOverview_operation).performClick();
        AppFlow.until(() -> content(activity) instanceof HealthInfoFragment);
        // A real sleep lets the fetch thread run; idle then delivers what it posted to the main
        // looper.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new java.io.File(activity.getFilesDir(), "crash.log").exists());  // its fetch thread did not fail
    }

    @Test
    public void logsOutAfterConfirming() {
        MainActivity activity = settings();
        // Registers tok-1 on the backend for the demo account, so its removal on logout can be
        // seen in the state.
        AppFlow.call("POST", "api/core/1/user/mobile_token?user_id=demo@example.com&mobile_token=tok-1&client_alias=ECAPP&channels=4");
        // Stores the same token under the preference key gcm_tokem, plus a non-default sound that
        // logout must reset.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("gcm_tokem", "tok-1")
                .putString("notification_sound", "Mute").apply();
        activity.findViewById(R.id.btn_setting_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppFlow.until(activity::isFinishing);

        assertFalse(AppFlow.call("GET", "__standin/state").contains("tok-1"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("Default", prefs.getString("notification_sound", ""));
        assertTrue(prefs.getBoolean("reset_status", false));
        // remember_account was on: the account and user id stay.
        assertEquals(AppFlow.ACCOUNT, Util.AESDecrypt(activity, prefs.getString("account", "")));
        assertNull(prefs.getString("password", null));
    }

    @Test
    public void backAsksBeforeClosingAndResumeGoesOnWithoutUpdate() {
        ActivityController<MainActivity> controller = AppFlow.mainController();
        MainActivity activity = controller.get();
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_close_app_info), shadowOf(exit).getMessage().toString());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppFlow.until(() -> !exit.isShowing());

        // Two seconds of looper time give any work started on resume the chance to finish the
        // activity, which must not happen.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aDestroyedMainScreenIsNotKeptAlive() throws InterruptedException {
        ActivityController<MainActivity> controller = AppFlow.mainController();
        WeakReference<MainActivity> left = new WeakReference<>(controller.get());
        controller.pause().stop().destroy();
        // Drops the test's own strong reference, so only the weak one is left.
        controller = null;
        shadowOf(Looper.getMainLooper()).idle();
        // The API managers are process-wide singletons made with the first screen that calls them.
        for (int i = 0; i < 20 && left.get() != null; i++) {
            // System.gc is only a request, so it is repeated up to 20 times, 50 ms apart, until
            // the weak reference clears.
            System.gc();
            Thread.sleep(50);
        }
        // A referent still present here means something is still holding the destroyed screen.
        assertNull(left.get());
    }
}
