/*
 * Carries an icon resource id and a click listener for one toolbar button. The constructor leaves
 * text null, so ToolbarHelper.apply adds the item as an image, and only when the id names a
 * drawable.
 */
package architecture.app.com.apparchitecture.toolbar;

import android.view.View;

public class IconMenuItem extends ToolbarItem {

    private int icon;
    private String text;
    private View.OnClickListener listener;

    public IconMenuItem(int icon, View.OnClickListener listener) {
        this.icon = icon;
        this.text = null;
        this.listener = listener;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
}
