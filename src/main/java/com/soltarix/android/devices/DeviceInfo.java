package com.soltarix.android.devices;

// SKELETON: to be written for real (issue 5)
public final class DeviceInfo {
    public int id;
    public boolean selected;
}
