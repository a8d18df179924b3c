/*
 * Starts an instrument load. It sends the load request to the engine, opens a progress dialog with
 * no title and the piano name as its message, and records that name in ParamBus.
 */
package com.soltarix.android.grandpianofree.helper;

import android.app.ProgressDialog;
import android.content.Context;

import com.soltarix.android.engine.SoundEngine;
import com.soltarix.android.grandpianofree.core.AppEngine;
import com.soltarix.android.grandpianofree.core.ParamBus;
import com.soltarix.android.grandpianofree.widget.InstrumentItem;

/**
 * Asks the engine to load an instrument and shows a progress dialog until it answers.
 */
public final class InstrumentLoader {
    /** Shown while a load runs; InstrumentPanel dismisses it on the engine's 404. */
    public static ProgressDialog progressDialog;

    public static boolean tryLoad(Context context, InstrumentItem item, boolean reload) {
        // A null item sends nothing and shows nothing; false tells the caller that no load began.
        if (item == null) {
            return false;
        }
        // reload goes out as 1 or 0 in the engine's float slot, with the item's param as the int
        // value.
        AppEngine.sendParameter(SoundEngine.LOAD, item.getParam(), reload ? 1 : 0);
        progressDialog = ProgressDialog.show(context, null, item.getPianoName());
        // A new instance on each load: panels tell loads apart by instance (BasePanel.isSamePiano).
        ParamBus.getInstance().setPianoName(new String(item.getPianoName()));
        // true means the request has gone out and the dialog is showing.
        return true;
    }
}
