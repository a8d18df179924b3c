/*
 * Wraps a Context and returns its internal files directory as an absolute path string, asking the
 * Context again on each call.
 */
package com.soltarix.android.grandpianofree.util;

import android.content.Context;

/**
 * Where the app keeps its files.
 */
public final class AppPaths {
    private final Context context;

    public AppPaths(Context context) {
        this.context = context;
    }

    /** The app's data folder, where instrument tanks are downloaded to. */
    public String getDataPath() {
        return context.getFilesDir().getAbsolutePath();
    }
}
