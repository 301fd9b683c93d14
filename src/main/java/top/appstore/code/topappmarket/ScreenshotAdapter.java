/*
 * Pages screenshot URLs as ImageViews loaded by Picasso, serving both the small pager and the
 * full-screen one, told apart by fullScreen. Pages are built and removed on demand, and each view
 * serves as its own page key.
 */
package top.appstore.code.topappmarket;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ms.newmarketmobile.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/** An app's screenshots; in the small pager a tap opens the full-screen one at that screenshot. */
public class ScreenshotAdapter extends PagerAdapter {
    Activity activity;
    AppDetailFragment fragment;
    List<String> screenshots;
    boolean fullScreen;

    public ScreenshotAdapter(Activity activity, AppDetailFragment fragment, List<String> screenshots, boolean fullScreen) {
        this.activity = activity;
        this.fragment = fragment;
        this.screenshots = screenshots;
        this.fullScreen = fullScreen;
    }

    @Override
    public int getCount() {
        return screenshots.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView image = new ImageView(activity);
        Picasso.with(activity).load(screenshots.get(position)).placeholder(R.drawable.icon).into(image);
        if (!fullScreen) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The captured position lets each image open the full-screen pager at its own
                    // screenshot.
                    fragment.showScreenshot(position);
                }
            });
        }
        // The view must be in the container before its key is returned; destroyItem removes it
        // again.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
