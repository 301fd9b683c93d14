/*
 * Feeds a RecyclerView from items. Each real app is drawn as an inflated row with its title,
 * developer, summary and icon. Each placeholder with no app id is drawn as an empty FrameLayout
 * that MainActivity fills with a native ad. Tapping an app row builds an AppDetailFragment that
 * carries the app, plus its id and icon as arguments, and shows it through MainActivity.show. The
 * static bookmark helpers keep one preference per app, keyed "bookmark_" plus its id and holding
 * its toJson text. They rebuild the list by wrapping those texts in the {"apps":[…]} shape that
 * parseList reads.
 */
package top.appstore.code.topappmarket;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.devtopmarket.topappsmarket.view.MainActivity;
import com.ms.newmarketmobile.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

/** App rows that open the app's details, and ad rows for the AppInfo placeholders. */
public class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owners change this list in place and then notify the adapter, as resetList and
     * FavoriteFragment do.
     */
    public ArrayList<AppInfo> items = new ArrayList<>();
    MainActivity activity;

    public AppAdapter(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The key's presence alone counts, whatever value it holds.
     */
    public static boolean isBookmarked(MainActivity activity, String appId) {
        return activity.getPrefs().contains("bookmark_" + appId);
    }

    /** Toggles the app's bookmark; bookmarked is its state before the toggle. */
    public static void setBookmark(MainActivity activity, AppInfo app, boolean bookmarked) {
        SharedPreferences.Editor editor = activity.getPrefs().edit();
        try {
            if (bookmarked) {
                editor.remove("bookmark_" + app.appId);
            } else {
                editor.putString("bookmark_" + app.appId, app.toJson().toString());
            }
        } catch (JSONException e) {
            AppUtils.logError(e);
        }
        // Commits even after a JSON failure; in that case nothing was put, so the app stays
        // unbookmarked.
        editor.commit();
    }

    public static ArrayList<AppInfo> bookmarks(MainActivity activity) {
        ArrayList<String> apps = new ArrayList<>();
        for (Map.Entry<String, ?> entry : activity.getPrefs().getAll().entrySet()) {
            // Settings share this preference file, so only the prefixed keys are taken; the order
            // follows the map's iteration, not the order of bookmarking.
            if (entry.getKey().startsWith("bookmark_")) apps.add((String) entry.getValue());
        }
        try {
            // Two stored objects become {"apps":[{…},{…}]}; none gives {"apps":[]} and an empty
            // list.
            return AppInfo.parseList("{\"apps\":[" + TextUtils.join(",", apps) + "]}");
        } catch (JSONException e) {
            AppUtils.logError(e);
            // A single unreadable entry empties the whole result, not just that entry.
            return new ArrayList<>();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 1 marks an ad row and 0 an app row; onCreateViewHolder builds views by the same numbers.
        return items.get(position).isAd() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == 1 ? new FrameLayout(activity)
                : LayoutInflater.from(activity).inflate(R.layout.app_row, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AppInfo app = items.get(position);
        if (app.isAd()) {
            ViewGroup container = (ViewGroup) holder.itemView;
            // A recycled container may be empty, or clearAdState may have reset adShown; either
            // case loads one ad, and otherwise the ad already in the container stays.
            if (!app.adShown || container.getChildCount() == 0) {
                activity.loadNativeAds(container, 1);
                app.adShown = true;
            }
            return;
        }
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.txtTitle)).setText(app.title);
        ((TextView) row.findViewById(R.id.txtSummary)).setText(app.developer + ": " + app.summary);
        // The placeholder also replaces a recycled row's old icon while the new one loads.
        Picasso.with(activity).load(app.icon).placeholder(R.drawable.icon).into((ImageView) row.findViewById(R.id.imgIcon));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppDetailFragment fragment = new AppDetailFragment(app);
                Bundle args = new Bundle();
                args.putString("appId", app.appId);
                args.putString("appIcon", app.icon);
                fragment.setArguments(args);
                activity.show(fragment);
            }
        });
    }
}
