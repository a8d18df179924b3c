/*
 * Follows one touch with downTime and recorded, so a short tap and a long hold lead to different
 * listener calls. A tap runs performClick, which sends the mode when the slot is selected and the
 * page state otherwise. The hold is detected in refresh, which must be called regularly, and
 * records at most once per touch. setFull stores the flag so the normal image can return after a
 * recording.
 */
package com.soltarix.android.grandpianofree.widget;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.soltarix.android.grandpianofree.panel.BasePanel;

/**
 * One variation slot, with the state images 0 empty, 1 full and 2 edit. A tap recalls the
 * variation, or on the selected slot sends its mode; held 1.5 s it records into it.
 */
public final class ValueBar extends GPControlButton {
    public interface VariationListener {
        void sendPageState(int index);

        void sendMode(int index);

        void sendRecordMode(int index);
    }

    private int index;
    private VariationListener listener;
    private boolean full;
    /** Uptime at touch-down, -1 at rest. */
    private long downTime = -1;
    private boolean recorded;

    public ValueBar(Context context) {
        super(context);
    }

    public void setVariationIndex(int index) {
        this.index = index;
    }

    public void setVariationListener(VariationListener listener) {
        this.listener = listener;
    }

    public void setFull(boolean full) {
        this.full = full;
        // The edit image stays while the finger that recorded is still down.
        if (!recorded || downTime < 0) {
            showState(full ? 1 : 0);
        }
    }

    /** The selected slot is framed. */
    public void setSelect(boolean selected) {
        setSelected(selected);
        setBackgroundColor(selected ? 0xFFFFB000 : 0);
        int frame = selected ? BasePanel.scaleToScreen(4) : 0;
        setPadding(frame, frame, frame, frame);
    }

    /** Called on every tick: a touch held 1.5 s records, once. */
    public void refresh() {
        // Example: a touch-down at an uptime of 10,000 ms records on the first refresh at 11,500
        // or later.
        if (downTime >= 0 && !recorded && SystemClock.uptimeMillis() - downTime >= 1500) {
            recorded = true;
            showState(2);
            listener.sendRecordMode(index);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
            // Each new touch may record once.
            recorded = false;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            downTime = -1;
            // A touch that recorded ends without a click and brings back the full or empty image.
            if (recorded) {
                showState(full ? 1 : 0);
            } else if (action == MotionEvent.ACTION_UP) {
                performClick();
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        if (isSelected()) {
            listener.sendMode(index);
        } else {
            listener.sendPageState(index);
        }
        // The superclass call also runs any OnClickListener.
        return super.performClick();
    }
}
