/*
 * Application object that other code reaches through the static getInstance, which onCreate sets
 * before any activity runs. At start it opens the private "settings" preferences and creates the
 * DeviceManager; the engine is created lazily on the first getEngine. MainController stores itself
 * in mainController so that helpers can show dialogs on it.
 */
package com.soltarix.android.grandpianofree;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.soltarix.android.devices.DeviceManager;
import com.soltarix.android.grandpianofree.core.AppEngine;

/**
 * The application: it holds the settings, the engine and the main controller that the panels
 * reach through getInstance.
 */
public final class MainApp extends Application {
    private static MainApp instance;

    public Settings settings;
    public MainController mainController;

    public static MainApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so getInstance returns this object to all code that runs after
        // this point.
        instance = this;
        settings = new Settings(getSharedPreferences("settings", Context.MODE_PRIVATE));
        DeviceManager.instance = new DeviceManager(this);
    }

    public AppEngine getEngine() {
        return AppEngine.getInstance();
    }

    /**
     * The user's settings, kept in SharedPreferences.
     */
    public static final class Settings {
        private final SharedPreferences preferences;

        Settings(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        /** 1 for the alternate keyboard layout, 0 (the default) for the usual one. */
        public int getKeyboardMode() {
            // A key that was never written reads as 0.
            return preferences.getInt("keyboard_mode", 0);
        }
    }
}
