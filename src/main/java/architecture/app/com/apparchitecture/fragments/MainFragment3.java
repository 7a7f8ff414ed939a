/*
 * Shows a static layout and, while visible, sets a dark toolbar titled with the notifications
 * string. onViewCreated makes the navigation visible and unlocks the drawer through AppUtils.
 * onHiddenChanged records the new state and calls loadContent, so showing the fragment again
 * restores its toolbar title.
 */
package architecture.app.com.apparchitecture.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import architecture.app.com.apparchitecture.activities.AppUtils;
import architecture.app.com.apparchitecture.activities.BaseFragment;
import architecture.app.com.apparchitecture.toolbar.ToolbarHelper;

import com.govpk.durustdaam.R;

/**
 * Notifications tab, and the drawer's about item.
 */
public class MainFragment3 extends BaseFragment {

    /**
     * Taken from the inflater in onCreateView; it stays null before that runs.
     */
    private Context context;
    /**
     * Starts false, so a loadContent call before any hide/show change treats the fragment as
     * visible.
     */
    private boolean hidden = false;

    public static MainFragment3 newInstance() {
        Bundle bundle = new Bundle();
        MainFragment3 fragment = new MainFragment3();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main3, container, false);
        context = inflater.getContext();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtils.setNavigationVisible(context, true);
        AppUtils.setDrawerLocked(context, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        loadContent();
    }

    @Override
    public void loadContent() {
        // A hidden fragment does nothing here, leaving the toolbar to whichever fragment is being
        // shown.
        if (!hidden) {
            ToolbarHelper.apply(
                    getView(),
                    getActivity(),
                    getString(R.string.title_notifications),
                    null,
                    ToolbarHelper.Theme.Dark,
                    0,
                    null
            );
        }
    }
}
