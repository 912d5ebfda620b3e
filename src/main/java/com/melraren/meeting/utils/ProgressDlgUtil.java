package com.melraren.meeting.utils;

import android.app.ProgressDialog;
import android.content.Context;

/** One progress dialog at a time; dismiss() closes it, and does nothing when none shows. */
public class ProgressDlgUtil {
    private static ProgressDialog dialog;

    public static void show(Context context, String message) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
