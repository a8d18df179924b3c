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
import com.soltarix.android.igrandpianofree.R;

import org.junit.Test;

import java.util.Arrays;

public class SoundAndTransposeTest extends ScreenTest {
    private ListView list;

    private <T> T panel(String screen, Class<T> type) {
        return find(start(screen).findViewById(android.R.id.content), type);
    }

    /** The list laid out afresh, so its rows show the adapter's state. */
    private ViewGroup row(int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1200);
        return (ViewGroup) list.getChildAt(position);
    }

    private SoundListPanel sounds() {
        SoundListPanel panel = panel("sounds", SoundListPanel.class);
        list = ((ListBinding) field(panel, "pickerPanel")).listView;
        return panel;
    }

    private static String text(ViewGroup row) {
        return ((TextView) row.getChildAt(0)).getText().toString();
    }

    @Test
    public void registerFillsTheListAndEngineMarksCurrentAndSustain() {
        sounds();
        assertEquals(Arrays.asList("0 0.0"), sent(208));
        String[] names = {"Concert", "Bright", "Mellow", "Honky Tonk"};
        for (int i = 0; i < 4; i++) {
            assertTrue(text(row(i)).endsWith(names[i]));
            assertEquals(i, list.getAdapter().getItemId(i));
        }
        assertEquals("\u25B6 Concert", text(row(0)));
        assertEquals(2, row(1).getChildCount());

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
        list.performItemClick(row(1), 1, 1);
        assertEquals(Arrays.asList("1 0.0"), sent(211));
        assertEquals(Arrays.asList("1 0.0"), sent(212));
        idle(10); // the engine answers 214 1 and 215 1
        list.performItemClick(row(1), 1, 1);
        list.performItemClick(row(3), 3, 3);
        assertEquals(Arrays.asList("1 0.0", "1 0.0", "3 0.0"), sent(211));
        assertEquals(Arrays.asList("1 0.0", "0 0.0", "1 0.0"), sent(212));
    }

    @Test
    public void rowControlsSendSustainPickAndPickerState() {
        SoundListPanel panel = sounds();
        SoundListAdapter adapter = field(panel, "adapter");
        row(0).getChildAt(2).performClick();
        assertEquals(Arrays.asList("1 0.0"), sent(212));
        idle(10);
        assertTrue(adapter.sustainOn);

        assertFalse(row(2).getChildAt(1).isEnabled());
        row(0).getChildAt(3).performClick();
        assertEquals(1f, ParamBus.getInstance().getValue(2014), 0f);
        assertFalse(adapter.pickerEnabled);
        idle(10);
        assertTrue(adapter.pickerEnabled);
        assertTrue(row(2).getChildAt(1).isEnabled());
        row(2).getChildAt(1).performClick();
        assertEquals(Arrays.asList("2 0.0"), sent(211));

        row(0).getChildAt(3).performClick();
        idle(10);
        assertFalse(row(2).getChildAt(1).isEnabled());
    }

    private static int image(GPControlButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
    }

    @Test
    public void heldButtonsLightUntilRelease() {
        TransposeBinding controls = field(panel("transpose", TransposePanel.class), "controls");
        GPControlButton[] buttons = {controls.shiftButton, controls.octaveUpButton,
            controls.octaveDownButton, controls.transposeUpButton, controls.transposeDownButton};
        int[] on = {R.drawable.transpose_shift_on, R.drawable.transpose_octave_up_on,
            R.drawable.transpose_octave_down_on, R.drawable.transpose_up_on, R.drawable.transpose_down_on};
        int[] off = {R.drawable.transpose_shift_off, R.drawable.transpose_octave_up_off,
            R.drawable.transpose_octave_down_off, R.drawable.transpose_up_off, R.drawable.transpose_down_off};
        for (int i = 0; i < buttons.length; i++) {
            touch(buttons[i], MotionEvent.ACTION_DOWN);
            assertEquals(1f, buttons[i].getControlValue(), 0f);
            assertEquals(on[i], image(buttons[i]));
            touch(buttons[i], MotionEvent.ACTION_UP);
            assertEquals(0f, buttons[i].getControlValue(), 0f);
            assertEquals(off[i], image(buttons[i]));
        }
    }

    @Test
    public void toggleButtonTogglesAndShowsTheLock() {
        TransposeBinding controls = field(panel("transpose", TransposePanel.class), "controls");
        GPControlButton toggle = controls.toggleButton;
        assertEquals(R.drawable.grandpiano_keyboard_lock_off, image(toggle));
        toggle.performClick();
        assertEquals(1f, ParamBus.getInstance().getValue(2005), 0f);
        assertEquals(0f, toggle.getControlValue(), 0f);
        idle(10);
        assertEquals(R.drawable.grandpiano_keyboard_lock_on, image(toggle));
        toggle.performClick();
        idle(10);
        assertEquals(0f, toggle.getControlValue(), 0f);

        ParamBus.getInstance().setValue(2005, 1);
        assertEquals(1f, toggle.getControlValue(), 0f);
        assertEquals(R.drawable.grandpiano_keyboard_lock_on, image(toggle));
    }
}
