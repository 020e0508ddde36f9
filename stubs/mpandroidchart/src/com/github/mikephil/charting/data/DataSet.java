// Stand-in for MPAndroidChart (a renderer's stand-in), written from this app's calls:
// it holds the data it is given and draws it simply.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Entries plus a label, colours and value-text settings; min/max are read from the entries. */
public abstract class DataSet<T extends Entry> {
    private final List<T> entries;
    private String label;
    private List<Integer> colors = new ArrayList<>(Collections.singletonList(Color.rgb(140, 234, 255)));
    private ValueFormatter valueFormatter = new ValueFormatter() { };
    private boolean drawValues = true;
    private int valueTextColor = Color.BLACK;
    /**
     * The default size here is 10, while MPAndroidChart starts at 17.
     */
    private float valueTextSize = 10f;

    protected DataSet(List<T> entries, String label) {
        this.entries = entries == null ? new ArrayList<T>() : entries;
        this.label = label;
    }

    public int getEntryCount() { return entries.size(); }
    public T getEntryForIndex(int index) { return entries.get(index); }

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }

    /** Min/max over the entries; an empty set answers 0. */
    public float getYMin() { return bound(true, false); }
    public float getYMax() { return bound(true, true); }
    public float getXMin() { return bound(false, false); }
    public float getXMax() { return bound(false, true); }

    /**
     * Min and max are worked out again on every call, unlike MPAndroidChart, which caches them in
     * calcMinMax and leaves an empty set at Float.MAX_VALUE for the minimum and -Float.MAX_VALUE
     * for the maximum.
     */
    private float bound(boolean y, boolean max) {
        if (entries.isEmpty()) return 0f;
        float r = max ? -Float.MAX_VALUE : Float.MAX_VALUE;
        for (T e : entries) {
            float v = y ? e.getY() : e.getX();
            r = max ? Math.max(r, v) : Math.min(r, v);
        }
        return r;
    }

    public void setColor(int color) { colors = new ArrayList<>(Collections.singletonList(color)); }
    public void setColors(List<Integer> colors) { this.colors = colors; }
    public int getColor() { return colors.get(0); }
    public int getColor(int index) { return colors.get(index % colors.size()); }

    public void setValueFormatter(ValueFormatter f) { valueFormatter = f; }
    public ValueFormatter getValueFormatter() { return valueFormatter; }
    public void setDrawValues(boolean enabled) { drawValues = enabled; }
    public boolean isDrawValuesEnabled() { return drawValues; }
    public void setValueTextColor(int color) { valueTextColor = color; }
    public int getValueTextColor() { return valueTextColor; }
    /** Size in dp. */
    public void setValueTextSize(float size) { valueTextSize = size; }
    public float getValueTextSize() { return valueTextSize; }
}
