// Stand-in for MPAndroidChart (a renderer's stand-in), written from this app's calls:
// it holds the data it is given and draws it simply.
package com.github.mikephil.charting.data;

/** One pie slice: its value (kept as y), its label and the caller's data object. */
public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label, Object data) {
        super(0f, value);
        this.label = label;
        this.data = data;
    }

    public float getValue() { return getY(); }
    public String getLabel() { return label; }
}
