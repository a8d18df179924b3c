package com.soltarix.android.grandpianofree.helper;

import android.content.Context;

import com.soltarix.android.dialog.DialogManager;
import com.soltarix.android.dialog.DialogRequest;

// SKELETON: to be written for real (issue 6)
public final class DialogHelper {
    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static void show(DialogRequest request, DialogManager.ResultListener listener) {
    }
}
