/*
 * Stand-in for butterknife's DebouncingOnClickListener: a click calls doClick, and further clicks
 * are dropped until the main thread has taken its next turn.
 */
package butterknife.internal;

import android.view.View;

public abstract class DebouncingOnClickListener implements View.OnClickListener {
    /**
     * Kept per listener here; butterknife's flag is static and shared by all listeners.
     */
    private boolean enabled = true;
    private final Runnable enableAgain = new Runnable() {
        @Override
        public void run() {
            enabled = true;
        }
    };

    @Override
    public final void onClick(View v) {
        if (!enabled) return;
        enabled = false;
        v.post(enableAgain);
        doClick(v);
    }

    public abstract void doClick(View v);
}
