/*
 * Lists the locally stored air-conditioner clusters in an overview spinner, labelling each row
 * with the cluster's name through the shared spinner base.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;

import com.selrorex.ems.database.AirCondClusterSQLite;

public class AirCondOverviewClusterSpinnerAdapter extends OverviewSpinnerAdapter<AirCondClusterSQLite.ClusterRow> {
    public AirCondOverviewClusterSpinnerAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected String getLabel(AirCondClusterSQLite.ClusterRow item) {
        return item.getName();
    }
}
