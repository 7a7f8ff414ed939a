/*
 * Inflates fragment_main4 and binds its settings button through ButterKnife. When the view is
 * created, it unlocks the drawer and makes the button open a new ToolbarFragment through
 * AppUtils.showFragment. The inflater's context, saved in onCreateView, serves every AppUtils
 * call. Unlike ArabicFragment, it shows the navigation inside loadContent, so the navigation and
 * the toolbar are both set again each time onHiddenChanged(false) arrives, and neither is touched
 * while the fragment is hidden.
 */
package architecture.app.com.apparchitecture.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import architecture.app.com.apparchitecture.activities.AppUtils;
import architecture.app.com.apparchitecture.activities.BaseFragment;
import architecture.app.com.apparchitecture.toolbar.ToolbarHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.govpk.durustdaam.R;

/**
 * Settings screen that leaves the drawer unlocked and opens ToolbarFragment from its button; the
 * toolbar is applied only while the screen is not hidden.
 */
public class MainFragment4 extends BaseFragment {

    private String tag = MainFragment4.class.getSimpleName();
    private Context context;
    /**
     * Filled by MainFragment4_ViewBinding when ButterKnife.bind runs in onViewCreated; null before
     * that.
     */
    @BindView(R.id.btnSettings)
    Button btnSettings;
    /**
     * Starts false, so loadContent applies the toolbar until onHiddenChanged(true) records otherwise.
     */
    private boolean hidden = false;

    /**
     * An empty bundle is attached so getArguments() returns non-null.
     */
    public static MainFragment4 newInstance() {
        Bundle bundle = new Bundle();
        MainFragment4 fragment = new MainFragment4();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(tag, "onResume: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main4, container, false);
        // Saved for the AppUtils calls in onViewCreated, the click listener and loadContent.
        context = inflater.getContext();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before the listener is set below, or btnSettings is still null and
        // setOnClickListener throws a NullPointerException.
        ButterKnife.bind(this,view);
        AppUtils.setDrawerLocked(context, false);
        initViews(view);
        Log.i(tag, "onViewCreated: ");
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap builds a fresh ToolbarFragment instance with an empty argument bundle.
                AppUtils.showFragment(context, ToolbarFragment.newInstance());
            }
        });
    }

    private void initViews(View view) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Records the flag, then re-runs loadContent as ArabicFragment does, so a reselected tab
        // gets its title back.
        this.hidden = hidden;

        Log.i(tag, "onHiddenChanged: "+hidden);
        loadContent();

    }

    @Override
    public void loadContent() {
        // Reads the field stored by onHiddenChanged, not a fresh visibility check.
        if (!hidden) {

            AppUtils.setNavigationVisible(context, true);

            Log.i("", "refreshToolbar: ");

            ToolbarHelper.apply(
                    getView(),
                    getActivity(),
                    getString(R.string.title_settings),
                    null,
                    ToolbarHelper.Theme.Dark,
                    0,
                    null,
                    null
            );
        }
    }


}
