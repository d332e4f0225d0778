/*
 * Stand-in for ZLoading's ZLoadingDialog, under both names the project calls (setLoadingBuilder,
 * setHintText, setHintTextSize and the obfuscated a, b, d): a dialog with a spinner in the loading
 * colour and the hint text; the stand-in draws the same spinner for every Z_TYPE.
 */
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ZLoadingDialog {
    private final Context context;
    private Dialog dialog;
    private int color = Color.GRAY, hintColor = Color.GRAY;
    private String hint = "";
    private float hintSize = 14;

    public ZLoadingDialog(Context context) {
        this.context = context;
    }

    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        return this;
    }

    public ZLoadingDialog a(Z_TYPE type) {
        return setLoadingBuilder(type);
    }

    /** Sets the spinner colour. */
    public ZLoadingDialog a(int color) {
        this.color = color;
        return this;
    }

    public ZLoadingDialog setHintText(String hint) {
        this.hint = hint;
        return this;
    }

    public ZLoadingDialog a(String hint) {
        return setHintText(hint);
    }

    public ZLoadingDialog setHintTextSize(float size) {
        hintSize = size;
        return this;
    }

    public ZLoadingDialog a(float size) {
        return setHintTextSize(size);
    }

    /** Sets the hint colour. */
    public ZLoadingDialog b(int color) {
        hintColor = color;
        return this;
    }

    /** Shows the dialog, not cancelable. */
    public void b() {
        d();
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(48, 48, 48, 48);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminateTintList(ColorStateList.valueOf(color));
        box.addView(spinner);
        TextView text = new TextView(context);
        text.setText(hint);
        text.setTextSize(hintSize);
        text.setTextColor(hintColor);
        box.addView(text);
        dialog = new Dialog(context);
        dialog.setContentView(box);
        dialog.setCancelable(false);
        dialog.show();
    }

    /** Dismisses the dialog if it is shown. */
    public void d() {
        if (dialog != null) dialog.dismiss();
        dialog = null;
    }
}
