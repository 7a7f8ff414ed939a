/*
 * Hides the soft keyboard for the window that holds the given view. The Activity overload passes
 * the decor view, whose window token is the activity's own, so no focused view has to be found.
 */
package architecture.app.com.apparchitecture.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity) {
        hideKeyboard(activity, activity.getWindow().getDecorView());
    }
}
