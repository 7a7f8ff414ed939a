/*
 * Rebuilds an activity's support Toolbar from a title, a Theme, a navigation icon and handler, and
 * a list of ToolbarItem objects. apply posts the work to the view's UI queue, so it returns before
 * the toolbar changes. The posted task clears the toolbar, adds the title, sets navigation from
 * the activity type and the fragment back-stack depth, and then adds the items, walking the array
 * from last to first. Items are told apart with instanceof, and each kind is inflated from its own
 * layout. An exception inside the task is caught and dropped, so a failure stops the build partway
 * without any report.
 */
package architecture.app.com.apparchitecture.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import architecture.app.com.apparchitecture.activities.DrawerActivity;
import architecture.app.com.apparchitecture.activities.TabActivity;
import architecture.app.com.apparchitecture.helpers.ColorUtils;
import architecture.app.com.apparchitecture.helpers.DimenUtils;
import architecture.app.com.apparchitecture.utils.customviews.CustomTextView;

import com.govpk.durustdaam.R;

import java.util.Locale;

public class ToolbarHelper {

    /**
     * Size in dp of square icon items and the height of text items; search items use itemSize - 8.
     * The field is public and mutable, so a change affects every later build.
     */
    public static int itemSize = 45;

    /**
     * Dark gives white text on a colorPrimaryDark background and hides the v_for_light_theme view.
     * Light gives black text on white and shows that view.
     */
    public enum Theme {
        Dark,
        Light
    }

