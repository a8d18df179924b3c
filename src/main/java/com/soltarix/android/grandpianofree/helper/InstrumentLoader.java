package com.soltarix.android.grandpianofree.helper;

import android.app.ProgressDialog;
import android.content.Context;

import com.soltarix.android.grandpianofree.widget.InstrumentItem;

// SKELETON: to be written for real (issue 6)
public final class InstrumentLoader {
    public static ProgressDialog progressDialog;

    public static boolean tryLoad(Context context, InstrumentItem item, boolean reload) {
        return item != null;
    }
}
