/*
 * Shows the main app list held in the host's appData, revealing it page by page into the inherited
 * adapter as the user scrolls. Once every local item is shown and the host is not loading, a
 * scroll near the end asks the host to loadMore, and loadingMore blocks repeat requests until
 * loadNextPage runs again. The four floating buttons go to the host's menu actions or to the rate
 * screen.
 */
package top.appstore.code.topappmarket;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.devtopmarket.topappsmarket.view.MainActivity;
import com.github.clans.fab.FloatingActionButton;
import com.ms.newmarketmobile.R;

public class HomeFragment extends ListFragment {
    /**
     * Set when loadMore is requested and cleared at the start of loadNextPage.
     */
    boolean loadingMore;
    @Override
    public void resetList() {
        page = 0;
        if (adapter != null) {
            adapter.items.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Paging over the host's shared items: with pageSize 20 and 45 items, calls show 20, then 40,
     * then 45. The flags are reset first, so when nothing new is available hasMore stays false and
     * the next scroll can move on to a server request.
     */
    public void loadNextPage() {
        if (adapter != null) {
            loadingMore = false;
            hasMore = false;
            if (page < 0) page = 0;
            int endItem = (page + 1) * pageSize;
            boolean hasMoreOnLocal = adapter.items.size() < mainActivity.appData.items.size();
            if (hasMoreOnLocal) {
                if (endItem > mainActivity.appData.items.size())
                    endItem = mainActivity.appData.items.size();
                int startItem = 0;
                if (adapter.items.size() > 0) {
                    startItem = adapter.items.size();
                }
                for (int i = startItem; i < endItem; i++) {
                    adapter.items.add(mainActivity.appData.items.get(i));
                }
                hasMore = adapter.items.size() < mainActivity.appData.items.size();
                page++;
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
                AppState.loadCount++;
            }
        }
    }

    @Override
    public void onViewCreated(Bundle state) {
        super.onViewCreated(state);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int scrollY = recyclerView.computeVerticalScrollOffset();
                int viewHeight = recyclerView.computeVerticalScrollExtent();
                int contentHeight = recyclerView.computeVerticalScrollRange();
                int scrollPos = (int) (100.0 * scrollY / (float) (contentHeight - viewHeight));
                if (scrollPos >= 95) {
                    // A server request is considered only when every local item is shown, the host
                    // is not loading and no request is pending.
                    boolean hasMoreOnServer = !mainActivity.appData.loading && !loadingMore && adapter.items.size() >= mainActivity.appData.items.size();
                    if (hasMore) {
                        loadNextPage();
                    } else if (hasMoreOnServer) {
                        loadingMore = true;
                        mainActivity.loadMore();
                    }
                }
            }
        });
        final MainActivity activity = getHostActivity();

        FloatingActionButton fabFav = (FloatingActionButton) getHostActivity().findViewById(R.id.btnFloatFav);
        FloatingActionButton fabFilter = (FloatingActionButton) getHostActivity().findViewById(R.id.btnFloatFilter);
        FloatingActionButton fabSearch = (FloatingActionButton) getHostActivity().findViewById(R.id.btnFloatSearch);
        FloatingActionButton fabReview = (FloatingActionButton) getHostActivity().findViewById(R.id.btnFloatReview);

        fabFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.selectMenu(R.id.nav_fav, "Favorite");
            }
        });
        fabFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.selectMenuItem(R.id.btnMenuFilter);
            }
        });
        fabSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.selectMenuItem(R.id.btnMenuSearch);
            }
        });
        fabReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.rateApp(activity);
            }
        });

        // Stepping page back one makes loadNextPage rebuild up to the page already reached instead
        // of adding a new one; page 2 becomes 1 and gives endItem 2 × pageSize. A page of 0
        // becomes -1, is clamped to 0, and the first page is shown.
        page--;
        loadNextPage();
    }
}
