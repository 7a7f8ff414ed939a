/*
 * Resolves a color resource to its int through ContextCompat, on any API level.
 */
package architecture.app.com.apparchitecture.helpers;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class ColorUtils {
    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }
}
