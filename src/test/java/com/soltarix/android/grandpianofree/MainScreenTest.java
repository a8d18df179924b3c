package com.soltarix.android.grandpianofree;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.soltarix.android.grandpianofree.config.ControlPanel;
import com.soltarix.android.grandpianofree.config.MainPanel;
import com.soltarix.android.grandpianofree.core.ParamBus;
import com.soltarix.android.grandpianofree.panel.EditPanel;
import com.soltarix.android.grandpianofree.panel.KnobEditPanel;
import com.soltarix.android.grandpianofree.widget.KnobView;
import com.soltarix.android.grandpianofree.widget.OverlayView;
import com.soltarix.android.igrandpianofree.R;
import com.soltarix.android.utils.ScreenScaler;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The main screen's jobs: lid, buttons, knobs, knob pages, variations and MIDI learn. */
public class MainScreenTest extends ScreenTest {
    private MainPanel main;
    private EditPanel edit;
    private ControlPanel gallery;
    private KnobEditPanel panel;
    private ParamBus bus;
    private MainController activity;

    @Before
    public void startMain() {
        activity = start(null);
        // MainPanel is found by type under the content view; the other panels are private fields,
        // read by name through field().
        main = find(activity.findViewById(android.R.id.content), MainPanel.class);
        edit = field(main, "controls");
        gallery = field(main, "gallery");
        panel = field(gallery, "controls");
        bus = ParamBus.getInstance();
    }

    @Test
    public void lidTouchSendsTheInvertedLidAndShowsTheEnginesAnswer() {
        float width = ScreenScaler.instance.getOrientedDisplayDimension();
        // A touch three quarters across the display width on the lid sends 64 with index 5 on 504
        // and shows the matching lid image.
        touch(edit.lidButton, ACTION_DOWN, width * 3 / 4, 1);
        assertEquals(Arrays.asList("5 64.0"), sent(504));
        assertEquals(R.drawable.grandpiano_edit_panel_lid_14, image(edit.lidButton));

        // While 2012 is on, a lid touch clears 2012 instead of sending, so 504 still holds a
        // single request.
        bus.setValue(2012, 1);
        touch(edit.lidButton, ACTION_DOWN, width, 1);
        assertEquals(0f, bus.getValue(2012), 0f);
        assertEquals(1, sent(504).size());
    }

    @Test
    public void heightFirstFitsTheRealLongSideToTheDesignHeight() {
        ScreenScaler scaler = ScreenScaler.instance;
        assertTrue(scaler.isPortrait());
        // With heightFirst, the design scale is the real long side divided by the design height of
        // 1136; the test runs in portrait.
        scaler.heightFirst = true;
        assertEquals(scaler.getOrientedRealDimension() / 1136, scaler.getDesignScale(), 1e-6f);
    }

    @Test
    public void buttonsToggleTheirValuesAndLearnRaisesTheKnobPanel() {
        fingerTap(edit.lockButton);
        fingerTap(edit.expandButton);
        // Each tap flips its button's bus value from 0 to 1; the lock shows its on image, and a
        // second tap on the lock returns 2005 to 0.
        assertEquals(1f, bus.getValue(2005), 0f);
        assertEquals(1f, bus.getValue(2006), 0f);
        assertEquals(R.drawable.grandpiano_keyboard_lock_on, image(edit.lockButton));
        assertEquals(1f, edit.expandButton.getControlValue(), 0f);
        fingerTap(edit.lockButton);
        assertEquals(0f, bus.getValue(2005), 0f);

        // Two clicks turn learn on and off again, leaving 2012 at 0 and the edit container as the
        // top child; the third click turns it on and raises the gallery above it.
        edit.learnButton.performClick();
        edit.learnButton.performClick();
        assertEquals(0f, bus.getValue(2012), 0f);
        assertSame(edit.container, main.getChildAt(main.getChildCount() - 1));
        edit.learnButton.performClick();
        assertEquals(R.drawable.keyboard_learn_on, image(edit.learnButton));
        assertSame(gallery, main.getChildAt(main.getChildCount() - 1));
    }

    @Test
    public void knobsSendTheirDragsAndShowTheEnginesValues() {
        // knobOne starts at 100 before any touch, while knobs eight and nine have maximums of 24
        // and 100.
        assertEquals(100f, panel.knobOne.getControlValueNotNormalize(), 0f);
        assertEquals(24f, panel.knobEight.maximum, 0f);
        assertEquals(100f, panel.knobNine.maximum, 0f);
        int h = panel.knobOne.getHeight();
        touch(panel.knobOne, ACTION_DOWN, 1, 0);
        // Dragging down a quarter of the height lowers knobOne and sends 68 for index 0 on 504.
        touch(panel.knobOne, ACTION_MOVE, 1, h / 4f);
        assertTrue(sent(504).contains("0 68.0"));
        touch(panel.knobSix, ACTION_DOWN, 1, h);
        touch(panel.knobSix, ACTION_MOVE, 1, h * 3 / 4f);
        // Dragging knobSix up a quarter sends 95 for index 5, yet the knob then shows 32 rather
        // than the dragged value.
        assertTrue(sent(504).contains("5 95.0"));
        assertEquals(32f, panel.knobSix.getControlValueNotNormalize(), 0f);

        touch(panel.knobEight, ACTION_DOWN, 1, h);
        // The overlay shows knobEight's value while it is held: 0 at the first touch and 12 after
        // a drag over the full height; it hides again on release.
        OverlayView overlay = find(main, OverlayView.class);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("0", overlay.getText().toString());
        touch(panel.knobEight, ACTION_MOVE, 1, 0);
        assertEquals("12", overlay.getText().toString());
        touch(panel.knobEight, ACTION_UP, 1, 0);
        assertEquals(View.GONE, overlay.getVisibility());
        // knobNine, dragged down the full height, reads -50 in the overlay.
        touch(panel.knobNine, ACTION_DOWN, 1, 0);
        touch(panel.knobNine, ACTION_MOVE, 1, h);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("-50", overlay.getText().toString());
    }

