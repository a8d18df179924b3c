/*
 * Only the callback type lives here; DialogHelper calls it with isOk true for the positive button.
 */
package com.soltarix.android.dialog;

/**
 * The answer side of the app's dialogs: who is told which button was pressed.
 */
public final class DialogManager {
    public interface ResultListener {
        void onResult(boolean isOk, DialogResult result);
    }
}
