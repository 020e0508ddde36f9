/*
 * Runs SecurityUtils.decryptByAES through its callback under Robolectric and checks two cases: a
 * known camera login decrypts with its key, and another key ends in onError.
 */
package com.selrorex.ems.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selrorex.ems.util.js.interfaces.JsCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The camera credentials scheme (any-length key and IV). */
@RunWith(RobolectricTestRunner.class)
public class SecurityUtilsTest {

    /**
     * Passes the same text as both key and IV. The callback fills slot 0 with the result or slot 1
     * with the error.
     */
    private static String[] decrypt(String cipher, String key) throws InterruptedException {
        String[] out = new String[2];
        SecurityUtils.decryptByAES(RuntimeEnvironment.getApplication(), new JsCallback() {
            @Override public void onResult(String result) { out[0] = result; }
            @Override public void onError(String errorMessage) { out[1] = "error:" + errorMessage; }
        }, cipher, key, key);
        // The result may come only after main-looper work, so the loop idles that looper every 20
        // ms until a slot is set or 5 seconds pass. On timeout, both slots stay null.
        for (long end = System.currentTimeMillis() + 5000; out[0] == null && out[1] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return out;
    }

    @Test
    public void decryptsTheCameraLoginAndReportsAWrongKey() throws Exception {
        String cipher = "k4F/L3lBy/VO612Go60Myg=="; // camera CM0001's login in data.json, as attribute 600300 carries it

        assertEquals("viewer:cam-2468", decrypt(cipher, "YOUR_AES_KEY")[0]);
        String[] wrong = decrypt(cipher, "OTHER_KEY");
        // The test only checks that an error arrives, not what the message says.
        assertNotNull(wrong[1]);
    }
}
