package com.telnetor.android.ui.photo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The adjust screen's slider: a value from min to max in steps, told to its listener while it
 * moves and when it stops.
 */
public class TwoLineSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    public interface OnSeekChangeListener {
        void onSeekChanged(float currentValue, float speed);

        void onSeekStopped(float currentValue, float speed);
    }

    private OnSeekChangeListener listener;
    private int min;
    private int step = 1;

    public TwoLineSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(this);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    /** The range min..max in steps of step; the thumb goes to start. */
    public void setSeekLength(int min, int max, int start, int step) {
        this.min = min;
        this.step = Math.max(1, step);
        setMax((max - min) / this.step);
        setValue(start);
    }

    public void setValue(float value) {
        setProgress(Math.round((value - min) / step));
    }

    public void reset() {
        setProgress(0);
    }

    private float value() {
        return min + getProgress() * step;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null && fromUser) {
            listener.onSeekChanged(value(), 0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onSeekStopped(value(), 0);
        }
    }
}
