/*
 * Checks the sound list screen and the transpose screen, each started by name through panel(). The
 * sound tests read rows after a fresh layout, so they see the adapter's current state. They match
 * clicks on rows and row controls against requests on 211 and 212, with engine answers arriving on
 * 214 and 215. The transpose tests check each button's value and drawable while held, released and
 * toggled.
 */
package com.soltarix.android.grandpianofree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.soltarix.android.grandpianofree.adapter.SoundListAdapter;
import com.soltarix.android.grandpianofree.config.SoundListPanel;
import com.soltarix.android.grandpianofree.config.TransposePanel;
import com.soltarix.android.grandpianofree.core.AppEngine;
import com.soltarix.android.grandpianofree.core.ParamBus;
import com.soltarix.android.grandpianofree.panel.ListBinding;
import com.soltarix.android.grandpianofree.panel.TransposeBinding;
import com.soltarix.android.grandpianofree.widget.GPControlButton;

import org.junit.Test;

import java.util.Arrays;

public class SoundAndTransposeTest extends ScreenTest {
    private ListView list;

    private <T> T panel(String screen, Class<T> type) {
        return find(start(screen).findViewById(android.R.id.content), type);
    }

    /** A row of the list laid out afresh, so it shows the adapter's state. */
    private ViewGroup row(int position) {
        // An exact 1000 by 1000 pass makes the list build its rows from the top, so
        // getChildAt(position) is the row at that position for every row that fits.
        int size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 1000, 1000);
        return (ViewGroup) list.getChildAt(position);
    }

    private void sounds() {
        // The ListView lives in the panel's private pickerPanel binding.
        list = ((ListBinding) field(panel("sounds", SoundListPanel.class), "pickerPanel")).listView;
    }

    private static String text(ViewGroup row) {
        return ((TextView) row.getChildAt(0)).getText().toString();
    }

    @Test
    public void registerFillsTheListAndEngineMarksCurrentAndSustain() {
        sounds();
        // Opening the list sends 0 on 208 once; the first row starts marked with the play sign,
        // and row ids equal positions.
        assertEquals(Arrays.asList("0 0.0"), sent(208));
        String[] names = {"\u25B6 Concert", "Bright", "Mellow", "Honky Tonk"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], text(row(i)));
            assertEquals(i, list.getAdapter().getItemId(i));
        }

        // After 214 with 2, the marker leaves row 0 and row 2 turns bold; 215 with 1 checks row
        // 2's box.
        AppEngine.getInstance().updateParameters(214, 2, 0);
        AppEngine.getInstance().updateParameters(215, 1, 0);
        idle(10);
        assertEquals("Concert", text(row(0)));
        assertEquals(Typeface.BOLD, ((TextView) row(2).getChildAt(0)).getTypeface().getStyle());
        assertTrue(((CheckBox) row(2).getChildAt(2)).isChecked());
    }

    @Test
    public void rowClickChoosesSoundAndFreesSustainOnlyOnCurrentRow() {
        sounds();
        // A click on a row that is not current sends its index on 211 and 1 on 212.
        list.performItemClick(row(1), 1, 1);
        assertEquals(Arrays.asList("1 0.0"), sent(211));
        assertEquals(Arrays.asList("1 0.0"), sent(212));
        idle(10); // the engine answers 214 1 and 215 1
        // Clicking row 1 again, now current, sends 0 on 212 to free its sustain, while row 3 gets
        // 1 again.
        list.performItemClick(row(1), 1, 1);
        list.performItemClick(row(3), 3, 3);
        assertEquals(Arrays.asList("1 0.0", "1 0.0", "3 0.0"), sent(211));
        assertEquals(Arrays.asList("1 0.0", "0 0.0", "1 0.0"), sent(212));
    }

    @Test
    public void rowControlsSendSustainPickAndPickerState() {
        sounds();
        SoundListAdapter adapter = (SoundListAdapter) list.getAdapter();
        // Child 2 is the checkbox: the first click sends 1, the engine's 215 answer checks it, and
        // the second click sends 0.
        row(0).getChildAt(2).performClick();
        idle(10); // 215 1 checks the box; unchecking it sends 0
        row(0).getChildAt(2).performClick();
        assertEquals(Arrays.asList("1 0.0", "0 0.0"), sent(212));

        // Child 1 of a row stays disabled until the picker is on; child 3 of row 0 turns it on
        // through 2014, and the adapter follows only after the idle.
        assertFalse(row(2).getChildAt(1).isEnabled());
        row(0).getChildAt(3).performClick();
        assertEquals(1f, ParamBus.getInstance().getValue(2014), 0f);
        assertFalse(adapter.pickerEnabled);
        idle(10);
        assertTrue(adapter.pickerEnabled);
        assertTrue(row(2).getChildAt(1).isEnabled());
        // With the picker on, child 1 of row 2 sends 2 on 211.
        row(2).getChildAt(1).performClick();
        assertEquals(Arrays.asList("2 0.0"), sent(211));

        // A second click turns the picker off and disables the row control again.
        row(0).getChildAt(3).performClick();
        idle(10);
        assertFalse(row(2).getChildAt(1).isEnabled());
    }

    private static String image(GPControlButton button) {
        // Compares by resource entry name, so the checks read as drawable names rather than ids.
        return button.getResources().getResourceEntryName(shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void heldButtonsLightUntilRelease() {
        TransposeBinding controls = field(panel("transpose", TransposePanel.class), "controls");
        GPControlButton[] buttons = {controls.shiftButton, controls.octaveUpButton,
            controls.octaveDownButton, controls.transposeUpButton, controls.transposeDownButton};
        String[] images = {"shift", "octave_up", "octave_down", "up", "down"};
        for (int i = 0; i < buttons.length; i++) {
            // Each button lights while held and goes back to off on release, both in its value and
            // in its transpose_..._on or _off image.
            buttons[i].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            assertEquals(1f, buttons[i].getControlValue(), 0f);
            assertEquals("transpose_" + images[i] + "_on", image(buttons[i]));
            buttons[i].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
            assertEquals(0f, buttons[i].getControlValue(), 0f);
            assertEquals("transpose_" + images[i] + "_off", image(buttons[i]));
        }
    }

    @Test
    public void toggleButtonTogglesAndShowsTheLock() {
        GPControlButton toggle = ((TransposeBinding) field(panel("transpose", TransposePanel.class), "controls")).toggleButton;
        assertEquals("grandpiano_keyboard_lock_off", image(toggle));
        // The click sets 2005 on the bus but not the button's own value, which stays 0; the lock
        // image changes only after the idle.
        toggle.performClick();
        assertEquals(1f, ParamBus.getInstance().getValue(2005), 0f);
        assertEquals(0f, toggle.getControlValue(), 0f);
        idle(10);
        assertEquals("grandpiano_keyboard_lock_on", image(toggle));
        toggle.performClick();
        idle(10);
        assertEquals(0f, toggle.getControlValue(), 0f);

        // A value set straight on the bus shows the lock image at once, without an idle.
        ParamBus.getInstance().setValue(2005, 1);
        assertEquals("grandpiano_keyboard_lock_on", image(toggle));
    }
}
