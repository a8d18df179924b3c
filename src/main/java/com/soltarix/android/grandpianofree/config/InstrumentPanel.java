/*
 * Drives the instrument picker and keeps it in step with the ParamBus session. The instrument list
 * arrives as text under 401 and is parsed into picker items; a 405 text asks the user whether to
 * queue a download; a 404 update reports the selection index. Picking an item loads it through
 * InstrumentLoader and publishes its param as 2015. Button clicks toggle session values, and
 * onValueChanged copies those values into the buttons, so onClick never sets a button directly.
 * onResume registers this panel and the picker as listeners, and onPause removes them again.
 */
package com.soltarix.android.grandpianofree.config;

import android.content.Context;
import android.view.View;

import com.soltarix.android.dialog.DialogManager;
import com.soltarix.android.dialog.DialogRequest;
import com.soltarix.android.dialog.DialogResult;
import com.soltarix.android.grandpianofree.core.AppEngine;
import com.soltarix.android.grandpianofree.core.ParamBus;
import com.soltarix.android.grandpianofree.core.ParamEntry;
import com.soltarix.android.grandpianofree.core.ParamParser;
import com.soltarix.android.grandpianofree.core.Syncronization;
import com.soltarix.android.grandpianofree.helper.DialogHelper;
import com.soltarix.android.grandpianofree.helper.InstrumentLoader;
import com.soltarix.android.grandpianofree.panel.InstrumentControls;
import com.soltarix.android.grandpianofree.util.AppPaths;
import com.soltarix.android.grandpianofree.widget.GPControlButton;
import com.soltarix.android.grandpianofree.widget.InstrumentItem;
import com.soltarix.android.grandpianofree.widget.InstrumentPicker;
import com.soltarix.android.igrandpianofree.R;

import java.io.File;
import java.util.ArrayList;

