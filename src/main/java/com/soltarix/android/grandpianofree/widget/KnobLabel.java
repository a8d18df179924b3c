/*
 * A two-state plate, with image 0 for off and 1 for assigned, that starts hidden and is placed in
 * a RelativeLayout by setPosition. The state it shows follows setMidiAssign; a tap only asks the
 * listener for the opposite state and does not change the image itself.
 */
package com.soltarix.android.grandpianofree.widget;

import android.content.Context;
import android.widget.RelativeLayout;

import com.soltarix.android.grandpianofree.panel.BasePanel;
import com.soltarix.android.igrandpianofree.R;

/**
 * The MIDI plate above a knob, shown in learn mode: off (0) or assigned (1). A tap asks for the
 * other one.
 */
public final class KnobLabel extends GPControlButton {
    public interface Listener {
        void sendMidiState(int state);
    }

    public KnobLabel(Context context, int panelId) {
        super(context);
        setStateDrawable(R.drawable.knob_label_midi_off, 0);
        setStateDrawable(R.drawable.knob_label_midi_on, 1);
        setVisible(false);
    }

    /** Centres the label at x, just above the knob (whose top is at 99 design units). */
    public void setPosition(int x) {
        int width = BasePanel.scaleToScreen(66);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, BasePanel.scaleToScreen(30));
        // Example: at x = 200 and a scale of 1 the left margin is 200 - 33 = 167, and the 30-unit
        // plate starts at 69, so it ends at the knob's top.
        params.setMargins(x - width / 2, BasePanel.scaleToScreen(69), 0, 0);
        setLayoutParams(params);
    }

    public void setMidiAssign(float assigned) {
        setControlValue(assigned);
    }

    public void setListener(final Listener listener) {
        // The value is read at tap time, so any value other than 1 asks for 1.
        setOnClickListener(view -> listener.sendMidiState(getControlValue() == 1f ? 0 : 1));
    }
}
