package com.soltarix.android.dialog;

// SKELETON: to be written for real (issue 6)
public final class DialogResult {
    public enum Button { POSITIVE, NEGATIVE }

    public Button button;
}
