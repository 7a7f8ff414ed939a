package architecture.app.com.apparchitecture.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import architecture.app.com.apparchitecture.listener.ActionListener;
import architecture.app.com.apparchitecture.model.Option;

import com.bumptech.glide.Glide;

import com.govpk.durustdaam.R;

import java.util.List;

/**
 * Adapter for "Other App" functionalities
 */
public class AppRedirectAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Stored by reference, not copied, so changes the caller makes to this list appear only after
     * the caller notifies the adapter.
     */
    private List<Option> items;
    /**
     * Rows of slack before the end: with 10 items, a last visible position of 8 gives 10 <= 8 + 2
     * and triggers, while 7 gives 10 > 9 and does not.
     */
    private int visibleThreshold = 2;
    private ActionListener loadMoreListener;
    /**
     * Set once a load is asked for and never cleared in this class, so onAction() fires at most
     * once per adapter.
     */
    private boolean isLoading;

    /**
     * Constructor
     *
     * @param option  List of apps
     * @param context  Context
     * @param productRecyclerView Recycler view object
     */

    public AppRedirectAdapter(List<Option> option, Context context,
                              RecyclerView productRecyclerView) {
        this.items = option;
        this.context = context;
        // The RecyclerView must already have a LinearLayoutManager when the adapter is built, or
        // this cast fails; the manager is captured once for the listener below.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) productRecyclerView.getLayoutManager();
        // Ask for more items once the end of the list comes near
        productRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int totalItemCount = layoutManager.getItemCount();
                // findLastVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when nothing
                // is laid out, so an empty list gives 0 <= -1 + 2 and also triggers.
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                    if (loadMoreListener != null) {
                        loadMoreListener.onAction();
                    }
                    // Set even when no listener is registered, so a near-end scroll before
                    // setLoadMoreListener uses up the one trigger.
                    isLoading = true;
                }
            }
        });

    }

    /**
     * Open another application if already downloaded otherwise
     * redirect to play store for downloading
     */
    private void openApp(String id) {
        PackageManager packageManager = context.getPackageManager();
        // Null when the package is not installed or has no launcher activity, which sends control
        // to the store branch.
        Intent intent = packageManager.getLaunchIntentForPackage(id);

        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                // Any exception while starting the installed app falls back to the web store page.
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
            }
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.parse("market://details?id=" + id));
            try {
                context.startActivity(i);
            } catch (Exception e) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setLoadMoreListener(ActionListener listener) {
        this.loadMoreListener = listener;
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
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_redirect_app, parent, false);
                viewHolder = new AppViewHolder(v1);
                break;


            case 1:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
                viewHolder = new RedirectLoadingViewHolder(v2);
                break;
        }
        // getItemViewType only yields 0 or 1, so viewHolder is always assigned by the switch
        // before it is returned.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AppViewHolder) {
            final Option option = items.get(position);
            final AppViewHolder myholder = (AppViewHolder) holder;
            myholder.title.setText(option.name);

            // Integer.valueOf turns option.id into an Integer, and Glide's load(Integer) treats it
            // as an Android resource id, so id has to name a drawable.
            Glide.with(context).load(Integer.valueOf(option.id)).into(myholder.image);
            // A fresh listener replaces the old one on every bind, so a recycled holder opens the
            // app of the row it now shows.
            myholder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // option.description, the package name, is used both to find the launch intent and in the store
                    // links.
                    openApp(option.description);
                }
            });


        } else if(holder instanceof RedirectLoadingViewHolder) {
            ((RedirectLoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }


    }

    /**
     * Holder views of product
     */
    class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        ImageView image;
        View parent;

        public AppViewHolder(View v) {
            super(v);
            parent = v.findViewById(R.id.mParent);
            title = v.findViewById(R.id.tvTitle);

            image = v.findViewById(R.id.ivImage);

        }

        @Override
        public void onClick(View view) {
            int id = view.getId();

        }
    }

    class RedirectLoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public RedirectLoadingViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);

        }
    }

}
