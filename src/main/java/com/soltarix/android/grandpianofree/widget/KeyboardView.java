package com.soltarix.android.grandpianofree.widget;

import android.content.Context;
import android.widget.HorizontalScrollView;

import com.soltarix.android.grandpianofree.core.AppEngine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

// SKELETON: to be written for real (issue 5)
public final class KeyboardView extends HorizontalScrollView implements AppEngine.EngineWrapperListener {
    public interface KeyboardListener {
        void onNoteOn(int note, int velocity);

        void onNoteOff(int note);

        void onScrollPositionChanged(int note);
    }

    public final ArrayList<PianoKey> keys = new ArrayList<PianoKey>();
    public final Set<PianoKey> activeKeys = new HashSet<PianoKey>();
    public int firstNote = 21;
    public int lastNote = 108;
    public boolean locked;

    public KeyboardView(Context context, boolean compact) {
        super(context);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setHorizontalMode(boolean horizontal) {
    }

    public void setVerticalMode(boolean vertical) {
    }

    public void setAlternateLayout(boolean alternate) {
    }

    public void setLeftSideIndex(float note) {
    }

    public void setRightSideIndex(float note) {
    }

    public float getScaleFactor() {
        return 1f;
    }

    public void setKeyboardListener(KeyboardListener listener) {
    }

    @Override
    public void onUpdateParameterText(int param, String text) {
    }

    @Override
    public void onUpdateParameters(int param, float value1, float value2) {
    }
}
