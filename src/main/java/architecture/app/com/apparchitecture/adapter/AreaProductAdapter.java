/*
 * Lists price listings for one area as rows showing product name, unit and one or two prices, with
 * a progress footer for null entries. The constructor stores the category, area id and area list,
 * and hooks a scroll listener that calls the load-more listener when the last visible row is
 * within two of the end. isLoading then blocks further calls until resetLoadingState(). New pages
 * arrive through addItems. Tapping a row opens ProductDetailActivity with the product and area
 * data, and the share icon builds a price message and hands it to the system chooser.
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

import architecture.app.com.apparchitecture.activities.ProductDetailActivity;
import architecture.app.com.apparchitecture.listener.ActionListener;
import architecture.app.com.apparchitecture.model.Listing;
import architecture.app.com.apparchitecture.prefs.LanguagePrefs;

import com.govpk.durustdaam.R;

import java.util.ArrayList;
import java.util.List;

/**
 *  Adapter for Product of Area module
 * <p>
 *  Responsible for handling adapter funtionalities
 */
public class AreaProductAdapter extends RecyclerView.Adapter {
    Context context;
    private List<Listing> items;
    private int visibleThreshold = 2;

    private ActionListener loadMoreListener;
    /**
     * Blocks further onAction() calls from the moment one is asked for until
     * resetLoadingState().
     */
    private boolean isLoading;
    /**
     * Chooses row layout and share text. Values 1 and 2 show two prices with their own share
     * icons, and any other value shows a single price. Only 3 gets the single-price share message.
     */
    private int category = 1;
    /**
     * Used only as the "areaID" extra sent to ProductDetailActivity.
     */
    private int areaId = 1;
    /**
     * Replaced by the constructor argument and sent whole as the "areaBO" extra on every row tap.
     */
    private ArrayList<Listing> areaList = new ArrayList<>();


    /**
     * Constructor
     *
     * @param records     List of products
     * @param context     Context
     * @param rvProducts  Recycler view object
     */
    public AreaProductAdapter(List<Listing> records, Context context,
                              RecyclerView rvProducts, int category, int areaId, ArrayList<Listing> areaList) {
        this.items = records;
        this.context = context;
        this.category = category;
        this.areaId = areaId;
        this.areaList = areaList;
        // Requires a LinearLayoutManager to be set on rvProducts before construction; it is
        // captured once for the scroll check.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) rvProducts.getLayoutManager();
        // Ask for more items once the end of the list comes near
        rvProducts.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // With 20 rows, a last visible position of 17 gives 20 > 19 and nothing happens;
                // at 18, 20 <= 20 and one load is requested.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                    if (loadMoreListener != null) {
                        loadMoreListener.onAction();
                    }
                    // Set after the callback, and even when no listener exists; it stays true
                    // until the caller invokes resetLoadingState once the new page is in.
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
        shareIntent.putExtra(Intent.EXTRA_TEXT, "\u200e" + text);
        // The chooser title uses the upper-cased name, which here still carries the leading
        // left-to-right mark passed in by the caller.
        context.startActivity(Intent.createChooser(shareIntent, "Share " + name.toUpperCase() + " price via:"));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public void setLoadMoreListener(ActionListener listener) {
        this.loadMoreListener = listener;
    }


    /**
     * Add item
     *
     * @param posts List of products
     */
    public void addItems(List<Listing> posts) {
        items.addAll(posts);
        // notifyDataSetChanged rebinds every row, not only the appended ones.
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
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_2_test, parent, false);
                viewHolder = new AreaProductViewHolder(v1);
                break;


