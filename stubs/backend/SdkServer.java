// Stand-in for the SDK's backend server (a game's server, not rebuilt): a small HTTP server on the
// loopback address and a free port. Each endpoint computes its answer from the request, in the
// reply format the SDK reads: {"message":"success","server_timestamp":s,"data":{...}}, or for a
// refused request {"message":"error","data":{"error_code":n,"error_msg":"...","logid":"..."}}.
// An unknown path gets HTTP 404 in the error format; HEAD answers like GET without a body and
// TRACE echoes the request. Each endpoint is registered with add(path, endpoint).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;

public class SdkServer {
    /** Answers one endpoint: returns the "data" (an object, or a string), or throws Refused. */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    /** A refused request: its code and message go to data.error_code and data.error_msg. */
    public static class Refused extends Exception {
        final int code;

        public Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request as received: method, path, headers (lower-case names), query and form params. */
    public static class Request {
        public final String method, path, body;
        public final Map<String, String> headers = new ConcurrentHashMap<>();
        public final Map<String, String> params = new ConcurrentHashMap<>();
        /** Fields an endpoint adds to the top level of its reply, beside message and data. */
        public final JSONObject reply = new JSONObject();
        /** An HTML page to send instead of the JSON reply. */
        public String page;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        /** A param that must be there and not empty. */
        public String need(String key) throws Refused {
            String v = params.get(key);
            if (v == null || v.isEmpty()) throw new Refused(40000, "missing " + key);
            return v;
        }
    }

    /** The protocol pages (user, privacy, identify) that init_config points at. */
    private static final String PROTOCOL_PAGES = "/game_sdk/light_game/protocol/";
    private static final Map<String, String> PAGE_TITLES = Map.of("user", "User agreement",
            "privacy", "Privacy policy", "identify", "Real-name service agreement");

    private static SdkServer running;

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** Every request received, oldest first. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** Every event upload accepted at /game_sdk/log/, oldest first. */
    public final List<JSONObject> logs = new CopyOnWriteArrayList<>();
    /** The SDK options each app id is configured with, as the sections the options endpoint answers; an app with none gets DEFAULT_OPTIONS. */
    public final Map<String, JSONObject> appOptions = new ConcurrentHashMap<>();
    /** The latest release of each app id: {version_code, version, info, url, upgrade_type, is_forced}. */
    public final Map<String, JSONObject> releases = new ConcurrentHashMap<>();
    /** The union id the server holds for an app, by the union id the SDK sends as "old"; an id not here is answered as it is. */
    public final Map<String, String> appIds = new ConcurrentHashMap<>();
    /** The package each app id is registered with on the platform. */
    public final Map<String, String> packages = new ConcurrentHashMap<>();
    static final String DEFAULT_OPTIONS = "{\"record_screen_switch\":{\"status\":false},\"mv_switch\":{\"status\":false},"
            + "\"anti_addiction_config\":{\"account_config\":{\"identify_validate_popup_config\":{\"show\":true,\"closable\":false}},"
            + "\"device_config\":{\"identify_validate_popup_config\":{\"show\":true,\"closable\":false}},\"trade_config\":{\"anti_addiction_enable\":true}},"
            + "\"vapp_config\":{\"show\":false},\"splash_ad\":{\"group\":\"A\",\"enable\":0},\"age_tips\":\"\",\"OtherConfig\":{\"should_panic\":false}}";
    private final AtomicLong nextDetectId = new AtomicLong(1);
    private final Map<String, Long> uids = new ConcurrentHashMap<>();
    private final AtomicLong nextUid = new AtomicLong(100001);
    private final AtomicLong nextLogId = new AtomicLong(1);
    private final java.util.Set<String> closedDevices = ConcurrentHashMap.newKeySet();
    /** The pay endpoints, their orders and coin balances. */
    public final PayDesk pay;

