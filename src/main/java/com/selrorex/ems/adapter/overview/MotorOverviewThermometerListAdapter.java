/*
 * Lists the thermometers of a motor using the base motor device row, with no detail line.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;

public class MotorOverviewThermometerListAdapter extends MotorOverviewDeviceAdapter {
    public MotorOverviewThermometerListAdapter(Activity activity) {
        super(activity);
    }
}
