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
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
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

    /**
     * Profile fields every user has (all strings; "tab" holds the tag names joined by ','; "rzfs" and
     * "rs_time" are the last certification's way and time; "telNum"/"telTime" the call limits).
     */
    private static final String[] USER_FIELDS = {
        "uid", "username", "mobile", "password", "realName", "avatar", "sex", "status", "islock",
        "openid", "wx_name", "regionStr", "intro", "IDcard", "companyName", "companyType",
        "stockName", "stockCode", "department", "post", "visitingCard", "tab", "isAllName", "heat",
        "rzfs", "rs_time", "telNum", "telTime"};
    /** Fields get.userInfo copies from the user as they are. */
    private static final String[] OTHER_INFO_FIELDS = {
        "uid", "username", "realName", "avatar", "sex", "isAllName", "heat", "mobile", "intro",
        "regionStr", "companyName", "stockCode", "stockName", "department", "post", "status"};
    private static final String[] CONTACT_FIELDS = {"uid", "username", "realName", "avatar"};
    /** Fields a person card (FinancialBean in searches and recommendations) copies from the user. */
    private static final String[] PERSON_FIELDS = {
        "uid", "username", "realName", "avatar", "sex", "isAllName", "heat", "companyName", "stockCode",
        "department", "post", "intro"};
    /** The assistant account (董小秘): the only one my.contacts_all answers; never recommended. */
    private static final String ASSISTANT = "2";
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    /** The host that makes a stored path (e.g. an uploaded avatar) a full URL where a reply needs one. */
    private static final String IMAGE_HOST = "http://www.newsportal.example";
    private static final String[] BASIC_INFO_FIELDS = {
        "uid", "username", "mobile", "realName", "sex", "avatar", "regionStr", "intro", "wx_name",
        "openid", "IDcard", "companyName", "companyType", "stockName", "stockCode", "department",
        "post", "visitingCard", "status", "islock"};
    private static final String[] LOGIN_FIELDS = {"uid", "username", "realName", "avatar", "sex", "status"};
    /**
     * Fields every roadshow has (all strings): memberid is the publisher (the host); companyLyName the
     * company the roadshow is about; startTime/endTime epoch seconds; bodyType 1 listed, 2 unlisted,
     * 3 anonymous, 4 exchange; classid 3381..3385. Its images are apart, dataimg1..dataimg5 -> urls.
     */
    private static final String[] ROADSHOW_FIELDS = {
        "activityId", "hxGroupid", "bodyType", "classid", "title", "thumb", "description", "data1", "data2",
        "data3", "data4", "material", "startTime", "endTime", "memberid", "companyLyName", "stockName", "stockCode"};
    /** Fields get.activityDetail copies from the publisher. */
    private static final String[] HOST_FIELDS = {
        "username", "realName", "sex", "isAllName", "avatar", "department", "post"};
    /** Fields a member of a roadshow (MemberListBean) copies from the user. */
    private static final String[] MEMBER_FIELDS = {
        "uid", "username", "realName", "isAllName", "sex", "companyName", "department", "post", "avatar"};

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
    private final List<Map<String, String>> registry = new ArrayList<>(); // identities the ID checks know
    private final List<String> reportReasons = new ArrayList<>();
    private final Map<String, String> tabIds = new LinkedHashMap<>(); // tag name -> tid, in get.tab order
    private final Set<String> seedTabs = new LinkedHashSet<>(); // the seed's tags: listed even when no one has them
    private int nextTabId = 1;
    // "friend" (both ways), "focus", "black", "read", "dropped" -> uid -> the other uids
    private final Map<String, Map<String, Set<String>>> relations = new HashMap<>();
    private final Map<String, Map<String, String>> remarks = new HashMap<>(); // uid -> (uid2 -> remark)
    // "hello", "notice", "recommend", "report", "call" -> what was asked, in order
    private final Map<String, List<Map<String, String>>> records = new HashMap<>();
    private final Map<String, String> queries = new HashMap<>(); // m -> the URL query of its last request
    private final Map<String, Upload> uploads = new HashMap<>(); // served path -> file
    private final Map<String, Roadshow> roadshows = new LinkedHashMap<>(); // activityId -> roadshow
    // roadshow trends: activityNewsId, activityid, title, content, inputtime
    private final List<Map<String, String>> activityNews = new ArrayList<>();
    // questionid -> questionid, activityid, memberid, question, inputtime, ontop ("1" pinned),
    // audit ("1" passed, "0" waiting for review)
    private final Map<String, Map<String, String>> questions = new LinkedHashMap<>();
    // answerid -> answerid, activity_questionid, memberid, at (the uid replied to, or ""), answer, inputtime
    private final Map<String, Map<String, String>> answers = new LinkedHashMap<>();
    // banners (data.ad): aid, cid, type ("0" ad page, "1" link, "2" roadshow, "3" news, "4" event), dataid, title,
    // imgurl, http; in seed order
    private final List<Map<String, String>> banners = new ArrayList<>();
    // eventId -> eventId, title, thumb, startTime, endTime, regionStr, place, people (places, "0" no limit),
    // description, showImages (image urls joined by ',')
    private final Map<String, Map<String, String>> events = new LinkedHashMap<>();
    // eventId + "/" + uid -> joinStatus ("0" under review, "1" approved, "2" rejected) of a sign-up in "eventJoin"
    private final Map<String, String> joinStatuses = new HashMap<>();
    // event photo posts: imgId, eventid, memberid, description, inputtime, images (urls joined by ',')
    private final List<Map<String, String>> eventImgs = new ArrayList<>();
    // event comments: commentId, eventid, memberid, content, inputtime
    private final List<Map<String, String>> eventComments = new ArrayList<>();
    // newsId -> newsId, title, description, thumb, username (author), content (HTML), inputtime,
    // islink ("1": an outside page at url), url
    private final Map<String, Map<String, String>> news = new LinkedHashMap<>();
    // uid + "/" + newsId -> when uid collected it (in "newsCollect")
    private final Map<String, String> collectTimes = new HashMap<>();
    // news comments: commentId, newsId, memberid, content, inputtime
    private final List<Map<String, String>> newsComments = new ArrayList<>();
    private long nextQuestion = 1;
    private long nextEventComment = 1;
    private long nextNewsComment = 1;
    private long nextUid = 1;
    private int nextWechatNo = 1;
    private int nextUpload = 1;

    /** m -> route; adding an interface is one line here plus its method. */
    private final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();
    /** The older program's backend; its routes are here as "api/" + its m. */
    private final OldBackend older = new OldBackend();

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
        routes.put("my.saveInfo", this::saveInfo);
        routes.put("my.getPrevData", this::prevData);
        routes.put("my.contacts", this::contacts);
        routes.put("my.msgInfo", this::msgInfo);
        routes.put("login.send_auth_code", this::sendAuthCode);
        routes.put("data.VerifyIdphone", this::verifyIdPhone);
        routes.put("data.VerifyIdcard", this::verifyIdCard);
        routes.put("data.options", this::options);
        routes.put("get.userInfo", this::userInfo);
        routes.put("user.focus", this::focus);
        routes.put("user.friend", this::friend);
        routes.put("user.hello", this::hello);
        routes.put("user.black", this::black);
        routes.put("user.sendMsg", this::sendMsg);
        routes.put("user.recommend", this::recommend);
        routes.put("user.report", this::report);
        routes.put("user.updateRemark", this::updateRemark);
        routes.put("user.phoneCallTask", this::phoneCallTask);
        routes.put("get.memberList", this::memberList);
        routes.put("get.tab", this::tabList);
        routes.put("get.tab_search", this::tabSearch);
        routes.put("my.contacts_all", this::contactsAll);
        routes.put("my.recommend", this::recommendList);
        routes.put("my.is_read", this::markRead);
        routes.put("my.del_fri", this::dropRecommendation);
        routes.put("my.up_status", this::recommendSeen);
        routes.put("get.activityList", this::activityList);
        routes.put("get.activityDetail", this::activityDetail);
        routes.put("get.activityNews", this::activityNewsList);
        routes.put("user.activityFocus", this::activityFocus);
        routes.put("get.groupUsers", this::groupUsers);
        routes.put("add.groupUser", this::addGroupUser);
        routes.put("get.questionList", this::questionList);
        routes.put("add.question", this::addQuestion);
        routes.put("get.answerList", this::answerList);
        routes.put("user.questionFavour", p -> favour(p, "questionFavour", questions));
        routes.put("user.answerFavour", p -> favour(p, "answerFavour", answers));
        routes.put("data.ad", this::banners);
        routes.put("get.eventList", this::eventList);
        routes.put("get.eventDetail", this::eventDetail);
        routes.put("user.eventJoin", this::eventJoin);
        routes.put("get.eventImgsList", this::eventImgsList);
        routes.put("get.eventCommentList", this::eventCommentList);
        routes.put("add.eventComment", this::addEventComment);
        routes.put("get.newsList", this::newsList);
        routes.put("get.newsDetail", this::newsDetail);
        routes.put("user.newsCollect", this::newsCollect);
        routes.put("information.message_list", this::newsCommentList);
        routes.put("information.post_message", this::addNewsComment);
        // my roadshows (publisher)
        routes.put("add.activity", this::saveActivity);
        routes.put("user.delActivity", this::deleteActivity);
        routes.put("linkage.get", this::roadshowClasses);
        routes.put("add.activityNews", this::saveActivityNews);
        routes.put("user.delActivityNews", this::deleteActivityNews);
        routes.put("user.delQandA", this::deleteQandA);
        routes.put("user.activityBlack", this::activityBlack);
        older.routes().forEach((m, route) -> routes.put("api/" + m, route));
        older.pages().forEach(routes::put);
        routes.put("h5", this::adPage);
        // the "me" tab
        routes.put("my.cancelWx", this::cancelWechat);
        routes.put("my.setting", this::setting);
        routes.put("my.saveSetting", this::saveSetting);
        routes.put("my.heat_list", this::heatList);
        routes.put("my.member_tab", this::memberTabs);
        routes.put("my.add_tab", this::addTab);
        routes.put("my.del_tab", this::deleteTab);
    }

    /** An uploaded file. */
    private static final class Upload {
        final String type;
        final byte[] bytes;

        Upload(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** A roadshow: its fields and the image urls of its five sections. */
    private static final class Roadshow {
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, List<String>> images = new LinkedHashMap<>(); // "dataimg1".."dataimg5" -> urls

        Roadshow() {
            for (String f : ROADSHOW_FIELDS) fields.put(f, "");
            fields.put("startTime", "0");
            fields.put("endTime", "0");
            for (int i = 1; i <= 5; i++) images.put("dataimg" + i, new ArrayList<>());
        }

        String get(String key) {
            return fields.get(key);
        }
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
            if (u.get("username").isEmpty()) u.put("username", u.get("mobile"));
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
        for (JsonElement el : seed.getAsJsonArray("registry")) {
            Map<String, String> id = new LinkedHashMap<>();
            el.getAsJsonObject().entrySet().forEach(e -> id.put(e.getKey(), e.getValue().getAsString()));
            registry.add(id);
        }
        seed.getAsJsonArray("reportReasons").forEach(e -> reportReasons.add(e.getAsString()));
        seed.getAsJsonArray("tabs").forEach(e -> seedTabs.add(e.getAsString()));
        seedTabs.forEach(this::tabId);
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("relations").entrySet()) {
            for (JsonElement pair : e.getValue().getAsJsonArray()) {
                String a = pair.getAsJsonArray().get(0).getAsString();
                String b = pair.getAsJsonArray().get(1).getAsString();
                rel(e.getKey(), a).add(b);
                if (e.getKey().equals("friend")) rel(e.getKey(), b).add(a);
            }
        }
        for (JsonElement el : seed.getAsJsonArray("roadshows")) {
            Roadshow r = new Roadshow();
            for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonArray()) {
                    List<String> urls = r.images.get(e.getKey());
                    e.getValue().getAsJsonArray().forEach(x -> urls.add(x.getAsString()));
                } else {
                    r.fields.put(e.getKey(), e.getValue().getAsString());
                }
            }
            roadshows.put(r.get("activityId"), r);
        }
        seed.getAsJsonArray("activityNews").forEach(e -> activityNews.add(strings(e)));
        for (JsonElement el : seed.getAsJsonArray("questions")) {
            Map<String, String> q = strings(el);
            questions.put(q.get("questionid"), q);
            nextQuestion = Math.max(nextQuestion, Long.parseLong(q.get("questionid")) + 1);
        }
        for (JsonElement el : seed.getAsJsonArray("answers")) {
            Map<String, String> a = strings(el);
            answers.put(a.get("answerid"), a);
        }
        seed.getAsJsonArray("banners").forEach(e -> banners.add(strings(e)));
        for (JsonElement el : seed.getAsJsonArray("events")) {
            Map<String, String> e = strings(el);
            events.put(e.get("eventId"), e);
        }
        for (JsonElement el : seed.getAsJsonArray("eventJoins")) {
            Map<String, String> j = strings(el);
            rel("eventJoin", j.get("uid")).add(j.get("eventId"));
            joinStatuses.put(j.get("eventId") + "/" + j.get("uid"), j.get("joinStatus"));
        }
        seed.getAsJsonArray("eventImgs").forEach(e -> eventImgs.add(strings(e)));
        for (JsonElement el : seed.getAsJsonArray("eventComments")) {
            Map<String, String> c = strings(el);
            eventComments.add(c);
            nextEventComment = Math.max(nextEventComment, Long.parseLong(c.get("commentId")) + 1);
        }
        for (JsonElement el : seed.getAsJsonArray("news")) {
            Map<String, String> n = strings(el);
            news.put(n.get("newsId"), n);
        }
        for (JsonElement el : seed.getAsJsonArray("newsCollects")) {
            Map<String, String> c = strings(el);
            rel("newsCollect", c.get("uid")).add(c.get("newsId"));
            collectTimes.put(c.get("uid") + "/" + c.get("newsId"), c.get("collectTime"));
        }
        for (JsonElement el : seed.getAsJsonArray("newsComments")) {
            Map<String, String> c = strings(el);
            newsComments.add(c);
            nextNewsComment = Math.max(nextNewsComment, Long.parseLong(c.get("commentId")) + 1);
        }
        older.loadSeed();
        loadMeSeed(seed);
    }

    /** The fields of a seed object as strings; an array becomes its items joined by ','. */
    private static Map<String, String> strings(JsonElement el) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<String> items = new ArrayList<>();
                e.getValue().getAsJsonArray().forEach(x -> items.add(x.getAsString()));
                m.put(e.getKey(), String.join(",", items));
            } else {
                m.put(e.getKey(), e.getValue().getAsString());
            }
        }
        return m;
    }

    // ---------------------------------------------------------------- test hooks

    /** The older program's backend, for its own test hooks. */
    public OldBackend older() {
        return older;
    }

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

    /**
     * The uids that uid has as "friend", "focus" (follows), "black" (blacklisted), "read" (recommendations
     * marked read) or "dropped" (taken off uid's recommendations); the roadshow ids whose group uid is in
     * ("groupUser"), is a guest of ("groupGuest") or that uid follows ("activityFocus"); the question and
     * answer ids uid likes ("questionFavour", "answerFavour"); the event ids uid signed up for, any
     * joinStatus ("eventJoin"); the news ids uid collected ("newsCollect").
     */
    public synchronized Set<String> relations(String kind, String uid) {
        return new LinkedHashSet<>(rel(kind, uid));
    }

    /** The URL query of the last request to m, the m=... part included (what a server's access log keeps). */
    public synchronized String lastQuery(String m) {
        return queries.get(m);
    }

    /** Copies of what was recorded as "hello", "notice", "recommend", "report" or "call", in order. */
    public synchronized List<Map<String, String>> recorded(String kind) {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> r : records.getOrDefault(kind, new ArrayList<>())) copy.add(new LinkedHashMap<>(r));
        return copy;
    }

    /** Copies of the questions asked in a roadshow, those waiting for review (audit "0") too, in the order asked. */
    public synchronized List<Map<String, String>> questions(String activityId) {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> q : questions.values()) {
            if (q.get("activityid").equals(activityId)) copy.add(new LinkedHashMap<>(q));
        }
        return copy;
    }

    /**
     * Copies of the fields of memberid's roadshows, drafts too, in the order made; status is "0" draft,
     * "1" published, "2" ended; dataimg1..dataimg5 hold the image urls joined by ','. relations() also
     * gives the roadshow ids where uid is a rewarded member ("activityAward") or put out of the group
     * ("activityBlack").
     */
    public synchronized List<Map<String, String>> roadshowsOf(String memberid) {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Roadshow r : roadshows.values()) {
            if (!r.get("memberid").equals(memberid)) continue;
            Map<String, String> f = new LinkedHashMap<>(r.fields);
            f.put("status", roadshowStatus(r));
            r.images.forEach((k, urls) -> f.put(k, String.join(",", urls)));
            copy.add(f);
        }
        return copy;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            Map<String, String> p = new LinkedHashMap<>();
            Map<String, Upload> files = new LinkedHashMap<>();
            parseForm(uri.getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            } else if (body.length > 0 && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, type, p, files);
            }
            String path = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/+", "/");
            Upload file;
            synchronized (this) {
                file = uploads.get(path);
            }
            if (file != null || path.startsWith("/uploadfile/")) {
                if (file == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, file.type, file.bytes);
                return;
            }
            Object reply;
            synchronized (this) {
                queries.put(p.getOrDefault("m", ""), uri.getRawQuery());
                if (path.startsWith("/sns/")) reply = wechat(path, p);
                else if (path.equals("/kindeditor/php/uploadApi.php")) reply = upload(files);
                else {
                    if (p.getOrDefault("m", "").startsWith("api/")) keepFiles(files, p);
                    reply = api(p);
                }
            }
            if (reply instanceof Page) send(ex, 200, "text/html; charset=utf-8", ((Page) reply).html.getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            Object err = obj("errno", "1", "errmsg", "服务器错误: " + e);
            send(ex, 500, "application/json; charset=utf-8", gson.toJson(err).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** A web page that a WebView of the app loads: sent as text/html in place of a JSON reply. */
    static final class Page {
        final String html;

        Page(String title, String body) {
            String t = OldBackend.escapeHtml(title);
            html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t + "</h1>"
                + body + "</body></html>";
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

    /** Text parts go into {@code into}, file parts into {@code files}. */
    private static void parseMultipart(byte[] body, String type, Map<String, String> into, Map<String, Upload> files) {
        String boundary = headerParam(type, "boundary");
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) return;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) return;
            int end = indexOf(body, next, headEnd + 4);
            if (end < 0) return;
            String disposition = null;
            String partType = null;
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String name = line.substring(0, colon).trim();
                if (name.equalsIgnoreCase("Content-Disposition")) disposition = line.substring(colon + 1);
                if (name.equalsIgnoreCase("Content-Type")) partType = line.substring(colon + 1).trim();
            }
            String name = disposition == null ? null : headerParam(disposition, "name");
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
            if (name != null) {
                String filename = headerParam(disposition, "filename");
                if (filename == null) into.put(name, new String(data, StandardCharsets.UTF_8));
                else files.put(name, new Upload(imageType(partType, filename), data));
            }
            pos = end + 2;
        }
    }

    /** The value of {@code key=...} in a header such as Content-Type or Content-Disposition. */
    private static String headerParam(String header, String key) {
        for (String part : header.split(";")) {
            String t = part.trim();
            if (t.regionMatches(true, 0, key + "=", 0, key.length() + 1)) {
                String v = t.substring(key.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i + needle.length <= hay.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String imageType(String partType, String filename) {
        if (partType != null && partType.toLowerCase().startsWith("image/")) return partType;
        String f = filename.toLowerCase();
        if (f.endsWith(".png")) return "image/png";
        if (f.endsWith(".gif")) return "image/gif";
        if (f.endsWith(".jpg") || f.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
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
        r.put("tab", u == null ? new JsonArray() : tabs(u));
        return r;
    }

    // certification (t=2); t=1 (profile) and t=3 (password) are in the "me" tab's block
    private Object saveInfo(Map<String, String> p) {
        Map<String, String> u = users.get(p.getOrDefault("uid", ""));
        if (u == null) return obj("errno", "1", "errmsg", "用户不存在");
        if ("1".equals(p.get("t"))) return saveProfile(u, p);
        if ("3".equals(p.get("t"))) return savePassword(u, p);
        if (!"2".equals(p.get("t"))) return obj("errno", "1", "errmsg", "不支持的资料类型");
        String rzfs = p.getOrDefault("rzfs", "");
        String realName = p.getOrDefault("realName", "").trim();
        String companyType = p.getOrDefault("companyType", u.get("companyType"));
        String visitingCard = p.getOrDefault("visitingCard", u.get("visitingCard"));
        if (!rzfs.equals("1") && !rzfs.equals("2")) return obj("errno", "1", "errmsg", "请选择认证方式");
        if (realName.isEmpty()) return obj("errno", "1", "errmsg", "真实姓名不能为空");
        for (String[] f : new String[][] {{"companyName", "单位全称"}, {"department", "所在部门"}, {"post", "职位名称"}}) {
            if (p.getOrDefault(f[0], "").trim().isEmpty()) return obj("errno", "1", "errmsg", f[1] + "不能为空");
        }
        if (!companyType.matches("[123]")) return obj("errno", "1", "errmsg", "请选择单位类型");
        if (visitingCard.isEmpty()) return obj("errno", "1", "errmsg", "请上传名片");
        String regionStr = u.get("regionStr");
        if (!p.getOrDefault("region1", "").isEmpty()) {
            regionStr = p.getOrDefault("region2", "").isEmpty()
                ? regionNames(p.get("region1")) : regionNames(p.get("region1"), p.get("region2"));
            if (regionStr == null) return obj("errno", "1", "errmsg", "所在地区有误");
        }
        if (rzfs.equals("1")) {
            String mobile = p.getOrDefault("mobile", "").trim();
            if (!isMobile(mobile)) return obj("errno", "1", "errmsg", "手机号格式不正确");
            Map<String, String> holder = byMobile(mobile);
            if (holder != null && holder != u) return obj("errno", "1", "errmsg", "该手机号已被其他账号使用");
            u.put("mobile", mobile);
        } else {
            String idCard = p.getOrDefault("IDcard", "").trim().toUpperCase();
            if (!idCard.isEmpty()) {
                for (Map<String, String> o : users.values()) {
                    if (o != u && idCard.equalsIgnoreCase(o.get("IDcard"))) {
                        return obj("errno", "2", "errmsg", "此身份证已经被绑定");
                    }
                }
                u.put("IDcard", idCard);
            }
            if (p.getOrDefault("sex", "").matches("[12]")) u.put("sex", p.get("sex"));
        }
        u.put("realName", realName);
        for (String f : new String[] {"companyName", "stockName", "stockCode", "department", "post"}) {
            u.put(f, p.getOrDefault(f, "").trim());
        }
        u.put("companyType", companyType);
        u.put("visitingCard", visitingCard);
        u.put("regionStr", regionStr);
        u.put("rzfs", rzfs);
        u.put("rs_time", String.valueOf(System.currentTimeMillis() / 1000));
        // an identity the registry knows is certified at once; any other waits for review
        boolean known = rzfs.equals("1") ? registered(realName, "mobile", u.get("mobile"))
            : registered(realName, "IDcard", u.get("IDcard"));
        u.put("status", known ? "1" : "3");
        return obj("errno", "0", "errmsg", known ? "认证成功" : "提交成功，请等待审核");
    }

    private Object prevData(Map<String, String> p) {
        Map<String, String> u = users.get(p.getOrDefault("uid", ""));
        if (u == null) return obj("errno", "1", "errmsg", "用户不存在");
        Map<String, Object> r = obj("errno", "0", "errmsg", "");
        if (!u.get("rzfs").isEmpty()) r.put("rzfs", u.get("rzfs"));
        r.put("rs_time", u.get("rs_time"));
        return r;
    }

    /** t "0": friends not on my blacklist; t "1": my blacklist; keyword matches name, remark or chat name. */
    private Object contacts(Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        String keyword = p.getOrDefault("keyword", "").trim().toLowerCase();
        String t = p.getOrDefault("t", "0");
        List<Map<String, Object>> list = new ArrayList<>();
        if (!users.containsKey(uid) || !t.matches("[01]")) return list;
        for (String other : rel(t.equals("0") ? "friend" : "black", uid)) {
            Map<String, String> o = users.get(other);
            if (o == null || (t.equals("0") && has("black", uid, other))) continue;
            String remark = remark(uid, other);
            String text = (o.get("realName") + "\n" + remark + "\n" + o.get("username")).toLowerCase();
            if (!keyword.isEmpty() && !text.contains(keyword)) continue;
            Map<String, Object> row = obj();
            for (String f : CONTACT_FIELDS) row.put(f, o.get(f));
            row.put("remark", remark);
            list.add(row);
        }
        return list;
    }

    /** Name and avatar of each known chat name in usernames (comma list). */
    private Object msgInfo(Map<String, String> p) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String name : p.getOrDefault("usernames", "").split(",")) {
            Map<String, String> o = byUsername(name.trim());
            if (o == null) continue;
            Map<String, Object> row = obj();
            for (String f : CONTACT_FIELDS) row.put(f, o.get(f));
            list.add(row);
        }
        return list;
    }

    private Object sendAuthCode(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "").trim();
        if (!isMobile(mobile)) return obj("errno", "1", "errmsg", "手机号格式不正确", "code", "");
        String code = String.format("%06d", random.nextInt(1_000_000));
        lastCodes.put(mobile, code);
        return obj("errno", "0", "errmsg", "验证码已发送", "code", code);
    }

    /** Name and phone must be a registry identity; 170/171 numbers are virtual and cannot be checked. */
    private Object verifyIdPhone(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "").trim();
        String realName = p.getOrDefault("realName", "").trim();
        if (!isMobile(phone)) return obj("returncode", "0002", "errtext", "手机号格式不正确");
        if (phone.startsWith("170") || phone.startsWith("171")) {
            return obj("returncode", "0089", "errtext", "虚拟号段不支持验证");
        }
        boolean match = registered(realName, "mobile", phone);
        return match ? obj("returncode", "0000", "errtext", "")
            : obj("returncode", "0001", "errtext", "姓名与手机号不一致");
    }

    /** Name and ID number must be a registry identity. */
    private Object verifyIdCard(Map<String, String> p) {
        String cardNo = p.getOrDefault("cardNo", "").trim();
        String realName = p.getOrDefault("realName", "").trim();
        Map<String, Object> result = obj("isok", false);
        if (!cardNo.matches("\\d{15}|\\d{17}[\\dXx]")) {
            return obj("error_code", "1", "reason", "身份证号格式不正确", "result", result);
        }
        result.put("isok", registered(realName, "IDcard", cardNo));
        return obj("error_code", "0", "reason", "成功", "result", result);
    }

    /** {"reason": "<JSON text of {options:[{name}]}>"} */
    private Object options(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (String name : reportReasons) {
            JsonObject o = new JsonObject();
            o.addProperty("name", name);
            list.add(o);
        }
        JsonObject reason = new JsonObject();
        reason.add("options", list);
        return obj("errno", "0", "errmsg", "", "reason", reason.toString());
    }

    /** The target's profile (by uid2, else by chat name) as the asking uid sees it. */
    private Object userInfo(Map<String, String> p) {
        String me = p.getOrDefault("uid", "");
        Map<String, String> u = target(p, "uid2", "username");
        if (u == null) return obj("errno", "1", "errmsg", "用户不存在");
        String uid = u.get("uid");
        Map<String, Object> r = obj("errno", "0", "errmsg", "");
        for (String f : OTHER_INFO_FIELDS) r.put(f, u.get(f));
        r.put("name", u.get("realName"));
        r.put("companyType", companyTypeLabel(u.get("companyType")));
        r.put("remark", remark(me, uid));
        r.put("isFriend", has("friend", me, uid) ? "1" : "0");
        r.put("isFocus", has("focus", me, uid) ? "1" : "0");
        r.put("isblack", has("black", me, uid) ? "1" : "0");
        r.put("befocusNum", String.valueOf(followers(uid)));
        boolean passed = "1".equals(u.get("status")) && !"0".equals(u.get("rs_time"));
        r.put("statusTime", passed ? day(Long.parseLong(u.get("rs_time"))) : "");
        r.put("tab", tabs(u).toString());
        return r;
    }

    private Object focus(Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        String uid2 = p.getOrDefault("uid2", "");
        String status = p.getOrDefault("status", "");
        if (!users.containsKey(uid) || !users.containsKey(uid2)) return obj("errno", "1", "errmsg", "用户不存在");
        if (uid.equals(uid2)) return obj("errno", "1", "errmsg", "不能关注自己");
        if (status.equals("1")) {
            rel("focus", uid).add(uid2);
            return obj("errno", "0", "errmsg", "关注成功");
        }
        if (status.equals("0")) {
            rel("focus", uid).remove(uid2);
            return obj("errno", "0", "errmsg", "已取消关注");
        }
        return obj("errno", "1", "errmsg", "参数错误");
    }

    /** status "1": accept (both become friends); "0": delete the friend. */
    private Object friend(Map<String, String> p) {
        Map<String, String> me = target(p, "uid", "username");
        Map<String, String> other = target(p, "uid2", "username2");
        if (me == null || other == null) return obj("errno", "1", "errmsg", "用户不存在");
        if (me == other) return obj("errno", "1", "errmsg", "不能添加自己为好友");
        String a = me.get("uid");
        String b = other.get("uid");
        switch (p.getOrDefault("status", "")) {
            case "1":
                rel("friend", a).add(b);
                rel("friend", b).add(a);
                return obj("errno", "0", "errmsg", "添加好友成功");
            case "0":
                if (!has("friend", a, b)) return obj("errno", "1", "errmsg", "你们还不是好友");
                rel("friend", a).remove(b);
                rel("friend", b).remove(a);
                return obj("errno", "0", "errmsg", "删除好友成功");
            default:
                return obj("errno", "1", "errmsg", "参数错误");
        }
    }

    /** Records a friend request from uid to uid2. */
    private Object hello(Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        String uid2 = p.getOrDefault("uid2", "");
        if (!users.containsKey(uid) || !users.containsKey(uid2)) return obj("errno", "1", "errmsg", "用户不存在");
        if (uid.equals(uid2)) return obj("errno", "1", "errmsg", "不能添加自己为好友");
        if (has("friend", uid, uid2)) return obj("errno", "1", "errmsg", "你们已经是好友了");
        record("hello", "uid", uid, "uid2", uid2);
        return obj("errno", "0", "errmsg", "好友申请已发送");
    }

    /** status "1": uid blacklists the other; "0": takes them off. */
    private Object black(Map<String, String> p) {
        Map<String, String> me = target(p, "uid", "username");
        Map<String, String> other = target(p, "uid2", "username2");
        if (me == null || other == null) return obj("errno", "1", "errmsg", "用户不存在");
        if (me == other) return obj("errno", "1", "errmsg", "不能将自己加入黑名单");
        switch (p.getOrDefault("status", "")) {
            case "1":
                rel("black", me.get("uid")).add(other.get("uid"));
                return obj("errno", "0", "errmsg", "已加入黑名单");
            case "0":
                rel("black", me.get("uid")).remove(other.get("uid"));
                return obj("errno", "0", "errmsg", "已移出黑名单");
            default:
                return obj("errno", "1", "errmsg", "参数错误");
        }
    }

    /** Records a system notice to the chat names in users. */
    private Object sendMsg(Map<String, String> p) {
        String to = p.getOrDefault("users", "");
        String content = p.getOrDefault("content", "");
        if (to.isEmpty() || content.isEmpty()) return obj("errno", "1", "errmsg", "参数错误");
        record("notice", "users", to, "content", content);
        return obj("errno", "0", "errmsg", "发送成功");
    }

    /** Records that aid passed bid's card on to cid. */
    private Object recommend(Map<String, String> p) {
        String aid = p.getOrDefault("aid", "");
        String bid = p.getOrDefault("bid", "");
        String cid = p.getOrDefault("cid", "");
        if (!users.containsKey(aid) || !users.containsKey(bid) || !users.containsKey(cid)) {
            return obj("errno", "1", "errmsg", "用户不存在");
        }
        record("recommend", "aid", aid, "bid", bid, "cid", cid);
        return obj("errno", "0", "errmsg", "推荐成功");
    }

    private Object report(Map<String, String> p) {
        String memberid = p.getOrDefault("memberid", "");
        String reason = p.getOrDefault("reason", "");
        if (!users.containsKey(memberid)) return obj("errno", "1", "errmsg", "用户不存在");
        if (!reason.matches("[1-5]")) return obj("errno", "1", "errmsg", "请选择举报原因");
        record("report", "memberid", memberid, "dataID", p.getOrDefault("dataID", ""),
            "type", p.getOrDefault("type", ""), "reason", reason, "description", p.getOrDefault("description", ""));
        return obj("errno", "0", "errmsg", "举报成功");
    }

    /** uid's remark for uid2; an empty remark clears it. */
    private Object updateRemark(Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        String uid2 = p.getOrDefault("uid2", "");
        if (!users.containsKey(uid) || !users.containsKey(uid2)) return obj("errno", "1", "errmsg", "用户不存在");
        String remark = p.getOrDefault("remark", "").trim();
        Map<String, String> mine = remarks.computeIfAbsent(uid, k -> new HashMap<>());
        if (remark.isEmpty()) mine.remove(uid2);
        else mine.put(uid2, remark);
        return obj("errno", "0", "errmsg", "备注修改成功");
    }

    /**
     * Records a call task (nothing dials). The callee's telTime ("1" mornings, "2" afternoons) answers
     * errno "-2" outside those hours; telNum ("0" no limit) caps the calls it takes a day.
     */
    private Object phoneCallTask(Map<String, String> p) {
        String from = p.getOrDefault("from", "");
        Map<String, String> caller = users.get(p.getOrDefault("fromUid", ""));
        Map<String, String> callee = users.get(p.getOrDefault("toUid", ""));
        String to = p.getOrDefault("to", callee == null ? "" : callee.get("mobile"));
        if (caller == null) return obj("status", "0", "message", "用户不存在");
        if (from.isEmpty()) return obj("status", "0", "message", "请先绑定手机号");
        if (to.isEmpty()) return obj("status", "0", "message", "对方未绑定手机号");
        if (callee != null) {
            if (has("black", callee.get("uid"), caller.get("uid"))) {
                return obj("status", "0", "message", "对方暂时无法接听您的电话");
            }
            int hour = ZonedDateTime.now(ZONE).getHour();
            String telTime = callee.get("telTime");
            if ((telTime.equals("1") && hour >= 12) || (telTime.equals("2") && hour < 12)) {
                return obj("errno", "-2", "errmsg", "对方设置了免打扰时段", "message", "对方设置了免打扰时段");
            }
            int limit = Integer.parseInt(callee.get("telNum"));
            String today = day(System.currentTimeMillis() / 1000);
            int taken = 0;
            for (Map<String, String> c : records.getOrDefault("call", new ArrayList<>())) {
                if (callee.get("uid").equals(c.get("toUid")) && today.equals(c.get("day"))) taken++;
            }
            if (limit > 0 && taken >= limit) return obj("status", "0", "message", "对方今日接听次数已达上限");
        }
        record("call", "from", from, "to", to, "fromUid", caller.get("uid"),
            "toUid", callee == null ? "" : callee.get("uid"), "day", day(System.currentTimeMillis() / 1000));
        return obj("status", "1", "message", "呼叫成功");
    }

    /**
     * People search: {data: person cards, num}. keyword matches name, my remark, company, stock,
     * department or post; companyType ("1".."3") narrows it. Lists the people who have a name, not
     * the asker; type "focus" lists the people uid follows instead. page (10 a page) is optional.
     */
    private Object memberList(Map<String, String> p) {
        String me = p.getOrDefault("uid", "");
        String keyword = p.getOrDefault("keyword", "").trim().toLowerCase();
        String companyType = p.getOrDefault("companyType", "");
        boolean focus = "focus".equals(p.get("type"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> u : users.values()) {
            String uid = u.get("uid");
            if (focus ? !has("focus", me, uid) : (uid.equals(me) || u.get("realName").isEmpty())) continue;
            if (!companyType.isEmpty() && !companyType.equals(u.get("companyType"))) continue;
            String text = String.join("\n", u.get("realName"), remark(me, uid), u.get("companyName"),
                u.get("stockName"), u.get("stockCode"), u.get("department"), u.get("post")).toLowerCase();
            if (!keyword.isEmpty() && !text.contains(keyword)) continue;
            rows.add(personRow(me, u));
        }
        return obj("errno", "0", "errmsg", "", "data", page(rows, p, 10, false), "num", String.valueOf(rows.size()));
    }

    /**
     * The tag list {data: [{tid, tab_name}]}: the seed's tags and any a user has; tabname keeps those
     * containing it. page and pagesize (10) page it; a page past the last starts over ("换一批").
     */
    private Object tabList(Map<String, String> p) {
        for (Map<String, String> u : users.values()) tabNames(u).forEach(this::tabId);
        String tabname = p.getOrDefault("tabname", "").trim().toLowerCase();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, String> e : tabIds.entrySet()) {
            if (!e.getKey().toLowerCase().contains(tabname)) continue;
            rows.add(obj("tid", e.getValue(), "tab_name", e.getKey()));
        }
        return obj("errno", "0", "errmsg", "", "data", page(rows, p, 10, true));
    }

    /** People with a tag containing tabname: {data: person cards} (not the asker, only people with a name). */
    private Object tabSearch(Map<String, String> p) {
        String me = p.getOrDefault("uid", "");
        String tabname = p.getOrDefault("tabname", "").trim().toLowerCase();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> u : users.values()) {
            if (tabname.isEmpty() || u.get("uid").equals(me) || u.get("realName").isEmpty()) continue;
            for (String name : tabNames(u)) {
                if (name.toLowerCase().contains(tabname)) {
                    Map<String, Object> row = personRow(me, u);
                    row.put("companyType", u.get("companyType")); // ServiceSearchAdapter reads "1", "2", "3"
                    rows.add(row);
                    break;
                }
            }
        }
        return obj("errno", "0", "errmsg", "", "data", rows);
    }

    /**
     * Every other user as a contact (top-level array), for the assistant account only; keyword matches
     * name, chat name or mobile; page (20 a page) is optional.
     */
    private Object contactsAll(Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        String keyword = p.getOrDefault("keyword", "").trim().toLowerCase();
        List<Map<String, Object>> list = new ArrayList<>();
        if (!uid.equals(ASSISTANT)) return list;
        for (Map<String, String> o : users.values()) {
            if (o.get("uid").equals(uid)) continue;
            String text = String.join("\n", o.get("realName"), o.get("username"), o.get("mobile")).toLowerCase();
            if (!keyword.isEmpty() && !text.contains(keyword)) continue;
            Map<String, Object> row = obj();
            for (String f : CONTACT_FIELDS) row.put(f, o.get(f));
            row.put("remark", remark(uid, o.get("uid")));
            list.add(row);
        }
        return page(list, p, 20, false);
    }

    /**
     * People uid may be interested in, {data: person cards with is_read ("2" unread, "1" read)}: those with
     * a name who are not uid, the assistant, uid's friends, blacklisted either way or dropped (my.del_fri).
     * page: 10 a page.
     */
    private Object recommendList(Map<String, String> p) {
        String me = p.getOrDefault("uid", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        if (!users.containsKey(me)) return obj("errno", "1", "errmsg", "用户不存在", "data", rows);
        for (Map<String, String> u : users.values()) {
            String uid = u.get("uid");
            if (uid.equals(me) || uid.equals(ASSISTANT) || u.get("realName").isEmpty() || has("friend", me, uid)
                || has("black", me, uid) || has("black", uid, me) || has("dropped", me, uid)) {
                continue;
            }
            Map<String, Object> row = personRow(me, u);
            row.put("is_read", has("read", me, uid) ? "1" : "2");
            rows.add(row);
        }
        return obj("errno", "0", "errmsg", "", "data", page(rows, p, 10, false));
    }

    /** Marks uid2 read in uid's recommendations. */
    private Object markRead(Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        String uid2 = p.getOrDefault("uid2", "");
        if (!users.containsKey(uid) || !users.containsKey(uid2)) return obj("errno", "1", "errmsg", "用户不存在");
        rel("read", uid).add(uid2);
        return obj("errno", "0", "errmsg", "");
    }

    /** Takes uid2 off uid's recommendations for good. */
    private Object dropRecommendation(Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        String uid2 = p.getOrDefault("uid2", "");
        if (!users.containsKey(uid) || !users.containsKey(uid2)) return obj("errno", "1", "errmsg", "用户不存在");
        rel("dropped", uid).add(uid2);
        return obj("errno", "0", "errmsg", "移除成功");
    }

    /** uid has seen the recommendations: status "1" (an unknown uid gets "0"). */
    private Object recommendSeen(Map<String, String> p) {
        boolean known = users.containsKey(p.getOrDefault("uid", ""));
        return obj("errno", known ? "0" : "1", "errmsg", known ? "" : "用户不存在", "status", known ? "1" : "0");
    }

    // ---------------------------------------------------------------- roadshows

    /**
     * Roadshows as list rows (top-level array), latest start first, as uid sees them; bodyType narrows
     * them, keyword to those whose title, company or stock contains it, type "focus" to those uid follows.
     * companyName is the publisher's, companyLyName the roadshow's company. page: pagesize (10) a page.
     */
    private Object activityList(Map<String, String> p) {
        String me = p.getOrDefault("uid", "");
        String bodyType = p.getOrDefault("bodyType", "");
        String keyword = p.getOrDefault("keyword", "").trim().toLowerCase();
        boolean focus = "focus".equals(p.get("type"));
        List<Roadshow> shows = new ArrayList<>(roadshows.values());
        shows.sort(Comparator.comparingLong((Roadshow r) -> Long.parseLong(r.get("startTime"))).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Roadshow r : shows) {
            if (!listed(r, p)) continue;
            if (!bodyType.isEmpty() && !bodyType.equals(r.get("bodyType"))) continue;
            String id = r.get("activityId");
            if (focus && !has("activityFocus", me, id)) continue;
            String text = String.join("\n", r.get("title"), r.get("companyLyName"), r.get("stockName"),
                r.get("stockCode")).toLowerCase();
            if (!keyword.isEmpty() && !text.contains(keyword)) continue;
            Map<String, String> host = host(r);
            Map<String, Object> row = obj();
            for (String f : new String[] {"activityId", "hxGroupid", "title", "thumb", "startTime", "endTime",
                "bodyType", "stockName", "stockCode", "companyLyName"}) {
                row.put(f, r.get(f));
            }
            row.put("classname", classLabel(r.get("classid")));
            for (String f : new String[] {"companyName", "realName", "sex", "isAllName"}) row.put(f, host.get(f));
            row.put("focusNum", String.valueOf(holders("activityFocus", id)));
            row.put("questionNum", String.valueOf(passedQuestions(id).size()));
            row.put("isFocus", has("activityFocus", me, id) ? "1" : "0");
            row.put("status", roadshowStatus(r));
            rows.add(row);
        }
        return page(rows, p, 10, false);
    }

    /**
     * One roadshow (activityId) as uid sees it, flat: its fields, companyName (the roadshow's company),
     * classname, status ("2" ended, else "1"), isFocus, the publisher's name and post, dataimg1..5 as [{url}].
     */
    private Object activityDetail(Map<String, String> p) {
        Roadshow r = roadshows.get(p.getOrDefault("activityId", ""));
        if (r == null) return obj("errno", "1", "errmsg", "路演不存在");
        String id = r.get("activityId");
        Map<String, Object> d = obj("errno", "0", "errmsg", "");
        for (String f : ROADSHOW_FIELDS) if (!f.equals("companyLyName")) d.put(f, r.get(f));
        d.put("companyName", r.get("companyLyName"));
        d.put("classname", classLabel(r.get("classid")));
        d.put("status", roadshowStatus(r));
        d.put("isFocus", has("activityFocus", p.getOrDefault("uid", ""), id) ? "1" : "0");
        Map<String, String> host = host(r);
        for (String f : HOST_FIELDS) d.put(f, host.get(f));
        for (Map.Entry<String, List<String>> e : r.images.entrySet()) {
            List<Map<String, Object>> imgs = new ArrayList<>();
            for (String url : e.getValue()) imgs.add(obj("url", url));
            d.put(e.getKey(), imgs);
        }
        return d;
    }

    /**
     * The trends of a roadshow (activityid), newest first:
     * top-level array of {activityNewsId, title, content, inputtime}.
     */
    private Object activityNewsList(Map<String, String> p) {
        String id = p.getOrDefault("activityid", "");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> t : activityNews) {
            if (!t.get("activityid").equals(id)) continue;
            Map<String, String> row = new LinkedHashMap<>();
            for (String f : new String[] {"activityNewsId", "title", "content", "inputtime"}) row.put(f, t.get(f));
            rows.add(row);
        }
        rows.sort(newestFirst("inputtime", "activityNewsId"));
        return rows;
    }

    /** status "1": uid follows the roadshow did; "0": stops following it. */
    private Object activityFocus(Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        String did = p.getOrDefault("did", "");
        if (!users.containsKey(uid)) return obj("errno", "1", "errmsg", "用户不存在");
        if (!roadshows.containsKey(did)) return obj("errno", "1", "errmsg", "路演不存在");
        switch (p.getOrDefault("status", "")) {
            case "1":
                if (rel("activityFocus", uid).add(did)) {
                    focusTimes.put(uid + "/" + did, String.valueOf(System.currentTimeMillis() / 1000));
                }
                return obj("errno", "0", "errmsg", "关注成功");
            case "0":
                rel("activityFocus", uid).remove(did);
                focusTimes.remove(uid + "/" + did);
                return obj("errno", "0", "errmsg", "取消关注成功");
            default:
                return obj("errno", "1", "errmsg", "参数错误");
        }
    }

    /**
     * The people of a roadshow (activityid) as uid sees them: {compere: the publisher, groupUsers: the
     * guests (isGuests "1") then the other members ("0"), in user order}. The compere carries no isGuests.
     * page: 20 a page of groupUsers; the compere comes with every page.
     */
    private Object groupUsers(Map<String, String> p) {
        if ("my".equals(p.get("type")) || "2".equals(p.get("returnType"))) return myGroupUsers(p);
        Roadshow r = roadshows.get(p.getOrDefault("activityid", ""));
        if (r == null) return obj("errno", "1", "errmsg", "路演不存在");
        String me = p.getOrDefault("uid", "");
        String id = r.get("activityId");
        List<Map<String, Object>> guests = new ArrayList<>();
        List<Map<String, Object>> members = new ArrayList<>();
        for (Map<String, String> u : users.values()) {
            String uid = u.get("uid");
            if (uid.equals(r.get("memberid")) || !has("groupUser", uid, id)) continue;
            boolean guest = has("groupGuest", uid, id);
            Map<String, Object> row = memberRow(me, u);
            row.put("isGuests", guest ? "1" : "0");
            (guest ? guests : members).add(row);
        }
        guests.addAll(members);
        return obj("errno", "0", "errmsg", "", "compere", memberRow(me, host(r)), "groupUsers", page(guests, p, 20, false));
    }

    /**
     * Puts the users in memberids (comma list) into the group of the roadshow activityid (else the one
     * with hxGroupid); isGuests "1" makes them its guests as well.
     */
    private Object addGroupUser(Map<String, String> p) {
        if (byPublisher(p)) return guestsOrAwards(p);
        Roadshow r = roadshows.get(p.getOrDefault("activityid", ""));
        if (r == null) r = byGroup(p.getOrDefault("hxGroupid", ""));
        if (r == null) return obj("errno", "1", "errmsg", "路演不存在");
        List<String> uids = new ArrayList<>();
        for (String uid : p.getOrDefault("memberids", "").split(",")) {
            uid = uid.trim();
            if (uid.isEmpty()) continue;
            if (!users.containsKey(uid)) return obj("errno", "1", "errmsg", "用户不存在");
            if (has("activityBlack", uid, r.get("activityId"))) return obj("errno", "1", "errmsg", "您已被移出该路演群");
            uids.add(uid);
        }
        if (uids.isEmpty()) return obj("errno", "1", "errmsg", "请选择成员");
        String id = r.get("activityId");
        boolean guest = "1".equals(p.get("isGuests"));
        for (String uid : uids) {
            rel("groupUser", uid).add(id);
            if (guest) rel("groupGuest", uid).add(id);
        }
        return obj("errno", "0", "errmsg", "加入成功");
    }

    /**
     * The passed questions of a roadshow (activityid), pinned first, then newest first, as uid sees them:
     * {data: [...], num: how many in all}; each has answer (JSON text of its answers, oldest first) and
     * newAnswer ([{answer}], newest first). page: 10 a page.
     */
    private Object questionList(Map<String, String> p) {
        String me = p.getOrDefault("uid", "");
        String id = p.getOrDefault("activityid", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        if (!roadshows.containsKey(id)) return obj("errno", "1", "errmsg", "路演不存在", "data", rows);
        List<Map<String, String>> qs = passedQuestions(id);
        Comparator<Map<String, String>> newest = newestFirst("inputtime", "questionid");
        qs.sort((a, b) -> a.get("ontop").equals(b.get("ontop")) ? newest.compare(a, b)
            : "1".equals(a.get("ontop")) ? -1 : 1);
        for (Map<String, String> q : qs) {
            String qid = q.get("questionid");
            Map<String, String> asker = userOrBlank(q.get("memberid"));
            Map<String, Object> row = obj();
            for (String f : new String[] {
                "questionid", "activityid", "memberid", "question", "inputtime", "ontop", "audit"}) {
                row.put(f, q.get(f));
            }
            for (String f : new String[] {"realName", "avatar", "sex", "isAllName"}) row.put(f, asker.get(f));
            row.put("favourNum", String.valueOf(holders("questionFavour", qid)));
            row.put("isfav", has("questionFavour", me, qid) ? "1" : "0");
            List<Map<String, Object>> sub = new ArrayList<>();
            List<Map<String, Object>> newAnswer = new ArrayList<>();
            for (Map<String, String> a : answersOf(qid)) {
                sub.add(answerRow(me, a));
                newAnswer.add(0, obj("answer", a.get("answer")));
            }
            row.put("answerNum", String.valueOf(sub.size()));
            row.put("answer", gson.toJson(sub));
            row.put("newAnswer", newAnswer);
            rows.add(row);
        }
        return obj("errno", "0", "errmsg", "", "data", page(rows, p, 10, false), "num", String.valueOf(rows.size()));
    }

    /** A question from memberid to the roadshow activityid; get.questionList shows it once reviewed (audit "1"). */
    private Object addQuestion(Map<String, String> p) {
        if (p.containsKey("questionid")) return pinQuestion(p);
        String uid = p.getOrDefault("memberid", "");
        String id = p.getOrDefault("activityid", "");
        String text = p.getOrDefault("question", "").trim();
        if (!users.containsKey(uid)) return obj("errno", "1", "errmsg", "用户不存在");
        if (!roadshows.containsKey(id)) return obj("errno", "1", "errmsg", "路演不存在");
        if (text.isEmpty()) return obj("errno", "1", "errmsg", "请填写提出问题的内容");
        Map<String, String> q = new LinkedHashMap<>();
        q.put("questionid", String.valueOf(nextQuestion++));
        q.put("activityid", id);
        q.put("memberid", uid);
        q.put("question", text);
        q.put("inputtime", String.valueOf(System.currentTimeMillis() / 1000));
        q.put("ontop", "0");
        q.put("audit", "0");
        questions.put(q.get("questionid"), q);
        return obj("errno", "0", "errmsg", "提交成功，等待审核");
    }

    /** The answers of a question (questionid), oldest first, as uid sees them: top-level array; page: 10 a page. */
    private Object answerList(Map<String, String> p) {
        String me = p.getOrDefault("uid", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> a : answersOf(p.getOrDefault("questionid", ""))) rows.add(answerRow(me, a));
        return page(rows, p, 10, false);
    }

    /** status "1": uid likes the question or answer did (kind "questionFavour"/"answerFavour"); "0": takes it back. */
    private Object favour(Map<String, String> p, String kind, Map<String, Map<String, String>> items) {
        String uid = p.getOrDefault("uid", "");
        String did = p.getOrDefault("did", "");
        if (!users.containsKey(uid)) return obj("errno", "1", "errmsg", "用户不存在");
        if (!items.containsKey(did)) return obj("errno", "1", "errmsg", "内容不存在");
        switch (p.getOrDefault("status", "")) {
            case "1":
                rel(kind, uid).add(did);
                return obj("errno", "0", "errmsg", "点赞成功");
            case "0":
                rel(kind, uid).remove(did);
                return obj("errno", "0", "errmsg", "取消点赞成功");
            default:
                return obj("errno", "1", "errmsg", "参数错误");
        }
    }

    // ---------------------------------------------------------------- banners, events, news

    /** The banners of position cid, in order: top-level array of {aid, dataid, type, title, imgurl, http}. */
    /** index.php?m=h5&mid=11&id=<aid>&f=<field>: the web page of that ad, its title and that field of it. */
    private Object adPage(Map<String, String> p) {
        for (Map<String, String> b : banners) {
            if (b.get("aid").equals(p.getOrDefault("id", ""))) {
                return new Page(b.get("title"), "<p>" + OldBackend.escapeHtml(b.getOrDefault(p.getOrDefault("f", ""), "")) + "</p>");
            }
        }
        return new Page("广告不存在", "");
    }

    private Object banners(Map<String, String> p) {
        String cid = p.getOrDefault("cid", "");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> b : banners) {
            if (!b.get("cid").equals(cid)) continue;
            Map<String, String> row = new LinkedHashMap<>();
            for (String f : new String[] {"aid", "dataid", "type", "title", "imgurl", "http"}) row.put(f, b.get(f));
            rows.add(row);
        }
        return rows;
    }

    /**
     * Events as list rows (top-level array), latest start first; type "join" lists those uid signed up
     * for, with joinStatus. page: pagesize (10) a page.
     */
    private Object eventList(Map<String, String> p) {
        String me = p.getOrDefault("uid", "");
        boolean join = "join".equals(p.get("type"));
        List<Map<String, String>> list = new ArrayList<>(events.values());
        list.sort(newestFirst("startTime", "eventId"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> e : list) {
            String id = e.get("eventId");
            if (join && !has("eventJoin", me, id)) continue;
            Map<String, Object> row = obj();
            for (String f : new String[] {"eventId", "title", "thumb", "startTime", "endTime", "place", "regionStr"}) {
                row.put(f, e.get(f));
            }
            row.put("joinNum", String.valueOf(joined(id).size()));
            row.put("commentNum", String.valueOf(commentsOf(id).size()));
            if (join) row.put("joinStatus", joinStatuses.get(id + "/" + me));
            rows.add(row);
        }
        return page(rows, p, 10, false);
    }

    /**
     * One event (eventid) as uid sees it, flat: its fields, joinNum (approved sign-ups), isJoin ("1" once
     * uid signed up), eventImgsNum, commentNum; as JSON text: joinUsers [{memberid, avatar}] (approved),
     * showImages [{url}], eventImgs (the newest 3 photo posts).
     */
    private Object eventDetail(Map<String, String> p) {
        Map<String, String> e = events.get(p.getOrDefault("eventid", ""));
        if (e == null) return obj("errno", "1", "errmsg", "活动不存在");
        String id = e.get("eventId");
        Map<String, Object> d = obj("errno", "0", "errmsg", "");
        for (String f : new String[] {
            "eventId", "title", "thumb", "startTime", "endTime", "regionStr", "place", "people", "description"}) {
            d.put(f, e.get(f));
        }
        List<Map<String, String>> joinUsers = new ArrayList<>();
        for (Map<String, String> u : joined(id)) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("memberid", u.get("uid"));
            row.put("avatar", u.get("avatar"));
            joinUsers.add(row);
        }
        List<Map<String, Object>> posts = new ArrayList<>();
        for (Map<String, String> post : photoPostsOf(id)) posts.add(photoPostRow(post));
        d.put("joinNum", String.valueOf(joinUsers.size()));
        d.put("isJoin", has("eventJoin", p.getOrDefault("uid", ""), id) ? "1" : "0");
        d.put("eventImgsNum", String.valueOf(posts.size()));
        d.put("commentNum", String.valueOf(commentsOf(id).size()));
        d.put("joinUsers", gson.toJson(joinUsers));
        d.put("showImages", gson.toJson(urlList(e.get("showImages"))));
        d.put("eventImgs", gson.toJson(posts.subList(0, Math.min(3, posts.size()))));
        return d;
    }

    /**
     * status "1": uid signs up for the event did (joinStatus "0", to be reviewed); not once signed up,
     * after the end or when the approved sign-ups fill its places. "0": takes the sign-up back.
     */
    private Object eventJoin(Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        Map<String, String> e = events.get(p.getOrDefault("did", ""));
        if (!users.containsKey(uid)) return obj("errno", "1", "errmsg", "用户不存在");
        if (e == null) return obj("errno", "1", "errmsg", "活动不存在");
        String id = e.get("eventId");
        switch (p.getOrDefault("status", "")) {
            case "1": {
                if (has("eventJoin", uid, id)) return obj("errno", "1", "errmsg", "活动已报名！不可重复报名！");
                if (System.currentTimeMillis() / 1000 > Long.parseLong(e.get("endTime"))) {
                    return obj("errno", "1", "errmsg", "活动已结束");
                }
                int places = Integer.parseInt(e.get("people"));
                if (places > 0 && joined(id).size() >= places) return obj("errno", "1", "errmsg", "报名人数已满");
                rel("eventJoin", uid).add(id);
                joinStatuses.put(id + "/" + uid, "0");
                return obj("errno", "0", "errmsg", "报名申请已提交");
            }
            case "0":
                if (!has("eventJoin", uid, id)) return obj("errno", "1", "errmsg", "您还没有报名");
                rel("eventJoin", uid).remove(id);
                joinStatuses.remove(id + "/" + uid);
                return obj("errno", "0", "errmsg", "已经取消报名");
            default:
                return obj("errno", "1", "errmsg", "参数错误");
        }
    }

    /** The photo posts of an event (eventid), newest first: top-level array; page: pagesize (10) a page. */
    private Object eventImgsList(Map<String, String> p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> post : photoPostsOf(p.getOrDefault("eventid", ""))) rows.add(photoPostRow(post));
        return page(rows, p, 10, false);
    }

    /**
     * The comments of an event (eventid), newest first: top-level array of {commentId, memberid, realName,
     * sex, isAllName, avatar, content, inputtime}; page: pagesize (10) a page.
     */
    private Object eventCommentList(Map<String, String> p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> c : commentsOf(p.getOrDefault("eventid", ""))) {
            Map<String, String> u = userOrBlank(c.get("memberid"));
            Map<String, Object> row = obj();
            for (String f : new String[] {"commentId", "memberid", "content", "inputtime"}) row.put(f, c.get(f));
            for (String f : new String[] {"realName", "sex", "isAllName", "avatar"}) row.put(f, u.get(f));
            rows.add(row);
        }
        return page(rows, p, 10, false);
    }

    /** A comment from memberid on the event eventid; shown at once. */
    private Object addEventComment(Map<String, String> p) {
        String uid = p.getOrDefault("memberid", "");
        String id = p.getOrDefault("eventid", "");
        String content = p.getOrDefault("content", "").trim();
        if (!users.containsKey(uid)) return obj("errno", "1", "errmsg", "用户不存在");
        if (!events.containsKey(id)) return obj("errno", "1", "errmsg", "活动不存在");
        if (content.isEmpty()) return obj("errno", "1", "errmsg", "请填写内容");
        Map<String, String> c = new LinkedHashMap<>();
        c.put("commentId", String.valueOf(nextEventComment++));
        c.put("eventid", id);
        c.put("memberid", uid);
        c.put("content", content);
        c.put("inputtime", String.valueOf(System.currentTimeMillis() / 1000));
        eventComments.add(c);
        return obj("errno", "0", "errmsg", "评论已提交");
    }

    /**
     * News as list rows (top-level array of {newsId, title, description, thumb, inputtime, islink, url,
     * commentNum}), newest first; keyword narrows them to those whose title or description contains it.
     * type "collect" lists the news uid collected instead, last collected first, with collectTime.
     * page: pagesize (10) a page. type "1" is the collected roadshows (collectedRoadshows).
     */
    private Object newsList(Map<String, String> p) {
        if ("1".equals(p.get("type"))) return collectedRoadshows(p);
        String me = p.getOrDefault("uid", "");
        String keyword = p.getOrDefault("keyword", "").trim().toLowerCase();
        boolean collect = "collect".equals(p.get("type"));
        List<Map<String, String>> list = new ArrayList<>();
        if (collect) {
            for (String id : rel("newsCollect", me)) list.add(0, news.get(id)); // last collected first
            list.sort(Comparator.comparingLong((Map<String, String> n) ->
                Long.parseLong(collectTimes.get(me + "/" + n.get("newsId")))).reversed());
        } else {
            list.addAll(news.values());
            list.sort(newestFirst("inputtime", "newsId"));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> n : list) {
            String text = (n.get("title") + "\n" + n.get("description")).toLowerCase();
            if (!keyword.isEmpty() && !text.contains(keyword)) continue;
            Map<String, Object> row = obj();
            for (String f : new String[] {"newsId", "title", "description", "thumb", "inputtime", "islink", "url"}) {
                row.put(f, n.get(f));
            }
            row.put("commentNum", String.valueOf(newsCommentsOf(n.get("newsId")).size()));
            if (collect) row.put("collectTime", collectTimes.get(me + "/" + n.get("newsId")));
            rows.add(row);
        }
        return page(rows, p, 10, false);
    }

    /** One news article (newsId) as uid sees it, flat: its fields, commentNum and isCollect. */
    private Object newsDetail(Map<String, String> p) {
        Map<String, String> n = news.get(p.getOrDefault("newsId", ""));
        if (n == null) return obj("errno", "1", "errmsg", "资讯不存在");
        String id = n.get("newsId");
        Map<String, Object> d = obj("errno", "0", "errmsg", "");
        for (String f : new String[] {"newsId", "title", "description", "thumb", "username", "content", "inputtime",
            "islink", "url"}) {
            d.put(f, n.get(f));
        }
        d.put("commentNum", String.valueOf(newsCommentsOf(id).size()));
        d.put("isCollect", has("newsCollect", p.getOrDefault("uid", ""), id) ? "1" : "0");
        return d;
    }

    /** status "1": uid collects the news did; "0": takes it out of the collection. */
    private Object newsCollect(Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        String did = p.getOrDefault("did", "");
        if (!users.containsKey(uid)) return obj("errno", "1", "errmsg", "用户不存在");
        if (!news.containsKey(did)) return obj("errno", "1", "errmsg", "资讯不存在");
        switch (p.getOrDefault("status", "")) {
            case "1":
                if (rel("newsCollect", uid).add(did)) {
                    collectTimes.put(uid + "/" + did, String.valueOf(System.currentTimeMillis() / 1000));
                }
                return obj("errno", "0", "errmsg", "收藏成功");
            case "0":
                rel("newsCollect", uid).remove(did);
                collectTimes.remove(uid + "/" + did);
                return obj("errno", "0", "errmsg", "取消收藏成功");
            default:
                return obj("errno", "1", "errmsg", "参数错误");
        }
    }

    /**
     * The comments of a news article (id), newest first: {status, message, data: [{reply_portrait (a full
     * URL), reply_name (the name the commenter shows), reply_time, content}]}; page (10) is optional.
     */
    private Object newsCommentList(Map<String, String> p) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> c : newsCommentsOf(p.getOrDefault("id", ""))) {
            Map<String, String> u = userOrBlank(c.get("memberid"));
            Map<String, String> row = new LinkedHashMap<>();
            String avatar = u.get("avatar");
            row.put("reply_portrait", avatar.startsWith("/") ? IMAGE_HOST + avatar : avatar);
            row.put("reply_name", shownName(u));
            row.put("reply_time", c.get("inputtime"));
            row.put("content", c.get("content"));
            rows.add(row);
        }
        return obj("status", "1", "message", "", "data", page(rows, p, 10, false));
    }

    /** A comment from userid on the news information_id; answers {status "1" or "0", message}. */
    private Object addNewsComment(Map<String, String> p) {
        String uid = p.getOrDefault("userid", "");
        String id = p.getOrDefault("information_id", "");
        String content = p.getOrDefault("content", "").trim();
        if (!users.containsKey(uid)) return obj("status", "0", "message", "用户不存在");
        if (!news.containsKey(id)) return obj("status", "0", "message", "资讯不存在");
        if (content.isEmpty()) return obj("status", "0", "message", "留言的内容不能为空");
        Map<String, String> c = new LinkedHashMap<>();
        c.put("commentId", String.valueOf(nextNewsComment++));
        c.put("newsId", id);
        c.put("memberid", uid);
        c.put("content", content);
        c.put("inputtime", String.valueOf(System.currentTimeMillis() / 1000));
        newsComments.add(c);
        return obj("status", "1", "message", "留言成功");
    }

    /** kindeditor/php/uploadApi.php: keeps imgFile and serves it back under the returned path. */
    private Object upload(Map<String, Upload> files) {
        Upload f = files.get("imgFile");
        if (f == null || f.bytes.length == 0) return obj("errno", "1", "errmsg", "请选择要上传的图片", "url", "");
        String ext = f.type.equals("image/png") ? ".png" : f.type.equals("image/gif") ? ".gif" : ".jpg";
        String url = "/uploadfile/" + (nextUpload++) + ext;
        uploads.put(url, f);
        return obj("errno", "0", "errmsg", "上传成功", "url", url);
    }

    /** For the older program's routes: keeps each file part and gives its served path (e.g. "/uploadfile/3.jpg") under the part's name. */
    private void keepFiles(Map<String, Upload> files, Map<String, String> p) {
        for (Map.Entry<String, Upload> e : files.entrySet()) {
            Upload f = e.getValue();
            if (f.bytes.length == 0) continue;
            String ext = f.type.equals("image/png") ? ".png" : f.type.equals("image/gif") ? ".gif" : ".jpg";
            String url = "/uploadfile/" + (nextUpload++) + ext;
            uploads.put(url, f);
            p.put(e.getKey(), url);
        }
    }

    // ---------------------------------------------------------------- my roadshows (publisher)

    /** Relation kinds that hold roadshow ids. */
    private static final String[] ROADSHOW_RELATIONS = {
        "groupUser", "groupGuest", "activityFocus", "activityAward", "activityBlack"};
    private long lastActivityId; // 0 until add.activity first makes one
    private long lastActivityNewsId; // 0 until add.activityNews first makes one
    // roadshows whose publisher has asked for the rewarded members (get.groupUsers returnType "2") since
    // last saving them: the award screen is open, and its add.groupUser sets the rewarded members
    private final Set<String> awardScreens = new LinkedHashSet<>();

    /**
     * add.activity by memberid. status "0" saves a draft, "1" publishes (everyone's lists show it at
     * once): a new roadshow without activityId, else memberid's own one, changing only the fields sent
     * (companyName is the roadshow's company; sections data1..4, material; an image list as
     * dataimgN[i][url], or dataimgN "[]" for none). status "2" (with activityId alone) ends it.
     */
    private Object saveActivity(Map<String, String> p) {
        String uid = p.getOrDefault("memberid", "");
        String status = p.getOrDefault("status", "");
        String id = p.getOrDefault("activityId", "");
        Roadshow r = roadshows.get(id);
        if (!users.containsKey(uid)) return obj("errno", "1", "errmsg", "用户不存在");
        if (!id.isEmpty() && r == null) return obj("errno", "1", "errmsg", "路演不存在");
        if (r != null && !uid.equals(r.get("memberid"))) return obj("errno", "1", "errmsg", "无权修改该路演");
        if (r != null && "2".equals(roadshowStatus(r))) return obj("errno", "1", "errmsg", "该路演已结束");
        if (status.equals("2")) {
            if (r == null) return obj("errno", "1", "errmsg", "路演不存在");
            r.fields.put("status", "2");
            return obj("errno", "0", "errmsg", "路演已结束");
        }
        if (!status.equals("0") && !status.equals("1")) return obj("errno", "1", "errmsg", "参数错误");
        // the fields as they would be, checked before any is kept
        Map<String, String> f = new LinkedHashMap<>((r == null ? new Roadshow() : r).fields);
        for (String k : new String[] {"bodyType", "classid", "title", "thumb", "description", "startTime", "endTime",
            "stockName", "stockCode", "data1", "data2", "data3", "data4", "material"}) {
            if (p.containsKey(k)) f.put(k, p.get(k).trim());
        }
        if (p.containsKey("companyName")) f.put("companyLyName", p.get("companyName").trim());
        String type = f.get("bodyType");
        if (!type.matches("[1-4]")) return obj("errno", "1", "errmsg", "请选择路演主体");
        if (type.equals("1") && f.get("stockName").isEmpty()) return obj("errno", "1", "errmsg", "股票名称不能为空");
        if (type.equals("1") && f.get("stockCode").isEmpty()) return obj("errno", "1", "errmsg", "股票代码不能为空");
        if (type.equals("2") && f.get("companyLyName").isEmpty()) return obj("errno", "1", "errmsg", "公司全称不能为空");
        if (!type.equals("1")) {
            f.put("stockName", "");
            f.put("stockCode", "");
        }
        if (type.equals("4")) f.put("classid", "");
        else if (classLabel(f.get("classid")).isEmpty()) return obj("errno", "1", "errmsg", "请选择路演类型");
        if (f.get("title").isEmpty()) return obj("errno", "1", "errmsg", "路演名称不能为空");
        if (!f.get("startTime").matches("\\d{1,10}") || !f.get("endTime").matches("\\d{1,10}")) {
            return obj("errno", "1", "errmsg", "时间格式不正确");
        }
        if (Long.parseLong(f.get("endTime")) < Long.parseLong(f.get("startTime"))) {
            return obj("errno", "1", "errmsg", "结束时间不能早于开始时间");
        }
        if (r == null) {
            if (lastActivityId == 0) for (String k : roadshows.keySet()) lastActivityId = Math.max(lastActivityId, Long.parseLong(k));
            id = String.valueOf(++lastActivityId);
            r = new Roadshow();
            f.put("activityId", id);
            f.put("hxGroupid", String.valueOf(1470000000000L + lastActivityId));
            f.put("memberid", uid);
            roadshows.put(id, r);
        }
        r.fields.putAll(f);
        r.fields.put("status", status);
        r.images.putAll(sentImages(p));
        return obj("errno", "0", "errmsg", status.equals("1") ? "发布成功" : "保存成功");
    }

    /** The image lists sent as dataimgN[i][url] (in the order of i), or as dataimgN "[]" for an empty one. */
    private static Map<String, List<String>> sentImages(Map<String, String> p) {
        Map<String, List<String>> lists = new LinkedHashMap<>();
        for (int n = 1; n <= 5; n++) {
            String key = "dataimg" + n;
            TreeMap<Integer, String> urls = new TreeMap<>();
            for (Map.Entry<String, String> e : p.entrySet()) {
                String k = e.getKey();
                if (!k.startsWith(key + "[") || !k.endsWith("][url]")) continue;
                String i = k.substring(key.length() + 1, k.length() - "][url]".length());
                if (i.matches("\\d{1,4}") && !e.getValue().trim().isEmpty()) urls.put(Integer.parseInt(i), e.getValue().trim());
            }
            if (!urls.isEmpty()) lists.put(key, new ArrayList<>(urls.values()));
            else if (p.containsKey(key)) lists.put(key, new ArrayList<>());
        }
        return lists;
    }

    /** memberid deletes their roadshow activityId with its trends, questions, answers and members. */
    private Object deleteActivity(Map<String, String> p) {
        Roadshow r = roadshows.get(p.getOrDefault("activityId", ""));
        if (r == null) return obj("errno", "1", "errmsg", "路演不存在");
        if (!r.get("memberid").equals(p.getOrDefault("memberid", ""))) return obj("errno", "1", "errmsg", "无权删除该路演");
        String id = r.get("activityId");
        roadshows.remove(id);
        awardScreens.remove(id);
        activityNews.removeIf(t -> t.get("activityid").equals(id));
        for (Map<String, String> q : new ArrayList<>(questions.values())) {
            if (!q.get("activityid").equals(id)) continue;
            questions.remove(q.get("questionid"));
            answers.values().removeIf(a -> a.get("activity_questionid").equals(q.get("questionid")));
        }
        for (String kind : ROADSHOW_RELATIONS) {
            relations.getOrDefault(kind, new HashMap<>()).values().forEach(ids -> ids.remove(id));
        }
        return obj("errno", "0", "errmsg", "删除成功");
    }

    /** linkage.get: the roadshow categories (keyid 3380), top-level array [{linkageid, name}]. */
    private Object roadshowClasses(Map<String, String> p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        if (!"3380".equals(p.get("keyid"))) return rows;
        for (int id = 3381; !classLabel(String.valueOf(id)).isEmpty(); id++) {
            rows.add(obj("linkageid", String.valueOf(id), "name", classLabel(String.valueOf(id))));
        }
        return rows;
    }

    /** A trend of the roadshow activityid (title, content); with activityNewsId it changes that one. */
    private Object saveActivityNews(Map<String, String> p) {
        String id = p.getOrDefault("activityid", "");
        String title = p.getOrDefault("title", "").trim();
        String content = p.getOrDefault("content", "").trim();
        String newsId = p.getOrDefault("activityNewsId", "");
        if (!roadshows.containsKey(id)) return obj("errno", "1", "errmsg", "路演不存在");
        if (title.isEmpty()) return obj("errno", "1", "errmsg", "路演动态标题不能为空");
        if (content.isEmpty()) return obj("errno", "1", "errmsg", "路演动态详情不能为空");
        if (!newsId.isEmpty()) {
            for (Map<String, String> t : activityNews) {
                if (!t.get("activityNewsId").equals(newsId) || !t.get("activityid").equals(id)) continue;
                t.put("title", title);
                t.put("content", content);
                return obj("errno", "0", "errmsg", "修改成功");
            }
            return obj("errno", "1", "errmsg", "动态不存在");
        }
        if (lastActivityNewsId == 0) {
            for (Map<String, String> t : activityNews) {
                lastActivityNewsId = Math.max(lastActivityNewsId, Long.parseLong(t.get("activityNewsId")));
            }
        }
        Map<String, String> t = new LinkedHashMap<>();
        t.put("activityNewsId", String.valueOf(++lastActivityNewsId));
        t.put("activityid", id);
        t.put("title", title);
        t.put("content", content);
        t.put("inputtime", String.valueOf(System.currentTimeMillis() / 1000));
        activityNews.add(t);
        return obj("errno", "0", "errmsg", "发布成功");
    }

    private Object deleteActivityNews(Map<String, String> p) {
        String newsId = p.getOrDefault("activityNewsId", "");
        boolean gone = activityNews.removeIf(t -> t.get("activityNewsId").equals(newsId));
        return gone ? obj("errno", "0", "errmsg", "删除成功") : obj("errno", "1", "errmsg", "动态不存在");
    }

    /** t "q": deletes the question did with its answers; t "a": the answer did of the question qid. */
    private Object deleteQandA(Map<String, String> p) {
        String did = p.getOrDefault("did", "");
        switch (p.getOrDefault("t", "")) {
            case "q":
                if (questions.remove(did) == null) return obj("errno", "1", "errmsg", "问题不存在");
                answers.values().removeIf(a -> a.get("activity_questionid").equals(did));
                return obj("errno", "0", "errmsg", "删除成功");
            case "a": {
                Map<String, String> a = answers.get(did);
                String qid = p.getOrDefault("qid", "");
                if (a == null || !(qid.isEmpty() || qid.equals(a.get("activity_questionid")))) {
                    return obj("errno", "1", "errmsg", "回答不存在");
                }
                answers.remove(did);
                return obj("errno", "0", "errmsg", "删除成功");
            }
            default:
                return obj("errno", "1", "errmsg", "参数错误");
        }
    }

    /** add.question with questionid: ontop "1" pins that question of the roadshow activityid, "0" unpins it. */
    private Object pinQuestion(Map<String, String> p) {
        Map<String, String> q = questions.get(p.getOrDefault("questionid", ""));
        String ontop = p.getOrDefault("ontop", "");
        if (q == null || !q.get("activityid").equals(p.getOrDefault("activityid", ""))) {
            return obj("errno", "1", "errmsg", "问题不存在");
        }
        if (!ontop.matches("[01]")) return obj("errno", "1", "errmsg", "参数错误");
        q.put("ontop", ontop);
        return obj("errno", "0", "errmsg", ontop.equals("1") ? "置顶成功" : "取消置顶成功");
    }

    /**
     * Whether get.activityList lists r: type "add" lists uid's own roadshows with that status ("0" drafts,
     * "1" published, "2" ended; all of them without one); the other lists leave drafts out.
     */
    private boolean listed(Roadshow r, Map<String, String> p) {
        String status = roadshowStatus(r);
        if (!"add".equals(p.get("type"))) return !status.equals("0");
        String wanted = p.getOrDefault("status", "");
        return r.get("memberid").equals(p.getOrDefault("uid", "")) && (wanted.isEmpty() || wanted.equals(status));
    }

    /**
     * get.groupUsers as the publisher's screens ask, for their own roadshow only. type "my" (activityid,
     * uid): a top-level array of member rows with activityid; isGuests "1" the guests, "0" the other
     * members, isblack "1" those put out of the group; keyword matches name, company, department or post.
     * returnType "2" (id, userid): {award_data: the rewarded members}.
     */
    private Object myGroupUsers(Map<String, String> p) {
        boolean award = "2".equals(p.get("returnType"));
        Roadshow r = roadshows.get(p.getOrDefault(award ? "id" : "activityid", ""));
        String me = p.getOrDefault(award ? "userid" : "uid", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        boolean mine = r != null && me.equals(r.get("memberid"));
        if (award && !mine) return obj("errno", "1", "errmsg", "路演不存在", "award_data", rows);
        if (!mine) return rows;
        String id = r.get("activityId");
        boolean black = "1".equals(p.get("isblack"));
        boolean guests = "1".equals(p.get("isGuests"));
        String keyword = p.getOrDefault("keyword", "").trim().toLowerCase();
        for (Map<String, String> u : users.values()) {
            String uid = u.get("uid");
            boolean in = award ? has("activityAward", uid, id) && has("groupUser", uid, id)
                : black ? has("activityBlack", uid, id)
                : has("groupUser", uid, id) && has("groupGuest", uid, id) == guests;
            if (!in || uid.equals(me)) continue;
            String text = String.join("\n", u.get("realName"), u.get("companyName"), u.get("department"),
                u.get("post")).toLowerCase();
            if (!keyword.isEmpty() && !text.contains(keyword)) continue;
            Map<String, Object> row = memberRow(me, u);
            row.put("activityid", id);
            rows.add(row);
        }
        if (!award) return rows;
        awardScreens.add(id);
        return obj("errno", "0", "errmsg", "", "award_data", rows);
    }

    /**
     * Whether add.groupUser comes from the publisher's guest screen (isGuests "1") or award screen
     * (isGuests "0" while the award screen is open, naming only members of the group, or nobody) rather
     * than from a user joining the group.
     */
    private boolean byPublisher(Map<String, String> p) {
        Roadshow r = roadshows.get(p.getOrDefault("activityid", ""));
        if (r == null) r = byGroup(p.getOrDefault("hxGroupid", ""));
        if (r == null) return false;
        if ("1".equals(p.get("isGuests"))) return true;
        String id = r.get("activityId");
        if (!"0".equals(p.get("isGuests")) || !awardScreens.contains(id)) return false;
        for (String uid : p.getOrDefault("memberids", "").split(",")) {
            if (!uid.trim().isEmpty() && !has("groupUser", uid.trim(), id)) return false;
        }
        return true;
    }

    /**
     * The publisher's add.groupUser: isGuests "1" makes the users in memberids (comma list, may be empty)
     * the roadshow's guests in place of the earlier ones and puts them in its group; isGuests "0" makes
     * them its rewarded members in place of the earlier ones. At most 5 either way.
     */
    private Object guestsOrAwards(Map<String, String> p) {
        Roadshow r = roadshows.get(p.getOrDefault("activityid", ""));
        if (r == null) r = byGroup(p.getOrDefault("hxGroupid", ""));
        String id = r.get("activityId");
        boolean guests = "1".equals(p.get("isGuests"));
        Set<String> uids = new LinkedHashSet<>();
        for (String uid : p.getOrDefault("memberids", "").split(",")) {
            uid = uid.trim();
            if (uid.isEmpty()) continue;
            if (!users.containsKey(uid)) return obj("errno", "1", "errmsg", "用户不存在");
            if (uid.equals(r.get("memberid"))) return obj("errno", "1", "errmsg", "主持人不能设为嘉宾");
            if (has("activityBlack", uid, id)) return obj("errno", "1", "errmsg", "该用户已被移出路演群");
            uids.add(uid);
        }
        if (uids.size() > 5) {
            return obj("errno", "1", "errmsg", guests ? "最多可设置5名嘉宾" : "最多可设置5名优秀提问者");
        }
        String kind = guests ? "groupGuest" : "activityAward";
        for (String uid : users.keySet()) rel(kind, uid).remove(id);
        for (String uid : uids) {
            rel(kind, uid).add(id);
            rel("groupUser", uid).add(id);
        }
        if (!guests) awardScreens.remove(id);
        return obj("errno", "0", "errmsg", guests ? "嘉宾设置成功" : "成员奖励设置成功");
    }

    /** status "1": puts memberid out of the group of the roadshow activityid (else hxGroupid); "0": takes them back. */
    private Object activityBlack(Map<String, String> p) {
        Roadshow r = roadshows.get(p.getOrDefault("activityid", ""));
        if (r == null) r = byGroup(p.getOrDefault("hxGroupid", ""));
        String uid = p.getOrDefault("memberid", "");
        if (r == null) return obj("errno", "1", "errmsg", "路演不存在");
        if (!users.containsKey(uid)) return obj("errno", "1", "errmsg", "用户不存在");
        String id = r.get("activityId");
        switch (p.getOrDefault("status", "")) {
            case "1":
                if (uid.equals(r.get("memberid"))) return obj("errno", "1", "errmsg", "不能拉黑主持人");
                if (!has("groupUser", uid, id)) return obj("errno", "1", "errmsg", "该用户不在路演群中");
                for (String kind : new String[] {"groupUser", "groupGuest", "activityAward"}) rel(kind, uid).remove(id);
                rel("activityBlack", uid).add(id);
                return obj("errno", "0", "errmsg", "已将该成员拉黑");
            case "0":
                if (!has("activityBlack", uid, id)) return obj("errno", "1", "errmsg", "该成员不在黑名单中");
                rel("activityBlack", uid).remove(id);
                rel("groupUser", uid).add(id);
                return obj("errno", "0", "errmsg", "已恢复该成员");
            default:
                return obj("errno", "1", "errmsg", "参数错误");
        }
    }

    // ---------------------------------------------------------------- the "me" tab

    // heat history entries: uid, time (epoch s), content (HTML)
    private final List<Map<String, String>> heats = new ArrayList<>();
    // uid + "/" + activityId -> when uid followed the roadshow (in "activityFocus")
    private final Map<String, String> focusTimes = new HashMap<>();

    /** The seed's heat history, and when the seed's roadshow follows were made (an activityFocus pair's third item). */
    private void loadMeSeed(JsonObject seed) {
        seed.getAsJsonArray("heats").forEach(e -> heats.add(strings(e)));
        for (JsonElement pair : seed.getAsJsonObject("relations").getAsJsonArray("activityFocus")) {
            JsonArray a = pair.getAsJsonArray();
            if (a.size() < 3) continue;
            focusTimes.put(a.get(0).getAsString() + "/" + a.get(1).getAsString(), a.get(2).getAsString());
        }
    }

    /**
     * my.saveInfo t "1": whichever of avatar (a stored path), region1..region3 (linkage ids), intro and mobile
     * (a phone change) are sent. A certification by the old phone (rzfs "1") has to be made again.
     */
    private Object saveProfile(Map<String, String> u, Map<String, String> p) {
        String regionStr = null;
        if (p.containsKey("region1")) {
            List<String> ids = new ArrayList<>();
            for (String k : new String[] {"region1", "region2", "region3"}) {
                if (!p.getOrDefault(k, "").isEmpty()) ids.add(p.get(k));
            }
            regionStr = regionNames(ids.toArray(new String[0]));
            // the app sends the city again as region3
            if (regionStr == null && ids.size() == 3) regionStr = regionNames(ids.get(0), ids.get(1));
            if (regionStr == null) return obj("errno", "1", "errmsg", "所在地区有误");
        }
        String mobile = null;
        if (p.containsKey("mobile")) {
            mobile = p.get("mobile").trim();
            if (!isMobile(mobile)) return obj("errno", "1", "errmsg", "手机号格式不正确");
            Map<String, String> holder = byMobile(mobile);
            if (holder != null && holder != u) return obj("errno", "1", "errmsg", "该手机号已被其他账号使用");
        }
        if (regionStr == null && mobile == null && !p.containsKey("avatar") && !p.containsKey("intro")) {
            return obj("errno", "1", "errmsg", "参数错误");
        }
        if (p.containsKey("avatar")) u.put("avatar", p.get("avatar").trim());
        if (p.containsKey("intro")) u.put("intro", p.get("intro").trim());
        if (regionStr != null) u.put("regionStr", regionStr);
        if (mobile != null && !mobile.equals(u.get("mobile"))) {
            u.put("mobile", mobile);
            if ("1".equals(u.get("rzfs")) && !"0".equals(u.get("status"))) u.put("status", "0");
        }
        return obj("errno", "0", "errmsg", mobile != null ? "手机号码修改成功" : "保存成功");
    }

    /** my.saveInfo t "3": the password, given oldPassword; both sent as typed (stored as MD5 hex). */
    private Object savePassword(Map<String, String> u, Map<String, String> p) {
        String password = p.getOrDefault("password", "").trim();
        if (!md5(p.getOrDefault("oldPassword", "")).equals(u.get("password"))) {
            return obj("errno", "1", "errmsg", "原密码错误");
        }
        if (password.isEmpty()) return obj("errno", "1", "errmsg", "新密码不能为空");
        u.put("password", md5(password));
        return obj("errno", "0", "errmsg", "密码修改成功");
    }

    /** Unbinds uid's WeChat account (openid, the one bound). */
    private Object cancelWechat(Map<String, String> p) {
        Map<String, String> u = users.get(p.getOrDefault("uid", ""));
        if (u == null) return obj("errno", "1", "errmsg", "用户不存在");
        if (u.get("openid").isEmpty()) return obj("errno", "1", "errmsg", "您还未绑定微信");
        if (!u.get("openid").equals(p.getOrDefault("openid", ""))) {
            return obj("errno", "1", "errmsg", "微信账号不一致");
        }
        u.put("openid", "");
        u.put("wx_name", "");
        return obj("errno", "0", "errmsg", "解绑成功");
    }

    /** uid's privacy settings: isAllName, telNum ("0" no limit), telTime ("0" all day, "1" mornings, "2" afternoons). */
    private Object setting(Map<String, String> p) {
        Map<String, String> u = users.get(p.getOrDefault("uid", ""));
        Map<String, Object> r = obj("errno", u == null ? "1" : "0", "errmsg", u == null ? "用户不存在" : "");
        for (String f : new String[] {"isAllName", "telNum", "telTime"}) r.put(f, u == null ? "" : u.get(f));
        return r;
    }

    /** Saves uid's isAllName ("0"/"1"), telNum ("0".."10") and, when sent, telTime ("0".."2"). */
    private Object saveSetting(Map<String, String> p) {
        Map<String, String> u = users.get(p.getOrDefault("uid", ""));
        if (u == null) return obj("errno", "1", "errmsg", "用户不存在");
        String isAllName = p.getOrDefault("isAllName", "");
        String telNum = p.getOrDefault("telNum", "");
        String telTime = p.getOrDefault("telTime", u.get("telTime"));
        if (!isAllName.matches("[01]")) return obj("errno", "1", "errmsg", "参数错误");
        if (!telNum.matches("[0-9]|10")) return obj("errno", "1", "errmsg", "请选择可联系次数");
        if (!telTime.matches("[012]")) return obj("errno", "1", "errmsg", "请选择可联系时间");
        u.put("isAllName", isAllName);
        u.put("telNum", telNum);
        u.put("telTime", telTime);
        return obj("errno", "0", "errmsg", "保存成功");
    }

    /** userid's heat history, newest first: {data: [{time, content}]}; page: 10 a page. */
    private Object heatList(Map<String, String> p) {
        String uid = p.getOrDefault("userid", "");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> h : heats) {
            if (!h.get("uid").equals(uid)) continue;
            Map<String, String> row = new LinkedHashMap<>();
            row.put("time", h.get("time"));
            row.put("content", h.get("content"));
            rows.add(row);
        }
        rows.sort(Comparator.comparingLong((Map<String, String> h) -> Long.parseLong(h.get("time"))).reversed());
        return obj("errno", "0", "errmsg", "", "data", page(rows, p, 10, false));
    }

    /** uid's tags {member_tab: [{tabid, mtid, name}]} and all tags {tab: [{tid, tab_name}]}. */
    private Object memberTabs(Map<String, String> p) {
        Map<String, String> u = users.get(p.getOrDefault("uid", ""));
        List<Map<String, Object>> mine = new ArrayList<>();
        if (u != null) {
            for (String name : tabNames(u)) {
                String tid = tabId(name);
                mine.add(obj("tabid", tid, "mtid", u.get("uid") + "_" + tid, "name", name));
            }
        }
        for (Map<String, String> o : users.values()) tabNames(o).forEach(this::tabId);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map.Entry<String, String> e : tabIds.entrySet()) all.add(obj("tid", e.getValue(), "tab_name", e.getKey()));
        return obj("errno", u == null ? "1" : "0", "errmsg", u == null ? "用户不存在" : "",
            "member_tab", mine, "tab", all);
    }

    /** Gives uid the tag person_tab (one of all tags or a new one). */
    private Object addTab(Map<String, String> p) {
        Map<String, String> u = users.get(p.getOrDefault("uid", ""));
        String name = p.getOrDefault("person_tab", "").trim();
        if (u == null) return obj("errno", "1", "errmsg", "用户不存在");
        if (name.isEmpty()) return obj("errno", "1", "errmsg", "标签不能为空！");
        if (name.contains(",")) return obj("errno", "1", "errmsg", "标签不能包含逗号");
        List<String> names = tabNames(u);
        if (names.contains(name)) return obj("errno", "1", "errmsg", "该标签已添加");
        names.add(name);
        u.put("tab", String.join(",", names));
        tabId(name);
        return obj("errno", "0", "errmsg", "添加成功");
    }

    /** Takes the tag tabname off uid. */
    private Object deleteTab(Map<String, String> p) {
        Map<String, String> u = users.get(p.getOrDefault("uid", ""));
        String name = p.getOrDefault("tabname", "").trim();
        if (u == null) return obj("errno", "1", "errmsg", "用户不存在");
        List<String> names = tabNames(u);
        if (!names.remove(name)) return obj("errno", "1", "errmsg", "标签不存在");
        u.put("tab", String.join(",", names));
        // a tag a user made that no one has any more leaves the list of all tags
        if (!seedTabs.contains(name) && users.values().stream().noneMatch(o -> tabNames(o).contains(name))) {
            tabIds.remove(name);
        }
        return obj("errno", "0", "errmsg", "删除成功");
    }

    /**
     * get.newsList type "1": the roadshows userid follows (drafts aside), last followed first: {data: [{id, img_url,
     * title, mechanism (the roadshow's company, else the publisher's unless anonymous), start_time, end_time,
     * collect_time (when followed), project_status ("0" not started, "1" running, "2" ended)}]}; page: 10 a page.
     */
    private Object collectedRoadshows(Map<String, String> p) {
        String me = p.getOrDefault("userid", "");
        List<Roadshow> shows = new ArrayList<>();
        for (String id : rel("activityFocus", me)) {
            Roadshow r = roadshows.get(id);
            if (r != null && !"0".equals(roadshowStatus(r))) shows.add(r);
        }
        Function<Roadshow, String> followed = r -> focusTimes.getOrDefault(me + "/" + r.get("activityId"), "0");
        shows.sort(Comparator.comparingLong((Roadshow r) -> Long.parseLong(followed.apply(r))).reversed());
        long now = System.currentTimeMillis() / 1000;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Roadshow r : shows) {
            String mechanism = r.get("companyLyName");
            if (mechanism.isEmpty() && !"3".equals(r.get("bodyType"))) mechanism = host(r).get("companyName");
            String status = roadshowStatus(r);
            if (!status.equals("2")) status = now < Long.parseLong(r.get("startTime")) ? "0" : "1";
            rows.add(obj("id", r.get("activityId"), "img_url", r.get("thumb"), "title", r.get("title"),
                "mechanism", mechanism, "start_time", r.get("startTime"), "end_time", r.get("endTime"),
                "collect_time", followed.apply(r), "project_status", status));
        }
        return obj("errno", "0", "errmsg", "", "data", page(rows, p, 10, false));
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

    /** u as a person card (FinancialBean) seen by me; tab is the JSON text of [{name}]. */
    private Map<String, Object> personRow(String me, Map<String, String> u) {
        String uid = u.get("uid");
        Map<String, Object> r = obj();
        for (String f : PERSON_FIELDS) r.put(f, u.get(f));
        r.put("remark", remark(me, uid));
        r.put("companyType", companyTypeLabel(u.get("companyType")));
        r.put("isFriend", has("friend", me, uid) ? "1" : "0");
        r.put("isFocus", has("focus", me, uid) ? "1" : "0");
        r.put("befocusNum", String.valueOf(followers(uid)));
        r.put("tab", tabs(u).toString());
        return r;
    }

    /** An answer as me sees it: the answerer's and the replied-to user's (at_*) name fields, favourNum, isfav. */
    private Map<String, Object> answerRow(String me, Map<String, String> a) {
        String aid = a.get("answerid");
        Map<String, String> u = userOrBlank(a.get("memberid"));
        Map<String, String> at = a.get("at").isEmpty() ? null : userOrBlank(a.get("at"));
        Map<String, Object> r = obj();
        for (String f : new String[] {"answerid", "activity_questionid", "memberid", "answer", "inputtime", "at"}) {
            r.put(f, a.get(f));
        }
        for (String f : new String[] {"realName", "sex", "isAllName", "avatar"}) r.put(f, u.get(f));
        r.put("qu_isAllName", u.get("isAllName"));
        r.put("at_realName", at == null ? "" : at.get("realName"));
        r.put("at_sex", at == null ? "" : at.get("sex"));
        r.put("at_isAllName", at == null ? "" : at.get("isAllName"));
        r.put("favourNum", String.valueOf(holders("answerFavour", aid)));
        r.put("isfav", has("answerFavour", me, aid) ? "1" : "0");
        return r;
    }

    /** u as a roadshow member (MemberListBean) seen by me. */
    private Map<String, Object> memberRow(String me, Map<String, String> u) {
        String uid = u.get("uid");
        Map<String, Object> r = obj("memberid", uid);
        for (String f : MEMBER_FIELDS) r.put(f, u.get(f));
        r.put("isFocus", has("focus", me, uid) ? "1" : "0");
        r.put("isFriend", has("friend", me, uid) ? "1" : "0");
        return r;
    }

    private List<Map<String, String>> passedQuestions(String activityId) {
        List<Map<String, String>> qs = new ArrayList<>();
        for (Map<String, String> q : questions.values()) {
            if (q.get("activityid").equals(activityId) && "1".equals(q.get("audit"))) qs.add(q);
        }
        return qs;
    }

    /** The answers of a question, oldest first. */
    private List<Map<String, String>> answersOf(String questionid) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> a : answers.values()) if (a.get("activity_questionid").equals(questionid)) list.add(a);
        list.sort(newestFirst("inputtime", "answerid").reversed());
        return list;
    }

    /** The users whose sign-up for the event is approved, in user order. */
    private List<Map<String, String>> joined(String eventId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> u : users.values()) {
            if ("1".equals(joinStatuses.get(eventId + "/" + u.get("uid")))) list.add(u);
        }
        return list;
    }

    /** The comments of an event, newest first. */
    private List<Map<String, String>> commentsOf(String eventId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> c : eventComments) if (c.get("eventid").equals(eventId)) list.add(c);
        list.sort(newestFirst("inputtime", "commentId"));
        return list;
    }

    /** The photo posts of an event, newest first. */
    private List<Map<String, String>> photoPostsOf(String eventId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> post : eventImgs) if (post.get("eventid").equals(eventId)) list.add(post);
        list.sort(newestFirst("inputtime", "imgId"));
        return list;
    }

    /** A photo post with its poster's name fields; showImages is the JSON text of [{url}]. */
    private Map<String, Object> photoPostRow(Map<String, String> post) {
        Map<String, String> u = userOrBlank(post.get("memberid"));
        Map<String, Object> row = obj();
        for (String f : new String[] {"imgId", "memberid", "description", "inputtime"}) row.put(f, post.get(f));
        for (String f : new String[] {"realName", "sex", "isAllName", "avatar"}) row.put(f, u.get(f));
        row.put("showImages", gson.toJson(urlList(post.get("images"))));
        return row;
    }

    /** [{url}] of urls joined by ','. */
    private static List<Map<String, String>> urlList(String urls) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String url : urls.split(",")) {
            if (url.isEmpty()) continue;
            Map<String, String> m = new LinkedHashMap<>();
            m.put("url", url);
            list.add(m);
        }
        return list;
    }

    /** The comments of a news article, newest first. */
    private List<Map<String, String>> newsCommentsOf(String newsId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> c : newsComments) if (c.get("newsId").equals(newsId)) list.add(c);
        list.sort(newestFirst("inputtime", "commentId"));
        return list;
    }

    /** The name u shows others: the full name with isAllName "1", else the surname and 先生/女士. */
    private static String shownName(Map<String, String> u) {
        String name = u.get("realName");
        if (name.isEmpty()) return "匿名用户";
        if ("1".equals(u.get("isAllName"))) return name;
        switch (u.get("sex")) {
            case "1": return name.substring(0, 1) + "先生";
            case "2": return name.substring(0, 1) + "女士";
            default: return name;
        }
    }

    /** Rows by the number in timeKey, latest first; ties by the number in idKey, highest first. */
    private static Comparator<Map<String, String>> newestFirst(String timeKey, String idKey) {
        Comparator<Map<String, String>> c = Comparator.comparingLong(m -> Long.parseLong(m.get(timeKey)));
        return c.thenComparingLong(m -> Long.parseLong(m.get(idKey))).reversed();
    }

    /** How many users have id under kind (e.g. follow a roadshow, like a question). */
    private int holders(String kind, String id) {
        int n = 0;
        for (String uid : users.keySet()) if (has(kind, uid, id)) n++;
        return n;
    }

    /** The publisher of a roadshow. */
    private Map<String, String> host(Roadshow r) {
        return userOrBlank(r.get("memberid"));
    }

    private Map<String, String> userOrBlank(String uid) {
        Map<String, String> u = users.get(uid);
        return u != null ? u : blankUser();
    }

    private Roadshow byGroup(String hxGroupid) {
        if (hxGroupid.isEmpty()) return null;
        for (Roadshow r : roadshows.values()) if (hxGroupid.equals(r.get("hxGroupid"))) return r;
        return null;
    }

    /** "0" a draft; "2" once the roadshow has ended (its end time passed, or ended by the publisher); else "1". */
    private static String roadshowStatus(Roadshow r) {
        String status = r.get("status"); // kept by add.activity; seed roadshows have none
        if ("0".equals(status) || "2".equals(status)) return status;
        long end = Long.parseLong(r.get("endTime")); // "0": no end time set
        return end > 0 && System.currentTimeMillis() / 1000 > end ? "2" : "1";
    }

    private static String classLabel(String classid) {
        switch (classid) {
            case "3381": return "交流类";
            case "3382": return "融资类";
            case "3383": return "投资类";
            case "3384": return "并购类";
            case "3385": return "出售类";
            default: return "";
        }
    }

    private int followers(String uid) {
        int n = 0;
        for (String other : users.keySet()) if (has("focus", other, uid)) n++;
        return n;
    }

    private static List<String> tabNames(Map<String, String> u) {
        List<String> names = new ArrayList<>();
        for (String name : u.get("tab").split(",")) if (!name.isEmpty()) names.add(name);
        return names;
    }

    /** [{name}] of u's tags. */
    private static JsonArray tabs(Map<String, String> u) {
        JsonArray tab = new JsonArray();
        for (String name : tabNames(u)) {
            JsonObject o = new JsonObject();
            o.addProperty("name", name);
            tab.add(o);
        }
        return tab;
    }

    /** The tid of a tag name; a new name gets the next one. */
    private String tabId(String name) {
        String tid = tabIds.get(name);
        if (tid == null) {
            tid = String.valueOf(nextTabId++);
            tabIds.put(name, tid);
        }
        return tid;
    }

    /**
     * The page'th slice (from 1) of pagesize (else size) rows; all of them when page is absent. With
     * wrap a page past the last counts on from the first.
     */
    private static <T> List<T> page(List<T> rows, Map<String, String> p, int size, boolean wrap) {
        String page = p.getOrDefault("page", "");
        if (!page.matches("\\d{1,6}")) return rows;
        String pagesize = p.getOrDefault("pagesize", "");
        int n = pagesize.matches("0*[1-9]\\d{0,3}") ? Integer.parseInt(pagesize) : size;
        int index = Math.max(Integer.parseInt(page), 1) - 1;
        int pages = (rows.size() + n - 1) / n;
        if (wrap && pages > 0) index %= pages;
        int from = (int) Math.min((long) index * n, rows.size());
        return new ArrayList<>(rows.subList(from, Math.min(from + n, rows.size())));
    }

    private Set<String> rel(String kind, String uid) {
        return relations.computeIfAbsent(kind, k -> new HashMap<>()).computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    private boolean has(String kind, String uid, String other) {
        return relations.containsKey(kind) && relations.get(kind).getOrDefault(uid, new LinkedHashSet<>()).contains(other);
    }

    private String remark(String uid, String other) {
        return remarks.getOrDefault(uid, new HashMap<>()).getOrDefault(other, "");
    }

    private void record(String kind, String... kv) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
        records.computeIfAbsent(kind, k -> new ArrayList<>()).add(r);
    }

    /** The user named by uidKey, else by the chat name in nameKey. */
    private Map<String, String> target(Map<String, String> p, String uidKey, String nameKey) {
        String uid = p.getOrDefault(uidKey, "");
        return uid.isEmpty() ? byUsername(p.getOrDefault(nameKey, "")) : users.get(uid);
    }

    private boolean registered(String realName, String key, String value) {
        for (Map<String, String> id : registry) {
            if (id.get("realName").equals(realName) && id.get(key).equalsIgnoreCase(value)) return true;
        }
        return false;
    }

    /** "广东省 深圳市" for the linkage ids of a province and a city, or null. */
    private String regionNames(String... ids) {
        List<String> names = new ArrayList<>();
        JsonArray level = regions;
        for (String id : ids) {
            JsonObject hit = null;
            for (JsonElement e : level) {
                if (id.equals(e.getAsJsonObject().get("linkageid").getAsString())) hit = e.getAsJsonObject();
            }
            if (hit == null) return null;
            names.add(hit.get("name").getAsString());
            level = hit.has("child") ? hit.getAsJsonArray("child") : new JsonArray();
        }
        return String.join(" ", names);
    }

    private static String companyTypeLabel(String type) {
        switch (type) {
            case "1": return "企业";
            case "2": return "金融机构";
            case "3": return "服务机构";
            default: return "";
        }
    }

    private static String day(long epochSeconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        f.setTimeZone(TimeZone.getTimeZone(ZONE));
        return f.format(new Date(epochSeconds * 1000));
    }

    private Map<String, String> byUsername(String username) {
        if (username == null || username.isEmpty()) return null;
        for (Map<String, String> u : users.values()) if (username.equals(u.get("username"))) return u;
        return null;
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
        u.put("isAllName", "0");
        u.put("heat", "0");
        u.put("rs_time", "0");
        u.put("telNum", "0");
        u.put("telTime", "0");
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
