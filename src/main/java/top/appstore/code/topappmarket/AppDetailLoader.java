/*
 * Fetches one app's detail object through the inherited JsonFetchTask flow, resolving the path
 * under api/apps/ and filling its own fields instead of items. Every key read here is required: a
 * missing one fails the parse, onResponse returns false and the callback gets onLoaded(false).
 */
package top.appstore.code.topappmarket;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Loads an app's details; the path is the app id with its query, for example "com.x/?lang=en". */
public class AppDetailLoader extends DeveloperAppsLoader {
    String name;
    String developer;
    String description;
    String updated;
    String version;
    String androidVersion;
    String category;
    String installs;
    ArrayList<String> screenshots = new ArrayList<>();

    public AppDetailLoader(Callback callback) {
        super(callback);
    }

    @Override
    protected String url(String path) {
        // The path is appended as given, not encoded, because it carries its own query.
        return AppState.baseUrl + "api/apps/" + path;
    }

    @Override
    public boolean onResponse(String ret) {
        try {
            JSONObject obj = new JSONObject(ret);
            name = obj.getString("title");
            developer = obj.getJSONObject("developer").getString("devId");
            description = obj.getString("description");
            updated = obj.getString("updated");
            version = obj.getString("version");
            androidVersion = obj.getString("androidVersion");
            category = obj.getString("category");
            installs = obj.getString("installs");
            // Screenshots are appended, so a loader reused for a second response would keep the
            // earlier URLs too.
            JSONArray arr = obj.getJSONArray("screenshots");
            for (int i = 0; i < arr.length(); i++) {
                screenshots.add(arr.getString(i));
            }
            return true;
        } catch (JSONException e) {
            AppUtils.logError(e);
            return false;
        }
    }
}
