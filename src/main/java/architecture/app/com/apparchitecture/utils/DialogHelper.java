/*
 * Shows a titled message dialog whose single OK button only dismisses it, because its listener is
 * null.
 */
package architecture.app.com.apparchitecture.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class DialogHelper {
    public static void showDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
