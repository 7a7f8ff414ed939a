package architecture.app.com.apparchitecture;

import com.govpk.durustdaam.R;

public class StyleableAttributes {
    /**
     * CustomTextView's attributes; index 0 is the font file name.
     */
    public static final int[] CustomTextView = R.styleable.CustomTextView;
}
