/*
 * Finds one detail page's value and price titles, their row containers and the price section's
 * parent once, so callers fill them without repeated lookups.
 */
package com.selrorex.ems.activity.device.detail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrorex.ems.R;

/** Views of one detail page (include_detail_information): titles and rows of values and prices. */
public class DetailBodyHolder {
    private final TextView txtValue;
    private final TextView txtPrice;
    private final LinearLayout layoutValue;
    private final LinearLayout layoutPrice;
    private final View layoutPriceParent;

    /**
     * Each lookup gives null when the given view has no child with that id, and the matching
     * getter then returns null.
     */
    public DetailBodyHolder(View view) {
        txtValue = view.findViewById(R.id.txtValueTitle);
        txtPrice = view.findViewById(R.id.txtPriceTitle);
        layoutValue = view.findViewById(R.id.layoutValue);
        layoutPrice = view.findViewById(R.id.layoutPrice);
        layoutPriceParent = view.findViewById(R.id.layoutPriceParent);
    }

    public TextView getTxtValue() { return txtValue; }
    public TextView getTxtPrice() { return txtPrice; }
    public LinearLayout getLayoutValue() { return layoutValue; }
    public LinearLayout getLayoutPrice() { return layoutPrice; }
    public View getLayoutPriceParent() { return layoutPriceParent; }
}
