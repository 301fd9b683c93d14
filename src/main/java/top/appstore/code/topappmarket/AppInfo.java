/*
 * Holds one store app for list rows and bookmarks, or, when built with no arguments, an ad
 * placeholder known by its null app id. toJson and parseList use the same keys, with the developer
 * nested as {"devId":…}, so a bookmark written by toJson reads back through parseList.
 */
package top.appstore.code.topappmarket;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {
    public String appId;
    public String title;
    public String icon;
    public String summary;
    public String price;
    public String developer;
    /**
     * Optional in the JSON; parseList reads a missing score as 0.
     */
    public float score;
    public int index;
    /** Set once an ad row has shown its ad. */
    public boolean adShown;

    /** An ad row: it has no app id. */
    public AppInfo() {
    }

    public AppInfo(String appId, String title, String icon, String summary, String price, String developer, float score) {
        this.appId = appId;
        this.title = title;
        this.icon = icon;
        this.summary = summary;
        this.price = price;
        this.developer = developer;
        this.score = score;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Placeholders come from the no-argument constructor, which leaves appId null.
     */
    public boolean isAd() {
        return appId == null;
    }

    /** The app in the shape of one entry of the store's app lists. */
    public JSONObject toJson() throws JSONException {
        // A null field is left out of the object, so parseList would then fail on that missing
        // key.
        return new JSONObject().put("appId", appId).put("title", title).put("icon", icon).put("summary", summary)
                .put("price", price).put("score", score).put("developer", new JSONObject().put("devId", developer));
    }

    /** Parses the store's {"apps":[…]} answer. */
    public static ArrayList<AppInfo> parseList(String json) throws JSONException {
        JSONArray arr = new JSONObject(json).getJSONArray("apps");
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.getJSONObject(i);
            // Every key but score is required, so one incomplete entry fails the whole list.
            apps.add(new AppInfo(obj.getString("appId"), obj.getString("title"), obj.getString("icon"),
                    obj.getString("summary"), obj.getString("price"), obj.getJSONObject("developer").getString("devId"),
                    (float) obj.optDouble("score", 0)));
        }
        return apps;
    }
}
