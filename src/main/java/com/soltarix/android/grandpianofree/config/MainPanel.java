/*
 * Assembles the main screen from a keyboard panel, EditPanel controls and a ControlPanel gallery,
 * and keeps the edit buttons in step with the session bus. Clicks toggle lock, expand and learn on
 * the bus, and onValueChanged copies them back, with learn mode choosing whether the gallery or
 * the controls are drawn on top. Dragging the lid button turns the touch position into a lid value
 * sent to the engine; its range comes from a 501 knob list and the engine's value returns under
 * 503.
 */
package com.soltarix.android.grandpianofree.config;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltarix.android.grandpianofree.core.AppEngine;
import com.soltarix.android.grandpianofree.core.ParamBus;
import com.soltarix.android.grandpianofree.core.ParamEntry;
import com.soltarix.android.grandpianofree.core.ParamParser;
import com.soltarix.android.grandpianofree.panel.EditPanel;
import com.soltarix.android.grandpianofree.widget.GPControlButton;
import com.soltarix.android.utils.ScreenScaler;

import java.util.ArrayList;

public final class MainPanel extends BasePanel {
    private EditPanel controls;
    private ControlPanel gallery;
    private KeyboardPanel keyboard;

    public MainPanel(Context context) {
        super(context);
        // Reassigns the same singleton the field initializer already stored.
        engine = AppEngine.getInstance();
        setupViews();
    }

    @Override
    protected final void setupViews() {
        keyboard = new KeyboardPanel(getContext(), false);
        addView(keyboard);

        controls = EditPanel.create(new RelativeLayout(getContext()), this);
        addView(controls.container);

        gallery = new ControlPanel(getContext());
        addView(gallery);

        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public final void onValueChanged(int param, float value) {
        if (param == 2005) {
            controls.lockButton.setControlValue(value);
        } else if (param == 2006) {
            controls.expandButton.setControlValue(value);
        } else if (param == 2012) {
            controls.learnButton.setControlValue(value);
            // Learn value 1 raises the gallery; any other value raises the controls.
            if (value == 1f) gallery.bringToFront();
            else controls.container.bringToFront();
        }
    }

    @Override
    public final void onTouch(View view, MotionEvent motionEvent) {
        if (view.equals(controls.lidButton)) {
            float screenWidth = ScreenScaler.instance.getOrientedDisplayDimension();
            // Position is measured against half the screen width: with width 1000, x = 750 gives 2
            // - 1.5 = 0.5, and anything left of the middle clamps to 1.
            float posx = Math.min(1.0f, 2.0f - motionEvent.getX() / (screenWidth / 2.0f));
            float maxValue = this.controls.lidButton.getMaxRange();
            float minValue = this.controls.lidButton.getMinRange();

            // With a range of 0 to 127 and posx 0.5 this gives 63 after truncating 63.5.
            int finalValue = (int) (minValue + ((maxValue - minValue) * posx));
            // While learn mode is on, a lid touch only switches learn off and sends nothing to the
            // engine.
            if (this.controls.learnButton.getControlValue() == 1.0f) {
                this.session.setValue(2012, 0f);
            } else {
                // The value is inverted before sending, so 63 goes out as 64 for knob 5.
                AppEngine.sendParameter(504, 5, 127 - finalValue);
            }
        }
    }

    public final void onResume() {
        session.addListener(this);
        engine.addEngineListener(this);
        gallery.register();
        this.keyboard.onResume();
    }

    public final void onPause() {
        gallery.unregister();
        this.keyboard.onPause();
        engine.removeEngineListener(this);
        session.removeListener(this);
    }

    @Override
    public final void onClick(View view) {
        ParamBus target;
        int id;
        GPControlButton source;

        if (view.equals(controls.learnButton)) {
            target = session;
            id = 2012;
            source = controls.learnButton;
        } else if (view.equals(controls.expandButton)) {
            target = session;
            id = 2006;
            source = controls.expandButton;
        } else if (view.equals(controls.lockButton)) {
            // Lock uses the same (v + 1) % 2 toggle, written directly.
            session.setValue(2005, (controls.lockButton.getControlValue() + 1.0f) % 2.0f);
            return;
        } else {
            return;
        }
        target.setValue(id, (source.getControlValue() + 1.0f) % 2.0f);
    }

    @Override
    public final void onUpdateParameterText(int param, String text) {
        if (param == 501) {
            ArrayList<ParamEntry> values = ParamParser.parseKnobList(text);
            for (int i = 0; i < values.size(); i++) {
                // Only knob id 5 sets the lid button's range; other entries are skipped.
                if (values.get(i).id == 5) {
                    GPControlButton button = controls.lidButton;
                    button.rangeMin = values.get(i).minimum;
                    button.rangeMax = values.get(i).maximum;
                }
            }
        }
    }

    @Override
    public final void onUpdateParameters(int param1, float param2, float param3) {
        if (param1 == 503 && param2 == 5f) {
            // Inverts the engine's value back, matching the 127 - value sent in onTouch.
            controls.lidButton.setControlValueNotNormalize(127f - param3);
        }
    }

}