    @Test
    public void knobPagerPublishesItsPageAndShowsTheControlButtonOnPageOne() {
        // settle() lets the pager's smooth scroll finish before the page and bus value 2013 are
        // checked.
        panel.firstSection.setCurrentItem(1);
        settle();
        assertEquals(1f, bus.getValue(2013), 0f);
        assertEquals(1, panel.firstSection.getCurrentItem());
        assertEquals(View.VISIBLE, panel.controlButton.getVisibility());
        // The control button shows only on page one, hiding and reappearing as the pager moves.
        panel.firstSection.setCurrentItem(0);
        settle();
        assertEquals(View.GONE, panel.controlButton.getVisibility());
        panel.firstSection.setCurrentItem(1);
        settle();
        assertEquals(View.VISIBLE, panel.controlButton.getVisibility());
    }

    @Test
    public void variationBarsRecallRecordAndEmpty() {
        // A quick tap on bar A sends its index 0 on 302 and selects it.
        tap(panel.variationA);
        assertEquals(Arrays.asList("0 0.0"), sent(302));
        assertTrue(panel.variationA.isSelected());

        touch(panel.variationC, ACTION_DOWN, 1, 1);
        // Holding C through 1600 ms of idle sends its index 2 on 305 and shows the edit image
        // while it is still held.
        idle(1600);
        assertEquals(Arrays.asList("2 0.0"), sent(305));
        assertEquals(R.drawable.grandpiano_loaded_instrument_variation_c_edit, image(panel.variationC));
        // Releasing after the hold shows the full image and sends nothing on 302, and only C ends
        // up selected.
        touch(panel.variationC, ACTION_UP, 1, 1);
        assertEquals(R.drawable.grandpiano_loaded_instrument_variation_c_full, image(panel.variationC));
        assertEquals(1, sent(302).size());
        for (View bar : new View[] {panel.variationA, panel.variationB, panel.variationC, panel.variationD}) {
            assertEquals(bar == panel.variationC, bar.isSelected());
        }

        // Tapping C, now filled and selected, sends 2 on 304, empties it and clears its selection.
        tap(panel.variationC);
        assertEquals(Arrays.asList("2 0.0"), sent(304));
        assertEquals(R.drawable.grandpiano_loaded_instrument_variation_c_empty, image(panel.variationC));
        assertFalse(panel.variationC.isSelected());
    }

    @Test
    public void midiLearnMarksTheHeldKnobAndAssignsIt() {
        assertEquals(View.GONE, panel.knobThreeLabel.getVisibility());
        bus.setValue(2012, 1);
        // The knob labels show only while 2012 is on, and setting it reaches them at once.
        assertEquals(View.VISIBLE, panel.knobThreeLabel.getVisibility());
        fingerTap(panel.knobThreeLabel);
        // Tapping the label sends 1 on 701 and shows the off image.
        assertEquals(Arrays.asList("1 0.0"), sent(701));
        assertEquals(R.drawable.knob_label_midi_off, image(panel.knobThreeLabel));
        touch(panel.knobThree, ACTION_DOWN, 1, 1);
        // Moving the press time back 1500 ms makes the press look long without waiting; the idle
        // lets the knob's check run, which sends 2 on 700 and selects knobThree alone.
        panel.knobThree.pressTime -= 1500;
        idle(100);
        assertEquals(Arrays.asList("2 0.0"), sent(700));
        List<KnobView> knobs = field(gallery, "knobs");
        for (KnobView knob : knobs) {
            assertEquals(knob == panel.knobThree, knob.isSelected());
        }

        fingerTap(panel.knobThreeLabel);
        // A second tap sends 1 on 701 again and turns the label image to on.
        assertEquals(Arrays.asList("1 0.0", "1 0.0"), sent(701));
        assertEquals(R.drawable.knob_label_midi_on, image(panel.knobThreeLabel));

        // Leaving learn mode hides the label and clears every knob's selection.
        bus.setValue(2012, 0);
        assertEquals(View.GONE, panel.knobThreeLabel.getVisibility());
        for (KnobView knob : knobs) {
            assertFalse(knob.isSelected());
        }
    }

    private static void touch(View view, int action, float x, float y) {
        // Coordinates are in the view's own space and skip the window's hit testing; the idle lets
        // posted work run.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle(10);
    }

    /** A finger's tap through the activity's window at the middle of the view's place, once a frame has laid it out. */
    private void fingerTap(View view) {
        // Lets a frame lay the view out, so that its window location and size are valid.
        idle(20);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, ACTION_DOWN, x, y, 0));
        // The up carries a time 50 ms after the down, keeping the gesture short.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 50, ACTION_UP, x, y, 0));
        idle(10);
    }

    private static void tap(View view) {
        touch(view, ACTION_DOWN, 1, 1);
        touch(view, ACTION_UP, 1, 1);
    }

    /** Draws the screen before and after the pager's smooth scroll, which runs as it draws. */
    private void settle() {
        // A 1 by 1 bitmap is enough as a target, since only the draw passes matter, not the
        // pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        main.draw(canvas);
        idle(1000);
        main.draw(canvas);
    }

    private static int image(ImageView view) {
        // Robolectric's shadow records the resource id a drawable was created from, so images are
        // compared by id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
