/*
 * Panel with a keyboard and buttons for octave, transpose, shift and a toggle. Pressing an octave
 * or transpose button sets a step of +1 or -1 that lasts until release, and onTick adds that step
 * to keyOffset or shiftOffset on every tick while held, clamping keyOffset to 50..250 and
 * shiftOffset to 0..100. The toggle state lives in session value 2005: onClick posts the flipped
 * value and onValueChanged shows it on the button. Ticks and session values arrive only between
 * register and unregister.
 */
package com.soltarix.android.grandpianofree.config;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.soltarix.android.grandpianofree.core.AppEngine;
import com.soltarix.android.grandpianofree.panel.TransposeBinding;
import com.soltarix.android.utils.UiTimer;

public final class TransposePanel extends BasePanel
implements UiTimer.TickListener
{
    /**
     * Transpose position, kept in 0..100 by onTick.
     */
    private int shiftOffset;
    /**
     * Octave position, kept in 50..250 by onTick once an octave button has been held for a tick.
     */
    private int keyOffset;

    /**
     * Step added to keyOffset on each tick: +1 while octave up is held, -1 for octave down, 0
     * otherwise.
     */
    private int octaveStep;
    private int transposeStep;

    private KeyboardPanel keyboardView;
    private TransposeBinding controls;

    public TransposePanel (Context context)
    {
        super(context);

        this.engine = AppEngine.getInstance();
        setupViews();
    }

    @Override
    protected void setupViews()
    {
        this.keyboardView = new KeyboardPanel(getContext(), false);
        this.addView(keyboardView);

        this.controls = TransposeBinding.create(getContext(), this);
        this.addView(controls.root);
    }

    /**
     * Engine parameter updates are not used by this panel.
     */
    @Override
    public void onUpdateParameters(int paramId, float paramVal1, float paramVal2) {}

    @Override
    public void onValueChanged(int paramId, float paramVal) 
    {
        if (paramId == 2005)
        {
            this.controls.toggleButton.setControlValue(paramVal);
        }
    }

    @Override
    public void onTouch(View component, MotionEvent event) 
    {
        // The shift button only shows its pressed state; it changes no offset.
        if (component.equals(this.controls.shiftButton))
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                this.controls.shiftButton.setControlValue(1);
            }
            else if (event.getAction() == MotionEvent.ACTION_UP)
            {
                this.controls.shiftButton.setControlValue(0);
            }
        }
        else if (component.equals(this.controls.octaveUpButton))
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                // Up and down write the same field, so the last button pressed wins and releasing
                // either one stops the stepping.
                octaveStep = 1;
                this.controls.octaveUpButton.setControlValue(1.0f);
            }
            else if (event.getAction() == MotionEvent.ACTION_UP)
            {
                octaveStep = 0;
                this.controls.octaveUpButton.setControlValue(0.0f);
            }
        }
        else if (component.equals(this.controls.octaveDownButton))
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                octaveStep = -1;
                this.controls.octaveDownButton.setControlValue(1.0f);
            }
            else if (event.getAction() == MotionEvent.ACTION_UP)
            {
                octaveStep = 0;
                this.controls.octaveDownButton.setControlValue(0.0f);
            }
        }
        else if (component.equals(this.controls.transposeUpButton))
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                transposeStep = 1;
                this.controls.transposeUpButton.setControlValue(1.0f);
            }
            else if (event.getAction() == MotionEvent.ACTION_UP)
            {
                transposeStep = 0;
                this.controls.transposeUpButton.setControlValue(0.0f);
            }
        }
        else if (component.equals(this.controls.transposeDownButton))
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                transposeStep = -1;
                this.controls.transposeDownButton.setControlValue(1.0f);
            }
            else if (event.getAction() == MotionEvent.ACTION_UP)
            {
                transposeStep = 0;
                this.controls.transposeDownButton.setControlValue(0.0f);
            }
        }
    }

    public void register() 
    {
        this.session.addListener(this);
        this.engine.addEngineListener(this);
        this.engine.addTickListener(this);
        this.keyboardView.onResume();
    }

    public void unregister() 
    {
        this.engine.removeEngineListener(this);
        this.engine.removeTickListener(this);
        this.session.removeListener(this);
        this.keyboardView.onPause();
    }

    @Override
    public void onClick(View component) 
    {
        // (0 + 1) % 2 gives 1 and (1 + 1) % 2 gives 0; the button itself is updated only when 2005
        // comes back through onValueChanged.
        if (component.equals(controls.toggleButton))
        {
            // Toggle the button state on the parameter bus.
            this.session.postValue(2005, 
                (controls.toggleButton.getControlValue() + 1.0f) % 2.0f);
        }
    }

    @Override
    public void onTick() 
    {
        // keyOffset starts at 0, so the first tick of octave down gives -1, clamped up to 50; at
        // 250 octave up gives 251, clamped back to 250.
        if (octaveStep != 0)
        {
            keyOffset += octaveStep;
            keyOffset = Math.max(50, Math.min(keyOffset, 250));
        }

        if (transposeStep != 0)
        {
            // At 100 transpose up gives 101, clamped to 100; at 0 transpose down gives -1, clamped
            // to 0.
            shiftOffset += transposeStep;
            shiftOffset = Math.max(0, Math.min(shiftOffset, 100));
        }
    }
}
