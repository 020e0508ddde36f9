/*
 * Stacks a light title, taken from the layout's android:text, above a larger cyan value line, both
 * centred.
 */
package com.selrorex.ems.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A summary tile: its title (android:text in the layout) and an averaged value. It becomes
 * visible once a value is set.
 */
public class WaterOverviewSensorView extends LinearLayout {
    private final TextView mValueView;

    public WaterOverviewSensorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Only android:text is requested, so index 0 of the styled array is that attribute; the
        // array is recycled right after reading.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        TextView title = new TextView(context);
        title.setText(a.getText(0));
        a.recycle();
        title.setTextColor(0xFFE6E6E6);
        mValueView = new TextView(context);
        mValueView.setTextColor(0xFF00CCCC);
        mValueView.setTextSize(20);
        addView(title);
        addView(mValueView);
    }

    public void setAttributeValue(String value) {
        mValueView.setText(value);
        // Showing the view here lets a layout keep it hidden until its first value arrives.
        setVisibility(VISIBLE);
    }
}
