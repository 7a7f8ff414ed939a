/*
 * Holds the settings that ToolbarHelper.addSearchItem applies to a toolbar search field. A text
 * watcher makes the field editable; without one the field cannot take focus and clickListener runs
 * on tap. A null buttonListener hides the side button, and a drawableRes of -1 means no drawable.
 */
package architecture.app.com.apparchitecture.toolbar;

import android.text.TextWatcher;
import android.view.View;

public class SearchMenuItem extends ToolbarItem {

    private String hint;
    private TextWatcher textWatcher;
    private View.OnClickListener clickListener;
    private View.OnClickListener buttonListener;
    private int drawableRes;
    private String text;

    public String getHint() {
        return hint;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public View.OnClickListener getButtonListener() {
        return buttonListener;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public String getText() {
        return text;
    }

    public TextWatcher getTextWatcher() {
        return textWatcher;
    }
}
