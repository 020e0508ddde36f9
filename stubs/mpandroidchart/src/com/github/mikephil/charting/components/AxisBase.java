// Stand-in for MPAndroidChart (a renderer's stand-in), written from this app's calls:
// it holds the data it is given and draws it simply.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** Axis settings read by LineChart: range, labels, grid, axis line and limit lines. */
public abstract class AxisBase extends ComponentBase {
    private Float axisMin, axisMax;
    private ValueFormatter valueFormatter = new ValueFormatter() { };
    private int labelCount = 6;
    private boolean granularity, drawAxisLine = true, drawGridLines = true, limitLinesBehindData;
    private int gridColor = Color.GRAY;
    private final List<LimitLine> limitLines = new ArrayList<>();

    public void setAxisMinimum(float min) { axisMin = min; }
    public void setAxisMaximum(float max) { axisMax = max; }
    /** The set minimum, or dataMin when none was set. */
    public float getAxisMinimum(float dataMin) { return axisMin != null ? axisMin : dataMin; }
    public float getAxisMaximum(float dataMax) { return axisMax != null ? axisMax : dataMax; }

    public void setValueFormatter(ValueFormatter f) { valueFormatter = f; }
    public ValueFormatter getValueFormatter() { return valueFormatter; }
    /** Labels are always spread evenly from the minimum to the maximum. */
    public void setLabelCount(int count, boolean force) { labelCount = Math.max(2, count); }
    public int getLabelCount() { return labelCount; }
    /** When on, labels fall on whole numbers. */
    public void setGranularityEnabled(boolean enabled) { granularity = enabled; }
    public boolean isGranularityEnabled() { return granularity; }
    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public void setGridColor(int color) { gridColor = color; }
    public int getGridColor() { return gridColor; }

    public void addLimitLine(LimitLine l) { limitLines.add(l); }
    public void removeAllLimitLines() { limitLines.clear(); }
    public List<LimitLine> getLimitLines() { return limitLines; }
    public void setDrawLimitLinesBehindData(boolean enabled) { limitLinesBehindData = enabled; }
    public boolean isDrawLimitLinesBehindDataEnabled() { return limitLinesBehindData; }
}
