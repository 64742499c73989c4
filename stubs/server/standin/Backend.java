// Backend stand-in for the tests (start: java -cp <test class path> -Dstandin.keystore=<p12> -Dstandin.keystorePassword=<pw> standin.Backend).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's backend and for WeChat's sign-in service. The app is given
 * {@link #port()} as its HTTP proxy; plain requests are routed on the parameter {@code m},
 * HTTPS (CONNECT) requests to WeChat on their path. All state is in memory.
 */
public final class Backend {
    private static Backend running;

    /** Profile fields every user has (all strings; "tab" holds the tag names joined by ','). */
    private static final String[] USER_FIELDS = {
        "uid", "username", "mobile", "password", "realName", "avatar", "sex", "status", "islock",
        "openid", "wx_name", "regionStr", "intro", "IDcard", "companyName", "companyType",
        "stockName", "stockCode", "department", "post", "visitingCard", "tab"};
    private static final String[] BASIC_INFO_FIELDS = {
        "uid", "username", "mobile", "realName", "sex", "avatar", "regionStr", "intro", "wx_name",
        "openid", "IDcard", "companyName", "companyType", "stockName", "stockCode", "department",
        "post", "visitingCard", "status", "islock"};
    private static final String[] LOGIN_FIELDS = {"uid", "username", "realName", "avatar", "sex", "status"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    // state
    private final Map<String, String> config = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>(); // uid -> fields
    private final Map<String, String> lastCodes = new HashMap<>(); // mobile -> last SMS code
    private final Map<String, Map<String, String>> wechatAccounts = new LinkedHashMap<>(); // openid -> fields
    private final Map<String, String> wechatCodes = new HashMap<>(); // one-time code -> openid
    private final Map<String, String> wechatTokens = new HashMap<>(); // access token -> openid
    private JsonArray regions = new JsonArray();
    private long nextUid = 1;
    private int nextWechatNo = 1;

    /** m -> route; adding an interface is one line here plus its method. */
    private final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();

    private ExecutorService pool;
    private HttpServer http;
    private HttpsServer https;
    private Front front;

    private Backend() {
        routes.put("data.config", this::dataConfig);
        routes.put("linkage.all", p -> regions.deepCopy());
        routes.put("login.send_pcode", this::sendPcode);
        routes.put("login.register", this::register);
        routes.put("login", this::login);
        routes.put("login.bind", this::bindPhone);
        routes.put("my.bindwx", this::bindWechat);
        routes.put("login.forgetPassword", this::forgetPassword);
        routes.put("my.basicInfo", this::basicInfo);
    }

    // ---------------------------------------------------------------- lifecycle

    /** Starts the stand-in (once; later calls return the running one until {@link #stop()}). */
    public static synchronized Backend start() {
        if (running != null) return running;
        Backend b = new Backend();
        try {
            b.loadSeed();
            b.listen();
        } catch (Exception e) {
            b.stop();
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
        running = b;
        return b;
    }

    /** The proxy port on 127.0.0.1. */
    public int port() {
        return front.port();
    }

    public void stop() {
        synchronized (Backend.class) {
            if (running == this) running = null;
        }
        if (front != null) front.close();
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        Backend b = start();
        System.out.println("standin listening on 127.0.0.1:" + b.port());
        new CountDownLatch(1).await();
    }

    private void listen() throws Exception {
        AtomicInteger n = new AtomicInteger();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        InetSocketAddress any = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
        http = HttpServer.create(any, 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        String keystore = System.getProperty("standin.keystore");
        if (keystore != null && !keystore.isEmpty()) {
            https = HttpsServer.create(any, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
            https.createContext("/", this::handle);
            https.setExecutor(pool);
        }
        // The servers' dispatcher threads inherit the daemon flag of the thread that starts them.
        Thread starter = new Thread(() -> {
            http.start();
            if (https != null) https.start();
        });
        starter.setDaemon(true);
        starter.start();
        starter.join();
        front = new Front(http.getAddress().getPort(), https == null ? 0 : https.getAddress().getPort(), pool);
    }

    private static SSLContext sslContext(String keystore) throws Exception {
        String pw = System.getProperty("standin.keystorePassword");
        if (pw == null) throw new IllegalStateException("standin.keystorePassword is not set");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, pw.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void loadSeed() throws IOException {
        JsonObject seed;
        try (InputStream in = Backend.class.getResourceAsStream("/standin-data.json")) {
            if (in == null) throw new IOException("resource /standin-data.json not on the class path");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("config").entrySet()) {
            config.put(e.getKey(), e.getValue().getAsString());
        }
        for (JsonElement el : seed.getAsJsonArray("users")) {
            Map<String, String> u = blankUser();
            for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonArray()) {
                    List<String> names = new ArrayList<>();
                    v.getAsJsonArray().forEach(x -> names.add(x.getAsString()));
                    u.put(e.getKey(), String.join(",", names));
                } else {
                    u.put(e.getKey(), v.getAsString());
                }
            }
            u.put("username", u.get("mobile"));
            users.put(u.get("uid"), u);
            nextUid = Math.max(nextUid, Long.parseLong(u.get("uid")) + 1);
        }
        for (JsonElement el : seed.getAsJsonArray("wechat")) {
            Map<String, String> a = new LinkedHashMap<>();
            el.getAsJsonObject().entrySet().forEach(e -> a.put(e.getKey(), e.getValue().getAsString()));
            wechatAccounts.put(a.get("openid"), a);
        }
        nextWechatNo = wechatAccounts.size() + 1;
        regions = seed.getAsJsonArray("linkage");
    }

    // ---------------------------------------------------------------- test hooks

    public synchronized void setConfig(String key, String value) {
        config.put(key, value);
    }

    /**
     * What the WeChat app gets from WeChat for a signed-in account: a fresh one-time code.
     * An unknown openid becomes a new account "微信用户"+n.
     */
    public synchronized String issueWechatCode(String openid) {
        if (!wechatAccounts.containsKey(openid)) {
            int n = nextWechatNo++;
            Map<String, String> a = new LinkedHashMap<>();
            a.put("openid", openid);
            a.put("nickname", "微信用户" + n);
            a.put("headimgurl", "http://img.standin.example/img/wx" + n + ".png");
            a.put("unionid", "uStandinUnion" + randomHex(8));
            wechatAccounts.put(openid, a);
        }
        String code = randomHex(16);
        wechatCodes.put(code, openid);
        return code;
    }

    /** A copy of the stored fields of the user with that mobile, or null. */
    public synchronized Map<String, String> user(String mobile) {
        Map<String, String> u = byMobile(mobile);
        return u == null ? null : new LinkedHashMap<>(u);
    }

    /** The last SMS code sent to that mobile, or null. */
    public synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(uri.getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            String path = uri.getPath() == null ? "" : uri.getPath();
            Object reply;
            synchronized (this) {
                reply = path.startsWith("/sns/") ? wechat(path, p) : api(p);
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            Object err = obj("errno", "1", "errmsg", "服务器错误: " + e);
            send(ex, 500, "application/json; charset=utf-8", gson.toJson(err).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private Object api(Map<String, String> p) {
        String m = p.getOrDefault("m", "");
        Function<Map<String, String>, Object> route = routes.get(m);
        return route == null ? obj("errno", "1", "errmsg", "未知接口: " + m) : route.apply(p);
    }

    // ---------------------------------------------------------------- app routes

    private Object dataConfig(Map<String, String> p) {
        return obj("errno", "0", "errmsg", "",
            "androidVersion", config.getOrDefault("androidVersion", ""),
            "androidUrl", config.getOrDefault("androidUrl", ""));
    }

    private Object sendPcode(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "").trim();
        String t = p.getOrDefault("t", "");
        if (!isMobile(mobile)) return obj("errno", "1", "errmsg", "手机号格式不正确", "code", "");
        boolean registered = byMobile(mobile) != null;
        if (t.equals("1") && registered) return obj("errno", "1", "errmsg", "该手机号已注册", "code", "");
        if (t.equals("2") && !registered) return obj("errno", "1", "errmsg", "该手机号未注册", "code", "");
        String code = String.format("%06d", random.nextInt(1_000_000));
        lastCodes.put(mobile, code);
        return obj("errno", "0", "errmsg", "验证码已发送", "code", code);
    }

    private Object register(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "").trim();
        String password = p.getOrDefault("password", "").trim().toLowerCase();
        if (!isMobile(mobile)) return obj("errno", "1", "errmsg", "手机号格式不正确", "uid", "", "username", "");
        if (byMobile(mobile) != null) return obj("errno", "1", "errmsg", "该手机号已注册", "uid", "", "username", "");
        if (password.isEmpty()) return obj("errno", "1", "errmsg", "密码不能为空", "uid", "", "username", "");
        Map<String, String> u = blankUser();
        u.put("uid", String.valueOf(nextUid++));
        u.put("mobile", mobile);
        u.put("username", mobile);
        u.put("password", password);
        Map<String, String> account = wechatAccounts.get(p.getOrDefault("openid", ""));
        if (account != null && byOpenid(account.get("openid")) == null) {
            u.put("openid", account.get("openid"));
            u.put("wx_name", account.get("nickname"));
        }
        users.put(u.get("uid"), u);
        return obj("errno", "0", "errmsg", "注册成功", "uid", u.get("uid"), "username", mobile);
    }

    private Object login(Map<String, String> p) {
        if ("3".equals(p.get("login_type"))) {
            String openid = p.getOrDefault("openid", "");
            if (!tokenFor(p.get("access_token"), openid)) return loginBean(null, "1", "微信授权无效");
            Map<String, String> u = byOpenid(openid);
            return u == null ? loginBean(null, "1", "该微信未绑定手机号") : loginBean(u, "0", "登录成功");
        }
        Map<String, String> u = byMobile(p.getOrDefault("username", "").trim());
        if (u == null) return loginBean(null, "1", "用户不存在");
        if (!md5(p.getOrDefault("password", "")).equals(u.get("password"))) return loginBean(null, "2", "密码错误");
        return loginBean(u, "0", "登录成功");
    }

    private Object bindPhone(Map<String, String> p) {
        Map<String, String> u = byMobile(p.getOrDefault("phone", "").trim());
        if (u == null) return obj("errno", "1", "errmsg", "用户不存在");
        String openid = p.getOrDefault("openid", "");
        if (openid.isEmpty()) return obj("errno", "1", "errmsg", "微信授权无效");
        Map<String, String> holder = byOpenid(openid);
        if (holder != null && holder != u) return obj("errno", "1", "errmsg", "该微信已绑定其他账号");
        bindOpenid(u, openid);
        return obj("errno", "0", "errmsg", "绑定成功");
    }

    private Object bindWechat(Map<String, String> p) {
        String openid = p.getOrDefault("openid", "");
        if (!tokenFor(p.get("access_token"), openid)) return loginBean(null, "1", "微信授权无效");
        Map<String, String> u = users.get(p.getOrDefault("uid", ""));
        if (u == null) return loginBean(null, "1", "用户不存在");
        Map<String, String> holder = byOpenid(openid);
        if (holder != null && holder != u) return loginBean(null, "1", "该微信已绑定其他账号");
        bindOpenid(u, openid);
        return loginBean(u, "0", "绑定成功");
    }

    private Object forgetPassword(Map<String, String> p) {
        Map<String, String> u = byMobile(p.getOrDefault("mobile", "").trim());
        if (u == null) return obj("errno", "1", "errmsg", "该手机号未注册");
        String password = p.getOrDefault("password", "").trim().toLowerCase();
        if (password.isEmpty()) return obj("errno", "1", "errmsg", "密码不能为空");
        u.put("password", password);
        return obj("errno", "0", "errmsg", "密码修改成功");
    }

    private Object basicInfo(Map<String, String> p) {
        Map<String, String> u = users.get(p.getOrDefault("uid", ""));
        Map<String, Object> r = obj("errno", u == null ? "1" : "0", "errmsg", u == null ? "用户不存在" : "");
        for (String f : BASIC_INFO_FIELDS) r.put(f, u == null ? "" : u.get(f));
        JsonArray tab = new JsonArray();
        if (u != null) {
            for (String name : u.get("tab").split(",")) {
                if (name.isEmpty()) continue;
                JsonObject o = new JsonObject();
                o.addProperty("name", name);
                tab.add(o);
            }
        }
        r.put("tab", tab);
        return r;
    }

    // ---------------------------------------------------------------- WeChat

    private Object wechat(String path, Map<String, String> p) {
        switch (path) {
            case "/sns/oauth2/access_token": {
                String openid = wechatCodes.remove(p.getOrDefault("code", ""));
                if (openid == null) return obj("errcode", 40029, "errmsg", "invalid code");
                String token = randomHex(32);
                wechatTokens.put(token, openid);
                return obj("access_token", token, "expires_in", "7200", "refresh_token", randomHex(32),
                    "openid", openid, "scope", "snsapi_userinfo");
            }
            case "/sns/userinfo": {
                String openid = p.getOrDefault("openid", "");
                Map<String, String> a = wechatAccounts.get(openid);
                if (!tokenFor(p.get("access_token"), openid) || a == null) {
                    return obj("errcode", 40001, "errmsg", "invalid credential");
                }
                return obj("openid", openid, "nickname", a.get("nickname"), "sex", 1,
                    "headimgurl", a.get("headimgurl"), "unionid", a.get("unionid"));
            }
            default:
                return obj("errcode", 40066, "errmsg", "invalid url: " + path);
        }
    }

    // ---------------------------------------------------------------- helpers

    private boolean tokenFor(String token, String openid) {
        return token != null && !openid.isEmpty() && openid.equals(wechatTokens.get(token));
    }

    private void bindOpenid(Map<String, String> u, String openid) {
        u.put("openid", openid);
        Map<String, String> a = wechatAccounts.get(openid);
        if (a != null) u.put("wx_name", a.get("nickname"));
    }

    private Map<String, Object> loginBean(Map<String, String> u, String errno, String errmsg) {
        Map<String, Object> r = obj("errno", errno, "errmsg", errmsg);
        for (String f : LOGIN_FIELDS) r.put(f, u == null ? "" : u.get(f));
        return r;
    }

    private Map<String, String> byMobile(String mobile) {
        if (mobile == null || mobile.isEmpty()) return null;
        for (Map<String, String> u : users.values()) if (mobile.equals(u.get("mobile"))) return u;
        return null;
    }

    private Map<String, String> byOpenid(String openid) {
        if (openid == null || openid.isEmpty()) return null;
        for (Map<String, String> u : users.values()) if (openid.equals(u.get("openid"))) return u;
        return null;
    }

    private static Map<String, String> blankUser() {
        Map<String, String> u = new LinkedHashMap<>();
        for (String f : USER_FIELDS) u.put(f, "");
        u.put("sex", "0");
        u.put("status", "0");
        u.put("islock", "0");
        return u;
    }

    private static boolean isMobile(String s) {
        return s.matches("1\\d{10}");
    }

    private String randomHex(int chars) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < chars) sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
