package com.soltarix.android.grandpianofree.widget;

import android.content.Context;
import android.view.View;

// SKELETON: to be written for real (issue 4)
public final class KnobView extends View {
    public interface KnobListener {
        void onKnobAction(KnobView knob, int action);

        void selectKnob(int identifier);
    }

    public float minimum = 0f;
    public float maximum = 127f;
    public long pressTime = -1;
    public boolean learnEnabled;
    public boolean learnTriggered;
    public KnobListener listener;
    public int identifier;

    public KnobView(Context context, int identifier) {
        super(context);
        this.identifier = identifier;
    }

    public int getKnobIdentifier() {
        return identifier;
    }

    public float getControlValue() {
        return 0f;
    }

    public float getControlValueNotNormalize() {
        return 0f;
    }

    public void setControlValueNotNormalize(float value) {
    }

    public void setAssociationLearn(boolean marked) {
    }

    public int[] getCoordinates() {
        return new int[2];
    }

    public void setListener(KnobListener listener) {
        this.listener = listener;
    }
}
