/*
 * A picker entry that shows a ParamEntry's name as centred white text on a fixed-width plate and
 * hands back the entry's id and name. Its colour is not kept in a field: refreshState works it out
 * each time from the picker two levels up, so the picker must call it after every change of
 * selection.
 */
package com.soltarix.android.grandpianofree.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.android.grandpianofree.core.ParamEntry;
import com.soltarix.android.grandpianofree.panel.BasePanel;

/**
 * One instrument of the picker: its name on a plate, blue when it is the picker's selected one,
 * grey otherwise.
 */
public final class InstrumentItem extends TextView {
    private final ParamEntry entry;

    public InstrumentItem(Context context, ParamEntry entry) {
        super(context);
        this.entry = entry;
        setText(entry.name);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, BasePanel.scaleToScreen(30f));
        // The width is fixed by width() and the height fills the row; the picker's side padding
        // uses the same width().
        setLayoutParams(new LinearLayout.LayoutParams(width(), LinearLayout.LayoutParams.MATCH_PARENT));
        // The item has no parent yet at this point, so this always paints it grey; it turns blue
        // only on a later refresh.
        refreshState();
    }

    static int width() {
        return BasePanel.scaleToScreen(280f);
    }

    public int getParam() {
        return entry.id;
    }

    public String getPianoName() {
        return entry.name;
    }

    /** Shows whether the picker (the parent of its row) has this item selected. */
    public void refreshState() {
        View row = (View) getParent();
        // The item sits in the container row, whose parent is the picker; a detached item, or one
        // in any other parent, counts as unselected.
        boolean selected = row != null && row.getParent() instanceof InstrumentPicker
                && ((InstrumentPicker) row.getParent()).selectedItem == this;
        setBackgroundColor(selected ? 0xFF1E64B4 : 0xFF3C3C3C);
    }
}
