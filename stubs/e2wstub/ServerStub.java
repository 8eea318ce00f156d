package e2wstub;

// Stand-in for the SDK's servers, which can't be had here: the settings and code server
// (203.0.113.10) and the wiki (203.0.113.15). It runs on 127.0.0.1 and the JVM's proxy
// setting points at it, so no request leaves this machine. It answers from the data
// files in stubs/data.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerStub {
    static final Path DATA = Paths.get("stubs", "data");
    static final String SETTINGS_PATH = "/setting/packageSDK/param/";
    static final String WIKI_PATH = "/wk/wiki/index.php/";

    private static ServerStub sInstance;

    private final JSONObject settings;
    private final JSONObject codes;
    private final JSONObject pages;
    private final Set<String> usedCodes = new HashSet<>();

    /** Starts the stand-in once per JVM and points the JVM's HTTP proxy at it. */
    public static synchronized ServerStub start() throws IOException, JSONException {
        if (sInstance == null) {
            sInstance = new ServerStub();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", sInstance::handle);
            server.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        }
        return sInstance;
    }

    private ServerStub() throws IOException, JSONException {
        settings = readJson("settings.json");
        codes = readJson("codes.json");
        pages = readJson("wiki/pages.json");
    }

    private static JSONObject readJson(String name) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String title = path.startsWith(WIKI_PATH) ? path.substring(WIKI_PATH.length()) : null;
        Path file = DATA.resolve("wiki" + path);
        try {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                try (InputStream in = exchange.getRequestBody()) {
                    params.putAll(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                }
            }
            if (path.equals("/setting/packageSDK/getSet")) {
                send(exchange, 200, "application/json", getSet(params.get("c")));
            } else if (path.startsWith(SETTINGS_PATH)) {
                send(exchange, 200, "application/json", record(path.substring(SETTINGS_PATH.length()), params.get("c")));
            } else if (path.equals("/op/index.php/Api/Excode/verify")) {
                send(exchange, 200, "application/json", verify(params));
            } else if (title != null && pages.has(title)) {
                send(exchange, 200, "text/html; charset=utf-8", Files.readAllBytes(DATA.resolve("wiki").resolve(pages.getString(title))));
            } else if (path.startsWith("/wk/") && Files.isRegularFile(file)) {
                Thread.sleep(Long.parseLong(params.getOrDefault("delay", "0"))); // ?delay=ms: a slow network
                // on a device getContent() gives a stream; under the JVM only this type does
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | InterruptedException | RuntimeException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The settings URL kept for a sku; an unknown sku gets an answer without url. */
    private byte[] getSet(String sku) throws JSONException {
        JSONObject answer = new JSONObject();
        if (sku != null && settings.has(sku)) {
            answer.put("url", "http://203.0.113.10" + SETTINGS_PATH + sku);
        }
        return bytes(answer);
    }

    /** The record kept for a sku and channel; an empty object when there is none. */
    private byte[] record(String sku, String channel) throws JSONException {
        JSONObject channels = settings.optJSONObject(sku);
        JSONObject record = channels == null || channel == null ? null : channels.optJSONObject(channel);
        return bytes(record == null ? new JSONObject() : record);
    }

    private synchronized byte[] verify(Map<String, String> params) throws JSONException {
        JSONObject app = codes.optJSONObject(String.valueOf(params.get("appid")));
        String code = params.get("code");
        JSONObject reward = app == null ? null : app.getJSONObject("codes").optJSONObject(String.valueOf(code));
        JSONObject answer = new JSONObject();
        if (app == null || !app.getString("token").equals(params.get("accesstoken"))) {
            answer.put("errorcode", "1001").put("errmsg", "invalid appid or accesstoken");
        } else if (reward == null) {
            answer.put("errorcode", "1002").put("errmsg", "unknown code");
        } else if (!usedCodes.add(params.get("appid") + "/" + code)) {
            answer.put("errorcode", "1003").put("errmsg", "code already used");
        } else {
            answer.put("errorcode", "0").put("reward_type", reward.getString("type")).put("reward_num", reward.getString("num"));
        }
        return bytes(answer);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static byte[] bytes(JSONObject json) {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
