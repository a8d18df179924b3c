/*
 * Callback that a GPControlButton calls with itself as the view: onTouch for each touch event it
 * receives, and onClick for a completed tap.
 */
package com.soltarix.android.grandpianofree.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gets the taps and touches of the control buttons.
 */
public interface ControlListener {
    void onClick(View view);

    void onTouch(View view, MotionEvent event);
}
