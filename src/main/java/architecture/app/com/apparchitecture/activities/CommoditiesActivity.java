/*
 * Shows the listings of one commodity category for a picked area. onCreate binds the views, reads
 * the category id, shows today's date and requests the area list. Once areas arrive, loadItems
 * requests the category's items and showItems puts them in an AreaProductAdapter on the
 * RecyclerView. The area selector opens a searchable dialog whose adapter writes the picked id and
 * name back into activity fields, and the get-info button or a swipe-to-refresh then rebuilds the
 * list through reloadItems. The loading indicator's visibility doubles as the in-flight flag that
 * reloadItems checks, and areaId stays at its default 0 until a row is picked.
 */
package architecture.app.com.apparchitecture.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import architecture.app.com.apparchitecture.App;
import architecture.app.com.apparchitecture.adapter.AreaProductAdapter;
import architecture.app.com.apparchitecture.activities.network.ApiFactory;
import architecture.app.com.apparchitecture.listener.ActionListener;
import architecture.app.com.apparchitecture.model.Listing;
import architecture.app.com.apparchitecture.model.ListingsResponse;
import architecture.app.com.apparchitecture.model.State;
import architecture.app.com.apparchitecture.utils.DateUtils;
import architecture.app.com.apparchitecture.utils.DialogHelper;
import architecture.app.com.apparchitecture.utils.KeyboardUtils;
import architecture.app.com.apparchitecture.utils.LocaleHelper;

import com.govpk.durustdaam.R;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * Activity To Show Products
 */

