package com.belraro.qk;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belraro.qk.activity.MainActivity;
import com.belraro.qk.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against the app server stand-in at the app's own setting, with helpers to wait, read and pull. */
public abstract class ServerTest {
    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppServer(RuntimeEnvironment.getApplication().getString(R.string.api_base_url));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, its clock going with real time, until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        // The deadline is 10000 ms of wall-clock time. The condition is checked after each 20 ms
        // advance of the looper's clock.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            try {
                // Background network threads need real time to answer, because idleFor only moves
                // the looper's clock.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Wrapped so callers and lambdas need not declare InterruptedException.
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }

    /** Opens the app on its home tab, taps the button and starts the screen it opens. */
    public static <T extends Activity> T fromHome(int button, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        // The captured intent is passed on, so the new screen gets whatever extras MainActivity
        // put in it.
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The texts of the shown TextViews under the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden subtree adds nothing, so tests see only what is on screen.
        if (!view.isShown()) return texts;
        // Empty texts are skipped. A parent's text comes before its children's, depth first.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** A finger drag down (dy > 0) or up (dy < 0) over the view. */
    public static void pull(View view, float dy) {
        long now = SystemClock.uptimeMillis();
        // A downward drag starts at y 10 and an upward one at 10 - dy, so no point is negative.
        // For dy = -400 the drag runs from 410 to 10.
        float y = dy > 0 ? 10 : 10 - dy;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Every event shares downTime now. Event times step by 10 ms, and the first move covers
        // half the distance.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }
}
