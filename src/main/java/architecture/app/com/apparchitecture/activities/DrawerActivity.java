/*
 * Hosts a navigation drawer whose radio buttons switch between dashboard fragments kept alive in
 * R.id.content_dashboard. Each fragment is added once, and later selections show it and hide the
 * others instead of recreating it. The logout button starts LoginActivity and finishes this
 * activity, and any drawer button click or header tap closes the drawer. Public helpers let
 * callers replace R.id.container with a back-stack entry, pop several entries, and open, close,
 * lock or unlock the drawer. Those drawer helpers catch exceptions, most of them silently.
 */
package architecture.app.com.apparchitecture.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import architecture.app.com.apparchitecture.fragments.ArabicFragment;
import architecture.app.com.apparchitecture.fragments.MainFragment1;
import architecture.app.com.apparchitecture.fragments.MainFragment3;
import architecture.app.com.apparchitecture.fragments.MainFragment4;
import architecture.app.com.apparchitecture.utils.LocaleHelper;

import com.govpk.durustdaam.R;

public class DrawerActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener
{
	private DrawerLayout drawerLayout;
	private FragmentManager fragmentManager;
	/**
	 * A fragment field stays null until that fragment is first created; onCreate creates the home
	 * fragment, and the other fields are filled when their radio button is first checked, or from
	 * the restored fragments.
	 */
	private MainFragment1 homeFragment = null;
	private ArabicFragment contactFragment = null;
	private MainFragment3 aboutFragment = null;
	private MainFragment4 mainFragment4 = null;

	/**
	 * A null field is skipped, so fragments that were never created need no special case. Each
	 * hide is its own committed transaction, and commit is asynchronous, so the hide happens when
	 * the manager next runs pending transactions.
	 */
	private void hideFragment(Fragment fragment)
	{
		if (fragment!=null)
		{
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.hide(fragment);
			ft.commit();
		}
	}

	/**
	 * For the selected fragment's type, passes the other three fragment fields to hideFragment and
	 * never the selected one.
	 */
	private void switchFragment(Fragment fragment)
	{
		if (fragment instanceof MainFragment1)
		{
			hideFragment(contactFragment);
			hideFragment(aboutFragment);
			hideFragment(mainFragment4);
		}
		else if(fragment instanceof  ArabicFragment)
		{
			hideFragment(aboutFragment);
			hideFragment(homeFragment);
			hideFragment(mainFragment4);
		}
		else if(fragment instanceof MainFragment3)
		{
			hideFragment(homeFragment);
			hideFragment(contactFragment);
			hideFragment(mainFragment4);
		}
		else if(fragment instanceof  MainFragment4)
		{
			hideFragment(homeFragment);
			hideFragment(contactFragment);
			hideFragment(aboutFragment);
		}
	}

	/**
	 * The activity is both the checked-change listener, which swaps fragments, and the click
	 * listener, which closes the drawer, so one tap on a drawer item does both.
	 */
	private void setupDrawerMenu()
	{
		RadioButton rb_home = (RadioButton)findViewById(R.id.rb_home);
		RadioButton rb_contact = (RadioButton)findViewById(R.id.rb_contact);
		RadioButton rb_about_us = (RadioButton)findViewById(R.id.rb_about_us);
		RadioButton rb_logout = (RadioButton)findViewById(R.id.rb_logout);
		rb_home.setOnCheckedChangeListener(this);
		rb_contact.setOnCheckedChangeListener(this);
		rb_about_us.setOnCheckedChangeListener(this);
		rb_logout.setOnCheckedChangeListener(this);

		rb_home.setOnClickListener(this);
		rb_contact.setOnClickListener(this);
		rb_about_us.setOnClickListener(this);
		rb_logout.setOnClickListener(this);
	}

