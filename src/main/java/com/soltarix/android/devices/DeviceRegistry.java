package com.soltarix.android.devices;

import java.util.ArrayList;

// SKELETON: to be written for real (issue 5)
public final class DeviceRegistry {
    public final ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
}
