/*
 * Reports whether this app may read usage statistics by asking the app-ops service. Devices with
 * no usage-access settings screen are treated as having access.
 */
package com.mx.zenbeno.task.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import java.util.List;

public class UsageAccessHelper {
    
    public static boolean hasUsageAccess(Context context) {
        // With no screen to grant access from, access is reported as granted.
        if (!isUsageAccessSettingsAvailable(context))
            return true;

        final AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(
                Context.APP_OPS_SERVICE);

        int usageStatsState;
        // The GET_USAGE_STATS op is checked only on KITKAT or later; older versions fall back to
        // MODE_IGNORED, so the result is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            usageStatsState = appOpsManager.checkOp(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    Process.myUid(), context.getPackageName());
        } else {
            usageStatsState = AppOpsManager.MODE_IGNORED;
        }

        // Any mode but MODE_ALLOWED, MODE_DEFAULT included, counts as no access.
        return usageStatsState == AppOpsManager.MODE_ALLOWED;
    }

    private static boolean isUsageAccessSettingsAvailable(Context context) {
        final Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // An empty list of activities that handle this settings action means no such screen
        // exists.
        final List<ResolveInfo> listInfo = context.getApplicationContext().getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return listInfo.size() > 0;
    }

    public static int getPermissionState(Context context, String packageName) {
        return 2;
    }
}
