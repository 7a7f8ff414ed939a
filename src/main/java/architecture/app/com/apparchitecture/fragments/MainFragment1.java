/*
 * Shows a screen with a date button and a dark toolbar. Views are bound in onViewCreated, which
 * needs the context captured earlier in onCreateView. That method also shows the navigation,
 * unlocks the drawer and wires the button to open a date picker preset to today. onHiddenChanged
 * records visibility and calls loadContent, which applies the toolbar only while the fragment is
 * visible.
 */
package architecture.app.com.apparchitecture.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

public class MainFragment1 extends BaseFragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Filled by ButterKnife.bind in onViewCreated and null before that call.
     */
    @BindView(R.id.btn_date)
    Button btnDate;
    private String tag = MainFragment1.class.getSimpleName();
    /**
     * Last value passed to onHiddenChanged; starts false, so loadContent applies the toolbar until
     * the fragment is first hidden.
     */
    private boolean hidden = false;
    /**
     * The inflater's context, set in onCreateView and used later for AppUtils calls and the accent
     * color lookup.
     */
    private Context context;

    public MainFragment1() {
    }

    /**
     * Creates the fragment with an empty argument bundle; it reads no arguments.
     */
    public static MainFragment1 newInstance() {
        Bundle args = new Bundle();
        MainFragment1 fragment = new MainFragment1();
        fragment.setArguments(args);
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
        // Must be stored here because onViewCreated and the click handler read it afterwards.
        context = inflater.getContext();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before the listener is set, because btnDate is null until then.
        ButterKnife.bind(this, view);
        // This screen shows the navigation and leaves the drawer unlocked.
        AppUtils.setNavigationVisible(context, true);
        AppUtils.setDrawerLocked(context, false);
        setupViews(view);
        Log.i(tag, "onViewCreated: ");
        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Today's date seeds the picker, with the month zero-based as Calendar returns it;
                // this fragment receives the result through onDateSet.
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        MainFragment1.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setVersion(DatePickerDialog.Version.VERSION_2);
                dpd.setAccentColor(ContextCompat.getColor(context, R.color.mdtp_accent_color));
                // Uses the activity's platform FragmentManager, so the fragment must be attached
                // when the button is clicked.
                dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
            }
        });

    }

    /**
     * Receives the date picked in the dialog opened from btnDate; monthOfYear follows Calendar's
     * zero-based months.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

    }

    private void setupViews(View view) {


    }


    /**
     * Runs when a transaction shows or hides this fragment, and re-applies the toolbar when it
     * becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        Log.i(tag, "onHiddenChanged: " + this.hidden);
        loadContent();
    }

    /**
     * Passes getView(), so it should only run after the view exists.
     */
    @Override
    public void loadContent() {
        if (!hidden) {
            Log.i("", "refreshToolbar: ");
            ToolbarHelper.apply(
                    getView(),
                    getActivity(),
                    getString(R.string.title_catlog), null, ToolbarHelper.Theme.Dark, 0, null, null);

        }

    }


}
