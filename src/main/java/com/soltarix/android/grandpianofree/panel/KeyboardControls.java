/*
 * Static builder that gives the parent layout its own bottom-pinned params and fills it with a
 * KeyboardView and an overlay that starts hidden, both the parent's full size. compact selects
 * that kind of keyboard view and a strip two thirds as tall.
 */
package com.soltarix.android.grandpianofree.panel;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltarix.android.grandpianofree.widget.ControlListener;
import com.soltarix.android.grandpianofree.widget.GPControlButton;
import com.soltarix.android.grandpianofree.widget.KeyboardView;
import com.soltarix.android.igrandpianofree.R;

/**
 * Builds the keyboard strip in its panel: the KeyboardView, and over it the learn overlay (hidden
 * until learn mode). The panel itself is pinned to the bottom at the height the others leave.
 */
public final class KeyboardControls extends BasePanel {
    public KeyboardView keyboard;
    public GPControlButton galleryOverlay;

    public static KeyboardControls create(RelativeLayout parent, ControlListener listener, boolean compact) {
        KeyboardControls controls = new KeyboardControls();
        controls.context = parent.getContext();
        // The area below the edit panel (KnobEditPanel's bottom margin); the sound list's is 2/3 of it.
        int height = Math.min(scaleToScreen(324), scaleToScreenAlt(324)) - scaleToScreen(46);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, compact ? height * 2 / 3 : height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Overwrites the parent's own layout params, so the bottom rule applies only if the layout
        // holding the parent is a RelativeLayout.
        parent.setLayoutParams(params);

        controls.keyboard = new KeyboardView(controls.context, compact);
        parent.addView(controls.keyboard, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        controls.galleryOverlay = new GPControlButton(controls.context);
        controls.galleryOverlay.setStateDrawable(R.drawable.learn_overlay, 0);
        // FIT_XY stretches the overlay image over the whole strip, whatever its aspect.
        controls.galleryOverlay.setScaleType(ImageView.ScaleType.FIT_XY);
        // Unlike the keyboard, the overlay takes the caller's listener, so its events go there.
        controls.galleryOverlay.setListener(listener);
        controls.galleryOverlay.setVisible(false);
        // Added last, so it lies above the keyboard when shown.
        parent.addView(controls.galleryOverlay, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return controls;
    }
}
