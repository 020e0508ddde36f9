/*
 * Null and zero length count as empty; isNotEmpty is the exact negation.
 */
package com.selrorex.ems.util;

/** Null-safe string checks. */
public class StringUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }
}
