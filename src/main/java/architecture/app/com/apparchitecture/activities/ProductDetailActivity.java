/*
 * Lists price records for one product in one area, fetched page by page from the items API and
 * shown through ProductListAdapter. onCreate binds views, reads the product, category, unit, area
 * and area options from the launching intent, sets up swipe-to-refresh and requests page 1. The
 * fields pageNumber, hasMorePages, firstLoad, areaId and productAdapter are shared by
 * loadProducts, its callback, the load-more listener and reloadProducts, which resets them all.
 * Picking an area in the searchable dialog and swiping down both go through reloadProducts, and a
 * response for an area that is no longer selected is ignored.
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
import architecture.app.com.apparchitecture.AppConstants;
import architecture.app.com.apparchitecture.activities.network.ApiFactory;
import architecture.app.com.apparchitecture.adapter.ProductListAdapter;
import architecture.app.com.apparchitecture.listener.ActionListener;
import architecture.app.com.apparchitecture.model.ItemsResponse;
import architecture.app.com.apparchitecture.model.Listing;
import architecture.app.com.apparchitecture.utils.DialogHelper;
import architecture.app.com.apparchitecture.utils.KeyboardUtils;
import architecture.app.com.apparchitecture.utils.LocaleHelper;

import com.govpk.durustdaam.R;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Response;

import java.util.ArrayList;

public class ProductDetailActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView backButton;

    TextView titleView, unitView;
    RecyclerView productsRecyclerView;
    SwipeRefreshLayout refreshLayout;
    View areaView;
    ProductOptionAdapter areaAdapter;
    TextView areaTextView, noResultView;

    TextView productTitleView, firstPriceView, secondPriceView;

    AVLoadingIndicatorView loadingView;
    View priceDivider;

    ProductListAdapter productAdapter;

    Context context;

    String productName, unit;
    int productId, categoryId;
    /**
     * Default area when the intent carries none; 1 is also the id that readIntentExtras labels as
     * Islamabad.
     */
    int areaId = 1;

    Dialog areaDialog;
    ListView areaListView;

    /**
     * Lets the layout animation run only on the first page shown after creation or after a reload.
     */
    Boolean firstLoad = true;

    ArrayList<ItemsResponse.Record> products = new ArrayList<>();

    /**
     * Replaced as a whole by the intent's area list in readIntentExtras and handed to the area
     * dialog's adapter.
     */
    private ArrayList<Listing> areaOptions = new ArrayList<>();

    private int pageSize = AppConstants.PAGE_SIZE;
    /**
     * 1-based. Only the load-more listener advances it, undoPageLoad steps it back after a failed
     * page, and reloadProducts sets it back to 1.
     */
    private int pageNumber = 1;
    /**
     * Cleared once the server reports the current page as the last; the load-more listener then
     * requests nothing until reloadProducts sets it back.
     */
    private boolean hasMorePages = true;

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleHelper.wrapContext(context));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                super.onBackPressed();
                break;
            case R.id.viewArea:
                showAreaDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prod_detail);
        // bindViews must run first: it sets context and the views that readIntentExtras and
        // bindHeader write to.
        bindViews();
        readIntentExtras();
        setupRefresh();

        // Shows the full-screen loading indicator because this is the first page.
        loadProducts(true, pageNumber);
    }

    private void bindViews() {
        context = this;

        backButton = (ImageView) findViewById(R.id.ivBack);

        titleView = (TextView) findViewById(R.id.tvTitle);
        unitView = (TextView) findViewById(R.id.tvUnit);

        productsRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.rvSwipeRefresh);
        areaView = findViewById(R.id.viewArea);
        TextView areaTitle = (TextView) findViewById(R.id.tvCity);
        areaTextView = (TextView) findViewById(R.id.tvArea);
        productTitleView = (TextView) findViewById(R.id.tvProductTitle);
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.avi);

        TextView priceTitle = (TextView) findViewById(R.id.tvDate);
        noResultView = (TextView) findViewById(R.id.tvNoResult);
        priceDivider = findViewById(R.id.view1);
        secondPriceView = (TextView) findViewById(R.id.tvSecondPrice);
        firstPriceView = (TextView) findViewById(R.id.tvFirstPrice);

        backButton.setOnClickListener(this);
        areaView.setOnClickListener(this);
    }

    private void setupRefresh() {
        // Scheme colors for animation
        refreshLayout.setColorSchemeResources(
                R.color.colorPrimary,
                R.color.colorAccent,
                R.color.colorPrimaryDark
        );

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // reloadProducts only enqueues the request, so the swipe spinner is hidden
                // straight away and loadingView shows progress instead.
                reloadProducts();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Starts over from page 1: the adapter is emptied and dropped so showProducts builds a new
     * one, and the paging state and first-load flag are restored.
     */
    private void reloadProducts() {
        if (productAdapter != null) {
            productAdapter.clearItems();
            products.clear();
            productAdapter.notifyDataSetChanged();
            // With the field null, the old adapter's load-more listener also returns without
            // loading.
            productAdapter = null;
        }

        firstLoad = true;
        pageNumber = 1;
        hasMorePages = true;

        loadProducts(true, 1);
    }

    private void readIntentExtras() {
        // Without extras every field keeps its default, so productId and categoryId stay 0 and the
        // header is still bound with those defaults.
        if (getIntent().getExtras() != null) {
            categoryId = getIntent().getIntExtra("item_category_id", 0);
            productId = getIntent().getIntExtra("product_id", 0);
            productName = getIntent().getStringExtra("product_name");
            unit = getIntent().getStringExtra("unit");

            // getParcelableArrayListExtra returns null when the extra is absent, and that null
            // replaces the empty default list.
            areaOptions = getIntent().getParcelableArrayListExtra("areaBO");
            areaId = getIntent().getIntExtra("areaID", 1);

            // Only area id 1 gets the Islamabad label; any other id gets the bazar_names string
            // rather than that area's own name.
            if (areaId == 1) {
                areaTextView.setText(context.getString(R.string.islamabad));
            } else {
                areaTextView.setText(context.getString(R.string.bazar_names));
            }
        }

        bindHeader();
    }

    private void bindHeader() {
        titleView.setText(productName);
        // Wraps the unit in parentheses, e.g. unit "kg" shows as " (kg)".
        unitView.setText(" (" + unit + ")");

        productTitleView.setText(context.getString(R.string.date));

        // Category 3 shows a single price column
        if (categoryId == 3) {
            // The remaining column takes the prices label, while the first price column and its
            // divider are removed from the layout.
            secondPriceView.setText(context.getString(R.string.prices));
            firstPriceView.setVisibility(View.GONE);
            priceDivider.setVisibility(View.GONE);
        }
    }

    /**
     * The pageNumber parameter shadows the field: it goes into the request, while the callback
     * reads the field through ProductDetailActivity.this. showLoading is false for later pages,
     * whose progress is the adapter's loading footer instead.
     */
    public void loadProducts(final boolean showLoading, final int pageNumber) {
        noResultView.setVisibility(View.GONE);

        if (showLoading) {
            loadingView.setVisibility(View.VISIBLE);
        }

        final String lang = AppUtils.getLanguageCode();
        // A response for an area that is no longer the picked one is dropped.
        final int requestAreaId = areaId;

        // Requests items/ followed by productId, with the captured area, page size and page number
        // as strings plus the language code; the results arrive later in the callbacks below.
        ApiFactory.createApiService(App.baseUrl)
                .getItems("items/" + productId, String.valueOf(areaId), String.valueOf(pageSize), String.valueOf(pageNumber), lang)
                .enqueue(new retrofit2.Callback<ItemsResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<ItemsResponse> call, Response<ItemsResponse> response) {
                        if (requestAreaId != areaId) return;
                        loadingView.setVisibility(View.GONE);

                        if (response.code() == 200) {
                            final ItemsResponse productResponse = response.body();

                            ItemsResponse.PageMeta meta = productResponse.meta;

                            // Only an exact match ends paging; e.g. currentPage 3 with lastPage 3
                            // clears hasMorePages, while 2 of 3 leaves it set.
                            if (meta.currentPage == meta.lastPage) {
                                hasMorePages = false;
                            }

                            // An empty data list falls through to updateEmptyState without
                            // touching the adapter or the page number.
                            if (productResponse.data.size() > 0) {
                                ArrayList<ItemsResponse.Record> records = new ArrayList<>();

                                for (int i = 0; i < productResponse.data.size(); i++) {
                                    records.add(productResponse.data.get(i));
                                }

                                // With an adapter already present, a later page first removes the
                                // loading footer, while page 1 clears the old rows so the new ones
                                // are not appended after them.
                                if (productAdapter != null) {
                                    updateEmptyState();

                                    if (ProductDetailActivity.this.pageNumber != 1) {
                                        productAdapter.removeLoadingFooter();
                                    } else {
                                        productAdapter.clearItems();
                                    }
                                }

                                // products holds only the latest page; the adapter keeps the
                                // accumulated rows.
                                products = records;
                                // The unit name comes from this page's first record and is only
                                // used when showProducts creates a new adapter.
                                showProducts(records, productResponse.data.get(0).item.unit.name);
                                return;
                            }
                        } else if (!response.message().equals("Not Server Found")) {
                            undoPageLoad();
                        }

                        updateEmptyState();
                    }

                    @Override
                    public void onFailure(retrofit2.Call<ItemsResponse> call, Throwable t) {
                        loadingView.setVisibility(View.GONE);
                        // The page is rolled back before the dialog, so the next scroll retries
                        // it; the message is invalid_response when a network is available and
                        // no_internet otherwise.
                        undoPageLoad();

                        int messageResId = AppUtils.isNetworkAvailable(context) ?
                                R.string.invalid_response : R.string.no_internet;

                        DialogHelper.showDialog(context, "", context.getString(messageResId));
                    }
                });
    }

    /**
     * A later page that failed takes its loading footer away and steps the page number back, so
     * the next scroll asks for the same page again.
     */
    private void undoPageLoad() {
        // Page 1 has no footer and no earlier page to step back to; e.g. a failed page 3 sets
        // pageNumber to 2, and the next load-more advances it to 3 again.
        if (pageNumber != 1 && productAdapter != null) {
            productAdapter.removeLoadingFooter();
            productAdapter.resetLoadingState();
            pageNumber -= 1;
        }
    }

    private void showProducts(ArrayList<ItemsResponse.Record> products, String unit) {
        // A new adapter is built for the first page and after reloadProducts has dropped it;
        // otherwise this page's rows are appended to the existing one.
        if (productAdapter == null || productsRecyclerView.getAdapter() == null) {
            productsRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            productsRecyclerView.setItemAnimator(new DefaultItemAnimator());

            productAdapter = new ProductListAdapter(products, productName, unit, context, productsRecyclerView, categoryId);
            // Registered with the adapter to fetch the next page; it does nothing once
            // hasMorePages is false or the adapter has been dropped.
            productAdapter.setLoadMoreListener(new ActionListener() {
                @Override
                public void onAction() {
                    if (!hasMorePages || productAdapter == null) {
                        return;
                    }

                    // Only a list holding at least one full page asks for more, so a first page
                    // shorter than pageSize triggers no footer and no request. The footer and page
                    // number are advanced before the request, so undoPageLoad can reverse both on
                    // failure.
                    if (productAdapter.getItems().size() >= pageSize) {
                        productAdapter.addLoadingFooter();
                        pageNumber += 1;
                        loadProducts(false, pageNumber);
                    }
                }
            });
            productsRecyclerView.setAdapter(productAdapter);

        } else {
            productAdapter.addItems(products);
            // Calls resetLoadingState once the rows are in, as undoPageLoad does after a failure.
            productAdapter.resetLoadingState();
        }

        // The layout animation runs once per first load, not for appended pages.
        if (firstLoad) {
            firstLoad = false;
            AppUtils.runLayoutAnimation(productsRecyclerView);
        }

        updateEmptyState();
    }

    private void showAreaDialog() {
        // A new dialog and adapter are built on every tap of the area view, so the search box
        // starts empty with the full list.
        areaDialog = new Dialog(context, R.style.Theme_Dialog3);
        View layout = getLayoutInflater().inflate(R.layout.dialog_searchable_recyclerview, null);

        areaDialog.setContentView(layout);

        Button cancelButton = (Button) areaDialog.findViewById(R.id.btnCancel);

        areaListView = (ListView) areaDialog.findViewById(R.id.listview);
        final EditText search = (EditText) areaDialog.findViewById(R.id.et_search);

        areaListView.setTextFilterEnabled(true);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(context, search);
                areaDialog.dismiss();
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // areaAdapter is assigned in showAreaList before the dialog is shown, so it exists
                // by the time any text can be typed.
                areaAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        showAreaList(areaListView);
    }

    private void showAreaList(ListView listView) {
        areaAdapter = new ProductOptionAdapter(areaOptions);
        listView.setAdapter(areaAdapter);
        areaDialog.show();
    }

    /**
     * No adapter is treated like an adapter with no rows: the no-results text replaces the list.
     */
    private void updateEmptyState() {
        if (productAdapter == null || productAdapter.getItemCount() == 0) {
            noResultView.setText(context.getString(R.string.no_results));
            noResultView.setVisibility(View.VISIBLE);
            productsRecyclerView.setVisibility(View.GONE);
        } else {
            noResultView.setVisibility(View.GONE);
            productsRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lists the area options in the dialog and filters them by name; choosing a different area
     * changes areaId and reloads the products.
     */
    public class ProductOptionAdapter extends BaseAdapter implements Filterable {

        LayoutInflater inflater;
        private ArrayList<Listing> allItems;
        /**
         * Starts as the same list as allItems; filtering points it at a new list of matches or
         * back at allItems.
         */
        private ArrayList<Listing> filteredItems;

        public ProductOptionAdapter(ArrayList<Listing> items) {
            this.allItems = items;
            this.filteredItems = items;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return filteredItems.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position, not the Listing; the row code reads filteredItems directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View layout, ViewGroup parent) {
            OptionViewHolder holder;
            // Rows are recycled: a new view stores its holder as the tag, and a reused view reads
            // that holder back.
            if (layout == null) {
                holder = new OptionViewHolder();

                layout = inflater.inflate(R.layout.item_single_option, null);
                holder.parentLayout = (LinearLayout) layout.findViewById(R.id.mParent);

                holder.nameText = (TextView) layout.findViewById(R.id.tvNames);

                layout.setTag(holder);
            } else {
                holder = (OptionViewHolder) layout.getTag();
            }
            holder.nameText.setText(filteredItems.get(position).name);

            // Set again on every bind so the listener refers to this row's position in the current
            // filtered list.
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking the current area only closes the dialog. A different area updates
                    // areaId before reloadProducts, so the new request captures it and late
                    // responses for the old area are dropped.
                    if (areaId != filteredItems.get(position).id.intValue()) {
                        areaId = filteredItems.get(position).id;
                        areaTextView.setText(filteredItems.get(position).name);

                        reloadProducts();
                    }
                    areaDialog.dismiss();
                }
            });

            return layout;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    FilterResults results = new FilterResults();
                    ArrayList<Listing> newList = new ArrayList<>();

                    if (allItems == null)
                        allItems = new ArrayList<>(filteredItems);

                    // An empty or null query restores the full list.
                    if (charSequence == null || charSequence.length() == 0) {
                        results.count = allItems.size();
                        results.values = allItems;

                    } else {
                        // Matching is a case-insensitive substring test; e.g. "isl" and "ISL" both
                        // match a name containing "Islamabad".
                        charSequence = charSequence.toString().toLowerCase();

                        for (int i = 0; i < allItems.size(); i++) {
                            if (allItems.get(i).name.toLowerCase().contains(charSequence.toString())) {
                                newList.add(allItems.get(i));
                            }
                        }
                        results.count = newList.size();
                        results.values = newList;
                    }
                    return results;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Filter runs performFiltering on a worker thread and publishResults on the UI
                    // thread, so the list is swapped and redrawn here.
                    filteredItems = (ArrayList<Listing>) filterResults.values;

                    notifyDataSetChanged();
                }
            };
        }

        private class OptionViewHolder {
            TextView nameText;
            LinearLayout parentLayout;
        }
    }

}
