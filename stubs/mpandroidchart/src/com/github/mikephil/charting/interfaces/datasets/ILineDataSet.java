// Stand-in for MPAndroidChart (a renderer's stand-in), written from this app's calls:
// it holds the data it is given and draws it simply.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

/** What LineData and LineChart read from a line's data set. */
public interface ILineDataSet {
    int getEntryCount();
    Entry getEntryForIndex(int index);
    String getLabel();
    float getXMin();
    float getXMax();
    float getYMin();
    float getYMax();
    int getColor();
    float getLineWidth();
    int getCircleColor();
    float getCircleRadius();
    boolean isDrawCirclesEnabled();
    boolean isDrawValuesEnabled();
    ValueFormatter getValueFormatter();
    int getValueTextColor();
    float getValueTextSize();
}
