/*
 * Checks how values travel through ParamBus between panels, and how the knob list text from the
 * engine is parsed. setValue, reached here through a button click, notifies listeners at once.
 * postValue and refresh deliver only when the main looper runs, which idle(0) does for tasks
 * already due.
 */
package com.soltarix.android.grandpianofree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soltarix.android.grandpianofree.config.ControlPanel;
import com.soltarix.android.grandpianofree.config.KeyboardPanel;
import com.soltarix.android.grandpianofree.config.MainPanel;
import com.soltarix.android.grandpianofree.core.AppEngine;
import com.soltarix.android.grandpianofree.core.ParamBus;
import com.soltarix.android.grandpianofree.core.ParamParser;
import com.soltarix.android.grandpianofree.panel.EditPanel;
import com.soltarix.android.grandpianofree.panel.KnobEditPanel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SessionTest extends ScreenTest {
    @Test
    public void aValueSetByOnePanelReachesTheOthersAtOnceAndAPostedOneLater() {
        MainPanel main = find(start(null).findViewById(android.R.id.content), MainPanel.class);
        KeyboardPanel keyboard = find(main, KeyboardPanel.class);
        EditPanel controls = field(main, "controls");

        controls.lockButton.performClick();
        // The click sets 2005 through the bus, and the keyboard sees it before the call returns.
        assertTrue(keyboard.keyboardView.keyboard.locked);

        ParamBus.getInstance().postValue(2005, 0f);
        // A posted value is held back until the looper runs; idle(0) runs what is already queued.
        assertTrue(keyboard.keyboardView.keyboard.locked);
        idle(0);
        assertFalse(keyboard.keyboardView.keyboard.locked);
    }

    @Test
    public void refreshDeliversEveryStoredValueOnceAfterItsPost() {
        start(null);
        ParamBus bus = ParamBus.getInstance();
        bus.setValue(2005, 1f);
        bus.setValue(2006, 1f);
        final List<String> heard = new ArrayList<String>();
        bus.addListener((id, value) -> heard.add(id + "=" + value));

        // Two refreshes before the looper runs are merged: one refresh is pending and nothing is
        // heard yet, and after the idle each stored value is heard exactly once.
        bus.refresh();
        bus.refresh();
        assertTrue(bus.isRefreshPending());
        assertTrue(heard.isEmpty());
        idle(0);
        assertFalse(bus.isRefreshPending());
        assertEquals(1, heard.stream().filter("2005=1.0"::equals).count());
        assertEquals(1, heard.stream().filter("2006=1.0"::equals).count());
    }

    @Test
    public void theKnobListSetsKnobAndLidRangesAndBadTextGivesNothing() {
        MainPanel main = find(start(null).findViewById(android.R.id.content), MainPanel.class);
        KnobEditPanel knobs = field(find(main, ControlPanel.class), "controls");
        EditPanel controls = field(main, "controls");

        // Lines read as index, name, minimum and maximum. Index 0 sets knobOne to 10 to 90, and
        // index 5 sets knobSix and the lid button to 20 to 100. "not a line" and the three-field
        // "7|x|1" are skipped, so knobEight keeps its maximum of 24.
        AppEngine.getInstance().updateParameterText(501, "0|Volume|10|90\nnot a line\n5|Lid|20|100\n7|x|1\n");
        idle(0);
        assertEquals(10f, knobs.knobOne.minimum, 0f);
        assertEquals(90f, knobs.knobOne.maximum, 0f);
        assertEquals(20f, knobs.knobSix.minimum, 0f);
        assertEquals(100f, controls.lidButton.getMaxRange(), 0f);
        assertEquals(20f, controls.lidButton.getMinRange(), 0f);
        assertEquals(24f, knobs.knobEight.maximum, 0f);

        assertTrue(ParamParser.parseKnobList("").isEmpty());
        // Non-numeric bounds on every line leave the list empty; instrument lines take two fields
        // and are trimmed, so a four-field line yields nothing.
        assertTrue(ParamParser.parseKnobList("a|b|c|d\n3|Mid|low|high").isEmpty());
        assertTrue(ParamParser.parseInstruments("0|Grand|0|127").isEmpty());
        assertEquals("Upright", ParamParser.parseInstruments(" 2 | Upright \n").get(0).name);
    }
}
