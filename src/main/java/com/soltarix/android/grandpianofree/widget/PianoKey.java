/*
 * A key that picks its colour from its own pressed flag and from its owner's sides and alternate
 * flag, and reports presses to the owner's listener. A press adds it to the owner's activeKeys; a
 * release removes it, whether it comes from a touch or from the engine through release(true). The
 * owner creates the keys and calls updateState whenever its settings change.
 */
package com.soltarix.android.grandpianofree.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * One key of a KeyboardView: a plain coloured shape that plays its MIDI note while it is touched.
 */
public final class PianoKey extends View {
    static final int WHITE = 0xFFFFFFFF;
    static final int BLACK = 0xFF202020;
    static final int ALTERNATE_BLACK = 0xFF6D4C41;
    static final int PRESSED = 0xFF42A5F5;
    static final int OUT_WHITE = 0xFF9E9E9E;
    static final int OUT_BLACK = 0xFF616161;

    public boolean pressed;
    public KeyboardView owner;
    final boolean black;
    private final int midiId;

    public PianoKey(Context context, KeyboardView owner, int midiId) {
        super(context);
        this.owner = owner;
        this.midiId = midiId;
        // Bits 1, 3, 6, 8 and 10 of 0x54A are the black notes of an octave.
        black = (0x54A >> (midiId % 12) & 1) == 1;
        updateState();
    }

    public int getMidiID() {
        return midiId;
    }

    private boolean outOfRange() {
        // Both sides are inclusive and compared as floats.
        return midiId < owner.leftSide || midiId > owner.rightSide;
    }

    public void updateState() {
        // Pressed takes precedence, so a pressed key shows as pressed even when it is out of
        // range.
        if (pressed) {
            setBackgroundColor(PRESSED);
        } else if (outOfRange()) {
            setBackgroundColor(black ? OUT_BLACK : OUT_WHITE);
        } else if (black) {
            setBackgroundColor(owner.alternate ? ALTERNATE_BLACK : BLACK);
        } else {
            setBackgroundColor(WHITE);
        }
    }

    /** Lets the key go; the note off goes out only when the engine did not send it (204). */
    public void release(boolean fromEngine) {
        pressed = false;
        updateState();
        owner.activeKeys.remove(this);
        if (!fromEngine) {
            owner.listener.onNoteOff(midiId);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (outOfRange()) {
                // Refusing the down event means this key gets nothing more from that gesture.
                return false;
            }
            pressed = true;
            updateState();
            owner.activeKeys.add(this);
            // Lower on the key is louder: 1 at the top edge up to 127 at the bottom.
            owner.listener.onNoteOn(midiId, Math.min(127, 1 + (int) (127 * event.getY() / getHeight())));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A cancel also sends a note off, so no note is left sounding.
            release(false);
        }
        return true;
    }
}
