/*
 * Lazily created singleton that holds the session's values by integer id in a map that keeps
 * insertion order. setValue delivers to listeners at once on the caller's thread. postValue stores
 * at once but delivers later on the main thread, which lets worker threads such as the download
 * worker publish values. refresh re-sends every stored value in one posted pass and merges
 * repeated calls made before that pass runs. The class also keeps the Syncronization instance and
 * the piano name last set.
 */
package com.soltarix.android.grandpianofree.core;

import android.os.Handler;
import android.os.Looper;

import com.soltarix.android.grandpianofree.MainApp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The session's float values by id, and the listeners that are told when one changes.
 */
public final class ParamBus {
    public interface SessionListener {
        void onValueChanged(int id, float value);
    }

    private static ParamBus instance;

    /** Downloads of missing instrument tanks. */
    public final Syncronization sync;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Every read and write goes through a synchronized block on this map, because postValue is
     * also called from the download worker thread.
     */
    private final Map<Integer, Float> values = new LinkedHashMap<Integer, Float>();
    private final ArrayList<SessionListener> listeners = new ArrayList<SessionListener>();
    private boolean refreshPending;
    private String pianoName;

    private ParamBus() {
        // Built here, so the first getInstance must come after MainApp.onCreate.
        sync = new Syncronization(MainApp.getInstance());
        values.put(2012, 0f); // the session starts with learn off
    }

    public static synchronized ParamBus getInstance() {
        if (instance == null) {
            instance = new ParamBus();
        }
        return instance;
    }

    public void addListener(SessionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SessionListener listener) {
        listeners.remove(listener);
    }

    public float getValue(int id) {
        synchronized (values) {
            Float value = values.get(id);
            // An id never stored reads as 0, so a caller cannot tell it from a stored 0.
            return value == null ? 0f : value;
        }
    }

    /** Stores the value and tells every listener now. */
    public void setValue(int id, float value) {
        store(id, value);
        // The value is stored first, so a listener that calls getValue sees the new value.
        deliver(id, value);
    }

    /** Stores the value and tells every listener once the main looper runs. */
    public void postValue(final int id, final float value) {
        store(id, value);
        // Each call posts its own delivery. Two quick posts for one id deliver both values in
        // order, while getValue already returns the second.
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(id, value);
            }
        });
    }

    /** Posts one delivery of every stored value; a refresh while one waits posts nothing more. */
    public void refresh() {
        // Example: three refresh calls before the looper runs post a single Runnable, which then
        // delivers each stored value once.
        if (refreshPending) {
            return;
        }
        refreshPending = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared before delivering, so a listener that calls refresh gets a new pass
                // posted instead of being ignored.
                refreshPending = false;
                Map<Integer, Float> snapshot;
                synchronized (values) {
                    // A snapshot, so values stored during delivery do not disturb the loop; those
                    // values reach listeners through their own delivery.
                    snapshot = new LinkedHashMap<Integer, Float>(values);
                }
                for (Map.Entry<Integer, Float> entry : snapshot.entrySet()) {
                    deliver(entry.getKey(), entry.getValue());
                }
            }
        });
    }

    public boolean isRefreshPending() {
        return refreshPending;
    }

    public String getPianoName() {
        return pianoName;
    }

    public void setPianoName(String pianoName) {
        this.pianoName = pianoName;
    }

    private void store(int id, float value) {
        synchronized (values) {
            values.put(id, value);
        }
    }

    private void deliver(int id, float value) {
        // A copy, since listeners leave while they are called.
        for (SessionListener listener : new ArrayList<SessionListener>(listeners)) {
            listener.onValueChanged(id, value);
        }
    }
}