    /**
     * A null view makes the call do nothing. The context must be an AppCompatActivity whose layout
     * holds R.id.toolbar and R.id.v_for_light_theme; otherwise the cast or a later call throws
     * inside the task, and the build ends early.
     */
    public static void apply(
            final View view,
            final Context context,
            final String title,
            final String subTitle,
            final Theme theme,
            final int mNavigationIcon,
            final View.OnClickListener onNavigationClickHandler,
            final ToolbarItem... menuItems) {

        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        final AppCompatActivity activity = (AppCompatActivity) context;
                        final View v_for_light_theme =
                                activity.findViewById(R.id.v_for_light_theme);
                        final Toolbar mToolBar =
                                (Toolbar) activity.findViewById(R.id.toolbar);
                        // Removing the children drops views added by an earlier apply, so repeated
                        // calls replace the items instead of stacking them.
                        activity.setSupportActionBar(mToolBar);
                        mToolBar.removeAllViews();

                        // With a null title nothing is added, and the toolbar's background, its
                        // visibility and the light-theme view keep their old state; theme then
                        // only colours text items.
                        if (title != null)
                            addTitle(activity,
                                    v_for_light_theme, mToolBar, context, title, theme);


                        setNavigation(activity,
                                mToolBar, mNavigationIcon, onNavigationClickHandler);


                        // Items are added in reverse so they appear in the given order from the end
                        if (menuItems.length > 0)

                            for (int i = menuItems.length - 1; i >= 0; i--) {
                                ToolbarItem item = menuItems[i];
                                // A non-null text gives a text item. Otherwise the item is added
                                // only if its icon names a drawable, and other items are skipped.
                                // An id that is not a resource, such as 0, makes isDrawable throw;
                                // that ends the loop, so items earlier in the array are not added.
                                if (item instanceof IconMenuItem) {
                                    IconMenuItem iconItem = (IconMenuItem) item;
                                    if (iconItem.getText() != null) {
                                        addTextItem(activity, mToolBar, iconItem, theme);
                                    } else if (isDrawable(context, iconItem.getIcon())) {
                                        addIconItem(activity, mToolBar, iconItem);
                                    }
                                } else if (item instanceof SearchMenuItem) {
                                    addSearchItem(activity, mToolBar, (SearchMenuItem) item, theme);
                                }
                            }
                    } catch (Exception ignore) {
                    }
                }
            });
        }
    }

    /**
     * Picks the navigation icon and click handler from the activity type, the icon argument (0
     * selects the defaults) and the back-stack depth. When icon is 0 and the stack is empty, the
     * handler is not used. In the other cases of both known activity types, a non-null handler
     * skips the default listener and reaches the final line.
     */
    private static void setNavigation(
            final AppCompatActivity activity,
            final Toolbar mToolBar,
            int mNavigationIcon,
            View.OnClickListener onNavigationClickHandler) {

        // 0 means the activity is on its root screen; any entry means a fragment was pushed, and
        // back should pop it.
        final int stack_size = activity.getSupportFragmentManager().getBackStackEntryCount();
        if (activity instanceof DrawerActivity) {
            if (mNavigationIcon == 0) {
                if (stack_size == 0) {

                    // The menu icon always opens the drawer, whatever handler was passed
                    mToolBar.setNavigationIcon(R.drawable.ic_menu);
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((DrawerActivity) activity).openDrawer();
                        }
                    };
                    mToolBar.setNavigationOnClickListener(listener);
                    return;
                } else {
                    mToolBar.setNavigationIcon(R.drawable.ic_arrow_back_white);
                    if (onNavigationClickHandler == null) {
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((DrawerActivity) activity).popBackStackTimes(1);
                            }
                        };
                        mToolBar.setNavigationOnClickListener(listener);
                        return;
                    }
                }
            } else {
                mToolBar.setNavigationIcon(mNavigationIcon);
                if (onNavigationClickHandler == null) {
                    // With a custom icon and no handler, the root screen falls back to
                    // onBackPressed and a deeper screen pops one fragment; for example, stack_size
                    // 2 pops to 1.
                    View.OnClickListener listener = stack_size == 0 ?
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((DrawerActivity) activity).onBackPressed();
                                }
                            } :
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((DrawerActivity) activity).popBackStackTimes(1);
                                }
                            };
                    mToolBar.setNavigationOnClickListener(listener);
                    return;
                }
            }
        } else if (activity instanceof TabActivity) {
            if (mNavigationIcon == 0) {
                if (stack_size == 0) {
                    // Passing null removes the navigation button, so a TabActivity root screen
                    // shows no icon.
                    mToolBar.setNavigationIcon(null);
                    return;
                } else {
                    mToolBar.setNavigationIcon(R.drawable.ic_arrow_back_white);
                    if (onNavigationClickHandler == null) {
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((TabActivity) activity).popBackStackTimes(1);
                            }
                        };
                        mToolBar.setNavigationOnClickListener(listener);
                        return;
                    }
                }
            } else {
                mToolBar.setNavigationIcon(mNavigationIcon);
                if (onNavigationClickHandler == null) {
                    View.OnClickListener listener = stack_size == 0 ?
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((TabActivity) activity).onBackPressed();
                                }
                            } :
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((TabActivity) activity).popBackStackTimes(1);
                                }
                            };
                    mToolBar.setNavigationOnClickListener(listener);
                    return;
                }
            }
        } else {
            // Activities of any other type keep whatever navigation the toolbar already had, and
            // the icon and handler are ignored.
            return;
        }
        // Only reached when the caller supplied its own navigation handler
        mToolBar.setNavigationOnClickListener(onNavigationClickHandler);
    }

    /**
     * A square item, itemSize dp on each side, aligned RIGHT. It is inflated without a parent, so
     * only the layout params set here apply.
     */
    @SuppressLint("InflateParams")
    private static void addIconItem(final AppCompatActivity activity,
                                    final Toolbar mToolBar, IconMenuItem item) {
        ImageView img_view = (ImageView) activity
                .getLayoutInflater()
                .inflate(R.layout.menuitem_image, null);
        // Toolbar.LayoutParams extends ActionBar.LayoutParams, which carries the gravity set
        // below; width and height are both itemSize dp.
        android.support.v7.app.ActionBar.LayoutParams layoutParams =
                new Toolbar.LayoutParams(DimenUtils.dpToPx(activity, itemSize),
                        DimenUtils.dpToPx(activity, itemSize));
        layoutParams.gravity = Gravity.RIGHT;
        img_view.setImageResource(item.getIcon());
        img_view.setOnClickListener(item.getListener());
        mToolBar.addView(img_view, layoutParams);
    }

    @SuppressLint("InflateParams")
    private static void addTextItem(final AppCompatActivity activity,
                                    final Toolbar mToolBar, IconMenuItem item, Theme theme) {
        TextView text_view = (TextView) activity
                .getLayoutInflater()
                .inflate(R.layout.menuitem_string, null);
        // Width wraps the text but is held to at least itemSize dp, and height is fixed at
        // itemSize dp.
        android.support.v7.app.ActionBar.LayoutParams layoutParams =
                new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(activity, itemSize));
        layoutParams.gravity = Gravity.RIGHT;

        text_view.setMinWidth(DimenUtils.dpToPx(activity, itemSize));
        int id = item.getIcon();
        // An icon of -1 shows the item's own text. Any other value is read as a string resource,
        // and that string is shown instead of getText.
        text_view.setText(id == -1 ? item.getText() : activity.getResources().getString(id));
        text_view.setTextColor(ColorUtils.getColor(activity,
                theme == Theme.Dark ? R.color.white : R.color.black));
        text_view.setOnClickListener(item.getListener());
        mToolBar.addView(text_view, layoutParams);
    }

    /**
     * Spans the toolbar width, aligned LEFT, and is (itemSize - 8) dp tall, which is 37 dp with the
     * default 45.
     */
    @SuppressLint("InflateParams")
    private static void addSearchItem(final AppCompatActivity activity,
                                      final Toolbar mToolBar, SearchMenuItem item, Theme theme) {
        View v = activity
                .getLayoutInflater()
                .inflate(R.layout.menuitem_search, null);
        android.support.v7.app.ActionBar.LayoutParams layoutParams =
                new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DimenUtils.dpToPx(activity, itemSize - 8));
        layoutParams.gravity = Gravity.LEFT;

        final EditText et_search = (EditText) v.findViewById(R.id.et_search);
        et_search.setHint(item.getHint());
        Log.i("", "addMenuItemSearch: " + item.getText());
        // Null text leaves the field with whatever the layout gives it.
        if (item.getText() != null)
            et_search.setText(item.getText());
        // With a watcher the user types into the field. Without one the field cannot take focus
        // and acts as a button that runs clickListener.
        if (item.getTextWatcher() != null) {
            et_search.addTextChangedListener(item.getTextWatcher());
        } else {
            et_search.setFocusable(false);
            et_search.setOnClickListener(item.getClickListener());
        }
        // -1 means no drawable. Any other id is drawn on the left, with 10 px between it and the
        // text.
        if (item.getDrawableRes() != -1) {
            et_search.setCompoundDrawablesWithIntrinsicBounds(item.getDrawableRes(), 0, 0, 0);
            et_search.setCompoundDrawablePadding(10);
        }
        ImageButton ib_target = (ImageButton) v.findViewById(R.id.ib_target);
        // The side button shows only when buttonListener is set; otherwise it is GONE and takes no
        // space.
        if (item.getButtonListener() != null)
            ib_target.setOnClickListener(item.getButtonListener());
        else ib_target.setVisibility(View.GONE);

        mToolBar.addView(v, layoutParams);
    }

    /**
     * CustomTextView is built with its context-only constructor, which loads no font, so the title
     * keeps the default typeface. Only calls that pass a title make the toolbar VISIBLE here.
     */
    private static void addTitle(
            final AppCompatActivity activity,
            View v_for_light_theme,
            Toolbar mToolBar,
            Context context,
            String title, Theme theme) {

        TextView toolbar_title = new CustomTextView(context);
        toolbar_title.setSingleLine(true);
        toolbar_title.setEllipsize(TextUtils.TruncateAt.END);

        mToolBar.addView(toolbar_title);
        mToolBar.setVisibility(View.VISIBLE);
        toolbar_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        toolbar_title.setSingleLine(true);
        toolbar_title.setText(title);
        // A missing v_for_light_theme view throws here. apply catches it after the title view has
        // been added, so navigation and items are not set up.
        if (theme == Theme.Dark) {
            v_for_light_theme.setVisibility(View.GONE);
            toolbar_title.setTextColor(ColorUtils.getColor(context, R.color.white));
            mToolBar.setBackgroundResource(R.color.colorPrimaryDark);
        } else {
            v_for_light_theme.setVisibility(View.VISIBLE);
            mToolBar.setBackgroundResource(R.color.white);
            toolbar_title.setTextColor(ColorUtils.getColor(context, R.color.black));
        }
    }

    /**
     * The -1 check returns false before any lookup. Other ids pass only when their resource type
     * is drawable, so a mipmap or string id gives false; an id unknown to Resources throws
     * NotFoundException.
     */
    private static boolean isDrawable(Context context, int id) {
        return id != -1 && context.getResources().getResourceTypeName(id).
                toLowerCase(Locale.getDefault()).equals("drawable");
    }
}
