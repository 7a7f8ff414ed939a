/*
 * Reads and writes strings in the app's default SharedPreferences through static methods, using
 * App.context. That context must already be set before any call.
 */
package architecture.app.com.apparchitecture.prefs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import architecture.app.com.apparchitecture.App;

public class PreferenceStore {

    /**
     * Returns defaultValue when the key has never been stored.
     */
    public static String getString(String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(App.context).getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.context).edit();
        editor.putString(key, value);
        // commit writes synchronously before returning, so a getString right after sees the new
        // value; its boolean result is ignored.
        editor.commit();
    }

}
