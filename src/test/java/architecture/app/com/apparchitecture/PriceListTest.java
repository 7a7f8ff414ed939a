/*
 * Drives the commodities screen and the vegetable, fruit and poultry list screens through area and
 * date picks, reloads, row taps, shares and failures, against a local price server started before
 * each test. open() builds a screen with a category extra, and load() waits for the avi spinner to
 * hide and then lets posted UI work run, so every step that starts a request goes through load().
 * Rows are read from the RecyclerView's first child. Started intents are taken from the
 * application shadow, so each tap must be followed by reading its intent. message() reads and
 * dismisses the latest dialog to check failures.
 */
package architecture.app.com.apparchitecture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import architecture.app.com.apparchitecture.activities.CommoditiesActivity;
import architecture.app.com.apparchitecture.activities.ProductDetailActivity;
import architecture.app.com.apparchitecture.activities.ProductListActivity;
import architecture.app.com.apparchitecture.activities.RedirectAppsActivity;
import architecture.app.com.apparchitecture.model.Listing;
import architecture.app.com.apparchitecture.prefs.LanguagePrefs;
import architecture.app.com.apparchitecture.utils.DateUtils;

import com.govpk.durustdaam.R;
import com.sun.net.httpserver.HttpServer;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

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
import java.util.List;

