/*
 * Maps a vertical touch position between the top and bottom padding to progress 0..mMax and draws
 * a line with a knob at that level. setProgress is the one path that clamps and stores progress,
 * calls onProgressChanged and redraws; touches and setMax both go through it. A drag also calls
 * onStartTrackingTouch on press and onStopTrackingTouch on lift.
 */
package com.selrorex.ems.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A slider standing upright: 0 at the bottom, max at the top; a drag reports its progress when it ends. */
public class VerticalSeekBar extends View {
    public interface OnValueChangeListener {
        void onProgressChanged(VerticalSeekBar seekBar, int progress);

        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onStopTrackingTouch(VerticalSeekBar seekBar, int progress);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMax = 100;
    private int mProgress = 0;
    private OnValueChangeListener mListener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    public void setMax(int max) {
        // Max is kept at least 1 so the touch and draw formulas never divide by zero, and the
        // current progress is clamped again into the new range.
        mMax = Math.max(1, max);
        setProgress(mProgress);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(mMax, progress));
        if (mListener != null) mListener.onProgressChanged(this, mProgress);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int h = Math.max(1, getHeight() - getPaddingTop() - getPaddingBottom());
        // Example: a height of 220 with padding 10 at each end gives h = 200. A touch at y = 60 is
        // 150 px above the bottom edge, so with max 100 the progress is round(150·100/200) = 75.
        float fromBottom = getHeight() - getPaddingBottom() - event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) mListener.onStartTrackingTouch(this);
            // Down has no break and falls through to move, so the pressed position is applied at
            // once.
            case MotionEvent.ACTION_MOVE:
                setProgress(Math.round(fromBottom * mMax / h));
                return true;
            case MotionEvent.ACTION_UP:
                setProgress(Math.round(fromBottom * mMax / h));
                if (mListener != null) mListener.onStopTrackingTouch(this, mProgress);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The 12 px inset keeps the 12 px knob radius inside the view at 0 and at max.
        float cx = getWidth() / 2f, top = getPaddingTop() + 12, bottom = getHeight() - getPaddingBottom() - 12;
        float y = bottom - (bottom - top) * mProgress / mMax;
        mPaint.setStrokeWidth(8);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(cx, top, cx, y, mPaint);
        mPaint.setColor(isEnabled() ? Color.rgb(21, 101, 192) : Color.GRAY);
        canvas.drawLine(cx, y, cx, bottom, mPaint);
        canvas.drawCircle(cx, y, 12, mPaint);
    }
}
