/*
 * Shows a screen inflated from fragment_main2 and keeps a dark toolbar titled title_ar on it while
 * it is visible. onCreateView saves the inflater's context, and onViewCreated then uses it to show
 * the navigation and unlock the drawer. onHiddenChanged stores the new state in the hidden field
 * and calls loadContent, which reads that field. So the toolbar is reapplied each time the
 * fragment is shown again and left alone while it is hidden.
 */
package architecture.app.com.apparchitecture.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import architecture.app.com.apparchitecture.activities.AppUtils;
import architecture.app.com.apparchitecture.activities.BaseFragment;
import architecture.app.com.apparchitecture.toolbar.ToolbarHelper;

import com.govpk.durustdaam.R;

public class ArabicFragment extends BaseFragment {

    private String tag = ArabicFragment.class.getSimpleName();
    private Context context;
    /**
     * False until onHiddenChanged reports otherwise, so a fresh fragment counts as visible.
     */
    private boolean hidden = false;

    /**
     * An empty bundle is attached so getArguments() returns non-null.
     */
    public static ArabicFragment newInstance() {
        Bundle bundle = new Bundle();
        ArabicFragment fragment = new ArabicFragment();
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
        View view = inflater.inflate(R.layout.fragment_main2, container, false);
        context = inflater.getContext();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Navigation is shown once per view creation, because loadContent here never changes it.
        AppUtils.setNavigationVisible(context, true);
        AppUtils.setDrawerLocked(context, false);
        initViews(view);
        Log.i(tag, "onViewCreated: ");
    }

    private void initViews(View view) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Must be stored before loadContent runs, because loadContent checks this field, not the
        // parameter.
        this.hidden = hidden;

        Log.i(tag, "onHiddenChanged: "+hidden);



        loadContent();


    }


    @Override
    public void loadContent() {

        if (!hidden) {

            Log.i("", "refreshToolbar: ");

            ToolbarHelper.apply(
                    getView(),
                    getActivity(),
                    getString(R.string.title_ar),
                    null,
                    ToolbarHelper.Theme.Dark,
                    0,
                    null,
                    null
            );
        }
    }


}
