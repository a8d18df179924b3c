/*
 * Plain record of one MIDI device, written by DeviceManager's callback; it holds no logic of its
 * own.
 */
package com.soltarix.android.devices;

/**
 * A MIDI device the app has seen: its MidiManager id, whether it is the selected one, and whether
 * it is connected now.
 */
public final class DeviceInfo {
    public int id;
    public boolean selected;
    public boolean connected;
}
