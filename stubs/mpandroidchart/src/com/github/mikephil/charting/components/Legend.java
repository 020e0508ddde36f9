// Stand-in for MPAndroidChart (a renderer's stand-in), written from this app's calls:
// it holds the data it is given and draws it simply.
package com.github.mikephil.charting.components;

import java.util.List;

/** Legend settings; LineChart draws the custom entries, or else the labelled data sets, as short lines. */
public class Legend extends ComponentBase {
    public enum LegendForm { LINE }

    private List<LegendEntry> custom;

    public void setCustom(List<LegendEntry> entries) { custom = entries; }
    public List<LegendEntry> getCustom() { return custom; }
}
