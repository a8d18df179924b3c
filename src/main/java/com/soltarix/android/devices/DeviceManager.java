/*
 * Keeps the shared DeviceRegistry in step with the system's MIDI devices. The constructor replays
 * every device already present through the same onDeviceAdded path that later arrivals use, and
 * only then registers the callback, so first sight and later arrivals are handled alike. Entries
 * are never removed: a device that leaves is only marked disconnected and keeps its place and its
 * selected flag. Every lookup is a linear search of the registry by id.
 */
package com.soltarix.android.devices;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Follows the MIDI devices of Android's MidiManager in the registry: an added device is
 * connected, a removed one no longer; the first device seen is the selected one.
 */
public final class DeviceManager {
    public static DeviceManager instance;
    public final DeviceRegistry registry = new DeviceRegistry();

    /** MidiManager's news of devices coming and going. */
    public final MidiManager.DeviceCallback callback = new MidiManager.DeviceCallback() {
        @Override
        public void onDeviceAdded(MidiDeviceInfo device) {
            DeviceInfo info = find(device.getId());
            if (info == null) {
                info = new DeviceInfo();
                info.id = device.getId();
                // A device is selected only if the registry is still empty, so only the first
                // device ever seen is selected. A device that returns after removal is found again
                // and keeps its old flag.
                info.selected = registry.devices.isEmpty();
                registry.devices.add(info);
            }
            info.connected = true;
        }

        @Override
        public void onDeviceRemoved(MidiDeviceInfo device) {
            DeviceInfo info = find(device.getId());
            if (info != null) {
                info.connected = false;
            }
        }
    };

    public DeviceManager(Context context) {
        // Without the MIDI feature nothing is read or registered, so the registry stays empty and
        // isAvailable is false for every id.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MIDI)) {
            MidiManager midi = (MidiManager) context.getSystemService(Context.MIDI_SERVICE);
            for (MidiDeviceInfo device : midi.getDevices()) {
                callback.onDeviceAdded(device);
            }
            // The handler makes later add and remove callbacks run on the main thread.
            midi.registerDeviceCallback(callback, new Handler(Looper.getMainLooper()));
        }
    }

    private DeviceInfo find(int id) {
        for (DeviceInfo info : registry.devices) {
            if (info.id == id) {
                return info;
            }
        }
        return null;
    }

    /**
     * True only for a known device that is connected now; an id never seen gives false.
     */
    public boolean isAvailable(int id) {
        DeviceInfo info = find(id);
        return info != null && info.connected;
    }
}