/** Essential commodities and the vegetable, fruit and poultry lists, against the price API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PriceListTest {
    /**
     * Every share text is expected to end with this blank line and the app link.
     */
    static final String LINK = "\n\nhttps://example.org/price-list-app";
    Application app = RuntimeEnvironment.getApplication();
    HttpServer server;

    @Before
    public void up() throws Exception {
        server = Host.startPriceApi();
    }

    @After
    public void down() {
        server.stop(0);
    }

    @Test
    public void commoditiesListPickReloadOpenAndShare() throws Exception {
        // Category 4 opens the commodities screen with 25 items for the first area.
        Activity a = open(CommoditiesActivity.class, 4);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        assertEquals("Essential Commodities: (Total 25)", text(a, R.id.tvTitle));
        assertEquals(25, rv.getAdapter().getItemCount());
        // For this commodity both price columns show the same value.
        row(rv, "Wheat flour", "20 kg bag", "2448", "2448");

        a.findViewById(R.id.viewCity).performClick();
        pick("PESH");
        assertEquals("Peshawar", text(a, R.id.tvArea));
        RecyclerView.Adapter old = rv.getAdapter();
        // A second tap while the first load is pending adds no second load.
        a.findViewById(R.id.btnGetInfo).performClick();
        load(a, R.id.btnGetInfo);
        // Compares the adapter from before the reload with the new one, and stores the new one in
        // old for the swipe check that follows.
        assertNotSame(old, old = rv.getAdapter());
        assertEquals("Essential Commodities: (Total 5)", text(a, R.id.tvTitle));
        assertEquals(5, rv.getAdapter().getItemCount());
        swipe(a);
        assertNotSame(old, rv.getAdapter());
        assertEquals(5, rv.getAdapter().getItemCount());

        // Tapping the first row must open the detail screen for product 15 in area 5.
        Intent d = detail(rv, 15, "Wheat flour", "20 kg bag", 5);
        Parcel p = Parcel.obtain();
        // The intent goes through a Parcel and back so that the areaBO list is checked after real
        // Parcelable serialization. The extras class loader must be set before Listing objects can
        // be read back.
        d.writeToParcel(p, 0);
        p.setDataPosition(0);
        d = Intent.CREATOR.createFromParcel(p);
        d.setExtrasClassLoader(Listing.class.getClassLoader());
        ArrayList<Listing> areas = d.getParcelableArrayListExtra("areaBO");
        assertEquals(5, areas.size());
        // Peshawar is the last of the five areas and keeps id 5.
        assertEquals("Peshawar", areas.get(4).name);
        assertEquals(5, (int) areas.get(4).id);
        assertEquals("\u200e\u200eWheat flour\nGrade A price: Rs 2592\nGrade B price: Rs 2832" + LINK, share(rv));
    }

    @Test
    public void vegetablesByAreaAndDateReloadOtherAppsOpenAndShare() throws Exception {
        Activity a = open(ProductListActivity.class, 1);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        assertEquals("Vegetables: (Total 5)", text(a, R.id.tvTitle));
        // The date defaults to today as formatted by DateUtils.
        assertEquals(DateUtils.getCurrentDate(), text(a, R.id.tvDate));
        row(rv, "Potato", "kg", "71", "78");

        a.findViewById(R.id.viewArea).performClick();
        pick("lah");
        assertEquals("Lahore", text(a, R.id.tvArea));
        // The month is zero-based as in the picker, so month 10 is shown as 11 in tvDate.
        date(a, 2026, 10, 28);
        assertEquals("2026-11-28", text(a, R.id.tvDate));
        // After Get Info the list reflects Lahore and the chosen day: the first row's prices move
        // from 71 and 78 to 75 and 82.
        load(a, R.id.btnGetInfo);
        assertEquals("Vegetables: (Total 5)", text(a, R.id.tvTitle));
        row(rv, "Potato", "kg", "75", "82");
        RecyclerView.Adapter old = rv.getAdapter();
        // A swipe while the Get Info load is pending adds no second load.
        a.findViewById(R.id.btnGetInfo).performClick();
        swipe(a);
        assertNotSame(old, rv.getAdapter());
        assertEquals(5, rv.getAdapter().getItemCount());
        row(rv, "Potato", "kg", "75", "82");

        assertEquals("\u200e\u200ePotato\nGrade A price: Rs 75\nGrade B price: Rs 82" + LINK, share(rv));
        // Lahore is third in the area list and is sent as areaID 3.
        detail(rv, 1, "Potato", "kg", 3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnOtherApps).getVisibility());
        // The other-apps button starts RedirectAppsActivity, read from the application shadow.
        a.findViewById(R.id.btnOtherApps).performClick();
        assertEquals(RedirectAppsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Fruits keep both prices and the other-apps button; poultry shows one price, also in Urdu. */
    @Test
    public void categoryBranchesAndShareText() throws Exception {
        Activity a = open(ProductListActivity.class, 2);
        assertEquals("Fruits: (Total 5)", text(a, R.id.tvTitle));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnOtherApps).getVisibility());
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Fruits show two prices like vegetables.
        row(rv, "Apple", "kg", "244", "268");
        assertEquals("\u200e\u200eApple\nGrade A price: Rs 244\nGrade B price: Rs 268" + LINK, share(rv));

        a = open(ProductListActivity.class, 3);
        rv = a.findViewById(R.id.recyclerView);
        assertEquals("Poultry: (Total 4)", text(a, R.id.tvTitle));
        assertEquals(View.GONE, a.findViewById(R.id.btnOtherApps).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tvFirstPrice).getVisibility());
        assertEquals("Price", text(a, R.id.tvSecondPrice));
        // The poultry row still fills tvFirstPrice with the same value, but the column is hidden.
        row(rv, "Chicken (live)", "kg", "404", "404");
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.tvFirstPrice).getVisibility());
        assertEquals("\u200e\u200eChicken (live)\nPrice: Rs 404" + LINK, share(rv));

        // With "ar" selected, the next screen shows Urdu strings, and the share line puts the
        // amount before the price label.
        LanguagePrefs.setSelectedLanguage("ar");
        a = open(ProductListActivity.class, 3);
        rv = a.findViewById(R.id.recyclerView);
        assertEquals("پولٹری: (کل 4)", text(a, R.id.tvTitle));
        row(rv, "زندہ مرغی", "کلو", "404", "404");
        assertEquals("\u200e\u200eزندہ مرغی\n Rs 404 :قیمت" + LINK, share(rv));
    }

    @Test
    public void noResultWhenTheApiHasNoRows() {
        // Category 9 on the commodities screen returns no rows at all.
        Activity a = open(CommoditiesActivity.class, 9);
        noResult(a, true);
        a = open(ProductListActivity.class, 1);
        noResult(a, false);
        // A day in January returns nothing for vegetables, while a November day returns rows
        // again.
        date(a, 2026, 0, 5);
        assertEquals("2026-01-05", text(a, R.id.tvDate));
        load(a, R.id.btnGetInfo);
        noResult(a, true);
        date(a, 2026, 10, 2);
        load(a, R.id.btnGetInfo);
        noResult(a, false);
    }

    /** Loads of areas and of items each fail to the invalid-response dialog, or no-internet without a network. */
    @Test
    public void failureDialogWhenTheServerIsDown() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each pass starts a server so that open's first load succeeds, then stops it so that the
        // next request fails.
        for (Class<? extends Activity> type : List.of(CommoditiesActivity.class, ProductListActivity.class)) {
            server = Host.startPriceApi();
            Activity a = open(type, 2);
            server.stop(0);
            load(a, R.id.btnGetInfo);
            assertEquals(a.getString(R.string.invalid_response), message());
            // A fresh screen opened while the server is down fails in its first load as well.
            open(type, 2);
            assertEquals(a.getString(R.string.invalid_response), message());

            // The active network is saved and put back at the end of the pass. While it is null,
            // both a swipe and a fresh open report no internet instead of an invalid response.
            android.net.NetworkInfo network = cm.getActiveNetworkInfo();
            shadowOf(cm).setActiveNetworkInfo(null);
            swipe(a);
            assertEquals(a.getString(R.string.no_internet), message());
            open(type, 2);
            assertEquals(a.getString(R.string.no_internet), message());
            shadowOf(cm).setActiveNetworkInfo(network);
        }
    }

    /** Starts a price screen with the extras HomeActivity gives and lets its first load end. */
    private Activity open(Class<? extends Activity> type, int category) {
        Intent intent = new Intent(app, type).putExtra("title", "t").putExtra("ItemCategoryId", category);
        // Click id 0 means nothing is tapped; load() only waits for the first load to end.
        return load(Robolectric.buildActivity(type, intent).setup().get(), 0);
    }

    private Activity load(Activity a, int click) {
        if (click != 0) a.findViewById(click).performClick();
        View spinner = a.findViewById(R.id.avi);
        // The spinner hiding marks the end of the request. The extra 500 ms lets the adapter be
        // set and laid out before anything reads child views.
        Host.await(() -> spinner.getVisibility() == View.GONE);
        Host.advance(500);
        return a;
    }

    private void swipe(Activity a) throws Exception {
        SwipeRefreshLayout layout = a.findViewById(R.id.rvSwipeRefresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // The listener turns the swipe indicator off at once, and the avi spinner is then what
        // tracks the load.
        assertFalse(layout.isRefreshing());
        load(a, 0);
    }

    /** The open area dialog lists the loaded areas; the search leaves one, which is picked. */
    private void pick(String search) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listview);
        Host.advance(500);
        // The areas must appear in this loaded order before the search narrows them.
        assertEquals(List.of("Islamabad", "Rawalpindi", "Lahore", "Karachi", "Peshawar"), Host.texts(list));
        ((EditText) dialog.findViewById(R.id.et_search)).setText(search);
        Host.await(() -> list.getCount() == 1);
        Host.advance(500);
        list.getChildAt(0).findViewById(R.id.mParent).performClick();
        // Picking an option closes the dialog.
        assertFalse(dialog.isShowing());
    }

    private void date(Activity a, int year, int month, int day) {
        a.findViewById(R.id.viewTimeDialog).performClick();
        Host.advance(500);
        // The date picker is a framework fragment found by its tag. onDayOfMonthSelected sets the
        // day, and the OK button confirms it.
        DatePickerDialog picker = (DatePickerDialog) a.getFragmentManager().findFragmentByTag("Datepickerdialog");
        picker.onDayOfMonthSelected(year, month, day);
        picker.getDialog().findViewById(R.id.mdtp_ok).performClick();
        Host.advance(500);
    }

    private void row(RecyclerView rv, String name, String unit, String first, String second) {
        // Only the first child is checked, which relies on load() having let the list lay out.
        View row = rv.getChildAt(0);
        assertEquals("\u200e" + name, ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(unit, ((TextView) row.findViewById(R.id.tvUnit)).getText().toString());
        assertEquals(first, ((TextView) row.findViewById(R.id.tvFirstPrice)).getText().toString());
        assertEquals(second, ((TextView) row.findViewById(R.id.tvSecondPrice)).getText().toString());
    }

    private Intent detail(RecyclerView rv, int id, String name, String unit, int area) {
        rv.getChildAt(0).findViewById(R.id.mParent).performClick();
        // getNextStartedActivity consumes the intent it returns, so each check sees only what the
        // latest tap started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getIntExtra("product_id", 0));
        assertEquals("\u200e" + name, intent.getStringExtra("product_name"));
        assertEquals(unit, intent.getStringExtra("unit"));
        assertEquals(area, intent.getIntExtra("areaID", 0));
        return intent;
    }

    private String share(RecyclerView rv) {
        rv.getChildAt(0).findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The share is wrapped in a chooser whose EXTRA_INTENT is the ACTION_SEND intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    private void noResult(Activity a, boolean none) {
        // Exactly one of the no-result text and the list is visible at a time.
        assertEquals(none ? View.VISIBLE : View.GONE, a.findViewById(R.id.tvNoResult).getVisibility());
        assertEquals(none ? View.GONE : View.VISIBLE, a.findViewById(R.id.recyclerView).getVisibility());
    }

    private String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must still be showing. Because this dismisses it, a later check passes
        // only if a new dialog appears.
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
