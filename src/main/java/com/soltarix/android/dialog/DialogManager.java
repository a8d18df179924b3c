package com.soltarix.android.dialog;

// SKELETON: to be written for real (issue 6)
public final class DialogManager {
    public interface ResultListener {
        void onResult(boolean isOk, DialogResult result);
    }
}
