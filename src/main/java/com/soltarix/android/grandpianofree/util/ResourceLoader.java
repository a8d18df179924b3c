/*
 * Turns a drawable name into its resource id at run time, through the application instance
 * returned by MainApp.getInstance.
 */
package com.soltarix.android.grandpianofree.util;

import com.soltarix.android.grandpianofree.MainApp;

/**
 * Finds drawables by name.
 */
public final class ResourceLoader {
    private ResourceLoader() {
    }

    /** The id of the drawable with this name, or 0 when there is none. */
    public static int load(String name) {
        MainApp app = MainApp.getInstance();
        // A name lookup runs at run time, so it is slower than using an R constant directly.
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }
}
