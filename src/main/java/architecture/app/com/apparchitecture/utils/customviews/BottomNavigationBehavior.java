/*
 * Slides its view off the bottom when the user scrolls or flings down and back when the user
 * scrolls up, fading the first child of an optional container at the same time.
 * VerticalScrollingBehavior sends pre-scrolls to onVerticalScroll and flings to onFling, and both
 * call handleScroll. handleScroll uses the translating flag so each direction animates once.
 * Snackbar layouts are dependencies: layoutDependsOn lets an adjuster, chosen by API level, add
 * padding or margin to them, and their appearance and removal toggle whether scrolling moves the
 * view. The container is looked up inside the child view on layout, using android:id from the
 * behavior's XML attributes.
 */
package architecture.app.com.apparchitecture.utils.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

public class BottomNavigationBehavior<V extends View> extends VerticalScrollingBehavior<V> {
    /**
     * Shared by the slide animator, which sets it once when the animator is created.
     */
    private static final Interpolator interpolator = new android.support.v4.view.animation.LinearOutSlowInInterpolator();
    /**
     * Chosen once per instance: padding on Lollipop and later, margins below that.
     */
    private final SnackbarAdjuster snackbarAdjuster;
    /**
     * A one-attribute array, so index 0 of the TypedArray is android:id.
     */
    int[] attributeIds;


    /**
     * First child of the container; translateChild fades it while the view slides.
     */
    private View childView;
    private ViewGroup container;
    private int containerId;
    /**
     * Animates translationY of the behavior's child; ensureAnimator creates it once and then
     * reuses it.
     */
    private ViewPropertyAnimatorCompat animator;
    /**
     * Set after sliding away from the origin and cleared after sliding back. handleScroll ignores
     * repeated requests in the same direction.
     */
    private boolean translating = false;
    private boolean snackbarPresent;
    /**
     * -1 until the first snackbar is measured; that height is then reused for every later
     * snackbar.
     */
    private int snackbarHeight = -1;
    /**
     * Gates handleScroll; a snackbar change updates it through updateSnackbarState.
     */
    private boolean enabled = true;
    /**
     * Becomes true the first time a snackbar arrives while the child is offset, and stays true
     * afterwards.
     */
    private boolean snackbarLinked = false;

    public BottomNavigationBehavior() {
        this.snackbarAdjuster = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new PaddingAdjuster() : new MarginAdjuster();
        this.attributeIds = new int[]{android.R.attr.id};
    }

