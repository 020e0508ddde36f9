package com.selrorex.ems.util;

/** Joins a reading with the unit text the device reports in its "500"+attribute attribute. */
public class NumberUtils {
    public static String transformValueUnit(String value, String unit) {
        return String.format("%s %s", value, unit == null ? "" : unit).trim();
    }
}
