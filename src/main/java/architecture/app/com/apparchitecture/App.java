/*
 * Process-wide statics set once in onCreate; anything reading them before the application is
 * created sees null, and the tests overwrite baseUrl directly.
 */
package architecture.app.com.apparchitecture;

import android.app.Application;
import android.content.Context;

import com.govpk.durustdaam.R;

/**
 * The application. Keeps the context that PreferenceStore reads through, and the price API's base
 * URL, read from the base_url setting.
 */
public class App extends Application {

    public static Context context;
    public static String baseUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        baseUrl = getString(R.string.base_url);
    }
}
