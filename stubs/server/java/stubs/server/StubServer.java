/*
 * Answers each request on a daemon thread from a cached pool. /api.aspx goes to action, which
 * reads parameters from the query and then the form body, so a body value replaces a query value
 * of the same name. action runs under the server's lock because the per-user maps finished,
 * exchanged and clientIds change across requests. Any other path is served as a file under media
 * and refused when its canonical path falls outside that folder. Course rows are built once at
 * startup by merging each course with its video entry and its module name.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * Stand-in for the app's HTTP server: the actions of api.aspx (t=login_new, ayn, list, ...) and
 * the media host (images, course videos with HTTP Range, the apk), answered from
 * stubs/server/data (data.json + media/). The app reaches it unchanged through the JVM properties
 * http.proxyHost/http.proxyPort, so requests arrive as absolute URIs and are routed by path only.
 */
public class StubServer {

    /** Course rows per page of t=all, t=list and t=themelist; idx counts pages from 1. */
    public static final int PAGE = 10;
    /** Seconds of finished course time per exchangeable class hour (45 minutes). */
    public static final int HOUR = 2700;

    /** Requests seen, e.g. "t=login_new" or "GET /video/1.mp4 Range: bytes=100-". */
    public final List<String> log = new CopyOnWriteArrayList<>();

    private final HttpServer http;
    private final ExecutorService pool;
    private final File media;
    private final JSONObject data;
    private final Map<String, JSONObject> courses = new LinkedHashMap<>();
    private final Map<String, JSONObject> users = new HashMap<>();
    // state kept while running, by user id
    private final Map<String, Set<String>> finished = new HashMap<>();
    private final Map<String, Integer> exchanged = new HashMap<>();
    private final Map<String, String> clientIds = new HashMap<>();

    public static StubServer start(int port, File dataDir) throws IOException {
        return new StubServer(port, dataDir);
    }

