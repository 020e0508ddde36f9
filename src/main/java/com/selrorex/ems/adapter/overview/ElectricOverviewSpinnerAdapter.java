/*
 * Shows line diagrams in an overview spinner through the shared spinner base.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;

import com.selrorex.ems.http.dto.linediagram.LineDiagramItemDTO;

public class ElectricOverviewSpinnerAdapter extends OverviewSpinnerAdapter<LineDiagramItemDTO> {
    public ElectricOverviewSpinnerAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected String getLabel(LineDiagramItemDTO item) {
        // An unnamed diagram still gets a label: a null name falls back to the diagram id as text,
        // so diagram 7 shows "7".
        return item.getName() != null ? item.getName() : String.valueOf(item.getDiagramId());
    }
}
