/*
 * Lists dated price records for one product. Each row shows the date part of its timestamp, a
 * 1-based index and one or two prices, plus a share icon that sends the prices through the system
 * chooser. Null entries render as a progress footer, which addLoadingFooter and
 * removeLoadingFooter add and take away. A scroll listener set up in the constructor calls the
 * load-more listener when the last visible row is within two of the end. isLoading then blocks
 * further calls until resetLoadingState(). productType decides the share icon, whether one or two
 * prices show, and the share text.
 */
package architecture.app.com.apparchitecture.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import architecture.app.com.apparchitecture.listener.ActionListener;
import architecture.app.com.apparchitecture.model.ItemsResponse;
import architecture.app.com.apparchitecture.prefs.LanguagePrefs;

import com.govpk.durustdaam.R;

import java.util.List;

/**
 * Adapter for showing price of products
 * <p>
 * Product can be vegetable, fruit, poultray or others
 */
public class ProductListAdapter extends RecyclerView.Adapter {
    Context context;
    private List<ItemsResponse.Record> items;
    /**
     * Example: with 30 rows, the load fires once the last visible position reaches 28, since 30 <=
     * 28 + 2.
     */
    private int visibleThreshold = 2;
    private ActionListener loadMoreListener;
    /**
     * Stays true from the moment a load is asked for until resetLoadingState() is called, so each
     * batch triggers at most one onAction().
     */
    private boolean isLoading;
    /**
     * Values 1 and 2 show two prices, and any other value shows one. Only 3 gets the single-price
     * share message.
     */
    private int productType = 1;
    /**
     * Shared by every row: the share message title comes from this field, not from the record.
     */
    private String productName;


