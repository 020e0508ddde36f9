/*
 * Shows lighting cluster areas in an overview spinner, labelling each row with the area's name
 * field.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;

import com.selrorex.ems.http.dto.LightClusterAreaData;

public class LightOverviewClusterSpinnerAdapter extends OverviewSpinnerAdapter<LightClusterAreaData> {
    public LightOverviewClusterSpinnerAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected String getLabel(LightClusterAreaData item) {
        return item.name;
    }
}
