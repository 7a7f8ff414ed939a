/*
 * Titled text whose getDisplayText shortens long descriptions to a preview followed by an HTML
 * "More" marker. getDisplayText sets the expanded flag when it returns the full description.
 */
package architecture.app.com.apparchitecture.model;

import android.text.TextUtils;

public class ExpandableText {
    String title;
    String description;

    public boolean isExpanded() {
        return expanded;
    }

    boolean expanded;

    public ExpandableText(String title, String description) {

        this.title = title;
        this.description = description;
    }

    /**
     * A description over 90 characters returns its first 70 plus the marker, leaving expanded
     * unchanged; 50 characters, empty or null returns the description as is and sets expanded
     * true.
     */
    public String getDisplayText() {
        String displayText = description;
        if (!TextUtils.isEmpty(description) && description.length() > 90) {
            return description.substring(0, 70) + "... <small><font color='#303F9F'>More</font></small>";
        }
        setExpanded(true);
        return displayText;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }
}
