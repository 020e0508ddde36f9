/*
 * Lists the meters of a motor using the base motor device row, with no detail line.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;

public class MotorOverviewMeterListAdapter extends MotorOverviewDeviceAdapter {
    public MotorOverviewMeterListAdapter(Activity activity) {
        super(activity);
    }
}
