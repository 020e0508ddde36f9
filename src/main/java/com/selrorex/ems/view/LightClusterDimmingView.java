/*
 * A SeekBar fixed to 0..100 that reports to its Listener only when a drag ends.
 */
package com.selrorex.ems.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/** Dimming slider 0..100; the listener gets the progress when the user lets go. */
public class LightClusterDimmingView extends AppCompatSeekBar {
    public interface Listener {
        void onDimming(int progress);
    }

    public LightClusterDimmingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs after the super constructor has applied the layout attributes, so a max given
        // in XML is replaced by 100.
        setMax(100);
    }

    /**
     * Installs a new OnSeekBarChangeListener, replacing any set before. Changes during the drag
     * and setProgress calls from code are not reported, only the final value.
     */
    public void setListener(Listener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onDimming(seekBar.getProgress());
            }
        });
    }
}
