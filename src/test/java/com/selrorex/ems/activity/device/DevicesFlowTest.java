/*
 * Drives MainActivity's device screens under Robolectric against the local server that
 * StandInServer starts, and checks both what the screens show and the device state that server
 * keeps. Before each test the activity is rebuilt through AppFlow, and most tests begin with
 * openList, which taps the plan menu's device entry and waits for the first page. Helpers read the
 * list through its ListView (rows, item, row) and open detail fragments from a row. Other helpers
 * read or change server state with AppFlow.call (device, office, stored, report). Tests wait on
 * conditions with AppFlow.until, so asynchronous loads and server commands have finished before
 * they assert.
 */
package com.selrorex.ems.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrorex.ems.R;
import com.selrorex.ems.StandInServer;
import com.selrorex.ems.activity.AppFlow;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.activity.device.detail.CameraReviewActivity;
import com.selrorex.ems.activity.device.detail.DetailListActivity;
import com.selrorex.ems.adapter.device.DeviceCategoriesAdapter;
import com.selrorex.ems.data.dao.FavoriteDeviceDAO;
import com.selrorex.ems.fragment.device.DetailAirConditionerFragment;
import com.selrorex.ems.fragment.device.DetailControllerFragment;
import com.selrorex.ems.fragment.device.DetailLightFragment;
import com.selrorex.ems.fragment.device.DetailSensorFragment;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.DeviceUtils;
import com.selrorex.ems.view.VerticalSeekBar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The device jobs from the plan menu: list, filters, favorites, routing, details, controls, IR remotes, camera. */
@RunWith(RobolectricTestRunner.class)
public class DevicesFlowTest {
    /**
     * The activity under test, replaced before every test in setUp; one test swaps in
     * AppFlow.main() instead.
     */
    private MainActivity activity;

    /**
     * Runs once for the whole class, before any setUp, so every AppFlow.call made by the helpers
     * below has a server to reach.
     */
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    /**
     * AppFlow.fresh is called before the activity is created, so whatever it resets is in place
     * before MainActivity starts.
     */
    @Before
    public void setUp() {
        AppFlow.fresh();
        activity = AppFlow.mainWithOffice();
    }

