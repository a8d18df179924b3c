/*
 * Robolectric tests of the gallery screen. Each test starts a TankServer on port 8642 serving
 * stubs/tanks, then the activity in "gallery" mode, and reaches the gallery, its instrument panel,
 * the controls and the picker through ScreenTest's find and field helpers. The tests drive the
 * engine with its own parameter calls (400, 401, 404, 405), let the main looper run with idle, and
 * then check the picker, the ParamBus values and the dialogs. The server is stopped after every
 * test.
 */
package com.soltarix.android.grandpianofree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.soltarix.android.grandpianofree.config.GalleryPanel;
import com.soltarix.android.grandpianofree.config.InstrumentPanel;
import com.soltarix.android.grandpianofree.config.KeyboardPanel;
import com.soltarix.android.grandpianofree.core.AppEngine;
import com.soltarix.android.grandpianofree.core.ParamBus;
import com.soltarix.android.grandpianofree.core.Syncronization;
import com.soltarix.android.grandpianofree.helper.InstrumentLoader;
import com.soltarix.android.grandpianofree.panel.InstrumentControls;
import com.soltarix.android.grandpianofree.widget.GPControlButton;
import com.soltarix.android.grandpianofree.widget.InstrumentPicker;
import com.soltarix.android.igrandpianofree.R;
import com.soltarix.android.server.TankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;

public class GalleryTest extends ScreenTest {
    /**
     * The list text that the engine sends with 401: one id|name line per instrument, here three.
     */
    private static final String LIST = "0|Studio Grand\n1|New Grand\n2|Upright\n";
    private TankServer server;
    private MainController activity;
    private GalleryPanel gallery;
    private InstrumentPanel panel;
    private InstrumentControls controls;
    private InstrumentPicker picker;
    private ParamBus bus;
    private final Instrumentation host = ShadowInstrumentation.getInstrumentation();

