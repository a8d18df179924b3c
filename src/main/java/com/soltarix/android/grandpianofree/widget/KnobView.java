/*
 * Keeps an unnormalised value in minimum..maximum and draws it as a pointer angle; getControlValue
 * gives the 0..1 fraction used for drawing and by callers. Touch-down stores the wall-clock time,
 * the starting value and the starting y, and each move works from those, so the knob follows the
 * finger without drift building up. After its own handling, every touch action goes to the
 * listener, which must therefore be set. Selection, used for MIDI learn, changes only the fill
 * colour.
 */
package com.soltarix.android.grandpianofree.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Date;

/**
 * A round knob with a pointer at its value. A vertical drag turns it (up raises it, the view's
 * height spanning the range); every touch goes to the listener.
 */
public final class KnobView extends View {
    public interface KnobListener {
        void onKnobAction(KnobView knob, int action);

        void selectKnob(int identifier);
    }

    public float minimum = 0f;
    public float maximum = 127f;
    /** Wall-clock ms at touch-down, -1 at rest (ControlPanel.onTick compares it to that clock). */
    public long pressTime = -1;
    public boolean learnEnabled;
    public boolean learnTriggered;
    public KnobListener listener;
    public int identifier;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float value;
    private float dragValue;
    private float dragY;

    public KnobView(Context context, int identifier) {
        super(context);
        this.identifier = identifier;
    }

    public int getKnobIdentifier() {
        return identifier;
    }

    public float getControlValue() {
        // Example: a value of 64 on 0..127 gives about 0.504.
        return (value - minimum) / (maximum - minimum);
    }

    public float getControlValueNotNormalize() {
        return value;
    }

    public void setControlValueNotNormalize(float value) {
        // No clamping happens here; a value outside the range puts the pointer past its sweep.
        this.value = value;
        invalidate();
    }

    /** The knob marked for MIDI learn is selected and drawn in another colour. */
    public void setAssociationLearn(boolean marked) {
        setSelected(marked);
    }

    /** The knob's top centre on the screen. */
    public int[] getCoordinates() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // getLocationOnScreen gives the top-left corner, and adding half the width moves it to the
        // top centre.
        location[0] += getWidth() / 2;
        return location;
    }

    public void setListener(KnobListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            pressTime = new Date().getTime();
            learnTriggered = false;
            dragValue = value;
            dragY = event.getY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Worked from the touch-down point: on a 200 px knob over 0..127, a 100 px drag up
            // from 10 gives 10 + 63.5, which rounds to 74.
            float raw = Math.round(dragValue + (dragY - event.getY()) * (maximum - minimum) / getHeight());
            setControlValueNotNormalize(Math.max(minimum, Math.min(maximum, raw)));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pressTime = -1;
        }
        listener.onKnobAction(this, action);
        // Claiming every event keeps the move and up events coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        float radius = Math.min(x, y) * 0.9f;
        paint.setColor(isSelected() ? 0xFFE08000 : 0xFF303030);
        canvas.drawCircle(x, y, radius, paint);
        // The pointer sweeps 270 degrees clockwise, from lower left at the minimum to lower right.
        double angle = Math.toRadians(135 + 270 * getControlValue());
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(radius / 8);
        canvas.drawLine(x, y, x + radius * (float) Math.cos(angle), y + radius * (float) Math.sin(angle), paint);
    }
}
