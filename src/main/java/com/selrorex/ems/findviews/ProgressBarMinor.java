package com.selrorex.ems.findviews;

import android.app.Activity;
import android.content.Context;

/**
 * Spinner for the history screens. The latest instance is the one the static show() uses, since
 * callers show it before and after creating it.
 */
public class ProgressBarMinor {
    private static ProgressBarMinor sCurrent;
    private final ProgressBarMain mBar;

    public ProgressBarMinor(Context context) {
        mBar = context instanceof Activity ? new ProgressBarMain((Activity) context) : null;
        sCurrent = this;
    }

    /** Shows the latest instance's spinner; before any instance exists it does nothing. */
    public static void show() {
        if (sCurrent != null && sCurrent.mBar != null) sCurrent.mBar.show();
    }

    public void hide() {
        if (mBar != null) mBar.hide();
    }
}
