/*
 * Stand-in for the support library's AlertDialog, which no registry here serves: a plain
 * android.app.AlertDialog with the Builder constructors and create() that the SDK calls.
 */
package android.support.v7.app;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context mContext;
        private final int mTheme;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int theme) {
            mContext = context;
            mTheme = theme;
        }

        public AlertDialog create() {
            return new AlertDialog(mContext, mTheme);
        }
    }
}
