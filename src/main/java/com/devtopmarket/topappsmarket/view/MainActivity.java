package com.devtopmarket.topappsmarket.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ms.newmarketmobile.R;

import java.util.ArrayList;

import adstub.NativeAd;
import top.appstore.code.topappmarket.AppInfo;
import top.appstore.code.topappmarket.AppState;
import top.appstore.code.topappmarket.BaseFragment;
import top.appstore.code.topappmarket.DeveloperAppsLoader;
import top.appstore.code.topappmarket.FavoriteFragment;
import top.appstore.code.topappmarket.HomeFragment;
import top.appstore.code.topappmarket.SearchFragment;
import top.appstore.code.topappmarket.SettingsFragment;

public class MainActivity extends Activity {
    /** Apps from the start of one ad interval to the start of the next. */
    public static final int AD_INTERVAL = 5;
    /** Apps asked of the server in one request. */
    static final int SERVER_PAGE = 10;

    /** The home list's apps and ad rows as loaded from the server so far. */
    public static class AppData {
        public ArrayList<AppInfo> items = new ArrayList<>();
        /** True while a request for the next page runs. */
        public boolean loading;
    }

    public AppData appData = new AppData();
    /** The Filter choice; null for every category. */
    String category;
    DeveloperAppsLoader loadTask;
    ViewGroup adContainer;
    int adCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        selectMenu(R.id.nav_home, "Top Apps");
        loadMore();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.btnMenuFilter || id == R.id.btnMenuSearch) {
            selectMenuItem(id);
        } else {
            selectMenu(id, item.getTitle().toString());
        }
        return true;
    }

    /** Back leaves the shown screen for the one before it. */
    @Override
    public void onBackPressed() {
        // The pop returns false only when the back stack is empty.
        if (!getFragmentManager().popBackStackImmediate()) super.onBackPressed();
    }

    /** The shown fragment's views come first: a replaced fragment's view stays while it animates out. */
    @Override
    public <T extends View> T findViewById(int id) {
        // During onActivityCreated this is already the new fragment.
        Fragment shown = getFragmentManager().findFragmentById(R.id.fragment);
        View view = shown == null || shown.getView() == null ? null : shown.getView().findViewById(id);
        return view != null ? (T) view : super.findViewById(id);
    }

    public SharedPreferences getPrefs() {
        // One file holds both the settings and the "bookmark_" entries.
        return getSharedPreferences("settings", MODE_PRIVATE);
    }

    /** Shows the screen of a menu entry (home, favorites, settings) under the given title. */
    public void selectMenu(int id, String title) {
        BaseFragment fragment = id == R.id.nav_fav ? new FavoriteFragment()
                : id == R.id.nav_settings ? new SettingsFragment() : new HomeFragment();
        fragment.setTitle(title);
        show(fragment);
    }

    /** Filter asks for a category and reloads the home list with it; Search opens the search screen. */
    public void selectMenuItem(int id) {
        if (id == R.id.btnMenuSearch) {
            show(new SearchFragment());
        } else if (id == R.id.btnMenuFilter) {
            final String[] categories = getResources().getStringArray(R.array.categories);
            new AlertDialog.Builder(this).setTitle("Filter").setItems(categories, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Entry 0 of the categories stands for every category.
                    category = which == 0 ? null : categories[which];
                    // Without this, the old answer would be appended to the new category's list.
                    if (loadTask != null) loadTask.cancel();
                    // A cancelled load never calls onLoaded, so the flag is cleared here or
                    // loadMore below would return at once.
                    appData.loading = false;
                    appData.items.clear();
                    // Emptying topApps brings the next request's start back to 0.
                    AppState.topApps.clear();
                    // A shown home list is emptied in place; any other screen gives way to a new
                    // home list.
                    Fragment shown = getFragmentManager().findFragmentById(R.id.fragment);
                    if (shown instanceof HomeFragment) {
                        ((HomeFragment) shown).resetList();
                    } else {
                        selectMenu(R.id.nav_home, "Top Apps");
                    }
                    loadMore();
                }
            }).show();
        }
    }

    /** Shows the fragment in the container; the first screen stays off the back stack. */
    public void show(BaseFragment fragment) {
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        trans.replace(R.id.fragment, fragment, fragment.getBackStackName());
        // Back from the first screen finds an empty stack and leaves the activity.
        if (getFragmentManager().findFragmentById(R.id.fragment) != null) trans.addToBackStack(fragment.getBackStackName());
        trans.commit();
    }

    /**
     * Asks the server for the next page of the home list, with an ad row in each AD_INTERVAL
     * apps; the shown HomeFragment pages the answer in.
     */
    public void loadMore() {
        // Only one request runs at a time; onLoaded clears the flag whether or not the request
        // succeeded.
        if (appData.loading) return;
        appData.loading = true;
        // The offset counts topApps, real apps only, so ad rows in the home list never shift the
        // next page.
        String query = "start=" + AppState.topApps.size() + "&num=" + SERVER_PAGE;
        // Encoded so that a category with spaces or '&' stays one query value.
        if (category != null) query += "&category=" + Uri.encode(category);
        loadTask = new DeveloperAppsLoader(new DeveloperAppsLoader.Callback() {
            /** Either way the request is over: the home list pages in what there is and may ask again. */
            @Override
            public void onLoaded(boolean success) {
                if (success) {
                    // loadTask is still this request: another is only started after this answer or
                    // after this one is cancelled, and a cancelled load reports nothing.
                    ArrayList<AppInfo> apps = loadTask.items;
                    // topApps gets the apps before the ad rows go into the same list, so it only
                    // ever holds real apps.
                    AppState.topApps.addAll(apps);
                    // Ad rows go in at offset 2 of each window of AD_INTERVAL entries, counted in
                    // the growing list. With 10 apps, rows go in at 2 and then 7, and i = 10
                    // stops. With 5 apps, there is one row at 2.
                    for (int i = 0; AppState.showAds && i < apps.size(); i += AD_INTERVAL) {
                        // An ad row always has at least two entries after it, so a page of 3 apps
                        // or fewer gets no ad row.
                        if (i + 2 < apps.size() - 1) apps.add(i + 2, new AppInfo());
                    }
                    appData.items.addAll(apps);
                }
                // The flag is cleared before loadNextPage, so the home list can ask for the next
                // page from inside that call.
                appData.loading = false;
                Fragment shown = getFragmentManager().findFragmentById(R.id.fragment);
                if (shown instanceof HomeFragment) ((HomeFragment) shown).loadNextPage();
            }
        }) {
            @Override
            protected String url(String query) {
                return AppState.baseUrl + "api/apps/?" + query;
            }
        };
        loadTask.load(query);
    }

    /** Fills the container with count ads from the ad stand-in; refreshAds loads it again. */
    public void loadNativeAds(ViewGroup container, int count) {
        // Kept even while ads are off, so refreshAds can fill the same container later.
        adContainer = container;
        adCount = count;
        // With ads off, the container keeps whatever it holds.
        if (!AppState.showAds) return;
        container.removeAllViews();
        for (int i = 0; i < count; i++) {
            container.addView(NativeAd.create(this));
        }
    }

    public void refreshAds() {
        if (adContainer != null) loadNativeAds(adContainer, adCount);
        // The ad rows reload as well when they are bound next.
        clearAdState();
    }

    /** Lets the home list's ad rows load their ads again. */
    public void clearAdState() {
        for (AppInfo item : appData.items) {
            item.adShown = false;
        }
    }
}
