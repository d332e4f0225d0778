/* Stand-in for the support library's FragmentActivity: an Activity whose fragment manager hosts support Fragments. */
package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;

public class FragmentActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        // Gives the platform manager, not the support FragmentManager the library returns.
        return getFragmentManager();
    }
}
