// Stand-in for MPAndroidChart (a renderer's stand-in), written from this app's calls:
// it holds the data it is given and draws it simply.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/** Common base: keeps the data and settings, and shows the no-data text while there is no data. */
public abstract class Chart<T> extends View {
    protected T mData;
    private String noDataText = "No chart data available.";
    private final Description description = new Description();
    private final Legend legend = new Legend();
    protected boolean touchEnabled = true, highlightPerTap = true;
    protected float extraTopOffset;
    protected OnChartValueSelectedListener listener;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) { super(context); }
    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() { return mData; }

    /** Drops the data, so the no-data text shows. */
    public void clear() {
        mData = null;
        invalidate();
    }

    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public void setNoDataText(String text) { noDataText = text; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTap = enabled; }
    /** Extra space above the plot, in dp. */
    public void setExtraTopOffset(float offset) { extraTopOffset = offset; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { listener = l; }

    protected float dp(float v) { return v * getResources().getDisplayMetrics().density; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData != null) {
            drawChart(canvas, mData);
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(247, 189, 51));
        paint.setTextSize(dp(12));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
    }

    protected abstract void drawChart(Canvas canvas, T data);
}
