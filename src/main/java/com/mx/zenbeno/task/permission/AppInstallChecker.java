package com.mx.zenbeno.task.permission;

import android.content.Context;

import com.mx.zenbeno.task.ServiceManager;
import com.mx.zenbeno.util.AppUtils;

/**
 * Whether the app of the current task (its last package name) is installed.
 */
public class AppInstallChecker {

    public boolean isTargetAppInstalled(Context context) {
        // Only the last package name is checked. The result is false when there is no current task
        // or its list is empty.
        return ServiceManager.currentTask != null && !ServiceManager.currentTask.getPackName().isEmpty()
                && AppUtils.isPackageInstalled(context, ServiceManager.currentTask.getPackName().get(ServiceManager.currentTask.getPackName().size() - 1));
    }
}
