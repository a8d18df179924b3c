/*
 * Shared base for the config panels: a RelativeLayout that holds the singleton engine and
 * parameter bus and implements the engine, session and control listener interfaces with empty
 * callbacks, so each subclass overrides only the events it handles. Subclasses build their
 * children in setupViews, which each one calls from its own constructor after super returns.
 */
package com.soltarix.android.grandpianofree.config;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltarix.android.grandpianofree.core.AppEngine;
import com.soltarix.android.grandpianofree.core.ParamBus;
import com.soltarix.android.grandpianofree.widget.ControlListener;
import com.soltarix.android.utils.ScreenScaler;

public abstract class BasePanel extends RelativeLayout implements AppEngine.EngineWrapperListener,
        ParamBus.SessionListener, ControlListener {
    protected AppEngine engine = AppEngine.getInstance();
    protected ParamBus session = ParamBus.getInstance();
    /**
     * Captured once at construction, so isSamePiano compares the bus's current name against this
     * snapshot.
     */
    private String pianoName = ParamBus.getInstance().getPianoName();

    protected abstract void setupViews();

    public BasePanel(Context context) {
        super(context);
        setId(View.NO_ID);
    }

    // Reference comparison: true while the session still returns the same name instance
    protected final boolean isSamePiano() {
        return pianoName == ParamBus.getInstance().getPianoName();
    }

    public void setVisible(boolean visible) {
        // INVISIBLE rather than GONE, so a hidden panel keeps its place in the layout.
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onTouch(View view, MotionEvent event) {
    }

    @Override
    public void onValueChanged(int param, float value) {
    }

    @Override
    public void onUpdateParameterText(int param, String value) {
    }

    @Override
    public void onUpdateParameters(int param1, float param2, float param3) {
    }

    protected int getScreenWidth() {
        // The float dimension from ScreenScaler is truncated to whole pixels.
        return (int) ScreenScaler.instance.getOrientedDisplayDimension();
    }

    protected static int dpToPx(float dp) {
        // Multiplies dp by the ScreenScaler factor and truncates toward zero; a scale of 2.5 turns
        // 46 dp into 115 px.
        return (int) (ScreenScaler.instance.getScale() * dp);
    }

}
