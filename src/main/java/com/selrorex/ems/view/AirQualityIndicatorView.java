/*
 * Draws stacked colour bands whose widths are the interval values as shares of their sum, plus a
 * white marker for value + diff on the same scale. The setters do not redraw, so call update()
 * after changing them. Call setDiffValue after setIntervalValues, which resets diff to 0.
 */
package com.selrorex.ems.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar of coloured bands (widths given by setIntervalValues) with a marker at the value. The
 * value is shifted by the diff value first, since the first band starts at -diff.
 */
public class AirQualityIndicatorView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] mIntervals = new float[0];
    private String[] mColors = new String[0];
    private float mDiff = 0;
    private float mValue = 0;

    public AirQualityIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntervalValues(float[] values) {
        mIntervals = values;
        mDiff = 0;
    }

    public void setIntervalColors(String[] colors) {
        mColors = colors;
    }

    public void setDiffValue(float diff) {
        mDiff = diff;
    }

    public void setValue(float value) {
        mValue = value;
    }

    public void update() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = 0;
        for (float v : mIntervals) total += v;
        // Empty or non-positive intervals draw nothing, which also avoids dividing by a zero
        // total.
        if (total <= 0) return;
        float w = getWidth(), h = getHeight(), x = 0;
        for (int i = 0; i < mIntervals.length; i++) {
            mPaint.setColor(Color.parseColor(mColors[i % mColors.length]));
            float next = x + mIntervals[i] / total * w;
            canvas.drawRect(x, h / 3, next, h, mPaint);
            x = next;
        }
        // Example: intervals {50, 50, 100} give a total of 200; value 30 with diff 20 puts the
        // marker at 50/200, a quarter of the width. Results outside 0..w stick to the ends.
        float pos = Math.max(0, Math.min(w, (mValue + mDiff) / total * w));
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(pos - 3, 0, pos + 3, h, mPaint);
    }
}
