// Stand-in for MPAndroidChart (a renderer's stand-in), written from this app's calls:
// it holds the data it is given and draws it simply.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** A horizontal line at a y value, with a label. */
public class LimitLine extends ComponentBase {
    private final float limit;
    private String label = "";
    private int lineColor = Color.rgb(237, 91, 91);

    public LimitLine(float limit) {
        this.limit = limit;
    }

    public float getLimit() { return limit; }
    public void setLabel(String label) { this.label = label; }
    public String getLabel() { return label; }
    public void setLineColor(int color) { lineColor = color; }
    public int getLineColor() { return lineColor; }
}
