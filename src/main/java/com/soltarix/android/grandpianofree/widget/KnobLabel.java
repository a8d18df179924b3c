package com.soltarix.android.grandpianofree.widget;

import android.content.Context;

// SKELETON: to be written for real (issue 4)
public final class KnobLabel extends GPControlButton {
    public interface Listener {
        void sendMidiState(int state);
    }

    public KnobLabel(Context context, int panelId) {
        super(context);
    }

    public void setPosition(int x) {
    }

    public void setMidiAssign(float assigned) {
    }

    public void setListener(Listener listener) {
    }
}
