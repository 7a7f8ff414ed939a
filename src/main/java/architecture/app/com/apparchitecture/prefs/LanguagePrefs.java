package architecture.app.com.apparchitecture.prefs;

public class LanguagePrefs {
    public static final String SELECTED_LANGUAGE = "selectedLanguage";

    public static String getSelectedLanguage() {
        // Returns "" when no language has been saved yet.
        return PreferenceStore.getString(SELECTED_LANGUAGE, "");

    }

    public static void setSelectedLanguage(String language) {
        PreferenceStore.putString(SELECTED_LANGUAGE, language);
    }
}
