/*
 * Lazily created singleton that owns the SoundEngine, built with this object as its host and with
 * AppPaths' data folder. Outgoing requests use the static sendParameter, which creates the
 * instance on first use. The engine's answers are posted to a main-looper handler before they fan
 * out, so listeners are always called on the main thread, whatever thread the engine calls from. A
 * separate tick list is fed by one UiTimer with this object as its receiver; the timer starts when
 * the first tick listener is added.
 */
package com.soltarix.android.grandpianofree.core;

import android.os.Handler;
import android.os.Looper;

import com.soltarix.android.engine.SoundEngine;
import com.soltarix.android.grandpianofree.MainApp;
import com.soltarix.android.grandpianofree.util.AppPaths;
import com.soltarix.android.utils.UiTimer;

import java.io.File;
import java.util.ArrayList;

/**
 * The app's bridge to the sound engine. Requests go out through sendParameter; the engine's
 * answers come back through the two callbacks and reach every listener on the main thread.
 */
public final class AppEngine implements SoundEngine.Host, UiTimer.TickListener {
    public interface EngineWrapperListener {
        void onUpdateParameterText(int param, String text);

        void onUpdateParameters(int param, float value1, float value2);
    }

    private static AppEngine instance;

    private final SoundEngine engine;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<EngineWrapperListener> listeners = new ArrayList<EngineWrapperListener>();
    private final ArrayList<UiTimer.TickListener> tickListeners = new ArrayList<UiTimer.TickListener>();
    private UiTimer timer;

    private AppEngine() {
        // This needs MainApp's instance, so the first getInstance must come after
        // MainApp.onCreate.
        engine = new SoundEngine(this, new File(new AppPaths(MainApp.getInstance()).getDataPath()));
    }

    /**
     * Synchronized so that two threads asking at the same moment still get a single engine.
     */
    public static synchronized AppEngine getInstance() {
        if (instance == null) {
            instance = new AppEngine();
        }
        return instance;
    }

    /**
     * The arguments are passed through unchanged; InstrumentLoader, for one, sends 1 or 0 as the
     * float.
     */
    public static void sendParameter(int param, int value, float value2) {
        getInstance().engine.send(param, value, value2);
    }

    public void addEngineListener(EngineWrapperListener listener) {
        // A listener added twice is kept once, so a single remove is enough.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeEngineListener(EngineWrapperListener listener) {
        listeners.remove(listener);
    }

    public void addTickListener(UiTimer.TickListener listener) {
        if (!tickListeners.contains(listener)) {
            tickListeners.add(listener);
        }
        // The timer is started once, on the first add, with 100 as UiTimer.start takes it; after
        // that, the list alone decides who is ticked.
        if (timer == null) {
            timer = UiTimer.start(this, 100);
        }
    }

    public void removeTickListener(UiTimer.TickListener listener) {
        tickListeners.remove(listener);
    }

    @Override
    public void onTick() {
        // Iterates over a copy, so a listener may add or remove tick listeners from inside its own
        // onTick.
        for (UiTimer.TickListener listener : new ArrayList<UiTimer.TickListener>(tickListeners)) {
            listener.onTick();
        }
    }

    @Override
    public void updateParameterText(final int param, final String text) {
        // The parameters are final so the posted Runnable can capture them; each call is delivered
        // once, in posting order.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A copy, since listeners leave while they are called.
                for (EngineWrapperListener listener : new ArrayList<EngineWrapperListener>(listeners)) {
                    listener.onUpdateParameterText(param, text);
                }
            }
        });
    }

    @Override
    public void updateParameters(final int param, final float value1, final float value2) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Same copy-and-deliver as the text callback, with both float values passed as
                // given.
                for (EngineWrapperListener listener : new ArrayList<EngineWrapperListener>(listeners)) {
                    listener.onUpdateParameters(param, value1, value2);
                }
            }
        });
    }
}
