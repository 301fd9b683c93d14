package top.appstore.code.topappmarket;

import android.net.Uri;

/** Loads the apps similar to one app into items. */
public class AppSimilarLoader extends DeveloperAppsLoader {
    public AppSimilarLoader(Callback callback) {
        super(callback);
    }

    @Override
    protected String url(String appId) {
        // The app id is encoded as a single path segment.
        return AppState.baseUrl + "api/apps/" + Uri.encode(appId) + "/similar/";
    }
}
