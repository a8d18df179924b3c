package com.soltarix.android.devices;

import android.content.Context;

// SKELETON: to be written for real (issue 5)
public final class DeviceManager {
    public static DeviceManager instance;
    public final DeviceRegistry registry = new DeviceRegistry();

    public DeviceManager(Context context) {
    }

    public boolean isAvailable(int id) {
        return false;
    }
}
