// Stand-in for the game's quiz server, which can't be had here: a small HTTP server on 127.0.0.1
// that answers the app's API from the data file data.json beside it and serves the images in img/.
//   IQTest/iqtest-api.php?cat_id=N  the tests of the level whose id is N (an empty array if none)
//   IQTest/iqtest-levels.php        the level list
//   IQTest/img/NAME                 an image the data names
package quizserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class QuizServer {
    private final File dir;
    private final HttpServer server;
    private final String url;

    public QuizServer(File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/IQTest/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/IQTest/";
    }

    /** The API's base address, to be given to the app as Main2Activity.apiurl. */
    public String url() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/IQTest/".length());
        String query = exchange.getRequestURI().getQuery();
        try {
            if (name.equals("iqtest-levels.php")) {
                send(exchange, 200, "application/json", withUrls(data().getJSONArray("levels"), null, "levelimg").toString().getBytes("UTF-8"));
            } else if (name.equals("iqtest-api.php") && query != null && query.startsWith("cat_id=")) {
                String level = "";
                JSONObject data = data();
                JSONArray levels = data.getJSONArray("levels");
                for (int i = 0; i < levels.length(); i++) {
                    if (levels.getJSONObject(i).getString("id").equals(query.substring("cat_id=".length()))) {
                        level = levels.getJSONObject(i).getString("level");
                    }
                }
                send(exchange, 200, "application/json", withUrls(data.getJSONArray("tests"), level, "testimg").toString().getBytes("UTF-8"));
            } else if (name.startsWith("img/") && new File(dir, name).isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(new File(dir, name).toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes("UTF-8"));
        }
    }

    private JSONObject data() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), "UTF-8"));
    }

    // The rows of the given level (all rows when level is null), their image names made into URLs.
    private JSONArray withUrls(JSONArray rows, String level, String imageKey) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (level == null || level.equals(row.getString("level"))) {
                row.put(imageKey, url + "img/" + row.getString(imageKey));
                out.put(row);
            }
        }
        return out;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
