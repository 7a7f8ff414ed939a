/*
 * Tests the template screens: login form checks, bottom tabs and their fragments and titles, the
 * settings toolbar fragment, the bottom bar's scroll behavior, the drawer, recreation and the
 * welcome pager. start() builds an activity and advances the clock. shown() and assertShows()
 * check which fragments are visible and what the toolbar title says. settle() steps the clock and
 * computeScroll so that scroll animations finish. After each action, next() is checked for the
 * activity it opened, with null meaning none.
 */
package architecture.app.com.apparchitecture;

import static architecture.app.com.apparchitecture.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import architecture.app.com.apparchitecture.activities.*;
import architecture.app.com.apparchitecture.fragments.*;
import architecture.app.com.apparchitecture.utils.customviews.BottomNavigationBehavior;

import com.govpk.durustdaam.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemplateScreensTest {

    private static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        advance(100);
        return activity;
    }

    /** The fragments of the manager that are added and not hidden. */
    private static List<Fragment> shown(FragmentManager fm) {
        List<Fragment> shown = new ArrayList<>();
        // Fragments the manager still holds but has hidden are left out, so "only" means just one
        // is visible, not just one exists.
        for (Fragment f : fm.getFragments()) if (f.isAdded() && !f.isHidden()) shown.add(f);
        return shown;
    }

    /** The topmost shown fragment is of the type (the only one if only), with the title unless 0. */
    private static void assertShows(Activity a, Class<?> type, int title, boolean only) {
        List<Fragment> shown = shown(((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager());
        if (only) assertEquals(shown.toString(), 1, shown.size());
        // The last fragment in the manager's list is taken as the topmost.
        assertTrue(shown.toString(), type.isInstance(shown.get(shown.size() - 1)));
        // The toolbar's only text must be the title.
        if (title != 0) assertEquals(List.of(a.getString(title)), texts(a.findViewById(R.id.toolbar)));
    }

    /** Runs the view's scroll animation as the frames of a device would. */
    private static void settle(View view) {
        // 40 frames of 25 ms cover one second. Calling computeScroll each frame moves
        // scroller-driven views such as the drawer and the pager.
        for (int i = 0; i < 40; i++) {
            advance(25);
            view.computeScroll();
        }
    }

    private static String error(Activity a, int id) {
        CharSequence error = ((EditText) a.findViewById(id)).getError();
        // Null when the field has no error set.
        return error == null ? null : error.toString();
    }

    @Test
    public void loginChecksTheFormatThenOpensTabs() {
        LoginActivity a = start(LoginActivity.class);
        EditText email = a.findViewById(R.id.email), password = a.findViewById(R.id.password);
        View signIn = a.findViewById(R.id.email_sign_in_button);

        // With both fields empty, only the email gets the required error and nothing is started.
        signIn.performClick();
        assertEquals(a.getString(R.string.error_field_required), error(a, R.id.email));
        assertNull(error(a, R.id.password));
        assertNull(next());

        // "name" has no @ and "abcd" has four characters; both are rejected, and focus goes to the
        // email field.
        email.setText("name");
        password.setText("abcd");
        signIn.performClick();
        assertEquals(a.getString(R.string.error_invalid_email), error(a, R.id.email));
        assertEquals(a.getString(R.string.error_invalid_password), error(a, R.id.password));
        assertTrue(email.hasFocus());
        assertNull(next());

        // "a@" is accepted where "name" was not, so only the password error remains and focus
        // moves there.
        email.setText("a@");
        signIn.performClick();
        assertNull(error(a, R.id.email));
        assertTrue(password.hasFocus());
        assertNull(next());

        // Five characters pass where four failed, and the tabs screen opens.
        password.setText("abcde");
        signIn.performClick();
        assertNull(error(a, R.id.password));
        assertTrue(next() instanceof TabActivity);

        // IME_ACTION_NEXT submits nothing. The R.id.login action id submits, and an empty password
        // is let through here, as the first click also showed no password error for an empty
        // field.
        password.setText("");
        password.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertNull(next());
        password.onEditorAction(R.id.login);
        assertTrue(next() instanceof TabActivity);
    }

    @Test
    public void tabsShowTheirFragmentsAndTitles() {
        TabActivity a = start(TabActivity.class);
        BottomNavigationView nav = a.findViewById(R.id.navigation);
        assertShows(a, MainFragment1.class, R.string.title_catlog, true);
        // The three arrays line up by index. Two rounds check that tabs shown before come back
        // correctly.
        int[] tabs = {R.id.navigation_dashboard, R.id.navigation_notifications, R.id.ic_settings, R.id.navigation_home};
        Class<?>[] types = {ArabicFragment.class, MainFragment3.class, MainFragment4.class, MainFragment1.class};
        int[] titles = {R.string.title_ar, R.string.title_notifications, R.string.title_settings, R.string.title_catlog};
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < 4; i++) {
                nav.setSelectedItemId(tabs[i]);
                advance(100);
                assertShows(a, types[i], titles[i], true);
            }
        }
        // After returning home twice, the manager holds a single MainFragment1.
        long homes = a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MainFragment1).count();
        assertEquals(1, homes);

        // Back from another tab returns home, back from home leaves.
        nav.setSelectedItemId(R.id.navigation_notifications);
        advance(100);
        a.onBackPressed();
        advance(100);
        assertEquals(R.id.navigation_home, nav.getSelectedItemId());
        assertShows(a, MainFragment1.class, R.string.title_catlog, true);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingsButtonOpensToolbarFragmentAndHomeOpensDatePicker() {
        TabActivity a = start(TabActivity.class);
        BottomNavigationView nav = a.findViewById(R.id.navigation);
        Toolbar toolbar = a.findViewById(R.id.toolbar);

        // The home tab's date button opens the framework date picker fragment.
        a.findViewById(R.id.btn_date).performClick();
        advance(100);
        assertTrue(a.getFragmentManager().findFragmentByTag("Datepickerdialog") instanceof DatePickerDialog);

        nav.setSelectedItemId(R.id.ic_settings);
        advance(100);
        // The settings tab has no navigation icon until the toolbar fragment opens.
        assertNull(toolbar.getNavigationIcon());
        a.findViewById(R.id.btnSettings).performClick();
        advance(500);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ToolbarFragment);
        assertEquals(View.GONE, nav.getVisibility());
        assertEquals(R.drawable.ic_arrow_back_white, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
        boolean icon = false;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View v = toolbar.getChildAt(i);
            // The navigation arrow is an ImageButton, so only plain ImageViews are searched for
            // the launcher-round logo.
            icon |= v instanceof ImageView && !(v instanceof ImageButton)
                    && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.ic_launcher_round;
        }
        assertTrue(icon);
        assertEquals(List.of(a.getString(R.string.title_settings)), texts(toolbar));

        // The back arrow returns to the settings tab with the navigation.
        find(toolbar, ImageButton.class).performClick();
        advance(500);
        assertShows(a, MainFragment4.class, R.string.title_settings, false);
        assertEquals(View.VISIBLE, nav.getVisibility());
    }

    @Test
    public void bottomBarSlidesAwayOnScrollAndBackOnFling() {
        TabActivity a = start(TabActivity.class);
        BottomNavigationView nav = a.findViewById(R.id.navigation);
        CoordinatorLayout parent = (CoordinatorLayout) nav.getParent();
        View target = a.findViewById(R.id.container);
        @SuppressWarnings("unchecked")
        BottomNavigationBehavior<View> behavior =
                (BottomNavigationBehavior<View>) ((CoordinatorLayout.LayoutParams) nav.getLayoutParams()).getBehavior();
        assertTrue(nav.getHeight() > 0);

        // A 10 px scroll up and then 10 px down leaves the bar fully hidden, with translationY
        // equal to its height.
        behavior.onNestedPreScroll(parent, nav, target, 0, -10, new int[2]);
        behavior.onNestedPreScroll(parent, nav, target, 0, 10, new int[2]);
        advance(500);
        assertEquals(nav.getHeight(), nav.getTranslationY(), 0.01);

        // A negative-velocity fling brings the bar back to 0, and a positive one hides it again.
        behavior.onNestedFling(parent, nav, target, 0, -500, false);
        advance(500);
        assertEquals(0, nav.getTranslationY(), 0.01);
        behavior.onNestedFling(parent, nav, target, 0, 500, false);
        advance(500);
        assertEquals(nav.getHeight(), nav.getTranslationY(), 0.01);
    }

    @Test
    public void drawerSwitchesFragmentsOpensClosesAndLogsOut() {
        DrawerActivity a = start(DrawerActivity.class);
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        assertShows(a, MainFragment1.class, R.string.title_catlog, true);

        // The toolbar's ImageButton is the drawer toggle.
        find(a.findViewById(R.id.toolbar), ImageButton.class).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Choosing an item closes the drawer and swaps the fragment. Titles are not checked on
        // repeat visits, hence 0.
        a.findViewById(R.id.rb_contact).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertShows(a, ArabicFragment.class, R.string.title_ar, true);
        a.findViewById(R.id.rb_about_us).performClick();
        settle(drawer);
        assertShows(a, MainFragment3.class, R.string.title_notifications, true);
        a.findViewById(R.id.rb_contact).performClick();
        settle(drawer);
        assertShows(a, ArabicFragment.class, 0, true);
        a.findViewById(R.id.rb_home).performClick();
        settle(drawer);
        assertShows(a, MainFragment1.class, 0, true);

        // Back closes the open drawer first, then leaves.
        find(a.findViewById(R.id.toolbar), ImageButton.class).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        a.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // Logout is tried on a separate instance: it opens LoginActivity and finishes the drawer
        // screen.
        DrawerActivity b = start(DrawerActivity.class);
        b.findViewById(R.id.rb_logout).performClick();
        assertTrue(next() instanceof LoginActivity);
        assertTrue(b.isFinishing());
    }

    /** A recreated tab or drawer screen keeps its restored fragments and adds no second home. */
    @Test
    public void recreatedTabsAndDrawerKeepTheirFragments() {
        ActivityController<TabActivity> tabs = Robolectric.buildActivity(TabActivity.class).setup();
        advance(100);
        // After recreation, the restored home must be the single shown fragment, and leaving home
        // and coming back must not add a second one.
        tabs.recreate();
        advance(100);
        assertShows(tabs.get(), MainFragment1.class, R.string.title_catlog, true);
        BottomNavigationView nav = tabs.get().findViewById(R.id.navigation);
        nav.setSelectedItemId(R.id.navigation_dashboard);
        advance(100);
        nav.setSelectedItemId(R.id.navigation_home);
        advance(100);
        assertShows(tabs.get(), MainFragment1.class, R.string.title_catlog, true);

        ActivityController<DrawerActivity> drawer = Robolectric.buildActivity(DrawerActivity.class).setup();
        advance(100);
        drawer.get().findViewById(R.id.rb_contact).performClick();
        advance(100);
        // A drawer screen recreated while ArabicFragment is shown keeps that fragment.
        drawer.recreate();
        advance(100);
        assertShows(drawer.get(), ArabicFragment.class, 0, true);
        drawer.get().findViewById(R.id.rb_home).performClick();
        advance(100);
        assertShows(drawer.get(), MainFragment1.class, 0, true);
        assertEquals(1, drawer.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainFragment1).count());
    }

    @Test
    public void welcomePagerTurnsItsPages() {
        // The activity class here is the app's own ViewPager. The resolve check shows the manifest
        // declares it, and the widget is named by its full package below.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ViewPager.class);
        assertNotNull(intent.resolveActivityInfo(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager(), 0));
        ViewPager a = start(ViewPager.class);
        android.support.v4.view.ViewPager pager = a.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The indicator's private viewPager field must point at this pager.
        assertSame(pager, ReflectionHelpers.getField(a.findViewById(R.id.view_indicator), "viewPager"));
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page);
            settle(pager);
            Fragment current = a.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page);
            assertTrue(current instanceof WelcomeFragment);
            assertTrue(current.getUserVisibleHint() && current.isResumed());
            // The page's left edge equals the pager's scrollX, so after settling the page is the
            // one in view.
            assertEquals(pager.getScrollX(), current.getView().getLeft());
        }
    }
}
