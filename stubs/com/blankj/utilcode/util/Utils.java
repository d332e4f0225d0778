/* Stand-in for AndroidUtilCode's Utils: holds the application context that the other utilities use. */
package com.blankj.utilcode.util;

import android.content.Context;

public final class Utils {
    private static Context context;

    public static void init(Context app) {
        context = app.getApplicationContext();
    }

    static Context getContext() {
        return context;
    }
}