    /**
     * Used when the behavior is declared in XML; here android:id names the container, not the
     * behavior.
     */
    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.snackbarAdjuster = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new PaddingAdjuster() : new MarginAdjuster();
        this.attributeIds = new int[]{android.R.attr.id};
        TypedArray a = context.obtainStyledAttributes(attrs, this.attributeIds);
        // -1 when the attribute is absent, which makes onLayoutChild(parent, child, layoutDirection) skip the
        // container lookup.
        this.containerId = a.getResourceId(0, -1);
        a.recycle();
    }

    /**
     * Alpha goes to 0 for a positive translation, such as sliding down by the child's height, and
     * to 1 for 0 or a negative value. A fresh 200 ms animation runs with no interpolator set.
     */
    private void translateChild(int translation) {
        if (this.childView != null) {
            int alpha = translation > 0 ? 0 : 1;
            ViewPropertyAnimatorCompat animator = ViewCompat.animate(this.childView);
            animator.alpha(alpha);
            animator.setDuration(200L);
            animator.start();
        }

    }

    /**
     * One animator is created for the child and reused. Later calls only call cancel() on it before the
     * new target is set.
     */
    private void ensureAnimator(V child) {
        if (this.animator == null) {
            this.animator = ViewCompat.animate(child);
            this.animator.setDuration(100L);
            this.animator.setInterpolator(interpolator);
        } else {
            this.animator.cancel();
        }

    }

    /**
     * For example, with a child 56 px tall, slideTo(child, 56) moves the child down 56 px over 100
     * ms, while translateChild fades the container child to 0.
     */
    private void slideTo(V child, int translation) {
        this.ensureAnimator(child);
        this.animator.translationY(translation);
        this.animator.start();
        this.translateChild(translation);
    }

    /**
     * Acts only on Snackbar layouts, and only while snackbarPresent is false. onDependentViewChanged passes false,
     * disabling scroll handling; onDependentViewRemoved passes true, enabling it again.
     */
    private void updateSnackbarState(View dependency, final V child, boolean show) {
        if (!this.snackbarPresent && dependency instanceof Snackbar.SnackbarLayout) {
            this.enabled = show;
            // The first snackbar that arrives while the child is offset snaps the child back to 0
            // without animation and links it. After that, each call slides the child to minus its
            // height; for example, a height of 56 gives translationY -56.
            if (!this.snackbarLinked && ViewCompat.getTranslationY(child) != 0.0F) {
                ViewCompat.setTranslationY(child, 0.0F);
                this.translating = false;
                this.snackbarLinked = true;
            } else if (this.snackbarLinked) {
                this.translating = true;
                this.slideTo(child, -child.getHeight());
            }
        }

    }

    /**
     * Called with the behavior's child, so the search covers that view and its descendants. An id
     * of 0, which the no-argument constructor leaves, returns null.
     */
    private ViewGroup findContainer(View parent) {
        if (this.containerId == 0) {
            return null;
        } else {
            return (ViewGroup) parent.findViewById(this.containerId);
        }
    }

    /**
     * getChildAt returns null for an empty container, which leaves childView null and turns
     * translateChild into a no-op.
     */
    private void resolveChild() {
        if (this.container != null) {
            this.childView = this.container.getChildAt(0);
        }

    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        boolean handled = super.onLayoutChild(parent, child, layoutDirection);
        // Runs until a container is found. An id of -1 skips the lookup, and an id that is not
        // found is tried again on every layout.
        if (this.container == null && this.containerId != -1) {
            this.container = this.findContainer(child);
            this.resolveChild();
        }

        return handled;
    }

    /**
     * Unconsumed scroll is ignored; only pre-scroll and fling move the view.
     */
    @Override
    public void onScrollChanged(CoordinatorLayout coordinatorLayout, V child, int scrollDirection, int consumed, int scrolled) {
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency) {
        // The adjuster runs on every dependency check, for any sibling; it filters for snackbars
        // itself.
        this.snackbarAdjuster.adjustForSnackbar(parent, dependency, child);
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    protected boolean onFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, int scrollDirection) {
        this.handleScroll(child, scrollDirection);
        // Returning true tells the nested-scroll chain that this behavior consumed the fling.
        return true;
    }

    // Hides the view when scrolling down and shows it again when scrolling up
    private void handleScroll(V child, int scrollDirection) {
        // Direction -1 while translating slides back to 0. Direction 1 while not translating
        // slides down by the child's height. Anything else, including direction 0 or a repeat,
        // returns without animating.
        if (this.enabled) {
            int translate = 0;
            if (scrollDirection == -1 && this.translating) {
                this.translating = false;
                translate = 0;
            } else {
                if (scrollDirection != 1 || this.translating) {
                    return;
                }

                this.translating = true;
                translate = child.getHeight();
            }

            this.slideTo(child, translate);
        }
    }

    @Override
    public void onVerticalScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed, int dyConsumed, int[] consumed, int scrollDirection) {
        this.handleScroll(child, scrollDirection);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) {
        this.updateSnackbarState(dependency, child, false);
        return super.onDependentViewChanged(parent, child, dependency);
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, V child, View dependency) {
        // Removal passes true, which enables scrolling again.
        this.updateSnackbarState(dependency, child, true);
        super.onDependentViewRemoved(parent, child, dependency);
    }

    private class PaddingAdjuster implements SnackbarAdjuster {
        private PaddingAdjuster() {
        }

        @Override
        public void adjustForSnackbar(CoordinatorLayout parent, View dependency, View child) {
            // Skips non-snackbar dependencies, and does nothing while snackbarPresent is set.
            if (!BottomNavigationBehavior.this.snackbarPresent && dependency instanceof Snackbar.SnackbarLayout) {
                if (BottomNavigationBehavior.this.snackbarHeight == -1) {
                    BottomNavigationBehavior.this.snackbarHeight = dependency.getHeight();
                }

                // Uses the cached height so the padding does not grow from a snackbar that this
                // code has already padded; for example, 48 + 56 gives 104 px of bottom padding.
                int bottomPadding = BottomNavigationBehavior.this.snackbarHeight + child.getMeasuredHeight();
                dependency.setPadding(dependency.getPaddingLeft(), dependency.getPaddingTop(), dependency.getPaddingRight(), bottomPadding);
            }

        }
    }

    private class MarginAdjuster implements SnackbarAdjuster {
        private MarginAdjuster() {
        }

        @Override
        public void adjustForSnackbar(CoordinatorLayout parent, View dependency, View child) {
            if (!BottomNavigationBehavior.this.snackbarPresent && dependency instanceof Snackbar.SnackbarLayout) {
                if (BottomNavigationBehavior.this.snackbarHeight == -1) {
                    BottomNavigationBehavior.this.snackbarHeight = dependency.getHeight();
                }

                int visibleHeight = child.getMeasuredHeight();
                int expectedY = (int) ViewCompat.getY(child);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) dependency.getLayoutParams();
                // The bottom margin is the child's measured height minus its Y position in the
                // parent.
                layoutParams.bottomMargin = visibleHeight - expectedY;
                child.bringToFront();
                // Before KitKat, bringToFront needs the parent to request layout and invalidate
                // for the new order to take effect.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    child.getParent().requestLayout();
                    ((View) child.getParent()).invalidate();
                }
            }

        }
    }

    /**
     * Lets the behavior apply snackbar spacing by padding or by margin without branching on every
     * check.
     */
    private interface SnackbarAdjuster {
        void adjustForSnackbar(CoordinatorLayout parent, View dependency, View child);
    }
}
