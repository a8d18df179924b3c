package com.soltarix.android.grandpianofree;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.soltarix.android.devices.DeviceManager;
import com.soltarix.android.grandpianofree.config.KeyboardPanel;
import com.soltarix.android.grandpianofree.core.AppEngine;
import com.soltarix.android.grandpianofree.core.ParamBus;
import com.soltarix.android.grandpianofree.widget.KeyboardView;
import com.soltarix.android.grandpianofree.widget.PianoKey;

import org.junit.Test;

public class KeyboardTest extends ScreenTest {
    private KeyboardPanel panel;
    private KeyboardView keyboard;
    private ParamBus bus;

    private void start() {
        panel = find(start(null).findViewById(android.R.id.content), KeyboardPanel.class);
        keyboard = panel.keyboardView.keyboard;
        bus = ParamBus.getInstance();
    }

    private PianoKey key(int note) {
        // The key list starts at note 21, so note 60 is index 39, and note 61, read below as
        // keys.get(40), is index 40.
        return keyboard.keys.get(note - 21);
    }

    private static int color(View key) {
        return ((ColorDrawable) key.getBackground()).getColor();
    }

    private void touch(int action, float x, float y) {
        keyboard.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    // y: 0 top to 1 bottom of the key
    private void press(int action, int note, float y) {
        View key = key(note);
        // Aims at the key's horizontal middle; subtracting the scroll turns the key's content
        // position into a position in the keyboard view, so a press still lands on that key after
        // a drag has scrolled it.
        touch(action, key.getLeft() + key.getWidth() / 2 - keyboard.getScrollX(), y * key.getHeight());
    }

    private void drag() {
        // A leftward drag of 200 pixels, which the tests below expect to leave the keyboard
        // scrolled past zero; the idle lets work posted by the gesture run.
        touch(ACTION_DOWN, 300, 100);
        touch(ACTION_MOVE, 200, 100);
        touch(ACTION_MOVE, 100, 100);
        touch(ACTION_UP, 100, 100);
        idle(100);
    }

    private KeyboardView built() {
        // A second panel built after the first has stored its state; it is added to the same
        // parent so the idle below attaches and lays it out.
        KeyboardPanel other = new KeyboardPanel(keyboard.getContext(), false);
        ((ViewGroup) panel.getParent()).addView(other);
        idle(100);
        return other.keyboardView.keyboard;
    }

    @Test
    public void touchesAndEngineNotesPlayKeys() {
        start();
        PianoKey e = key(64);
        int white = color(e);
        press(ACTION_DOWN, 60, 0.9f);
        press(ACTION_UP, 60, 0.9f);
        press(ACTION_DOWN, 60, 0.1f);
        press(MotionEvent.ACTION_CANCEL, 60, 0.1f);
        // The second value follows how deep on the key the touch lands: 0.9 of the height gives
        // 115 and 0.1 gives 13, while both release and cancel send 0 on 201.
        assertEquals(asList("60 115.0", "60 13.0"), sent(200));
        assertEquals(asList("60 0.0", "60 0.0"), sent(201));

        // Notes coming from the engine side light the key and add it to the active set without any
        // touch, and their release restores the first colour.
        AppEngine.sendParameter(200, 64, 90f);
        idle(10);
        assertTrue(e.pressed && keyboard.activeKeys.size() == 1);
        assertNotEquals(white, color(e));
        AppEngine.sendParameter(201, 64, 0f);
        idle(10);
        assertTrue(!e.pressed && keyboard.activeKeys.isEmpty());
        assertEquals(white, color(e));
        // Two releases come from the touch up and cancel above, and one more is logged once the
        // engine-side release of 64 has been handled.
        assertEquals(3, sent(201).size());
    }

    @Test
    public void scrollIsKeptUnlessLocked() {
        start();
        drag();
        int scroll = keyboard.getScrollX();
        assertTrue(scroll > 0);
        // The scroll is published on the bus as 2011, and a keyboard built afterwards starts from
        // it.
        assertEquals(scroll, bus.getValue(2011), 0f);
        assertEquals(scroll, built().getScrollX());

        // With 2005 set, the drag leaves both the scroll and 2011 unchanged, yet a newly built
        // keyboard starts at zero rather than at the stored scroll.
        bus.setValue(2005, 1f);
        drag();
        assertEquals(scroll, keyboard.getScrollX());
        assertEquals(scroll, bus.getValue(2011), 0f);
        assertEquals(0, built().getScrollX());
    }

    @Test
    public void modesShowOnKeys() {
        start();
        PianoKey c = key(60);
        PianoKey cSharp = key(61);
        int width = c.getWidth();
        int height = cSharp.getHeight();
        float scale = keyboard.getScaleFactor();
        // Setting 2007 to 2010 widens the white keys and raises the scale factor, while 2009 makes
        // the black keys taller; each idle lets the relayout run.
        bus.setValue(2007, 2010f);
        idle(100);
        assertTrue(c.getWidth() > width && keyboard.getScaleFactor() > scale);
        bus.setValue(2007, 2009f);
        idle(100);
        assertTrue(cSharp.getHeight() > height);

        bus.setValue(2000, 2004f);
        // The stored mode, together with 2000 set to 2004, makes a keyboard built afterwards scale
        // up and colour note 61 (index 40) differently from the first panel's.
        keyboard.getContext().getSharedPreferences("settings", 0).edit()
                .putInt("keyboard_mode", 1).commit();
        KeyboardView other = built();
        assertTrue(other.getScaleFactor() > scale);
        assertNotEquals(color(cSharp), color(other.keys.get(40)));

        assertEquals(View.GONE, panel.keyboardView.galleryOverlay.getVisibility());
        // setValue reaches the listening views at once, so the overlay shows without an idle.
        bus.setValue(2012, 1f);
        assertEquals(View.VISIBLE, panel.keyboardView.galleryOverlay.getVisibility());
    }

    @Test
    public void sidesMarkOuterKeys() {
        start();
        int white = color(key(38));
        AppEngine engine = AppEngine.getInstance();
        // With bounds 40 and 90, keys 38 and 91 lie outside and share one marking colour, key 40
        // at the lower bound stays white, and a press on 38 sends no note.
        engine.updateParameters(601, 0, 40);
        engine.updateParameters(601, 1, 90);
        idle(10);
        assertNotEquals(white, color(key(38)));
        assertEquals(color(key(38)), color(key(91)));
        assertEquals(white, color(key(40)));
        press(ACTION_DOWN, 38, 0.9f);
        assertEquals(0, sent(200).size());
    }

    private static MidiDeviceInfo device(int id) {
        // Only the id varies; the callbacks below are fed these objects in place of devices being
        // plugged in.
        return new MidiDeviceInfo(1, id, 0, 0, new String[0], new String[0], new Bundle(), false, -1);
    }

    private void resume() {
        panel.onPause();
        panel.onResume();
    }

    @Test
    public void resumeTellsMidiAvailability() {
        start();
        // The device callback is reached through the shared DeviceManager so that device changes
        // can be fed in directly.
        MidiManager.DeviceCallback midi = DeviceManager.instance.callback;
        midi.onDeviceAdded(device(7));
        midi.onDeviceAdded(device(8));
        midi.onDeviceRemoved(device(8));
        resume();
        midi.onDeviceRemoved(device(7));
        resume();
        midi.onDeviceAdded(device(7));
        resume();
        // There are four reports for three resume() calls, so one came before the callbacks.
        // Tracing 602: none present gives 0; after adding 7 and 8 and removing 8, one remains and
        // gives 1; removing 7 gives 0; adding it back gives 1.
        assertEquals(4, sent(600).size());
        assertEquals(asList("0 0.0", "1 0.0", "0 0.0", "1 0.0"), sent(602));
    }
}
