package architecture.app.com.apparchitecture.listener;

/**
 *
 * Generic action callback mechanism
 */

public interface ActionListener {
    /**
     * Called with no arguments when the action occurs.
     */
    void onAction();
}
