package top.appstore.code.topappmarket;

import android.net.Uri;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONException;

/** Loads a developer's apps into items; subclasses load other paths (similar apps, details, the home list). */
public class DeveloperAppsLoader implements JsonFetchTask.Callback {
    public interface Callback {
        void onLoaded(boolean success);
    }

    public ArrayList<AppInfo> items = new ArrayList<>();
    Callback callback;
    JsonFetchTask task;

    public DeveloperAppsLoader(Callback callback) {
        this.callback = callback;
    }

    protected String url(String id) {
        // The id is encoded as a single path segment.
        return AppState.baseUrl + "api/developers/" + Uri.encode(id) + "/";
    }

    public void load(String id) {
        // An AsyncTask runs only once, so each load makes a new one.
        task = new JsonFetchTask(url(id), this);
        task.execute();
    }

    /** Returns whether the load had not finished, so that its result will never come. */
    public boolean cancel() {
        // Checked before cancelling, since the status is read before the cancel can change it.
        boolean unfinished = task != null && task.getStatus() != AsyncTask.Status.FINISHED;
        if (task != null) task.cancel(true);
        return unfinished;
    }

    @Override
    public boolean onResponse(String ret) {
        try {
            // Replaced rather than appended, so items holds only the last answer; a failed load
            // leaves the old items.
            items = AppInfo.parseList(ret);
            return true;
        } catch (JSONException e) {
            AppUtils.logError(e);
            return false;
        }
    }

    @Override
    public void onSuccess() {
        callback.onLoaded(true);
    }

    @Override
    public void onFailure() {
        callback.onLoaded(false);
    }
}
