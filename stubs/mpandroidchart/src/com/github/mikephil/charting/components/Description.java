// Stand-in for MPAndroidChart (a renderer's stand-in), written from this app's calls:
// it holds the data it is given and draws it simply.
package com.github.mikephil.charting.components;

/** The chart's description text; the app only switches it off, and it is never drawn. */
public class Description extends ComponentBase {
}
