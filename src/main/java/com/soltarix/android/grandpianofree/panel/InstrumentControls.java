/*
 * Static builder that makes a full-size RelativeLayout. The layout holds an InstrumentPicker, a
 * hidden overlay with the same bounds, and three two-state buttons along the bottom at left,
 * centre and right. The panel passed in listens to all three buttons, so it receives their events
 * and must tell them apart.
 */
package com.soltarix.android.grandpianofree.panel;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.soltarix.android.grandpianofree.config.InstrumentPanel;
import com.soltarix.android.grandpianofree.widget.GPControlButton;
import com.soltarix.android.grandpianofree.widget.InstrumentPicker;
import com.soltarix.android.igrandpianofree.R;

/**
 * Builds the instrument panel's views: the picker filling the screen above the keyboard, the
 * expand, learn and lock buttons below it (placed as EditPanel places them) and the learn overlay.
 */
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
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The keyboard's part of the screen, as GalleryPanel leaves it below its background.
        containerParams.bottomMargin = Math.min(scaleToScreen(324f), scaleToScreenAlt(324f)) - scaleToScreen(46f);
        controls.container.setLayoutParams(containerParams);

        controls.picker = new InstrumentPicker(context);
        LayoutParams pickerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The scaled 78 holds the 54-high buttons raised by 12, with 12 to spare.
        pickerParams.bottomMargin = scaleToScreen(78f);
        controls.picker.setLayoutParams(pickerParams);
        controls.container.addView(controls.picker);

        controls.learnOverlay = new GPControlButton(context);
        controls.learnOverlay.setStateDrawable(R.drawable.learn_overlay, 0);
        // A copy of the picker's params, so the overlay covers the same area and a later change to
        // one does not move the other.
        controls.learnOverlay.setLayoutParams(new LayoutParams(pickerParams));
        controls.learnOverlay.setVisible(false);
        // Added after the picker, so it draws above the picker when made visible.
        controls.container.addView(controls.learnOverlay);

        // The outer buttons are shifted inward by a scaled 12: positive to the right for the left
        // one, negative for the right one; the centre button is not shifted.
        int margin = scaleToScreen(12f);
        controls.expandButton = controls.button(listener, R.drawable.grandpiano_keyboard_expand_off,
                R.drawable.grandpiano_keyboard_expand_on, RelativeLayout.ALIGN_PARENT_LEFT, margin);
        controls.learnButton = controls.button(listener, R.drawable.keyboard_learn_off,
                R.drawable.keyboard_learn_on, RelativeLayout.CENTER_HORIZONTAL, 0);
        controls.lockButton = controls.button(listener, R.drawable.grandpiano_keyboard_lock_off,
                R.drawable.grandpiano_keyboard_lock_on, RelativeLayout.ALIGN_PARENT_RIGHT, -margin);
        return controls;
    }

    /** A two-state button at the bottom, moved in by shiftX and up by a scaled 12. */
    private GPControlButton button(InstrumentPanel listener, int off, int on, int rule, int shiftX) {
        GPControlButton button = new GPControlButton(context);
        button.setStateDrawable(off, 0);
        button.setStateDrawable(on, 1);
        // 66 by 54 design units, scaled the same way as the margins.
        LayoutParams params = new LayoutParams(scaleToScreen(66), scaleToScreen(54));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(rule);
        button.setLayoutParams(params);
        // Translation moves where the button is drawn and touched, not its layout place, so the
        // rules above still fix its base position.
        button.setTranslationX(shiftX);
        button.setTranslationY(-scaleToScreen(12f));
        // All three buttons report to the same panel.
        button.setListener(listener);
        container.addView(button);
        return button;
    }
}
