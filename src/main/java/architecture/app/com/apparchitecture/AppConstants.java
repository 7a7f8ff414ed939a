/*
 * A holder for one shared paging constant.
 */
package architecture.app.com.apparchitecture;

public class AppConstants {
    /**
     * Records asked for per page of a price history.
     */
    public static final int PAGE_SIZE = 20;
}
