package com.selrorex.ems.activity.device;

import static org.junit.Assert.assertEquals;

import com.selrorex.ems.data.dao.FavoriteDeviceDAO;
import com.selrorex.ems.data.dto.FavoriteDeviceDto;

import com.google.gson.JsonParser;
import com.selrorex.ems.StandInServer;
import com.selrorex.ems.activity.AppFlow;
import com.selrorex.ems.util.SecurityUtils;
import com.selrorex.ems.util.js.interfaces.JsCallback;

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
        dao.close();
    }

    /** Decrypts as CameraReviewActivity does; the result or the error. */
    private static String decrypt(String cipher, String key) {
        String[] out = new String[1];
        SecurityUtils.decryptByAES(RuntimeEnvironment.getApplication(), new JsCallback() {
            @Override
            public void onResult(String result) {
                out[0] = result;
            }

            @Override
            public void onError(String errorMessage) {
                out[0] = "error";
            }
        }, cipher, key, key);
        AppFlow.until(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void theCameraLoginTheStandInEncryptsDecryptsWithTheAppsKeyOnly() {
        StandInServer.start();
        String cipher = JsonParser.parseString(AppFlow.call("GET", "api/core/1/device/info?dev_id=CM0001&attributes=600300"))
                .getAsJsonObject().getAsJsonArray("attributes_list").get(0).getAsJsonObject()
                .getAsJsonObject("attribute_value").get("value").getAsString();
        assertEquals("viewer:cam-2468", decrypt(cipher, "YOUR_AES_KEY"));
        assertEquals("error", decrypt(cipher, "OTHER_AES_KEY"));
    }
}
