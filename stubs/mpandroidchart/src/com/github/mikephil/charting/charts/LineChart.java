// Stand-in for MPAndroidChart (a renderer's stand-in), written from this app's calls:
// it holds the data it is given and draws it simply.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws every data set as a polyline over the whole x range (axis limits if set, else the data's),
 * with the left axis labels, x labels, grid, limit lines and legend. There is no zoom, drag or
 * highlight: those settings are accepted and ignored.
 */
public class LineChart extends Chart<LineData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private float l, t, r, b, xMin, xMax, yMin, yMax;

    public LineChart(Context context) { super(context); }
    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }

    public void fitScreen() { }
    /**
     * This stub never draws a grid background, whatever is passed here; MPAndroidChart fills the
     * plot area with a background colour when this is on.
     */
    public void setDrawGridBackground(boolean enabled) { }
    public void setDragEnabled(boolean enabled) { }
    public void setScaleEnabled(boolean enabled) { }
    public void setPinchZoom(boolean enabled) { }
    public void setHighlightPerDragEnabled(boolean enabled) { }
    public void setVisibleXRange(float minXRange, float maxXRange) { }

    private float px(float x) { return l + (x - xMin) / (xMax - xMin) * (r - l); }
    private float py(float y) { return b - (y - yMin) / (yMax - yMin) * (b - t); }

    private void text(AxisBase c, float size, int color, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(c == null ? null : c.getTypeface());
        paint.setTextSize(dp(size));
        paint.setColor(color);
        paint.setTextAlign(align);
    }

    private void stroke(int color, float widthDp) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(dp(widthDp));
    }

    @Override
    protected void drawChart(Canvas c, LineData data) {
        xMin = xAxis.getAxisMinimum(data.getXMin());
        xMax = xAxis.getAxisMaximum(data.getXMax());
        yMin = axisLeft.getAxisMinimum(data.getYMin());
        yMax = axisLeft.getAxisMaximum(data.getYMax());
        if (!(xMax > xMin)) xMax = xMin + 1;
        if (!(yMax > yMin)) yMax = yMin + 1;

        List<LegendEntry> legend = legendEntries(data);
        float xText = xAxis.isEnabled() ? dp(xAxis.getTextSize()) + dp(6) : 0;
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        int n = axisLeft.getLabelCount();
        String[] yLabels = new String[n];
        float yLabelWidth = 0;
        text(axisLeft, axisLeft.getTextSize(), axisLeft.getTextColor(), Paint.Align.RIGHT);
        for (int i = 0; i < n; i++) {
            yLabels[i] = axisLeft.getValueFormatter().getFormattedValue(yMin + i * (yMax - yMin) / (n - 1));
            yLabelWidth = Math.max(yLabelWidth, paint.measureText(yLabels[i]));
        }
        l = dp(8) + (axisLeft.isEnabled() ? yLabelWidth + dp(4) : 0);
        r = getWidth() - dp(8);
        t = dp(8) + dp(extraTopOffset) + (xBottom ? 0 : xText);
        b = getHeight() - dp(8) - (xBottom ? xText : 0) - (legend.isEmpty() ? 0 : dp(20));

        if (axisLeft.isEnabled()) {
            for (int i = 0; i < n; i++) {
                float y = py(yMin + i * (yMax - yMin) / (n - 1));
                if (axisLeft.isDrawGridLinesEnabled()) {
                    stroke(axisLeft.getGridColor(), 0.5f);
                    c.drawLine(l, y, r, y, paint);
                }
                text(axisLeft, axisLeft.getTextSize(), axisLeft.getTextColor(), Paint.Align.RIGHT);
                c.drawText(yLabels[i], l - dp(4), y + dp(axisLeft.getTextSize()) / 3, paint);
            }
            if (axisLeft.isDrawAxisLineEnabled()) {
                stroke(axisLeft.getGridColor(), 1);
                c.drawLine(l, t, l, b, paint);
            }
        }
        if (xAxis.isEnabled()) {
            float edge = xBottom ? b : t;
            float last = Float.NaN;
            for (int i = 0; i < xAxis.getLabelCount(); i++) {
                float v = xMin + i * (xMax - xMin) / (xAxis.getLabelCount() - 1);
                if (xAxis.isGranularityEnabled()) v = Math.round(v);
                if (v == last || v < xMin || v > xMax) continue;
                last = v;
                if (xAxis.isDrawGridLinesEnabled()) {
                    stroke(xAxis.getGridColor(), 0.5f);
                    c.drawLine(px(v), t, px(v), b, paint);
                }
                text(xAxis, xAxis.getTextSize(), xAxis.getTextColor(), Paint.Align.CENTER);
                c.drawText(xAxis.getValueFormatter().getFormattedValue(v), px(v),
                        xBottom ? b + xText - dp(2) : t - dp(6), paint);
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                stroke(xAxis.getGridColor(), 1);
                c.drawLine(l, edge, r, edge, paint);
            }
        }

        if (axisLeft.isDrawLimitLinesBehindDataEnabled()) drawLimitLines(c);
        for (ILineDataSet set : data.getDataSets()) drawSet(c, set);
        if (!axisLeft.isDrawLimitLinesBehindDataEnabled()) drawLimitLines(c);

        float x = l;
        for (LegendEntry e : legend) {
            stroke(e.formColor, 3);
            c.drawLine(x, getHeight() - dp(14), x + dp(16), getHeight() - dp(14), paint);
            text(null, getLegend().getTextSize(), getLegend().getTextColor(), Paint.Align.LEFT);
            String label = e.label == null ? "" : e.label;
            c.drawText(label, x + dp(20), getHeight() - dp(10), paint);
            x += dp(32) + paint.measureText(label);
        }
    }

    private void drawLimitLines(Canvas c) {
        for (LimitLine ll : axisLeft.getLimitLines()) {
            if (!ll.isEnabled()) continue;
            float y = py(ll.getLimit());
            stroke(ll.getLineColor(), 1);
            c.drawLine(l, y, r, y, paint);
            text(null, ll.getTextSize(), ll.getTextColor(), Paint.Align.RIGHT);
            if (ll.getLabel() != null) c.drawText(ll.getLabel(), r, y - dp(4), paint);
        }
    }

    private void drawSet(Canvas c, ILineDataSet set) {
        int count = set.getEntryCount();
        if (count == 0) return;
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            if (i == 0) path.moveTo(px(e.getX()), py(e.getY()));
            else path.lineTo(px(e.getX()), py(e.getY()));
        }
        stroke(set.getColor(), set.getLineWidth());
        c.drawPath(path, paint);
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                c.drawCircle(px(e.getX()), py(e.getY()), dp(set.getCircleRadius()), paint);
            }
            if (set.isDrawValuesEnabled() && set.getValueTextSize() > 0) {
                text(null, set.getValueTextSize(), set.getValueTextColor(), Paint.Align.CENTER);
                c.drawText(set.getValueFormatter().getFormattedValue(e.getY()), px(e.getX()), py(e.getY()) - dp(6), paint);
            }
        }
    }

    /** The custom entries, else one per data set with a non-empty label; none when the legend is off. */
    private List<LegendEntry> legendEntries(LineData data) {
        Legend legend = getLegend();
        List<LegendEntry> list = new ArrayList<>();
        if (!legend.isEnabled()) return list;
        if (legend.getCustom() != null) return legend.getCustom();
        for (ILineDataSet s : data.getDataSets()) {
            if (s.getLabel() == null || s.getLabel().isEmpty()) continue;
            LegendEntry e = new LegendEntry();
            e.label = s.getLabel();
            e.formColor = s.getColor();
            list.add(e);
        }
        return list;
    }
}
