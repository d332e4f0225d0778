/*
 * Stand-in for the support library's AlertDialog (appcompat-v7), which Maven Central does not serve
 * as a jar: the platform AlertDialog does the work under the support names the project calls.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Extends the platform AlertDialog, unlike appcompat's, which extends AppCompatDialog.
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context context;
        private final int theme;
        private View view;
        private boolean cancelable = true;
        private CharSequence positive, neutral;
        private DialogInterface.OnClickListener onPositive, onNeutral;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.theme = themeResId;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positive = text;
            onPositive = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            neutral = text;
            onNeutral = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context, theme);
            if (view != null) dialog.setView(view);
            dialog.setCancelable(cancelable);
            if (positive != null) dialog.setButton(BUTTON_POSITIVE, positive, onPositive);
            if (neutral != null) dialog.setButton(BUTTON_NEUTRAL, neutral, onNeutral);
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
