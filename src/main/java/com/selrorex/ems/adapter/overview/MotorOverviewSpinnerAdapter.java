/*
 * Shows motor statuses in an overview spinner, labelling each row with the name of the status's
 * motor.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;

import com.selrorex.ems.http.dto.motor.MotorStatusVo;

public class MotorOverviewSpinnerAdapter extends OverviewSpinnerAdapter<MotorStatusVo> {
    public MotorOverviewSpinnerAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected String getLabel(MotorStatusVo item) {
        return item.getMotor().getName();
    }
}
