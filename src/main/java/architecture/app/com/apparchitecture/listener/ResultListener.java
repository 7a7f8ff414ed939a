/*
 * Callback that receives an ApiResponse through onResult.
 */
package architecture.app.com.apparchitecture.listener;

import architecture.app.com.apparchitecture.model.ApiResponse;

/**
 *
 * Result callback mechanism
 */

public interface ResultListener {
    void onResult(ApiResponse response);
}
