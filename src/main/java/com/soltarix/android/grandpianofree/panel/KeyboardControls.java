package com.soltarix.android.grandpianofree.panel;

import android.widget.RelativeLayout;

import com.soltarix.android.grandpianofree.widget.ControlListener;
import com.soltarix.android.grandpianofree.widget.GPControlButton;
import com.soltarix.android.grandpianofree.widget.KeyboardView;

// SKELETON: to be written for real (issue 5)
public final class KeyboardControls extends BasePanel {
    public KeyboardView keyboard;
    public GPControlButton galleryOverlay;

    public static KeyboardControls create(RelativeLayout parent, ControlListener listener, boolean compact) {
        KeyboardControls controls = new KeyboardControls();
        controls.context = parent.getContext();
        controls.keyboard = new KeyboardView(controls.context, compact);
        parent.addView(controls.keyboard);
        controls.galleryOverlay = new GPControlButton(controls.context);
        parent.addView(controls.galleryOverlay);
        return controls;
    }
}
