/* Stand-in for AndroidUtilCode's BarUtils: a() is the status bar height in px. */
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class BarUtils {
    public static int a() {
        Resources res = Utils.getContext().getResources();
        return res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
    }
}
