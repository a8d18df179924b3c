/*
 * Holds a fixed id, title and message, with the button labels set afterwards through setButtons;
 * DialogHelper reads these fields to build the dialog.
 */
package com.soltarix.android.dialog;

/**
 * What a dialog shows: its title, its message and the texts of its two buttons.
 */
public final class DialogRequest {
    public final int id;
    public final String title;
    public final String message;
    public String positive;
    public String negative;

    public DialogRequest(int id, String title, String message) {
        this.id = id;
        this.title = title;
        this.message = message;
    }

    /**
     * Until this is called, both labels stay null.
     */
    public void setButtons(String positive, String negative) {
        this.positive = positive;
        this.negative = negative;
    }
}