    @Before
    public void startGallery() throws Exception {
        server = new TankServer(8642, new File("stubs/tanks"));
        server.start();
        activity = start("gallery");
        gallery = find(activity.findViewById(android.R.id.content), GalleryPanel.class);
        panel = field(gallery, "instrumentPanel");
        controls = field(panel, "controls");
        picker = controls.picker;
        bus = ParamBus.getInstance();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private int color(int item) {
        // refreshState paints with setBackgroundColor, so the background is a ColorDrawable and
        // its colour tells selected items from the others.
        return ((ColorDrawable) picker.items.get(item).getBackground()).getColor();
    }

    private File tank(String name) {
        return new File(activity.getFilesDir(), name);
    }

    /** Empties the picker as it is before its first list, then the engine sends this 401. */
    private void list(String text) {
        // loaded is cleared as well, so the picker takes the new list instead of keeping its
        // items.
        picker.loaded = false;
        picker.items.clear();
        picker.container.removeAllViews();
        picker.selectedItem = null;
        AppEngine.getInstance().updateParameterText(401, text);
    }

    @Test
    public void theListFillsThePickerOnce() throws Exception {
        assertEquals(3, picker.container.getChildCount());
        assertEquals("Upright", picker.items.get(2).getText().toString());
        // A second 400 after the picker is filled leaves its three items as they are.
        AppEngine.sendParameter(400, 0, 0f);
        idle(100);
        assertEquals(3, picker.items.size());

        // An empty list leaves the picker unloaded and its row empty.
        list("");
        idle(100);
        assertFalse(picker.loaded);
        assertEquals(0, picker.container.getChildCount());
        list(LIST);
        idle(100);
        assertSame(picker.items.get(0), picker.getSelectedInstrument());
        // With this tank file present, the same list is expected to select the second item instead
        // of the first.
        tank("New Steinway iGrand.stt").createNewFile();
        list(LIST);
        idle(100);
        assertSame(picker.items.get(1), picker.getSelectedInstrument());
    }

    @Test
    public void aTapLoadsAndPauseKeepsTheCentredPick() throws Exception {
        // As the engine answers 400: a 401, then 404 -1 centres the new list on 2015.
        bus.setValue(2015, 2f);
        list(LIST);
        AppEngine.getInstance().updateParameters(404, -1f, 0f);
        idle(100);
        assertEquals(2f, picker.getSelectCenter(), 0f);
        // Pausing writes the centred param, here 1, into 2015.
        picker.setSelectCenter(1f);
        host.callActivityOnPause(activity);
        assertEquals(1f, bus.getValue(2015), 0f);
        host.callActivityOnResume(activity);

        // With the tank file present the tap starts a load, and the progress dialog shows until
        // the looper runs.
        tank("Studio Grand.stt").createNewFile();
        picker.items.get(0).performClick();
        assertTrue(InstrumentLoader.progressDialog.isShowing());
        idle(100);
        assertFalse(InstrumentLoader.progressDialog.isShowing());
        assertEquals(0, picker.selectedIndex);
        assertEquals(0f, bus.getValue(2015), 0f);
        assertEquals(0f, picker.getSelectCenter(), 0f);
        // The selected first item must be painted differently from the second.
        assertNotEquals(color(0), color(1));

        panel.onInstrumentSelected(null);
        assertNull(picker.selectedItem);
        assertEquals(-1, picker.selectedIndex);
        // The load changed the piano name: the centre is not written back.
        picker.setSelectCenter(2f);
        host.callActivityOnPause(activity);
        assertEquals(0f, bus.getValue(2015), 0f);
    }

    private AlertDialog tapMissing() {
        picker.items.get(0).performClick();
        idle(100);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle(10);
    }

    @Test
    public void aMissingTankIsDownloadedOnConsent() throws Exception {
        AlertDialog dialog = tapMissing();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Studio Grand"));
        assertFalse(InstrumentLoader.progressDialog.isShowing());
        Syncronization sync = bus.sync;
        // While the test holds the queue's monitor, both consents must already be in the queue:
        // two entries for two presses.
        synchronized (sync.queue) {
            press(dialog, DialogInterface.BUTTON_POSITIVE);
            press(dialog, DialogInterface.BUTTON_POSITIVE);
            assertEquals(2, sync.queue.size());
        }
        // Waits up to 250 rounds of about 40 ms each for the download to send two 402 parameters.
        for (int i = 0; i < 250 && sent(402).size() < 2; i++) {
            Thread.sleep(20);
            idle(20);
        }
        idle(100);
        assertEquals("0 1.0", sent(402).get(1));
        assertTrue(tank("New Steinway iGrand.stt").exists());
        assertEquals(0, picker.selectedIndex);
        assertFalse(InstrumentLoader.progressDialog.isShowing());
    }

    @Test
    public void declinedOrUnlistedDownloadsQueueNothing() {
        // Declining adds nothing to the sync items.
        press(tapMissing(), DialogInterface.BUTTON_NEGATIVE);
        Syncronization sync = bus.sync;
        assertTrue(sync.items.isEmpty());
        // A 405 naming a tank that is not in the list brings up a dialog; consenting lists three
        // items but queues no download.
        AppEngine.getInstance().updateParameterText(405, "Concert Hall.stt");
        idle(100);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, sync.items.size());
        assertTrue(sync.queue.isEmpty());
    }

    /**
     * Each click must flip both the bus value of its id and the button's own value.
     */
    private void toggle(GPControlButton button, int id, float value) {
        button.performClick();
        assertEquals(value, bus.getValue(id), 0f);
        assertEquals(value, button.getControlValue(), 0f);
    }

    @Test
    public void buttonsToggleTheirValues() {
        assertEquals(View.GONE, controls.learnOverlay.getVisibility());
        // Learn mode shows the overlay, and turning learn off hides it again.
        toggle(controls.learnButton, 2012, 1f);
        assertEquals(View.VISIBLE, controls.learnOverlay.getVisibility());
        toggle(controls.lockButton, 2005, 1f);
        toggle(controls.expandButton, 2006, 1f);
        toggle(controls.learnButton, 2012, 0f);
        assertEquals(View.GONE, controls.learnOverlay.getVisibility());
    }

    @Test
    public void theGalleryShowsBackgroundKeyboardAndPickerOnTop() {
        // Child order is drawing order: the background first, the keyboard second and the
        // instrument panel last, so the panel is on top.
        GPControlButton background = (GPControlButton) gallery.getChildAt(0);
        assertEquals(R.drawable.gallery_background, shadowOf(background.getDrawable()).getCreatedFromResId());
        assertTrue(gallery.getChildAt(1) instanceof KeyboardPanel);
        assertSame(panel, gallery.getChildAt(gallery.getChildCount() - 1));
        assertTrue(picker.isShown());
        assertEquals(gallery.getWidth(), picker.getWidth());
    }
}
