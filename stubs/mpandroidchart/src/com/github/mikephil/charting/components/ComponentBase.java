// Stand-in for MPAndroidChart (a renderer's stand-in), written from this app's calls:
// it holds the data it is given and draws it simply.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

/** Shared by axes, legend, description and limit lines: on/off and text style. */
public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f;
    private Typeface typeface;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }
    public void setTextColor(int color) { textColor = color; }
    public int getTextColor() { return textColor; }
    /** Size in dp. */
    public void setTextSize(float size) { textSize = size; }
    public float getTextSize() { return textSize; }
    public void setTypeface(Typeface tf) { typeface = tf; }
    public Typeface getTypeface() { return typeface; }
}
