/*
 * Bottom-navigation host: the four tabs live side by side in R.id.container and are switched by
 * showing one and hiding the rest, while replaceFragment puts other screens into the same
 * container on the back stack with the navigation bar hidden. onCreate must run first, since it
 * sets fragmentManager and bottomNavigation, which replaceFragment, popBackStackTimes, the nav
 * show and hide methods and onBackPressed use, and it reattaches or adds the home tab. Selecting a
 * tab again calls its loadContent. Back with an empty back stack returns to the home tab before
 * leaving.
 */
package architecture.app.com.apparchitecture.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import architecture.app.com.apparchitecture.fragments.ArabicFragment;
import architecture.app.com.apparchitecture.fragments.MainFragment1;
import architecture.app.com.apparchitecture.fragments.MainFragment3;
import architecture.app.com.apparchitecture.fragments.MainFragment4;
import architecture.app.com.apparchitecture.utils.LocaleHelper;

import com.govpk.durustdaam.R;

/**
 * Hosts four tab fragments in R.id.container, switched by the bottom navigation. Each tab field
 * stays null until its tab is first selected or restored, and stays set afterwards, even while
 * it is hidden.
 */
public class TabActivity extends AppCompatActivity {

    /**
     * These fields are matched by class in switchFragment and in onCreate, so each tab needs its
     * own fragment class.
     */
    private MainFragment1 homeFragment = null;
    private ArabicFragment dashboardFragment = null;
    private MainFragment3 notificationsFragment = null;
    private MainFragment4 settingsFragment = null;


    /**
     * Both are assigned in onCreate and are null before it runs.
     */
    private BottomNavigationView bottomNavigation;
    private FragmentManager fragmentManager;

    /**
     * Returning true marks the tapped item as selected; an id outside these four returns false and
     * the selection stays as it was.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected( MenuItem item ) {
            switch ( item.getItemId() ) {

                case R.id.navigation_home:
                    // First selection creates and adds the fragment. Later selections reload its
                    // content and show it; either way switchFragment hides the other three tabs.
                    if ( homeFragment == null ) {
                        homeFragment = MainFragment1.newInstance();
                        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                        trans.add(R.id.container , homeFragment );
                        trans.commit();
                    } else {
                        homeFragment.loadContent();
                        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                        trans.show( homeFragment );
                        trans.commit();
                        switchFragment( homeFragment );
                    }
                    return true;

                case R.id.navigation_dashboard:
                    // The other tabs follow one pattern: on first selection the fragment is
                    // created, added and the others are hidden; later selections reload it, show
                    // it and hide the others. Each step commits its own transaction.
                    if ( dashboardFragment == null ) {
                        dashboardFragment = ArabicFragment.newInstance();
                        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                        trans.add(R.id.container , dashboardFragment );
                        trans.commit();
                        switchFragment( dashboardFragment );
                    } else {
                        // loadContent runs on every reselection, so tapping the tab that is
                        // already visible also reloads it.
                        dashboardFragment.loadContent();
                        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                        trans.show( dashboardFragment );
                        trans.commit();
                        switchFragment( dashboardFragment );
                    }
                    return true;

                case R.id.navigation_notifications:
                    if ( notificationsFragment == null ) {
                        notificationsFragment = MainFragment3.newInstance();
                        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                        trans.add(R.id.container , notificationsFragment );
                        trans.commit();
                        switchFragment( notificationsFragment );
                    } else {
                        notificationsFragment.loadContent();
                        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                        trans.show( notificationsFragment );
                        trans.commit();
                        switchFragment( notificationsFragment );
                    }
                    return true;

                case R.id.ic_settings:
                    if ( settingsFragment == null ) {
                        settingsFragment = MainFragment4.newInstance();
                        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                        trans.add(R.id.container , settingsFragment );
                        trans.commit();
                        switchFragment( settingsFragment );
                    } else {
                        settingsFragment.loadContent();
                        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                        trans.show( settingsFragment );
                        trans.commit();
                        switchFragment( settingsFragment );
                    }
                    return true;
            }
            return false;
        }

    };


    /**
     * Null means that tab was never created, so there is nothing to hide.
     */
    private void hideFragment( android.support.v4.app.Fragment fragment ) {
        if ( fragment != null ){
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.hide( fragment );
            trans.commit();
        }
    }

