/*
 * A plain GPControlButton with no behaviour of its own; it only sets up the base button.
 */
package com.soltarix.android.grandpianofree.widget;

import android.content.Context;

/**
 * The plate behind one knob column of the edit panel.
 */
public final class InstrumentBackground extends GPControlButton {
    public InstrumentBackground(Context context) {
        super(context);
    }
}
