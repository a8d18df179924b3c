package com.soltarix.android.grandpianofree.core;

import android.content.Context;

import com.soltarix.android.grandpianofree.util.AppPaths;

import java.util.ArrayList;

// SKELETON: to be written for real (issue 6)
public final class Syncronization {
    public static final int MODE_DOWNLOAD = 1;

    public static final class SyncItem {
        public String fileName;
    }

    public final AppPaths paths;
    public ArrayList<SyncItem> items = new ArrayList<SyncItem>();
    public final ArrayList<SyncItem> queue = new ArrayList<SyncItem>();

    public Syncronization(Context context) {
        paths = new AppPaths(context);
    }

    public void loadItems() {
    }

    public void start(int mode, boolean exitWhenDone) {
    }

    public void notifyQueue() {
    }
}
