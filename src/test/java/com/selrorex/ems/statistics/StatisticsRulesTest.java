/*
 * Unit checks that run without a screen. They cover the start times Util gives for the day, week
 * and month periods, and where BuildingManager.generateMeterDataLine puts a reading in the daily,
 * weekly and monthly charts. They also cover whether setHeadAttributeValueList sums or averages by
 * attribute id. Robolectric supplies the application context that two of the chart calls take.
 */
package com.selrorex.ems.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.mikephil.charting.data.LineData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrorex.ems.domain.StatisticsParameter.STATISTICS_TYPE;
import com.selrorex.ems.http.dto.DeviceStatisticDTO;
import com.selrorex.ems.service.BuildingManager;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.vo.statistics.MeterStatisticsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The period windows, the meter chart's slotting, and the sum-or-average choice by attribute id. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsRulesTest {

    private static Calendar at(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    @Test
    public void windowsStartAtMidnightOfTodaySundayAndTheFirst() {
        long now = System.currentTimeMillis();
        // Util returns epoch milliseconds, which are wrapped in calendars here so their fields can
        // be read in the default time zone.
        Calendar day = at(Util.getTimeOfDay()), week = at(Util.getDayOfWeek()), month = at(Util.getDayOfMonth());
        for (Calendar c : Arrays.asList(day, week, month)) {
            // None of the four fields can be negative, so a zero sum means each field is zero and
            // the start is exactly midnight.
            assertEquals(0, c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) + c.get(Calendar.SECOND) + c.get(Calendar.MILLISECOND));
            assertTrue(c.getTimeInMillis() <= now);
        }
        assertEquals(at(now).get(Calendar.DAY_OF_YEAR), day.get(Calendar.DAY_OF_YEAR));
        assertEquals(Calendar.SUNDAY, week.get(Calendar.DAY_OF_WEEK));
        // Being less than seven days back pins the week start to the latest Sunday, not an earlier
        // one.
        assertTrue(now - week.getTimeInMillis() < 7 * 86_400_000L);
        assertEquals(1, month.get(Calendar.DAY_OF_MONTH));
        assertEquals(at(now).get(Calendar.MONTH), month.get(Calendar.MONTH));
    }

    private static float y(LineData data, int x) {
        return data.getDataSets().get(0).getEntryForIndex(x).getY();
    }

    @Test
    public void meterReadingsLandOnTheirHourWeekdayAndDay() {
        Calendar sat = Calendar.getInstance();
        // Calendar months count from 0, hence the constant. Seconds and milliseconds keep the
        // current time's values.
        sat.set(2026, Calendar.DECEMBER, 19, 5, 0);   // a Saturday after the 7th
        Calendar last = Calendar.getInstance();
        last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        List<MeterStatisticsInfo> list = Arrays.asList(new MeterStatisticsInfo(2, sat.getTimeInMillis()),
                new MeterStatisticsInfo(3, last.getTimeInMillis()), new MeterStatisticsInfo(4, first.getTimeInMillis()));
        LineData weekly = BuildingManager.generateMeterDataLine(RuntimeEnvironment.getApplication(), "WEEKLY", list.subList(0, 1));
        assertEquals(7, weekly.getDataSets().get(0).getEntryCount());
        // Seven slots with Saturday at index 6 means the week runs from Sunday at index 0 to
        // Saturday at index 6.
        assertEquals(2f, y(weekly, 6), 0);
        LineData monthly = BuildingManager.generateMeterDataLine(STATISTICS_TYPE.MONTH, list.subList(1, 3));
        // Days land at day of month minus one: in a 31-day month the last day is index 30 and the
        // first day is index 0.
        assertEquals(3f, y(monthly, last.getActualMaximum(Calendar.DAY_OF_MONTH) - 1), 0);
        assertEquals(4f, y(monthly, 0), 0);
        // The daily chart slots readings by hour, so the 05:00 reading sits at index 5.
        assertEquals(2f, y(BuildingManager.generateMeterDataLine(RuntimeEnvironment.getApplication(), "DAILY", list.subList(0, 1)), 5), 0);
    }

    @Test
    public void energyAttributesAddUpOthersAverage() {
        List<DeviceStatisticDTO.Value> values = new Gson().fromJson("[{\"sum\":10,\"avg\":2,\"stats_time\":1},{\"sum\":30,\"avg\":4,\"stats_time\":2}]",
                new TypeToken<List<DeviceStatisticDTO.Value>>() { }.getType());
        // Summed ids take the sum fields: 10 + 30 = 40.00.
        assertEquals("40.00", BuildingManager.setHeadAttributeValueList(values, "501200"));
        assertEquals("40.00", BuildingManager.setHeadAttributeValueList(values, "400500"));
        // Averaged ids take the avg fields: (2 + 4) / 2 = 3.00.
        assertEquals("3.00", BuildingManager.setHeadAttributeValueList(values, "400100"));
        assertEquals("3.00", BuildingManager.setHeadAttributeValueList(values, "500900"));
    }
}
