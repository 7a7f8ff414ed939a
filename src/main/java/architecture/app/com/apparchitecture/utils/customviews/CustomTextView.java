/*
 * TextView whose XML constructors read a custom fontName attribute and load fonts/<name> from
 * assets, with arial.ttf when the attribute is absent. The context-only constructor loads no font.
 * loadTypeface catches any loading failure, logs it, returns false and leaves the current typeface
 * in place.
 */
package architecture.app.com.apparchitecture.utils.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.govpk.durustdaam.R;

public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontAttributes(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFontAttributes(context, attrs);
    }

    private void applyFontAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        // The font file name. A null value falls back to arial.ttf.
        String typeFace = a.getString(R.styleable.CustomTextView_fontName);
        loadTypeface(context, typeFace);
        a.recycle();
    }

    /**
     * Can also be called after construction; for example, "roboto.ttf" is loaded from
     * "fonts/roboto.ttf". Returns true only when the typeface was created and applied.
     */
    public boolean loadTypeface(Context context, String fontName) {
        Typeface typeFace;
        try {
            if (fontName == null)
                fontName = "arial.ttf";
            typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        } catch (Exception e) {
            Log.e("TextView", "Unable to load typeface: " + e.getMessage());
            return false;
        }
        setTypeface(typeFace);
        return true;
    }
}
