// Stand-in for MPAndroidChart (a renderer's stand-in), written from this app's calls:
// it holds the data it is given and draws it simply.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Draws each entry as an arc sized by its share of the absolute total, clockwise from the top,
 * then the white hole and the centre text. Tapping a slice selects it (drawn larger) and tells
 * the listener; tapping it again or outside the pie clears the selection.
 */
public class PieChart extends Chart<PieData> {
    private float holeRadius = 50f, centerTextSize = 12f;
    private boolean drawEntryLabels = true;
    private CharSequence centerText = "";
    private int selected = -1;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) { super(context); }
    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) { holeRadius = percent; }
    /**
     * This stub draws no translucent ring and drops the value; MPAndroidChart draws a
     * semi-transparent circle around the hole out to this radius.
     */
    public void setTransparentCircleRadius(float percent) { }
    /** Size in dp. */
    public void setCenterTextSize(float size) { centerTextSize = size; }
    public void setCenterText(CharSequence text) { centerText = text == null ? "" : text; }
    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; }
    /**
     * This stub never turns the pie on a drag; MPAndroidChart lets the user rotate the pie by
     * touch while this is on.
     */
    public void setRotationEnabled(boolean enabled) { }

    @Override
    public void setData(PieData data) {
        selected = -1;
        super.setData(data);
    }

    private float radius() { return Math.min(getWidth(), getHeight()) / 2f - dp(8); }

    private float total(PieDataSet set) {
        float sum = 0;
        for (int i = 0; i < set.getEntryCount(); i++) sum += Math.abs(set.getEntryForIndex(i).getY());
        return sum;
    }

    @Override
    @SuppressWarnings("deprecation") // StaticLayout.Builder needs API 23; the app's minSdk is 21
    protected void drawChart(Canvas c, PieData data) {
        PieDataSet set = data.getDataSet();
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius(), total = total(set), angle = 270;
        for (int i = 0; total > 0 && i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = 360f * Math.abs(e.getY()) / total, rr = i == selected ? r : r - dp(6);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            c.drawArc(new RectF(cx - rr, cy - rr, cx + rr, cy + rr), angle, sweep, true, paint);
            String label = (drawEntryLabels ? e.getLabel() + " " : "")
                    + (set.isDrawValuesEnabled() ? set.getValueFormatter().getFormattedValue(e.getY()) : "");
            if (!label.trim().isEmpty()) {
                double mid = Math.toRadians(angle + sweep / 2);
                float tr = (r + r * holeRadius / 100f) / 2f;
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(dp(set.getValueTextSize()));
                paint.setTextAlign(Paint.Align.CENTER);
                c.drawText(label.trim(), cx + tr * (float) Math.cos(mid), cy + tr * (float) Math.sin(mid), paint);
            }
            angle += sweep;
        }
        if (holeRadius > 0) {
            paint.setColor(Color.WHITE);
            c.drawCircle(cx, cy, r * holeRadius / 100f, paint);
        }
        if (centerText.length() > 0) {
            textPaint.setTextSize(dp(centerTextSize));
            textPaint.setColor(Color.BLACK);
            int width = (int) Math.max(1, 2 * r * Math.max(holeRadius, 50f) / 100f * 0.9f);
            StaticLayout layout = new StaticLayout(centerText, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            c.save();
            c.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(c);
            c.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled || !highlightPerTap || mData == null) return super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
            int hit = indexAt(ev.getX(), ev.getY());
            select(hit == selected ? -1 : hit);
        }
        return true;
    }

    /** The slice under the point, or -1 outside the pie. */
    private int indexAt(float x, float y) {
        PieDataSet set = mData.getDataSet();
        float dx = x - getWidth() / 2f, dy = y - getHeight() / 2f, total = total(set);
        if (total <= 0 || Math.hypot(dx, dy) > radius()) return -1;
        double a = (Math.toDegrees(Math.atan2(dy, dx)) - 270 + 720) % 360, start = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            start += 360f * Math.abs(set.getEntryForIndex(i).getY()) / total;
            if (a < start) return i;
        }
        return -1;
    }

    private void select(int index) {
        selected = index;
        invalidate();
        if (listener == null) return;
        if (index < 0) {
            listener.onNothingSelected();
        } else {
            Entry e = mData.getDataSet().getEntryForIndex(index);
            listener.onValueSelected(e, new Highlight(index, e.getY(), 0));
        }
    }
}
