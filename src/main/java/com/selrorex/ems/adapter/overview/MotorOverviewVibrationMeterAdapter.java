/*
 * Lists the vibration meters of a motor, adding a detail line built from each meter's diagnostic
 * score and description.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;

import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.motor.CascadeDeviceVo;

/** Vibration meters with their diagnosis score and description. */
public class MotorOverviewVibrationMeterAdapter extends MotorOverviewDeviceAdapter {
    public MotorOverviewVibrationMeterAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected String getDetail(CascadeDeviceVo vo) {
        // A null description is replaced by an empty string, so the text never contains "null",
        // and the detail line is always shown because it is never null.
        return mActivity.getString(R.string.overview_motor_diagnosis, vo.getDiagnosticScore(),
                vo.getDiagnosticDescription() == null ? "" : vo.getDiagnosticDescription());
    }
}
