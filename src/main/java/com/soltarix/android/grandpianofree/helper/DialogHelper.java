/*
 * Builds an AlertDialog on the activity stored in MainApp.mainController, using a DialogRequest's
 * texts, and reports the pressed button through a ResultListener. Each button gets its own click
 * handler, which makes a fresh DialogResult.
 */
package com.soltarix.android.grandpianofree.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.soltarix.android.dialog.DialogManager;
import com.soltarix.android.dialog.DialogRequest;
import com.soltarix.android.dialog.DialogResult;
import com.soltarix.android.grandpianofree.MainApp;

/**
 * Shows the app's two-button dialogs on the current activity.
 */
public final class DialogHelper {
    /**
     * A direct pass-through to Context.getString.
     */
    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static void show(DialogRequest request, DialogManager.ResultListener listener) {
        // Needs MainController's onCreate to have run, since mainController is null before that.
        new AlertDialog.Builder(MainApp.getInstance().mainController)
                .setTitle(request.title)
                .setMessage(request.message)
                .setPositiveButton(request.positive, answer(listener, DialogResult.Button.POSITIVE))
                .setNegativeButton(request.negative, answer(listener, DialogResult.Button.NEGATIVE))
                .show();
    }

    private static DialogInterface.OnClickListener answer(DialogManager.ResultListener listener,
            DialogResult.Button button) {
        return (dialog, which) -> {
            DialogResult result = new DialogResult();
            result.button = button;
            // isOk repeats the button as a boolean, true only for POSITIVE. A dialog closed
            // without a button press calls nothing, since no cancel listener is set.
            listener.onResult(button == DialogResult.Button.POSITIVE, result);
        };
    }
}
