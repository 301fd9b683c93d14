/*
 * Static helpers shared across screens: toasts, alerts, error logging under one tag, dp-to-pixel
 * conversion, bounded random numbers, string preferences, and intents that open store pages or
 * share text. Store links pass through openUrl, which resolves a path against STORE_URL, so
 * installApp and rateApp only supply the details path.
 */
package top.appstore.code.topappmarket;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.devtopmarket.topappsmarket.view.MainActivity;

import java.net.URI;
import java.util.Random;

public class AppUtils {
    /** The store's web address; openUrl resolves relative links against it. */
    static final String STORE_URL = "https://play.google.com/store/";
    static final Random random = new Random();

    public static void showToast(Context context, String text, boolean longDuration) {
        Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static int dp(Context context, int dp) {
        // 16 dp at density 1.5 gives 24 px; at density 2.625 it gives 42 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void logError(Object error) {
        // Errors that are not Throwables are logged as their string form with no stack trace.
        Log.e("TopAppMarket", String.valueOf(error), error instanceof Throwable ? (Throwable) error : null);
    }

    /** A random number from min to max, both included. */
    public static int randomInt(int min, int max) {
        // randomInt(3, 5) draws nextInt(3), which is 0 to 2, giving 3 to 5; a max below min makes
        // the bound non-positive and nextInt throws.
        return min + random.nextInt(max - min + 1);
    }

    public static String getPref(MainActivity activity, String key, String defValue) {
        return activity.getPrefs().getString(key, defValue);
    }

    public static void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void openUrl(Context context, String url) {
        // A relative path such as "search?q=x" lands under STORE_URL, and an absolute URL stays as
        // is; URI.create throws on characters a URI cannot hold, such as spaces.
        String address = URI.create(STORE_URL).resolve(url).toString();
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
    }

    public static void rateApp(Context context) {
        installApp(context, context.getPackageName());
    }

    public static void installApp(Context context, String appId) {
        openUrl(context, "apps/details?id=" + appId);
    }

    public static void shareText(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
