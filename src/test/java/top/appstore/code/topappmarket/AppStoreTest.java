package top.appstore.code.topappmarket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.devtopmarket.topappsmarket.view.MainActivity;
import com.ms.newmarketmobile.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import storestub.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class AppStoreTest {
    static String base;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        if (base == null) base = StoreServer.start();
        AppState.baseUrl = base;
        AppState.topApps.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !activity.appData.loading);
    }

    void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    RecyclerView list() {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    String rowTitle(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtTitle)).getText().toString();
    }

    @Test
    public void homeListShowsTheStoreApps() throws Exception {
        assertEquals("Top Apps", activity.getTitle().toString());
        assertEquals("Nova Notes", rowTitle(list(), 0));
        assertEquals("Nova Clock", rowTitle(list(), 1));
    }

    @Test
    public void scrollingPastTheLocalRowsLoadsTheServersNextPage() throws Exception {
        for (int i = 0; i < 2; i++) {
            list().scrollBy(0, 100000);
            waitFor(() -> !activity.appData.loading);
        }
        AppAdapter adapter = (AppAdapter) list().getAdapter();
        assertEquals(14, AppState.topApps.size());
        assertEquals("Pixel Beats", adapter.items.get(adapter.items.size() - 1).title);
    }
}
