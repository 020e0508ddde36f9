/*
 * Drives a device's statistics page end to end against the backend that StandInServer runs. show()
 * opens a detail screen and its statistics page, then waits for every card. history() follows a
 * card's chart to a history screen. The tests cover card values and period switching, the
 * full-screen chart, both history screens with their error toasts, and reloads of those screens.
 * Screens started by intent are captured from Robolectric and built by hand with that intent.
 */
package com.selrorex.ems.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.selrorex.ems.R;
import com.selrorex.ems.StandInServer;
import com.selrorex.ems.activity.AppFlow;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.activity.device.ChartFullActivity;
import com.selrorex.ems.activity.device.detail.DetailListActivity;
import com.selrorex.ems.activity.device.detail.DeviceStatisticsActivity;
import com.selrorex.ems.activity.device.detail.DevicesHistoryRecordActivity;
import com.selrorex.ems.activity.device.detail.DevicesKWhHistoryRecordActivity;
import com.selrorex.ems.activity.device.detail.MeterStatisticActivity;
import com.selrorex.ems.activity.device.detail.StatisticsActivity;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.fragment.device.DetailAirConditionerFragment;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.vo.device.Attribute;
import com.selrorex.ems.vo.device.DeviceInformationResponse;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The statistics page of a device (its detail screen's footer button), the full-screen chart and both history screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsScreensTest {
    /**
     * Device information for an air conditioner with three attributes. The statistics page makes
     * one card per attribute, in this order. One test swaps in the id AC0004, whose hourly
     * statistics the server refuses.
     */
    static final String AC = "{\"device_info\":{\"dev_id\":\"AC0001\",\"dev_name\":\"Meeting room AC\",\"dev_category\":\"AIR_CONDITIONER\","
            + "\"dev_ext_type\":\"24\"},\"attributes_list\":[{\"attribute\":400100,\"attribute_value\":{\"value\":\"25.5\"}},"
            + "{\"attribute\":500900,\"attribute_value\":{\"value\":\"1200\"}},{\"attribute\":501200,\"attribute_value\":{\"value\":\"345.6\"}}]}";
    /**
     * A power meter with one attribute. It is opened through DetailListActivity so that the meter
     * statistics page is used.
     */
    static final String METER = "{\"device_info\":{\"dev_id\":\"PM0001\",\"dev_name\":\"Main meter\",\"dev_category\":\"POWER_METER\","
            + "\"dev_ext_type\":\"10\"},\"attributes_list\":[{\"attribute\":501200,\"attribute_value\":{\"value\":\"12345.6\"}}]}";

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        AppFlow.fresh();
    }

    /** Opens the device's detail screen as the device list does, taps its footer's statistics button, waits for every card. */
    static ViewGroup show(MainActivity activity, String device, Fragment detail, Class<? extends StatisticsActivity> type) {
        // The device goes into DataManager before the detail fragment is added, as the device list
        // does.
        DataManager.getInstance().setDeviceInformation(new Gson().fromJson(device, DeviceInfoResponse.class));
        // commit() runs later on the main looper, hence the wait for the footer button.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.layoutContent, detail).addToBackStack(null).commit();
        AppFlow.until(() -> activity.findViewById(R.string.device_infoChart) != null);
        // The footer's statistics button uses R.string.device_infoChart as its view id.
        activity.findViewById(R.string.device_infoChart).performClick();
        // The class is compared exactly, so only the expected StatisticsActivity subclass counts.
        // Its view must also exist before its cards are looked up.
        AppFlow.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.layoutContent).getClass() == type
                && activity.getSupportFragmentManager().findFragmentById(R.id.layoutContent).getView() != null);
        ViewGroup cards = activity.getSupportFragmentManager().findFragmentById(R.id.layoutContent).getView().findViewById(R.id.statistics_body_layout);
        // Loading is done when at least one card exists and every card's loading view is GONE. An
        // empty layout returns false, so a page that has not built its cards yet is not taken as
        // loaded.
        AppFlow.until(() -> {
            for (int i = 0; i < cards.getChildCount(); i++)
                if (cards.getChildAt(i).findViewById(R.id.loading_view).getVisibility() != View.GONE) return false;
            return cards.getChildCount() > 0;
        });
        return cards;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int points(LineChart chart) {
        // Counts the entries of the first data set: 24 for a day, 7 for a week, and the month's
        // day count for a month.
        return chart.getData().getDataSets().get(0).getEntryCount();
    }

    /** The card's chart opens the history screen; returns it started with that intent, once its rows show. */
    static Activity history(MainActivity main, View card, Class<? extends Activity> type) {
        card.findViewById(R.id.historyRecord).performClick();
        // Robolectric only records the intent. The component check makes sure the card opened the
        // expected history screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built from the captured intent, then waited on until its head list holds
        // its single row.
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        AppFlow.until(() -> ((ListView) screen.findViewById(R.id.lv_history_record_head)).getAdapter().getCount() == 1);
        return screen;
    }

    @Test
    public void pageShowsOneCardPerStatisticAttributeAndSwitchesPeriods() {
        MainActivity main = AppFlow.mainWithOffice();
        ViewGroup cards = show(main, AC, DetailAirConditionerFragment.newInstance(), DeviceStatisticsActivity.class);
        // There is one card per attribute in AC, and each card is tagged with its attribute id.
        assertEquals(3, cards.getChildCount());
        View card = cards.getChildAt(0);
        assertEquals("400100", card.getTag());
        assertFalse(text(card, R.id.txtTitle).isEmpty());
        String daily = text(card, R.id.device_statistic_daily_value), weekly = text(card, R.id.device_statistic_weekly_value);
        // Matches digits with grouping commas, two decimals, then any unit text.
        assertTrue(daily, daily.matches("[\\d,]+\\.\\d\\d.*"));
        assertTrue(weekly.matches("[\\d,]+\\.\\d\\d.*"));
        // The day period is selected at first, so the card shows the daily value and a 24-point
        // chart.
        assertEquals(daily, text(card, R.id.txtValue));
        assertEquals(24, points(card.findViewById(R.id.historyRecord)));

        // Switching to the week changes the shown value, the chart's point count and which title
        // is activated. These are asserted straight after the click, so the switch does not wait
        // for another load.
        card.findViewById(R.id.device_statistic_weekly_title).performClick();
        assertEquals(weekly, text(card, R.id.txtValue));
        assertEquals(7, points(card.findViewById(R.id.historyRecord)));
        assertTrue(card.findViewById(R.id.device_statistic_weekly_title).isActivated());
        assertFalse(card.findViewById(R.id.device_statistic_daily_title).isActivated());
    }

    @Test
    public void aRefusedDayLeavesTheWeekAndMonthInTheirPlaces() {
        MainActivity main = AppFlow.mainWithOffice();   // the stand-in refuses AC0004's hourly statistics
        View card = show(main, AC.replace("AC0001", "AC0004"), DetailAirConditionerFragment.newInstance(), DeviceStatisticsActivity.class).getChildAt(0);
        // Each period's value is loaded on its own, so the refused day stays empty while the week
        // and month still fill.
        assertEquals("", text(card, R.id.device_statistic_daily_value));
        assertTrue(text(card, R.id.device_statistic_weekly_value).matches("[\\d,]+\\.\\d\\d.*"));
        assertTrue(text(card, R.id.device_statistic_monthly_value).matches("[\\d,]+\\.\\d\\d.*"));
    }

    @Test
    public void fullChartFromTheToolbarButtonShowsAndSwitchesAttributesAndPeriods() {
        MainActivity main = AppFlow.mainWithOffice();
        show(main, AC, DetailAirConditionerFragment.newInstance(), DeviceStatisticsActivity.class);
        View button = main.findViewById(R.id.action_bar_full_chart_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The intent carries the cards' attribute ids, joined by commas in card order.
        assertEquals("400100,500900,501200", intent.getStringExtra(ChartFullActivity.BUNDLE_KEY_ATTRIBUTEIDS));

        ChartFullActivity chart = Robolectric.buildActivity(ChartFullActivity.class, intent).setup().get();
        LineChart line = chart.findViewById(R.id.chart_full_line_chart);
        AppFlow.until(() -> line.getData() != null);
        assertEquals(24, points(line));
        String day = text(chart.getWindow().getDecorView(), R.id.chart_full_attr_value);
        assertTrue(day, day.matches("[\\d,]+\\.\\d\\d.*"));

        // Button 3 selects the month. The chart reloads, so the test waits until it has one point
        // per day of the current month.
        chart.findViewById(R.id.chart_full_button_3).performClick();
        AppFlow.until(() -> points(line) == java.util.Calendar.getInstance().getActualMaximum(java.util.Calendar.DAY_OF_MONTH));
        assertTrue(chart.findViewById(R.id.chart_full_button_3).isActivated());
        assertNotEquals(day, text(chart.getWindow().getDecorView(), R.id.chart_full_attr_value));

        // Tapping the attribute header opens the attribute list. Picking its third entry closes
        // the list and returns the period to button 1, the day.
        chart.findViewById(R.id.chart_full_attr_root).performClick();
        RecyclerView list = chart.findViewById(R.id.chart_full_attr_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Row views exist only once the list has laid out its three entries.
        AppFlow.until(() -> list.getChildCount() == 3);
        list.getChildAt(2).performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(chart.findViewById(R.id.chart_full_button_1).isActivated());
        // 501200 is charted by its hourly sums: the day's value is their total
        AppFlow.until(() -> points(line) == 24 && !text(chart.getWindow().getDecorView(), R.id.chart_full_attr_value).equals(day));
    }

    @Test
    public void attributeHistoryFromTheCardChartAndItsServerErrors() {
        MainActivity main = AppFlow.mainWithOffice();
        ViewGroup cards = show(main, AC, DetailAirConditionerFragment.newInstance(), DeviceStatisticsActivity.class);
        Activity screen = history(main, cards.getChildAt(0), DevicesHistoryRecordActivity.class);
        View head = ((ListView) screen.findViewById(R.id.lv_history_record_head)).getAdapter().getView(0, null, null);
        // The history head repeats the card's daily value, so both screens agree on the day total.
        assertEquals(text(cards.getChildAt(0), R.id.device_statistic_daily_value), text(head, R.id.tv_head_row_history_record_daily_value));
        ListView body = screen.findViewById(R.id.lv_body_history_record);
        // getView(0) builds the first body row off screen, which is enough to read its chart's
        // data.
        LineChart chart = body.getAdapter().getView(0, null, null).findViewById(R.id.line_chart_history_record);
        assertTrue(points(chart) > 0);

        ((DevicesHistoryRecordActivity) screen).onRefresh();
        // After a pull to refresh, the body settles at one row again.
        AppFlow.until(() -> body.getAdapter().getCount() == 1);

        // A device id the server doesn't know, with one attribute, so the history screen has
        // something to request.
        DeviceInformationResponse unknown = new DeviceInformationResponse();
        unknown.getDevice_info().setDev_id("XX0000");
        Attribute attribute = new Attribute();
        attribute.setAttr_id(400100);
        unknown.getAttributes_list().add(attribute);
        // Reset so the count only sees toasts from the screen built next.
        ShadowToast.reset();
        Robolectric.buildActivity(DevicesHistoryRecordActivity.class,
                new Intent(main, DevicesHistoryRecordActivity.class).putExtra("deviceInformationResponse", unknown)).setup();
        // The failure shows as a toast carrying the error text.
        AppFlow.until(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("device not found: XX0000", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void kWhHistoryFromAMetersCardChartAndItsServerErrors() {
        MainActivity main = AppFlow.mainWithOffice();
        ViewGroup cards = show(main, METER, new DetailListActivity(), MeterStatisticActivity.class);
        Activity screen = history(main, cards.getChildAt(0), DevicesKWhHistoryRecordActivity.class);
        View head = ((ListView) screen.findViewById(R.id.lv_history_record_head)).getAdapter().getView(0, null, null);
        String daily = text(head, R.id.tv_head_row_history_record_daily_value), monthly = text(head, R.id.tv_head_row_history_record_monthly_value);
        assertTrue(daily, daily.matches("[\\d,]+\\.\\d\\d.*"));
        // The figure before the first space is compared with its commas removed, so "1,234.50 kWh"
        // becomes 1234.50. The month's total must not be below the day's.
        assertTrue(Double.parseDouble(monthly.split(" ")[0].replace(",", "")) >= Double.parseDouble(daily.split(" ")[0].replace(",", "")));
        ListView body = screen.findViewById(R.id.lv_body_history_record);
        assertEquals(24, points(body.getAdapter().getView(0, null, null).findViewById(R.id.line_chart_history_record)));

        DeviceInformationResponse unknown = new DeviceInformationResponse();
        unknown.getDevice_info().setDev_id("XX0000");
        ShadowToast.reset();
        Robolectric.buildActivity(DevicesKWhHistoryRecordActivity.class,
                new Intent(main, DevicesKWhHistoryRecordActivity.class).putExtra("deviceInformationResponse", unknown)).setup();
        // Waits for three toasts before reading the latest one, which must name the unknown
        // device.
        AppFlow.until(() -> ShadowToast.shownToastCount() >= 3);
        assertEquals("device not found: XX0000", ShadowToast.getTextOfLatestToast());
    }

    /** Two pulls, the second while the first load runs: both lists learn of the emptied rows at once, and one row comes back. */
    @Test
    public void historyReloadsTellBothListsAndLeaveOneRow() {
        MainActivity main = AppFlow.mainWithOffice();
        // AC0001 with attribute 400100 is opened directly by intent in each history screen in
        // turn.
        DeviceInformationResponse ac = new DeviceInformationResponse();
        ac.getDevice_info().setDev_id("AC0001");
        Attribute attribute = new Attribute();
        attribute.setAttr_id(400100);
        ac.getAttributes_list().add(attribute);
        for (Class<? extends Activity> type : Arrays.asList(DevicesHistoryRecordActivity.class, DevicesKWhHistoryRecordActivity.class)) {
            Activity screen = Robolectric.buildActivity(type, new Intent(main, type).putExtra("deviceInformationResponse", ac)).setup().get();
            ListView head = screen.findViewById(R.id.lv_history_record_head);
            // The first load must finish before the pulls begin.
            AppFlow.until(() -> head.getCount() == 1);
            ((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
            // Right after a pull, the ListView's own count must equal its adapter's count. The
            // adapter was emptied and the list was told at once; otherwise ListView throws
            // IllegalStateException on its next layout.
            assertEquals(type.getSimpleName(), head.getAdapter().getCount(), head.getCount());   // else ListView throws on its next layout
            ((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
            // The second pull comes while the first reload is still running. Loads run on threads
            // whose classes are nested in the screen class, so when none is alive both loads have
            // finished.
            AppFlow.until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getEnclosingClass() == type));
            // Runs whatever those threads left queued on the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            // Two overlapping reloads must still end with one row, not one per reload.
            assertEquals(type.getSimpleName(), 1, head.getAdapter().getCount());
            assertEquals(1, head.getCount());
        }
    }
}
