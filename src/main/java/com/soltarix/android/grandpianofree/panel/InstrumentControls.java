package com.soltarix.android.grandpianofree.panel;

import android.content.Context;
import android.widget.RelativeLayout;

import com.soltarix.android.grandpianofree.config.InstrumentPanel;
import com.soltarix.android.grandpianofree.widget.GPControlButton;
import com.soltarix.android.grandpianofree.widget.InstrumentPicker;

// SKELETON: to be written for real (issue 6)
public final class InstrumentControls extends BasePanel {
    public RelativeLayout container;
    public InstrumentPicker picker;
    public GPControlButton lockButton;
    public GPControlButton expandButton;
    public GPControlButton learnButton;
    public GPControlButton learnOverlay;

    public static InstrumentControls create(Context context, InstrumentPanel listener, boolean autoSelect) {
        InstrumentControls controls = new InstrumentControls();
        controls.context = context;
        controls.container = new RelativeLayout(context);
        controls.picker = new InstrumentPicker(context);
        controls.lockButton = new GPControlButton(context);
        controls.expandButton = new GPControlButton(context);
        controls.learnButton = new GPControlButton(context);
        controls.learnOverlay = new GPControlButton(context);
        return controls;
    }
}
