/*
 * Keeps a float value and a map of numbered images, and shows the image the value points to.
 * Setting a value maps it onto the image count, and adding an image repeats that mapping with the
 * stored value. Raw values are first scaled from rangeMin..rangeMax into 0..1.
 */
package com.soltarix.android.grandpianofree.widget;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * An image button with numbered state images. Its value runs from 0 to 1 and shows the state
 * image at that point of the row: with two images 0 is the first and 1 the second.
 */
public class GPControlButton extends ImageView {
    /** The raw range that setControlValueNotNormalize maps onto 0..1. */
    public float rangeMin = 0f;
    public float rangeMax = 127f;

    /**
     * Keyed by state number; showState reads keys 0 to size - 1, so states are expected to be
     * numbered from 0 with no gaps.
     */
    private final SparseIntArray stateImages = new SparseIntArray();
    private float controlValue;
    private ControlListener listener;

    public GPControlButton(Context context) {
        super(context);
    }

    public void setStateDrawable(int resId, int state) {
        stateImages.put(state, resId);
        // For example, with value 1 and a second image just added, round(1 * 1) now selects state
        // 1.
        setControlValue(controlValue);
    }

    /** Every touch goes to the listener's onTouch and a tap to its onClick. */
    public void setListener(final ControlListener listener) {
        this.listener = listener;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            listener.onTouch(this, event);
        }
        // The listener sees the event first; super then does the normal handling, which fires the
        // click listener on a tap.
        return super.onTouchEvent(event);
    }

    public void setControlValue(float value) {
        controlValue = value;
        // With three images, 0.4 gives round(0.8) = 1 and 0.2 gives round(0.4) = 0; with no images
        // nothing is shown.
        showState(Math.round(value * (stateImages.size() - 1)));
    }

    public float getControlValue() {
        return controlValue;
    }

    public void setControlValueNotNormalize(float value) {
        // With the default 0..127 range, a raw 64 gives about 0.504, which selects the second of
        // two images.
        setControlValue((value - rangeMin) / (rangeMax - rangeMin));
    }

    public float getMinRange() {
        return rangeMin;
    }

    public float getMaxRange() {
        return rangeMax;
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /** Shows the image of that state, kept within the states there are. */
    protected void showState(int state) {
        if (stateImages.size() > 0) {
            // The clamp makes a value above 1 show the last image and a negative value show the
            // first.
            setImageResource(stateImages.get(Math.max(0, Math.min(stateImages.size() - 1, state))));
        }
    }
}
