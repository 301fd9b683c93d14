/*
 * Shows the detail screen for one app. onViewCreated binds views through the host activity, reads
 * the app id and icon from the arguments and the language from preferences, wires the buttons,
 * then calls loadDetails. loadDetails makes one detail request through an AppDetailLoader, and
 * showDetails fills the texts, the icon and both screenshot pagers from that loader's fields.
 * showDetails also starts the similar-apps and developer-apps loads, and their adapters are kept
 * in fields so a rebuilt view rebinds finished lists. The full-screen screenshot layer is opened
 * by showScreenshot and closed by the close button or the back key.
 */
package top.appstore.code.topappmarket;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devtopmarket.topappsmarket.view.MainActivity;
import com.github.clans.fab.FloatingActionButton;
import com.ms.newmarketmobile.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * The app arrives through the constructor, which the lint check would flag, while appId and
 * appIcon come from the arguments Bundle, so a caller has to supply both.
 */
@SuppressLint("ValidFragment")
public class AppDetailFragment extends BaseFragment {
    /**
     * Read from the arguments in onViewCreated; it starts the detail request path and is the id
     * removed from the similar and developer lists.
     */
    String appId;
    /**
     * Icon URL from the arguments; an empty value skips the Picasso load and leaves the layout's
     * own image in place.
     */
    String appIcon;
    /**
     * Lower-cased language preference, sent as the lang query of the detail request.
     */
    String langCode;

    /**
     * A non-null loader makes loadDetails reuse its fields instead of requesting again;
     * onDestroyView nulls it only when cancel returns true.
     */
    AppDetailLoader detailLoader;
    DeveloperAppsLoader moreAppsLoader;
    AppSimilarLoader similarLoader;

    RelativeLayout loadingLayout;
    RelativeLayout fullScreenshotLayout;

    TextView nameText;
    TextView devText;
    TextView descriptionText;
    TextView updateText;
    TextView versionText;
    TextView androidVersionText;
    TextView typeText;
    TextView installText;
    ImageView iconImage;

    ProgressBar similarProgress;
    LinearLayout moreAppsLayout;
    RecyclerView similarAppsRecycler;
    RecyclerView moreAppsRecycler;
    ProgressBar moreAppsProgress;

    ViewPager screenshotPager;
    ViewPager fullScreenshotPager;
    ScreenshotAdapter screenshotAdapter;
    ScreenshotAdapter fullScreenshotAdapter;

    RatingBar ratingBar;

    /**
     * These adapters also mark load state: null means the list still has to be loaded, and
     * non-null means its items are kept and only rebound.
     */
    AppAdapter moreAppsAdapter;
    AppAdapter similarAdapter;

    /**
     * Constructor-supplied app; showDetails overwrites its developer with the loaded one, which
     * then decides the developer-apps request and is what the bookmark button stores.
     */
    AppInfo app;

    public AppDetailFragment(AppInfo app) {
        this.app = app;
    }

    /**
     * On the first call this builds the loader and requests appId + "/?lang=" + langCode, for
     * example "abc/?lang=en". Later calls with a kept loader go straight to showDetails. A failed
     * load only shows a toast, so the loading layout stays visible.
     */
    void loadDetails() {
        if (detailLoader != null) {
            showDetails();
            return;
        }

        detailLoader = new AppDetailLoader(new AppDetailLoader.Callback() {
            @Override
            public void onLoaded(boolean success) {
                if (success) {
                    showDetails();
                } else {
                    AppUtils.showToast(getHostActivity(), "Can not get data. Please try again!", true);
                }
            }
        });
        detailLoader.load(appId + "/?lang=" + langCode);
    }

