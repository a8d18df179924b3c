package com.soltarix.android.dialog;

// SKELETON: to be written for real (issue 6)
public final class DialogRequest {
    public DialogRequest(int id, String title, String message) {
    }

    public void setButtons(String positive, String negative) {
    }
}
