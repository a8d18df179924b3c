/*
 * Keeps the instrument items in a padded horizontal row and records the selection twice, as
 * selectedItem and selectedIndex, repainting every item through refresh whenever it changes. Taps
 * reach selectItem with notification through itemClickListener, while select(param) changes the
 * selection without notifying. A scroll asked for while a layout is pending is parked in
 * pendingScroll and run in onLayout, because item positions are only valid after layout. As an
 * engine listener it reacts only to parameter text 405.
 */
package com.soltarix.android.grandpianofree.widget;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.soltarix.android.grandpianofree.core.AppEngine;
import com.soltarix.android.grandpianofree.helper.InstrumentLoader;
import com.soltarix.android.utils.ScreenScaler;

import java.util.ArrayList;

/**
 * The gallery's sideways-scrolling row of instruments. A tap selects an item and tells the
 * listener; InstrumentPanel fills the row and drives the selection from the engine's answers.
 */
public final class InstrumentPicker extends HorizontalScrollView implements AppEngine.EngineWrapperListener {
    public interface PickerListener {
        void onInstrumentSelected(InstrumentItem instrument);
    }

    public final ArrayList<InstrumentItem> items = new ArrayList<InstrumentItem>();
    public LinearLayout container;
    public Context context;
    public PickerListener listener;
    public View.OnClickListener itemClickListener = view -> selectItem((InstrumentItem) view, true);
    public int selectedIndex = -1;
    public InstrumentItem selectedItem;
    public boolean loaded;
    /** A scroll asked for before the items have their places, done after the layout. */
    private Runnable pendingScroll;

    public InstrumentPicker(Context context) {
        super(context);
        this.context = context;
        container = new LinearLayout(context);
        // Room at both ends, so that the first and the last item can be centred too.
        int side = (int) (ScreenScaler.instance.getOrientedDisplayDimension() - InstrumentItem.width()) / 2;
        container.setPadding(side, 0, side, 0);
        addView(container);
    }

    /** Selects the item with that param; none for -1 or an unknown one. */
    public void select(int param) {
        InstrumentItem found = null;
        // Every item is checked, so when params repeat the last match wins; when nothing matches,
        // found stays null.
        for (InstrumentItem item : items) {
            if (item.getParam() == param) {
                found = item;
            }
        }
        selectItem(found, false);
    }

    public void selectItem(InstrumentItem item, boolean notify) {
        selectedItem = item;
        // The list never holds null, so a null selection gets -1 from indexOf.
        selectedIndex = items.indexOf(item);
        refresh();
        if (notify) {
            // The listener must be set before any notifying call, and taps always notify.
            listener.onInstrumentSelected(item);
        }
    }

    /** Scrolls that item to the left edge. */
    public void scrollToIndex(int index) {
        // The index is read when the scroll actually runs, which may be after the next layout.
        scrollWhenPlaced(() -> scrollTo(items.get(index).getLeft(), 0));
    }

    public void refresh() {
        for (InstrumentItem item : items) {
            item.refreshState();
        }
    }

    public void prepare() {
        refresh();
    }

    /** The param of the item nearest the centre, -1 when there are no items. */
    public float getSelectCenter() {
        // The centre is in content coordinates: a scrollX of 400 in a 1080 px view gives 940. The
        // strict less-than below keeps the first item when two are equally near.
        int center = getScrollX() + getWidth() / 2;
        float param = -1f;
        int distance = Integer.MAX_VALUE;
        for (InstrumentItem item : items) {
            int away = Math.abs(item.getLeft() + item.getWidth() / 2 - center);
            if (away < distance) {
                distance = away;
                param = item.getParam();
            }
        }
        return param;
    }

    /** Scrolls the item with that param to the centre. */
    public void setSelectCenter(float param) {
        scrollWhenPlaced(() -> {
            for (InstrumentItem item : items) {
                if (item.getParam() == (int) param) {
                    // Moves the item's middle onto the view's middle: a 280 px item at left 1000
                    // in a 1080 px view scrolls to 1000 - 400 = 600. Because param is cast to int,
                    // 1.7 matches param 1.
                    scrollTo(item.getLeft() + (item.getWidth() - getWidth()) / 2, 0);
                }
            }
        });
    }

    public InstrumentItem getSelectedInstrument() {
        return selectedItem;
    }

    private void scrollWhenPlaced(Runnable scroll) {
        // Only the latest request is kept; a newer one replaces a pending one.
        if (isLayoutRequested()) {
            pendingScroll = scroll;
        } else {
            scroll.run();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (pendingScroll != null) {
            // The field is cleared before running, so a scroll that triggers another layout does
            // not run twice.
            Runnable scroll = pendingScroll;
            pendingScroll = null;
            scroll.run();
        }
    }

    /** A load that ends in 405 (its tank is missing) closes the loader's progress dialog. */
    @Override
    public void onUpdateParameterText(int param, String text) {
        if (param == 405 && InstrumentLoader.progressDialog != null) {
            InstrumentLoader.progressDialog.dismiss();
        }
    }

    @Override
    public void onUpdateParameters(int param, float value1, float value2) {
    }
}
