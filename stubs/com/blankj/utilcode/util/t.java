/* Stand-in for AndroidUtilCode's PhoneUtils (obfuscated t): b() is the device id, here the ANDROID_ID ("" when unset). */
package com.blankj.utilcode.util;

import android.provider.Settings;

public final class t {
    public static String b() {
        String id = Settings.Secure.getString(Utils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
