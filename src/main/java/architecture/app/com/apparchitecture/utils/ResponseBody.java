package architecture.app.com.apparchitecture.utils;

/**
 * Payload of an ApiResponse.
 */
public class ResponseBody {
}
