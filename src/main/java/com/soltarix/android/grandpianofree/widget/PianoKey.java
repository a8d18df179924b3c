package com.soltarix.android.grandpianofree.widget;

import android.content.Context;
import android.view.View;

// SKELETON: to be written for real (issue 5)
public final class PianoKey extends View {
    public boolean pressed;
    public KeyboardView owner;
    private final int midiId;

    public PianoKey(Context context, KeyboardView owner, int midiId) {
        super(context);
        this.owner = owner;
        this.midiId = midiId;
    }

    public int getMidiID() {
        return midiId;
    }

    public void updateState() {
    }

    public void release(boolean fromEngine) {
    }
}
