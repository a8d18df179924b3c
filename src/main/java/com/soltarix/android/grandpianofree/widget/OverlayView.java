/*
 * A white-on-dark text box that starts hidden. Its text is a 0..1 fraction turned back into a
 * whole value of a range, and its position is given in screen coordinates; its sizes are design
 * units times the given scale. It must already have a parent when setCoordinates is called.
 */
package com.soltarix.android.grandpianofree.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A small box showing a knob's value while it is touched, placed just above the knob.
 */
public final class OverlayView extends TextView {
    public OverlayView(Context context, float scale) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * scale);
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(0xE0202020);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (64 * scale));
        int padding = (int) (8 * scale);
        setPadding(padding, padding, padding, padding);
        setVisibility(GONE);
    }

    /** Puts the box's bottom centre at these screen coordinates (x, y), in its parent. */
    public void setCoordinates(int[] coordinates) {
        int[] parent = new int[2];
        ((View) getParent()).getLocationOnScreen(parent);
        // Unspecified specs let the box size itself to its current text, so the text should be set
        // before placing it.
        measure(0, 0);
        // Subtracting the parent's screen position turns screen coordinates into coordinates
        // inside the parent.
        setX(coordinates[0] - parent[0] - getMeasuredWidth() / 2);
        setY(coordinates[1] - parent[1] - getMeasuredHeight());
    }

    public void update(float value, int minimum, int maximum) {
        // Example: 0.5 on 0..127 is 63.5, which rounds to 64.
        setText(String.valueOf(Math.round(minimum + value * (maximum - minimum))));
    }
}
