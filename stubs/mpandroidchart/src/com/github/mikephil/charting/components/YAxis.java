// Stand-in for MPAndroidChart (a renderer's stand-in), written from this app's calls:
// it holds the data it is given and draws it simply.
package com.github.mikephil.charting.components;

/** A y axis. LineChart scales and labels with the left one; the right one only keeps settings. */
public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT }

    public void setDrawZeroLine(boolean enabled) { }
}
