package com.selrorex.ems.service;

import android.content.Context;
import android.widget.Toast;

import com.google.common.collect.Sets;

import java.util.Set;

/** Server error codes of the legacy API whose own message is shown to the user. */
public class ApiErrorCode {
    public static final Set<String> errorCodeSet = Sets.newHashSet("7000", "7100", "7106", "7301", "7302", "7303", "7304");

    /** Shows the given message (a server message, or "null"/"fail" for a missing or failed reply). */
    public static void getErrorMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
