package com.mx.zenbeno.d;

import java.io.File;

/**
 * Root check: a device is rooted when an su binary sits in one of the usual places.
 */
public class DeviceInfo {

    public boolean isRooted() {
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/xbin/su"}) {
            // Only exists() is checked. A path the app cannot see counts as absent.
            if (new File(path).exists()) return true;
        }
        return false;
    }
}
