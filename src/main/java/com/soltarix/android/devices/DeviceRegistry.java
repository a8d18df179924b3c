/*
 * Holds the device list that DeviceManager appends to and searches; entries keep their arrival
 * order and are not removed there.
 */
package com.soltarix.android.devices;

import java.util.ArrayList;

/**
 * The MIDI devices seen since the app started, in the order they came.
 */
public final class DeviceRegistry {
    public final ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
}
