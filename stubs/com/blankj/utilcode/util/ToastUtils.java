/*
 * Stand-in for AndroidUtilCode's ToastUtils, under both names the project calls it by
 * (setGravity and the obfuscated a): shows a short toast on the main thread.
 */
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {
    private static int gravity = -1, xOffset, yOffset;

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        ToastUtils.gravity = gravity;
        ToastUtils.xOffset = xOffset;
        ToastUtils.yOffset = yOffset;
    }

    public static void a(int gravity, int xOffset, int yOffset) {
        setGravity(gravity, xOffset, yOffset);
    }

    /** Shows a short toast. */
    public static void a(final CharSequence text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(Utils.getContext(), text, Toast.LENGTH_SHORT);
                if (gravity != -1) toast.setGravity(gravity, xOffset, yOffset);
                toast.show();
            }
        });
    }
}