    /**
     * Needs detailLoader to hold data. The try covers only the detail fields, so an exception
     * there is logged and the similar and developer lists below are still set up.
     */
    void showDetails() {
        try {
            if (getHostActivity() != null)
                getHostActivity().setTitle(detailLoader.name);
            // Copied here because the developer check further down reads app.developer, not the
            // loader.
            app.developer = detailLoader.developer;
            setTitle(detailLoader.name);
            loadingLayout.setVisibility(View.GONE);

            nameText.setText(detailLoader.name);
            devText.setText(detailLoader.developer);

            // The description is rendered as HTML; each labelled field below puts its value in
            // bold after a line break.
            descriptionText.setText(Html.fromHtml(detailLoader.description));

            updateText.setText(Html.fromHtml(" Update on<br><b>" + detailLoader.updated + "</b>"));
            versionText.setText(Html.fromHtml(" Version<br><b>" + detailLoader.version + "</b>"));
            androidVersionText.setText(Html.fromHtml(" Require Android<br><b>" + detailLoader.androidVersion + "</b>"));
            typeText.setText(Html.fromHtml(" Category<br><b>" + detailLoader.category + "</b>"));
            installText.setText(Html.fromHtml(" Install<br><b>" + detailLoader.installs + "</b>"));

            // The icon is resized to an 80 dp square converted to pixels, the bundled icon shows
            // until the download ends, and a failed download is only logged.
            if (appIcon.length() >= 1) {
                int size = AppUtils.dp(getHostActivity(),80);
                Picasso.with(getHostActivity())
                        .load(appIcon)
                        .resize(size, size)
                        .placeholder(R.drawable.icon)
                        .centerCrop()
                        .into(iconImage, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                AppUtils.logError("Error: " + appIcon);
                            }
                        });
            }
            // Two adapters share one screenshot list: false builds the inline pager and true
            // builds the full-screen one.
            screenshotAdapter = new ScreenshotAdapter(getHostActivity(), this, detailLoader.screenshots, false);
            // The offscreen limit equals the page count, so every page stays created; with 6
            // screenshots all 6 pages are kept.
            screenshotPager.setOffscreenPageLimit(screenshotAdapter.getCount());
            screenshotPager.setAdapter(screenshotAdapter);
            screenshotAdapter.notifyDataSetChanged();

