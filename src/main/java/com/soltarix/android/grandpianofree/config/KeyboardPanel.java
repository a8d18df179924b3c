/*
 * Wraps the on-screen piano keyboard: it builds KeyboardControls, turns key touches into engine
 * note parameters, and saves the scroll position to the session while the keyboard is unlocked.
 * Session values drive lock, orientation and the learn overlay, and engine updates set the side
 * indices and mark keys pressed or released when notes come from elsewhere. onResume registers
 * both this panel and the keyboard widget with the engine and reports the device state; onPause
 * removes those registrations.
 */
package com.soltarix.android.grandpianofree.config;

import android.content.Context;

import com.soltarix.android.devices.DeviceInfo;
import com.soltarix.android.devices.DeviceManager;
import com.soltarix.android.grandpianofree.MainApp;
import com.soltarix.android.grandpianofree.core.AppEngine;
import com.soltarix.android.grandpianofree.core.ParamBus;
import com.soltarix.android.grandpianofree.panel.KeyboardControls;
import com.soltarix.android.grandpianofree.widget.KeyboardView;
import com.soltarix.android.grandpianofree.widget.PianoKey;

public final class KeyboardPanel extends BasePanel {
    public KeyboardControls keyboardView;
    /**
     * Passed to KeyboardControls.create to choose the compact layout.
     */
    private boolean compact;

    public KeyboardPanel(Context context, boolean compact) {
        super(context);
        this.compact = compact;
        setupViews();
    }

    @Override
    protected final void setupViews() {
        // Horizontal only when session value 2000 equals 2004 exactly.
        boolean horizontal = (ParamBus.getInstance().getValue(2000) == 2004);
        keyboardView = KeyboardControls.create(this, this, this.compact);
        keyboardView.keyboard.setHorizontalMode(horizontal);
        keyboardView.keyboard.setAlternateLayout(MainApp.getInstance().settings.getKeyboardMode() == 1);
        keyboardView.keyboard.setKeyboardListener(new KeyboardView.KeyboardListener() {
            @Override
            public final void onNoteOff(int note) {
                // Note-off goes out as 201 with velocity 0, and note-on as 200 with the touch
                // velocity.
                AppEngine.sendParameter(201, note, 0.0f);
            }

            @Override
            public final void onNoteOn(int note, int velocity) {
                AppEngine.sendParameter(200, note, velocity);
            }

            @Override
            public final void onScrollPositionChanged(int note) {
                if (!KeyboardPanel.this.keyboardView.keyboard.locked) {
                    // Scrolling is saved as 2011 only while unlocked, so a locked keyboard keeps
                    // the stored position.
                    KeyboardPanel.this.session.setValue(2011, note);
                }
            }
        });

        if (!keyboardView.keyboard.locked) {
            // Restores the saved scroll from 2011 unless the keyboard starts locked.
            keyboardView.keyboard.setScrollX((int) ParamBus.getInstance().getValue(2011));
        }
    }

    @Override
    public final void onValueChanged(int param, float value) {
        if (param == 2005) {
            this.keyboardView.keyboard.setLocked(value == 1.0f);
        } else if (param == 2007) {
            // 2010 turns horizontal mode on and returns; any other value sets vertical mode to
            // whether it equals 2009.
            boolean enabled = value == 2010.0f;
            if (enabled) {
                this.keyboardView.keyboard.setHorizontalMode(enabled);
                return;
            }
            enabled = value == 2009.0f;
            this.keyboardView.keyboard.setVerticalMode(enabled);
        } else if (param == 2012) {
            this.keyboardView.galleryOverlay.setVisible(value == 1.0f);
        }
    }

    public final void onResume() {
        engine.addEngineListener(this);
        engine.addEngineListener(this.keyboardView.keyboard);
        session.addListener(this);
        // Sends 602 as 1 only when the first selected device in the registry exists and
        // DeviceManager reports it available, and as 0 otherwise.
        AppEngine.sendParameter(600, 0, 0.0f);
        DeviceInfo currentPiano = null;
        for (DeviceInfo piano : DeviceManager.instance.registry.devices) {
            if (piano.selected) {
                currentPiano = piano;
                break;
            }
        }
        AppEngine.sendParameter(602, currentPiano != null && DeviceManager.instance.isAvailable(currentPiano.id) ? 1 : 0, 0.0f);
        session.refresh();
    }

    public final void onPause() {
        engine.removeEngineListener(this);
        session.removeListener(this);
        engine.removeEngineListener(this.keyboardView.keyboard);
    }

    @Override
    public final void onUpdateParameters(int param1, float param2, float param3) {
        if (param1 == 601) {
            // For 601 the second value picks the side, 0 for left and 1 for right; any other value
            // is ignored.
            if (param2 == 0.0f) {
                this.keyboardView.keyboard.setLeftSideIndex(param3);
            } else if (param2 == 1.0f) {
                this.keyboardView.keyboard.setRightSideIndex(param3);
            }
        } else if (param1 == 204) {
            KeyboardView keyboard = this.keyboardView.keyboard;
            // For 204 every key whose MIDI id matches the note is released, scanning from the end
            // of the list.
            for (int i = keyboard.keys.size() - 1; i >= 0; i--) {
                PianoKey key = keyboard.keys.get(i);
                if (key.getMidiID() == param2) {
                    key.release(true);
                }
            }
        } else if (param1 == 203) {
            KeyboardView keyboard = this.keyboardView.keyboard;
            // For 203 notes outside firstNote..lastNote inclusive are ignored; each matching key
            // is marked pressed, redrawn and added to its owner's activeKeys.
            if (!(param2 < keyboard.firstNote) && !(param2 > keyboard.lastNote)) {
                int i = keyboard.keys.size() - 1;
                while (i >= 0) {
                    PianoKey key = keyboard.keys.get(i);
                    if (key.getMidiID() == param2) {
                        key.pressed = true;
                        key.updateState();
                        if (key.owner != null) {
                            key.owner.activeKeys.add(key);
                        }
                    }
                    i--;
                }
            }
        }
    }

}
