/* Stand-in for AndroidUtilCode's AppUtils, under the obfuscated name the project calls: a(pkg) tells whether a package is installed. */
package com.blankj.utilcode.util;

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
}
