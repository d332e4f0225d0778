package com.mx.zenbeno.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The IMEIs of the two SIM slots (API 26 on), read on refresh(); null where the device gives none.
 */
public class DeviceIdentity {

    private static DeviceIdentity instance;

    private final Context context;
    private String firstImei;
    private String secondImei;

    private DeviceIdentity(Context context) {
        // Application context, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceIdentity getInstance(Context context) {
        if (instance == null) instance = new DeviceIdentity(context);
        return instance;
    }

    public void refresh() {
        // Both values stay null until refresh() runs. The getters never read the device
        // themselves.
        firstImei = imei(0);
        secondImei = imei(1);
    }

    private String imei(int slot) {
        // TelephonyManager.getImei(int) exists only from API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null;
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei(slot);
        } catch (Exception e) {
            return null;
        }
    }

    public String getFirstImei() {
        return firstImei;
    }

    public String getSecondImei() {
        return secondImei;
    }
}
