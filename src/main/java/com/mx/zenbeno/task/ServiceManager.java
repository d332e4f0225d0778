package com.mx.zenbeno.task;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mx.zenbeno.data.AdTaskModel;
import com.mx.zenbeno.task.listener.TaskListener;

/**
 * The task engine, a Service: it runs the current CPA task after apply (download, install, use
 * time, steps and points). For now it holds the members that its callers use; its work comes
 * with the task-engine issue.
 */
public class ServiceManager extends Service {

    public static final int TYPE_APP = 1;
    public static final int TYPE_DOWNLOAD = 2;
    public static final int ACTION_OPEN = 1;
    public static final int ACTION_CLOSE = 2;

    public static AdTaskModel currentTask;
    public static TaskListener listener;

    /** The package of the current task was installed (ACTION_OPEN) or removed (ACTION_CLOSE). */
    public static void onAction(String packageName, int action) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
