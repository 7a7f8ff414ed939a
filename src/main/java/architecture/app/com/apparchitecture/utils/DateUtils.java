/*
 * Formats the current date in the default time zone; Locale.ENGLISH keeps ASCII digits whatever
 * the device language.
 */
package architecture.app.com.apparchitecture.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * Today as yyyy-MM-dd, the form the date pickers write.
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }
}
