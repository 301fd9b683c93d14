/*
 * Ad network stand-in: the real ad service can't be had here. It hands the app a plain view
 * labelled as an ad, nothing more.
 */
package adstub;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class NativeAd {
    public static View create(Context context) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(0xFFFFE082);
        view.setPadding(24, 24, 24, 24);
        return view;
    }
}
