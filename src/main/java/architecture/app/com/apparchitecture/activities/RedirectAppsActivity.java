/*
 * Shows a two-column grid of related apps, each an Option holding a name, an icon and a link taken
 * from string resources. onCreate binds the back button and the recycler, then loadApps adds the
 * entries and setupGrid attaches the adapter. The back button finishes the screen through
 * onBackPressed.
 */
package architecture.app.com.apparchitecture.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import architecture.app.com.apparchitecture.adapter.AppRedirectAdapter;
import architecture.app.com.apparchitecture.listener.ActionListener;
import architecture.app.com.apparchitecture.model.Option;
import architecture.app.com.apparchitecture.utils.LocaleHelper;

import com.govpk.durustdaam.R;

import java.util.ArrayList;

public class RedirectAppsActivity extends AppCompatActivity implements View.OnClickListener {

    // UI Components
    ImageView backButton;
    RecyclerView appsRecycler;

    // Adapters and Lists
    ArrayList<Option> apps = new ArrayList<>();
    AppRedirectAdapter appsAdapter;

    // Misc.
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redirect_apps);
        bindViews();
        loadApps();
    }

    // Initializing views
    private void bindViews() {
        context = this;

        // UI
        backButton = (ImageView) findViewById(R.id.ivBack);
        appsRecycler = (RecyclerView) findViewById(R.id.recyclerView);

        // On click listeners
        backButton.setOnClickListener(this);
    }

    // Loading the apps in the grid
    private void loadApps() {
        // Exactly two entries are added, each taking its name, drawable and URL from resources, so
        // the grid needs no network.
        apps.add(new Option(context.getString(R.string.fowrry), R.drawable.fwrry, context.getString
                (R.string.fowry_url)));
        apps.add(new Option(context.getString(R.string.sabzi_mandi), R.drawable.sabzimandi,
                context.getString(R.string.sabzi_mandi_url)));
        setupGrid();
    }

    // Showing items in the grid
    private void setupGrid() {
        // An adapter is created only when none exists or the recycler has lost it, so calling this
        // again does not duplicate the grid.
        if (appsAdapter == null || appsRecycler.getAdapter() == null) {
            // First time; create a new adapter
            appsRecycler.setLayoutManager(new GridLayoutManager(context, 2));
            appsRecycler.setItemAnimator(new DefaultItemAnimator());
            appsAdapter = new AppRedirectAdapter(apps, context, appsRecycler);
            // The load-more listener is empty, so the grid holds only these two entries.
            appsAdapter.setLoadMoreListener(new ActionListener() {
                @Override
                public void onAction() {
                }
            });
            appsRecycler.setAdapter(appsAdapter);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context before super makes this screen use the locale that
        // LocaleHelper applies.
        Context context = LocaleHelper.wrapContext(newBase);
        super.attachBaseContext(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                super.onBackPressed();
                break;
            default:
                break;
        }
    }
}
