/*
 * Shows prices for one product category, chosen by the launching intent, for a selected area and
 * date, and lets the user change the area and date and reload. onCreate binds the views, styles
 * the screen for the category, sets the current date and calls loadAreas. When that request
 * succeeds, its callback calls loadProducts, which fills the recycler through showProducts. The
 * areas and products lists, areaId, selectedDate and the loading indicator's visibility are shared
 * by the callbacks, the dialogs and the click handlers. A visible loading indicator marks a
 * pending request, and both reload paths check it before starting another.
 */
package architecture.app.com.apparchitecture.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import architecture.app.com.apparchitecture.activities.network.ApiFactory;
import architecture.app.com.apparchitecture.adapter.AreaProductAdapter;
import architecture.app.com.apparchitecture.listener.ActionListener;
import architecture.app.com.apparchitecture.model.Listing;
import architecture.app.com.apparchitecture.model.ListingsResponse;
import architecture.app.com.apparchitecture.utils.DateUtils;
import architecture.app.com.apparchitecture.utils.DialogHelper;
import architecture.app.com.apparchitecture.utils.KeyboardUtils;
import architecture.app.com.apparchitecture.utils.LocaleHelper;

import com.govpk.durustdaam.R;
import com.wang.avi.AVLoadingIndicatorView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * Handles its own view clicks and receives date picks from the material date picker through
 * onDateSet.
 */
public class ProductListActivity extends AppCompatActivity implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener {

    // UI Components
    Button getInfoButton, otherAppsButton;
    /**
     * Its visibility doubles as the busy flag: loadAreas and loadProducts show it before
     * enqueueing and hide it first thing in every callback.
     */
    AVLoadingIndicatorView loadingIndicator;
    TextView dateText, titleText, cityText, areaText, noResultText, firstPriceText,
            secondPriceText;
    ImageView backButton;
    RecyclerView productRecycler;

    // Adapters
    private OptionAdapter optionAdapter;
    private AreaProductAdapter productAdapter;

    // Views
    private View cityView, areaView;
    View timeDialogView, priceDivider;

    // Context n misc.
    Context context;
    /**
     * Stays 0 when the launching intent has no extras; 1 and 2 select vegetables and fruits, and
     * every other value gets the poultry layout.
     */
    int categoryId;

    /**
     * Filled only by loadAreas, and only appended to; the same list is handed to
     * AreaProductAdapter and to each new OptionAdapter.
     */
    public ArrayList<Listing> areas = new ArrayList<>();
    /**
     * selectedDate is sent as the date query of every product request; onDateSet rebuilds it and
     * DateUtils supplies the first value.
     */
    private String selectedDate, categoryName;
    private SwipeRefreshLayout swipeRefresh;

    private Dialog areaDialog;
    private ListView areaListView;
    /**
     * Set to true here and read by showProducts, which runs the layout animation while it is true.
     */
    private Boolean animateOnLoad = true;

