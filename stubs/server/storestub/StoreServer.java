/*
 * Store API stand-in: the store's real server can't be had here. It serves the apps of
 * stubs/server/apps.json and one placeholder image on this machine, computing each answer from
 * the data and the request.
 */
package storestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreServer {
    /** Starts the server on a free port and returns its base URL. */
    public static String start() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        JSONArray apps = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/apps.json")), "UTF-8"));
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            app.put("icon", base + "img/" + app.getString("appId") + ".png");
        }
        byte[] image = Files.readAllBytes(Paths.get("stubs/server/placeholder.png"));
        server.createContext("/", exchange -> {
            try {
                String[] path = exchange.getRequestURI().getPath().split("/");
                if (path[1].equals("img")) {
                    send(exchange, 200, image);
                } else {
                    JSONObject answer = answer(apps, base, path, query(exchange.getRequestURI().getRawQuery()));
                    send(exchange, answer == null ? 404 : 200, String.valueOf(answer).getBytes("UTF-8"));
                }
            } catch (Exception e) {
                send(exchange, 500, String.valueOf(e).getBytes("UTF-8"));
            }
        });
        server.start();
        return base;
    }

    /** The JSON answer to api/…, or null when the app or developer is unknown. */
    static JSONObject answer(JSONArray apps, String base, String[] path, Map<String, String> query) throws Exception {
        JSONArray list = new JSONArray();
        if (path.length == 3) {
            // api/apps/?start=&num=[&category=]
            String category = query.get("category");
            int start = Integer.parseInt(query.getOrDefault("start", "0"));
            int end = start + Integer.parseInt(query.getOrDefault("num", "20"));
            for (int i = 0, n = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                if ((category == null || category.equals(app.getString("category"))) && n++ >= start && n <= end) list.put(app);
            }
            return new JSONObject().put("apps", list);
        }
        JSONObject found = null;
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (path[2].equals("developers") ? path[3].equals(app.getJSONObject("developer").getString("devId"))
                    : path[3].equals(app.getString("appId"))) {
                found = app;
                list.put(app);
            }
        }
        if (found == null) return null;
        if (path[2].equals("developers")) return new JSONObject().put("apps", list);
        if (path.length == 5) {
            // api/apps/<appId>/similar/: the apps of the same category
            list = new JSONArray();
            for (int i = 0; i < apps.length(); i++) {
                if (apps.getJSONObject(i).getString("category").equals(found.getString("category"))) list.put(apps.get(i));
            }
            return new JSONObject().put("apps", list);
        }
        // api/apps/<appId>/?lang=: the description in that language, English when it has none
        JSONObject detail = new JSONObject(found.toString());
        JSONObject description = found.getJSONObject("description");
        detail.put("description", description.optString(query.getOrDefault("lang", "en"), description.getString("en")));
        JSONArray screenshots = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            screenshots.put(base + "img/" + found.getString("appId") + "-" + i + ".png");
        }
        return detail.put("screenshots", screenshots);
    }

    static Map<String, String> query(String raw) throws Exception {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return query;
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws java.io.IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