public final class InstrumentPanel extends BasePanel implements
        ParamBus.SessionListener, InstrumentPicker.PickerListener {
    private InstrumentControls controls;
    /**
     * Param of the last instrument the user picked; it starts at 0, a 404 with a real index resets
     * it to -1, and a 2017 reload runs only while it is not -1.
     */
    private int selectedParam;
    private final Context context;
    /**
     * Passed to InstrumentControls.create and never changed after the constructor sets it to true.
     */
    private boolean autoSelect;

    public InstrumentPanel(Context context) {
        super(context);
        this.context = context;
        autoSelect = true;
        setupViews();
    }

    @Override
    protected final void setupViews() {
        controls = InstrumentControls.create(getContext(), this, autoSelect);
        addView(controls.container);
    }

    @Override
    public final void onValueChanged(int param, float value) {
        GPControlButton button;
        // 2015 carries the selected instrument's param and is ignored here; 2005 and 2006 fall
        // through to set the lock or expand button, while 2017 and 2012 are handled in place and
        // return.
        if (param != 2015) {
            if (param == 2005) {
                button = controls.lockButton;
            } else if (param == 2006) {
                button = controls.expandButton;
            } else {
                if (param == 2017) {
                    if (selectedParam != -1) {
                        InstrumentItem selected = null;
                        // Linear search that stops at the first item whose param matches.
                        for (InstrumentItem item : controls.picker.items) {
                            if (item.getParam() == selectedParam) {
                                selected = item;
                                break;
                            }
                        }
                        // Reloads with the flag true, whereas a pick in onInstrumentSelected
                        // passes false.
                        InstrumentLoader.tryLoad(getContext(), selected, true);
                    }
                } else if (param == 2012) {
                    controls.learnButton.setControlValue(value);
                    // The learn overlay shows only when the value is exactly 1.
                    controls.learnOverlay.setVisible(value == 1f);
                }
                return;
            }
            button.setControlValue(value);
        }
    }

    @Override
    public final void onInstrumentSelected(InstrumentItem instrument) {
        // A failed load clears the picker selection with -1; a success records the param and
        // publishes it on the session as 2015.
        if (!InstrumentLoader.tryLoad(getContext(), instrument, false)) {
            controls.picker.select(-1);
        } else {
            selectedParam = instrument.getParam();
            session.setValue(2015, instrument.getParam());
        }
    }

    public final void onResume() {
        session.addListener(this);
        engine.addEngineListener(this);
        // The picker listens to engine events on its own as well as through this panel.
        engine.addEngineListener(controls.picker);
        // The session is refreshed before 400 goes to the engine and before the picker is
        // prepared.
        session.refresh();
        AppEngine.sendParameter(400, 0, 0.0f);
        controls.picker.prepare();
    }

    public final void onPause() {
        float selectedPiano = controls.picker.getSelectCenter();
        // A center above -1 means an item is centered; it is written back to 2015 only while the
        // piano name instance is unchanged since this panel was built.
        if (selectedPiano > -1.0f) {
            if (isSamePiano()) {
                session.setValue(2015, selectedPiano);
            }
        }
        engine.removeEngineListener(controls.picker);
        session.removeListener(this);
        engine.removeEngineListener(this);
    }

    @Override
    public final void onClick(View source) {
        ParamBus target;
        int paramId;
        GPControlButton button;

        if (source.equals(controls.learnButton)) {
            target = session;
            paramId = 2012;
            button = controls.learnButton;
        } else if (source.equals(controls.lockButton)) {
            target = session;
            paramId = 2005;
            button = controls.lockButton;
        } else if (source.equals(controls.expandButton)) {
            // (v + 1) % 2 maps 0 to 1 and 1 to 0; any other value, such as 0.5, becomes 1.5.
            session.setValue(2006, (controls.expandButton.getControlValue() + 1.0f) % 2.0f);
            return;
        } else {
            return;
        }
        // Same toggle as for expand, applied to whichever button the branches picked.
        target.setValue(paramId, (button.getControlValue() + 1.0f) % 2.0f);
    }

    @Override
    public final void onUpdateParameterText(int paramId, String value) {
        if (paramId == 401) {
            // Only the first usable 401 builds items; later ones just refresh the picker.
            if (!controls.picker.loaded) {
                ArrayList<ParamEntry> parseResult = ParamParser.parseInstruments(value);

                // An empty parse leaves loaded false, so the next 401 tries again.
                if (parseResult.size() > 0) {
                    InstrumentPicker picker = controls.picker;
                    // The picker is reset and bound to this panel before it is filled.
                    picker.selectedIndex = -1;
                    picker.listener = this;
                    picker.loaded = true;
                    for (int i = 0; i < parseResult.size(); i++) {
                        ParamEntry entry = parseResult.get(i);
                        InstrumentItem item = new InstrumentItem(picker.context, entry);
                        item.setOnClickListener(picker.itemClickListener);
                        picker.container.addView(item);
                        picker.items.add(item);
                    }
                    if (picker.selectedItem == null) {
                        // Default to the second instrument once its preset file is on disk
                        String dataPath = new AppPaths(picker.context).getDataPath();
                        picker.selectedItem = new File(dataPath
                                + "/New Steinway iGrand.stt").exists() ? picker.items.get(1) : picker.items.get(0);
                        picker.selectItem(picker.selectedItem, false);
                    }
                    // Scrolls back to the first item after filling.
                    picker.scrollToIndex(0);
                    picker.setHorizontalScrollBarEnabled(false);
                    picker.requestLayout();
                    controls.picker.refresh();
                    // A session refresh that the bus reports as pending runs only after the items
                    // have been added.
                    if (ParamBus.getInstance().isRefreshPending()) {
                        ParamBus.getInstance().refresh();
                    }
                }
            } else {
                controls.picker.refresh();
            }
        } else if (paramId == 405) {
            // The dialog names the selected picker item, while the 401-style text value is the
            // file name matched against sync items.
            String tankName = controls.picker.getSelectedInstrument().getPianoName();

            DialogManager.ResultListener action = new DialogManager.ResultListener() {
                @Override
                public final void onResult(boolean isOk, DialogResult buttonPressed) {
                    // Only the positive button starts anything; any other answer leaves the queue
                    // untouched.
                    if (buttonPressed.button == DialogResult.Button.POSITIVE) {
                        ParamBus bus = ParamBus.getInstance();
                        Syncronization sync = bus.sync;
                        // Sync items are loaded on demand when the list is null or empty.
                        if (sync.items == null || sync.items.isEmpty()) {
                            sync.loadItems();
                        }
                        Syncronization.SyncItem found = null;
                        for (Syncronization.SyncItem item : sync.items) {
                            // Match is an exact comparison of the file name with the text value.
                            if (!item.fileName.equals(value)) {
                                continue;
                            }
                            // The default preset is queued too when it is not on disk yet
                            if (!new File(sync.paths.getDataPath() + "/New Steinway iGrand.stt").exists()) {
                                for (Syncronization.SyncItem other : sync.items) {
                                    if (other.fileName.equals("New Steinway iGrand.stt") && !sync.queue.contains(other)) {
                                        sync.queue.add(other);
                                    }
                                }
                            }
                            found = item;
                            break;
                        }
                        // The match is queued at most once, a download starts when the queue is
                        // non-empty, and notifyQueue runs whenever a match was found.
                        if (found != null) {
                            if (!sync.queue.contains(found)) {
                                sync.queue.add(found);
                            }
                            if (sync.queue != null && !sync.queue.isEmpty()) {
                                sync.start(Syncronization.MODE_DOWNLOAD, false);
                            }
                            sync.notifyQueue();
                        }
                    }
                }
            };
            String title = DialogHelper.getString(context, R.string.dialog_download_tank_title);
            String message = DialogHelper.getString(context, R.string.dialog_download_tank_description);
            String positiveButton = DialogHelper.getString(context, R.string.dialog_download_tank_positive_button);
            String negativeButton = DialogHelper.getString(context, R.string.dialog_download_tank_negative_button);

            // The message is a format string that takes the tank name as its argument.
            String description = String.format(message, tankName);
            DialogRequest dialog = new DialogRequest(104, title, description);
            dialog.setButtons(positiveButton, negativeButton);
            DialogHelper.show(dialog, action);

            // Runs right after the dialog is shown, without waiting for the user's answer.
            controls.picker.getSelectedInstrument().refreshState();
        }
    }

    @Override
    public final void onUpdateParameters(int paramId, float value1, float value2) {
        // Closes any loader progress dialog, then selects the reported index, truncated to int,
        // where -1 clears the selection.
        if (paramId == 404) {
            if (InstrumentLoader.progressDialog != null) {
                InstrumentLoader.progressDialog.dismiss();
            }
            controls.picker.select((int) value1);
            if (value1 != -1.0f) {
                selectedParam = -1;
            }
            // With -1 the center falls back on the session's 2015 value; with a real index, say 3,
            // selectedParam becomes -1 and the center moves to that item's param.
            if (value1 == -1.0f) {
                controls.picker.setSelectCenter(session.getValue(2015));
            } else if (controls.picker.getSelectedInstrument() != null) {
                controls.picker.setSelectCenter(controls.picker.getSelectedInstrument().getParam());
            }
            controls.picker.refresh();
        }
    }

}