    /**
     * Keeps only the given tab shown by hiding the other three, chosen by the fragment's class. A
     * fragment of any other class hides nothing.
     */
    private void switchFragment( android.support.v4.app.Fragment fragment ) {

        if ( fragment instanceof MainFragment1 ) {
            hideFragment( dashboardFragment );
            hideFragment( notificationsFragment );
            hideFragment( settingsFragment );
        } else if ( fragment instanceof ArabicFragment ) {
            hideFragment( homeFragment );
            hideFragment( notificationsFragment );
            hideFragment( settingsFragment );
        } else if ( fragment instanceof MainFragment3 ) {
            hideFragment( homeFragment );
            hideFragment( dashboardFragment );
            hideFragment( settingsFragment );
        } else if ( fragment instanceof MainFragment4 ) {
            hideFragment( homeFragment );
            hideFragment( dashboardFragment );
            hideFragment( notificationsFragment );
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resource lookups in this activity go through the context returned by
        // LocaleHelper.wrapContext.
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    /**
     * Calls fragmentManager.popBackStack() the given number of times; zero or negative does nothing. An
     * exception stops the loop at that point and is ignored.
     */
    public void popBackStackTimes(int times){
        if (times>0) {
            try{
                for (int i=0;i<times;i++){
                    fragmentManager.popBackStack();
                }
            }catch (Exception e){

            }

        }
    }

    /**
     * Puts fragment in place of whatever the container holds, including the tab fragments, and
     * records the change on the back stack so back reverses it. The four animations are enter and
     * exit for this change, then enter and exit when it is popped. commitAllowingStateLoss lets
     * this run even after state has been saved, at the cost of the change being lost if the
     * activity is then restored.
     */
    public void replaceFragment(android.support.v4.app.Fragment fragment) {
        bottomNavigation.setVisibility(View.GONE);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations (
                R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        fragmentTransaction.replace(R.id.container,  fragment);
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Only index 0, the home tab, is handled; other values do nothing. setSelectedItemId goes
     * through navigationListener just like a tap.
     */
    public void selectTab(int index) {
        switch (index) {
            case 0: bottomNavigation.setSelectedItemId(R.id.navigation_home);
                break;
        }
    }
    public void hideBottomNav() {
        bottomNavigation.setVisibility(View.GONE);
    }

    public void showBottomNav() {
        bottomNavigation.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // With fragmentManager.getBackStackEntryCount() at 0 and a tab other than home selected, back returns to the
        // home tab instead of leaving the activity.
        if ((fragmentManager.getBackStackEntryCount()==0) && (bottomNavigation.getSelectedItemId()!=R.id.navigation_home)) {
            selectTab(0);

        } else {
            // Otherwise the default handling pops the top back-stack entry, or finishes the
            // activity when there is none.
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_main );

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Kept in a field because replaceFragment, popBackStackTimes and onBackPressed all use it.
        fragmentManager = getSupportFragmentManager();
        bottomNavigation = findViewById( R.id.navigation );
        bottomNavigation.setOnNavigationItemSelectedListener( navigationListener );

        // On a restore the fragment manager brings the tabs back, so the fields point at them and
        // the home tab is added only on a first start.
        for ( android.support.v4.app.Fragment fragment : getSupportFragmentManager().getFragments() ) {
            if ( fragment instanceof MainFragment1 ) homeFragment = (MainFragment1) fragment;
            else if ( fragment instanceof ArabicFragment ) dashboardFragment = (ArabicFragment) fragment;
            else if ( fragment instanceof MainFragment3 ) notificationsFragment = (MainFragment3) fragment;
            else if ( fragment instanceof MainFragment4 ) settingsFragment = (MainFragment4) fragment;
        }
        // Only a first start reaches here; the home tab is added without hiding anything because
        // no other tab exists yet.
        if ( homeFragment == null ) {

            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.add(R.id.container , homeFragment = MainFragment1.newInstance() );
            trans.commit();
        }
    }

    /**
     * Only defers to the default saving; the tab fields are not stored and are rebuilt from the
     * fragment manager in onCreate.
     */
    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );
    }
}
