/*
 * Robolectric tests of the screens past home: the kitchen link, the complaint guide's layout and
 * links, the other-apps grid and the new-complaint form. They pin how the screens reach outside
 * apps. An installed package is launched in a new task; otherwise its store page opens by VIEW
 * intent, and when no store app resolves, the web store page is used where one resolves. The
 * helpers follow each click with a looper pass and read the next started intent, so each check
 * consumes exactly what its click started.
 */
package architecture.app.com.apparchitecture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import architecture.app.com.apparchitecture.activities.ComplaintActivity;
import architecture.app.com.apparchitecture.activities.ComplaintGuidActivity;
import architecture.app.com.apparchitecture.activities.HomeActivity;
import architecture.app.com.apparchitecture.activities.KitchenActivity;
import architecture.app.com.apparchitecture.activities.RedirectAppsActivity;

import com.govpk.durustdaam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /**
     * Consumes the next started intent; null when the queue is empty.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        // With a condition that already holds, await makes one pass of due main-looper tasks, so
        // work posted by the click runs first.
        Host.await(() -> true);
        return started();
    }

    private static boolean iconsLoaded(RecyclerView grid) {
        // Both tiles must exist and have an image drawable; images load asynchronously, so tests
        // poll this through Host.await.
        return grid.getChildCount() == 2
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.ivImage)).getDrawable() != null
                && ((ImageView) grid.getChildAt(1).findViewById(R.id.ivImage)).getDrawable() != null;
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Registers a launchable app under the package name. */
    private static void install(String pkg) throws Exception {
        // Any class name works here; assertLaunches checks only the package.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        var pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(main);
        // The MAIN/LAUNCHER filter lets a launch intent be resolved for the package, which is what
        // the screens see as installed.
        pm.addIntentFilterForActivity(main, filter);
    }

    private static void assertLaunches(Intent i, String pkg) {
        assertEquals(pkg, i.getComponent().getPackageName());
        // The launch intent must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private static void assertView(Intent i, String uri) {
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(uri, i.getDataString());
    }

    private static Activity fromHome(int tile, boolean urdu) {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Urdu is chosen before the tile tap, so the opened screen is built in that language.
        if (urdu) click(home, R.id.rbUrdu);
        home.findViewById(tile).performClick();
        // Host.next builds whatever the tile started, with its intent.
        return Host.next();
    }

    @Test
    public void kitchenOpensItsUrlAndBackFinishes() {
        Activity kitchen = fromHome(R.id.ivKitchen, false);
        assertTrue(kitchen instanceof KitchenActivity);
        // Submit opens the kitchen URL as a VIEW intent and keeps the screen open; back then
        // finishes it.
        assertView(click(kitchen, R.id.btnSubmit), str(R.string.kitchen_url));
        assertFalse(kitchen.isFinishing());
        click(kitchen, R.id.ivBack);
        assertTrue(kitchen.isFinishing());
    }

    /** The back arrow leads its header row in English and closes it in the right-to-left copy. */
    private static int backIndex(Activity a) {
        View back = a.findViewById(R.id.ivBack);
        return ((ViewGroup) back.getParent()).indexOfChild(back);
    }

    @Test
    public void complaintGuideLayoutSpansPortalAndLinks() throws Exception {
        Activity english = fromHome(R.id.ivComplaints, false);
        assertTrue(english instanceof ComplaintGuidActivity);
        assertEquals(0, backIndex(english));
        Activity guide = fromHome(R.id.ivComplaints, true);
        assertEquals(1, backIndex(guide));

        int[] lines = {R.id.tvImageLine1, R.id.tvImageLine2, R.id.tvImageLine3};
        int[] icons = {R.drawable.ic_add, R.drawable.rsz_service, R.drawable.rsz_price_control};
        // Each guide line must end with exactly one inline icon, whose drawable is the matching
        // entry of icons.
        for (int n = 0; n < 3; n++) {
            Spanned text = (Spanned) ((TextView) guide.findViewById(lines[n])).getText();
            ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
            assertEquals(1, spans.length);
            // length - 1 means the icon sits on the final character only, e.g. a 20-character line
            // has its span start at 19.
            assertEquals(text.length() - 1, text.getSpanStart(spans[0]));
            assertEquals(icons[n], shadowOf(spans[0].getDrawable()).getCreatedFromResId());
        }

        String portal = str(R.string.citizen_portal);
        // The portal is not installed yet, so submit opens its store page by market URI.
        assertView(click(guide, R.id.btnSubmit), "market://details?id=" + portal);
        install(portal);
        // Once installed, the same tap launches the portal instead.
        assertLaunches(click(guide, R.id.btnSubmit), portal);
        // The two social icons open their string-resource links as VIEW intents.
        assertView(click(guide, R.id.ivFacebook), str(R.string.fb_link));
        assertView(click(guide, R.id.ivTwitter), str(R.string.twitter_link));
    }

    @Test
    public void otherAppsTilesLaunchOrOpenStore() throws Exception {
        Activity apps = Robolectric.buildActivity(RedirectAppsActivity.class).setup().get();
        RecyclerView grid = apps.findViewById(R.id.recyclerView);
        // Tiles are read only after both icons have loaded.
        Host.await(() -> iconsLoaded(grid));
        View fowry = grid.getChildAt(0), mandi = grid.getChildAt(1);
        assertEquals(str(R.string.fowrry), ((TextView) fowry.findViewById(R.id.tvTitle)).getText());
        assertEquals(str(R.string.sabzi_mandi), ((TextView) mandi.findViewById(R.id.tvTitle)).getText());

        // Only the second app is installed, so the two tiles take the two branches: store page for
        // the first, launch for the second.
        install(str(R.string.sabzi_mandi_url));
        fowry.performClick();
        assertView(started(), "market://details?id=" + str(R.string.fowry_url));
        mandi.performClick();
        assertLaunches(started(), str(R.string.sabzi_mandi_url));
    }

    /** With no store app the tile falls back to the web store page and the portal tap does nothing. */
    @Test
    public void withoutStoreAppTileOpensWebPageAndPortalTapIsQuiet() {
        // With checkActivities on, a started intent must resolve to some activity; here only the
        // registered browser entry resolves, and only for the web URL below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=" + str(R.string.fowry_url);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);

        Activity apps = Robolectric.buildActivity(RedirectAppsActivity.class).setup().get();
        RecyclerView grid = apps.findViewById(R.id.recyclerView);
        // Glide's loads are let end here, or the next test's same loads join them and never end.
        Host.await(() -> iconsLoaded(grid));
        grid.getChildAt(0).performClick();
        // No activity resolves the market intent, so the tile falls back to the web page.
        assertView(started(), web);

        Activity guide = Robolectric.buildActivity(ComplaintGuidActivity.class).setup().get();
        // The portal has neither an app nor a resolvable page here, so submit starts nothing and
        // the guide stays open.
        assertNull(click(guide, R.id.btnSubmit));
        assertFalse(guide.isFinishing());
    }

    @Test
    public void newComplaintChecksInOrderSheetAndSubmit() {
        Activity list = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
        list.findViewById(R.id.ivNewComplaint).performClick();
        // The new-complaint button starts the form, which Host.next builds.
        Activity form = Host.next();
        EditText[] fields = {form.findViewById(R.id.etShopAddress),
                form.findViewById(R.id.etMobileNo), form.findViewById(R.id.etComplaint)};
        // In round n, fields before n are filled; only field n may carry the required error, so
        // the form checks fields in order and stops at the first empty one, and no toast appears
        // while a field is missing.
        for (int n = 0; n < 3; n++) {
            click(form, R.id.btnSubmit);
            for (int k = 0; k < 3; k++) {
                assertEquals(k == n ? str(R.string.error_field_required) : null,
                        fields[k].getError() == null ? null : fields[k].getError().toString());
            }
            assertNull(ShadowToast.getLatestToast());
            fields[n].setText("x");
        }
        // With all three filled, submit shows the toast and clears every error.
        click(form, R.id.btnSubmit);
        assertEquals("Will be implemented later", ShadowToast.getTextOfLatestToast());
        for (EditText field : fields) assertNull(field.getError());

        FragmentManager fm = ((AppCompatActivity) form).getSupportFragmentManager();
        // Both the image and the layout around it open the same sheet.
        for (int id : new int[] {R.id.ivImage, R.id.layoutImage}) {
            click(form, id);
            // Looked up by the tag the form shows it under.
            DialogFragment sheet = (DialogFragment) fm.findFragmentByTag("User Bottom Sheet");
            assertTrue(sheet instanceof architecture.app.com.apparchitecture.utils.UserBottomSheet);
            assertTrue(sheet.getDialog().isShowing());
            sheet.dismiss();
            // dismiss commits its removal asynchronously, so the loop waits for the tag to
            // disappear; otherwise the next click's lookup could return the old sheet.
            Host.await(() -> fm.findFragmentByTag("User Bottom Sheet") == null);
        }
    }
}