    private SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sdk-server");
            t.setDaemon(true);
            return t;
        }));
        // The device user id: one uid per device id, made on first sight and kept.
        add("/game_sdk/light_game/device_user", r -> new JSONObject().put("uid",
                uids.computeIfAbsent(r.need("device_id"), d -> nextUid.getAndIncrement())));
        // The SDK's own event upload: {"magic_tag":"ss_app_log","header":{...},"event":{...}}, kept
        // in logs; the reply carries the magic tag back.
        add("/game_sdk/log/", r -> {
            JSONObject upload = new JSONObject(r.body);
            if (!"ss_app_log".equals(upload.optString("magic_tag")) || upload.optJSONObject("header") == null
                    || upload.optJSONObject("event") == null) throw new Refused(40001, "not an ss_app_log upload");
            logs.add(upload);
            r.reply.put("magic_tag", "ss_app_log");
            return new JSONObject();
        });
        // Device info of games without accounts: close marks the device's info closed; the query
        // tells what is kept for the device and whether it was closed.
        add("/game_sdk/light_game/device_info/close", r -> {
            closedDevices.add(r.need("bd_did"));
            return new JSONObject();
        });
        add("/game_sdk/light_game/device_info/privacy", r -> new JSONObject().put("device_id", r.need("bd_did"))
                .put("package", r.need("package")).put("device_info_closed", closedDevices.contains(r.need("bd_did"))));
        // The SDK options of the app: its configured sections, and the upgrade section when its
        // latest release is newer than the version_code the request names.
        add("/game_sdk/light_game/app_config", r -> {
            String appId = r.need("appID");
            JSONObject data = new JSONObject(String.valueOf(appOptions.getOrDefault(appId, new JSONObject(DEFAULT_OPTIONS))));
            JSONObject release = releases.get(appId);
            String version = r.params.get("version_code");
            if (release != null && release.optLong("version_code") > (version == null || version.isEmpty() ? 0 : Long.parseLong(version)))
                data.put("upgrade_config", release);
            r.reply.put("status", 0);
            return data;
        });
        // The app-id refresh: data is the union id held for the one sent as "old", as a string.
        add("/game_sdk/light_game/app_id", r -> {
            String old = r.need("old");
            return appIds.getOrDefault(old, old);
        });
        // The integration self-check: the "init" item checks the union id (Base64 of the app-id
        // JSON) against the request's app_id, and the package against the app's registered one.
        add("/game_sdk/light_game/detect", r -> {
            org.json.JSONArray errors = new org.json.JSONArray();
            try {
                String unionAppId = new JSONObject(new String(java.util.Base64.getMimeDecoder().decode(r.need("init_param")),
                        StandardCharsets.UTF_8)).optString("appID");
                if (unionAppId.isEmpty()) errors.put("归一化app_id 不合法：未包含app_id");
                else if (!unionAppId.equals(r.params.get("app_id"))) errors.put("归一化app_id与请求体中的不匹配");
            } catch (IllegalArgumentException | org.json.JSONException e) {
                errors.put("归一化id无法解析");
            }
            String pkg = r.params.get("package");
            if (pkg == null || !packages.containsValue(pkg)) errors.put("包名不存在于本平台");
            else if (!pkg.equals(packages.get(r.params.get("app_id")))) errors.put("包名与app_id不匹配");
            long now = System.currentTimeMillis() / 1000;
            JSONObject init = new JSONObject().put("key", "init").put("name", "初始化").put("successful", errors.length() == 0 ? 1 : 2).put("errors", errors);
            return new JSONObject().put("id", nextDetectId.getAndIncrement()).put("created_at", now).put("finished_at", now)
                    .put("detect_items", new org.json.JSONArray().put(init));
        });
        new RealNameDesk().addTo(this);
        pay = new PayDesk(this);
        // The init config: every game registered here asks for the SDK's consent popup, and its
        // protocol pages are the ones this server serves for its package.
        add("/game_sdk/light_game/init_config", r -> {
            String pages = baseUrl() + PROTOCOL_PAGES, query = "?package=" + URLEncoder.encode(r.need("package"), "UTF-8");
            return new JSONObject().put("use_privacy_popup", true).put("user_protocol", pages + "user" + query)
                    .put("privacy_protocol", pages + "privacy" + query).put("identify_protocol", pages + "identify" + query);
        });
        server.start();
    }

    /** Starts the server once per process (class loader) and returns it. */
    public static synchronized SdkServer start() throws IOException {
        if (running == null) running = new SdkServer();
        return running;
    }

    /** The address to hand to NetHelper.setBaseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void add(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] raw = read(ex.getRequestBody());
            if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                try {
                    raw = read(new GZIPInputStream(new java.io.ByteArrayInputStream(raw)));
                } catch (IOException notGzipped) {
                    // sent as it is, though the header says gzip
                }
            }
            Request r = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(), new String(raw, StandardCharsets.UTF_8));
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
                r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            parse(ex.getRequestURI().getRawQuery(), r.params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(r.body, r.params);
            requests.add(r);
            if ("TRACE".equals(r.method)) {
                StringBuilder echo = new StringBuilder("TRACE " + ex.getRequestURI() + " HTTP/1.1\r\n");
                for (Map.Entry<String, String> h : r.headers.entrySet()) echo.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
                send(ex, 200, "message/http", echo.toString());
                return;
            }
            String page = PAGE_TITLES.get(r.path.replace(PROTOCOL_PAGES, ""));
            if (r.path.startsWith(PROTOCOL_PAGES) && page != null) {
                send(ex, 200, "text/html; charset=utf-8", "<html><body><h1>" + page + "</h1></body></html>");
                return;
            }
            Endpoint endpoint = endpoints.get(r.path);
            JSONObject reply = new JSONObject();
            int status = 200;
            if (endpoint == null) {
                status = 404;
                reply.put("message", "error").put("data", error(404, "no such endpoint"));
            } else {
                try {
                    reply.put("message", "success").put("data", endpoint.answer(r));
                    if (r.page != null) {
                        send(ex, 200, "text/html; charset=utf-8", r.page);
                        return;
                    }
                    for (java.util.Iterator<String> k = r.reply.keys(); k.hasNext(); ) {
                        String key = k.next();
                        reply.put(key, r.reply.get(key));
                    }
                } catch (Refused e) {
                    reply.put("message", "error").put("data", error(e.code, e.getMessage()));
                }
            }
            reply.put("server_timestamp", System.currentTimeMillis() / 1000);
            send(ex, status, "application/json; charset=utf-8", reply.toString());
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private JSONObject error(int code, String msg) throws Exception {
        return new JSONObject().put("error_code", code).put("error_msg", msg).put("logid", "log-" + nextLogId.getAndIncrement());
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
        ex.sendResponseHeaders(status, head ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(bytes);
        }
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