            case 1:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
                viewHolder = new AreaLoadingViewHolder(v2);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AreaProductViewHolder) {
            final Listing listing = items.get(position);
            final AreaProductViewHolder productHolder = (AreaProductViewHolder) holder;


            // The left-to-right mark keeps the name laid out left-to-right whatever the
            // surrounding text direction.
            productHolder.title.setText("\u200e" + listing.product.name);
            productHolder.unit.setText(listing.product.unit.name);

            // A zero price is shown as "-" rather than as a number; the same holds for secondPrice
            // below.
            if (listing.firstPrice == 0)
                productHolder.firstPrice.setText("-");
            else
                productHolder.firstPrice.setText(String.valueOf(listing.firstPrice));

            if (listing.secondPrice == 0)
                productHolder.secondPrice.setText("-");
            else
                productHolder.secondPrice.setText(String.valueOf(listing.secondPrice));


            //Set Icon as per category
            if (category == 1) {
                productHolder.shareButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_focused_share_vegetable));
            } else if (category == 2) {
                productHolder.shareButton.setImageResource(R.drawable.ic_focused_share_fruit);
            } else {
                // For any category other than 1 and 2, the row shows one price: firstPrice is
                // hidden and its value is moved into the secondPrice view. Example: firstPrice 120
                // and secondPrice 0 show "120" here, while category 1 shows "120" and "-". A
                // firstPrice of 0 appears as "0", because this assignment comes after the "-"
                // check.
                productHolder.shareButton.setImageResource(R.drawable.ic_focused_share_poultry);
                productHolder.firstPrice.setVisibility(View.GONE);
                productHolder.divider.setVisibility(View.GONE);
                productHolder.secondPrice.setText(String.valueOf(listing.firstPrice));

            }

            // Both click listeners are set again on each bind, so a recycled holder acts on the
            // listing it currently shows.
            productHolder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("item_category_id", category);
                    intent.putExtra("product_id", listing.product.id);
                    intent.putExtra("product_name", "\u200e" + listing.product.name);
                    intent.putExtra("unit", listing.product.unit.name);
                    intent.putExtra("areaID", areaId);
                    // The areas go as a list of Parcelables, which ProductDetailActivity reads with
                    // getParcelableArrayListExtra.
                    intent.putParcelableArrayListExtra("areaBO", areaList);
                    context.startActivity(intent);

                }
            });
            //Share Button click
            productHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Built when the button is clicked, from the listing captured when this
                    // listener was set.
                    String title = "\u200e" + listing.product.name;

                    String productDetail = "";
                    if (category == 3) {
                        // Any language code other than "en" takes the reversed form, which puts
                        // the amount before its label ("Rs 120 :" followed by the prices string).
                        if (LanguagePrefs.getLanguage().equals("en")) {
                            productDetail = title + "\n" + context.getString(R.string.prices) + ": Rs " + listing.firstPrice + "\n\n" +
                                    context.getResources().getString(R.string.app_link);
                        } else {
                            productDetail = title + "\n Rs " + listing.firstPrice + " :" + context.getString(R.string.prices)
                                    + "\n\n" + context.getResources().getString(R.string.app_link);

                        }
                    } else {
                        // Every category except 3, including 1 and 2, shares both firstPrice and
                        // secondPrice. Zero prices are written as "Rs 0" here, not "-".
                        if (LanguagePrefs.getLanguage().equals("en")) {
                            productDetail = title + "\n" + context.getString(R.string.price_a) + " Rs " + listing.firstPrice + "\n"
                                    + context.getString(R.string.price_b) + " Rs " + listing.secondPrice + "\n\n" +
                                    context.getResources().getString(R.string.app_link);
                        } else {
                            productDetail = title + "\n Rs " + context.getString(R.string.first_qeemat) + " :" + listing.firstPrice +
                                    "\n Rs " + context.getString(R.string.second_qeemat) + " :" + listing.secondPrice +
                                    "\n\n" + context.getResources().getString(R.string.app_link);
                        }
                    }
                    shareProduct(title, productDetail);
                }
            });


        } else if(holder instanceof AreaLoadingViewHolder) {
            ((AreaLoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }


    }

    /**
     * Holder views of product
     */
    class AreaProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Views are looked up once per holder in the constructor and reused across binds.
         */
        TextView title, firstPrice, secondPrice, unit;
        ImageView shareButton;
        View divider, parent;


        public AreaProductViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.tvTitle);
            firstPrice = v.findViewById(R.id.tvFirstPrice);
            divider = v.findViewById(R.id.viewLine);
            unit = (TextView) v.findViewById(R.id.tvUnit);
            secondPrice = v.findViewById(R.id.tvSecondPrice);
            parent = v.findViewById(R.id.mParent);
            shareButton = v.findViewById(R.id.ivShare);
            divider = v.findViewById(R.id.view1);

        }

        @Override
        public void onClick(View view) {
            int id = view.getId();

        }
    }

    class AreaLoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public AreaLoadingViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);

        }
    }


    /**
     * Empties the list without notifying, so the RecyclerView keeps its old rows until a notify
     * call, such as the one in addItems.
     */
    public void clearItems(){
        items.clear();
    }

    /**
     * Re-enables the scroll trigger; if it is not called after a requested page has been added, no
     * further onAction() fires.
     */
    public void resetLoadingState(){
        isLoading=false;
    }


}
