// Stand-in for MPAndroidChart (a renderer's stand-in), written from this app's calls:
// it holds the data it is given and draws it simply.
package com.github.mikephil.charting.components;

/** One custom legend item; the app fills the public fields in an initializer block. */
public class LegendEntry {
    public String label;
    public Legend.LegendForm form;
    public int formColor;
    public float formLineWidth;
}
