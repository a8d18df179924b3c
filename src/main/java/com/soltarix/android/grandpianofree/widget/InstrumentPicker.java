package com.soltarix.android.grandpianofree.widget;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.soltarix.android.grandpianofree.core.AppEngine;

import java.util.ArrayList;

// SKELETON: to be written for real (issue 6)
public final class InstrumentPicker extends HorizontalScrollView implements AppEngine.EngineWrapperListener {
    public interface PickerListener {
        void onInstrumentSelected(InstrumentItem instrument);
    }

    public final ArrayList<InstrumentItem> items = new ArrayList<InstrumentItem>();
    public LinearLayout container;
    public Context context;
    public PickerListener listener;
    public View.OnClickListener itemClickListener;
    public int selectedIndex = -1;
    public InstrumentItem selectedItem;
    public boolean loaded;

    public InstrumentPicker(Context context) {
        super(context);
        this.context = context;
        container = new LinearLayout(context);
        addView(container);
    }

    public void select(int param) {
    }

    public void selectItem(InstrumentItem item, boolean notify) {
        selectedItem = item;
    }

    public void scrollToIndex(int index) {
    }

    public void refresh() {
    }

    public void prepare() {
    }

    public float getSelectCenter() {
        return -1f;
    }

    public void setSelectCenter(float param) {
    }

    public InstrumentItem getSelectedInstrument() {
        return selectedItem;
    }

    @Override
    public void onUpdateParameterText(int param, String text) {
    }

    @Override
    public void onUpdateParameters(int param, float value1, float value2) {
    }
}
