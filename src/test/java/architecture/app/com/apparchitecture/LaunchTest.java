/*
 * Robolectric tests of the launch flow and the home screen: the splash's network and store-version
 * branches, the language choice reaching later screens and API calls, and the extras each home
 * tile sends. Each test builds activities directly and reads started intents from the
 * application's shadow. Only the language test starts the local price server, and the @After hook
 * stops it so no server outlives its test.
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import architecture.app.com.apparchitecture.activities.*;
import architecture.app.com.apparchitecture.prefs.LanguagePrefs;

import com.govpk.durustdaam.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @After
    public void stop() {
        // server stays null in tests that never start it, hence the check.
        if (server != null) server.stop(0);
    }

    private Activity launch() {
        // The launcher intent of the app's own package, so the splash starts the way a home-screen
        // tap would start it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static int[] tiles(Activity home) {
        // The order here sets the order of the expected arrays below: position i must hold
        // home_btn_(i+1), e.g. complaints at index 4 expects home_btn_5.
        int[] ids = {R.id.ivCommodities, R.id.ivVegetables, R.id.ivFruits, R.id.ivPoultary, R.id.ivComplaints, R.id.ivKitchen};
        int[] res = new int[6];
        for (int i = 0; i < 6; i++) {
            // getCreatedFromResId reports which drawable resource the image came from, so English
            // and Urdu tiles can be told apart.
            res[i] = shadowOf(((ImageView) home.findViewById(ids[i])).getDrawable()).getCreatedFromResId();
        }
        return res;
    }

    private static Activity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void launchWithNetworkPlaysVideoThenOpensHome() {
        // With Robolectric's default connected network the splash moves on; runFrom ends the intro
        // video and follows started activities until home holds for the quiet period.
        assertTrue(Host.runFrom(launch()) instanceof HomeActivity);
    }

    @Test
    public void launchWithoutNetworkShowsNoInternetDialogWhoseCloseFinishes() {
        // Removing the active network makes the splash show its no-internet dialog instead of
        // moving on.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.no_internet), text(dialog, R.id.title));
        dialog.findViewById(R.id.tv_close).performClick();
        assertTrue(splash.isFinishing());
        // Closing must start nothing, not even home.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void storeVersionDecidesBetweenUpdateDialogAndHome() throws Exception {
        // The store's answer is given by the test: the launch's own check never runs.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        // The installed version name; the store answer is built from it so the test holds for any
        // version.
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;

        SplashActivity splash = (SplashActivity) launch();
        // The anonymous subclass runs the task's steps on this thread from its initializer:
        // doInBackground with the installed version, then onPostExecute with a store version one
        // part longer, e.g. "1.0" against "1.0.1", which must count as newer.
        splash.new VersionCheckTask() {{ doInBackground(version); onPostExecute(version + ".1"); }};
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.update_txt), text(dialog, R.id.title));
        dialog.findViewById(R.id.tv_update).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Update opens this package's store page as a VIEW intent.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // After the update tap the splash stays, since nothing else starts within the quiet
        // period.
        assertTrue(Host.runFrom(splash) instanceof SplashActivity);

        splash = (SplashActivity) launch();
        // An equal store version shows no new dialog, so the latest one is still the first, and
        // the flow goes on to home.
        splash.new VersionCheckTask() {{ doInBackground(version); onPostExecute(version); }};
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(Host.runFrom(splash) instanceof HomeActivity);
    }

    @Test
    public void urduChoiceIsKeptSwapsTilesAndSetsLocaleOfLaterScreensAndApi() throws Exception {
        // The server has to be up before the product list asks for its prices.
        server = Host.startPriceApi();
        Activity home = home();
        int[] english = {R.drawable.home_btn_1, R.drawable.home_btn_2, R.drawable.home_btn_3,
                R.drawable.home_btn_4, R.drawable.home_btn_5, R.drawable.home_btn_6};
        int[] urdu = {R.drawable.home_btn_1_ur, R.drawable.home_btn_2_ur, R.drawable.home_btn_3_ur,
                R.drawable.home_btn_4_ur, R.drawable.home_btn_5_ur, R.drawable.home_btn_6_ur};
        assertArrayEquals(english, tiles(home));

        home.findViewById(R.id.rbUrdu).performClick();
        // Choosing Urdu stores "ar" as the language code.
        assertEquals("ar", LanguagePrefs.getSelectedLanguage());
        assertArrayEquals(urdu, tiles(home));
        // A fresh home reads the saved choice: Urdu stays checked and the Urdu tiles show.
        home = home();
        assertTrue(((RadioButton) home.findViewById(R.id.rbUrdu)).isChecked());
        assertFalse(((RadioButton) home.findViewById(R.id.rbEnglish)).isChecked());
        assertArrayEquals(urdu, tiles(home));

        home.findViewById(R.id.ivVegetables).performClick();
        // The title extra is already in the chosen language; peek leaves the intent queued for
        // Host.next to build.
        assertEquals("سبزیاں", shadowOf(app).peekNextStartedActivity().getStringExtra("title"));
        ProductListActivity list = (ProductListActivity) Host.next();
        TextView title = list.findViewById(R.id.tvTitle);
        // Waits on real threads for the list's API reply, until the title shows the expected Urdu
        // text with its count of 5.
        Host.await(() -> title.getText().toString().equals("سبزیاں: (کل 5)"));
        List<String> texts = Host.texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("\u200eآلو") && texts.contains("کلو"));
        list.findViewById(R.id.viewArea).performClick();
        // The area dialog's entries come from the server too, so this polls the latest dialog's
        // texts for the expected Urdu entry.
        Host.await(() -> Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("اسلام آباد"));

        // Switching back stores "en" and restores the English tiles, both at once and on a new
        // home.
        home.findViewById(R.id.rbEnglish).performClick();
        assertEquals("en", LanguagePrefs.getSelectedLanguage());
        assertArrayEquals(english, tiles(home));
        assertTrue(((RadioButton) home().findViewById(R.id.rbEnglish)).isChecked());
    }

    @Test
    public void eachTileOpensItsScreenWithItsExtras() {
        Activity home = home();
        // Each row holds the clicked tile, the expected activity, the title extra and the
        // ItemCategoryId extra; kitchen and complaints send neither, so null and getIntExtra's
        // default 0 are expected.
        Object[][] tiles = {
                {R.id.ivCommodities, CommoditiesActivity.class, "Essential Commodities", 4},
                {R.id.ivVegetables, ProductListActivity.class, "Vegetables", 1},
                {R.id.ivFruits, ProductListActivity.class, "Fruits", 2},
                {R.id.ivPoultary, ProductListActivity.class, "Poultry", 3},
                {R.id.ivKitchen, KitchenActivity.class, null, 0},
                {R.id.ivComplaints, ComplaintGuidActivity.class, null, 0}};
        for (Object[] tile : tiles) {
            home.findViewById((Integer) tile[0]).performClick();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), intent.getComponent().getClassName());
            assertEquals(tile[2], intent.getStringExtra("title"));
            assertEquals(tile[3], intent.getIntExtra("ItemCategoryId", 0));
        }
        // Each click started exactly one activity, so the queue is now empty.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
