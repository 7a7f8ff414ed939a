/*
 * Builds the Retrofit service for a base URL, decoding JSON with Gson and posting every callback
 * through a main-looper Handler.
 */
package architecture.app.com.apparchitecture.activities.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiFactory {

    /**
     * Callbacks run on the main thread, since they update views.
     */
    public static ApiService createApiService(String baseUrl) {
        // Retrofit needs the base URL to end with '/', as Host's URL does, so relative paths such
        // as "listings" resolve under it.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(ApiService.class);
    }
}
