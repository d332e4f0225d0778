/*
 * Stand-in for AndroidUtilCode's AppUtils, under the obfuscated names the project calls:
 * a(pkg) tells whether a package is installed, d(pkg) launches it.
 */
package com.blankj.utilcode.util;

import android.content.Intent;
import android.content.pm.PackageManager;

public final class AppUtils {
    public static boolean a(String packageName) {
        try {
            Utils.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void d(String packageName) {
        Intent intent = Utils.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) Utils.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
