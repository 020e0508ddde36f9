package com.selrorex.ems.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selrorex.ems.service.ApiRequestManager;
import com.selrorex.ems.util.js.interfaces.JsCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The camera credentials scheme (any-length key and IV) and the legacy "status ok" rule. */
@RunWith(RobolectricTestRunner.class)
public class SecurityUtilsTest {

    private static String[] decrypt(String cipher, String key) throws InterruptedException {
        String[] out = new String[2];
        SecurityUtils.decryptByAES(RuntimeEnvironment.getApplication(), new JsCallback() {
            @Override public void onResult(String result) { out[0] = result; }
            @Override public void onError(String errorMessage) { out[1] = "error:" + errorMessage; }
        }, cipher, key, key);
        for (long end = System.currentTimeMillis() + 5000; out[0] == null && out[1] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return out;
    }

    @Test
    public void decryptsWhatEncryptMadeAndReportsAWrongKey() throws Exception {
        String cipher = SecurityUtils.encryptByAES("admin:cam-pass", "YOUR_AES_KEY", "YOUR_AES_KEY");

        assertEquals("admin:cam-pass", decrypt(cipher, "YOUR_AES_KEY")[0]);
        String[] wrong = decrypt(cipher, "OTHER_KEY");
        assertNotNull(wrong[1]);
    }

    @Test
    public void onlyStatusOkCountsAsSuccess() {
        ApiRequestManager manager = new ApiRequestManager(ApiRequestManager.ApiRequestUrl.DELETE_RULE);
        assertTrue(manager.checkResponseStatus("{\"status\":\"ok\",\"err\":{\"code\":0,\"msg\":\"\"}}"));
        assertFalse(manager.checkResponseStatus("{\"status\":\"fail\",\"err\":{\"code\":7000,\"msg\":\"x\"}}"));
        assertFalse(manager.checkResponseStatus("not json"));
    }
}
