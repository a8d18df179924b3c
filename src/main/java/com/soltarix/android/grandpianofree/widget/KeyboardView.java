/*
 * Builds one PianoKey per note and places the keys itself in an inner row. The row measures to a
 * whole number of white-key widths and lays the keys out by counting white keys, so each black key
 * straddles a join. Key width comes from BasePanel's scale and the compact and horizontal factors,
 * and the mode setters ask for a new layout. The side range, the alternate flag and activeKeys are
 * fields that the keys read back in updateState. Scroll changes go to the listener; a scroll set
 * before the row has a width waits, and a locked keyboard does not scroll at all.
 */
package com.soltarix.android.grandpianofree.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.soltarix.android.grandpianofree.core.AppEngine;
import com.soltarix.android.grandpianofree.core.ParamBus;
import com.soltarix.android.grandpianofree.panel.BasePanel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The piano keyboard: a scrolling row of PianoKeys for the notes firstNote..lastNote, the white
 * keys side by side and the black keys over the joins between them.
 */
public final class KeyboardView extends HorizontalScrollView implements AppEngine.EngineWrapperListener {
    public interface KeyboardListener {
        void onNoteOn(int note, int velocity);

        void onNoteOff(int note);

        void onScrollPositionChanged(int note);
    }

    /** White key width in design units, before the mode's factor. */
    private static final int KEY_WIDTH = 80;

    public final ArrayList<PianoKey> keys = new ArrayList<PianoKey>();
    public final Set<PianoKey> activeKeys = new HashSet<PianoKey>();
    public int firstNote = 21;
    public int lastNote = 108;
    /** Starts as the session's lock (2005), so KeyboardPanel skips the restore of a locked one. */
    public boolean locked = ParamBus.getInstance().getValue(2005) == 1f;

    KeyboardListener listener;
    boolean alternate;
    /**
     * Keys below leftSide or above rightSide are greyed and refuse touches; both sides start at
     * the full range.
     */
    float leftSide = firstNote;
    float rightSide = lastNote;
    private final boolean compact;
    private boolean horizontal;
    private boolean vertical;
    private int whiteKeys;
    /**
     * -1 means no scroll is waiting; any value from 0 up is applied at the next onLayout.
     */
    private int pendingScroll = -1;
    private final ViewGroup row;

    public KeyboardView(Context context, boolean compact) {
        super(context);
        this.compact = compact;
        row = new ViewGroup(context) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                // Notes 21 to 108 hold 52 white keys, so 80 px keys make the row 4160 px wide; the
                // height is taken from the spec as given.
                setMeasuredDimension(whiteWidth() * whiteKeys, MeasureSpec.getSize(heightSpec));
            }

            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                layoutKeys(b - t);
            }
        };
        row.setBackgroundColor(Color.BLACK);
        // Each key paints itself as it is created, reading leftSide and rightSide, which the field
        // initialisers have already set.
        for (int note = firstNote; note <= lastNote; note++) {
            keys.add(new PianoKey(context, this, note));
        }
        // White keys first, so that the black ones lie above them and get the touches first.
        for (PianoKey key : keys) {
            if (!key.black) {
                row.addView(key);
                whiteKeys++;
            }
        }
        for (PianoKey key : keys) {
            if (key.black) {
                row.addView(key);
            }
        }
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        setHorizontalScrollBarEnabled(false);
    }

    private int whiteWidth() {
        // The cast truncates: a factor of 2/3 gives 53 px rather than 53.33.
        return (int) (KEY_WIDTH * getScaleFactor());
    }

    private void layoutKeys(int height) {
        int width = whiteWidth();
        int white = 0;
        for (PianoKey key : keys) {
            // A white key leaves a 1 px gap to the next; vertical mode makes black keys longer.
            int w = key.black ? width * 3 / 5 : width - 1;
            // Example: a 300 px row gives black keys 180 px tall, or 240 px in vertical mode.
            int h = key.black ? height * (vertical ? 4 : 3) / 5 : height;
            // white counts the white keys already placed. A#0 (note 22) comes after one of them,
            // so with 80 px keys its 48 px key starts at 80 - 24 = 56, centred on the first join.
            int x = key.black ? white * width - w / 2 : white++ * width;
            key.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            key.layout(x, 0, x + w, h);
        }
    }

    private void updateKeys() {
        for (PianoKey key : keys) {
            key.updateState();
        }
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Horizontal mode widens the keys by half. */
    public void setHorizontalMode(boolean horizontal) {
        this.horizontal = horizontal;
        // The row is laid out again, not this view, because the row's measured width depends on
        // the factor.
        row.requestLayout();
    }

    public void setVerticalMode(boolean vertical) {
        this.vertical = vertical;
        row.requestLayout();
    }

    /** The alternate layout colours the black keys differently. */
    public void setAlternateLayout(boolean alternate) {
        this.alternate = alternate;
        // Only the colours change, so the keys repaint without a new layout.
        updateKeys();
    }

    public void setLeftSideIndex(float note) {
        leftSide = note;
        updateKeys();
    }

    public void setRightSideIndex(float note) {
        rightSide = note;
        updateKeys();
    }

    /** BasePanel's scale times the key width factor of the mode (the compact one is 2/3). */
    public float getScaleFactor() {
        // Example: a scaleFactor of 1 in horizontal compact mode gives 1.5 × 2/3 = 1, so the keys
        // stay 80 px wide.
        return BasePanel.scaleFactor * (horizontal ? 1.5f : 1f) * (compact ? 2f / 3f : 1f);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void setScrollX(int value) {
        // The scroller clamps to 0 while the row has no width: the position waits for onLayout.
        if (row.getWidth() == 0) {
            pendingScroll = value;
        } else {
            super.setScrollX(value);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingScroll >= 0) {
            // This runs after super.onLayout has sized the row, so the scroller can clamp against
            // its real width; the reset stops later layouts from jumping back.
            scrollTo(pendingScroll, 0);
            pendingScroll = -1;
        }
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // The listener gets the pixel offset x on every change and must be set before the first
        // scroll.
        listener.onScrollPositionChanged(x);
    }

    /** A locked keyboard leaves every touch to the keys. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When unlocked, the scroll view may take a horizontal drag away from the keys as usual.
        return !locked && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !locked && super.onTouchEvent(event);
    }

    // KeyboardPanel applies the engine's notes (203, 204) and sides (601) to the keys itself.
    @Override
    public void onUpdateParameterText(int param, String text) {
    }

    @Override
    public void onUpdateParameters(int param, float value1, float value2) {
    }
}
