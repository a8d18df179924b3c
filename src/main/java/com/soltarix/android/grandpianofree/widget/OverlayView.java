package com.soltarix.android.grandpianofree.widget;

import android.content.Context;
import android.widget.TextView;

// SKELETON: to be written for real (issue 4)
public final class OverlayView extends TextView {
    public OverlayView(Context context, float scale) {
        super(context);
    }

    public void setCoordinates(int[] coordinates) {
    }

    public void update(float value, int minimum, int maximum) {
    }
}