    /**
     * The fragment in layoutContent: the device list, or the detail screen a row click put in its
     * place; instanceof checks on it also cover null.
     */
    private Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.layoutContent);
    }

    /** The plan menu's device list of Office 3F, with its first page loaded. */
    private DevicesActivity openList() {
        // The menu entry is looked up by a string resource id used as its view id.
        activity.findViewById(R.string.plan_devices_DEVICE).performClick();
        // Both conditions are needed: the fragment must be the list, and at least 29 rows must be
        // present so callers see loaded items and not an empty list.
        AppFlow.until(() -> content() instanceof DevicesActivity && rows() >= 29);
        return (DevicesActivity) content();
    }

    /**
     * Null until the list fragment has inflated its view; rows() checks for that.
     */
    private ListView list() {
        return activity.findViewById(R.id.base_list_view);
    }

    private int rows() {
        // Footers are subtracted because the loading row counts in getCount while more pages can
        // load; with no list yet this gives 0, so until conditions can call it early.
        return list() == null ? 0 : list().getCount() - list().getFooterViewsCount();
    }

    private DeviceInfoResponse item(String name) {
        // Linear search over data rows only, compared by device name; the first match wins, so
        // names must be unique in the list.
        for (int i = 0; i < rows(); i++) {
            DeviceInfoResponse item = (DeviceInfoResponse) list().getItemAtPosition(i);
            if (name.equals(item.getDeviceInfo().getDeviceName())) return item;
        }
        // Throws when no row has the name, which makes callers fail with the name in the message.
        throw new AssertionError("no row " + name);
    }

    /** A fresh row view of the named device (the adapter binds its cell and listeners), once its attributes came. */
    private View row(String name) {
        // Rows are bound before each device's attributes arrive, so it waits until the item's
        // attribute list is filled; the row's text and icon depend on it.
        AppFlow.until(() -> !item(name).getAttributeList().isEmpty());
        for (int i = 0; ; i++) {
            // The position is matched by identity with the current item, then the adapter builds a
            // new view, so the returned view reflects the latest binding even when the ListView
            // has not laid that row out.
            if (list().getItemAtPosition(i) == item(name)) return list().getAdapter().getView(i, null, list());
        }
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if no
        // view has that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the named device's screen by its row and waits for it. */
    private <T extends Fragment> T open(String name, Class<T> type) {
        // The click goes through a freshly bound row view, so it exercises the adapter's own click
        // listener.
        row(name).performClick();
        // Waits for the type and for its view as well, since callers read getView() right after.
        AppFlow.until(() -> type.isInstance(content()) && content().getView() != null);
        return type.cast(content());
    }

    /** The stand-in's stored state of a device. */
    private static JsonObject device(String id) {
        // Fetches the whole server state on every call, so each lookup sees the effect of any
        // command sent before it.
        for (JsonElement d : JsonParser.parseString(AppFlow.call("GET", "__standin/state")).getAsJsonObject().getAsJsonArray("devices")) {
            if (d.getAsJsonObject().get("dev_id").getAsString().equals(id)) return d.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    /** The stand-in's devices of Office 3F (group 8), in the order it pages them. */
    private static java.util.List<JsonObject> office() {
        // Two tests slice this list at 30: subList(0, 30) is page 1, index 29 its last device, and
        // the full list is every page.
        java.util.List<JsonObject> office = new java.util.ArrayList<>();
        for (JsonElement d : JsonParser.parseString(AppFlow.call("GET", "__standin/state")).getAsJsonObject().getAsJsonArray("devices")) {
            if (d.getAsJsonObject().get("group_id").getAsInt() == 8) office.add(d.getAsJsonObject());
        }
        return office;
    }

    /** Rows the list shows for these devices: a power meter with sub-devices is left out. */
    private static int shown(java.util.List<JsonObject> devices) {
        int n = 0;
        // Only the presence of has_sub_dev counts, not its value, so a key set to false still
        // excludes the device. Example: a slice of 30 devices with one such key gives 29.
        for (JsonObject d : devices) if (!d.has("has_sub_dev")) n++;
        return n;
    }

    private static String stored(String id, String attr) {
        // Gson's get returns null for a missing attribute, so this throws NullPointerException
        // rather than returning a default.
        return device(id).getAsJsonObject("attrs").get(attr).getAsString();
    }

    /** The detail screens' control dialog (latest dialog shown): its title, then a tap on submit. */
    private static String confirm() {
        // Relies on the control dialog being the most recent dialog shown; an earlier one left
        // open would be read instead.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if the dialog was already dismissed.
        assertTrue(dialog.isShowing());
        // The title is read before the submit click, since the click may dismiss the dialog or
        // change what it shows.
        String title = text(dialog.getWindow().getDecorView(), R.id.txtMessageTitle);
        dialog.findViewById(R.id.btnSubmit).performClick();
        return title;
    }

    /**
     * List paging: page 1 on open, the next page when the end is reached, and only page 1 again
     * after a refresh.
     */
    @Test
    public void listsPagesLoadsMoreAndRefreshes() {
        openList();
        assertEquals("Office 3F", text(activity.getWindow().getDecorView(), R.id.tv_toolbar_title));
        // The row text is awaited rather than asserted, since attributes arrive after the rows.
        AppFlow.until(() -> text(row("Lobby light"), R.id.txtDeviceInfo).equals("Brightness 7"));
        // Icon alpha tells the two lights apart: exactly 1 for Lobby light, about 0.3 for Corridor
        // light.
        assertEquals(1f, row("Lobby light").findViewById(R.id.imgIcon).getAlpha(), 0f);
        assertEquals(0.3f, row("Corridor light").findViewById(R.id.imgIcon).getAlpha(), 0.01f);
        // The two spaces between value and KW are part of the expected text.
        AppFlow.until(() -> text(row("Main meter"), R.id.txtDeviceInfo).equals("1.15  KW"));

        // 30 devices a page; the list end asks for the next page.
        java.util.List<JsonObject> office = office();
        // Page 1 is the first 30 office devices in server order, less those the list leaves out.
        assertEquals(shown(office.subList(0, 30)), rows());
        // Selecting the last position moves the list to its end, which asks for the next page.
        list().setSelection(list().getCount() - 1);
        // Done when every office device has its row and the loading footer is gone, so no page is
        // left to load.
        AppFlow.until(() -> rows() == shown(office) && list().getFooterViewsCount() == 0);
        // Looking up the last device confirms it reached the list and its attributes arrived.
        row(office.get(office.size() - 1).get("dev_name").getAsString());

        ((DevicesActivity) content()).onRefresh();         // pull to refresh: page 1 again
        // The refresh drops later pages, so the count falls back to page 1's size.
        AppFlow.until(() -> rows() == shown(office.subList(0, 30)));
    }

    @Test
    public void filtersByCategoryAndByConnection() {
        openList();
        // The toolbar menu button opens the category menu, a RecyclerView with a
        // DeviceCategoriesAdapter.
        activity.findViewById(R.id.iv_toolbar_menu).performClick();
        RecyclerView menu = activity.findViewById(R.id.main_more_recycler_view);
        DeviceCategoriesAdapter categories = (DeviceCategoriesAdapter) menu.getAdapter();
        // The position of LIGHT is looked up in the adapter's data after all 14 categories load,
        // not assumed.
        AppFlow.until(() -> categories.getItemCount() == 14);
        int light = categories.getDataList().indexOf(DeviceUtils.DeviceCategory.LIGHT);
        // A view holder exists only after layout, so it waits before clicking.
        AppFlow.until(() -> menu.findViewHolderForAdapterPosition(light) != null);
        menu.findViewHolderForAdapterPosition(light).itemView.performClick();
        // The LIGHT filter leaves two office rows, one of them Corridor light.
        AppFlow.until(() -> rows() == 2 && row("Corridor light") != null);
        assertEquals(0, list().getFooterViewsCount());      // one page: no loading row left

        // As the device overview opens it for a tapped offline count.
        Bundle arguments = new Bundle();
        arguments.putString("KEY_PLAN_TYPE", "DEVICE");
        arguments.putString("KEY_FILTER_TYPE", "DISCONNECT");
        DevicesActivity offline = DevicesActivity.newInstance();
        offline.setArguments(arguments);
        // commitNow replaces the list synchronously, so the next rows() reads the new fragment's
        // ListView.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.layoutContent, offline).commitNow();
        int offlineCount = 0;
        // The expected count comes from server data: devices whose 100900 attribute is "0",
        // matching the connection status 0 checked on each row below.
        for (JsonObject d : office()) if (d.getAsJsonObject("attrs").get("100900").getAsString().equals("0")) offlineCount++;
        // Copied into a final local so the lambda below can capture it.
        int expected = offlineCount;                         // few rows: the list end loads every page
        AppFlow.until(() -> rows() == expected);
        for (int i = 0; i < rows(); i++) {
            assertEquals(0, ((DeviceInfoResponse) list().getItemAtPosition(i)).getDeviceInfo().getConnectionStatus());
        }
    }

    /**
     * Starring is stored locally through FavoriteDeviceDAO and drives the favorites view.
     */
    @Test
    public void starsShowsOnlyFavoritesAndUnstars() {
        openList();
        // The star is written right away: the DAO sees one entry for group "8" and the test
        // account without waiting.
        row("Desk outlet").findViewById(R.id.btnSetFavorite).performClick();
        FavoriteDeviceDAO stored = new FavoriteDeviceDAO(activity);
        assertEquals(1, stored.getAll("8", AppFlow.ACCOUNT).size());
        // The favorites toggle filters the list to starred devices only.
        activity.findViewById(R.id.btnShowFavorite).performClick();
        AppFlow.until(() -> rows() == 1);
        // The favorite's row is rebound after the toggle, so its value text is awaited.
        AppFlow.until(() -> text(row("Desk outlet"), R.id.txtDeviceInfo).equals("55 W"));
        // Unstarring while favorites are shown removes both the row and the stored entry.
        row("Desk outlet").findViewById(R.id.btnSetFavorite).performClick();
        AppFlow.until(() -> rows() == 0);
        assertEquals(0, stored.getAll("8", AppFlow.ACCOUNT).size());
        // Closed here because the test opened its own DAO.
        stored.close();
    }

    /**
     * Two overlapping refreshes must leave one page 1, one footer at most, and working paging.
     */
    @Test
    public void refreshingBeforeTheLastPageKeepsOneFooterAndNoDuplicates() {
        DevicesActivity list = openList();
        java.util.List<JsonObject> office = office();
        // Index 29 is the last device of page 1 in server order.
        String last = office.get(29).get("dev_name").getAsString();
        // Kept so the wait below can tell by identity that a reload replaced the item.
        Object before = item(last);
        list.onRefresh();                   // pulled twice: the first reload is still running
        list.onRefresh();
        // Waits until page 1 is full again, its last device is a new object and that object has
        // attributes; >= allows page 2 to have started.
        AppFlow.until(() -> rows() >= shown(office.subList(0, 30)) && item(last) != before && !item(last).getAttributeList().isEmpty());
        // While the reloaded rows come in, the short list may already show its end and ask for page 2.
        java.util.Set<String> ids = new java.util.HashSet<>();
        // Ids go into a set: a repeated row would make the set smaller than rows().
        for (int i = 0; i < rows(); i++) ids.add(((DeviceInfoResponse) list().getItemAtPosition(i)).getDeviceInfo().getDeviceId());
        assertEquals(rows(), ids.size());
        assertTrue(list().getFooterViewsCount() <= 1);
        // After the overlapping refreshes, scrolling to the end must still load every page and
        // drop the footer.
        list().setSelection(list().getCount() - 1);
        AppFlow.until(() -> rows() == shown(office) && list().getFooterViewsCount() == 0);
    }

    @Test
    public void favoritesStayShownWhileAPageArrives() {
        DevicesActivity list = openList();
        list.onRefresh();                                              // page 1 is asked again,
        activity.findViewById(R.id.btnShowFavorite).performClick();   // and the (no) favorites shown before it comes
        // mRemoteDeviceList is read by reflection because the shown rows stay filtered; its size
        // shows that page 1 did arrive.
        AppFlow.until(() -> ((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(list, "mRemoteDeviceList")).size()
                == shown(office().subList(0, 30)));
        // No device is starred in this test, so favorites stay empty even after page 1 arrives.
        assertEquals(0, rows());
    }

    /** Has the stand-in report this value of the device's attribute (its ac_control stores any attribute a device has). */
    private static void report(String id, String attr, String value) {
        // Only the value is URL-encoded, so an empty string or a slash passes as a query value; id
        // and attribute are sent as given.
        AppFlow.call("POST", "api/ifa/1/command/ac_control?dev_id=" + id + "&attribute=" + attr + "&value="
                + java.net.URLEncoder.encode(value, java.nio.charset.StandardCharsets.UTF_8));
    }

    @Test
    public void rowsShowSmallEmptyAndUnreadableValues() {
        // Values are reported before openList, so the first page already carries them.
        report("PM0001", "500900", "12.5");          // watts with a fraction
        report("SN0003", "110600", "");              // a state without value
        report("CT0001", "501100300", "");           // no open / close labels
        openList();
        // 12.5 is shown with two decimals and the W unit.
        assertEquals("12.50 W", text(row("Main meter"), R.id.txtDeviceInfo));
        // An empty value shows as "-".
        assertEquals("-", text(row("Kitchen smoke detector"), R.id.txtDeviceInfo));
        // With no labels the row shows the raw value 0 between tabs.
        assertEquals("Door\t0\t", text(row("Door IO controller"), R.id.txtDeviceInfo));

        report("SN0003", "110600", "1");
        report("CT0001", "501100300", "open/closed");   // labels that are not JSON
        ((DevicesActivity) content()).onRefresh();
        // Waits for the reloaded item to carry the new label value, since the row text alone is
        // the same before and after.
        AppFlow.until(() -> rows() >= 29 && item("Door IO controller").getAttributeList().stream()
                .anyMatch(a -> a.getAttribute() == 501100300L && "open/closed".equals(a.getValue().getValue())));
        assertEquals("Door\t0\t", text(row("Door IO controller"), R.id.txtDeviceInfo));
        // Value 1 for the smoke detector reads Alarm once the refresh has its attributes.
        AppFlow.until(() -> text(row("Kitchen smoke detector"), R.id.txtDeviceInfo).equals("Alarm"));
    }

    /**
     * One device's failed info request must not block the other device's row or starring.
     */
    @Test
    public void aDeviceWhoseInfoFailsLeavesTheOthersDetailsAndFavorites() {
        // Replaces the setUp activity with one that has no preset site, so the site is picked by
        // tapping.
        activity = AppFlow.main();
        AppFlow.tap(activity, 1, 2, 1);            // North Region, Data Center, Server Room
        AppFlow.until(() -> activity.findViewById(R.string.plan_setting) != null);
        activity.findViewById(R.string.plan_devices_DEVICE).performClick();
        // Two rows are expected for this room.
        AppFlow.until(() -> content() instanceof DevicesActivity && rows() == 2);
        // the vibration meter's info fails (503), and it is asked before the thermometer's
        View thermometer = row("Server room thermometer");
        // Position 0 is the device whose info fails, so its row is built from the adapter
        // directly; row() would wait for attributes that do not arrive for it.
        assertEquals("Server room vibration meter", ((DeviceInfoResponse) list().getItemAtPosition(0)).getDeviceInfo().getDeviceName());
        // Starring must still work on the device whose info failed.
        list().getAdapter().getView(0, null, list()).findViewById(R.id.btnSetFavorite).performClick();
        thermometer.findViewById(R.id.btnSetFavorite).performClick();
        activity.findViewById(R.id.btnShowFavorite).performClick();
        // Favorites show only the thermometer even though both devices were starred.
        AppFlow.until(() -> rows() == 1);
        assertEquals("Server room thermometer", ((DeviceInfoResponse) list().getItemAtPosition(0)).getDeviceInfo().getDeviceName());
    }

    /**
     * Each category's row click must put the matching screen in layoutContent.
     */
    @Test
    public void opensEachCategoryAsTheListRoutesIt() {
        DevicesActivity list = openList();
        // Each pair is a device name and the class its row click must show; the last two keep
        // DevicesActivity, so the list itself stays.
        Object[][] routes = {{"Lobby light", DetailLightFragment.class}, {"Office air sensor", DetailSensorFragment.class},
                {"Meeting room AC", DetailAirConditionerFragment.class}, {"Door IO controller", DetailControllerFragment.class},
                {"Lobby camera", CameraReviewActivity.class}, {"Main meter", DetailListActivity.class},
                {"Parking street light", DetailListActivity.class}, {"Battery storage", DetailListActivity.class},
                {"Roof PV inverter", DetailListActivity.class}, {"Desk outlet", DetailListActivity.class},
                {"PV string 1", DetailListActivity.class},
                {"Meeting room IR transceiver", DevicesActivity.class}, {"Floor gateway", DevicesActivity.class}};
        for (Object[] route : routes) {
            row((String) route[0]).performClick();
            // Runs the click's pending transaction so content() reflects it at once.
            activity.getSupportFragmentManager().executePendingTransactions();
            // The device name is the assertion message, pointing at the route that failed.
            assertEquals((String) route[0], route[1], content().getClass());
            // Pops only when a detail replaced the list, so the next pass clicks a row of the same
            // list.
            if (content() != list) activity.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Generic detail screen: values, a power control that succeeds or is refused, and phase tabs
     * with a partly failing load.
     */
    @Test
    public void genericDetailSwitchesAMeterAndShowsPhaseTabs() {
        openList();
        DetailListActivity meter = open("Main meter", DetailListActivity.class);
        View root = meter.getView();
        // Rows on this single-page screen are tagged with Long attribute ids, unlike the String
        // tags of the three-phase pages.
        AppFlow.until(() -> ((ViewPager) root.findViewById(R.id.pager)).getChildCount() == 1
                && root.findViewWithTag(500500L) != null);
        assertEquals("220.10 V", text(root.findViewWithTag(500500L), R.id.txtValue));
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, "CO2 emission", View.FIND_VIEWS_WITH_TEXT);   // group factor 0.509 x 12,345.60 kWh
        // Worked: 0.509 × 12,345.60 = 6,283.9104, shown as 6,283.91 with a thousands separator.
        assertEquals("6,283.91 kg", text((View) found.get(0).getParent(), R.id.txtValue));
        root.findViewsWithText(found, "Current tariff", View.FIND_VIEWS_WITH_TEXT);
        // found is not cleared, so it now holds the CO2 match plus the tariff matches; a size of 2
        // means exactly one tariff row.
        assertEquals(2, found.size());
        assertEquals(View.VISIBLE, root.findViewById(R.id.btnControl).getVisibility());
        root.findViewById(R.id.btnControl).performClick();
        assertEquals("確定關閉 ?", confirm());
        // The command reaches the server: PM0001's attribute 100700 becomes "0".
        AppFlow.until(() -> "0".equals(stored("PM0001", "100700")));
        // A result dialog follows the submit, so its title is awaited.
        AppFlow.until(() -> text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtMessageTitle).equals("控制成功 !!"));
        ImageView control = root.findViewById(R.id.btnControl);
        // The icon is checked by the drawable resource it was created from.
        AppFlow.until(() -> shadowOf(control.getDrawable()).getCreatedFromResId() == R.drawable.icon_power_off);

        activity.getSupportFragmentManager().popBackStackImmediate();
        View spare = open("Spare meter", DetailListActivity.class).getView();     // offline: the stand-in refuses
        spare.findViewById(R.id.btnControl).performClick();
        assertEquals("確定開啟 ?", confirm());
        AppFlow.until(() -> ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtMessageTitle).equals("控制失敗 !!"));
        // After the refusal the icon is still icon_power_off.
        assertEquals(R.drawable.icon_power_off, shadowOf(((ImageView) spare.findViewById(R.id.btnControl)).getDrawable()).getCreatedFromResId());

        activity.getSupportFragmentManager().popBackStackImmediate();
        View three = open("Three-phase meter", DetailListActivity.class).getView();
        ViewPager pager = three.findViewById(R.id.pager);
        // Four pages match the four tabs; the tab at index 3 is labelled C.
        assertEquals(4, pager.getAdapter().getCount());
        android.widget.LinearLayout tabs = three.findViewById(R.id.layoutSelectBar);
        assertEquals("C", ((TextView) ((android.view.ViewGroup) tabs.getChildAt(3)).getChildAt(0)).getText().toString());
        ((android.view.ViewGroup) tabs.getChildAt(2)).getChildAt(0).performClick();
        // Tapping the tab at index 2 moves the pager to page 2.
        assertEquals(2, pager.getCurrentItem());
        // phase C's request is refused (503): the failure shows, and the pages that came are shown all the same
        AppFlow.until(() -> three.findViewWithTag("521400") != null
                && text(three.findViewWithTag("521400"), R.id.txtValue).equals("220.52 V"));
        // The failure shows in a Snackbar carrying the server's message.
        assertEquals("device busy: PM0002", text(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text));
    }

    @Test
    public void detailRowsAfterAnUnreadableValueStillShow() {
        // Stores "n/a" for the outlet attribute before opening; %2F is the encoded slash.
        AppFlow.call("POST", "api/ifa/1/command/ac_control?dev_id=OT0001&attribute=500500&value=n%2Fa");
        assertEquals("n/a", stored("OT0001", "500500"));
        openList();
        View outlet = open("Desk outlet", DetailListActivity.class).getView();
        // The row of the unreadable value is absent while the next row still shows, so one bad
        // value does not stop the rest.
        AppFlow.until(() -> outlet.findViewWithTag(500500L) == null && outlet.findViewWithTag(500900L) != null);
        assertEquals("55.00 W", text(outlet.findViewWithTag(500900L), R.id.txtValue));

        activity.getSupportFragmentManager().popBackStackImmediate();
        AppFlow.call("POST", "api/ifa/1/command/ac_control?dev_id=PM0002&attribute=511400&value=n%2Fa");
        View three = open("Three-phase meter", DetailListActivity.class).getView();     // phase A's page
        // On the three-phase page the unreadable value is shown as its raw text instead of being
        // left out.
        AppFlow.until(() -> three.findViewWithTag("511400") != null && text(three.findViewWithTag("511400"), R.id.txtValue).equals("n/a"));
        assertEquals("4.51 A", text(three.findViewWithTag("510200"), R.id.txtValue));
        assertEquals("2.51  W", text(three.findViewWithTag("510500"), R.id.txtValue));   // watts below 1000, in W
    }

    /**
     * Light detail: dimming by touch on the seek bar, then power off and on through the dialog.
     */
    @Test
    public void lightDimsAndSwitchesOffAndOn() {
        openList();
        View light = open("Lobby light", DetailLightFragment.class).getView();
        VerticalSeekBar bar = light.findViewById(R.id.detail_light_vertical_seek_bar);
        // The bar starts at the Brightness 7 shown on the list row.
        assertEquals(7, bar.getProgress());
        assertEquals(View.GONE, light.findViewById(R.string.device_infoChart).getVisibility());
        // The touch position needs a laid-out height.
        AppFlow.until(() -> bar.getHeight() > 0);
        // y lies 30% up the track inside the padding. Example: that touch gives progress 3, which
        // the server then stores as "30" in attribute 100800.
        float y = bar.getHeight() - bar.getPaddingBottom() - 0.3f * (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom());
        // DOWN then UP at the same point, so the bar receives a complete tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
        assertEquals(3, bar.getProgress());
        AppFlow.until(() -> "30".equals(stored("LT0001", "100800")));

        ImageView power = light.findViewById(R.id.detail_control_power_image);
        // Activated is the on state; the toggles below flip it each way.
        assertTrue(power.isActivated());
        power.performClick();
        assertEquals("確定關閉 ?", confirm());              // on -> off
        AppFlow.until(() -> !power.isActivated() && "0".equals(stored("LT0001", "101000")));
        power.performClick();
        assertEquals("確定開啟 ?", confirm());              // off -> on
        AppFlow.until(() -> power.isActivated() && "1".equals(stored("LT0001", "101000")));
    }

    @Test
    public void sensorShowsItsValueItsPageAndTheFooter() {
        openList();
        View sensor = open("Office air sensor", DetailSensorFragment.class).getView();
        // The temperature is shown with two decimals.
        assertEquals("Temperature 24.56 °C", text(sensor, R.id.txtDeviceInfo));
        // Reading rows are tagged with Long attribute ids; the humidity row is awaited.
        AppFlow.until(() -> sensor.findViewWithTag(400200L) != null);
        assertEquals("Humidity", text(sensor.findViewWithTag(400200L), R.id.txtUnit));
        assertEquals("55 %", text(sensor.findViewWithTag(400200L), R.id.txtValue));
        assertEquals("Sensor readings", text(sensor, R.id.txtValueTitle));
        // Each footer entry is found by a string resource id used as a view id, and its name text
        // must equal that string.
        for (int label : new int[]{R.string.device_infoChart, R.string.device_eventInfo_list, R.string.device_eventProcessing_list}) {
            assertEquals(activity.getString(label), text(sensor.findViewById(label), R.id.txtName));
        }
    }

    @Test
    public void airConditionerSwitchesShowsTheErrorAndSendsIrFromTheRemote() {
        openList();
        View ac = open("Meeting room AC", DetailAirConditionerFragment.class).getView();
        assertEquals("Power ON", text(ac, R.id.txtDeviceInfo));
        RecyclerView attributes = ac.findViewById(R.id.include_air_cond_attr_list);
        // Position 0 of the attribute list is the power row with its own control button.
        AppFlow.until(() -> attributes.findViewHolderForAdapterPosition(0) != null);
        attributes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnControl).performClick();
        // This screen's dialog title differs from the light and meter screens'.
        assertEquals("Turn the power off?", confirm());
        AppFlow.until(() -> text(ac, R.id.txtDeviceInfo).equals("Power OFF"));
        // Both the header text and the attribute row update after the command.
        AppFlow.until(() -> text(attributes.findViewHolderForAdapterPosition(0).itemView, R.id.txtValue).equals("OFF"));
        assertEquals("0", stored("AC0001", "100700"));

        activity.getSupportFragmentManager().popBackStackImmediate();
        // The Store room AC's command is refused; the failure title names AC0004.
        View locked = open("Store room AC", DetailAirConditionerFragment.class).getView();
        RecyclerView lockedRows = locked.findViewById(R.id.include_air_cond_attr_list);
        AppFlow.until(() -> lockedRows.findViewHolderForAdapterPosition(0) != null);
        lockedRows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnControl).performClick();
        confirm();
        AppFlow.until(() -> ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtMessageTitle).equals("裝置 [AC0004] 控制失敗"));
        // The message body is checked by substring only.
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtMessage).contains("需量控制器"));
        // The server value stays "1": the refused command changed nothing.
        assertEquals("1", stored("AC0004", "100700"));
        // Dismissed so the next latest-dialog lookup does not find it.
        ShadowDialog.getLatestDialog().dismiss();

        activity.getSupportFragmentManager().popBackStackImmediate();
        View ir = open("Office IR AC", DetailAirConditionerFragment.class).getView();
        // The remote dialog is taken as the latest dialog right after the click.
        ir.findViewById(R.id.detail_air_con_remote_button).performClick();
        Dialog remote = ShadowDialog.getLatestDialog();
        remote.findViewById(R.id.remote_temp_up).performClick();   // 26 -> 27 °C: the code under 602413
        // The sent code is read back from the server's last_ir_id; has() guards the case where the
        // key is not there yet.
        AppFlow.until(() -> device("AC0002").has("last_ir_id") && "113".equals(device("AC0002").get("last_ir_id").getAsString()));
        assertEquals("27 °C", text(remote.getWindow().getDecorView(), R.id.remote_temperature_text));
        remote.findViewById(R.id.remote_power_off).performClick();
        // Power off sends another code id.
        AppFlow.until(() -> "102".equals(device("AC0002").get("last_ir_id").getAsString()));
    }

    @Test
    public void controllerSwitchesItsIo() {
        openList();
        View controller = open("Door IO controller", DetailControllerFragment.class).getView();
        ImageView power = controller.findViewById(R.id.detail_control_power_image);
        // Starts deactivated, matching the IO value 0 on its list row.
        assertFalse(power.isActivated());
        assertEquals(View.GONE, controller.findViewById(R.string.device_infoChart).getVisibility());
        power.performClick();
        assertEquals("確定開啟 ?", confirm());
        AppFlow.until(power::isActivated);
        // The server stores "1" for attribute 100300 once the button shows activated.
        assertEquals("1", stored("CT0001", "100300"));
        assertEquals("IO state 1", text(controller, R.id.txtDeviceInfo));
    }

    @Test
    public void controllerSendsTheInverseOfTheValueItsDialogShows() {
        openList();
        // Loads the row first so the list holds the IO value 0 before the server changes.
        row("Door IO controller");             // its row has the IO value 0
        // Sets the IO to 1 directly on the server through controlIO, bypassing the app.
        AppFlow.call("POST", "api/core/1/command/controlIO?dev_id=CT0001&io_type=2&io_value=1&io_pin_no=1");   // switched on elsewhere
        View controller = open("Door IO controller", DetailControllerFragment.class).getView();
        // Waits for DataManager's current device to hold 100300 = "1", the value the detail screen
        // reads after its refresh.
        AppFlow.until(() -> com.selrorex.ems.data.DataManager.getInstance().getDeviceInformation().getAttributeList().stream()
                .anyMatch(a -> a.getAttribute() == 100300L && "1".equals(a.getValue().getValue())));   // the detail's refresh
        controller.findViewById(R.id.detail_control_power_image).performClick();
        // The title is the one the light showed going from on to off, and the server gets 0, so
        // the command follows the refreshed 1, not the list's 0.
        assertEquals("確定關閉 ?", confirm());
        AppFlow.until(() -> "0".equals(stored("CT0001", "100300")));
    }

    @Test
    public void irRemotesOpenFromTheRowIconsAndSendACode() {
        openList();
        // Tapping the row's icon, not the row, opens the IR code dialog.
        row("Meeting room IR transceiver").findViewById(R.id.imgIcon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView codes = dialog.findViewById(R.id.ir_code_list);
        AppFlow.until(() -> codes.getAdapter().getCount() == 3);
        assertEquals("Projector off", codes.getAdapter().getItem(1));
        // performItemClick at position 1 sends the second code.
        codes.performItemClick(null, 1, 1);
        AppFlow.until(() -> text(dialog.getWindow().getDecorView(), R.id.ir_status).equals("Sent: Projector off"));
        // The server records the id of the code sent.
        assertEquals("302", device("IR0001").get("last_ir_id").getAsString());
        dialog.dismiss();

        // The IR slave AC's icon opens the same kind of dialog with its own codes.
        row("Lab IR slave AC").findViewById(R.id.imgIcon).performClick();
        ListView acCodes = ShadowDialog.getLatestDialog().findViewById(R.id.ir_code_list);
        AppFlow.until(() -> acCodes.getAdapter().getCount() == 3);
        assertEquals("Temp up", acCodes.getAdapter().getItem(1));
        // The list stays in layoutContent: the icon opened a dialog, not a detail screen.
        assertTrue(content() instanceof DevicesActivity);
    }

    @Test
    public void cameraDecryptsItsLoginAndPlaysTheStream() {
        openList();
        CameraReviewActivity camera = open("Lobby camera", CameraReviewActivity.class);
        // A one-element array lets the lambda store the view it finds, since captured locals must
        // be effectively final.
        TextView[] status = new TextView[1];
        // The status view is looked up on every check because it may not exist until the screen
        // has inflated.
        AppFlow.until(() -> (status[0] = activity.findViewById(R.id.camera_review_status)) != null
                && status[0].getText().toString().equals("Live"));
        // A frame has been set on the image.
        assertNotNull(((ImageView) activity.findViewById(R.id.camera_review_image)).getDrawable());
        activity.findViewById(R.id.iv_toolbar_icon).performClick();   // back: onPause stops the stream
        // Runs the back navigation's transaction before isAdded is checked.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertFalse(camera.isAdded());
    }
}