public class CommoditiesActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to the activity itself in bindViews; the Context calls below, including those in both
     * adapters, rely on it, so bindViews must run first.
     */
    Context context;
    ImageView backButton;
    TextView titleText, areaText, cityText, dateText, noResultText;
    RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Read from the "ItemCategoryId" extra, and stays 0 when the intent carries no extras or the
     * key is missing.
     */
    int categoryId;
    private AreaProductAdapter adapter;
    private View cityView;
    /**
     * While true, showItems plays the layout animation each time it runs.
     */
    Boolean firstLoad = true;
    Button getInfoButton;
    /**
     * areaId is written by an area-row tap, sent with each item request and handed to each new
     * AreaProductAdapter.
     */
    int cityId, areaId;
    AVLoadingIndicatorView loadingView;
    private Dialog dialog;
    /**
     * loadItems appends every returned listing here; reloadItems empties it, so between reloads it
     * holds everything fetched since the last reset.
     */
    ArrayList<Listing> items = new ArrayList<>();
    ArrayList<State> cities = new ArrayList<>();
    /**
     * Filled by loadAreas and read by both AreaAdapter and AreaProductAdapter; reloadItems
     * requests areas again only while this list is empty.
     */
    private ArrayList<Listing> areas = new ArrayList<>();
    private AreaAdapter areaAdapter;
    private CityAdapter cityAdapter;
    private ListView listView;
    /**
     * Chooses which adapter showList builds and which filter the search box uses; onClick sets it
     * true before opening the dialog.
     */
    private boolean areaMode;
    private String date;
    View timeDialogView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodities);
        // The views must be bound before readIntent, setupRefresh and the date line touch
        // titleText, refreshLayout and dateText.
        bindViews();
        readIntent();
        setupRefresh();
        // The date is only shown in the header and is not sent with any request.
        date = DateUtils.getCurrentDate();
        dateText.setText(date);
        loadAreas();
    }

    /**
     * A fresh adapter over the full source list is built on each opening, so a search typed the
     * last time is not carried over; the dialog field must already hold the dialog built by
     * showCityDialog.
     */
    private void showList(ListView listView) {
        BaseAdapter adapter = null;
        if (areaMode) {
            areaAdapter = new AreaAdapter(areas);
            adapter = areaAdapter;
        } else {
            cityAdapter = new CityAdapter(context, cities);
            adapter = cityAdapter;
        }

        listView.setAdapter(adapter);
        dialog.show();
    }

    private void showItems(ArrayList<Listing> items) {
        // When an adapter is already attached the new rows are appended; otherwise the
        // RecyclerView gets its layout manager, animator and a new adapter.
        if (adapter != null && recyclerView.getAdapter() != null) {
            adapter.addItems(items);
            adapter.resetLoadingState();
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // The adapter receives areaId and categoryId by value, so a later area pick only
            // affects the list once reloadItems drops this adapter and a new one is built.
            adapter = new AreaProductAdapter(items, context, recyclerView, categoryId, areaId, areas);
            adapter.setLoadMoreListener(new ActionListener() {
                @Override
                public void onAction() {

                }
            });
            recyclerView.setAdapter(adapter);
        }

        if (firstLoad) {
            AppUtils.runLayoutAnimation(recyclerView);
        }
    }

    /**
     * The no-result text and the list are always toggled as a pair, so exactly one of them is
     * visible.
     */
    private void showNoResult(boolean hasNoResult) {
        if (hasNoResult) {
            noResultText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noResultText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void readIntent() {
        if (getIntent().getExtras() != null) {
            categoryId = getIntent().getIntExtra("ItemCategoryId", 0);
        }
        // The title is the same fixed string whatever category was passed; loadItems later adds
        // the total count to it.
        titleText.setText(context.getString(R.string.essential_commodities));
    }

    private void setupRefresh() {
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimaryDark);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // reloadItems returns at once while a request is pending, so a swipe during a load
                // only hides the spinner.
                reloadItems();
                // The swipe spinner is hidden right away; progress is shown by loadingView
                // instead.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void bindViews() {
        context = this;
        backButton = findViewById(R.id.ivBack);
        titleText = findViewById(R.id.tvTitle);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.rvSwipeRefresh);
        cityView = findViewById(R.id.viewCity);
        cityText = findViewById(R.id.tvCity);
        areaText = findViewById(R.id.tvArea);
        getInfoButton = findViewById(R.id.btnGetInfo);
        timeDialogView = findViewById(R.id.viewTimeDialog);
        loadingView = findViewById(R.id.avi);
        dateText = findViewById(R.id.tvDate);
        noResultText = findViewById(R.id.tvNoResult);
        TextView totalRecordText = findViewById(R.id.tvTotalRecord);


        // All four listeners route to onClick, which switches on the view id.
        backButton.setOnClickListener(this);
        cityView.setOnClickListener(this);
        getInfoButton.setOnClickListener(this);
        timeDialogView.setOnClickListener(this);
    }

    private void reloadItems() {
        // While a request is pending (its loading view shows) a reload would add its rows twice.
        if (loadingView.getVisibility() == View.VISIBLE) return;
        // Clearing the rows and nulling the adapter makes the next showItems build a fresh adapter
        // bound to the current areaId instead of appending to the old rows.
        if (adapter != null) {
            adapter.clearItems();
            items.clear();
            adapter.notifyDataSetChanged();
            adapter = null;
        }

        // Areas are needed before the items can be loaded
        if (areas != null && areas.size() < 1) {
            loadAreas();
        } else{
            loadItems();
        }
    }

    private void showCityDialog() {
        // A new dialog replaces the field each time; the adapter rows dismiss whatever dialog this
        // field holds.
        dialog = new Dialog(context, R.style.Theme_Dialog3);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_searchable_recyclerview, null);
        dialog.setContentView(dialogView);
        Button closeButton = dialog.findViewById(R.id.btnCancel);
        listView = dialog.findViewById(R.id.listview);
        EditText searchEdit = dialog.findViewById(R.id.et_search);
        // Enables the ListView's text filtering; the search box below calls the adapter filters
        // directly.
        listView.setTextFilterEnabled(true);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The keyboard is hidden before dismissing so it does not stay open over the
                // activity.
                KeyboardUtils.hideKeyboard(context, searchEdit);
                dialog.dismiss();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Each keystroke takes a new Filter from the adapter that matches areaMode;
                // Android's Filter runs performFiltering off the UI thread and publishResults on
                // it.
                Filter filter = areaMode ? areaAdapter.getFilter() : cityAdapter.getFilter();
                filter.filter(s.toString());
            }
        });
        showList(listView);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context goes through LocaleHelper.wrapContext before the activity is attached,
        // so resource lookups, including the getString calls here, go through the returned
        // context.
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    /**
     * This fetches areas in the current language and appends them. If the list comes back empty,
     * or the compared value is not 200, nothing more loads and the no-result text shows.
     */
    public void loadAreas() {
        // Within this class it runs only while areas is empty (from onCreate, or from reloadItems
        // when size < 1), so appending does not duplicate entries.
        loadingView.setVisibility(View.VISIBLE);

        String langCode = AppUtils.getLanguageCode();

        // The service is built per call from App.baseUrl, with the "areas" path and the current
        // language code.
        Call<ListingsResponse> call = ApiFactory.createApiService(App.baseUrl).getListings("areas", langCode);
        call.enqueue(new Callback<ListingsResponse>() {
            @Override
            public void onResponse(Call<ListingsResponse> call, Response<ListingsResponse> response) {
                loadingView.setVisibility(View.GONE);
                if (response.code() == 200) {
                    ListingsResponse data = response.body();
                    if (data.data.size() > 0) {

                        for (int i = 0; i < data.data.size(); i++) {
                            areas.add(data.data.get(i));
                        }
                        // Items are requested only after the areas have been stored, because the
                        // product adapter is given the area list.
                        loadItems();
                        return;
                    }
                }
                showNoResult(true);
            }

            @Override
            public void onFailure(Call<ListingsResponse> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
                // The dialog says no internet when the network is unavailable and invalid response
                // otherwise; the list and the no-result text stay as they were.
                int messageId = !AppUtils.isNetworkAvailable(context) ? R.string.no_internet : R.string.invalid_response;
                DialogHelper.showDialog(context, "", context.getString(messageId));
            }
        });
    }

    public void loadItems() {

        // Showing the loading view here also makes reloadItems ignore taps and swipes until this
        // request finishes.
        noResultText.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        // Rows already on screen are cleared before the request goes out.
        if (adapter != null && adapter.getItemCount() > 0) {
            adapter.clearItems();
        }

        String langCode = AppUtils.getLanguageCode();

        Call<ListingsResponse> call = ApiFactory.createApiService(App.baseUrl).getCategoryItems(categoryId, areaId, langCode);
        call.enqueue(new Callback<ListingsResponse>() {
            @Override
            public void onResponse(Call<ListingsResponse> call, Response<ListingsResponse> response) {

                loadingView.setVisibility(View.GONE);
                if (response.code() == 200) {
                    ListingsResponse data = response.body();
                    if (data.data.size() > 0) {

                        for (int i = 0; i < data.data.size(); i++) {
                            items.add(data.data.get(i));
                        }

                        // For example, a meta.total of 25 makes the title the
                        // essential_commodities string followed by ": (", the total string, "
                        // 25)".
                        titleText.setText(context.getString(R.string.essential_commodities) + ": (" + context.getString(R.string.total) + " " + data.meta.total + ")");
                        showNoResult(false);
                        showItems(items);
                    } else {
                        showNoResult(true);
                    }

                } else if (response.code() == 404 || response.code() == 500) {
                    showNoResult(true);
                }
            }

            @Override
            public void onFailure(Call<ListingsResponse> call, Throwable t) {

                loadingView.setVisibility(View.GONE);

                int messageId = !AppUtils.isNetworkAvailable(context) ? R.string.no_internet : R.string.invalid_response;
                DialogHelper.showDialog(context, "", context.getString(messageId));
            }
        });
    }

    @Override
    public void onClick(View view) {

        // timeDialogView is also registered but has no case here.
        switch (view.getId()) {

            case R.id.btnGetInfo:
                reloadItems();
                break;

            case R.id.viewCity:
                // The selector always opens in area mode, so the dialog lists areas from this
                // click.
                areaMode = true;
                showCityDialog();
                break;

            case R.id.ivBack:
                super.onBackPressed();
                break;
        }
    }

    /**
     * items and filteredItems start as the same list; filtering swaps filteredItems for a new list
     * while items stays the full source. Row positions index filteredItems, so after a search a
     * tap picks the entry shown.
     */
    public class CityAdapter extends BaseAdapter implements Filterable {
        LayoutInflater inflater;
        private ArrayList<State> items;
        private ArrayList<State> filteredItems;

        public CityAdapter(Context context, ArrayList<State> cities) {
            this.items = cities;
            this.filteredItems = cities;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return filteredItems.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            final ViewHolder holder;

            if (view == null) {
                holder = new ViewHolder();

                view = inflater.inflate(R.layout.item_single_option, null);
                holder.container = view.findViewById(R.id.mParent);
                holder.nameText = view.findViewById(R.id.tvNames);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.nameText.setText(filteredItems.get(position).stateName);

            // The listener is set again on every bind with the current position, so a recycled row
            // view selects the entry it now shows.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cityId = filteredItems.get(position).id;
                    cityText.setText(filteredItems.get(position).stateName);
                    dialog.dismiss();
                }
            });

            return view;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {

                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {
                    // The cast holds because performFiltering below always stores an ArrayList of
                    // State.
                    filteredItems = (ArrayList<State>) results.values;
                    notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(
                        CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    ArrayList<State> items2filter = new ArrayList<>();

                    // If no source list is set, it is rebuilt from a copy of the current filtered
                    // list.
                    if (items == null)
                        items = new ArrayList<>(filteredItems);

                    // An empty query restores the full source list; otherwise the match is a
                    // case-insensitive substring test, so typing "la" keeps "Lahore" and
                    // "Islamabad".
                    if (constraint == null || constraint.length() == 0) {

                        results.count = items.size();
                        results.values = items;
                    } else {

                        constraint = constraint.toString().toLowerCase();

                        for (int i = 0; i < items.size(); i++) {
                            State data = items.get(i);

                            if (data.stateName.toLowerCase().contains(constraint.toString())) {
                                items2filter.add(items.get(i));
                            }


                        }
                        results.count = items2filter.size();
                        results.values = items2filter;
                    }

                    return results;
                }
            };
        }

        private class ViewHolder {
            LinearLayout container;
            TextView nameText;
        }
    }

    /**
     * Works like CityAdapter, but over Listing names, and a tap writes areaId and areaText. The
     * inflater comes from the activity's context field, so bindViews must have run.
     */
    public class AreaAdapter extends BaseAdapter implements Filterable {
        LayoutInflater inflater;
        private ArrayList<Listing> items;
        private ArrayList<Listing> filteredItems;

        public AreaAdapter(ArrayList<Listing> areas) {
            this.items = areas;
            this.filteredItems = areas;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return this.filteredItems.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            final ViewHolder holder;

            if (view == null) {
                holder = new ViewHolder();

                view = this.inflater.inflate(R.layout.item_single_option, null);
                holder.container = view.findViewById(R.id.mParent);
                holder.nameText = view.findViewById(R.id.tvNames);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.nameText.setText(this.filteredItems.get(position).name);

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new area only takes effect on the next loadItems; the rows on screen
                    // stay until get-info or a refresh.
                    areaId = filteredItems.get(position).id;
                    areaText.setText(filteredItems.get(position).name);
                    dialog.dismiss();
                }
            });

            return view;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {

                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {
                    // The cast holds because performFiltering below always stores an ArrayList of
                    // Listing.
                    filteredItems = (ArrayList<Listing>) results.values;
                    notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(
                        CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    ArrayList<Listing> items2filter = new ArrayList<>();

                    if (items == null)
                        items = new ArrayList<>(filteredItems);

                    if (constraint == null || constraint.length() == 0) {

                        results.count = items.size();
                        results.values = items;
                    } else {

                        constraint = constraint.toString().toLowerCase();

                        for (int i = 0; i < items.size(); i++) {
                            Listing data = items.get(i);

                            // A case-insensitive substring match against the lowercased query.
                            if (data.name.toLowerCase().contains(constraint.toString())) {
                                items2filter.add(items.get(i));
                            }
                        }
                        results.count = items2filter.size();
                        results.values = items2filter;
                    }

                    return results;
                }
            };
        }

        private class ViewHolder {
            LinearLayout container;
            TextView nameText;
        }
    }

}
