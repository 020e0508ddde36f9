package com.selrorex.ems.activity.device;

import static org.junit.Assert.assertEquals;

import com.selrorex.ems.data.dao.FavoriteDeviceDAO;
import com.selrorex.ems.data.dto.FavoriteDeviceDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the device screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {

    private static FavoriteDeviceDto favorite(String user, String group, String device) {
        FavoriteDeviceDto dto = new FavoriteDeviceDto();
        dto.setUserId(user);
        dto.setGroupId(group);
        dto.setDeviceId(device);
        dto.setDeviceCategory("LIGHT");
        dto.setDeviceExtType("32");
        return dto;
    }

    @Test
    public void favoritesAreKeptPerUserAndGroupAndRemovedOnce() {
        FavoriteDeviceDAO dao = new FavoriteDeviceDAO(RuntimeEnvironment.getApplication());
        dao.insert(favorite("ann", "1", "LT1"));
        dao.insert(favorite("ann", "1", "LT2"));
        dao.insert(favorite("ann", "1", "LT1"));          // starring again keeps one row
        dao.insert(favorite("bob", "1", "LT1"));
        dao.insert(favorite("ann", "2", "LT9"));
        assertEquals(2, dao.getAll("1", "ann").size());
        assertEquals("LT2", dao.getAll("1", "ann").get(0).getDeviceId()); // starred again: now last
        assertEquals("32", dao.getAll("1", "ann").get(1).getDeviceExtType());

        dao.deleteData("ann", "LT1", "LIGHT");
        dao.deleteData("ann", "LT2", "SENSOR");           // another category: not this row
        assertEquals(1, dao.getAll("1", "ann").size());
        assertEquals(1, dao.getAll("1", "bob").size());
        dao.deleteData("x' OR '1'='1", "LT2", "LIGHT");    // values are parameters, not SQL
        assertEquals(1, dao.getAll("1", "ann").size());
    }
}