    // Selected area and date picker values
    int areaId = 1, month, day, year=0;
    /**
     * Accumulates the rows of every loadProducts response until reloadProducts clears it.
     */
    ArrayList<Listing> products = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prod_list);
        // bindViews must run first because it sets context, which setupCategory reads for its
        // strings.
        bindViews();
        setupCategory();
        setupRefresh();

        // Getting the current date
        selectedDate = DateUtils.getCurrentDate();
        dateText.setText(selectedDate);
        loadAreas();
    }

    private void setupCategory() {
        // Getting the Bundle data
        if (getIntent().getExtras() != null) {
            categoryId = getIntent().getIntExtra("ItemCategoryId", 0);
        }

        // Setting BG and Text
        if (categoryId == 1) {
            // Vegetables
            getInfoButton.setBackgroundResource(R.drawable.bg_btn_vegetable);
            otherAppsButton.setVisibility(View.VISIBLE);
            categoryName = context.getString(R.string.vegetables);
        } else if (categoryId == 2) {
            // Fruits
            getInfoButton.setBackgroundResource(R.drawable.bg_btn_fruit);
            otherAppsButton.setVisibility(View.VISIBLE);
            categoryName = context.getString(R.string.fruits);
        } else {
            // poultry
            secondPriceText.setText(context.getString(R.string.prices));
            firstPriceText.setVisibility(View.GONE);
            priceDivider.setVisibility(View.GONE);
            getInfoButton.setBackgroundResource(R.drawable.bg_btn_poultry);
            otherAppsButton.setVisibility(View.GONE);
            categoryName = context.getString(R.string.poultry);
        }

        // Setting the title
        titleText.setText(categoryName);
    }

    private void setupRefresh() {
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimaryDark);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; the loading indicator shows progress for
                // the reload instead, and while it shows a request is pending, so none is added.
                if (loadingIndicator.getVisibility() != View.VISIBLE)
                    reloadProducts();
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    private void bindViews() {
        context = this;

        backButton = (ImageView) findViewById(R.id.ivBack);
        titleText = (TextView) findViewById(R.id.tvTitle);
        productRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.rvSwipeRefresh);
        cityView = findViewById(R.id.viewCity);
        areaView = findViewById(R.id.viewArea);
        cityText = (TextView) findViewById(R.id.tvCity);
        areaText = (TextView) findViewById(R.id.tvArea);
        getInfoButton = (Button) findViewById(R.id.btnGetInfo);
        timeDialogView = findViewById(R.id.viewTimeDialog);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        dateText = (TextView) findViewById(R.id.tvDate);
        noResultText = (TextView) findViewById(R.id.tvNoResult);
        secondPriceText = (TextView) findViewById(R.id.tvSecondPrice);
        firstPriceText = (TextView) findViewById(R.id.tvFirstPrice);
        priceDivider = findViewById(R.id.view1);
        otherAppsButton = (Button) findViewById(R.id.btnOtherApps);

        backButton.setOnClickListener(this);
        cityView.setOnClickListener(this);
        areaView.setOnClickListener(this);
        getInfoButton.setOnClickListener(this);
        timeDialogView.setOnClickListener(this);
        otherAppsButton.setOnClickListener(this);
    }

    /**
     * The adapter is dropped so showProducts builds a new one with the current area and
     * category. products is emptied because loadProducts appends to it.
     */
    private void reloadProducts() {
        // Clearing products data
        if(productAdapter!= null) {
            productAdapter.clearItems();
            products.clear();
            productAdapter.notifyDataSetChanged();
            productAdapter = null;
        }

        // Reloading data
        if (areas != null && areas.size() >= 1) {
            loadProducts();
        } else {
            loadAreas();
        }
    }

    // Loading Area list
    public void loadAreas() {
        loadingIndicator.setVisibility(View.VISIBLE);
        String locale = AppUtils.getLanguageCode();
        retrofit2.Call<ListingsResponse> call = ApiFactory.createApiService(App.baseUrl).getListings("areas", locale);

        // Executing the call
        call.enqueue(new Callback<ListingsResponse>() {

            @Override
            public void onResponse(retrofit2.Call<ListingsResponse> call, Response<ListingsResponse> response) {
                // The indicator is hidden before the result is checked, so every outcome clears
                // the busy state.
                loadingIndicator.setVisibility(View.GONE);

                // Only a 200 response with at least one area goes on to the product request; any
                // other code or an empty list shows the no-result text instead.
                if (response.code() == 200) {
                    ListingsResponse listingsData = response.body();
                    if (listingsData.data.size() > 0) {
                        for (int i = 0; i < listingsData.data.size(); i++) {
                            // Areas are appended without clearing, which is why reloadProducts
                            // calls this only while the list is still empty.
                            areas.add(listingsData.data.get(i));
                        }

                        loadProducts();
                        return;
                    }
                }
                setEmptyState(true);
            }

            @Override
            public void onFailure(retrofit2.Call<ListingsResponse> call, Throwable t) {
                loadingIndicator.setVisibility(View.GONE);
                // A failure only shows a dialog, picking the no-internet message when no network
                // is available; the list and empty state are left as they were.
                if (!AppUtils.isNetworkAvailable(context))
                    DialogHelper.showDialog(context, "", context.getString(R.string.no_internet));
                else
                    DialogHelper.showDialog(context, "", context.getString(R.string.invalid_response));
            }
        });
    }

    // Loading Product list
    public void loadProducts() {
        // Visibility switch
        noResultText.setVisibility(View.GONE);
        // The no-result text is hidden first, so an earlier empty state does not stay on screen
        // while the request runs.
        loadingIndicator.setVisibility(View.VISIBLE);

        String langCode = AppUtils.getLanguageCode();
        // The request carries the category, the selected date, the area id as a string and the
        // current language code, so changing any of them requires a reload.
        retrofit2.Call<ListingsResponse> call = ApiFactory.createApiService(App.baseUrl).getProducts(categoryId,
                selectedDate, String.valueOf(areaId), langCode);

        // Executing the call
        call.enqueue(new Callback<ListingsResponse>() {

            @Override
            public void onResponse(retrofit2.Call<ListingsResponse> call, Response<ListingsResponse> response) {
                loadingIndicator.setVisibility(View.GONE);

                if (response.code() == 200) {
                    ListingsResponse listingsData = response.body();
                    if (listingsData.data.size() > 0) {
                        for (int i = 0; i < listingsData.data.size(); i++) {
                            // Rows are appended to products, so a second call without
                            // reloadProducts adds to the rows already there.
                            products.add(listingsData.data.get(i));
                        }

                        setEmptyState(false);
                        showProducts(products);
                        // The title takes the server's meta.total rather than the list size; for a
                        // category name N and a total of 12 it reads "N: (" followed by the total
                        // label, a space and "12)".
                        titleText.setText(categoryName + ": (" + context.getString(R.string.total) + " "+
                                listingsData.meta.total + ")");
                    } else {
                        // No data was provided in response
                        setEmptyState(true);
                    }
                } else {
                    // For a non-200 response, only the message "Not Found" switches to the empty
                    // state; any other error leaves the screen unchanged.
                    String message = response.message();
                    if (message.equals("Not Found")) {
                        setEmptyState(true);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ListingsResponse> call, Throwable t) {
                loadingIndicator.setVisibility(View.GONE);
                if (!AppUtils.isNetworkAvailable(context))
                    DialogHelper.showDialog(context, "", context.getString(R.string.no_internet));
                else
                    DialogHelper.showDialog(context, "", context.getString(R.string.invalid_response));
            }
        });

    }

    private void showProducts(ArrayList<Listing> products) {

        // After reloadProducts sets productAdapter to null, this check fails and a new adapter is
        // built, so the current areaId and categoryId reach it.
        if (productAdapter != null && productRecycler.getAdapter() != null) {
            productAdapter.addItems(products);
            productAdapter.resetLoadingState();
        } else {
            // First time; create a new adapter
            productRecycler.setLayoutManager(new LinearLayoutManager(context));
            productRecycler.setItemAnimator(new DefaultItemAnimator());
            // areaId and categoryId are passed only at construction, which is why a change of area
            // needs a new adapter rather than addItems.
            productAdapter = new AreaProductAdapter(products, context, productRecycler, categoryId,
                    areaId, areas);
            // The load-more listener does nothing, so no further pages are requested from here.
            productAdapter.setLoadMoreListener(new ActionListener() {
                @Override
                public void onAction() {
                }
            });
            productRecycler.setAdapter(productAdapter);
        }

        if (animateOnLoad) {
            AppUtils.runLayoutAnimation(productRecycler);
        }
    }

    // Changing the listview data
    private void showAreaList(ListView mainList) {
        // A new adapter over areas is built each time the dialog opens, so a filter typed earlier
        // does not carry over.
        optionAdapter = new OptionAdapter(areas);
        mainList.setAdapter(optionAdapter);
        areaDialog.show();
    }

    private void setEmptyState(boolean emptyState) {
        if (emptyState) {
            noResultText.setVisibility(View.VISIBLE);
            productRecycler.setVisibility(View.GONE);
        } else {
            noResultText.setVisibility(View.GONE);
            productRecycler.setVisibility(View.VISIBLE);
        }
    }

    // Area dialog creation
    private void showAreaDialog() {
        // A new dialog is built on every tap on the area view, replacing the one held in
        // areaDialog.
        areaDialog = new Dialog(context, R.style.Theme_Dialog3);
        View view = getLayoutInflater().inflate(R.layout.dialog_searchable_recyclerview, null);
        areaDialog.setContentView(view);
        Button btnCancel = (Button) areaDialog.findViewById(R.id.btnCancel);
        areaListView = (ListView) areaDialog.findViewById(R.id.listview);
        EditText etSearchText = (EditText) areaDialog.findViewById(R.id.et_search);
        // The list's own text filter is enabled, but searching works through the watcher below,
        // which calls the adapter's filter directly.
        areaListView.setTextFilterEnabled(true);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(context, etSearchText);
                areaDialog.dismiss();
            }
        });

        // Search method
        etSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // optionAdapter is assigned by showAreaList before the dialog shows, so typing
                // always reaches the adapter built for this dialog.
                optionAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // This comes last because it creates the adapter and shows the dialog once the views and
        // listeners are ready.
        showAreaList(areaListView);
    }

    // Time dialog
    private void showTimeDialog() {
        // Initiate the DatePickerDialog
        AppUtils.showDatePicker(this, getFragmentManager(), context, year, month, day);
    }

    /**
     * i is the year, m the zero-based month and d the day; this only changes the date, and the
     * products are not reloaded until the get-info button is tapped.
     */
    @Override
    public void onDateSet(DatePickerDialog dialog, int i, int m, int d) {
        // day and month are converted to strings here, and the month is converted as m + 1 so it
        // becomes one-based.
        String day = String.valueOf(d), dayOfMonth = "";
        String month = String.valueOf(m + 1), monthOfYear = "";

        this.year = i;
        // The zero-based month is kept so that the picker reopens on the same date.
        this.month = m;
        this.day = d;

        // Checks if date & months is single digit
        if (d < 10) dayOfMonth = "0" + day;
        else dayOfMonth = day;

        // Single-digit parts are padded to two digits: m = 2 and d = 5 give "03" and "05", so
        // selectedDate ends in "-03-05".
        if ((m + 1) < 10) monthOfYear = "0" + month;
        else monthOfYear = month;

        selectedDate = i + "-" + monthOfYear + "-" + dayOfMonth;
        dateText.setText(selectedDate);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before super, so the resources of this activity follow the
        // locale that LocaleHelper applies.
        Context context = LocaleHelper.wrapContext(newBase);
        super.attachBaseContext(context);
    }

    @Override
    public void onClick(View v) {
        // The city view is registered in bindViews but has no case here, so its clicks fall to
        // default and do nothing.
        switch (v.getId()) {
            case R.id.ivBack:
                super.onBackPressed();
                break;

            case R.id.viewArea:
                showAreaDialog();
                break;

            case R.id.viewTimeDialog:
                showTimeDialog();
                break;

            // Ignored while a request is pending; otherwise it clears the list and refetches with
            // the current area and date.
            case R.id.btnGetInfo:
                // Load the selected date's data
                if (loadingIndicator.getVisibility() == View.VISIBLE)
                    return;

                reloadProducts();
                break;
            case R.id.btnOtherApps:
                startActivity(new Intent(ProductListActivity.this, RedirectAppsActivity.class));
                break;

            default:
                break;
        }
    }

    // Adapter for displaying data in dropdown
    public class OptionAdapter extends BaseAdapter implements Filterable {
        /**
         * allItems keeps the full list for filtering and visibleItems is what the list shows; the
         * constructor points both at the same list.
         */
        private ArrayList<Listing> allItems;
        private ArrayList<Listing> visibleItems;
        LayoutInflater inflater;

        public OptionAdapter(ArrayList<Listing> allListItems) {
            allItems = allListItems;
            visibleItems = allListItems;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The row count follows the current filter result, not the full list.
            return visibleItems.size();
        }

        @Override
        public Object getItem(final int position) {
            return position;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Rows are inflated once and reused; the ViewHolder stored in the tag saves the
            // findViewById lookups on reuse.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_single_option, null);

                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.mParent);
                holder.nameText = (TextView) convertView.findViewById(R.id.tvNames);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameText.setText(visibleItems.get(position).name);

            // The listener is re-bound on every getView because recycled rows change position. It
            // reads visibleItems, so a click picks the filtered entry and stores its id in areaId.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    areaId = visibleItems.get(position).id;
                    areaText.setText(visibleItems.get(position).name);
                    areaDialog.dismiss();
                }
            });

            return convertView;
        }

        private class ViewHolder {
            LinearLayout itemLayout;
            TextView nameText;
        }

        @Override
        public Filter getFilter() {
            // A new Filter is returned on each call; it filters from allItems off the UI thread
            // and publishes into visibleItems.
            return new Filter() {

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Replacing visibleItems and notifying redraws the list with only the matches.
                    visibleItems = (ArrayList<Listing>) results.values;
                    notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    ArrayList<Listing> FilteredArrayNames = new ArrayList<>();

                    if (allItems == null) {
                        allItems = new ArrayList<>(visibleItems); // saves the original data
                    }

                    // An empty constraint returns all items, else only the matching names
                    if (constraint == null || constraint.length() == 0) {
                        results.count = allItems.size();
                        results.values = allItems;
                    } else {
                        // Matching ignores case and accepts any substring: a constraint "TOWN" is
                        // lowercased to "town" and keeps a name such as "Old Town".
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < allItems.size(); i++) {
                            String filterName = allItems.get(i).name;
                            if (filterName.toLowerCase().contains(constraint.toString())) {
                                FilteredArrayNames.add(allItems.get(i));
                            }
                        }

                        results.count = FilteredArrayNames.size();
                        results.values = FilteredArrayNames;
                    }

                    return results;
                }
            };
        }
    }
}
