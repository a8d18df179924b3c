/*
 * Carries the pressed button to a ResultListener; DialogHelper makes a new one for each click.
 */
package com.soltarix.android.dialog;

/**
 * The button a dialog was answered with.
 */
public final class DialogResult {
    public enum Button { POSITIVE, NEGATIVE }

    public Button button;
}
