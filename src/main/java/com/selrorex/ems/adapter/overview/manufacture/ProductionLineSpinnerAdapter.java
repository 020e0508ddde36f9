/*
 * Shows production lines in an overview spinner, labelling each row with its production line name
 * through the shared spinner base in the parent package.
 */
package com.selrorex.ems.adapter.overview.manufacture;

import android.app.Activity;

import com.selrorex.ems.adapter.overview.OverviewSpinnerAdapter;
import com.selrorex.ems.model.manufacture.ProductionInfoItem;

public class ProductionLineSpinnerAdapter extends OverviewSpinnerAdapter<ProductionInfoItem> {
    public ProductionLineSpinnerAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected String getLabel(ProductionInfoItem item) {
        return item.getProductionLineName();
    }
}
