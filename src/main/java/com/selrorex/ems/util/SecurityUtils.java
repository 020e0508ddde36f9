package com.selrorex.ems.util;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.selrorex.ems.util.js.interfaces.JsCallback;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding on Base64 text. The key and IV are taken as given strings of any length:
 * the AES-256 key is SHA-256(key), the 16-byte IV is MD5(iv), both over UTF-8 bytes.
 */
public class SecurityUtils {

    /** Decrypts off the main thread and reports the plain text (or the error) on the main thread. */
    public static void decryptByAES(Context context, JsCallback callback, String cipherText, String key, String iv) {
        Handler main = new Handler(context.getMainLooper());
        new Thread(() -> {
            try {
                String plain = new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(cipherText, Base64.DEFAULT)), StandardCharsets.UTF_8);
                main.post(() -> callback.onResult(plain));
            } catch (Exception e) {
                main.post(() -> callback.onError(String.valueOf(e.getMessage())));
            }
        }).start();
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        byte[] ivBytes = MessageDigest.getInstance("MD5").digest(iv.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ivBytes));
        return cipher;
    }
}