    /**
     * Constructor
     *
     * @param records     List of products
     * @param productName Product name
     * @param unit        Unit of the product
     * @param context     Context
     * @param rvProducts  Recycler view object
     */
    public ProductListAdapter(List<ItemsResponse.Record> records, String productName, String unit, Context context,
                              RecyclerView rvProducts, int productType) {
        this.items = records;
        this.context = context;
        this.productName = productName;
        this.productType = productType;
        // rvProducts must already use a LinearLayoutManager, or this cast fails; the manager is
        // captured once for the scroll check.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) rvProducts.getLayoutManager();
        // Ask for more items once the end of the list comes near
        rvProducts.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                    if (loadMoreListener != null) {
                        loadMoreListener.onAction();
                    }
                    // Stays true after the request, even without a listener, until
                    // resetLoadingState() is called.
                    isLoading = true;
                }
            }
        });

    }

    /**
     * Method opens android intent chooser from where user can send text or URL.
     */
    private void shareProduct(final String name, String text) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_price));
        // Prefixes the Unicode left-to-right mark so the shared text starts left-to-right; the
        // title passed in already carries one.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "\u200e" + text);
        context.startActivity(Intent.createChooser(shareIntent, "Share " + name.toUpperCase() + " price via:"));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public void setLoadMoreListener(ActionListener listener) {
        this.loadMoreListener = listener;
    }



    public void addItems(List<ItemsResponse.Record> posts) {
        items.addAll(posts);
        // If the loading footer is still in the list, the new records are added after it, so
        // removeLoadingFooter has to run first to keep the footer last.
        notifyDataSetChanged();
    }





    // A null item stands for the loading footer
    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_products, parent, false);
                viewHolder = new ProductViewHolder(v1);
                break;


            case 1:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
                viewHolder = new LoadingViewHolder(v2);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ProductViewHolder) {
            final ItemsResponse.Record model = items.get(position);
            final ProductViewHolder productHolder = (ProductViewHolder) holder;
            // Keeps only the text before the first "T", so an ISO-8601 timestamp becomes its date
            // part; a string with no "T" is shown whole.
            String[] arr = model.createdAt.split("T");
            String date = arr[0];
            productHolder.title.setText(date);

            if (model.firstPrice == 0)
                productHolder.firstPrice.setText("-");
            else
                productHolder.firstPrice.setText(String.valueOf(model.firstPrice));

            // A zero price shows as "-" here, though the single-price branch below can overwrite
            // secondPrice with firstPrice.
            if (model.secondPrice == 0)
                productHolder.secondPrice.setText("-");
            else
                productHolder.secondPrice.setText(String.valueOf(model.secondPrice));

            productHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = "\u200e" + productName;

                    String productDetail = "";
                    // Only productType 3 shares just firstPrice; any language other than "en" puts
                    // the amount before its label.
                    if (productType == 3) {
                        if (LanguagePrefs.getLanguage().equals("en")) {
                            productDetail = title + "\n" + context.getString(R.string.prices) + ": Rs " + model.firstPrice + "\n\n" +
                                    context.getResources().getString(R.string.app_link);
                        } else {
                            productDetail = title + "\n Rs " + model.firstPrice + " :" + context.getString(R.string.prices)
                                    + "\n\n" + context.getResources().getString(R.string.app_link);

                        }
                    } else {
                        if (LanguagePrefs.getLanguage().equals("en")) {
                            productDetail = title + "\n" + context.getString(R.string.price_a) + " Rs " + model.firstPrice + "\n"
                                    + context.getString(R.string.price_b) + " Rs " + model.secondPrice + "\n\n" +
                                    context.getResources().getString(R.string.app_link);
                        } else {
                            productDetail = title + "\n Rs " + context.getString(R.string.first_qeemat) + " :" + model.firstPrice +
                                    "\n Rs " + context.getString(R.string.second_qeemat) + " :" + model.secondPrice +
                                    "\n\n" + context.getResources().getString(R.string.app_link);
                        }
                    }
                    shareProduct(title, productDetail);

                }
            });

            if (productType == 1) {
                productHolder.shareButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_focused_share_vegetable));
            } else if (productType == 2) {
                productHolder.shareButton.setImageResource(R.drawable.ic_focused_share_fruit);
            } else {
                // Single-price layout: firstPrice is hidden and its value shown in the secondPrice
                // view. A firstPrice of 0 therefore shows "0", not "-".
                productHolder.shareButton.setImageResource(R.drawable.ic_focused_share_poultry);
                productHolder.firstPrice.setVisibility(View.GONE);
                productHolder.divider.setVisibility(View.GONE);
                productHolder.secondPrice.setText(String.valueOf(model.firstPrice));

            }

            // Position 0 shows "1"; a footer row takes a position too, but it never reaches this
            // branch.
            String product_index = String.valueOf(position + 1);
            productHolder.index.setText(product_index);

        } else if(holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }


    }

    /**
     * Holder views of product
     */
    class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title, firstPrice, secondPrice, index;
        ImageView shareButton;
        View divider;

        public ProductViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.tvTitle);
            firstPrice = v.findViewById(R.id.tvFirstPrice);
            divider = v.findViewById(R.id.viewLine);
            index = (TextView) v.findViewById(R.id.tvIndex);
            secondPrice = v.findViewById(R.id.tvSecondPrice);
            shareButton = v.findViewById(R.id.ivShare);
            divider = v.findViewById(R.id.view1);

        }

        @Override
        public void onClick(View view) {
            int id = view.getId();

        }
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);

        }
    }

    public void addLoadingFooter() {
        // The null entry makes getItemViewType return 1, so this row is drawn by
        // LoadingViewHolder.
        items.add(null);
        // The new footer sits at the last index, e.g. 4 when the list grows from 4 to 5 entries.
        notifyItemInserted(items.size() - 1);
    }
    public void clearItems(){
        items.clear();
    }
    public List<ItemsResponse.Record> getItems(){
        // Returns the live list; changes made through it bypass every notify call in this adapter.
        return items;
    }
    public void removeLoadingFooter() {
        // Assumes the footer is the last entry; on an empty list, remove(-1) throws
        // IndexOutOfBoundsException.
        items.remove(items.size() - 1);
        // After removal, items.size() equals the footer's old index, e.g. 4 when 5 entries drop to
        // 4.
        notifyItemRemoved(items.size());
    }
    public void resetLoadingState(){
        // Re-enables the near-end scroll trigger for the next page.
        isLoading=false;
    }


}
