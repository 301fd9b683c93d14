package top.appstore.code.topappmarket;

import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Reads a URL's text off the main thread and hands it to the callback on the main thread. A
 * cancelled task calls nothing.
 */
public class JsonFetchTask extends AsyncTask<Void, Void, String> {
    public interface Callback {
        /** Returns whether the answer could be used. */
        boolean onResponse(String ret);

        void onSuccess();

        void onFailure();
    }

    String url;
    Callback callback;

    public JsonFetchTask(String url, Callback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        try (InputStream in = new URL(url).openStream()) {
            // "\\A" reads the whole body as one token; an empty body throws, which ends as null.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            AppUtils.logError(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String ret) {
        // onResponse never sees null; a null answer and an unusable one both end in onFailure.
        if (ret != null && callback.onResponse(ret)) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }
}
