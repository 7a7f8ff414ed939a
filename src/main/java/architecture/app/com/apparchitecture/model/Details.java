/*
 * Serializable page details, built from an image string, a message and a position and given to
 * WelcomeFragment by ItemPagerAdapter.
 */
package architecture.app.com.apparchitecture.model;

import java.io.Serializable;

public class Details implements Serializable {
    public Details(String image, String msg, int position) {

    }
}
