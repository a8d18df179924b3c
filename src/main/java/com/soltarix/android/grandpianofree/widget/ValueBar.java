package com.soltarix.android.grandpianofree.widget;

import android.content.Context;

// SKELETON: to be written for real (issue 4)
public final class ValueBar extends GPControlButton {
    public interface VariationListener {
        void sendPageState(int index);

        void sendMode(int index);

        void sendRecordMode(int index);
    }

    public ValueBar(Context context) {
        super(context);
    }

    public void setVariationIndex(int index) {
    }

    public void setVariationListener(VariationListener listener) {
    }

    public void setFull(boolean full) {
    }

    public void setSelect(boolean selected) {
    }

    public void refresh() {
    }
}
