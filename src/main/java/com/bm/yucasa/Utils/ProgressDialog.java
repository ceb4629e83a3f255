/*
 * Keeps at most one dialog in a static field. Showing a new one dismisses the old one first, and
 * dismissing clears the field, so isShowing and repeated dismiss calls are harmless.
 */
package com.bm.yucasa.Utils;

import android.content.Context;

import com.bm.yucasa.R;

/** The one progress dialog the screens show while a call is under way. */
public class ProgressDialog {
    private static android.app.ProgressDialog dialog;

    public static void showProgressDialog(Context context) {
        showProgressDialog(context, context.getString(R.string.pleaseWait));
    }

    public static void showProgressDialog(Context context, String message) {
        dismissProgressDialog();
        dialog = new android.app.ProgressDialog(context);
        dialog.setMessage(message);
        dialog.show();
    }

    public static void dismissProgressDialog() {
        if (dialog != null) {
            try {
                // An exception here is swallowed and the field is still cleared below.
                dialog.dismiss();
            } catch (Exception ignored) {
                // its window is already gone
            }
            dialog = null;
        }
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
