package architecture.app.com.apparchitecture.prefs;

public class LanguagePrefs {
    public static final String SELECTED_LANGUAGE = "selectedLanguage";

    public static String getSelectedLanguage() {
        // Returns "" when no language has been saved yet.
        return PreferenceStore.getString(SELECTED_LANGUAGE, "");

    }

    /**
     * The language in effect: the saved code, or "en" while none has been chosen.
     */
    public static String getLanguage() {
        String language = getSelectedLanguage();
        return language.isEmpty() ? "en" : language;
    }

    public static void setSelectedLanguage(String language) {
        PreferenceStore.putString(SELECTED_LANGUAGE, language);
    }
}
