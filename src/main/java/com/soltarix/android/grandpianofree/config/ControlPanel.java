/*
 * Panel of ten knobs and four variation bars that forwards knob moves to the engine and mirrors
 * the engine's replies back onto the widgets. Touches arrive through onKnobAction and go out as
 * parameter 504, while onUpdateParameters and onUpdateParameterText feed values, ranges and
 * variation states back in. Learn mode is shared through session value 2012: the control button
 * toggles it, onValueChanged spreads it to every knob, and onTick turns a long press into a
 * selectKnob call. Engine, session and tick callbacks only arrive between register and unregister,
 * which attach and detach the same listeners.
 */
package com.soltarix.android.grandpianofree.config;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltarix.android.grandpianofree.core.AppEngine;
import com.soltarix.android.grandpianofree.core.ParamEntry;
import com.soltarix.android.grandpianofree.core.ParamParser;
import com.soltarix.android.grandpianofree.panel.KnobEditPanel;
import com.soltarix.android.grandpianofree.widget.KnobView;
import com.soltarix.android.grandpianofree.widget.OverlayView;
import com.soltarix.android.grandpianofree.widget.ValueBar;
import com.soltarix.android.utils.UiTimer;

import java.util.ArrayList;
import java.util.Date;

public final class ControlPanel extends BasePanel
implements KnobView.KnobListener,
           ValueBar.VariationListener,
           UiTimer.TickListener
{
    /**
     * Identifier of the knob last chosen for MIDI assignment, as passed to selectKnob.
     */
    private int selectedKnob;

    /**
     * Knobs one to ten in order; every loop in this panel walks this list, so a knob left out of
     * it gets no listener, learn state, range or value updates.
     */
    private ArrayList<KnobView> knobs;
    private KnobAssigner midiAssigner;

    private KnobEditPanel controls;

    /**
     * Created on the first ACTION_DOWN on knob eight or nine and reused after that, so it stays
     * null until then.
     */
    private OverlayView noteOverlay;

    /**
     * True while session value 2012 equals 1.0, as set in onValueChanged; while true the overlay
     * is kept hidden.
     */
    private boolean learning;

    public ControlPanel(Context context)
    {
        super(context);

        this.engine = AppEngine.getInstance();
        // The assigner must exist before setupViews runs, because setupViews registers every knob
        // label with it.
        this.midiAssigner = new KnobAssigner();

        setupViews();
    }

    /**
     * Updates the value overlay, if it has been created.
     * @param value The new value.
     * @param minimum The minimum value for the overlay.
     * @param maximum The maximum value for the overlay.
     */
    private void updateOverlay(float value, int minimum, int maximum)
    {
        if (noteOverlay != null)
        {
            noteOverlay.update(value, minimum, maximum);
        }
    }

    @Override
    protected void setupViews()
    {
        this.controls = KnobEditPanel.create(this, this);

        knobs = new ArrayList<KnobView>();
        knobs.add(controls.knobOne);
        knobs.add(controls.knobTwo);
        knobs.add(controls.knobThree);
        knobs.add(controls.knobFour);
        knobs.add(controls.knobFive);
        knobs.add(controls.knobSix);
        knobs.add(controls.knobSeven);
        knobs.add(controls.knobEight);
        knobs.add(controls.knobNine);
        knobs.add(controls.knobTen);

        for (KnobView knobView : knobs)
        {
            knobView.setListener(this);
        }

        // Register the incoming UI elements for MIDI assignment.
        this.midiAssigner.register(controls.knobOneLabel,   controls.knobOne.getKnobIdentifier());
        this.midiAssigner.register(controls.knobTwoLabel,   controls.knobTwo.getKnobIdentifier());
        this.midiAssigner.register(controls.knobThreeLabel, controls.knobThree.getKnobIdentifier());
        this.midiAssigner.register(controls.knobFourLabel,  controls.knobFour.getKnobIdentifier());
        this.midiAssigner.register(controls.knobFiveLabel,  controls.knobFive.getKnobIdentifier());
        this.midiAssigner.register(controls.knobSixLabel,   controls.knobSix.getKnobIdentifier());
        this.midiAssigner.register(controls.knobSevenLabel, controls.knobSeven.getKnobIdentifier());
        this.midiAssigner.register(controls.knobEightLabel, controls.knobEight.getKnobIdentifier());
        this.midiAssigner.register(controls.knobNineLabel,  controls.knobNine.getKnobIdentifier());
        this.midiAssigner.register(controls.knobTenLabel,   controls.knobTen.getKnobIdentifier());

        // The four variation bars report back to this panel and are refreshed on every tick.
        controls.variationA.setVariationListener(this);
        controls.variationB.setVariationListener(this);
        controls.variationC.setVariationListener(this);
        controls.variationD.setVariationListener(this);

        // Add a page change listener to publish the current page.
        controls.firstSection.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() 
        {
            @Override
            public void onPageSelected(int position) 
            {
                // The selected page goes out as session value 2013, and onValueChanged applies the
                // same value back to the pager.
                session.postValue(2013, position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
            {
                // The control button shows only when the pager rests exactly on page 1: position 1
                // with offset 0.0 shows it, while a mid-swipe offset such as 0.4 or any other page
                // hides it.
                controls.controlButton.setVisibility(
                    position == 1 && positionOffset == 0.0f ? VISIBLE : GONE);
            }
        });
    }

    @Override
    public void sendPageState(int index) 
    {
        AppEngine.sendParameter(302, index, 0.0f);
    }

    @Override
    public void onValueChanged(int paramId, float paramVal) 
    {
        if (paramId == 2013)
        {
            // Value 2013 carries the pager position as a float, truncated to an int page index.
            controls.firstSection.setCurrentItem((int)paramVal);
        }
        else if (paramId == 2012)
        {
            // Learning is on only for exactly 1.0; any other value, including 0.0, turns it off.
            this.learning = paramVal == 1.0f;

            controls.controlButton.setControlValue(paramVal);

            for (KnobView knob : knobs)
            {
                knob.learnEnabled = learning;

                // Leaving learn mode clears each knob's association flag, so no knob stays marked
                // for assignment.
                if (!knob.learnEnabled)
                {
                    knob.setAssociationLearn(false);
                }
            }
        }
    }

    @Override
    public void onTouch(View sender, MotionEvent event) 
    {
    }

    @Override
    public void onKnobAction(KnobView knob, int action) 
    {
        // The raw, not normalized, value is what goes out in parameter 504.
        float knobValue = knob.getControlValueNotNormalize();

        // Only knobs eight and nine drive the value overlay. It is created on the first ACTION_DOWN
        // and added to the parent, so the parent must be a RelativeLayout.
        if (knob.equals(controls.knobEight) || knob.equals(controls.knobNine))
        {
            if (action == MotionEvent.ACTION_DOWN)
            {
                if (noteOverlay == null)
                {
                    noteOverlay = new OverlayView(getContext(), KnobEditPanel.scaleFactor);
                    ((RelativeLayout)this.getParent()).addView(noteOverlay);
                }

                // The overlay is moved to the touched knob on each press; during learning it is
                // still created and positioned but kept hidden.
                noteOverlay.setCoordinates(knob.getCoordinates());
                noteOverlay.setVisibility(learning ? View.GONE : View.VISIBLE);
            }
            else if (action == MotionEvent.ACTION_UP)
            {
                noteOverlay.setVisibility(View.GONE);
            }
        }

        // Knob six is sent inverted, so a raw value of 100 goes out as 27.
        if (knob.equals(controls.knobSix))
        {
            AppEngine.sendParameter(504, knob.getKnobIdentifier(), 127.0f - knobValue);
        }
        else
        {
            AppEngine.sendParameter(504, knob.getKnobIdentifier(), knobValue);
        }
    }

    /**
     * Attaches this panel to engine, session and tick callbacks and the assigner to bus and
     * engine, then sends parameters 500, 502 and 300 with zero arguments; listeners are attached
     * first so any reply the engine posts to these sends reaches them.
     */
    public void register()
    {
        engine.addEngineListener(this);
        session.addListener(this);
        engine.addTickListener(this);
        midiAssigner.paramBus.addListener(midiAssigner);
        midiAssigner.engine.addEngineListener(midiAssigner);

        AppEngine.sendParameter(500, 0, 0.0f);
        AppEngine.sendParameter(502, 0, 0.0f);
        AppEngine.sendParameter(300, 0, 0.0f);
    }

    @Override
    public void sendMode(int mode) 
    {
        AppEngine.sendParameter(304, mode, 0.0f);
    }

    public void unregister() 
    {
        session.removeListener(this);
        engine.removeEngineListener(this);
        engine.removeTickListener(this);
        midiAssigner.paramBus.removeListener(midiAssigner);
        midiAssigner.engine.removeEngineListener(midiAssigner);
    }

    @Override
    public void sendRecordMode(int recordMode) 
    {
        AppEngine.sendParameter(305, recordMode, 0.0f);
    }

    @Override
    public void selectKnob(int knobIdentifier)
    {
        this.selectedKnob = knobIdentifier;
        // Sends parameter 700 with the chosen identifier, then marks only the matching knob for
        // association and clears the flag on all others.
        AppEngine.sendParameter(700, this.selectedKnob, 0.0f);

        for (KnobView knob : knobs)
        {
            knob.setAssociationLearn(
                knob.getKnobIdentifier() == this.selectedKnob);
        }
    }

    @Override
    public void onClick(View component) 
    {
        if (component.equals(controls.controlButton))
        {
            // Toggles learn mode: (0 + 1) % 2 gives 1 and (1 + 1) % 2 gives 0; the button and
            // knobs are updated only when 2012 comes back through onValueChanged.
            session.postValue(2012, 
                (controls.controlButton.getControlValue() + 1.0f) % 2.0f);
        }
    }

    @Override
    public void onTick() 
    {
        // A knob held for 1.5 seconds while learning selects it for MIDI assignment.
        for (KnobView knob : knobs)
        {
            // A pressTime of -1 means no pending press; a knob held while learning is selected
            // once its press is at least 1500 ms old, so a press at t=10000 fires on the first
            // tick at or after t=11500.
            if (knob.pressTime > -1 && knob.learnEnabled)
            {
                if (new Date().getTime() - knob.pressTime >= 1500L)
                {
                    if (knob.listener != null)
                    {
                        knob.listener.selectKnob(knob.identifier);
                    }

                    // Resetting pressTime to -1 makes the selection fire once per press instead of
                    // on every later tick.
                    knob.pressTime = -1;
                    knob.learnTriggered = true;
                }
            }
        }

        // The variation bars are refreshed on every tick, whether learning or not.
        controls.variationA.refresh();
        controls.variationB.refresh();
        controls.variationC.refresh();
        controls.variationD.refresh();
    }

    @Override
    public void onUpdateParameterText(int paramId, String paramData) 
    {
        if (paramId == 501)
        {
            // Each parsed entry sets the range of the knob with the same identifier; entries that
            // match no knob are ignored, and the inner loop stops at the first match.
            ArrayList<ParamEntry> knobList = ParamParser.parseKnobList(paramData);

            for (int t = 0; t < knobList.size(); t ++)
            {
                int index = knobList.get(t).id;

                for (KnobView knob : knobs)
                {
                    if (index == knob.getKnobIdentifier())
                    {
                        knob.minimum = knobList.get(t).minimum;
                        knob.maximum = knobList.get(t).maximum;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onUpdateParameters(int paramId, float paramVal1, float paramVal2) 
    {
        if (paramId == 503)
        {
            // paramVal1 carries the knob identifier as a float, compared directly with each knob's
            // int identifier; only the first matching knob is updated.
            for (KnobView knob : knobs)
            {
                if (paramVal1 == knob.getKnobIdentifier())
                {
                    // Identifier 5 is stored as 127 minus the value, so an incoming 27 shows as
                    // 100.
                    if (paramVal1 == 5.0f)
                    {
                        knob.setControlValueNotNormalize(127.0f - paramVal2);
                    }
                    else
                    {
                        knob.setControlValueNotNormalize(paramVal2);
                    }

                    // Identifiers 7 and 8 also update the overlay, with ranges -12 to 12 and -50
                    // to 50; updateOverlay does nothing until the overlay exists.
                    if (paramVal1 == 7.0f)
                    {
                        updateOverlay(knob.getControlValue(), -12, 12);
                    }
                    else if (paramVal1 == 8.0f)
                    {
                        updateOverlay(knob.getControlValue(), -50, 50);
                    }

                    break;
                }
            }
        }
        else if (paramId == 301)
        {
            // Parameter 301 marks bar 0 to 3 as full only when paramVal2 is exactly 1.0; any other
            // index is ignored.
            if (paramVal1 == 0.0f)
            {
                controls.variationA.setFull(paramVal2 == 1.0f);
            }
            else if (paramVal1 == 1.0f)
            {
                controls.variationB.setFull(paramVal2 == 1.0f);
            }
            else if (paramVal1 == 2.0f)
            {
                controls.variationC.setFull(paramVal2 == 1.0f);
            }
            else if (paramVal1 == 3.0f)
            {
                controls.variationD.setFull(paramVal2 == 1.0f);
            }
        }
        else if (paramId == 303)
        {
            // Parameter 303 selects at most one bar: a paramVal1 of 2.0 selects C and deselects
            // the rest, and a value outside 0 to 3 deselects all four.
            controls.variationA.setSelect(paramVal1 == 0.0f);
            controls.variationB.setSelect(paramVal1 == 1.0f);
            controls.variationC.setSelect(paramVal1 == 2.0f);
            controls.variationD.setSelect(paramVal1 == 3.0f);
        }
    }
}
