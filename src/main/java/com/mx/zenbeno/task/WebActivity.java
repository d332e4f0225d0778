package com.mx.zenbeno.task;

import android.app.Activity;
import android.os.Bundle;

import com.mx.zenbeno.event.Analytics;
import com.mx.zenbeno.event.ResultCallback;
import com.mx.zenbeno.statics.EventNames;
import com.mx.zenbeno.task.listener.FinishListener;
import com.mx.zenbeno.view.weight.LoadWeb;

/**
 * The page of a web task (type 4), opened by ServiceManager with the task's url and id. While the
 * loaded page shows (not while paused), sameTaskRunning is true and its time counts;
 * ApptaskManager.finshWebActivity closes it through the finshweb event.
 */
public class WebActivity extends Activity {

    /**
     * Static, so other classes read it without holding the activity. It is true only from the
     * onResume of a loaded page until onPause or onDestroy.
     */
    public static boolean sameTaskRunning;
    private boolean loaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoadWeb web = new LoadWeb(this);
        web.setTask(true);
        setContentView(web);
        web.setUrl(getIntent().getStringExtra("url"));
        web.setFinshListener(new FinishListener() {
            @Override
            public void onFinish() {
                // Only recorded here. sameTaskRunning picks it up at the next onResume, not at the
                // moment the page finishes loading.
                loaded = true;
            }
        });
        final String taskId = getIntent().getStringExtra("taskid");
        Analytics.getInstance().register(EventNames.EVENT_WEB_FINISH, String.class, new ResultCallback() {
            @Override
            public void onResult(Object id) {
                // Only the page opened for the event's task id closes. A page started without a
                // "taskid" extra never closes this way.
                if (taskId != null && taskId.equals(id)) finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        sameTaskRunning = loaded;
    }

    @Override
    protected void onPause() {
        // Cleared before super, so time stops counting as soon as the page leaves the foreground.
        sameTaskRunning = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        sameTaskRunning = false;
        // Removal is by event name alone, so any other callback registered under EVENT_WEB_FINISH
        // goes too.
        Analytics.getInstance().remove(EventNames.EVENT_WEB_FINISH);
        super.onDestroy();
    }
}
