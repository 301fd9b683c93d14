package top.appstore.code.topappmarket;

import android.os.Bundle;

/** The bookmarked apps, read again each time the list is shown. */
public class FavoriteFragment extends ListFragment {
    @Override
    public void onViewCreated(Bundle state) {
        super.onViewCreated(state);
        // Cleared first, so an app unbookmarked elsewhere drops out when the list shows again.
        adapter.items.clear();
        adapter.items.addAll(AppAdapter.bookmarks(mainActivity));
        adapter.notifyDataSetChanged();
    }
}
