/*
 * Backend stand-in: NOT the product's server. A small HTTP server on the JDK's com.sun.net.httpserver that answers the
 * app's own API (see the README, part "Backend stand-in") on this machine. It keeps its state in memory, seeded from
 * data.json beside this file (invented locations, merchants, outlets, offers, products and users), and does the work
 * itself: sign-up and log-in with session tokens, outlet search and paging, merchant detail, redemptions with history
 * and savings, smiles, sharing, favourites, friends, delivery addresses, a basket web page that places orders which
 * move through their states, the gamification, analytics, messaging and engagement calls, the getaways module's calls,
 * the reviews service and the Places stand-in's place service, and (on a second, HTTPS port: the Branch SDK takes only
 * an https address) Branch's link service, which answers an app open with the opened link's own parameters.
 * Transport rules (plain UTF-8 JSON, gzip when asked, the encrypted "params" form field, 403 for an ended session,
 * code 70 for a removed merchant) follow the app's request code.
 * Tests start it in-process: BackendServer.start(0).url(); the start command runs main() (port 8765 by default).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class BackendServer {

    private static final String[] ORDER_STATES = {"Order placed", "Accepted", "Preparing", "On the way", "Delivered"};
    private static final String KEY_REFUSED = "This key is not valid.";
    private static final DateTimeFormatter ORDER_DATE = DateTimeFormatter.ofPattern("d MMM yyyy, HH:mm", Locale.ENGLISH);
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static SSLContext tls;

    private final HttpServer http;
    private final HttpsServer branch;
    private final JsonObject data;
    private final Clock clock = Clock.systemUTC();
    private final SecureRandom random = new SecureRandom();
    private final SecretKeySpec aesKey;
    private final List<Object[]> routes = new ArrayList<>();
    private final Map<Long, JsonObject> merchants = new LinkedHashMap<>();
    private final Map<Long, JsonObject> outlets = new LinkedHashMap<>();
    private final Map<Long, JsonObject> offers = new LinkedHashMap<>();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final List<JsonObject> shares = new ArrayList<>();
    private final Map<Long, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, JsonObject> redeemed = new HashMap<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final Map<String, JsonObject> enquiries = new LinkedHashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private long nextId = 5000;

    /** One member's state. */
    private static final class User {
        long id;
        JsonObject info = new JsonObject();
        int smiles, smilesEarned, smilesSpent, actionPoints;
        List<JsonObject> smilesLog = new ArrayList<>();
        Set<Long> products = new LinkedHashSet<>(), friends = new LinkedHashSet<>(), favourites = new LinkedHashSet<>();
        Set<Long> seenMessages = new LinkedHashSet<>();
        List<JsonObject> redemptions = new ArrayList<>(), locations = new ArrayList<>();
        Map<Long, Integer> bought = new HashMap<>();
        String verifyCode = "";
        byte[] photo;

        String s(String k) {
            JsonElement e = info.get(k);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }
    }

    /** One request: its path, its parameters (query, form, multipart or decrypted "params"), cookies and wildcards. */
    private static final class Req {
        String method, path, body = "";
        List<String> args = new ArrayList<>();
        Map<String, List<String>> p = new LinkedHashMap<>();
        Map<String, String> cookies = new HashMap<>();
        byte[] file;

        void add(String k, String v) {
            k = k.trim().replaceAll("\\[\\d*]$", "");
            p.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }

        String s(String k) {
            List<String> v = p.get(k);
            return v == null || v.isEmpty() ? "" : v.get(0).trim();
        }

        List<String> all(String k) {
            List<String> out = new ArrayList<>();
            for (String v : p.getOrDefault(k, Collections.<String>emptyList())) {
                if (!v.trim().isEmpty()) out.add(v.trim());
            }
            return out;
        }

        long l(String k, long def) {
            try {
                return Long.parseLong(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
        }

        boolean flag(String k) {
            return s(k).equalsIgnoreCase("true") || s(k).equals("1");
        }
    }

    /** Ends a request with an HTTP status other than 200. */
    private static final class Halt extends RuntimeException {
        final int status;
        final JsonObject body;

        Halt(int status, JsonObject body) {
            super(body.toString());
            this.status = status;
            this.body = body;
        }
    }

    private interface Route {
        Object handle(Req r) throws Exception;
    }

    private BackendServer(int port, String extraData) throws Exception {
        data = JsonParser.parseString(readData()).getAsJsonObject();
        // a test's further data, whose top-level entries replace those of data.json
        if (extraData != null) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(extraData).getAsJsonObject().entrySet()) {
                data.add(e.getKey(), e.getValue());
            }
        }
        aesKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(
                setting("api_encryption_key", "local-stand-in-key").getBytes(StandardCharsets.UTF_8)), 16), "AES");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        seed();
        routes();
        http.createContext("/", this::exchange);
        ExecutorService threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(threads);
        http.start();
        // Branch's link service: on the next port when a port is given (the branch_url setting), else a free one
        branch = HttpsServer.create(new InetSocketAddress("127.0.0.1", port == 0 ? 0 : port + 1), 0);
        branch.setHttpsConfigurator(new HttpsConfigurator(tls()));
        branch.createContext("/", this::exchange);
        branch.setExecutor(threads);
        branch.start();
    }

    /**
     * The stand-in's TLS key and trust: a self-signed certificate for 127.0.0.1, made once per run with the JDK's
     * keytool. A client that is to reach the Branch link service trusts it (HttpsURLConnection's default factory).
     */
    public static synchronized SSLContext tls() {
        if (tls == null) {
            File store = new File(System.getProperty("java.io.tmpdir"), "stand-in-" + UUID.randomUUID() + ".p12");
            char[] pass = "stand-in".toCharArray();
            try {
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "stand-in",
                        "-keyalg", "EC", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "30", "-storetype", "PKCS12",
                        "-keystore", store.getPath(), "-storepass", new String(pass)).redirectErrorStream(true).start();
                readAll(keytool.getInputStream());
                if (keytool.waitFor() != 0) throw new IOException("keytool failed");
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(store)) {
                    keys.load(in, pass);
                }
                KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                km.init(keys, pass);
                TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tm.init(keys);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(km.getKeyManagers(), tm.getTrustManagers(), null);
                tls = context;
            } catch (Exception e) {
                throw new IllegalStateException("no TLS key for the stand-in", e);
            } finally {
                store.delete();
            }
        }
        return tls;
    }

    public static BackendServer start(int port) {
        return start(port, null);
    }

    /** Starts the stand-in with further data (JSON text) whose top-level entries replace those of data.json. */
    public static BackendServer start(int port, String extraData) {
        try {
            return new BackendServer(port, extraData);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The address of Branch's link service stand-in (the app's branch_url setting). */
    public String branchUrl() {
        return "https://127.0.0.1:" + branch.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        branch.stop(0);
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Backend stand-in at " + server.url() + ", Branch's link service at " + server.branchUrl());
    }

    // ---- setup ----

    private static String readData() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("data.json");
        if (in == null) in = new FileInputStream("stubs/server/backend/data.json");
        try (InputStream s = in) {
            return new String(readAll(s), StandardCharsets.UTF_8);
        }
    }

    /** A setting of the app: the system property app.setting.KEY, else the app's settings file, else the default. */
    private static String setting(String key, String def) {
        String v = System.getProperty("app.setting." + key);
        if (v != null) return v;
        File f = new File("src/main/assets/app_settings.properties");
        if (f.isFile()) {
            Properties props = new Properties();
            try (InputStream in = new FileInputStream(f)) {
                props.load(in);
            } catch (IOException ignored) {
                // the default below applies
            }
            return props.getProperty(key, def);
        }
        return def;
    }

    private void seed() {
        for (JsonElement e : data.getAsJsonArray("merchants")) {
            JsonObject m = e.getAsJsonObject();
            merchants.put(m.get("id").getAsLong(), m);
            for (JsonElement o : m.getAsJsonArray("outlets")) {
                o.getAsJsonObject().addProperty("merchant_id", m.get("id").getAsLong());
                outlets.put(o.getAsJsonObject().get("id").getAsLong(), o.getAsJsonObject());
            }
            for (JsonElement o : m.getAsJsonArray("offers")) {
                o.getAsJsonObject().addProperty("merchant_id", m.get("id").getAsLong());
                offers.put(o.getAsJsonObject().get("offer_id").getAsLong(), o.getAsJsonObject());
            }
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject j = e.getAsJsonObject();
            User u = new User();
            u.id = j.get("id").getAsLong();
            for (Map.Entry<String, JsonElement> f : j.entrySet()) {
                if (f.getValue().isJsonPrimitive()) u.info.add(f.getKey(), f.getValue());
            }
            u.smiles = j.get("smiles").getAsInt();
            u.smilesEarned = u.smiles;
            for (JsonElement p : j.getAsJsonArray("products")) u.products.add(p.getAsLong());
            for (JsonElement p : j.getAsJsonArray("friends")) u.friends.add(p.getAsLong());
            users.put(u.id, u);
            nextId = Math.max(nextId, u.id + 1);
        }
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject j = e.getAsJsonObject();
            JsonObject m = merchants.get(j.get("merchant_id").getAsLong());
            long placed = nowMs() - j.get("days_ago").getAsLong() * 86400000L;
            JsonObject order = obj("id", j.get("id"), "user", j.get("user"), "merchant_id", j.get("merchant_id"), "outlet_id", str(j, "outlet_id"),
                    "cancelled", false, "editing", false, "placed", placed,
                    "priced", price(m, obj("addedProducts", j.get("items"))), "address", j.get("address"), "phone", j.get("phone"),
                    "name", users.get(j.get("user").getAsLong()).s("firstname"));
            orders.put(j.get("id").getAsLong(), order);
        }
    }

    // ---- transport ----

    private synchronized void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        Req r = new Req();
        try {
            r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            r.path = ex.getRequestURI().getRawPath();
            parseForm(r, ex.getRequestURI().getRawQuery());
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String c : cookie.split(";")) {
                    int i = c.indexOf('=');
                    if (i > 0) r.cookies.put(c.substring(0, i).trim(), decode(c.substring(i + 1).trim()));
                }
            }
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                parseMultipart(r, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else {
                r.body = new String(body, StandardCharsets.UTF_8).trim();
                if (r.body.startsWith("{")) {
                    flatten(r, "", JsonParser.parseString(r.body));
                } else {
                    parseForm(r, r.body);
                }
            }
            String secret = r.s("params");
            String plain = secret.isEmpty() ? null : decrypt(secret);
            if (plain != null && plain.trim().startsWith("{")) {
                r.p.remove("params");
                flatten(r, "", JsonParser.parseString(plain));
            }
            // each port serves its own: the HTTPS one Branch's link service alone, the plain one the app's API
            out = ex instanceof HttpsExchange ? branchOpen(r) : dispatch(r);
        } catch (Halt h) {
            status = h.status;
            out = h.body;
        } catch (Exception e) {
            status = 500;
            out = env(false, "Server error: " + e, 500, 500, new JsonObject());
        }
        if (out instanceof String[]) {
            String[] redirect = (String[]) out;
            ex.getResponseHeaders().add("Location", redirect[0]);
            ex.sendResponseHeaders(303, -1);
            ex.close();
            return;
        }
        String type = "application/json; charset=utf-8";
        byte[] bytes;
        if (out instanceof byte[]) {
            type = "image/png";
            bytes = (byte[]) out;
        } else if (out instanceof StringBuilder) {
            type = "text/html; charset=utf-8";
            bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        } else {
            bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().add("Content-Type", type);
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip") && type.startsWith("application/json")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                gz.write(bytes);
            }
            bytes = zipped.toByteArray();
            ex.getResponseHeaders().add("Content-Encoding", "gzip");
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseForm(Req r, String form) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            r.add(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    /** JSON parameters: arrays become repeated values, nested objects (tab and cashless params) are merged in. */
    private static void flatten(Req r, String key, JsonElement e) {
        if (e == null || e.isJsonNull()) return;
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                if (f.getValue().isJsonObject()) flatten(r, "", f.getValue());
                flatten(r, f.getKey(), f.getValue());
            }
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) flatten(r, key, x);
        } else if (!key.isEmpty()) {
            r.add(key, e.getAsString());
        }
    }

    private static void parseMultipart(Req r, byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            if (headers.contains("filename=")) {
                r.file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                r.add(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** The reverse of the app's ApisEncryptionUtils.encryptString (+ replaceApiChar); null when s isn't such text. */
    private String decrypt(String s) {
        try {
            byte[] all = Base64.getDecoder().decode(s.trim().replace(' ', '+').replace('-', '+').replace('_', '/'));
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(all, 0, 16));
            return new String(c.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private Object dispatch(Req r) throws Exception {
        List<String> segs = new ArrayList<>(Arrays.asList(r.path.replaceAll("^/+", "").split("/", -1)));
        while (!segs.isEmpty() && segs.get(segs.size() - 1).isEmpty()) segs.remove(segs.size() - 1);
        for (Object[] route : routes) {
            String[] pat = (String[]) route[0];
            if (pat.length > segs.size()) continue;
            int base = segs.size() - pat.length;
            if (pat[0].endsWith(":")) base = segs.indexOf(pat[0].substring(0, pat[0].length() - 1));
            if (base < 0 || base + pat.length > segs.size()) continue;
            List<String> args = new ArrayList<>();
            boolean match = true;
            for (int i = 0; i < pat.length && match; i++) {
                String seg = decode(segs.get(base + i));
                if (pat[i].equals("*")) args.add(seg);
                else match = pat[i].replace(":", "").equals(seg);
            }
            if (match && pat[0].endsWith(":")) args.add(segs.size() > base + 1 ? segs.get(segs.size() - 1) : "");
            if (match) {
                r.args = args;
                return ((Route) route[1]).handle(r);
            }
        }
        throw new Halt(404, env(false, "Unknown path " + r.path, 404, 404, new JsonObject()));
    }

    /** A pattern "a/*\/b" matches the end of the path; a first segment "svc:" matches a service prefix anywhere. */
    private void on(String pattern, Route route) {
        routes.add(new Object[]{pattern.split("/"), route});
        routes.sort(Comparator.comparingInt((Object[] o) -> ((String[]) o[0])[0].endsWith(":") ? 0 : 1)
                .thenComparingInt(o -> -((String[]) o[0]).length)
                .thenComparingInt(o -> Arrays.asList((String[]) o[0]).contains("*") ? 1 : 0));
    }

    // ---- JSON helpers ----

    private static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(json(x));
            return a;
        }
        if (v instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) o.add(String.valueOf(e.getKey()), json(e.getValue()));
            return o;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    private static JsonObject env(boolean success, String message, int code, int httpResponse, JsonElement data) {
        return obj("success", success, "message", message, "code", code, "http_response", httpResponse, "data", data);
    }

    private static JsonObject ok(Object data) {
        return env(true, "", 0, 200, json(data));
    }

    private static JsonObject okMsg(String message, Object data) {
        return env(true, message, 0, 200, json(data));
    }

    /** An answer the app shows: HTTP 200 with success false and the reason. */
    private static JsonObject fail(String message, int httpResponse) {
        return env(false, message, httpResponse, httpResponse, obj("message", message));
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static List<JsonObject> page(List<JsonObject> all, Req r, int defLimit) {
        int offset = (int) Math.max(0, r.l("offset", 0));
        int limit = (int) r.l("limit", defLimit);
        if (limit <= 0) limit = defLimit;
        return new ArrayList<>(all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + limit)));
    }

    private String img(String name) {
        return url() + "/img/" + name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_") + ".png";
    }

    private LocalDateTime now() {
        return LocalDateTime.now(clock);
    }

    private long nowMs() {
        return clock.millis();
    }

    private String currency() {
        return data.getAsJsonObject("config").get("currency").getAsString();
    }

    private int config(String k) {
        String v = System.getProperty("backend." + k);
        return v != null ? Integer.parseInt(v) : data.getAsJsonObject("config").get(k).getAsInt();
    }

    // ---- sessions ----

    private String token(Req r) {
        for (String k : new String[]{"session_token", "__t", "token"}) {
            if (!r.s(k).isEmpty() && !r.s(k).equals("null")) return r.s(k);
        }
        String p = r.cookies.get("__p");
        String plain = p == null ? null : decrypt(p);
        if (plain != null && plain.trim().startsWith("{")) {
            JsonObject o = JsonParser.parseString(plain).getAsJsonObject();
            return o.has("__t") ? str(o, "__t") : str(o, "session_token");
        }
        return "";
    }

    /** The signed-in member; an unknown or ended session is answered with HTTP 403. */
    private User user(Req r) {
        User u = sessions.get(token(r));
        if (u == null) throw new Halt(403, env(false, "Your session has ended. Please log in again.", 403, 403, new JsonObject()));
        return u;
    }

    private User optUser(Req r) {
        return sessions.get(token(r));
    }

    private JsonObject loginInfo(User u) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, u);
        JsonObject d = userJson(u);
        d.addProperty("session_token", token);
        d.addProperty("registration_required", false);
        d.addProperty("user_already_exist", false);
        d.addProperty("onboarding_status", "3");
        d.add("common_apis_params", obj("session_token", token, "__i", String.valueOf(u.id), "__sid", "0"));
        return d;
    }

    private JsonObject userJson(User u) {
        JsonObject d = u.info.deepCopy();
        d.remove("password");
        JsonObject loc = location(u.s("location_id"));
        d.addProperty("user_id", String.valueOf(u.id));
        d.addProperty("customer_id", String.valueOf(u.id));
        d.addProperty("currency", loc == null ? currency() : str(loc, "currency"));
        d.addProperty("currency_name", loc == null ? currency() : str(loc, "currency"));
        d.addProperty("location_name", loc == null ? "" : str(loc, "name"));
        d.addProperty("selected_loc_lat", loc == null ? "0" : str(loc, "lat"));
        d.addProperty("selected_loc_lng", loc == null ? "0" : str(loc, "lng"));
        d.addProperty("member_type", u.products.isEmpty() ? "3" : "2");
        d.addProperty("profile_image", u.photo == null ? "" : url() + "/photo/" + u.id + "?v=" + u.photo.length);
        d.addProperty("mobile_no", u.s("mobile_phone"));
        d.addProperty("smiles", u.smiles);
        d.addProperty("affiliate_code", "REF" + u.id);
        // verified once the member has given the demographics (or verified the phone)
        d.addProperty("is_demographics_verified", u.s("is_demographics_verified").equals("true")
                || !u.s("date_of_birth").isEmpty() && !u.s("nationality").isEmpty() && !u.s("gender").isEmpty() ? "1" : "0");
        d.add("products", json(u.products));
        return d;
    }

    private JsonObject location(String id) {
        for (JsonElement e : data.getAsJsonArray("locations")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private User byEmail(String email) {
        for (User u : users.values()) {
            if (u.s("email").equalsIgnoreCase(email.trim())) return u;
        }
        return null;
    }

    private static final String[] PROFILE_FIELDS = {"firstname", "lastname", "gender", "nationality", "date_of_birth",
            "country_of_residence", "mobile_phone", "home_address", "work_address", "push_notifications", "do_not_email",
            "about_me", "country", "currency", "location_id"};

    private void updateProfile(User u, Req r) {
        for (String f : PROFILE_FIELDS) {
            if (r.p.containsKey(f)) u.info.addProperty(f, r.s(f));
        }
    }

    // ---- offers, outlets, merchants ----

    private boolean owns(User u, long merchantId) {
        if (u == null) return false;
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (u.products.contains(p.get("id").getAsLong()) && p.getAsJsonArray("merchants").contains(new JsonPrimitive(merchantId))) {
                return true;
            }
        }
        return false;
    }

    private int used(User u, long offerId) {
        int n = 0;
        for (JsonObject red : u.redemptions) {
            if (red.get("offer_id").getAsLong() == offerId) n += red.get("quantity").getAsInt();
        }
        return n;
    }

    private int sharesOf(long from, long to, long offerId, String status) {
        int n = 0;
        for (JsonObject s : shares) {
            if ((from < 0 || s.get("from").getAsLong() == from) && (to < 0 || s.get("to").getAsLong() == to)
                    && s.get("offer_id").getAsLong() == offerId && (status == null || str(s, "status").equals(status))) n++;
        }
        return n;
    }

    /** Units of an offer a member may still redeem this year. */
    private int remaining(User u, JsonObject offer) {
        if (u == null) return 0;
        long id = offer.get("offer_id").getAsLong();
        int base = owns(u, offer.get("merchant_id").getAsLong()) ? offer.get("quantity").getAsInt() : 0;
        return base + u.bought.getOrDefault(id, 0) + sharesOf(-1, u.id, id, "accepted")
                - used(u, id) - sharesOf(u.id, -1, id, "pending") - sharesOf(u.id, -1, id, "accepted");
    }

    /** Whether the member has the offer at all: by a product, a buy-back or an accepted share. */
    private boolean owned(User u, JsonObject o) {
        return u != null && (owns(u, o.get("merchant_id").getAsLong()) || u.bought.containsKey(o.get("offer_id").getAsLong())
                || sharesOf(-1, u.id, o.get("offer_id").getAsLong(), "accepted") > 0);
    }

    private JsonObject offerJson(JsonObject o, User u) {
        int left = remaining(u, o);
        boolean owned = owned(u, o);
        List<String> ids = new ArrayList<>();
        if (o.has("outlet_ids")) for (JsonElement e : o.getAsJsonArray("outlet_ids")) ids.add(e.getAsString());
        return obj("offer_id", o.get("offer_id"), "name", o.get("name"), "redeemability", left > 0 ? 2 : owned ? 1 : 0,
                "quantity", Math.max(left, 0), "is_pinged", u != null && sharesOf(-1, u.id, o.get("offer_id").getAsLong(), "accepted") > 0,
                "is_pingable", o.get("is_pingable"), "is_show_smiles", true, "is_topup_offer_allowed", o.get("is_topup_offer_allowed"),
                "smiles_burn_value", o.get("smiles_burn_value"), "smiles_earn_value", o.get("smiles_earn_value"),
                "offer_pay_back_app_action_id", "buyback_" + o.get("offer_id"), "savings_estimate", o.get("savings_estimate"),
                "savings_estimate_aed", o.get("savings_estimate"), "outlet_ids", ids.isEmpty() ? null : ids,
                "sub_detail_label", "Valid until 31 Dec", "voucherTypeImage", img("voucher"), "additionalDetails", new JsonArray(), "isRequiredBooking", o.has("required_booking") && o.get("required_booking").getAsBoolean());
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private boolean delivers(JsonObject m, double lat, double lng) {
        if (!m.has("delivery")) return false;
        if (Double.isNaN(lat) || Double.isNaN(lng)) return true;
        for (JsonElement o : m.getAsJsonArray("outlets")) {
            JsonObject out = o.getAsJsonObject();
            if (km(lat, lng, out.get("lat").getAsDouble(), out.get("lng").getAsDouble()) <= m.get("delivery_radius_km").getAsDouble()) return true;
        }
        return false;
    }

    private JsonObject merchantSummary(JsonObject m, User u) {
        long id = m.get("id").getAsLong();
        String n = m.get("name").getAsString();
        return obj("id", id, "name", n, "category", m.get("category"), "cuisine", m.get("cuisine"), "digital_section", "",
                "logo_url", img("logo " + n), "logo_small_url", img("logo " + n), "photo_url", img("photo " + n),
                "isFavourite", u != null && u.favourites.contains(id) ? 1 : 0, "is_featured", m.has("featured") ? "1" : "0");
    }

    private JsonObject outletJson(JsonObject o, User u, double lat, double lng, boolean delivery) {
        JsonObject m = merchants.get(o.get("merchant_id").getAsLong());
        double dist = Double.isNaN(lat) || Double.isNaN(lng) ? -1 : km(lat, lng, o.get("lat").getAsDouble(), o.get("lng").getAsDouble());
        JsonObject j = obj("id", o.get("id"), "name", o.get("name"), "merchant_name", m.get("name"), "merchant", merchantSummary(m, u),
                "lat", o.get("lat"), "lng", o.get("lng"), "distance", dist < 0 ? null : Math.round(dist * 1000),
                "human_location", o.get("human_location"), "neighborhood", o.get("neighborhood"), "mall", o.get("mall"),
                "hotel", str(o, "hotel"), "telephone", o.get("telephone"), "delivery_telephone", o.get("telephone"),
                "sfId", "sf-" + o.get("id"), "openingHours", "10:00-23:00", "isOpen", !delivery || delivers(m, lat, lng),
                "attributes", attributes(m), "tripadvisor_id", "", "isCashlessEnable", m.has("delivery") ? 1 : 0);
        if (delivery && m.has("delivery")) {
            j.add("cashlessDeliveryParams", obj("is_delivery", "1", "merchant_id", m.get("id").getAsString()));
        }
        return j;
    }

    private JsonArray attributes(JsonObject m) {
        JsonArray a = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("attributes")) {
            for (JsonElement f : data.getAsJsonArray("filters")) {
                if (str(f.getAsJsonObject(), "apiParamName").equals(e.getAsString())) {
                    a.add(obj("name", e.getAsString(), "title", f.getAsJsonObject().get("key"), "image_url", img("attr " + e.getAsString())));
                }
            }
        }
        return a;
    }

    private boolean isDeliveryCategory(String cat) {
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "api_name").equalsIgnoreCase(cat) && c.has("delivery")) return true;
        }
        return false;
    }

    /** Every outlet listing and search: filters, keyword, distance, sort, then limit/offset over outlets. */
    private Object outletsList(Req r) {
        User u = optUser(r);
        String cat = r.s("category");
        boolean delivery = r.flag("is_delivery") || isDeliveryCategory(cat);
        double lat = r.d(delivery && !r.s("delivery_lat").isEmpty() ? "delivery_lat" : "lat");
        double lng = r.d(delivery && !r.s("delivery_lng").isEmpty() ? "delivery_lng" : "lng");
        if (lat == 0 && lng == 0) lat = lng = Double.NaN;
        double radius = r.d("radius");
        String query = r.s("query").toLowerCase(Locale.ROOT);
        String loc = r.s("location_id");
        List<String> yes = r.all("filters_selected_for_yes"), no = r.all("filters_selected_for_no");
        List<String> cuisines = r.all("cuisine_filter");
        cuisines.addAll(r.all("cuisine"));
        List<String> subs = r.all("sub_category_filter");
        Set<Long> productMerchants = null;
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "sku").equals(r.s("product_sku")) || str(p, "id").equals(r.s("product_id"))) {
                productMerchants = new LinkedHashSet<>();
                for (JsonElement id : p.getAsJsonArray("merchants")) productMerchants.add(id.getAsLong());
            }
        }
        List<Object[]> hits = new ArrayList<>();
        for (JsonObject o : outlets.values()) {
            JsonObject m = merchants.get(o.get("merchant_id").getAsLong());
            long mid = m.get("id").getAsLong();
            if (m.has("removed")) continue;
            if (!cat.isEmpty() && !isDeliveryCategory(cat) && !str(m, "category").equalsIgnoreCase(cat)) continue;
            if (delivery ? !delivers(m, lat, lng) : !loc.isEmpty() && !loc.equals("0") && !str(m, "location_id").equals(loc)) continue;
            if (!r.s("outlet_id").isEmpty() && !r.s("outlet_id").equals(str(o, "id"))) continue;
            if (!r.s("merchant_id").isEmpty() && !r.s("merchant_id").equals(String.valueOf(mid))) continue;
            if (!r.s("neighborhood").isEmpty() && !r.s("neighborhood").equalsIgnoreCase(str(o, "neighborhood"))) continue;
            if (productMerchants != null && !productMerchants.contains(mid)) continue;
            if (r.flag("show_new_offers") && !m.has("new")) continue;
            if (!r.s("offer_type").isEmpty() && !m.getAsJsonArray("offers").toString().toLowerCase(Locale.ROOT).contains(r.s("offer_type").toLowerCase(Locale.ROOT))) continue;
            List<String> attrs = new ArrayList<>();
            for (JsonElement a : m.getAsJsonArray("attributes")) attrs.add(a.getAsString());
            if (!attrs.containsAll(yes) || !Collections.disjoint(attrs, no)) continue;
            if (!cuisines.isEmpty() && !cuisines.contains(str(m, "cuisine"))) continue;
            if (!subs.isEmpty() && !subs.contains(str(m, "cuisine")) && !subs.contains(str(m, "category"))) continue;
            if (!query.isEmpty()) {
                String text = (str(m, "name") + " " + str(o, "name") + (r.s("query_type").equals("name") ? ""
                        : " " + str(m, "cuisine") + " " + str(o, "neighborhood") + " " + str(m, "category"))).toLowerCase(Locale.ROOT);
                if (!text.contains(query)) continue;
            }
            if (r.flag("isshared") && (u == null || !hasShared(u, mid))) continue;
            double dist = Double.isNaN(lat) || Double.isNaN(lng) ? Double.NaN : km(lat, lng, o.get("lat").getAsDouble(), o.get("lng").getAsDouble());
            if (!Double.isNaN(radius) && radius > 0 && !Double.isNaN(dist) && dist > radius) continue;
            hits.add(new Object[]{o, dist});
        }
        boolean alpha = r.all("sort").contains("alpha") || Double.isNaN(lat);
        hits.sort(alpha ? Comparator.comparing((Object[] h) -> str((JsonObject) h[0], "name"))
                : Comparator.comparingDouble((Object[] h) -> (Double) h[1]));
        List<JsonObject> all = new ArrayList<>();
        Set<Long> shown = new LinkedHashSet<>();
        for (Object[] h : hits) {
            all.add(outletJson((JsonObject) h[0], u, lat, lng, delivery));
            shown.add(((JsonObject) h[0]).get("merchant_id").getAsLong());
        }
        JsonArray featured = new JsonArray(), results = new JsonArray();
        if (r.l("offset", 0) == 0) {
            for (long mid : shown) {
                JsonObject m = merchants.get(mid);
                if (m.has("featured") && query.isEmpty()) featured.add(merchantSummary(m, u));
                if (!query.isEmpty()) {
                    results.add(obj("name", m.get("name"), "type", "merchant_id", "value", String.valueOf(mid), "icon", img("search")));
                }
            }
        }
        return ok(obj("outlets", page(all, r, 20), "featured_merchants", featured, "search_results", results,
                "total_outlets", all.size(), "showDeliveryPurchaseView", delivery && (u == null || u.products.isEmpty())));
    }

    private boolean hasShared(User u, long merchantId) {
        for (JsonObject o : offers.values()) {
            if (o.get("merchant_id").getAsLong() == merchantId && sharesOf(-1, u.id, o.get("offer_id").getAsLong(), "accepted") > 0) return true;
        }
        return false;
    }

    private JsonObject merchantOrGone(long id) {
        JsonObject m = merchants.get(id);
        if (m == null || m.has("removed")) {
            throw new Halt(410, env(false, "This merchant is no longer part of the programme.", 70, 410, new JsonObject()));
        }
        return m;
    }

    private Object merchantDetail(Req r) {
        User u = token(r).isEmpty() ? null : user(r);
        JsonObject m = merchantOrGone(Long.parseLong(r.args.isEmpty() ? r.s("merchant_id") : r.args.get(0)));
        long mid = m.get("id").getAsLong();
        double lat = r.d(!r.s("delivery_lat").isEmpty() ? "delivery_lat" : "lat"), lng = r.d(!r.s("delivery_lng").isEmpty() ? "delivery_lng" : "lng");
        String outletId = r.s("outlet_id");
        boolean delivery = m.has("delivery");
        JsonArray outs = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("outlets")) {
            JsonObject o = outletJson(e.getAsJsonObject(), u, lat, lng, delivery);
            if (str(o, "id").equals(outletId)) {
                JsonArray first = new JsonArray();
                first.add(o);
                first.addAll(outs);
                outs = first;
            } else {
                outs.add(o);
            }
        }
        Map<String, List<JsonObject>> sections = new LinkedHashMap<>();
        for (JsonElement e : m.getAsJsonArray("offers")) {
            JsonObject o = e.getAsJsonObject();
            if (r.s("redeemability").equals("not_redeemable") && remaining(u, o) > 0) continue;
            sections.computeIfAbsent(str(o, "section"), k -> new ArrayList<>()).add(offerJson(o, u));
        }
        JsonArray secs = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> s : sections.entrySet()) {
            secs.add(obj("section_name", s.getKey(), "product_sku", sku(u, mid), "is_delivery_section", delivery, "is_pinged_section", false,
                    "product_id", productId(u, mid), "purchase_product_id", productId(null, mid), "offers_to_display", s.getValue()));
        }
        String n = str(m, "name");
        JsonObject d = merchantSummary(m, u);
        int shared = 0;
        for (JsonObject s : shares) if (u != null && s.get("from").getAsLong() == u.id) shared++;
        JsonObject extra = obj("description", m.get("description"), "categories", Collections.singletonList(str(m, "category")),
                "photo_small_url", img("photo " + n), "logo_offer_url", img("logo " + n), "logo_offer_small_url", img("logo " + n),
                "hero_urls", Collections.singletonList(img("hero " + n)), "hero_small_urls", Collections.singletonList(img("hero " + n)),
                "menu_buttons", delivery ? Arrays.asList(obj("type", "ping", "imageUrl", img("ping")), obj("type", "reorder", "imageUrl", img("reorder")))
                        : Collections.singletonList(obj("type", "ping", "imageUrl", img("ping"))),
                "attributes", attributes(m), "merchant_attributes", Collections.singletonList(obj("section_name", "Facilities", "attributes", attributes(m))),
                "website", "", "email", "", "merchant_pin", m.get("pin"), "booking_request", m.has("booking_request") ? str(m, "booking_request") : "0", "opening_hours", "10:00-23:00", "is_tutorial", false,
                "outlets_count", String.valueOf(outs.size()), "outlets_info", outs.size() + " locations", "is_pingable", true,
                "has_delivery_offers", String.valueOf(delivery), "hasSharedAbleDineInOffers", !delivery, "hasSharedAbleDeliverableOffers", delivery,
                "smiles_total_balance", u == null ? 0 : u.smiles, "isShowCashLessBackBtn", 0,
                "customer", u == null ? null : obj("max_number_allowed_shares", config("max_number_allowed_shares"), "total_shares", shared,
                        "smiles", u.smiles, "user_id", u.id), "outlets", outs, "offers", secs);
        for (Map.Entry<String, JsonElement> e : extra.entrySet()) d.add(e.getKey(), e.getValue());
        if (delivery) {
            JsonObject first = m.getAsJsonArray("outlets").get(0).getAsJsonObject();
            JsonArray menus = m.getAsJsonArray("menus").deepCopy();
            for (JsonElement c : menus) {
                for (JsonElement i : c.getAsJsonObject().getAsJsonArray("menuItems")) {
                    for (JsonElement cu : i.getAsJsonObject().getAsJsonArray("customizations")) {
                        for (JsonElement g : cu.getAsJsonObject().getAsJsonArray("options")) {
                            JsonObject group = g.getAsJsonObject();
                            int min = group.get("minimumOptionSelection").getAsInt(), max = group.get("maximumOptionSelection").getAsInt();
                            group.addProperty("validationMessage", "Please choose at least " + min + (min == 1 ? " option" : " options") + " for " + str(group, "title") + ".");
                            group.addProperty("maximumValidationMessage", "Please choose at most " + max + (max == 1 ? " option" : " options") + " for " + str(group, "title") + ".");
                        }
                    }
                }
            }
            d.add("cashlessDeliveryParams", obj("is_delivery", "1", "merchant_id", String.valueOf(mid)));
            JsonObject more = obj("cashless_delivery", true, "is_open", delivers(m, lat, lng) ? 1 : 0, "is_last_mile_delivery", true,
                    "d_cart_url", url() + "/cart/" + mid, "outletCurrency", currency(), "deliveryCharges", m.get("delivery_charges"),
                    "zoneId", "zone-" + mid, "menus", menus, "edit_order_timer_value", config("edit_order_timer_value"),
                    "edit_order_idle_timer_value", config("edit_order_idle_timer_value"), "merchant_sf_id", "sf-m" + mid,
                    "delivery_cart_params", obj("zone_id", "zone-" + mid),
                    "delivery_regions", Collections.singletonList(obj("zoneId", "zone-" + mid, "coordinates", new JsonArray(),
                            "modelDeliveryShapeInfo", obj("shapeType", "circle", "lat", first.get("lat"), "lng", first.get("lng"),
                                    "radius", m.get("delivery_radius_km").getAsDouble() * 1000))),
                    "offersDetail", Collections.singletonList(obj("name", "Delivery fee", "value", str(m, "delivery_charges") + " " + currency())),
                    "delivery_section", obj("menu_section", new JsonArray(), "delivery_tutorials_info", new JsonArray()));
            for (Map.Entry<String, JsonElement> e : more.entrySet()) d.add(e.getKey(), e.getValue());
        }
        return ok(d);
    }

    private String sku(User u, long merchantId) {
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if ((u == null || u.products.contains(p.get("id").getAsLong())) && p.getAsJsonArray("merchants").contains(new JsonPrimitive(merchantId))) {
                return str(p, "sku");
            }
        }
        return "";
    }

    private long productId(User u, long merchantId) {
        String sku = sku(u, merchantId);
        for (JsonElement e : data.getAsJsonArray("products")) {
            if (str(e.getAsJsonObject(), "sku").equals(sku)) return e.getAsJsonObject().get("id").getAsLong();
        }
        return 0;
    }

    // ---- redemptions and savings ----

    private JsonObject redeem(User u, Req r, String offerId, String outletId, String qty, String key, String when) {
        if (!key.isEmpty() && redeemed.containsKey(u.id + "/" + key)) return redeemed.get(u.id + "/" + key);
        JsonObject offer = offers.get(Long.parseLong(offerId.isEmpty() ? "-1" : offerId));
        if (offer == null) return fail("Unknown offer.", 404);
        JsonObject m = merchantOrGone(offer.get("merchant_id").getAsLong());
        int quantity = Math.max(1, qty.isEmpty() ? 1 : Integer.parseInt(qty));
        String pin = r == null ? "" : r.s("pin").isEmpty() ? r.s("merchant_pin") : r.s("pin");
        if (!pin.isEmpty() && !pin.equals(str(m, "pin"))) return fail("The PIN is not correct.", 422);
        if (remaining(u, offer) < quantity) return fail(owned(u, offer) ? "This offer has already been redeemed." : "This offer needs the product that holds it.", 422);
        JsonObject outlet = outlets.get(Long.parseLong(outletId.isEmpty() ? "-1" : outletId));
        if (outlet == null || outlet.get("merchant_id").getAsLong() != m.get("id").getAsLong()) {
            outlet = m.getAsJsonArray("outlets").get(0).getAsJsonObject();
        }
        int smiles = offer.get("smiles_earn_value").getAsInt() * quantity;
        u.smiles += smiles;
        u.smilesEarned += smiles;
        u.smilesLog.add(obj("title", str(offer, "name"), "smiles", smiles, "type", "EARN", "date", now().toLocalDate().toString()));
        String code = String.format(Locale.ENGLISH, "%06d", ++nextId % 1000000);
        JsonObject red = obj("code", code, "offer_id", offer.get("offer_id"), "offer", offer.get("name"), "merchant", m.get("name"),
                "merchantId", m.get("id"), "outlet", outlet.get("name"), "outletId", outlet.get("id"), "logoUrl", img("logo " + str(m, "name")),
                "category", m.get("category"), "quantity", quantity, "smiles_earned", smiles,
                "savings", Double.parseDouble(str(offer, "savings_estimate")) * quantity, "date", when.isEmpty() ? now().toString() : when);
        u.redemptions.add(red);
        JsonObject reply = okMsg("Offer redeemed", obj("redemption_code", code, "smiles_earned", String.valueOf(smiles), "points", u.smilesEarned,
                "customer", obj("user_id", u.id, "smiles", u.smiles, "total_savings", totalSavings(u, -1, -1)), "redemption", red));
        if (!key.isEmpty()) redeemed.put(u.id + "/" + key, reply);
        return reply;
    }

    private double totalSavings(User u, int year, int month) {
        double s = 0;
        for (JsonObject red : u.redemptions) {
            LocalDateTime t = when(red);
            if ((year < 0 || t.getYear() == year) && (month < 0 || t.getMonthValue() == month)) s += red.get("savings").getAsDouble();
        }
        return s;
    }

    private static LocalDateTime when(JsonObject red) {
        String d = str(red, "date");
        try {
            return LocalDateTime.parse(d);
        } catch (Exception e) {
            try {
                return LocalDateTime.parse(d, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            } catch (Exception f) {
                return LocalDateTime.now(Clock.systemUTC());
            }
        }
    }

    private JsonObject history(User u) {
        int year = now().getYear();
        JsonArray months = new JsonArray();
        int total = 0;
        for (int month = 12; month >= 1; month--) {
            JsonArray reds = new JsonArray();
            for (int i = u.redemptions.size() - 1; i >= 0; i--) {
                JsonObject red = u.redemptions.get(i);
                LocalDateTime t = when(red);
                if (t.getYear() == year && t.getMonthValue() == month) reds.add(red);
            }
            total += reds.size();
            if (reds.size() > 0) {
                months.add(obj("month", java.time.Month.of(month).getDisplayName(TextStyle.FULL, Locale.ENGLISH), "redemptions", reds,
                        "savings", totalSavings(u, year, month)));
            }
        }
        return obj("currentYear", String.valueOf(year), "totalRedemptions", total, "monthWiseRedemmptions", months);
    }

    private JsonObject summary(User u, boolean byYear) {
        LocalDateTime now = now();
        JsonArray graph = new JsonArray();
        for (int i = byYear ? 4 : 11; i >= 0; i--) {
            LocalDateTime t = byYear ? now.minusYears(i) : now.withMonth(12 - i);
            graph.add(obj("label", byYear ? String.valueOf(t.getYear()) : t.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH),
                    "value", (float) totalSavings(u, t.getYear(), byYear ? -1 : t.getMonthValue())));
        }
        Map<String, Double> byCategory = new LinkedHashMap<>();
        for (JsonObject red : u.redemptions) byCategory.merge(str(red, "category"), red.get("savings").getAsDouble(), Double::sum);
        JsonArray progress = new JsonArray();
        for (Map.Entry<String, Double> e : byCategory.entrySet()) progress.add(obj("title", e.getKey(), "value", e.getValue()));
        return obj("currency", currency(), "current_month", now.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH),
                "current_month_saving", totalSavings(u, now.getYear(), now.getMonthValue()), "life_time_saving", totalSavings(u, -1, -1),
                "current_year_saving", totalSavings(u, now.getYear(), -1), "graph_data", graph, "progress_data", progress);
    }

    private JsonObject savingsTile(User u) {
        return obj("offers_used", u.redemptions.size(), "savings_this_year", String.format(Locale.ENGLISH, "%.0f", totalSavings(u, now().getYear(), -1)),
                "savings_this_year_label", "Saved this year (" + currency() + ")", "smiles_earned", u.smilesEarned, "total_savings", totalSavings(u, -1, -1));
    }

    private Object spendSmiles(User u, Req r) {
        int points = (int) r.l("points", 0);
        JsonObject offer = offers.get(r.l("offer_id", -1));
        if (offer != null && points <= 0) points = offer.get("smiles_burn_value").getAsInt();
        if (points <= 0) return fail("Nothing to buy.", 422);
        // as the app offers it: only an owned offer that is used up (redeemability 1)
        if (offer != null && (remaining(u, offer) > 0 || !owned(u, offer) || !offer.get("is_topup_offer_allowed").getAsBoolean())) {
            return env(false, "This offer can't be bought back now.", 422, 200, obj("success", false, "smiles", u.smiles));
        }
        if (u.smiles < points) return env(false, "You don't have enough smiles.", 422, 200, obj("success", false, "smiles", u.smiles));
        u.smiles -= points;
        u.smilesSpent += points;
        u.smilesLog.add(obj("title", offer == null ? r.s("app_action_name") : str(offer, "name"), "smiles", points, "type", "BURN", "date", now().toLocalDate().toString()));
        if (offer != null) u.bought.merge(offer.get("offer_id").getAsLong(), 1, Integer::sum);
        return okMsg("Purchase done", obj("success", true, "smiles", u.smiles, "points", points));
    }

    // ---- orders (basket page at d_cart_url) ----

    private JsonObject basket(Req r) {
        String dts = r.cookies.containsKey("__dts") ? r.cookies.get("__dts") : r.s("__dts");
        String plain = dts.isEmpty() ? null : decrypt(dts);
        if (plain == null && dts.trim().startsWith("{")) plain = dts;
        return plain == null ? new JsonObject() : JsonParser.parseString(plain).getAsJsonObject();
    }

    private Object cartPage(Req r) {
        User u = optUser(r);
        JsonObject b = basket(r);
        JsonObject m = merchants.get(Long.parseLong(r.args.get(0)));
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Basket</title></head><body>");
        h.append("<h1>").append(m == null ? "Basket" : esc(str(m, "name"))).append("</h1>");
        if (u == null) return h.append("<p>Please log in again.</p></body></html>");
        JsonObject priced = price(m, b);
        for (JsonElement e : priced.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            h.append("<p>").append(i.get("count")).append(" x ").append(esc(str(i, "name"))).append(": ").append(str(i, "subtotal")).append("</p>");
        }
        h.append("<p>Delivery: ").append(str(priced, "delivery")).append("</p><p>Discount: ").append(str(priced, "discount"))
                .append("</p><p><b>Total: ").append(str(priced, "total")).append(' ').append(currency()).append("</b></p>");
        return h.append("<form method=\"post\" action=\"/cart/").append(r.args.get(0)).append("/place\">")
                .append("<button type=\"submit\">Place order</button></form></body></html>");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Prices a basket from the merchant's own menu; a voucher takes one unit of its cheapest item off. */
    private JsonObject price(JsonObject m, JsonObject b) {
        Map<String, JsonObject> menu = new HashMap<>();
        if (m != null && m.has("menus")) {
            for (JsonElement c : m.getAsJsonArray("menus")) {
                for (JsonElement i : c.getAsJsonObject().getAsJsonArray("menuItems")) menu.put(str(i.getAsJsonObject(), "productId"), i.getAsJsonObject());
            }
        }
        JsonArray items = new JsonArray();
        double sub = 0;
        Map<String, Double> cheapest = new HashMap<>();
        JsonArray added = b.has("addedProducts") ? b.getAsJsonArray("addedProducts") : new JsonArray();
        for (JsonElement e : added) {
            JsonObject a = e.getAsJsonObject();
            JsonObject item = menu.get(str(a, "productId"));
            if (item == null) continue;
            double unit = item.get("price").getAsDouble();
            JsonArray opts = a.has("selectedOptions") ? a.getAsJsonArray("selectedOptions") : new JsonArray();
            for (JsonElement o : opts) unit += optionPrice(item, o.getAsJsonObject());
            int count = Math.max(1, a.has("count") ? a.get("count").getAsInt() : 1);
            sub += unit * count;
            String voucher = str(item, "voucherId");
            if (!voucher.isEmpty()) cheapest.merge(voucher, unit, Math::min);
            items.add(obj("productId", str(item, "productId"), "name", item.get("name"), "price", unit, "count", count, "subtotal", unit * count, "selectedOptions", opts,
                    "imageURL", img("item " + str(item, "name")), "voucherId", voucher));
        }
        double discount = 0;
        List<String> vouchers = new ArrayList<>();
        if (b.has("appliedVouchers") && b.get("appliedVouchers").isJsonArray()) {
            for (JsonElement v : b.getAsJsonArray("appliedVouchers")) {
                String id = v.isJsonObject() ? (v.getAsJsonObject().has("voucherId") ? str(v.getAsJsonObject(), "voucherId") : str(v.getAsJsonObject(), "offer_id")) : v.getAsString();
                if (cheapest.containsKey(id)) {
                    discount += cheapest.remove(id);
                    vouchers.add(id);
                }
            }
        }
        double fee = m == null || !m.has("delivery_charges") ? 0 : m.get("delivery_charges").getAsDouble();
        return obj("items", items, "subtotal", sub, "discount", discount, "delivery", fee, "total", sub - discount + fee, "vouchers", vouchers);
    }

    /** An option's price from the menu, found by its item id or, failing that, its title. */
    private static double optionPrice(JsonObject item, JsonObject chosen) {
        for (JsonElement c : item.getAsJsonArray("customizations")) {
            for (JsonElement g : c.getAsJsonObject().getAsJsonArray("options")) {
                for (JsonElement o : g.getAsJsonObject().getAsJsonArray("options")) {
                    JsonObject opt = o.getAsJsonObject();
                    String id = chosen.has("item_id") ? str(chosen, "item_id") : str(chosen, "itemId");
                    if (id.isEmpty() ? str(opt, "title").equals(str(chosen, "title")) : str(opt, "itemId").equals(id)) return opt.get("price").getAsDouble();
                }
            }
        }
        return 0;
    }

    private Object placeOrder(Req r) {
        User u = user(r);
        JsonObject m = merchantOrGone(Long.parseLong(r.args.get(0)));
        JsonObject b = basket(r);
        JsonObject priced = price(m, b);
        if (priced.getAsJsonArray("items").size() == 0) return new StringBuilder("<html><body><p>Your basket is empty.</p></body></html>");
        JsonObject order = orders.get(Long.parseLong(str(b, "order_id").matches("\\d+") ? str(b, "order_id") : "-1"));
        if (order == null || order.get("user").getAsLong() != u.id || !order.get("editing").getAsBoolean()) {
            order = obj("id", ++nextId, "user", u.id, "merchant_id", m.get("id"), "cancelled", false);
        }
        for (JsonElement v : priced.getAsJsonArray("vouchers")) {
            JsonObject res = redeem(u, null, v.getAsString(), str(b, "outletID"), "1", "order" + order.get("id") + "/" + v.getAsString(), "");
            if (!res.get("success").getAsBoolean()) return new StringBuilder("<html><body><p>").append(esc(str(res, "message"))).append("</p></body></html>");
        }
        orders.put(order.get("id").getAsLong(), order);
        JsonObject info = b.has("userInfo") ? b.getAsJsonObject("userInfo") : new JsonObject();
        JsonObject place = info.has("selectedLocationObject") ? info.getAsJsonObject("selectedLocationObject") : new JsonObject();
        order.add("priced", priced);
        order.addProperty("outlet_id", str(b, "outletID").isEmpty() ? str(m.getAsJsonArray("outlets").get(0).getAsJsonObject(), "id") : str(b, "outletID"));
        order.addProperty("placed", nowMs());
        order.addProperty("editing", false);
        order.add("address", place);
        order.addProperty("phone", str(info, "phoneNumber"));
        order.addProperty("name", str(info, "name").isEmpty() ? u.s("firstname") + " " + u.s("lastname") : str(info, "name"));
        return new String[]{url() + "/cart/order_placed?order_id=" + order.get("id") + "&status=success"};
    }

    private JsonObject order(Req r, User u) {
        JsonObject o = orders.get(r.l("order_id", -1));
        if (o == null || o.get("user").getAsLong() != u.id) throw new Halt(200, fail("Unknown order.", 404));
        return o;
    }

    /** 0..4 along ORDER_STATES, one step per order_step_seconds; -1 when cancelled. Editing holds the order. */
    private int state(JsonObject o) {
        if (o.get("cancelled").getAsBoolean()) return -1;
        if (o.get("editing").getAsBoolean()) return 0;
        long steps = (nowMs() - o.get("placed").getAsLong()) / (config("order_step_seconds") * 1000L);
        return (int) Math.min(ORDER_STATES.length - 1, steps);
    }

    /** When the order was placed; the app shows its "date" as sent. */
    private static LocalDateTime placed(JsonObject o) {
        return LocalDateTime.ofEpochSecond(o.get("placed").getAsLong() / 1000, 0, ZoneOffset.UTC);
    }

    private boolean inWindow(JsonObject o) {
        return state(o) == 0 && nowMs() - o.get("placed").getAsLong() < config("edit_order_timer_value") * 1000L;
    }

    private JsonObject orderSummary(JsonObject o) {
        JsonObject m = merchants.get(o.get("merchant_id").getAsLong());
        JsonObject p = o.getAsJsonObject("priced");
        int s = state(o);
        JsonObject outlet = outlets.get(o.get("outlet_id").getAsLong());
        JsonArray products = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            products.add(obj("name", i.get("name"), "price", i.get("price"), "imageURL", i.get("imageURL"), "subtotal", i.get("subtotal"),
                    "count", i.get("count"), "includes", new JsonArray(), "selectedOptions", i.get("selectedOptions")));
        }
        return obj("id", o.get("id"), "date", placed(o).format(ORDER_DATE), "logo", img("logo " + str(m, "name")), "merchant", m.get("name"),
                "order_status", s < 0 ? "Cancelled" : ORDER_STATES[s], "order_status_color", s < 0 ? "#C0392B" : s == 4 ? "#27AE60" : "#E67E22",
                "total", p.get("total"), "savings", p.get("discount"), "saving", p.get("discount"), "total_price", p.get("total"),
                "order_value", p.get("subtotal"), "devlivery_charges", p.get("delivery"), "reorderButtonTitle", "Reorder", "reorderEnabled", s == 4 || s < 0,
                "lastMileDelivery", true, "deliveryType", "Own", "outlet_id", o.get("outlet_id"), "outlet_lat", outlet == null ? 0 : outlet.get("lat"),
                "outlet_lng", outlet == null ? 0 : outlet.get("lng"), "addedProducts", products);
    }

    private JsonArray reorderItems(JsonObject o) {
        JsonArray out = new JsonArray();
        for (JsonElement e : o.getAsJsonObject("priced").getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            JsonArray opts = new JsonArray();
            for (JsonElement x : i.getAsJsonArray("selectedOptions")) {
                JsonObject c = x.getAsJsonObject();
                opts.add(obj("sectionId", c.has("sectionId") ? c.get("sectionId").getAsInt() : 0, "sectionOptionId",
                        c.has("sectionOptionId") ? c.get("sectionOptionId").getAsInt() : 0, "itemId", c.has("item_id") ? c.get("item_id").getAsInt() : c.has("itemId") ? c.get("itemId").getAsInt() : 0,
                        "title", str(c, "title")));
            }
            out.add(obj("productId", i.get("productId"), "name", i.get("name"), "price", i.get("price"), "count", i.get("count"), "selectedOptions", opts));
        }
        return out;
    }

    private JsonObject orderStatus(JsonObject o) {
        int s = state(o);
        JsonArray steps = new JsonArray();
        for (int i = 0; i < ORDER_STATES.length; i++) {
            steps.add(obj("is_selected", i <= s, "order_number", i + 1, "order_status_text", ORDER_STATES[i], "order_status_image_url", img("state " + i),
                    "order_status_line_color", i <= s ? "#27AE60" : "#BDC3C7", "progress_percentage", i < s ? 100 : i == s ? 50 : 0));
        }
        long eta = Math.max(0, (o.get("placed").getAsLong() + 4L * config("order_step_seconds") * 1000 - nowMs()) / 60000);
        return obj("is_show_cancel_button", inWindow(o), "is_order_rejected", false, "order_status", s < 0 ? "Cancelled" : ORDER_STATES[s],
                "order_status_color", s < 0 ? "#C0392B" : "#27AE60", "estimated_delivery_time", s < 0 ? "" : eta + " min",
                "is_last_mile_enabled", true, "last_mile_order_completed", s == 4 || s < 0, "order_statuses", steps,
                "driverInfo", s == 3 ? obj("driver_name", "Rider", "driver_number", "+971 50 000 0000", "driver_text", "Your rider",
                        "delivery_message", "On the way", "delivery_time_text", "Arrives in", "delivery_time_value", eta + " min") : null,
                "trackingInfo", s == 3 ? obj("title", "Track your order", "trackingUrl", url() + "/track/" + o.get("id")) : null);
    }

    private JsonObject orderDetail(JsonObject o) {
        JsonObject m = merchants.get(o.get("merchant_id").getAsLong());
        JsonObject p = o.getAsJsonObject("priced");
        JsonObject addr = o.getAsJsonObject("address");
        JsonArray items = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            items.add(obj("name", i.get("name"), "imageURL", i.get("imageURL"), "selected_item_total_price", i.get("subtotal"), "sub_total", i.get("subtotal"),
                    "discount_applied", false, "discount_title", "", "discount_value", "", "discount_currency", currency(), "selectedOptions", new JsonArray()));
        }
        JsonObject outlet = outlets.get(o.get("outlet_id").getAsLong());
        String c = " " + currency();
        return obj("merchant_id", m.get("id").getAsString(), "is_show_cancel_button", inWindow(o),
                "customer_details", obj("customer_name", o.get("name"), "customer_address", str(addr, "street") + " " + str(addr, "area_city"), "phone_number", o.get("phone")),
                "view_detail_text", "View details", "view_less_text", "View less", "address_icon", img("address"),
                "edit_order_cancellation_message", "Orders can be changed or cancelled in the first " + config("edit_order_timer_value") + " seconds.",
                "order_delivery_title", "Delivery", "order_delivery_fee", str(p, "delivery") + c, "order_sub_total_value", str(p, "subtotal") + c,
                "order_sub_total_value_after_discount", (p.get("subtotal").getAsDouble() - p.get("discount").getAsDouble()) + c,
                "order_value_title", "Total", "order_total_sub_title", "incl. delivery", "order_total", str(p, "total") + c,
                "order_refund_title", "Savings", "order_refund_value", str(p, "discount") + c, "order_refund_color", "#27AE60",
                "is_order_rejected", false, "order_status_refresh_interval", state(o) >= 0 && state(o) < 4 ? config("order_status_refresh_interval") : 0,
                "order", obj("order_header_title", str(m, "name"), "order_header_subtitle", "Order #" + o.get("id"), "order_items", items,
                        "order_status_bottom_text", state(o) < 0 ? "Cancelled" : ORDER_STATES[state(o)], "order_status_bottom_text_bg_color", "#2C3E50",
                        "outlet_contact_number", outlet == null ? "" : outlet.get("telephone"), "subtotalprice", p.get("subtotal")));
    }

    // ---- the routes ----

    private void routes() {
        // start, account, keys
        on("configs", r -> {
            JsonObject c = data.getAsJsonObject("config");
            // key_cart_link: the shop page (products list, or a product's buy page by product_id)
            return ok(obj("configs", obj("analytics_enabled", c.get("analytics_enabled"), "force_update", false, "latest_version", "", "currency", currency(),
                    "support_email", c.get("support_email"), "demographics_is_active", c.get("demographics_is_active"),
                    "demographics_screen_locations", c.get("demographics_screen_locations"), "key_cart_link", url() + "/buy")));
        });
        on("sessions", r -> {
            if (r.flag("issocial")) {
                User u = null;
                for (User x : users.values()) if (!r.s("facebook").isEmpty() && x.s("facebook").equals(r.s("facebook"))) u = x;
                if (u == null && !r.s("email").isEmpty()) u = byEmail(r.s("email"));
                if (u == null) return okMsg("Please complete your registration.", obj("code", "11", "registration_required", true, "email", r.s("email")));
                u.info.addProperty("facebook", r.s("facebook"));
                JsonObject d = loginInfo(u);
                d.addProperty("code", "00");
                return ok(d);
            }
            User u = byEmail(r.s("email"));
            if (u == null) return ok(obj("registration_required", true, "email", r.s("email"), "user_id", ""));
            if (!u.s("password").equals(r.s("password"))) return fail("The email or password is not correct.", 401);
            return ok(loginInfo(u));
        });
        on("session/logout", r -> {
            sessions.remove(token(r));
            return okMsg("Logged out", obj("logged_out", true));
        });
        on("users", r -> {
            String email = r.s("email");
            if (byEmail(email) != null) {
                return okMsg("", obj("user_already_exist", true, "user_already_exist_message", "An account already uses this email address.", "user_id", ""));
            }
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Please enter a valid email address.", 422);
            boolean social = r.flag("social_registration");
            if (!social && r.s("password").length() < 6) return fail("The password must have at least 6 characters.", 422);
            if (!social && !r.s("password").equals(r.s("confirm_password"))) return fail("The passwords do not match.", 422);
            User u = new User();
            u.id = ++nextId;
            u.info.addProperty("email", email);
            u.info.addProperty("password", r.s("password"));
            u.info.addProperty("facebook", r.s("facebook"));
            u.info.addProperty("location_id", "1");
            updateProfile(u, r);
            users.put(u.id, u);
            String code = r.s("affiliate_code");
            User referrer = code.startsWith("REF") ? users.get(Long.parseLong("0" + code.substring(3).replaceAll("\\D", ""))) : null;
            if (referrer != null) {
                referrer.friends.add(u.id);
                u.friends.add(referrer.id);
                referrer.smiles += config("smiles_per_signup");
                referrer.smilesEarned += config("smiles_per_signup");
                referrer.smilesLog.add(obj("title", "Friend joined", "smiles", config("smiles_per_signup"), "type", "EARN", "date", now().toLocalDate().toString()));
            }
            return ok(loginInfo(u));
        });
        on("users/*/exists", r -> ok(obj("exists", byEmail(r.s("email")) != null)));
        on("users/*", r -> {
            User u = user(r);
            if (r.method.equals("POST")) {
                updateProfile(u, r);
                return okMsg("Your details were saved.", userJson(u));
            }
            return ok(userJson(u));
        });
        on("users/*/savings", r -> ok(savingsTile(user(r))));
        on("users/*/purchases", r -> {
            User u = user(r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("products")) if (u.products.contains(e.getAsJsonObject().get("id").getAsLong())) list.add(e.getAsJsonObject());
            return ok(obj("purchases", page(list, r, 20)));
        });
        on("users/*/magento_autologin_token", r -> ok(obj("token", Long.toHexString(random.nextLong()), "user_id", user(r).id)));
        on("customerdevices/*/deleteallbycustomerid", r -> {
            pushTokens.values().remove(r.args.get(0));
            return okMsg("Devices removed", obj("removed", true));
        });
        on("passwords", r -> {
            User u = byEmail(r.s("email"));
            if (u == null) return fail("No account uses this email address.", 404);
            u.info.addProperty("reset_requested", now().toString());
            return okMsg("We sent a reset link to " + r.s("email") + ".", obj("message", "We sent a reset link to " + r.s("email") + "."));
        });
        on("validates", r -> {
            // Membership keys are licences to the product: the stand-in holds none, so every key is refused.
            return okMsg(KEY_REFUSED, obj("validation_status", "false", "validationStatus", false,
                    "isCustomerExists", byEmail(r.s("email")) != null, "message", KEY_REFUSED));
        });
        on("validate/key", r -> {
            User u = optUser(r);
            if (u == null) u = users.get(r.l("customer_id", -1));
            if (u == null) throw new Halt(403, env(false, "Your session has ended.", 403, 403, new JsonObject()));
            return env(false, KEY_REFUSED, 422, 200, obj("message", KEY_REFUSED));
        });
        on("app/key/validation/config", r -> ok(obj("configurations", data.get("key_validation"))));
        on("app/tutorial", r -> {
            JsonObject t = data.getAsJsonObject("tutorial").deepCopy();
            t.addProperty("background_image", img(str(t, "background_image")));
            for (JsonElement e : t.getAsJsonArray("appTutorial")) e.getAsJsonObject().addProperty("image_url", img(str(e.getAsJsonObject(), "image_url")));
            return ok(obj("tutorial", t));
        });
        on("userlanguages", r -> {
            User u = optUser(r);
            if (u != null && !r.s("language").isEmpty()) u.info.addProperty("language", r.s("language"));
            return ok(obj("language", r.s("language")));
        });
        on("user/send/verification/code", r -> {
            User u = user(r);
            u.verifyCode = String.format(Locale.ENGLISH, "%04d", random.nextInt(10000));
            u.info.addProperty("pending_phone", r.s("phone_number"));
            // no SMS can be sent from here: the code is told in the reply
            return okMsg("Code sent", obj("is_code_sent", true, "message", "Your code is " + u.verifyCode));
        });
        on("user/verify/code", r -> {
            User u = user(r);
            if (u.verifyCode.isEmpty() || !u.verifyCode.equals(r.s("verification_code"))) return fail("The code is not correct.", 422);
            u.info.addProperty("mobile_phone", u.s("pending_phone"));
            u.info.addProperty("is_demographics_verified", true);
            return okMsg("Verified", obj("is_verified", true));
        });
        on("user/update/demographic/state", r -> {
            user(r).info.addProperty("demographic_state_seen", true);
            return ok(obj("is_verification_state_updated", true));
        });
        // home and lists
        on("home", r -> home(r));
        on("configurations/cheers", r -> ok(data.get("cheers")));
        on("locations", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("locations")) {
                JsonObject l = e.getAsJsonObject().deepCopy();
                l.addProperty("image_url", img("location " + str(l, "name")));
                a.add(l);
            }
            return ok(obj("locations", a));
        });
        on("filters", r -> ok(obj("filters", data.get("filters"))));
        on("app/tabs", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("tabs")) {
                a.add(e.getAsJsonObject().deepCopy());
            }
            return ok(obj("tabs", a, "category", r.s("category")));
        });
        on("country", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("countries")) {
                if (!r.flag("istravel") || e.getAsJsonObject().get("is_travel").getAsBoolean()) a.add(e);
            }
            return ok(obj("countries", a));
        });
        on("neighborhoods", r -> ok(obj("neighborhoods", distinct("neighborhood"))));
        on("malls", r -> ok(obj("malls", distinct("mall"))));
        on("hotels", r -> ok(obj("hotels", distinct("hotel"))));
        on("cuisines", r -> {
            Set<String> s = new LinkedHashSet<>();
            for (JsonObject m : merchants.values()) if (!str(m, "cuisine").isEmpty()) s.add(str(m, "cuisine"));
            return ok(obj("cuisines", s));
        });
        on("currencies", r -> {
            Set<String> s = new LinkedHashSet<>();
            for (JsonElement e : data.getAsJsonArray("locations")) s.add(str(e.getAsJsonObject(), "currency"));
            return ok(obj("currencies", s));
        });
        on("feed/appboy", r -> {
            user(r).info.addProperty("feed_synced", now().toString());
            return ok(obj("synced", true));
        });
        on("kaligo/deeplink", r -> {
            String id = r.s("kaligo_location_identifier");
            return ok(obj("getawayInfoModel", obj("deepLink", "travelsdk://search?location=" + id, "getAwaySdkDeepLink", "travelsdk://search?location=" + id)));
        });
        // outlets and merchants
        on("outlets", this::outletsList);
        on("merchants/*", this::merchantDetail);
        on("merchants", r -> {
            User u = user(r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                if (!str(p, "sku").equals(r.s("product_sku")) && !str(p, "id").equals(r.s("product_id"))) continue;
                for (JsonElement id : p.getAsJsonArray("merchants")) list.add(merchantSummary(merchants.get(id.getAsLong()), u));
            }
            list.sort(Comparator.comparing(m -> str(m, "name")));
            return ok(obj("merchants", page(list, r, 20)));
        });
        on("merchantname", r -> {
            JsonObject m = merchantOrGone(r.l("merchant_id", -1));
            JsonObject o = offers.get(r.l("offer_id", -1));
            return ok(obj("merchant_name", m.get("name"), "offer_name", o == null ? "" : o.get("name")));
        });
        on("merchantnames", r -> {
            User u = user(r);
            List<String> ids = r.all("merchant_id");
            boolean remove = r.s("action").equalsIgnoreCase("remove") || r.s("is_favourite").equals("0") || r.s("is_favourite").equals("false");
            for (String id : ids) {
                if (remove) u.favourites.remove(Long.parseLong(id));
                else u.favourites.add(merchantOrGone(Long.parseLong(id)).get("id").getAsLong());
            }
            List<JsonObject> list = new ArrayList<>();
            for (long id : u.favourites) list.add(merchantSummary(merchants.get(id), u));
            return ok(obj("favourites", list, "merchant_ids", u.favourites));
        });
        // redemptions, smiles, history
        on("redemptions", r -> {
            User u = user(r);
            String key = r.s("transaction_id").isEmpty() ? r.s("redemption_code") : r.s("transaction_id");
            return redeem(u, r, r.s("offer_id"), r.s("outlet_id"), r.s("quantity"), key, "");
        });
        on("redemptions/sync", r -> {
            User u = user(r);
            List<String> ids = r.p.getOrDefault("offer_id", Collections.<String>emptyList());
            JsonArray results = new JsonArray();
            for (int i = 0; i < ids.size(); i++) {
                String key = at(r, "transaction_id", i).isEmpty() ? at(r, "redemption_code", i) : at(r, "transaction_id", i);
                String time = at(r, "redemption_time", i);
                results.add(redeem(u, null, ids.get(i), at(r, "outlet_id", i), at(r, "quantity", i), key.isEmpty() ? "sync" + i + time : key,
                        time.matches("\\d{4}-\\d\\d-\\d\\d.*") ? time.replace(' ', 'T') : ""));
            }
            return ok(obj("synced", ids.size(), "results", results));
        });
        on("smiles/purchase", r -> spendSmiles(user(r), r));
        on("user/redemption/history", r -> ok(history(user(r))));
        on("user/redemption/summary", r -> ok(summary(user(r), r.s("summary_type").equals("by_year"))));
        // sharing, profile, friends, products
        on("sharing/send", r -> {
            User u = user(r);
            User to = byEmail(r.s("email"));
            if (to == null) return okMsg("", obj("status", false, "message", "No member uses this email address."));
            if (to.id == u.id) return okMsg("", obj("status", false, "message", "You can't share an offer with yourself."));
            List<String> ids = r.all("offer_id");
            int sent = 0;
            for (JsonObject s : shares) if (s.get("from").getAsLong() == u.id) sent++;
            if (sent + ids.size() > config("max_number_allowed_shares")) return okMsg("", obj("status", false, "message", "You have no shares left."));
            Map<String, Integer> need = new HashMap<>();
            for (String id : ids) need.merge(id, 1, Integer::sum);
            for (Map.Entry<String, Integer> e : need.entrySet()) {
                JsonObject o = offers.get(Long.parseLong(e.getKey()));
                if (o == null || remaining(u, o) < e.getValue()) return okMsg("", obj("status", false, "message", "This offer can't be shared."));
            }
            for (String id : ids) {
                shares.add(obj("entry_id", ++nextId, "from", u.id, "to", to.id, "offer_id", Long.parseLong(id), "status", "pending", "date", now().toString()));
            }
            return okMsg("Offer shared", obj("status", true, "message", "Your offer was sent to " + to.s("firstname") + "."));
        });
        on("sharing/receivedoffers", r -> ok(obj("offers", shareList(user(r), false, null))));
        on("sharing/sendoffers", r -> ok(obj("offers", shareList(user(r), true, null))));
        on("sharing/pending", r -> {
            List<JsonObject> list = shareList(user(r), false, "pending");
            return ok(obj("count", list.size(), "offers", list));
        });
        on("sharing/accept", r -> {
            User u = user(r);
            for (JsonObject s : shares) {
                if (str(s, "entry_id").equals(r.s("entry_id")) && s.get("to").getAsLong() == u.id && str(s, "status").equals("pending")) {
                    boolean accept = r.s("status").equals("1") || r.s("status").equalsIgnoreCase("accept") || r.s("status").equalsIgnoreCase("accepted");
                    s.addProperty("status", accept ? "accepted" : "rejected");
                    return okMsg(accept ? "Offer accepted" : "Offer declined", obj("status", true, "message", accept ? "Offer accepted" : "Offer declined"));
                }
            }
            return okMsg("", obj("status", false, "message", "This shared offer is no longer pending."));
        });
        on("user/profile", r -> {
            User u = user(r);
            if (r.file != null) {
                u.photo = r.file;
                return obj("success", "true", "message", "Photo saved", "data", obj("profile_image", userJson(u).get("profile_image")));
            }
            if (r.method.equals("POST")) updateProfile(u, r);
            return ok(obj("firstName", u.s("firstname"), "lastName", u.s("lastname"), "email", u.s("email"), "profileImage",
                    userJson(u).get("profile_image"), "about_me", u.s("about_me"), "country", u.s("country"), "smiles", u.smiles,
                    "total_savings", totalSavings(u, -1, -1), "redemptions", u.redemptions.size()));
        });
        on("photo/*", r -> {
            User u = users.get(Long.parseLong(r.args.get(0)));
            return u == null || u.photo == null ? png("photo") : u.photo;
        });
        on("user/friends/ranking", r -> {
            User u = user(r);
            List<User> people = new ArrayList<>();
            people.add(u);
            for (long id : u.friends) if (users.containsKey(id)) people.add(users.get(id));
            people.sort(Comparator.comparingDouble((User x) -> -totalSavings(x, -1, -1)));
            JsonArray ranking = new JsonArray();
            for (int i = 0; i < people.size(); i++) {
                User x = people.get(i);
                ranking.add(obj("userId", x.id, "rank", i + 1, "name", x.s("firstname") + " " + x.s("lastname"), "firstName", x.s("firstname"),
                        "profileImage", userJson(x).get("profile_image"), "savings", totalSavings(x, -1, -1), "smiles", x.smilesEarned, "isMe", x.id == u.id));
            }
            String link = url() + "/join?ref=REF" + u.id;
            return ok(obj("friendsConnectReferralSections", obj(
                    "connectSection", obj("imageUrl", img("connect"), "message", "Compare savings with friends", "shareLink", link, "shareText", "Join me and compare our savings:"),
                    "referralSection", obj("imageUrl", img("refer"), "message", "Invite friends and earn smiles", "shareLink", link, "shareText", "Join me and we both earn smiles:",
                            "smilesNewRegistration", config("smiles_per_signup"), "smilesProductPurchase", config("smiles_per_signup"))),
                    "userFriendsRanking", ranking));
        });
        on("user/unfriend", r -> {
            User u = user(r);
            long id = r.l("friend_id", -1);
            if (!u.friends.remove(id)) return okMsg("", obj("unfriend_status", "This member is not your friend."));
            if (users.containsKey(id)) users.get(id).friends.remove(u.id);
            return okMsg("", obj("unfriend_status", "Friend removed"));
        });
        on("user/*/products", r -> {
            User u = user(r);
            JsonArray a = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("products")) if (u.products.contains(e.getAsJsonObject().get("id").getAsLong())) a.add(productJson(e.getAsJsonObject()));
            return ok(obj("products", a));
        });
        on("products", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("products")) list.add(productJson(e.getAsJsonObject()));
            return ok(obj("productsInfo", Collections.singletonList(obj("title", "Products", "products", list))));
        });
        on("product/details", r -> {
            for (JsonElement e : data.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                if (!str(p, "id").equals(r.s("product_id"))) continue;
                // the app appends the cart link with the product and member to these
                String buy = url() + "/buy?page=";
                return ok(obj("productDetails", Collections.singletonList(obj("productInfoSection", obj("magentoProductId", p.get("id"), "name", p.get("name"),
                        "price", p.get("price"), "currency", p.get("currency"), "merchants_count", p.getAsJsonArray("merchants").size()))),
                        "payment_info", obj("buy_page_url", buy, "buy_page_title", "Buy " + str(p, "name"), "pm_buy_page_url", buy, "pm_buy_page_title", "Buy")));
            }
            return fail("Unknown product.", 404);
        });
        on("buy", r -> {
            User u = optUser(r);
            if (u == null) u = users.get(r.l("cid", -1));
            long id = r.l("product_id", -1);
            StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Buy</title></head><body>");
            if (u != null && r.s("product_id").isEmpty()) {
                for (JsonElement e : data.getAsJsonArray("products")) {
                    JsonObject p = e.getAsJsonObject();
                    h.append("<p><a href=\"").append(url()).append("/buy?product_id=").append(str(p, "id")).append("&cid=").append(u.id).append("\">")
                            .append(esc(str(p, "name"))).append("</a> ").append(str(p, "price")).append(' ').append(str(p, "currency"))
                            .append(" <a href=\"").append(url()).append("/buy?open_all_merchants=true&product_sku=").append(str(p, "sku")).append("\">All merchants</a></p>");
                }
                return h.append("</body></html>");
            }
            if (u == null || vipProductExists(id) < 0) return h.append("<p>Unknown product or member.</p></body></html>");
            if (r.method.equals("POST")) {
                // A billing stand-in answers unpaid: nothing is charged and no product is added.
                return h.append("<p>Payment isn't available here: nothing was charged and no product was added.</p></body></html>");
            }
            return h.append("<form method=\"post\"><input type=\"hidden\" name=\"product_id\" value=\"").append(id)
                    .append("\"><input type=\"hidden\" name=\"cid\" value=\"").append(u.id).append("\"><button type=\"submit\">Buy</button></form></body></html>");
        });
        on("hotel/enquiry", r -> {
            User u = user(r);
            if (r.s("email").isEmpty() || r.s("check_in_date").isEmpty() || r.s("check_out_date").isEmpty()) return fail("Please fill in every field.", 422);
            String id = String.valueOf(++nextId);
            JsonObject e = obj("id", id, "user", u.id);
            for (String k : r.p.keySet()) e.add(k, json(r.all(k)));
            enquiries.put(id, e);
            return okMsg("success", obj("isEnquirySaved", true, "message", "Your request was sent. The hotel will contact you.", "enquiry_id", id));
        });
        on("question", r -> ok(obj("questions", Collections.singletonList(obj("id", 1, "question", "Which category do you use most?",
                "answers", categoryNames())))));
        on("player/answers", r -> {
            User u = user(r);
            u.info.addProperty("answers", r.s("answers"));
            return ok(obj("saved", true));
        });
        // delivery addresses and orders
        on("user/delivery_locations", r -> ok(obj("delivery_locations", user(r).locations, "location_tags", Arrays.asList(
                obj("tag_id", 1, "tag_name", "home", "tag_label", "Home", "allow_custom_name", false),
                obj("tag_id", 2, "tag_name", "work", "tag_label", "Work", "allow_custom_name", false),
                obj("tag_id", 3, "tag_name", "other", "tag_label", "Other", "allow_custom_name", true)))));
        on("user/add_delivery_location", r -> {
            User u = user(r);
            JsonObject l = obj("id", String.valueOf(++nextId), "deliveryLocationID", nextId);
            u.locations.add(l);
            return okMsg("Address saved", fillLocation(l, r));
        });
        on("user/update_delivery_location", r -> {
            JsonObject l = findLocation(user(r), r.s("delivery_location_id"));
            return l == null ? fail("Unknown address.", 404) : okMsg("Address saved", fillLocation(l, r));
        });
        on("user/remove_delivery_location", r -> {
            User u = user(r);
            JsonObject l = findLocation(u, r.s("delivery_location_id"));
            if (l == null) return fail("Unknown address.", 404);
            u.locations.remove(l);
            return okMsg("Address removed", obj("removed", true, "id", str(l, "id")));
        });
        on("outlet_online_state", r -> {
            JsonObject o = outlets.get(r.l("outlet_id", -1));
            if (o == null) return fail("Unknown outlet.", 404);
            JsonObject m = merchants.get(o.get("merchant_id").getAsLong());
            return ok(obj("isOpen", delivers(m, r.d("delivery_lat"), r.d("delivery_lng")), "zoneId", "zone-" + m.get("id")));
        });
        on("cart/order_placed", r -> new StringBuilder("<!DOCTYPE html><html><body><p>Order ").append(esc(r.s("order_id")))
                .append(" placed.</p></body></html>"));
        on("cart/*", this::cartPage);
        on("cart/*/place", this::placeOrder);
        on("track/*", r -> {
            JsonObject o = orders.get(Long.parseLong(r.args.get(0)));
            int st = o == null ? -1 : state(o);
            return new StringBuilder("<!DOCTYPE html><html><body><p>").append(o == null ? "Unknown order" : st < 0 ? "Cancelled" : ORDER_STATES[st]).append("</p></body></html>");
        });
        on("cashless/pending_order_status", r -> {
            User u = user(r);
            JsonArray list = new JsonArray();
            for (JsonObject o : orders.values()) {
                if (o.get("user").getAsLong() != u.id || !o.has("priced") || state(o) < 0 || state(o) == 4) continue;
                JsonObject s = orderSummary(o);
                list.add(obj("orderId", o.get("id"), "title", s.get("merchant"), "titleTextColor", "#222222", "subTitle", s.get("order_status"),
                        "subTitleTextColor", s.get("order_status_color"), "imageUrl", s.get("logo")));
            }
            return ok(obj("pendingObjectsItemsList", list.size() == 0 ? new JsonArray() : json(Collections.singletonList(obj("sectionIdentifier",
                    "delivery", "sectionTitle", "Your orders", "sectionTitleColor", "#222222", "sectionBackgroundColor", "#FFFFFF", "sectionList", list))),
                    "fabUi", obj("fabBackgroundColor", "#E67E22", "fabImageSelected", img("fab on"), "fabImageUnselected", img("fab off"))));
        });
        on("cashless/order_history", r -> {
            User u = user(r);
            List<JsonObject> mine = new ArrayList<>(), newestFirst = new ArrayList<>(orders.values());
            Map<String, List<JsonObject>> byMonth = new LinkedHashMap<>();
            Collections.reverse(newestFirst);
            for (JsonObject o : newestFirst) {
                if (o.get("user").getAsLong() == u.id && o.has("priced") && (r.s("outlet_id").isEmpty() || str(o, "outlet_id").equals(r.s("outlet_id")))) {
                    JsonObject summary = orderSummary(o);
                    mine.add(summary);
                    byMonth.computeIfAbsent(placed(o).getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH), k -> new ArrayList<>()).add(summary);
                }
            }
            JsonArray months = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> e : byMonth.entrySet()) {
                months.add(obj("month", e.getKey(), "deliveries_count", e.getValue().size(), "orders", e.getValue()));
            }
            return ok(obj("total_deliveries", mine.size(), "current_year", now().getYear(), "month_wise_orders", months, "orders", mine));
        });
        on("cashless/order_details", r -> ok(orderDetail(order(r, user(r)))));
        on("cashless/order_current_status", r -> ok(orderStatus(order(r, user(r)))));
        on("cashless/edit_order_state", r -> {
            JsonObject o = order(r, user(r));
            boolean editing = o.get("editing").getAsBoolean();
            return okMsg("", obj("message", editing ? "This order is being changed." : "", "orderInEditState", editing));
        });
        on("cashless/cancel_order", r -> {
            JsonObject o = order(r, user(r));
            if (!inWindow(o)) return fail("This order can no longer be cancelled.", 422);
            o.addProperty("cancelled", true);
            return okMsg("Your order was cancelled.", obj("order_id", o.get("id")));
        });
        on("cashless/edit_order", r -> {
            JsonObject o = order(r, user(r));
            if (!inWindow(o)) return fail("This order can no longer be changed.", 422);
            o.addProperty("editing", true);
            return okMsg("You can change your order now.", obj("order_id", o.get("id"), "orderInEditState", true));
        });
        on("cashless/re-order/validation", r -> {
            User u = user(r);
            JsonObject o = order(r, u);
            JsonObject m = merchants.get(o.get("merchant_id").getAsLong());
            JsonObject outlet = outlets.get(o.get("outlet_id").getAsLong());
            JsonObject addr = o.getAsJsonObject("address");
            boolean exists = m != null && !m.has("removed") && outlet != null;
            boolean open = exists && delivers(m, dbl(addr, "latitude"), dbl(addr, "longitude"));
            return ok(obj("reorderStatusValidation", obj("canProceed", open, "title", open ? "Reorder" : "Not available",
                    "message", open ? "Your basket is ready." : exists ? "This restaurant does not deliver to this address now." : "This restaurant is no longer available.",
                    "statusType", open ? "ok" : exists ? "item_availability" : "outlet_not_exist"),
                    "outlet", open ? outletJson(outlet, u, dbl(addr, "latitude"), dbl(addr, "longitude"), true) : null,
                    "addedProductList", reorderItems(o), "deliveryLat", str(addr, "latitude"), "deliveryLng", str(addr, "longitude"),
                    "zoneId", "zone-" + o.get("merchant_id")));
        });
        // services under their own base URLs
        on("gamification:", this::gamification);
        on("analytics:", r -> {
            JsonObject e = obj("user", optUser(r) == null ? null : optUser(r).id, "action", r.args.get(0), "at", now().toString());
            for (String k : r.p.keySet()) e.add(k, json(r.all(k)));
            events.add(e);
            return ok(obj("received", events.size()));
        });
        on("messaging:", r -> {
            User u = user(r);
            String cmd = r.args.get(0).toLowerCase(Locale.ROOT);
            Set<String> ids = new LinkedHashSet<>(r.all("msg_ids"));
            for (String id : r.all("msg_ids")) ids.addAll(Arrays.asList(id.split("\\s*,\\s*")));
            ids.addAll(r.all("msg_id"));
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("messages")) {
                JsonObject msg = e.getAsJsonObject();
                long id = msg.get("msg_id").getAsLong();
                if (cmd.contains("seen") && ids.contains(String.valueOf(id))) u.seenMessages.add(id);
                if (cmd.contains("byid") && ids.contains(String.valueOf(id))) {
                    return obj("success", true, "messages", obj("msg_id", String.valueOf(id), "position", msg.get("position"), "m_en", msg.get("m_en"), "m_ar", msg.get("m_ar")));
                }
                if (!u.seenMessages.contains(id)) {
                    list.add(obj("msg_id", id, "trg_pnt", msg.get("trg_pnt"), "s_date", msg.get("s_date"), "e_date", msg.get("e_date")));
                }
            }
            if (cmd.contains("byid")) return obj("success", false, "message", "Unknown message");
            return cmd.contains("seen") ? obj("success", true) : obj("success", true, "messages", list);
        });
        on("engagement:", r -> {
            String cmd = r.args.get(0);
            User u = optUser(r);
            if (u == null) u = users.get(r.l("user_id", -1));
            if (!cmd.equals("news_feed")) {
                if (cmd.equals("logout")) pushTokens.values().remove(r.s("user_id"));
                if (cmd.equals("register_token") && !r.s("token").isEmpty()) pushTokens.put(r.s("token"), r.s("user_id"));
                if (u != null && (cmd.equals("register_user") || cmd.equals("update_user"))) u.info.addProperty("engagement_" + cmd, now().toString());
                return ok(obj("done", cmd, "user_id", r.s("user_id")));
            }
            double lat = r.d("lat"), lng = r.d("lng");
            List<Object[]> near = new ArrayList<>();
            for (JsonObject m : merchants.values()) {
                if (m.has("removed") || m.getAsJsonArray("offers").size() == 0) continue;
                JsonObject o = m.getAsJsonArray("outlets").get(0).getAsJsonObject();
                near.add(new Object[]{m, Double.isNaN(lat) || Double.isNaN(lng) ? 0 : km(lat, lng, o.get("lat").getAsDouble(), o.get("lng").getAsDouble())});
            }
            near.sort(Comparator.comparingDouble((Object[] x) -> (Double) x[1]));
            StringBuilder h = new StringBuilder("<html><body><h2>").append(u == null ? "News" : "News for " + esc(u.s("firstname"))).append("</h2>");
            for (Object[] x : near.subList(0, Math.min(5, near.size()))) {
                JsonObject m = (JsonObject) x[0];
                h.append("<p><b>").append(esc(str(m, "name"))).append("</b>: ").append(esc(str(m.getAsJsonArray("offers").get(0).getAsJsonObject(), "name"))).append("</p>");
            }
            return ok(obj("content", h.append("</body></html>").toString(), "type", r.s("type")));
        });
        on("places:", this::places);
        on("getaways:", r -> {
            User u = user(r);
            JsonArray hotels = data.getAsJsonArray("hotels");
            if (r.args.get(0).equals("hotels")) {
                // a link's location code and each filter section narrow the list: the name contains the text, one of the stars, every amenity
                JsonArray found = new JsonArray();
                for (JsonElement e : hotels) {
                    JsonObject h = e.getAsJsonObject();
                    boolean match = str(h, "name").toLowerCase(Locale.ROOT).contains(r.s("hotel_name").toLowerCase(Locale.ROOT))
                            && (r.s("location").isEmpty() || r.s("location").equals(str(h, "location")))
                            && (!r.p.containsKey("stars") || r.p.get("stars").contains(str(h, "stars")));
                    for (String a : r.p.getOrDefault("amenities", Collections.<String>emptyList())) match &= h.getAsJsonArray("amenities").contains(new JsonPrimitive(a));
                    List<String> images = new ArrayList<>();
                    for (JsonElement photo : h.getAsJsonArray("photos")) images.add(img(str(h, "name") + " " + photo.getAsString()));
                    if (match) found.add(obj("id", h.get("id"), "name", h.get("name"), "stars", h.get("stars"), "price", h.get("price"), "images", images));
                }
                return ok(obj("hotels", found));
            }
            if (r.args.get(0).equals("bookings")) {
                List<JsonObject> sections = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("getaway_bookings")) {
                    JsonObject b = e.getAsJsonObject();
                    if (b.get("user").getAsLong() == u.id)
                        sections.add(obj("title", b.get("hotel"), "detail", "Check-in " + str(b, "check_in") + ", " + str(b, "nights") + " nights"));
                }
                return ok(obj("sections", sections));
            }
            long min = Long.MAX_VALUE, max = 0;
            Set<Integer> stars = new java.util.TreeSet<>(Collections.reverseOrder());
            Set<String> amenities = new java.util.TreeSet<>();
            for (JsonElement e : hotels) {
                JsonObject h = e.getAsJsonObject();
                min = Math.min(min, h.get("price").getAsLong());
                max = Math.max(max, h.get("price").getAsLong());
                stars.add(h.get("stars").getAsInt());
                for (JsonElement a : h.getAsJsonArray("amenities")) amenities.add(a.getAsString());
            }
            JsonArray starOptions = new JsonArray(), amenityOptions = new JsonArray();
            for (int n : stars) starOptions.add(obj("key", String.valueOf(n), "title", n + " stars", "api_param_name", "stars", "is_selected", false));
            for (String a : amenities) amenityOptions.add(obj("key", a, "title", a, "api_param_name", "amenities", "is_selected", false));
            return ok(obj("min_price", min, "max_price", max, "filter_sections", Arrays.asList(
                    obj("section_identifier", "hotel_name", "title", "Hotel name", "options", Collections.singletonList(
                            obj("key", "", "title", "Search by name", "api_param_name", "hotel_name", "is_selected", false))),
                    obj("section_identifier", "star_rating", "title", "Stars", "options", starOptions),
                    obj("section_identifier", "amenities", "title", "Amenities", "options", amenityOptions))));
        });
        // the reviews service (tripadvisor_url): a location's reviews from the data
        on("location/*/reviews", r -> {
            JsonArray a = new JsonArray();
            JsonObject all = data.getAsJsonObject("reviews");
            for (JsonElement e : all.has(r.args.get(0)) ? all.getAsJsonArray(r.args.get(0)) : new JsonArray()) {
                JsonObject v = e.getAsJsonObject();
                a.add(obj("title", v.get("title"), "text", v.get("text"), "rating_image_url", img("rating " + str(v, "rating"))));
            }
            return ok(a);
        });
        on("img/*", r -> png(r.args.get(0)));
    }

    /**
     * The place service that the Places stand-in asks (the places_url setting), from data.json's invented places:
     * autocomplete lists those whose name and address hold every typed word (none where no word was typed), nearest
     * the centre of the given bounds first; details gives a place's name and coordinates by its id.
     */
    private Object places(Req r) {
        List<JsonObject> found = new ArrayList<>();
        String input = r.s("input").toLowerCase(Locale.ROOT);
        List<String> words = Arrays.asList(input.split("\\s+"));
        for (JsonElement e : data.getAsJsonArray("places")) {
            JsonObject p = e.getAsJsonObject();
            if (r.args.get(0).equals("details") && str(p, "id").equals(r.s("place_id"))) {
                // The result here carries lat and lng flat beside the name, with no status field,
                // whereas Google's Place Details web answer nests them under geometry.location and
                // adds a status.
                return obj("result", obj("place_id", p.get("id"), "name", p.get("name"), "lat", p.get("lat"), "lng", p.get("lng")));
            }
            String text = (str(p, "name") + ", " + str(p, "address")).toLowerCase(Locale.ROOT);
            if (!input.isEmpty() && words.stream().allMatch(text::contains)) found.add(p);
        }
        if (r.args.get(0).equals("details")) throw new Halt(404, obj("status", "NOT_FOUND"));
        String[] box = r.s("bounds").split(",");
        if (box.length == 4) {
            double lat = (Double.parseDouble(box[0]) + Double.parseDouble(box[2])) / 2, lng = (Double.parseDouble(box[1]) + Double.parseDouble(box[3])) / 2;
            found.sort(Comparator.comparingDouble(p -> km(lat, lng, dbl(p, "lat"), dbl(p, "lng"))));
        }
        List<JsonObject> predictions = new ArrayList<>();
        for (JsonObject p : found) predictions.add(obj("place_id", p.get("id"), "description", str(p, "name") + ", " + str(p, "address")));
        return obj("predictions", predictions);
    }

    private static String at(Req r, String k, int i) {
        List<String> v = r.p.getOrDefault(k, Collections.<String>emptyList());
        return i < v.size() ? v.get(i).trim() : "";
    }

    private static double dbl(JsonObject o, String k) {
        try {
            return Double.parseDouble(str(o, k));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private long vipProductExists(long id) {
        for (JsonElement e : data.getAsJsonArray("products")) if (e.getAsJsonObject().get("id").getAsLong() == id) return id;
        return -1;
    }

    private List<String> distinct(String field) {
        Set<String> s = new LinkedHashSet<>();
        for (JsonObject o : outlets.values()) if (!str(o, field).isEmpty()) s.add(str(o, field));
        return new ArrayList<>(s);
    }

    private List<String> categoryNames() {
        List<String> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("categories")) out.add(str(e.getAsJsonObject(), "name"));
        return out;
    }

    private JsonObject productJson(JsonObject p) {
        return obj("id", p.get("id"), "sku", p.get("sku"), "name", p.get("name"), "magentoProductId", p.get("id"), "isCheers", p.get("isCheers"),
                "locationId", p.get("location_id"), "price", p.get("price"), "currency", p.get("currency"), "image", img("product " + str(p, "name")));
    }

    private List<JsonObject> shareList(User u, boolean sent, String status) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : shares) {
            if (s.get(sent ? "from" : "to").getAsLong() != u.id || status != null && !str(s, "status").equals(status)) continue;
            JsonObject o = offers.get(s.get("offer_id").getAsLong());
            User other = users.get(s.get(sent ? "to" : "from").getAsLong());
            out.add(obj("entry_id", s.get("entry_id"), "offer_id", s.get("offer_id"), "offer_name", o.get("name"), "merchant_id", o.get("merchant_id"),
                    "merchant_name", merchants.get(o.get("merchant_id").getAsLong()).get("name"), "status", s.get("status"), "date", s.get("date"),
                    "name", other.s("firstname") + " " + other.s("lastname"), "email", other.s("email")));
        }
        return out;
    }

    private JsonObject findLocation(User u, String id) {
        for (JsonObject l : u.locations) if (str(l, "id").equals(id)) return l;
        return null;
    }

    private static JsonObject fillLocation(JsonObject l, Req r) {
        for (String k : new String[]{"title", "street", "area_city", "home_office_address", "special_instructions"}) {
            if (r.p.containsKey(k) || !l.has(k)) l.addProperty(k, r.s(k));
        }
        for (String k : new String[]{"latitude", "longitude"}) {
            double v = r.d(k);
            if (!Double.isNaN(v)) l.addProperty(k, v);
        }
        long tag = r.l("tag_id", l.has("tag") ? l.getAsJsonObject("tag").get("tag_id").getAsLong() : 0);
        l.add("tag", obj("tag_id", tag, "tag_label", tag == 1 ? "Home" : tag == 2 ? "Work" : "Other"));
        l.addProperty("is_current_location", false);
        return l;
    }

    private Object home(Req r) {
        User u = optUser(r);
        String loc = r.s("location_id").isEmpty() || r.s("location_id").equals("0") ? (u == null ? "1" : u.s("location_id")) : r.s("location_id");
        JsonArray cats = new JsonArray(), featured = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            boolean any = false;
            for (JsonObject m : merchants.values()) any |= !m.has("removed") && str(m, "category").equals(str(c, "api_name")) && str(m, "location_id").equals(loc);
            if (!any) continue;
            JsonObject tile = obj("identifier", "category", "tileId", str(c, "api_name"), "apiName", c.get("api_name"), "displayName", c.get("name"),
                    "image", img("category " + str(c, "api_name")), "category", obj("apiName", c.get("api_name")), "is_external_link", false, "isDeepLink", false);
            if (c.has("delivery")) {
                tile.add("cashlessDeliveryParams", obj("is_delivery", "1"));
                tile.addProperty("onlineDeliveryTitle", str(c, "name"));
                featured.add(obj("identifier", "delivery", "tileId", str(c, "api_name"), "displayName", c.get("name"), "image", img("featured " + str(c, "api_name")),
                        "message", c.get("name"), "category", obj("apiName", c.get("api_name")), "cashlessDeliveryParams", obj("is_delivery", "1"),
                        "onlineDeliveryTitle", c.get("name"), "isDeepLink", false));
            }
            cats.add(tile);
        }
        for (JsonObject m : merchants.values()) {
            if (m.has("featured") && !m.has("removed") && str(m, "location_id").equals(loc)) {
                featured.add(obj("identifier", "merchant", "tileId", m.get("id").getAsString(), "displayName", m.get("name"),
                        "image", img("photo " + str(m, "name")), "logo", img("logo " + str(m, "name")), "message", m.get("description"),
                        "deepLink", "yahalah://merchantdetail?merchant_id=" + m.get("id"), "isDeepLink", true, "is_external_link", true));
            }
        }
        JsonArray cover = new JsonArray();
        if (u != null) {
            cover.add(obj("identifier", "savings", "tileId", "savings", "savings", savingsTile(u), "welcomeTitle", "Hello " + u.s("firstname"),
                    "mainTopColor", "#1E5AA8", "mainTopTextColor", "#FFFFFF", "mainTopImage", img("cover")));
            List<String> texts = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("messages")) {
                if (!u.seenMessages.contains(e.getAsJsonObject().get("msg_id").getAsLong())) texts.add(str(e.getAsJsonObject(), "m_en").replaceAll("<[^>]*>", ""));
            }
            cover.add(obj("identifier", "messaging", "tileId", "messages", "message", texts.isEmpty() ? "" : texts.get(0), "messages", texts));
        } else {
            cover.add(obj("identifier", "freemium", "tileId", "freemium", "message", "Log in to see your offers", "welcomeTitle", "Welcome"));
        }
        JsonArray more = new JsonArray();
        for (JsonElement e : u == null ? new JsonArray() : data.getAsJsonArray("more_to_enjoy")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("image", img("tile " + str(t, "tileId")));
            more.add(t);
        }
        JsonArray sections = new JsonArray();
        sections.add(obj("identifier", "cover", "section_identifier", "cover", "title", "", "section_title_color", "#222222", "section_bg_color", "#FFFFFF", "tiles", cover));
        sections.add(obj("identifier", "categories", "section_identifier", "categories", "title", "Categories", "section_title_color", "#222222",
                "section_bg_color", "#FFFFFF", "tiles", cats));
        sections.add(obj("identifier", "featured", "section_identifier", "featured", "title", "Featured", "section_title_color", "#222222",
                "section_bg_color", "#F4F4F4", "tiles", featured));
        if (more.size() > 0) sections.add(obj("identifier", "featured", "section_identifier", "more_to_enjoy", "title", "More to enjoy",
                "section_title_color", "#222222", "section_bg_color", "#FFFFFF", "tiles", more));
        return ok(obj("homeSections", sections, "isKaligoTravelEnable", "false", "kaligoSignInApiEndpoint", "", "location_id", loc));
    }

    /** The com.calvitor service: the last path segment names the call; the reply echoes it as "cmd". */
    private Object gamification(Req r) {
        String cmd = r.args.get(0);
        String key = cmd.toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "");
        User u = sessions.get(token(r));
        if (u == null) return obj("cmd", cmd, "success", false, "message", "Your session has ended.", "data", obj("info", obj("message", "Your session has ended.")));
        JsonArray actions = data.getAsJsonArray("actions");
        if (key.equals("playeraction")) {
            for (JsonElement e : actions) {
                JsonObject a = e.getAsJsonObject();
                if (!str(a, "name").equals(r.s("action"))) continue;
                u.actionPoints += a.get("points").getAsInt();
                u.smilesLog.add(obj("title", r.s("action"), "smiles", 0, "points", a.get("points"), "type", "ACTION", "date", now().toLocalDate().toString()));
                return obj("cmd", cmd, "success", true, "message", "", "data", obj("points", u.smilesEarned + u.actionPoints, "action", a));
            }
            return obj("cmd", cmd, "success", false, "message", "Unknown action", "data", obj("info", obj("message", "Unknown action " + r.s("action"))));
        }
        int points = u.smilesEarned + u.actionPoints;
        JsonArray levels = data.getAsJsonArray("levels");
        int level = 0;
        for (int i = 0; i < levels.size(); i++) if (points >= levels.get(i).getAsJsonObject().get("points").getAsInt()) level = i;
        JsonArray levelList = new JsonArray();
        for (int i = 0; i < levels.size(); i++) {
            JsonObject l = levels.get(i).getAsJsonObject();
            int next = i + 1 < levels.size() ? levels.get(i + 1).getAsJsonObject().get("points").getAsInt() : l.get("points").getAsInt();
            levelList.add(obj("levelName", l.get("name"), "nameEn", l.get("name"), "levelDesc", "From " + l.get("points") + " points",
                    "levelImg", img("level " + str(l, "name")), "levelEarnedPoints", Math.min(points, next), "levelTotalPoints", next,
                    "currentSmiles", u.smiles, "isLatestLevelEarn", i == level ? 1 : 0));
        }
        Set<Long> merchantsUsed = new LinkedHashSet<>();
        for (JsonObject red : u.redemptions) merchantsUsed.add(red.get("merchantId").getAsLong());
        JsonArray unlocked = new JsonArray(), locked = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("badges")) {
            JsonObject b = e.getAsJsonObject();
            boolean has = b.has("redemptions") ? u.redemptions.size() >= b.get("redemptions").getAsInt() : merchantsUsed.size() >= b.get("merchants").getAsInt();
            JsonObject j = obj("badgeId", b.get("badgeId"), "name", b.get("name"), "nameEn", b.get("name"), "desc", b.get("desc"),
                    "imageUrl", img("badge " + str(b, "name")), "currentSmiles", u.smiles);
            (has ? unlocked : locked).add(j);
        }
        JsonObject d;
        if (key.equals("getuseraction")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : actions) list.add(obj("name", e.getAsJsonObject().get("name"), "points", str(e.getAsJsonObject(), "points")));
            d = obj("actions", list, "points", points);
        } else if (key.equals("getuserpoints")) {
            d = obj("points", points, "level", levels.get(level).getAsJsonObject().get("name"));
        } else if (key.equals("getusersmiles") || key.equals("getsmiles")) {
            List<JsonObject> history = new ArrayList<>();
            for (JsonObject e : u.smilesLog) if (r.s("type").isEmpty() || str(e, "type").equalsIgnoreCase(r.s("type"))) history.add(0, e);
            d = obj("smiles", u.smiles, "smiles_earned", u.smilesEarned, "smiles_spent", u.smilesSpent, "type", r.s("type"), "history", history);
        } else if (key.equals("userlatestearnbadgelevel")) {
            d = obj("level", levelList.get(level), "badge", unlocked.size() > 0 ? unlocked.get(unlocked.size() - 1) : null);
        } else if (key.equals("getlevelsinfo")) {
            d = obj("levels", levelList);
        } else if (key.equals("getbadgesinfo")) {
            d = obj("unlockedbadges", unlocked, "lockedbadges", locked);
        } else {
            return obj("cmd", cmd, "success", false, "message", "Unknown call " + cmd, "data", obj("info", obj("message", "Unknown call " + cmd)));
        }
        return obj("cmd", cmd, "success", true, "message", "", "data", d);
    }

    /**
     * Branch's link service: an app's (first) open is answered with the parameters of the link that opened it (its
     * query), or with no link; the SDK hands "data" to the app's session callback.
     */
    private Object branchOpen(Req r) {
        if (!r.path.matches("/v1/(install|open)")) throw new Halt(404, env(false, "Unknown path " + r.path, 404, 404, new JsonObject()));
        String link = r.s("android_app_link_url").isEmpty() ? r.s("external_intent_uri") : r.s("android_app_link_url");
        // Here the link's data is only its own query parameters and no Branch key is checked,
        // whereas Branch's own service answers with the data saved with the link when it was made.
        JsonObject params = obj("+clicked_branch_link", !link.isEmpty(), "+is_first_session", r.path.endsWith("install"));
        if (!link.isEmpty()) {
            params.addProperty("~referring_link", link);
            String query = URI.create(link).getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) params.addProperty(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
            }
        }
        String device = r.s("randomized_device_token").isEmpty() ? UUID.randomUUID().toString() : r.s("randomized_device_token");
        return obj("session_id", UUID.randomUUID().toString(), "randomized_device_token", device,
                "randomized_bundle_token", r.s("randomized_bundle_token").isEmpty() ? UUID.randomUUID().toString() : r.s("randomized_bundle_token"),
                "link", link, "data", params.toString());
    }

    /** A plain one-colour PNG placeholder whose colour comes from the name. */
    private static byte[] png(String name) throws IOException {
        int size = 16, rgb = name.hashCode() & 0x7F7F7F | 0x404040;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int i = y * (1 + size * 3) + 1 + x * 3;
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        }
        Deflater def = new Deflater();
        def.setInput(raw);
        def.finish();
        byte[] buf = new byte[4096];
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        while (!def.finished()) idat.write(buf, 0, def.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (body.length >> 24), (byte) (body.length >> 16), (byte) (body.length >> 8), (byte) body.length});
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