	/**
	 * Only the header layout gets a listener here, and tapping it just closes the drawer.
	 */
	private void setupDrawerHeader()
	{
		LinearLayout rl_drawer_header = (LinearLayout)findViewById(R.id.ll_drawer_header);
		TextView tv_username = (TextView)findViewById(R.id.tv_username);
		TextView tv_myaccount = (TextView)findViewById(R.id.tv_myaccount);
		rl_drawer_header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDrawer();
			}
		});

	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.wrapContext(newBase));
	}

	/**
	 * Enqueues up to times pop requests on the fragment back stack, and the loop stops at the
	 * first pop that throws. A count of zero or less does nothing. For example, times = 3 enqueues
	 * three pops, which run later on the main thread rather than before this method returns.
	 */
	public void popBackStackTimes(int times)
	{
		if(times>0)
		{
			for (int i = 0; i < times; i++) {
				try {
					fragmentManager.popBackStack();
				}
				catch (Exception x)
				{
					return;
				}
			}
		}
	}

	/**
	 * Swaps the content of R.id.container, not the content_dashboard container the drawer
	 * fragments use. The change is recorded on the back stack under an empty name, so back or
	 * popBackStackTimes can undo it. The four animations are enter, exit, pop-enter and pop-exit.
	 * commitAllowingStateLoss lets the call succeed after the state has been saved, but the change
	 * may be lost if the activity is later restored.
	 */
	public void replaceFragment(Fragment fragment)
	{
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
				R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		transaction.replace(R.id.container, fragment);
		transaction.addToBackStack("");
		transaction.commitAllowingStateLoss();
	}

	public void closeDrawer()
	{
		try {
			drawerLayout.closeDrawers();
		}
		catch (Exception x)
		{
		}
	}

	public void lockDrawerClosed()
	{
		try {
			// Gravity.LEFT targets the drawer on the left edge, and onBackPressed checks
			// GravityCompat.START, which is the same edge in left-to-right layouts.
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
		}
		catch (Exception x)
		{
			x.printStackTrace();
		}
	}

	public void unlockDrawer()
	{
		try {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
		}
		catch (Exception x)
		{

		}
	}

	public void openDrawer()
	{
		try {
			drawerLayout.openDrawer(Gravity.LEFT);
		}catch (Exception x)
		{

		}
	}

	@Override
	public void onBackPressed() {
		// Looks the drawer up again by id instead of using drawerLayout. While the drawer is open,
		// a back press only closes it and does not leave the activity.
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Acts only when a button becomes checked, and an unchecked call falls through each case
	 * unchanged. For home, about and contact, the first selection adds the fragment to
	 * content_dashboard. Later selections show the existing one and hide the rest through
	 * switchFragment.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {
			case R.id.rb_home :
				if (isChecked)
				{
					if (homeFragment == null)
					{
						homeFragment = new MainFragment1();
						FragmentTransaction ft = getSupportFragmentManager()
								.beginTransaction();
						ft.add(R.id.content_dashboard,
								homeFragment);
						ft.commit();
					}
					else
					{
						FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
						ft.show(homeFragment);
						ft.commit();

						// switchFragment hides every stored fragment except homeFragment, so only
						// the home fragment stays visible.
						switchFragment(homeFragment);
					}

				}
				break;

			case R.id.rb_contact :
				if (isChecked)
				{
					if (contactFragment == null)
					{
						// The new instance is kept in the field, so the next check of this button
						// takes the show branch instead of adding a second copy.
						contactFragment = ArabicFragment
								.newInstance();
						FragmentTransaction ft = getSupportFragmentManager()
								.beginTransaction();
						ft.add(R.id.content_dashboard,
								contactFragment);
						ft.commit();

						switchFragment(contactFragment);
					}
					else
					{
						FragmentTransaction ft = getSupportFragmentManager()
								.beginTransaction();
						ft.show(contactFragment);
						ft.commit();

						switchFragment(contactFragment);
					}
				}
				break;

			case R.id.rb_about_us :
				if (isChecked)
				{
					if (aboutFragment == null)
					{
						aboutFragment = MainFragment3.newInstance();
						FragmentTransaction ft = getSupportFragmentManager()
								.beginTransaction();
						ft.add(R.id.content_dashboard,
								aboutFragment);
						ft.commit();

						switchFragment(aboutFragment);
					}
					else
					{
						FragmentTransaction ft = getSupportFragmentManager()
								.beginTransaction();
						ft.show(aboutFragment);
						ft.commit();

						switchFragment(aboutFragment);
					}

				}
				break;

			case R.id.rb_logout :
				if (isChecked)
				{
					// finish removes this activity, so pressing back on the login screen does not
					// return to the dashboard.
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
				break;
			}
	}

	@Override
	public void onClick(View v) {
		// Called for a click on any of the four drawer radio buttons, after or alongside
		// onCheckedChanged, and only closes the drawer.
		closeDrawer();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// The toolbar must be the support action bar before ActionBarDrawerToggle is built on it.
		// syncState then aligns the toggle icon with the drawer's current open or closed state.
		setSupportActionBar(toolbar);

		fragmentManager = getSupportFragmentManager();
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawerLayout.setDrawerListener(toggle);
		toggle.syncState();

		setupDrawerHeader();
		setupDrawerMenu();
		// On a restore the fragment manager brings the fragments back, so the fields point at
		// them and the home fragment is added only on a first start.
		for (Fragment fragment : getSupportFragmentManager().getFragments())
		{
			if (fragment instanceof MainFragment1) homeFragment = (MainFragment1) fragment;
			else if (fragment instanceof ArabicFragment) contactFragment = (ArabicFragment) fragment;
			else if (fragment instanceof MainFragment3) aboutFragment = (MainFragment3) fragment;
		}
		if (homeFragment == null)
		{
			homeFragment = MainFragment1
					.newInstance();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.content_dashboard,
					homeFragment);
			ft.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dashboard, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimpleIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
