/*
 * Draws an air-conditioner bar with a knob at the set temperature and a text line with the
 * temperature and mode, and turns a lifted touch into a temperature for the Callback. The setters
 * only change state and invalidate, so onDraw reads mPowerOn, mTemperature and mMode on the next
 * frame. A touch never moves the knob itself; the owner has to call setTemperature with the value
 * it was given.
 */
package com.selrorex.ems.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selrorex.ems.common.Constants;

/**
 * Air-conditioner dial: a bar from 20 to 28 degrees with the set temperature, power and mode.
 * Dragging along it picks a temperature, reported to the callback when the finger lifts.
 */
public class AirCondOverviewIndicatorView extends View {
    public enum AirCondMode { MODE_A, MODE_B }

    public interface Callback {
        void onTemperatureChanged(int temperature);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Callback mCallback = null;
    private boolean mPowerOn = false;
    private int mTemperature = Constants.TEMPERATURE_DEFAULT;
    private AirCondMode mMode = AirCondMode.MODE_A;

    public AirCondOverviewIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setPowerOnView() {
        mPowerOn = true;
        invalidate();
    }

    public void setPowerOffView() {
        mPowerOn = false;
        // Power off also resets the temperature, so the next power-on shows the default until
        // setTemperature is called.
        mTemperature = Constants.TEMPERATURE_DEFAULT;
        invalidate();
    }

    public void setTemperature(int temperature) {
        mTemperature = temperature;
        invalidate();
    }

    public void setMode(AirCondMode mode) {
        mMode = mode;
        invalidate();
    }

    /** The temperature under x: 20 at the left edge to 28 at the right. */
    int temperatureAt(float x) {
        int span = Constants.TEMPERATURE_MAX - Constants.TEMPERATURE_MIN;
        // x is scaled by the view width, taken as at least 1 so a zero-width view does not divide
        // by zero, and rounded to whole degrees. With the 20..28 range the span is 8, so x =
        // 0.5·width gives 20 + round(4) = 24. The next line clamps touches past either edge.
        int t = Constants.TEMPERATURE_MIN + Math.round(x / Math.max(1, getWidth()) * span);
        return Math.max(Constants.TEMPERATURE_MIN, Math.min(Constants.TEMPERATURE_MAX, t));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift reports; down and move events are still consumed by returning true, so the
        // view keeps receiving the gesture.
        if (event.getAction() == MotionEvent.ACTION_UP && mCallback != null) {
            mCallback.onTemperatureChanged(temperatureAt(event.getX()));
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        int span = Constants.TEMPERATURE_MAX - Constants.TEMPERATURE_MIN;
        mPaint.setColor(mPowerOn ? Color.parseColor("#2c76fe") : Color.GRAY);
        canvas.drawRect(0, h / 2 - 8, w, h / 2 + 8, mPaint);
        if (mPowerOn) {
            float x = (mTemperature - Constants.TEMPERATURE_MIN) / (float) span * w;
            mPaint.setColor(Color.parseColor("#ff7217"));
            canvas.drawCircle(x, h / 2, Math.min(h / 3, 30), mPaint);
        }
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(h / 5);
        canvas.drawText(mPowerOn ? mTemperature + "\u00b0C  " + (mMode == AirCondMode.MODE_A ? "A" : "B") : "OFF", 8, h / 5, mPaint);
    }
}
