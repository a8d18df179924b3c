/*
 * Builds a gallery screen by stacking a full-size background button, a keyboard panel and an
 * instrument panel, with later children drawn on top. onResume and onPause register or unregister
 * this panel with the session bus and engine and forward the same call to both child panels, so a
 * host must call them in pairs.
 */
package com.soltarix.android.grandpianofree.config;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltarix.android.grandpianofree.panel.KeyboardControls;
import com.soltarix.android.grandpianofree.util.ResourceLoader;
import com.soltarix.android.grandpianofree.widget.GPControlButton;

public final class GalleryPanel extends BasePanel {
    private KeyboardPanel keyboard;
    private GPControlButton backgroundButton;
    private InstrumentPanel instrumentPanel;

    public GalleryPanel(Context context) {
        super(context);
        setupViews();
    }

    @Override
    protected final void setupViews() {
        backgroundButton = new GPControlButton(getContext());
        backgroundButton.setStateDrawable(ResourceLoader.load("gallery_background"), 0);
        backgroundButton.setScaleType(ImageView.ScaleType.FIT_XY);
        // Clicks on the background reach this panel's onClick, which BasePanel leaves empty.
        backgroundButton.setListener(this);
        addView(backgroundButton);

        keyboard = new KeyboardPanel(getContext(), false);
        addView(keyboard);
        RelativeLayout.LayoutParams keyboardLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        // The bottom margin is the smaller of 324 dp and KeyboardControls' alternate scaling of
        // 324, minus 46 dp; with a scale of 2 and an alternate value of 600 it is min(648, 600) -
        // 92 = 508 px.
        keyboardLayout.setMargins(0, 0, 0,
                Math.min(dpToPx(324f), KeyboardControls.scaleToScreenAlt(324f)) - dpToPx(46f));
        // These params go to the background button, not the keyboard panel, leaving that margin
        // free at the bottom.
        backgroundButton.setLayoutParams(keyboardLayout);

        instrumentPanel = new InstrumentPanel(getContext());
        addView(instrumentPanel);
    }

    public final void onResume() {
        session.addListener(this);
        engine.addEngineListener(this);
        keyboard.onResume();
        instrumentPanel.onResume();
    }

    public final void onPause() {
        session.removeListener(this);
        engine.removeEngineListener(this);
        keyboard.onPause();
        instrumentPanel.onPause();
    }

}
