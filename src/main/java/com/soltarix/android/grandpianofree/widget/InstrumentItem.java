package com.soltarix.android.grandpianofree.widget;

import android.content.Context;
import android.widget.TextView;

import com.soltarix.android.grandpianofree.core.ParamEntry;

// SKELETON: to be written for real (issue 6)
public final class InstrumentItem extends TextView {
    private final ParamEntry entry;

    public InstrumentItem(Context context, ParamEntry entry) {
        super(context);
        this.entry = entry;
    }

    public int getParam() {
        return entry.id;
    }

    public String getPianoName() {
        return entry.name;
    }

    public void refreshState() {
    }
}