    private StubServer(int port, File dataDir) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(new File(dataDir, "data.json").toPath()), StandardCharsets.UTF_8));
        media = new File(dataDir, "media").getCanonicalFile();
        JSONObject videos = data.getJSONObject("videos");
        JSONObject modules = data.getJSONObject("modules");
        for (Object o : data.getJSONArray("courses")) {
            // a course row carries every field of PoliticalBean/RecommendedBean/TongBuBean/DetailsBean
            JSONObject c = (JSONObject) ((JSONObject) o).clone();
            c.putAll(videos.getJSONObject((String) c.remove("video")));
            c.put("ModelName", modules.getString(c.getString("ModelId")));
            courses.put(c.getString("Id"), c);
        }
        for (Object o : data.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            users.put(u.getString("Id"), u);
            finished.put(u.getString("Id"), new LinkedHashSet<>(u.getJSONArray("finished").toJavaList(String.class)));
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Runs on its own: port and data dir from args, or -Dstub.port / -Dstub.data. */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "18889"));
        File dir = new File(args.length > 1 ? args[1] : System.getProperty("stub.data", "stubs/server/data"));
        start(port, dir);
        System.out.println("StubServer on 127.0.0.1:" + port + ", data " + dir.getAbsolutePath());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("/api.aspx".equals(path)) {
                api(ex);
            } else {
                file(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), q);
        form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), q);
        String t = q.get("t");
        log.add("t=" + t);
        Object answer;
        synchronized (this) {
            answer = action(t == null ? "" : t, q, q.getOrDefault("uid", ""));
        }
        if (answer == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("unknown action: " + t).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The answer of one action (null when unknown); field names are those the app's beans set. */
    private Object action(String t, Map<String, String> q, String uid) {
        switch (t) {
            case "login_new":
                return login(q.get("u"), q.get("p"), q.get("clientid"));
            case "ayn": {
                // data is "id,1|id,1" (maybe with a trailing "|") or ""
                for (String item : q.getOrDefault("data", "").split("\\|")) {
                    String[] f = item.split(",");
                    if (f.length == 2 && "1".equals(f[1].trim()) && courses.containsKey(f[0].trim())) done(uid).add(f[0].trim());
                }
                List<JSONObject> list = new ArrayList<>();
                for (String id : done(uid)) list.add(view(courses.get(id), uid));
                return list;
            }
            case "getstudyinfo": {
                int ex = exchanged.getOrDefault(uid, 0);
                return map("TotalTimes", total(uid), "ExchangeTimes", ex, "ExchangeScore", ex / HOUR);
            }
            case "code":
                return map("CliendId", clientIds.get(q.getOrDefault("userid", "")));
            case "androidkupdate":
                return map("version", data.getString("version"), "needupdate", "0");
            case "index": {
                List<JSONObject> list = new ArrayList<>();
                for (Object id : data.getJSONArray("index")) list.add(view(courses.get(id), uid));
                return list;
            }
            case "theme":
                return data.getJSONArray("topics");
            case "all": {
                String key = q.getOrDefault("key", "");
                return page(uid, q.get("idx"), c -> c.getString("Name").contains(key));
            }
            case "list":
                return page(uid, q.get("idx"), c -> c.getString("ModelId").equals(q.get("id")));
            case "themelist":
                return page(uid, q.get("idx"), c -> c.getString("ThemeId").equals(q.get("id")));
            case "course": {
                JSONObject c = courses.get(q.getOrDefault("id", ""));
                return c == null ? null : view(c, uid);
            }
            case "savestudy":
                if (courses.containsKey(q.getOrDefault("cid", "")) && "1".equals(q.get("pass"))) done(uid).add(q.get("cid"));
                return map("status", 1);
            case "exchange": {
                int score;
                try {
                    score = Integer.parseInt(q.getOrDefault("score", "").trim());
                } catch (NumberFormatException e) {
                    return map("Status", -1, "Message", "请输入正确的学时");
                }
                int can = (total(uid) - exchanged.getOrDefault(uid, 0)) / HOUR;
                if (score <= 0) return map("Status", -1, "Message", "兑换学时应大于0");
                if (score > can) return map("Status", -1, "Message", "兑换学时超出可兑换学时（" + can + "）");
                exchanged.merge(uid, score * HOUR, Integer::sum);
                return map("Status", 1, "Message", "兑换成功");
            }
            case "getallstudyinfo": {
                // WL (online hours) grows with each exchange; TC, ZX, ZZ are fixed per user
                JSONObject u = users.get(uid);
                JSONObject l = u == null ? new JSONObject() : (JSONObject) u.getJSONObject("learning").clone();
                l.put("WL", l.getIntValue("WL") + exchanged.getOrDefault(uid, 0) / HOUR);
                return l;
            }
            case "log":
                return map("status", 1);
            default:
                return null;
        }
    }

    /** LoginState true with the user's fields, or false for an unknown account or wrong password. */
    private Object login(String u, String p, String clientId) {
        for (JSONObject user : users.values()) {
            if (md5(user.getString("account").toUpperCase()).equalsIgnoreCase(u)
                    && md5(user.getString("password")).equalsIgnoreCase(p)) {
                clientIds.put(user.getString("Id"), clientId);
                return map("Id", user.getString("Id"), "UserName", user.getString("account"),
                        "RealName", user.getString("RealName"), "Sex", user.getString("Sex"),
                        "UserFace", user.getString("UserFace"), "LoginState", true);
            }
        }
        return map("LoginState", false);
    }

    private Set<String> done(String uid) {
        return finished.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    /** Summed Times (seconds) of the user's finished courses. */
    private int total(String uid) {
        int sum = 0;
        for (String id : done(uid)) sum += courses.get(id).getIntValue("Times");
        return sum;
    }

    /** A copy of the course with Passed 1 when this user finished it. */
    private JSONObject view(JSONObject course, String uid) {
        JSONObject c = (JSONObject) course.clone();
        c.put("Passed", done(uid).contains(c.getString("Id")) ? 1 : 0);
        return c;
    }

    /** Page idx (from 1) of the matching courses; a page past the end is empty. */
    private List<JSONObject> page(String uid, String idx, Predicate<JSONObject> filter) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject c : courses.values()) if (filter.test(c)) all.add(view(c, uid));
        int i;
        try {
            i = Math.max(1, Integer.parseInt(idx.trim()));
        } catch (RuntimeException e) {
            i = 1;
        }
        int from = (int) Math.min(all.size(), (long) (i - 1) * PAGE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    /** Serves media/<path>, honouring "Range: bytes=N-" and "bytes=N-M". */
    private void file(HttpExchange ex, String path) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        log.add(ex.getRequestMethod() + " " + path + (range == null ? "" : " Range: " + range));
        File f = new File(media, path).getCanonicalFile();
        if (!f.getPath().startsWith(media.getPath() + File.separator) || !f.isFile()) {
            send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        long len = f.length(), from = 0, to = len - 1;
        int code = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", -1);
            // A suffix range such as bytes=-500 leaves r[0] empty, so parseLong throws and handle
            // answers 500, where HTTP/1.1 servers send the last 500 bytes. A list such as
            // bytes=0-1,5-6 fails the same way on "1,5".
            from = Long.parseLong(r[0].trim());
            if (r.length > 1 && !r[1].trim().isEmpty()) to = Math.min(to, Long.parseLong(r[1].trim()));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        String name = f.getName();
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long n = to - from + 1;
        ex.sendResponseHeaders(code, n);
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[8192];
            while (n > 0) {
                int k = in.read(buf, 0, (int) Math.min(buf.length, n));
                if (k < 0) break;
                out.write(buf, 0, k);
                n -= k;
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Adds the pairs of a form-urlencoded string (query or body, UTF-8) to q. */
    private static void form(String s, Map<String, String> q) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject map(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }
}
