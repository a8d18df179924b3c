/*
 * A Runnable that posts itself: start posts it once after the interval, and each run ticks the
 * listener and posts it again. Its handler uses the main looper, so ticks run on the UI thread
 * whichever thread calls start. Cancelling only sets the flag; the posted run stays queued and
 * returns without ticking.
 */
package com.soltarix.android.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Ticks a listener on the main looper every given number of milliseconds until cancelled.
 */
public final class UiTimer implements Runnable {
    public interface TickListener {
        void onTick();
    }

    /**
     * Set to stop the timer; the next tick then does not happen.
     */
    public boolean cancelled;

    private final TickListener listener;
    private final int interval;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UiTimer(TickListener listener, int interval) {
        this.listener = listener;
        this.interval = interval;
    }

    public static UiTimer start(TickListener listener, int ms) {
        UiTimer timer = new UiTimer(listener, ms);
        // The first tick comes one interval after start, not at once.
        timer.handler.postDelayed(timer, ms);
        return timer;
    }

    public boolean isRunning() {
        return !cancelled;
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        listener.onTick();
        // The flag is checked again here, so a listener that cancels during its own tick ends the
        // chain.
        if (!cancelled) {
            handler.postDelayed(this, interval);
        }
    }
}
