package top.appstore.code.topappmarket;

import java.util.ArrayList;

public class AppState {
    /** The store API, on this machine unless the "store.url" system property names another. */
    public static String baseUrl = System.getProperty("store.url", "http://localhost:8080/");
    /** The real apps that the home list loaded. */
    public static ArrayList<AppInfo> topApps = new ArrayList<>();
    public static int loadCount;
    /**
     * When false, loadNativeAds adds nothing and loadMore inserts no ad rows.
     */
    public static boolean showAds = true;
}
