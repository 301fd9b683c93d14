/*
 * Drives MainActivity under Robolectric against a local store server. setUp points
 * AppState.baseUrl at the server, builds the activity and waits for the first home page. Each test
 * then clicks, scrolls or opens menus and checks titles, rows, toasts, dialogs and started
 * intents. Fetches run on real background threads, so waitFor alternates looper idling with real
 * sleeps until a condition holds. List contents are read straight from each RecyclerView's
 * AppAdapter.items, ad placeholders included.
 */
package top.appstore.code.topappmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.devtopmarket.topappsmarket.view.MainActivity;
import com.ms.newmarketmobile.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import storestub.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class AppStoreTest {
    static String base;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Started at most once and shared by every test through the static field.
        if (base == null) base = StoreServer.start();
        AppState.baseUrl = base;
        // topApps is static and outlives each activity, and loadMore asks for
        // start=topApps.size(); left uncleared, a new activity would request a later page.
        AppState.topApps.clear();
        // setup runs onCreate, which shows the home list and starts the first load.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !activity.appData.loading);
    }

    void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms looper time and 20 ms real sleep, about 5 s of looper time
        // and 2 s of sleep; the sleeps let the fetch thread finish so its result can be posted.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // This closing idle always runs, so waitFor(() -> true) just lets pending transactions,
        // animations and posted results finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Goes through MainActivity.findViewById, so it returns the shown fragment's list.
     */
    RecyclerView list() {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    ArrayList<AppInfo> items(int recyclerId) {
        return ((AppAdapter) ((RecyclerView) activity.findViewById(recyclerId)).getAdapter()).items;
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void menu(int id) throws Exception {
        // The options menu is inflated into a PopupMenu's Menu so its items can be found by id and
        // passed to onOptionsItemSelected.
        Menu menu = new PopupMenu(activity, list()).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(id));
        waitFor(() -> true);
    }

    AppDetailFragment openRow(int position) throws Exception {
        // The row must be laid out, because findViewHolderForAdapterPosition returns null
        // otherwise.
        list().findViewHolderForAdapterPosition(position).itemView.performClick();
        return shownDetail();
    }

    AppDetailFragment shownDetail() throws Exception {
        waitFor(() -> true);
        AppDetailFragment detail = (AppDetailFragment) activity.getFragmentManager().findFragmentById(R.id.fragment);
        // Both detail sections have finished loading once their progress views are gone.
        waitFor(() -> detail.moreAppsProgress.getVisibility() == View.GONE && detail.similarProgress.getVisibility() == View.GONE);
        return detail;
    }

    @Test
    public void homeListShowsTheStoreApps() {
        assertEquals("Top Apps", activity.getTitle().toString());
        // Ads go in at i + 2, so the first two rows are apps.
        TextView title = (TextView) list().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txtTitle);
        assertEquals("Nova Clock", title.getText().toString());
    }

    @Test
    public void scrollingPastTheLocalRowsLoadsTheServersNextPage() throws Exception {
        for (int i = 0; i < 2; i++) {
            list().scrollBy(0, 100000);
            waitFor(() -> !activity.appData.loading);
        }
        // With a first page of 10 apps (ads at 2 and 7, giving 12 rows) and a second page of 4
        // (one ad at 2, giving 5 rows), index 16 is the last row.
        assertEquals(14, AppState.topApps.size());
        assertEquals("Pixel Beats", items(R.id.recycler_view).get(16).title);
    }

    @Test
    public void detailShowsTheAppItsSimilarAndDeveloperAppsAndScreenshots() throws Exception {
        list().findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.getFragmentManager().executePendingTransactions(); // the details start loading
        activity.selectMenuItem(R.id.btnMenuSearch); // and are left before they arrive
        activity.getFragmentManager().executePendingTransactions();
        // Back pops the search screen, so the detail view is built again; details requested for
        // the old view must still reach it.
        activity.onBackPressed();
        shownDetail();
        assertEquals("Nova Clock", activity.getTitle().toString());
        assertEquals("Wake up on time.", text(R.id.txtDescription));
        assertEquals("NovaSoft", text(R.id.txtDev));
        ArrayList<AppInfo> similar = items(R.id.recycler_view_similar_app);
        ArrayList<AppInfo> more = items(R.id.recycler_view_more_app_from_dev);
        assertEquals(5, similar.size());
        assertEquals(1, similar.stream().filter(app -> "Top Developer".equals(app.developer)).count());
        assertEquals(5, more.size());
        // The developer's list must leave out the app being shown.
        assertTrue(more.stream().noneMatch(app -> app.appId.equals("com.novasoft.clock")));

        ((ViewPager) activity.findViewById(R.id.pagerScreenshot)).getChildAt(2).performClick();
        // Child 2 is page 2, and the captured position must open the full-screen pager at that
        // page.
        View full = activity.findViewById(R.id.layoutFullScreenshot);
        assertEquals(View.VISIBLE, full.getVisibility());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pagerScreenshotFull)).getCurrentItem());
        // Back sent as a key event must hide the full-screen layout.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, full.getVisibility());
    }

    @Test
    public void unknownAppShowsTheFailureToast() throws Exception {
        // Changed after setUp, so the home list is already loaded and only the detail request
        // fails.
        AppState.baseUrl = base + "missing/";
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Can not get data. Please try again!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void developerListPagesOnScrollWithAdRows() throws Exception {
        openRow(0);
        activity.findViewById(R.id.btnViewMoreApp).performClick();
        waitFor(() -> true);
        // The first wait settles the transaction; the second waits for the developer's rows.
        waitFor(() -> items(R.id.recycler_view).size() > 0);
        assertEquals("More Apps of NovaSoft", activity.getTitle().toString());
        assertEquals(10, items(R.id.recycler_view).size());
        list().scrollBy(0, 100000);
        waitFor(() -> true);
        assertEquals(11, items(R.id.recycler_view).size());
        assertEquals(2, items(R.id.recycler_view).stream().filter(AppInfo::isAd).count());
    }

    @Test
    public void searchOpensTheStorePageOrAlertsOnAnEmptyKeyword() throws Exception {
        menu(R.id.btnMenuSearch);
        // An empty keyword must raise an alert rather than open a page.
        activity.findViewById(R.id.btnSearch).performClick();
        assertEquals("Please enter keyword!", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ((EditText) activity.findViewById(R.id.input_search)).setText("café bar");
        activity.findViewById(R.id.btnSearch).performClick();
        // The expected address is STORE_URL plus search?q= and the keyword form-encoded in UTF-8:
        // é as %C3%A9 and the space as +.
        assertEquals("https://play.google.com/store/search?q=caf%C3%A9+bar", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void savedCountrySetsTheDetailLanguage() throws Exception {
        menu(R.id.nav_settings);
        ((Spinner) activity.findViewById(R.id.spinnerSettingCountry)).setSelection(2);
        // Selection 2 is France, language "fr", in Countries.list; after saving, details come back
        // in French.
        activity.findViewById(R.id.btnSettingSave).performClick();
        assertEquals("Success!", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        waitFor(() -> true);
        openRow(0);
        assertEquals("Prenez des notes vite.", text(R.id.txtDescription));
    }

    @Test
    public void bookmarkTogglesTheAppInFavorites() throws Exception {
        openRow(1);
        // The floating button bookmarks the shown app, so favorites then list it.
        activity.findViewById(R.id.btnViewFloatFav).performClick();
        menu(R.id.nav_fav);
        assertEquals("Favorite", activity.getTitle().toString());
        assertEquals("com.novasoft.clock", items(R.id.recycler_view).get(0).appId);
        openRow(0);
        // Tapping the button again removes the bookmark; Back re-shows favorites, whose
        // onViewCreated re-reads the bookmarks and finds none.
        activity.findViewById(R.id.btnViewFloatFav).performClick();
        activity.onBackPressed();
        waitFor(() -> true);
        assertEquals(0, items(R.id.recycler_view).size());
    }

    @Test
    public void filterReloadsTheHomeListWithOneCategory() throws Exception {
        menu(R.id.btnMenuFilter);
        // Item 0 means every category, so item 2 names a real one.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitFor(() -> !activity.appData.loading);
        StringBuilder titles = new StringBuilder();
        for (AppInfo app : items(R.id.recycler_view)) titles.append(app.isAd() ? "ad" : app.title).append(',');
        // With 5 apps the ad goes in at 2 (2 < 4); then at i = 5 the check 7 < 5 fails, so there
        // is one ad.
        assertEquals("Nova Chess,Nova Sudoku,ad,Nova Cards,Owl Maze,Pixel Race,", titles.toString());
    }

    @Test
    public void adsFillTheContainersAndTheAdRows() throws Exception {
        // Position 2 is the first ad row, filled with one ad by loadNativeAds(container, 1).
        assertEquals(1, ((ViewGroup) list().findViewHolderForAdapterPosition(2).itemView).getChildCount());
        menu(R.id.nav_settings);
        // The settings screen's ad container must hold two ads.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.setting_native_ads)).getChildCount());
    }
}
