/*
 * Shows paged price records for one product. readIntent takes the product id, name and unit from
 * the intent and fills the header. loadProducts asks for page pageNumber of pageSize records, and
 * each success goes to showProducts, which creates the ProductListAdapter once and appends to it
 * afterwards. Scrolling to the end fires the adapter's load-more listener, which adds a loading
 * footer and requests the next page; hasMore, pageNumber and that footer are shared by the
 * listener, the response callback and undoPageLoad. A swipe-to-refresh resets them and starts
 * again from page 1.
 */
package architecture.app.com.apparchitecture.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import architecture.app.com.apparchitecture.App;
import architecture.app.com.apparchitecture.AppConstants;
import architecture.app.com.apparchitecture.adapter.ProductListAdapter;
import architecture.app.com.apparchitecture.activities.network.ApiFactory;
import architecture.app.com.apparchitecture.listener.ActionListener;
import architecture.app.com.apparchitecture.model.ItemsResponse;
import architecture.app.com.apparchitecture.utils.DateUtils;
import architecture.app.com.apparchitecture.utils.DialogHelper;
import architecture.app.com.apparchitecture.utils.LocaleHelper;

import com.govpk.durustdaam.R;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class CommodityDetailActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    ImageView backButton;
    TextView titleText, dateText, noResultText;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    String unit;
    TextView subTitleText;
    TextView unitText;
    int productId;
    /**
     * Starts at 1 and is sent with every request; nothing in this class changes it.
     */
    int areaId = 1;
    String productName;
    ProductListAdapter adapter;
    Boolean firstLoad = true;
    AVLoadingIndicatorView loadingView;
    private int pageSize = AppConstants.PAGE_SIZE;
    /**
     * One-based. The load-more listener raises it before requesting, and undoPageLoad lowers it
     * again when that page fails.
     */
    private int pageNumber = 1;
    /**
     * Cleared when a response reports its current page equal to the last page, and set true again
     * by a refresh.
     */
    private boolean hasMore = true;
    private String date;

    View timeDialogView;
    /**
     * Each successful page replaces this list, so it holds only the latest page.
     */
    ArrayList<ItemsResponse.Record> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_detail);
        bindViews();
        readIntent();
        setupRefresh();
        date = DateUtils.getCurrentDate();
        dateText.setText(date);
        loadProducts(true, pageNumber);
    }

    private void showProducts(ArrayList<ItemsResponse.Record> items, String unit) {
        if (adapter != null && recyclerView.getAdapter() != null) {
            adapter.addItems(items);
            adapter.resetLoadingState();
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // The unit given to the adapter is the one read from the response's first record, not
            // the intent extra shown in the header.
            adapter = new ProductListAdapter(items, productName, unit, context, recyclerView, 4);
            adapter.setLoadMoreListener(new ActionListener() {
                @Override
                public void onAction() {

                    // Request the next page only when the current one was full
                    if (!hasMore) return;
                    if (adapter == null) return;
                    // The count is of all rows in the adapter. With a pageSize of 20, a full first
                    // page of 20 rows triggers page 2, while a first page of 12 requests nothing
                    // more.
                    if (adapter.getItems().size() >= pageSize) {
                        adapter.addLoadingFooter();
                        pageNumber++;
                        loadProducts(false, pageNumber);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }

        // A refresh sets firstLoad back to true, so the animation plays once per fresh load.
        if (firstLoad) {
            firstLoad = false;
            AppUtils.runLayoutAnimation(recyclerView);
        }

        updateEmptyState();
    }

    /**
     * A later page that failed takes its loading footer away and steps the page number back, so
     * the next scroll asks for the same page again.
     */
    private void undoPageLoad() {
        // Page 1 is always requested without a footer, so there is nothing to undo for it.
        if (pageNumber != 1 && adapter != null) {
            adapter.removeLoadingFooter();
            adapter.resetLoadingState();
            pageNumber -= 1;
        }
    }

    private void bindTitles() {

        titleText.setText(productName);
        unitText.setText(" (" + unit + ")");
        subTitleText.setText(context.getString(R.string.date));
    }

    private void updateEmptyState() {
        // A missing adapter counts as empty, so the no-result text shows before the first page
        // arrives or after a failed first load.
        if (adapter == null || adapter.getItemCount() == 0) {
            noResultText.setText(context.getString(R.string.no_results));
            noResultText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noResultText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void readIntent() {
        if (getIntent().getExtras() != null) {
            productId = getIntent().getIntExtra("product_id", 0);
            productName = getIntent().getStringExtra("product_name");
            unit = getIntent().getStringExtra("unit");
        }
        bindTitles();
    }

    private void setupRefresh() {
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimaryDark);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Paging state is reset before reloading so the request asks for page 1 and the
                // listener may page again.
                firstLoad = true;
                pageNumber = 1;
                hasMore = true;
                reloadProducts();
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
        TextView cityText = findViewById(R.id.tvCity);
        TextView areaText = findViewById(R.id.tvArea);
        loadingView = findViewById(R.id.avi);
        dateText = findViewById(R.id.tvDate);
        noResultText = findViewById(R.id.tvNoResult);
        subTitleText = findViewById(R.id.tvSubTitle);
        timeDialogView = findViewById(R.id.viewTimeDialog);
        unitText = findViewById(R.id.tvUnit);

        timeDialogView.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
    }

    private void reloadProducts() {
        // Nulling the adapter makes showProducts build a new one, so the refreshed first page
        // replaces the old rows instead of being appended.
        if (adapter != null) {
            adapter.clearItems();
            items.clear();
            adapter.notifyDataSetChanged();
            adapter = null;
        }

        loadProducts(true, pageNumber);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }


    /**
     * The pageNumber parameter shadows the field; the callback reads the field to choose between
     * removing the footer and clearing rows. showLoading is false for later pages because the
     * footer shows their progress.
     */
    public void loadProducts(boolean showLoading, int pageNumber) {
        noResultText.setVisibility(View.GONE);

        if (showLoading)
            loadingView.setVisibility(View.VISIBLE);

        String langCode = AppUtils.getLanguageCode();

        // All query values are sent as strings, with the product id joined onto the "items/" path.
        Call<ItemsResponse> call = ApiFactory.createApiService(App.baseUrl).getItems("items/" + productId, String.valueOf(areaId),
                String.valueOf(pageSize), String.valueOf(pageNumber), langCode);
        call.enqueue(new Callback<ItemsResponse>() {
            @Override
            public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {
                loadingView.setVisibility(View.GONE);
                if (response.code() == 200) {
                    ItemsResponse data = response.body();
                    // Last page reached, stop paging
                    if (data.meta.currentPage == data.meta.lastPage)
                        hasMore = false;

                    if (data.data.size() > 0) {
                        ArrayList<ItemsResponse.Record> list = new ArrayList<>();
                        for (int i = 0; i < data.data.size(); i++) {
                            list.add(data.data.get(i));
                        }

                        // On a later page the footer is removed before the new rows are appended;
                        // on page 1 with an existing adapter the old rows are cleared first.
                        if (adapter != null) {
                            updateEmptyState();
                            if (CommodityDetailActivity.this.pageNumber != 1) {
                                adapter.removeLoadingFooter();
                            } else {
                                adapter.clearItems();
                            }
                        }

                        items = list;
                        showProducts(list, data.data.get(0).item.unit.name);
                        return;
                    }
                } else if (!response.message().equals("Not Server Found")) {
                    undoPageLoad();
                }
                // This is reached when records is empty or the status is not 200.
                updateEmptyState();
            }

            @Override
            public void onFailure(Call<ItemsResponse> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
                // The failed page is rolled back before the dialog, which says no internet or
                // invalid response depending on connectivity.
                undoPageLoad();

                int messageId = !AppUtils.isNetworkAvailable(context) ? R.string.no_internet : R.string.invalid_response;
                DialogHelper.showDialog(context, "", context.getString(messageId));
            }
        });
    }

    @Override
    public void onClick(View view) {

        // Only the back button is registered with this listener.
        switch (view.getId()) {

            case R.id.ivBack:
                super.onBackPressed();
                break;
        }
    }
}
