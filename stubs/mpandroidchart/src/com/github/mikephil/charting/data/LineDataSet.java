// Stand-in for MPAndroidChart (a renderer's stand-in), written from this app's calls:
// it holds the data it is given and draws it simply.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** One line. Fill, circle-hole, legend-form and highlight styling are accepted and not drawn. */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private float lineWidth = 1f;
    private int circleColor = Color.rgb(140, 234, 255);
    private float circleRadius = 4f;
    private boolean drawCircles = true;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /** Width in dp. */
    public void setLineWidth(float width) { lineWidth = width; }
    public float getLineWidth() { return lineWidth; }
    public void setCircleColor(int color) { circleColor = color; }
    public int getCircleColor() { return circleColor; }
    /** Radius in dp. */
    public void setCircleRadius(float radius) { circleRadius = radius; }
    public float getCircleRadius() { return circleRadius; }
    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }
    public boolean isDrawCirclesEnabled() { return drawCircles; }

    public void setCircleHoleRadius(float radius) { }
    public void setDrawCircleHole(boolean enabled) { }
    public void setFillAlpha(int alpha) { }
    public void setFillColor(int color) { }
    public void setFormLineWidth(float width) { }
    public void setFormSize(float size) { }
    public void setHighLightColor(int color) { }
    /** Every line is drawn against the left axis. */
    public void setAxisDependency(YAxis.AxisDependency dependency) { }
}
