/*
 * Stand-in for the support library's Fragment (support-v4), which Maven Central does not serve as a
 * jar: the platform Fragment does the work, so a FragmentActivity hosts it with its own manager.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
