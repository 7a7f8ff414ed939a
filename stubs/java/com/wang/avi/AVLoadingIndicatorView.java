/*
 * Stand-in for the AVLoadingIndicatorView library view, which no registry here serves: a plain
 * indeterminate spinner that layouts inflate and the price screens show and hide.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