            fullScreenshotAdapter = new ScreenshotAdapter(getHostActivity(), this, detailLoader.screenshots, true);
            fullScreenshotPager.setOffscreenPageLimit(fullScreenshotAdapter.getCount());
            fullScreenshotPager.setAdapter(fullScreenshotAdapter);
            fullScreenshotAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            AppUtils.logError(e);
        }

        // A list whose adapter is kept has already loaded, so only a new load shows its spinner.
        moreAppsProgress.setVisibility(moreAppsAdapter == null ? View.VISIBLE : View.GONE);
        similarProgress.setVisibility(similarAdapter == null ? View.VISIBLE : View.GONE);

        // The similar list is built once per adapter; a kept adapter is only rebound below.
        if (similarAdapter == null) {
            similarAdapter = new AppAdapter(getHostActivity());

            similarLoader = new AppSimilarLoader(new AppSimilarLoader.Callback() {
                @Override
                public void onLoaded(boolean success) {
                    similarProgress.setVisibility(View.GONE);
                    if (success) {
                        // The list is refilled with up to five apps other than this one, and k
                        // counts only the apps added. With loaded ids A, B (this app), C, D, E, F,
                        // G the list becomes A, C, D, E, F and the loop stops before G.
                        similarAdapter.items.clear();
                        int k = 0;
                        for (int i = 0; i < similarLoader.items.size(); i++) {
                            if (!appId.equalsIgnoreCase(similarLoader.items.get(i).appId)) {
                                similarAdapter.items.add(similarLoader.items.get(i));
                                k++;
                            }
                            if (k >= 5) { //Max 5 items.
                                break;
                            }
                        }
                        // With at least two top apps and two similar apps, a random top app is
                        // inserted at a random position as an extra entry with developer "Top
                        // Developer", price "0" and score 5, so the list can reach six.
                        if (AppState.topApps.size() >= 2 && similarAdapter.items.size() >= 2) {
                            int index = AppUtils.randomInt(0, similarAdapter.items.size() - 1);
                            int rnd = AppUtils.randomInt(0, AppState.topApps.size() - 1);
                            AppInfo devItem = new AppInfo(AppState.topApps.get(rnd).appId, AppState.topApps.get(rnd).title, AppState.topApps.get(rnd).icon, AppState.topApps.get(rnd).summary, "0", "Top Developer",5.0f);
                            similarAdapter.items.add(index, devItem);
                        }
                        similarAdapter.notifyDataSetChanged();
                    }
                }
            });
            // The request uses the constructor app's id, while filtering uses the appId argument.
            similarLoader.load(app.appId);
        }
        // Rebinding on every call gives a rebuilt RecyclerView the kept adapter.
        similarAppsRecycler.setAdapter(similarAdapter);
        similarAdapter.notifyDataSetChanged();

        // The whole developer section is skipped when the developer equals "Developer" in any
        // case, leaving moreAppsLayout as the layout defines it.
        if (!"Developer".equalsIgnoreCase(app.developer)) {
            if (moreAppsAdapter == null) {
                moreAppsAdapter = new AppAdapter(getHostActivity());
                moreAppsLoader = new DeveloperAppsLoader(new DeveloperAppsLoader.Callback() {
                    @Override
                    public void onLoaded(boolean success) {
                        moreAppsProgress.setVisibility(View.GONE);
                        if (success) {
                            // Uses the same five-item filter as the similar list, without the
                            // inserted top app, and the section is hidden when nothing is left.
                            moreAppsAdapter.items.clear();
                            int k = 0;
                            for (int i = 0; i < moreAppsLoader.items.size(); i++) {
                                if (!appId.equalsIgnoreCase(moreAppsLoader.items.get(i).appId)) {
                                    moreAppsAdapter.items.add(moreAppsLoader.items.get(i));
                                    k++;
                                }
                                if (k >= 5) { //Max 5 items.
                                    break;
                                }
                            }
                            moreAppsAdapter.notifyDataSetChanged();
                            moreAppsLayout.setVisibility(moreAppsAdapter.items.size() > 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                });

                // Requested by the developer name that showDetails copied into app.developer.
                moreAppsLoader.load(app.developer);
            }
            moreAppsRecycler.setAdapter(moreAppsAdapter);
            moreAppsAdapter.notifyDataSetChanged();
            // For a kept adapter this restores the section on the new view; a new, empty adapter
            // hides the section until its callback fills it.
            moreAppsLayout.setVisibility(moreAppsAdapter.items.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Called by the back-key handler; the pager keeps its current page.
     */
    public void hideFullScreenshot() {
        fullScreenshotLayout.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_app_layout, container, false);
    }

    @Override
    public String getTitle() {
        return detailLoader.name;
    }

    /**
     * Selects the page before showing the layer, so the layer opens on the given screenshot.
     */
    public void showScreenshot(int position) {
        fullScreenshotPager.setCurrentItem(position);
        fullScreenshotLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Views are found through the host activity, not through getView(), so these ids must be
     * unique in the activity's layout. The loading layout shows first and showDetails hides it.
     */
    @Override
    public void onViewCreated(Bundle state) {
        super.onViewCreated(state);
        loadingLayout = (RelativeLayout) getHostActivity().findViewById(R.id.layoutLoading);
        loadingLayout.setVisibility(View.VISIBLE);

        Bundle args = getArguments();
        if (args != null) {
            appId = args.getString("appId");
            appIcon = args.getString("appIcon");
        }

        // Falls back to "en" when unset, and is lower-cased before it goes into the request path.
        langCode = AppUtils.getPref(getHostActivity(), "default_lang_code", "en");
        langCode = langCode.toLowerCase();

        fullScreenshotLayout = (RelativeLayout) getHostActivity().findViewById(R.id.layoutFullScreenshot);
        fullScreenshotPager = (ViewPager) getHostActivity().findViewById(R.id.pagerScreenshotFull);
        fullScreenshotPager.setClipToPadding(false);
        // The full-screen pager uses a 50 px page margin; the inline pager below uses 20 px with
        // 10 px side padding.
        fullScreenshotPager.setPageMargin(50);

        // The close button and the back key both hide the full-screen layer without changing its
        // page.
        ImageButton btnClose = (ImageButton) getHostActivity().findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fullScreenshotLayout.setVisibility(View.GONE);
            }
        });

        nameText = (TextView) getHostActivity().findViewById(R.id.txtNameDetail);
        devText = (TextView) getHostActivity().findViewById(R.id.txtDev);
        descriptionText = (TextView) getHostActivity().findViewById(R.id.txtDescription);
        updateText = (TextView) getHostActivity().findViewById(R.id.txtUpdate);
        versionText = (TextView) getHostActivity().findViewById(R.id.txtVersion);
        androidVersionText = (TextView) getHostActivity().findViewById(R.id.txtAndroidVersionSupport);
        iconImage = (ImageView) getHostActivity().findViewById(R.id.imgIconDetal);
        ratingBar = (RatingBar) getHostActivity().findViewById(R.id.ratingBar);
        typeText = (TextView) getHostActivity().findViewById(R.id.txtType);
        installText = (TextView) getHostActivity().findViewById(R.id.txtInstall);

        screenshotPager = (ViewPager) getHostActivity().findViewById(R.id.pagerScreenshot);
        screenshotPager.setClipToPadding(false);
        screenshotPager.setPadding(10,0,10,0);
        screenshotPager.setPageMargin(20);

        similarAppsRecycler = (RecyclerView) getHostActivity().findViewById(R.id.recycler_view_similar_app);
        // Nested scrolling is turned off for both lists so they move with the surrounding page.
        similarAppsRecycler.setNestedScrollingEnabled(false);
        similarAppsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        moreAppsLayout = (LinearLayout) getHostActivity().findViewById(R.id.layoutMoreApp);
        moreAppsRecycler = (RecyclerView) getHostActivity().findViewById(R.id.recycler_view_more_app_from_dev);
        moreAppsRecycler.setNestedScrollingEnabled(false);
        moreAppsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        moreAppsProgress = (ProgressBar) getHostActivity().findViewById(R.id.progressMoreApp);
        similarProgress = (ProgressBar) getHostActivity().findViewById(R.id.progressSimilar);

        //check if bookmarked
        boolean bookmarked = AppAdapter.isBookmarked(getHostActivity(), appId);

        final MainActivity activity = getHostActivity();
        FloatingActionButton fabFav = (FloatingActionButton)getHostActivity().findViewById(R.id.btnViewFloatFav);
        FloatingActionButton fabMoreApps = (FloatingActionButton)getHostActivity().findViewById(R.id.btnViewMoreApp);
        FloatingActionButton fabShare = (FloatingActionButton)getHostActivity().findViewById(R.id.btnViewShare);

        // The label reflects the bookmark state read when the view is created.
        fabFav.setLabelText(bookmarked ? "Remove from bookmark" : "Add to bookmark");
        fabFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is read again on every tap and passed to setBookmark, then the label
                // is set to the opposite of that state, so the label assumes the call flipped it.
                boolean isBookmarked = AppAdapter.isBookmarked(getHostActivity(), appId);
                AppAdapter.setBookmark(getHostActivity(), app, isBookmarked);

                fabFav.setLabelText(!isBookmarked ? "Remove from bookmark" : "Add to bookmark");
            }
        });
        fabMoreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the loaded developer's list in place of this fragment and adds a
                // back-stack entry, so back returns here.
                DeveloperAppsFragment fragment = new DeveloperAppsFragment(detailLoader.developer);
                FragmentTransaction trans = getHostActivity().getFragmentManager().beginTransaction();
                trans.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                trans.replace(R.id.fragment, fragment, "listMoreAppFragment");
                trans.addToBackStack(fragment.getBackStackName());
                trans.commit();
            }
        });
        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The shared store link is built from app.appId.
               AppUtils.shareText(getHostActivity(), "Share App!", app.title + " for Android. Download here: https://play.google.com/store/apps/details?id=" + app.appId + "\n More Top apps free for Android. ");
            }
        });

        Button btnInstall = (Button) getHostActivity().findViewById(R.id.btnViewInstall);
        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Install uses the appId argument, while share uses the constructor app's id.
               AppUtils.installApp(getHostActivity(), appId);
            }
        });

        // Details load only after every view and listener is bound, because showDetails runs at
        // once when a kept loader exists.
        loadDetails();
        activity.loadNativeAds((ViewGroup) activity.findViewById(R.id.view_native_ads), 2);

        // The root view has to be focusable and focused to get key events. Back is consumed only
        // while the full-screen layer is visible; otherwise false lets normal back handling run.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if(fullScreenshotLayout.getVisibility() == View.VISIBLE) {
                        hideFullScreenshot();
                        handled = true;
                    }
                }
                return handled;
            }
        });
    }

    /**
     * Loaders are cancelled so their callbacks do not touch views after they are destroyed; one
     * cancelled before it finished is dropped, so the view loads it again when it comes back.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the adapter rather than the loader is what restarts the similar load, because
        // showDetails tests the adapter; the developer list works the same way through
        // moreAppsAdapter.
        if (similarLoader != null && similarLoader.cancel()) similarAdapter = null;
        if (detailLoader != null && detailLoader.cancel()) detailLoader = null;
        if (moreAppsLoader != null && moreAppsLoader.cancel()) moreAppsAdapter = null;
    }

}
