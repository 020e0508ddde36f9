/*
 * Shows group areas in an overview spinner, labelling each row with the area model's name through
 * the shared spinner base.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;

import com.selrorex.ems.model.GroupAreaModel;

public class AirQualityOverviewSpinnerAdapter extends OverviewSpinnerAdapter<GroupAreaModel> {
    public AirQualityOverviewSpinnerAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected String getLabel(GroupAreaModel item) {
        return item.getName();
    }
}
