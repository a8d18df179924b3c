/*
 * Shared base for the static builders. It holds the context each builder sets and offers two ways
 * to turn design units into pixels through the ScreenScaler singleton: one by its scale, and one
 * by the real oriented dimension over viewportHeight.
 */
package com.soltarix.android.grandpianofree.panel;

import android.content.Context;

import com.soltarix.android.utils.ScreenScaler;

/**
 * Base of the panel builders: the context they build in, and the scaling of design units to the
 * screen.
 */
public abstract class BasePanel {
    /** ScreenScaler's scale when the builders are first used. */
    public static float scaleFactor = ScreenScaler.instance.getScale();

    /**
     * Set by each builder's create before it adds views; no constructor here sets it.
     */
    protected Context context;

    /** Design units to pixels, truncated, as config.BasePanel.dpToPx counts. */
    public static int scaleToScreen(float value) {
        // Truncates toward zero: with a scale of 1.5, 46 becomes 69 and 12.5 becomes 18.
        return (int) (value * ScreenScaler.instance.getScale());
    }

    /** Design units to pixels along the height: the real height over the design's height. */
    public static int scaleToScreenAlt(float value) {
        // Example: a real dimension of 1080 over a viewportHeight of 768 turns 324 into 455.
        return (int) (value * ScreenScaler.instance.getOrientedRealDimension() / ScreenScaler.instance.viewportHeight);
    }
}
