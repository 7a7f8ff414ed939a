/*
 * Applies a language to resources in two ways. wrapContext builds a new context over a copy of the
 * configuration and leaves the original untouched. setLocale saves the code through LanguagePrefs
 * and then changes the given context's resources in place.
 */
package architecture.app.com.apparchitecture.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import architecture.app.com.apparchitecture.prefs.LanguagePrefs;

import java.util.Locale;

public class LocaleHelper {

    /**
     * The given base context in the saved language, English until one is chosen.
     */
    public static Context wrapContext(Context context) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(LanguagePrefs.getLanguage()));
        return context.createConfigurationContext(config);
    }

    /**
     * Saves the language code and applies it to the context's resources.
     */
    public static void setLocale(Context context, String language) {
        LanguagePrefs.setSelectedLanguage(language);
        Resources resources = context.getResources();
        // This is the live configuration object rather than a copy, so it is changed directly
        // before updateConfiguration applies it.
        Configuration config = resources.getConfiguration();
        config.setLocale(new Locale(language));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
