/*
 * Abstract CoordinatorLayout behavior that accepts only vertical nested scrolls and reduces each
 * dy to a direction: 1 for down, -1 for up. Pre-scroll and unconsumed scroll keep separate offsets
 * and directions. onNestedPreScroll feeds onVerticalScroll, onNestedScroll feeds onScrollChanged,
 * and onNestedFling derives a direction from velocity and returns onFling's result. Subclasses
 * implement these three hooks.
 */
package architecture.app.com.apparchitecture.utils.customviews;

import android.content.Context;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;

public abstract class VerticalScrollingBehavior<V extends android.view.View> extends CoordinatorLayout.Behavior<V> {
    /**
     * Running sum of dyUnconsumed since the last change of direction.
     */
    private int scrollOffset = 0;
    private int nestedScrollOffset = 0;
    /**
     * Starts at 0 and changes only on a reversal. From rest, dy 10 gives offset 10 and direction
     * 0; then dy -5 resets the offset and gives direction -1 and offset -5.
     */
    private int scrollDirection = 0;
    private int nestedScrollDirection = 0;

    public VerticalScrollingBehavior() {
    }

    public VerticalScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the insets untouched, so this behavior consumes none of them.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout coordinatorLayout, V child, WindowInsetsCompat insets) {
        super.onApplyWindowInsets(coordinatorLayout, child, insets);
        return insets;
    }

    public abstract void onScrollChanged(CoordinatorLayout coordinatorLayout, V child, int scrollDirection, int dyConsumed, int totalScroll);

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, android.view.View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // A change of direction restarts the accumulated offset
        if (dyUnconsumed > 0 && this.scrollOffset < 0) {
            this.scrollOffset = 0;
            this.scrollDirection = 1;
        } else if (dyUnconsumed < 0 && this.scrollOffset > 0) {
            this.scrollOffset = 0;
            this.scrollDirection = -1;
        }

        this.scrollOffset += dyUnconsumed;
        this.onScrollChanged(coordinatorLayout, child, this.scrollDirection, dyConsumed, this.scrollOffset);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, android.view.View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Same reset rule as onNestedScroll, applied to the dy offered before the target scrolls.
        if (dy > 0 && this.nestedScrollOffset < 0) {
            this.nestedScrollOffset = 0;
            this.nestedScrollDirection = 1;
        } else if (dy < 0 && this.nestedScrollOffset > 0) {
            this.nestedScrollOffset = 0;
            this.nestedScrollDirection = -1;
        }

        this.nestedScrollOffset += dy;
        this.onVerticalScroll(coordinatorLayout, child, target, dx, dy, consumed, this.nestedScrollDirection);
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, V child, android.view.View directTargetChild, android.view.View target, int nestedScrollAxes) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    protected abstract boolean onFling(CoordinatorLayout coordinatorLayout, V child, android.view.View target, float velocityX, float velocityY, int scrollDirection);

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child, android.view.View target, float velocityX, float velocityY, boolean consumed) {
        super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        // Any velocity that is not positive, 0 included, counts as upward. Because this overwrites
        // the field that pre-scrolls use, the next pre-scroll starts from the fling's direction.
        this.nestedScrollDirection = velocityY > 0.0F ? 1 : -1;
        return this.onFling(coordinatorLayout, child, target, velocityX, velocityY, this.nestedScrollDirection);
    }

    public abstract void onVerticalScroll(CoordinatorLayout coordinatorLayout, V child, android.view.View target, int dx, int dy, int[] consumed, int scrollDirection);

    // Only vertical nested scrolling is accepted
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, android.view.View directTargetChild, android.view.View target, int nestedScrollAxes) {
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, android.view.View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
        return super.onSaveInstanceState(parent, child);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, android.view.View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
    }
}
