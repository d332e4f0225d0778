package com.mx.zenbeno.task;

import android.app.Activity;

/**
 * The page of web tasks (type 4). For now it holds the member that its callers use; its work
 * comes with the web-task issue.
 */
public class WebActivity extends Activity {

    public static boolean sameTaskRunning;
}
