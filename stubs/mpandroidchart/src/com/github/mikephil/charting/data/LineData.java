// Stand-in for MPAndroidChart (a renderer's stand-in), written from this app's calls:
// it holds the data it is given and draws it simply.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The lines of a LineChart; counts and bounds are read from the data sets. */
public class LineData {
    private final List<ILineDataSet> dataSets;

    public LineData(ILineDataSet... dataSets) {
        this(new ArrayList<>(Arrays.asList(dataSets)));
    }

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<ILineDataSet> getDataSets() { return dataSets; }
    public int getDataSetCount() { return dataSets.size(); }

    public int getEntryCount() {
        int n = 0;
        for (ILineDataSet s : dataSets) n += s.getEntryCount();
        return n;
    }

    /** Bounds over the non-empty data sets; 0 when there is no entry. */
    public float getXMin() { return bound(0, false); }
    public float getXMax() { return bound(0, true); }
    public float getYMin() { return bound(1, false); }
    public float getYMax() { return bound(1, true); }

    private float bound(int axis, boolean max) {
        Float r = null;
        for (ILineDataSet s : dataSets) {
            if (s.getEntryCount() == 0) continue;
            float v = axis == 0 ? (max ? s.getXMax() : s.getXMin()) : (max ? s.getYMax() : s.getYMin());
            r = r == null ? v : (max ? Math.max(r, v) : Math.min(r, v));
        }
        return r == null ? 0f : r;
    }
}
