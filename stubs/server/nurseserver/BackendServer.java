// Replacement of the app's backend (stubs/server): compiled for the tests and the start only, never into the app.
package nurseserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's backend, rebuilt for tests and the start: JDK HttpServer on 127.0.0.1, state in memory, content from seed/*.json. */
public class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Api {
        JsonObject call(Req r) throws Exception;
    }

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Upload {
        String name;
        String type;
        byte[] bytes;
    }

    final class Req {
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, List<Upload>> files = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();
        final String path;

        Req(String path) {
            this.path = path;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        JsonObject user() {
            JsonObject u = st.auth(s("user_id"), s("token"));
            if (u == null) {
                throw new Fail(401, "请先登录");
            }
            return u;
        }

        String uid() {
            JsonObject u = st.auth(s("user_id"), s("token"));
            return u == null ? "" : u.get("user_id").getAsString();
        }

        JsonArray json(String k) {
            try {
                JsonElement e = new JsonParser().parse(s(k));
                return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
            } catch (RuntimeException e) {
                return new JsonArray();
            }
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final String url;
    private final Map<String, Api> routes = new HashMap<>();
    /** Files by lower-case path: the uploads, and the placeholders of the files the seed names. */
    private final Map<String, byte[]> stored = new ConcurrentHashMap<>();
    private int uploads;
    final Store st;

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        st = new Store(Seed.load(url, stored));
        Account.routes(this);
        Questions.routes(this);
        Exams.routes(this);
        Community.routes(this);
        Screens.routes(this);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "nurse-backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static BackendServer start() {
        try {
            return new BackendServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Test-only: unlocks the content guarded by activityId (a subject, set, course, exam or forum attachment) for this user. */
    public void grantPermission(String userId, String activityId) {
        synchronized (st) {
            st.grant(userId, activityId);
        }
    }

    /** Test-only: the last code issued by /User/Main/authCode for this mobile and type ("1" register, "2" reset), or null. */
    public String issuedAuthCode(String mobile, String type) {
        synchronized (st) {
            return st.codes.get(type + ":" + mobile);
        }
    }

    /** Test-only: the live app data of the seed (start page, version...), for a test to change as an operator would. */
    public JsonObject appData() {
        return st.seed.getAsJsonObject("app");
    }

    void on(String path, Api api) {
        routes.put(path.toLowerCase(Locale.ROOT), api);
    }

    static JsonObject ok(Object data) {
        return ok(data, "操作成功");
    }

    static JsonObject ok(Object data, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", message);
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    static JsonObject des(String key, JsonElement data) {
        return ok(new JsonPrimitive(Des.encode(key, GSON.toJson(data))));
    }

    static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    String save(Upload u) {
        String name = u.name == null || u.name.isEmpty() ? "file.bin" : u.name.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "/upload/" + (++uploads) + "/" + name;
        stored.put(path.toLowerCase(Locale.ROOT), u.bytes);
        return url + path;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().toString().replaceFirst("^[a-zA-Z]+://[^/]+", "");
            String path = URLDecoder.decode(raw.split("\\?", 2)[0], "UTF-8").replaceAll("/+", "/");
            String key = path.toLowerCase(Locale.ROOT);
            if (key.length() > 1 && key.endsWith("/")) {
                key = key.substring(0, key.length() - 1);
            }
            byte[] file = stored.get(key);
            if (file != null && key.startsWith("/static/files/")) {
                Req r = read(ex, key);
                synchronized (st) {
                    file = Community.opens(st, r.uid(), url + path) ? file : null;
                }
            }
            if (file != null) {
                send(ex, 200, type(key), file);
                return;
            }
            if ((key.startsWith("/static/") || key.startsWith("/app/")) && key.endsWith(".html")) {
                send(ex, 200, "text/html;charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Api api = routes.get(key);
            if (api == null && key.startsWith("/exam/paper/")) {
                api = routes.get("/exam/paper");
            }
            if (api == null) {
                send(ex, 404, "application/json;charset=utf-8", fail(404, "not found").toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = read(ex, key);
            JsonObject reply;
            synchronized (st) {
                try {
                    reply = api.call(r);
                } catch (Fail f) {
                    reply = fail(f.code, f.getMessage());
                } catch (Exception e) {
                    reply = fail(500, "服务器错误: " + e);
                }
            }
            send(ex, 200, "application/json;charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String page(String path) {
        return "<html><head><meta charset=\"utf-8\"></head><body><h3>护考帮</h3><p>" + path + "</p></body></html>";
    }

    private static String type(String key) {
        return key.endsWith(".png") ? "image/png" : key.endsWith(".jpg") || key.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private Req read(HttpExchange ex, String key) throws IOException {
        Req r = new Req(key);
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            r.headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
        }
        String[] raw = ex.getRequestURI().toString().split("\\?", 2);
        form(r.p, raw.length > 1 ? raw[1] : null);
        byte[] body = readAll(ex.getRequestBody());
        String ct = r.headers.containsKey("content-type") ? r.headers.get("content-type") : "";
        if (ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            multipart(r, body, ct);
        } else if (body.length > 0) {
            form(r.p, new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void form(Map<String, String> p, String text) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!k.isEmpty()) {
                p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void multipart(Req r, byte[] body, String ct) {
        String boundary = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            start += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, Math.max(0, headEnd - start), StandardCharsets.UTF_8);
            int end = next - 2;
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (filename == null) {
                r.p.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                Upload u = new Upload();
                u.name = filename;
                u.bytes = content;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                        u.type = line.substring(13).trim();
                    }
                }
                List<Upload> list = r.files.get(name);
                if (list == null) {
                    list = new ArrayList<>();
                    r.files.put(name, list);
                }
                list.add(u);
            }
            at = next;
        }
    }

    private static String attr(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int s = i + name.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
