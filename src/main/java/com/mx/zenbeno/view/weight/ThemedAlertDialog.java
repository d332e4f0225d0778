/*
 * An AlertDialog built with a theme given as a resource id.
 */
package com.mx.zenbeno.view.weight;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class ThemedAlertDialog extends AlertDialog {

    public ThemedAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
