/*
 * Static entry points for showing and dismissing a dialog identified by a resource id; showDialog
 * forwards to showDialogWithListener with a null dismiss listener.
 */
package com.prinofen.fyoung.ui;

import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {

    public static void showDialog(Context context, int resId) {
        showDialogWithListener(context, resId, null);
    }

    public static void showDialogWithListener(Context context, int resId,
            DialogInterface.OnDismissListener listener) {
    }

    public static void dismissDialog(Context context) {
    }
}
