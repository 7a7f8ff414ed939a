/*
 * Exercises the product and commodity price-history screens under Robolectric, against a local
 * price server started before each test and stopped after it. setUp fetches the area listing
 * through ApiFactory so that detail() can pass it as the "areaBO" extra, which means the server
 * must be up before any detail screen is built. The helpers read the screen's RecyclerView through
 * its own adapter and drive paging by scrolling to the end and waiting for the row count to grow.
 * fails() checks the invalid-response dialog that both screens show when a load fails.
 */
package architecture.app.com.apparchitecture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import architecture.app.com.apparchitecture.activities.CommodityDetailActivity;
import architecture.app.com.apparchitecture.activities.ProductDetailActivity;
import architecture.app.com.apparchitecture.activities.network.ApiFactory;
import architecture.app.com.apparchitecture.model.Listing;

import com.govpk.durustdaam.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PriceHistoryTest {
    /**
     * Tests stop this server to make loads fail and may replace it with a new one, so tearDown
     * always stops whichever instance was stored last.
     */
    HttpServer server;
    ArrayList<Listing> areas;

    @Before
    public void setUp() throws Exception {
        server = Host.startPriceApi();
        // The call is synchronous through execute(), so setUp fails at once if the server is not
        // answering. The data is copied into an ArrayList because putParcelableArrayListExtra
        // takes only that type.
        areas = new ArrayList<>(ApiFactory.createApiService(App.baseUrl).getListings("areas", "en").execute().body().data);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Starts the price history as AreaProductAdapter does. */
    Activity detail(int category, int product, String name, int area) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("item_category_id", category).putExtra("product_id", product)
                .putExtra("product_name", "\u200e" + name).putExtra("unit", "kg").putExtra("areaID", area)
                .putParcelableArrayListExtra("areaBO", areas);
        // setup() takes the activity through create, start and resume, so the screen's first page
        // request is already under way when this returns.
        return Robolectric.buildActivity(ProductDetailActivity.class, i).setup().get();
    }

    static Activity commodity() {
        return commodity(1);
    }

    /**
     * The commodity screen gets no area extras, only the product, name and unit.
     */
    static Activity commodity(int product) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailActivity.class)
                .putExtra("product_id", product).putExtra("product_name", "Potato").putExtra("unit", "kg");
        return Robolectric.buildActivity(CommodityDetailActivity.class, i).setup().get();
    }

    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recyclerView);
    }

    static int rows(Activity a) {
        RecyclerView.Adapter ad = list(a).getAdapter();
        // Returns -1 before an adapter is attached, so a waited-on condition such as rows(a) == 20
        // stays false instead of throwing.
        return ad == null ? -1 : ad.getItemCount();
    }

    /** A bound row view of the list, made through the app's adapter. */
    static View row(Activity a, int pos) {
        RecyclerView.Adapter ad = list(a).getAdapter();
        // A fresh holder is created and bound rather than read from a child view. This lets the
        // tests read rows that are not laid out, such as position 49.
        RecyclerView.ViewHolder h = ad.createViewHolder(list(a), ad.getItemViewType(pos));
        ad.bindViewHolder(h, pos);
        return h.itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Scrolls to the end of the list and awaits the given row count. */
    static void scrollTo(Activity a, int expected) {
        // Scrolling to the last row is what asks the adapter for the next page. The 100 ms advance
        // lets the scroll run, and the wait then expects the count to go from, for example, 20 to
        // 40.
        list(a).scrollToPosition(rows(a) - 1);
        Host.advance(100);
        Host.await(() -> rows(a) == expected);
    }

    /**
     * Expects pages of 20 rows. The second page starts at position 20, and the third adds only 10
     * rows, for 50 in all. After that, scrolling to the end must ask for nothing more: the count
     * stays 50 after 500 ms.
     */
    void pages(Activity a) {
        Host.await(() -> rows(a) == 20);
        assertEquals("2026-12-15", text(row(a, 0), R.id.tvTitle));
        // The index column is one-based, so row 0 shows "1".
        assertEquals("1", text(row(a, 0), R.id.tvIndex));
        scrollTo(a, 40);
        assertEquals("2026-11-25", text(row(a, 20), R.id.tvTitle));
        scrollTo(a, 50);
        assertEquals("2026-10-27", text(row(a, 49), R.id.tvTitle));
        list(a).scrollToPosition(49);
        Host.advance(500);
        assertEquals(50, rows(a));
    }

    @Test
    public void priceHistoryPagesAndShares() {
        Activity a = detail(1, 1, "Potato", 1);
        assertEquals("\u200ePotato", text(a.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals(" (kg)", text(a.getWindow().getDecorView(), R.id.tvUnit));
        // Area id 1 is shown by its name, taken from the areas list passed in the intent.
        assertEquals("Islamabad", text(a.getWindow().getDecorView(), R.id.tvArea));
        pages(a);
        View r = row(a, 0);
        assertEquals("71", text(r, R.id.tvFirstPrice));
        assertEquals("78", text(r, R.id.tvSecondPrice));
        r.findViewById(R.id.ivShare).performClick();
        // The share click starts a chooser, and the send intent sits inside it as EXTRA_INTENT.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("\u200e\u200e\u200ePotato\nGrade A price: Rs 71\nGrade B price: Rs 78\n\nhttps://example.org/price-list-app",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void commodityHistoryPages() {
        Activity a = commodity();
        assertEquals("Potato", text(a.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals(" (kg)", text(a.getWindow().getDecorView(), R.id.tvUnit));
        pages(a);
    }

    @Test
    public void areaPickAndRefreshReloadFromPageOne() throws Exception {
        Activity a = detail(1, 1, "Potato", 1);
        Host.await(() -> rows(a) == 20);
        scrollTo(a, 40);
        a.findViewById(R.id.viewArea).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = d.findViewById(R.id.listview);
        // The dialog lists all five loaded areas before any search.
        assertEquals(5, lv.getAdapter().getCount());
        ((EditText) d.findViewById(R.id.et_search)).setText("RAW");
        // The search "RAW" finds Rawalpindi whatever its case. The filtered count is awaited
        // rather than read at once.
        Host.await(() -> lv.getAdapter().getCount() == 1);
        View option = lv.getAdapter().getView(0, null, lv);
        assertEquals("Rawalpindi", text(option, R.id.tvNames));
        option.findViewById(R.id.mParent).performClick();
        assertFalse(d.isShowing());
        // Picking an area reloads from the first page, so the count drops from 40 to Rawalpindi's
        // 3 rows.
        Host.await(() -> rows(a) == 3);
        assertEquals("Rawalpindi", text(a.getWindow().getDecorView(), R.id.tvArea));
        assertEquals("2026-12-10", text(row(a, 0), R.id.tvTitle));
        RecyclerView.Adapter old = list(a).getAdapter();
        // No swipe gesture is simulated. Instead the listener is taken from SwipeRefreshLayout's
        // private mListener field and called directly, so this depends on that support-library
        // field name.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(a.findViewById(R.id.rvSwipeRefresh))).onRefresh();
        // A refresh is expected to install a new adapter, not just refill the old one, and to end
        // with the same three rows.
        Host.await(() -> list(a).getAdapter() != old && rows(a) == 3);
        assertEquals("2026-12-10", text(row(a, 0), R.id.tvTitle));
    }

    @Test
    public void poultryShowsOnePriceAndEmptyItemShowsNoResults() {
        // Category 3 with product 11 takes the single-price layout.
        Activity a = detail(3, 11, "Chicken", 1);
        Host.await(() -> rows(a) == 3);
        assertEquals("Price", text(a.getWindow().getDecorView(), R.id.tvSecondPrice));
        // The first-price column is hidden both in the header and in each row, and the one price
        // shows in tvSecondPrice.
        assertEquals(View.GONE, a.findViewById(R.id.tvFirstPrice).getVisibility());
        View r = row(a, 0);
        assertEquals(View.GONE, r.findViewById(R.id.tvFirstPrice).getVisibility());
        assertEquals("404", text(r, R.id.tvSecondPrice));
        r.findViewById(R.id.ivShare).performClick();
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // With one price, the share text has a single "Price" line instead of the Grade A and
        // Grade B lines.
        assertEquals("\u200e\u200e\u200eChicken\nPrice: Rs 404\n\nhttps://example.org/price-list-app",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Area 4 leaves tvArea at its prompt text, and the product's history has no rows.
        Activity empty = detail(1, 5, "Ginger", 4);
        assertEquals("Select a market", text(empty.getWindow().getDecorView(), R.id.tvArea));
        TextView none = empty.findViewById(R.id.tvNoResult);
        Host.await(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("No results found", none.getText().toString());
        // An empty result shows tvNoResult and hides the list.
        assertEquals(View.GONE, list(empty).getVisibility());

        // An unknown product is refused by the API (404): the history shows no results too.
        Activity unknown = commodity(999);
        Host.await(() -> unknown.findViewById(R.id.tvNoResult).getVisibility() == View.VISIBLE);
    }

    /** A later page that fails drops its loading row, and the next scroll asks for it again. */
    @Test
    public void failedLaterPageIsAskedForAgain() throws Exception {
        // Both activities are built before the loop while the server is up. The server is
        // restarted at the end of each pass, so the second screen is exercised the same way.
        for (Activity a : new Activity[] {detail(1, 1, "Potato", 1), commodity()}) {
            Host.await(() -> rows(a) == 20);
            // Stopping after the first page means only the request for the second page fails.
            server.stop(0);
            list(a).scrollToPosition(19);
            Host.advance(100);
            fails(a);
            // The count stays 20 after the failure, which shows the loading row was removed.
            assertEquals(20, rows(a));
            server = Host.startPriceApi();
            // Scrolling back to the top and then to the end again gives the list a fresh
            // end-of-list scroll. That retries the page and brings the count to 40.
            list(a).scrollToPosition(0);
            Host.advance(100);
            scrollTo(a, 40);
            assertEquals("2026-11-25", text(row(a, 20), R.id.tvTitle));
        }
    }

    @Test
    public void stoppedServerShowsFailureDialog() {
        // The server is stopped before either screen is built, so the very first page fails.
        server.stop(0);
        fails(detail(1, 1, "Potato", 1));
        fails(commodity());
    }

    static void fails(Activity a) {
        // getLatestDialog stays null until a dialog is made, hence the null check. The dismiss at
        // the end makes isShowing false, so a later call waits for a new dialog instead of
        // matching this one.
        Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.invalid_response), text(d.getWindow().getDecorView(), android.R.id.message));
        d.dismiss();
    }
}
