/*
 * Base for screens of app rows: each time the view is created, onViewCreated binds the kept
 * adapter to the new RecyclerView, and subclasses fill adapter.items. page, pageSize and hasMore
 * are paging state left to subclasses.
 */
package top.appstore.code.topappmarket;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.devtopmarket.topappsmarket.view.MainActivity;
import com.ms.newmarketmobile.R;

/** A list of app rows; the adapter outlives the view, so coming back shows the rows again. */
public class ListFragment extends BaseFragment {
    RecyclerView recyclerView;
    AppAdapter adapter;
    int page;
    int pageSize = 10;
    boolean hasMore;
    MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_layout, container, false);
    }

    @Override
    public void onViewCreated(Bundle state) {
        super.onViewCreated(state);
        mainActivity = getHostActivity();
        if (adapter == null) adapter = new AppAdapter(mainActivity);
        // Found through the activity, whose findViewById searches the shown fragment's view first.
        recyclerView = (RecyclerView) mainActivity.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Needs onViewCreated to have run first, or adapter is still null.
     */
    public void resetList() {
        page = 0;
        adapter.items.clear();
        adapter.notifyDataSetChanged();
    }
}
