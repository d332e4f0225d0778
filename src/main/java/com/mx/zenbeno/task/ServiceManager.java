package com.mx.zenbeno.task;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.mx.zenbeno.data.AdTaskModel;
import com.mx.zenbeno.task.database.TaskDbHelper;
import com.mx.zenbeno.task.listener.TaskListener;
import com.mx.zenbeno.util.AppUtils;
import com.mx.zenbeno.util.StringUtils2;

/**
 * The task engine, a Service: once a second it moves the current task on. An app that is not
 * installed is downloaded (DownloadController, which installs it and reports step 5; the install is
 * seen by BroadcastManager, step 6); a web task (type 4) opens WebActivity. Then the time the app
 * (or one of the task's activities, or the web page) is in the foreground is counted: step 7 when
 * it is first seen, and once the task's time is reached the task's step "0" (tried, may be
 * submitted) goes into TaskDbHelper, step 8 is reported and the listener gets addPoints: the task's
 * points if it submits itself, else 0. The steps done are kept in the model's status digits
 * (1 download started, 2 installed, 3 seen, 4 done).
 */
public class ServiceManager extends Service {

    public static final int TYPE_APP = 1;
    public static final int TYPE_DOWNLOAD = 2;
    public static final int ACTION_OPEN = 1;
    public static final int ACTION_CLOSE = 2;
    /**
     * One tick a second; usedTime grows by this much for each tick in the foreground.
     */
    private static final int TICK = 1000;

    /**
     * check reads this every tick and restarts the count when it changes.
     */
    public static AdTaskModel currentTask;
    public static TaskListener listener;
    /** Foreground time counted for the current task, in ms. */
    private static long usedTime;
    /**
     * The task that usedTime belongs to, compared by reference.
     */
    private static AdTaskModel watched;

    private final Handler handler = new Handler();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            check();
            handler.postDelayed(this, TICK);
        }
    };

    /** The package of the current task was installed (ACTION_OPEN) or removed (ACTION_CLOSE): its time counts from zero. */
    public static void onAction(String packageName, int action) {
        // packageName and action are not checked, so every call resets the count.
        usedTime = 0;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first means a repeated start command leaves one tick loop, not two.
        handler.removeCallbacks(tick);
        handler.post(tick);
        // START_STICKY asks the system to restart the service after killing it.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    private void check() {
        AdTaskModel task = currentTask;
        // A new task, or null, starts the count from zero.
        if (task != watched) {
            watched = task;
            usedTime = 0;
        }
        // 1000: waiting until the user removes an installed copy
        if (task == null || listener == null || task.getTaskState() == 1000 || task.getStatusText().contains("4")) return;
        // The last package name is the one checked; an empty list throws here.
        String pkg = task.getPackName().get(task.getPackName().size() - 1);
        // A web task counts as ready once it is started (status 1). An app task counts as ready
        // once its package is installed.
        if (task.getTaskType() == 4 ? !task.getStatusText().contains("1") : !AppUtils.isPackageInstalled(this, pkg)) {
            // The download or page is started only once. Later ticks wait for the install.
            if (!task.getStatusText().contains("1")) {
                task.setStatus(1);
                if (task.getTaskType() == 4) {
                    startActivity(new Intent(this, WebActivity.class).putExtra("url", task.getUrl())
                            .putExtra("taskid", task.getTaskId()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    // Tells BroadcastManager which install to watch for.
                    BroadcastManager.pendingPackage = pkg;
                    new DownloadController().download(this, task.getUrl(), listener);
                }
            }
            return;
        }
        if (!inForeground(task, pkg)) return;
        // Step 7 is reported only once, on the first tick in the foreground.
        if (!task.getStatusText().contains("3")) {
            task.setStatus(3);
            TaskRequest.reportTaskStep(TaskRequest.digitSequence[6]);
        }
        // Only foreground ticks count. Time away pauses the count without resetting it.
        usedTime += TICK;
        // getTime is in ms, like usedTime, so 30000 needs 30 foreground ticks.
        if (usedTime < task.getTime()) return;
        // Status 4 makes every later tick return at the early check.
        task.setStatus(4);
        TaskDbHelper.getInstance(this).saveStep(task.getTaskId(), "0");
        TaskRequest.reportTaskStep(TaskRequest.digitSequence[7]);
        // The price must parse as a number, and it is parsed only when the task submits itself.
        listener.addPoints(task.isAutoSubmit() ? Double.parseDouble(task.getPrice()) : 0);
    }

    /** The web page is shown, or one of the task's activities (else its app) is on top. */
    private boolean inForeground(AdTaskModel task, String pkg) {
        // A web task relies only on WebActivity's flag.
        if (task.getTaskType() == 4) return WebActivity.sameTaskRunning;
        boolean byActivity = false;
        for (String activity : task.getActivities()) {
            // Blank entries are skipped, so a list of only blanks falls back to the package check.
            if (StringUtils2.isBlank(activity)) continue;
            byActivity = true;
            if (AppUtils.isTopActivity(this, activity, false)) return true;
        }
        // Once any activity is named, the package alone never counts.
        return !byActivity && AppUtils.isTopActivity(this, pkg, true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, never bound.
        return null;
    }
}
