/*
 * Checks, under Robolectric, the DeviceManager singleton built from the test application:
 * attribute lists and the single attribute per category and type, the results for an unknown type
 * or category, and the category and statistic type of model 115.
 */
package com.selrorex.ems.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import com.selrorex.ems.common.Constants;
import com.selrorex.ems.data.DefineDeviceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DeviceManager as BaseApplication starts it: assets/device_list.json read through init(). */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {

    @Test
    public void readsTheDeviceModelsOfTheAsset() {
        DeviceManager manager = DeviceManager.getInstance(RuntimeEnvironment.getApplication());

        // The category is lowercase here and uppercase below, so the test expects the lookup to
        // match either case.
        assertEquals("100900,100800,101000", manager.getDetailAttributesString("light", "32"));
        assertArrayEquals(new String[]{""}, manager.getDetailAttributes("LIGHT", "no-such-type"));
        // The expected value 100800 is the middle entry of the list above, not the first one.
        assertEquals(100800, manager.getOnlyAttribute("LIGHT", "32"));
        assertNull(manager.getOnlyAttributeToString("NO_CATEGORY", "32"));

        DefineDeviceModel meter = manager.getDefineDevice("115");
        assertEquals(Constants.DEVICE_CATEGORY.POWER_METER, meter.getDeviceCategory());
        assertEquals(Constants.DEVICE_STATISTIC_TYPE.NEW_DEVICE, meter.getStatisticType());
    }
}
