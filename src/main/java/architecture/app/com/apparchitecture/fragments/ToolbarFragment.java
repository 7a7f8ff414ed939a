/*
 * Inflates fragment_main1 and, in loadContent, applies a dark toolbar titled title_settings that
 * carries one icon menu item. It keeps no hidden flag and does not override onHiddenChanged, so
 * loadContent applies the toolbar whenever it is called. It leaves the drawer and navigation state
 * untouched.
 */
package architecture.app.com.apparchitecture.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import architecture.app.com.apparchitecture.activities.BaseFragment;
import architecture.app.com.apparchitecture.toolbar.IconMenuItem;
import architecture.app.com.apparchitecture.toolbar.ToolbarHelper;

import com.govpk.durustdaam.R;

public class ToolbarFragment extends BaseFragment {

    private String tag = ToolbarFragment.class.getSimpleName();

    /**
     * An empty bundle is attached so getArguments() returns non-null.
     */
    public static ToolbarFragment newInstance() {
        Bundle bundle = new Bundle();
        ToolbarFragment fragment = new ToolbarFragment();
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
        View view = inflater.inflate(R.layout.fragment_main1, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

    }

    private void initViews(View view) {

    }




    @Override
    public void loadContent() {

        Log.i("", "refreshToolbar: ");

        // The item shows ic_launcher_round and is passed to apply in the last slot, which the
        // other screens fill with null.
        IconMenuItem iconMenuItem = new IconMenuItem(R.drawable.ic_launcher_round, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Uses the same title string as MainFragment4, so opening this screen from that button
        // keeps the settings title.
        ToolbarHelper.apply(
                getView(),
                getActivity(),
                getString(R.string.title_settings),
                null,
                ToolbarHelper.Theme.Dark,
                0,
                null,
                iconMenuItem
        );

    }


}
