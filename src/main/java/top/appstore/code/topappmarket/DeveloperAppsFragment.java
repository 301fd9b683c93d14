/*
 * Lists the apps of one developer. onViewCreated creates the local apps list, adds a scroll
 * listener and calls loadDeveloperApps, which fetches the developer's JSON, parses it into apps
 * and on success shows the first page through loadNextPage. Later pages are copied from apps into
 * the inherited adapter when the user scrolls near the end. When ads are on, empty AppInfo
 * placeholders are inserted into apps at a fixed interval before any paging.
 */
package top.appstore.code.topappmarket;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.devtopmarket.topappsmarket.view.MainActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The developer id comes through the constructor and sets both the request path and the title.
 */
@SuppressLint("ValidFragment")
public class DeveloperAppsFragment extends ListFragment {
    /**
     * Everything fetched for the developer, placeholders included; the adapter holds the part
     * shown so far.
     */
    ArrayList<AppInfo> apps;
    String developerId;

    public DeveloperAppsFragment(String developerId) {
        this.developerId = developerId;
    }

    /**
     * Copies the next page from apps into the adapter, starting at the adapter's current size so
     * shown items are never added twice. With pageSize 10 and 25 apps, calls add items 0–9, then
     * 10–19, then 20–24, and after the third call hasMore is false. The adShown flags reset at the
     * end belong to the host's shared list, not to apps.
     */
    public void loadNextPage() {
        if (adapter != null) {
            hasMore = false;
            if (page < 0) page = 0;
            int endItem = (page + 1) * pageSize;
            boolean hasMoreOnLocal = adapter.items.size() < apps.size();
            if (hasMoreOnLocal) {
                if (endItem > apps.size()) endItem = apps.size();
                int startItem = 0;
                if (adapter.items.size() > 0) {
                    startItem = adapter.items.size();
                }
                for (int i = startItem; i < endItem; i++) {
                    adapter.items.add(apps.get(i));
                }
                hasMore = adapter.items.size() < apps.size();
                page++;
                // The notify is posted to the RecyclerView rather than run at once, because this
                // method is also called from onScrolled, where the adapter should not be changed
                // mid-pass.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
                AppState.loadCount++;
                MainActivity activity = getHostActivity();
                for (int i = 0; i < activity.appData.items.size(); i++) {
                    activity.appData.items.get(i).adShown = false;
                }
            }
        }
    }

    void loadDeveloperApps() {
        AppState.loadCount += 2;
        // The developer id is URI-encoded as one path segment under the base URL.
        final String url = AppState.baseUrl + "api/developers/" + Uri.encode(developerId) + "/";
        JsonFetchTask task = new JsonFetchTask(url, new JsonFetchTask.Callback() {
            @Override
            public void onSuccess() {
                loadNextPage();
            }

            @Override
            public boolean onResponse(String ret) {
                boolean success = false;
                try {
                    // Each entry needs appId, title, icon, summary, price and developer.devId. A
                    // missing field throws, is logged below, and makes the response count as
                    // failed. Score is optional and defaults to 0.
                    JSONObject obj = new JSONObject(ret);
                    JSONArray arr = obj.getJSONArray("apps");
                    if (arr != null) {
                        for (int i = 0; i < arr.length(); i++) {
                            obj = arr.getJSONObject(i);
                            String appId = obj.getString("appId");
                            String title = obj.getString("title");
                            String icon = obj.getString("icon");
                            String summary = obj.getString("summary");
                            String price = obj.getString("price");
                            JSONObject devObj = obj.getJSONObject("developer");
                            String developer = devObj.getString("devId");
                            float score = 0;
                            if (obj.has("score")) {
                                score = (float) obj.getDouble("score");
                            }
                            apps.add(new AppInfo(appId, title, icon, summary, price, developer, score));
                        }
                        // Indexes are set before placeholders go in, so they number only the real
                        // apps.
                        for (int index = 0; index < apps.size(); index++) {
                            apps.get(index).setIndex(index);
                        }
                        // A placeholder goes two places after the start of each AD_INTERVAL run,
                        // and placeholders are counted as the loop walks the growing list. With an
                        // interval of 5 and 12 apps they land at 2, 7 and 12. The bound keeps at
                        // least two items after every placeholder.
                        if (AppState.showAds) {
                            int count = 0;
                            for (int i = 0; i < apps.size(); i++) {
                                if (count == 0) {
                                    // ad placeholder two items after the start of each interval
                                    if(i+2 < apps.size() -1) apps.add(i + 2, new AppInfo());
                                }
                                count++;
                                if (count >= MainActivity.AD_INTERVAL)
                                    count = 0;
                            }
                        }
                        success = true;
                    }
                } catch (Exception e) {
                    AppUtils.logError(e);
                }
                return success;
            }

            @Override
            public void onFailure() {
            }
        });
        task.execute();
    }

    @Override
    public String getTitle() {
        return "More Apps of " + developerId;
    }

    @Override
    public void onViewCreated(Bundle state) {
        super.onViewCreated(state);
        apps = new ArrayList<>();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int scrollY = recyclerView.computeVerticalScrollOffset();
                int viewHeight = recyclerView.computeVerticalScrollExtent();
                int contentHeight = recyclerView.computeVerticalScrollRange();
                // Scroll position as a percentage of the scrollable range; 95 or more shows the
                // next local page. For example, offset 950 with range 2000 and extent 1000 gives
                // 95.
                int scrollPos = (int) (100.0 * scrollY / (float) (contentHeight - viewHeight));
                if (scrollPos >= 95) {
                    if (hasMore) {
                        loadNextPage();
                    }
                }
            }
        });
        loadDeveloperApps();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainActivity activity = getHostActivity();
        // Ad state lives in the host activity, so it is cleared there when this list's view is
        // destroyed.
        activity.clearAdState();
    }

}
