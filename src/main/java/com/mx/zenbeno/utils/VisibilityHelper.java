package com.mx.zenbeno.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the soft keyboard of an activity: the listener hears show() when the keyboard covers
 * more than a quarter of the window, hide() when it goes.
 */
public class VisibilityHelper {

    public interface VisibilityListener {
        void show();

        void hide();
    }

    /**
     * Static: a single listener serves every helper, and setting one replaces the previous
     * listener.
     */
    private static VisibilityListener listener;

    private boolean shown;

    private VisibilityHelper(final View root) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                // For example, a root view 2000 px tall with the visible frame ending at 1400
                // leaves 600 px, which is more than 500, so the keyboard counts as shown.
                boolean keyboard = root.getRootView().getHeight() - visible.bottom > root.getRootView().getHeight() / 4;
                // Only changes are reported. Repeated layouts in the same state stay silent.
                if (keyboard == shown) return;
                shown = keyboard;
                // The state is tracked even with no listener, so a listener set later hears only
                // the next change.
                if (listener == null) return;
                if (keyboard) listener.show(); else listener.hide();
            }
        });
    }

    public static VisibilityHelper getInstance(Activity activity) {
        // Each call adds another global layout listener to the decor view, and none is ever
        // removed.
        return new VisibilityHelper(activity.getWindow().getDecorView());
    }

    public static void setListener(VisibilityListener visibilityListener) {
        listener = visibilityListener;
    }
}
