// Backend stand-in for the tests: the older program's backend (index.php?m=api/<module>.<action>), routed by Backend.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * The older program's backend (com.talvaro.*): accounts by role (1 company, 2 financial institution,
 * 3 individual, 4 guest), SMS codes, the qualification quiz, the lists of institutions and companies,
 * news, follows, collections, the message centre, and role changes and appeals of locked accounts
 * vouched for by friends, and complaints about users. Its routes are the {@code m} values without the
 * leading "api/". All state is in memory, from standin-older-data.json.
 */
public final class OldBackend {
    /** Fields every user has (all strings; province is "省 市"; password MD5 hex; lasttime the last login, epoch seconds). */
    private static final String[] USER_FIELDS = {
        "userid", "username", "password", "role", "name", "sex", "company", "department", "duty", "code",
        "identity", "province", "experience", "report", "portrait", "hx_name", "hx_password", "key_count",
        "lockout", "lasttime", "limitanswer", "starttime", "endtime"};
    /** Fields default.get_user_info gives. */
    private static final String[] INFO_FIELDS = {
        "userid", "username", "name", "sex", "company", "department", "duty", "code", "province", "experience",
        "report", "portrait"};
    /** Fields a sender adds to a message-centre row and a friend to get_friend_list. */
    private static final String[] CARD_FIELDS = {
        "hx_name", "name", "company", "department", "duty", "province", "portrait"};
    private static final String[] QUIZ_OPTIONS = {"A", "B", "C", "D", "E", "F", "G", "H", "I"};
    /** A role-change answer as default.modify sends it (1 agree, 2 ignore, 3 refuse) -> default.underway's stats. */
    private static final Map<String, Integer> UNDERWAY_STATS = new HashMap<>();

    static {
        UNDERWAY_STATS.put("1", 1); // 同意
        UNDERWAY_STATS.put("2", 3); // 忽略
        UNDERWAY_STATS.put("3", 2); // 拒绝
    }

    private final SecureRandom random = new SecureRandom();

    // state
    private final Map<String, String> config = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>(); // userid -> fields
    private final Map<String, String> lastCodes = new HashMap<>(); // phone -> last SMS code
    private final Map<String, Long> quizTimes = new HashMap<>(); // username -> when the quiz was last given
    private final List<Map<String, Object>> quiz = new ArrayList<>(); // id, matter, answer, option
    // "friend" (both ways), "focus" (userid -> followed userids), "collect" (userid -> news ids)
    private final Map<String, Map<String, Set<String>>> relations = new HashMap<>();
    // news id -> id, classify, title, inputtime, content (HTML)
    private final Map<String, Map<String, String>> news = new LinkedHashMap<>();
    // nid -> nid, userid (to), from (userid, "" from the system), type, title, message, is_view, inputtime,
    // ask (the sender's role-change request or appeal it belongs to, type 5 or 10), reply ("" or default.modify's status),
    // deleted ("1" once gone from the receiver's list; kept for the request's answers)
    private final Map<String, Map<String, String>> messages = new LinkedHashMap<>();
    private final Map<String, String> asks = new HashMap<>(); // userid -> number of the open role-change request
    private final Map<String, String> appeals = new HashMap<>(); // userid -> number of the open appeal (messages type 10)
    private final Map<String, long[]> searches = new HashMap<>(); // userid -> {day (epoch days), searches that day}
    private final Map<String, long[]> callbacks = new HashMap<>(); // called userid -> {day, calls put through that day}
    // userid, content, inputtime
    private final List<Map<String, String>> feedback = new ArrayList<>();
    // userid, type, image (served path, "" without a photo), content, inputtime
    private final List<Map<String, String>> complaints = new ArrayList<>();
    // userid, report_userid, report_reasons, chat, content, inputtime
    private final List<Map<String, String>> reports = new ArrayList<>();
    private long nextUserid = 1;
    private long nextNid = 1;
    private long nextAsk = 1;

    /** m without "api/" -> route. */
    private final Map<String, Function<Map<String, String>, Object>> routes = new LinkedHashMap<>();

    OldBackend() {
        route("default.agreement", this::agreement);
        route("default.sms", this::sms);
        route("default.register", this::register);
        route("default.login", this::login);
        route("default.get_friend_list", this::friendList);
        route("default.sendms", this::sendms);
        route("default.amend_pwd", this::amendPwd);
        route("default.question_list", this::questionList);
        route("default.get_user_info", this::userInfo);
        route("default.intimacy", this::intimacy);
        route("default.privacy_set", this::privacySet);
        route("default.borrow_list", p -> roleList(p, "2", "name"));
        route("default.investment_list", p -> roleList(p, "1", "name"));
        route("default.comborrow_list", p -> roleList(p, "2", "company"));
        route("default.cominvestment_list", p -> roleList(p, "1", "company"));
        route("default.add_attention", p -> attention(p, true));
        route("default.clear_attention", p -> attention(p, false));
        route("default.recommend", this::recommend);
        route("default.add_enshrine", p -> enshrine(p, p.getOrDefault("nid", ""), true));
        route("default.clear_enshrine", p -> enshrine(p, p.getOrDefault("messageid", ""), false));
        route("default.set_userinfo", this::setUserinfo);
        route("default.upload_portrait", this::uploadPortrait);
        route("default.post_feedback", this::postFeedback);
        route("default.update_tel", this::updateTel);
        route("default.callBack", this::callBack);
        route("default.complain", this::complain);
        route("default.reply_appeal", this::replyAppeal);
        route("default.information_list", this::informationList);
        route("default.enshrine_list", this::enshrineList);
        route("default.reply_underway", this::replyUnderway);
        route("default.appeal_status", this::appealStatus);
        route("default.report", this::report);
        route("message.newscenter", this::newscenter);
        route("message.isread", this::isread);
        route("message.del_news", this::delNews);
        route("default.askfirend", this::askFriend);
        route("default.modify", this::modify);
        route("default.stats", this::stats);
        route("default.underway", this::underway);
        route("default.change", this::change);
    }

    /** The trend pages that TrendFragment's WebView loads (index.php?m=default.<page>, without "api/"), each by its title. */
    Map<String, Function<Map<String, String>, Object>> pages() {
        Map<String, Function<Map<String, String>, Object>> pages = new LinkedHashMap<>();
        String[][] titles = {{"future", "未来"}, {"history", "历史"}, {"history_fold", "历史折叠"}, {"history_g", "历史G"},
            {"zxiantu", "折线图"}, {"previous", "往期"}};
        for (String[] t : titles) pages.put("default." + t[0], p -> new Backend.Page("走势 · " + t[1], ""));
        return pages;
    }

    private void route(String m, Function<Map<String, String>, Object> f) {
        routes.put(m, p -> {
            synchronized (this) {
                return f.apply(p);
            }
        });
    }

    Map<String, Function<Map<String, String>, Object>> routes() {
        return routes;
    }

    synchronized void loadSeed() throws IOException {
        JsonObject seed;
        try (InputStream in = OldBackend.class.getResourceAsStream("/standin-older-data.json")) {
            if (in == null) throw new IOException("resource /standin-older-data.json not on the class path");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        config.putAll(strings(seed.get("config")));
        for (JsonElement el : seed.getAsJsonArray("users")) {
            Map<String, String> u = blankUser();
            u.putAll(strings(el));
            users.put(u.get("userid"), u);
            nextUserid = Math.max(nextUserid, Long.parseLong(u.get("userid")) + 1);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("relations").entrySet()) {
            for (JsonElement pair : e.getValue().getAsJsonArray()) {
                String a = pair.getAsJsonArray().get(0).getAsString();
                String b = pair.getAsJsonArray().get(1).getAsString();
                rel(e.getKey(), a).add(b);
                if (e.getKey().equals("friend")) rel(e.getKey(), b).add(a);
            }
        }
        for (JsonElement el : seed.getAsJsonArray("quiz")) {
            JsonObject q = el.getAsJsonObject();
            JsonObject given = q.getAsJsonObject("option");
            List<Map<String, String>> option = new ArrayList<>();
            for (String letter : QUIZ_OPTIONS) {
                Map<String, String> o = new LinkedHashMap<>();
                o.put(letter, given.has(letter) ? given.get(letter).getAsString() : "null");
                option.add(o);
            }
            quiz.add(obj("id", q.get("id").getAsInt(), "matter", q.get("matter").getAsString(),
                "answer", q.get("answer").getAsString(), "option", option));
        }
        for (JsonElement el : seed.getAsJsonArray("news")) {
            Map<String, String> n = strings(el);
            news.put(n.get("id"), n);
        }
        for (JsonElement el : seed.getAsJsonArray("messages")) {
            Map<String, String> m = blankMessage();
            m.putAll(strings(el));
            messages.put(m.get("nid"), m);
            nextNid = Math.max(nextNid, Long.parseLong(m.get("nid")) + 1);
        }
        if (seed.has("appeals")) appeals.putAll(strings(seed.get("appeals")));
    }

    // ---------------------------------------------------------------- test hooks

    /** A copy of the stored fields of the user with that username (the phone, or the guest's name), or null. */
    public synchronized Map<String, String> user(String username) {
        Map<String, String> u = byUsername(username);
        return u == null ? null : new LinkedHashMap<>(u);
    }

    /** The last SMS code sent to that phone (default.sms or default.sendms), or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** The userids userid has as "friend" (both ways, from the seed), "focus" (follows) or the news ids of "collect". */
    public synchronized Set<String> relations(String kind, String userid) {
        return new LinkedHashSet<>(rel(kind, userid));
    }

    /** Copies of the messages in userid's list (sent to userid, not deleted), in the order sent (fields as in the state above). */
    public synchronized List<Map<String, String>> messages(String userid) {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> m : messages.values()) {
            if (m.get("userid").equals(userid) && m.get("deleted").isEmpty()) copy.add(new LinkedHashMap<>(m));
        }
        return copy;
    }

    /**
     * userid's open role-change request: the friends asked (userid -> their answer as default.modify
     * sent it: "1" agree, "2" ignore, "3" refuse, "" none yet), in the order asked; empty when none is open.
     */
    public synchronized Map<String, String> asked(String userid) {
        Map<String, String> answers = new LinkedHashMap<>();
        for (Map<String, String> m : askMessages(userid)) answers.put(m.get("userid"), m.get("reply"));
        return answers;
    }

    /** Copies of the feedback kept by default.post_feedback (userid, content, inputtime), in the order sent. */
    public synchronized List<Map<String, String>> feedback() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> f : feedback) copy.add(new LinkedHashMap<>(f));
        return copy;
    }

    /**
     * Copies of userid's appeals by default.complain (userid, type, image: the served path or "",
     * content, inputtime), in the order sent.
     */
    public synchronized List<Map<String, String>> complaints(String userid) {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> c : complaints) if (c.get("userid").equals(userid)) copy.add(new LinkedHashMap<>(c));
        return copy;
    }

    /** Copies of the complaints kept by default.report (userid, report_userid, report_reasons, chat, content, inputtime), in the order sent. */
    public synchronized List<Map<String, String>> reports() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> r : reports) copy.add(new LinkedHashMap<>(r));
        return copy;
    }

    // ---------------------------------------------------------------- account and registration

    private Object agreement(Map<String, String> p) {
        return obj("status", "1", "message", "", "agreement", escapeHtml(config.getOrDefault("agreement", "")));
    }

    /** A registration code; -2 when the phone is taken. The client compares the code itself. */
    private Object sms(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "").trim();
        if (!isMobile(phone)) return obj("status", -1, "message", "手机号格式不正确");
        if (byUsername(phone) != null) return obj("status", -2, "message", "该手机号已注册");
        return obj("status", 1, "message", newCode(phone));
    }

    /** A code for a registered phone, with its userid (forgotten password, phone change). */
    private Object sendms(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "").trim();
        if (!isMobile(phone)) return obj("status", -1, "message", "手机号格式不正确");
        Map<String, String> u = byUsername(phone);
        if (u == null) return obj("status", -2, "message", "该手机号未注册");
        return obj("status", 1, "message", newCode(phone), "userid", u.get("userid"));
    }

    private Object register(Map<String, String> p) {
        String username = p.getOrDefault("username", "").trim();
        String password = p.getOrDefault("password", "").trim();
        String role = p.getOrDefault("role", "");
        if (!isMobile(username)) return obj("status", -1, "message", "手机号格式不正确");
        if (byUsername(username) != null) return obj("status", -2, "message", "该手机号已注册");
        if (password.isEmpty()) return obj("status", -1, "message", "密码不能为空");
        if (!role.matches("[123]")) return obj("status", -1, "message", "注册类别不正确");
        if (p.getOrDefault("name", "").trim().isEmpty()) return obj("status", -1, "message", "姓名不能为空");
        Map<String, String> u = blankUser();
        u.put("userid", String.valueOf(nextUserid++));
        u.put("username", username);
        u.put("password", Backend.md5(password));
        u.put("role", role);
        u.put("lasttime", String.valueOf(now()));
        copyProfile(p, u);
        users.put(u.get("userid"), u);
        return obj("status", 1, "message", "注册成功", "userid", u.get("userid"));
    }

    private Object login(Map<String, String> p) {
        Map<String, String> u = byUsername(p.getOrDefault("username", "").trim());
        if (u == null) return obj("status", "-1", "message", "该用户不存在");
        if (!u.get("password").equals(Backend.md5(p.getOrDefault("password", "")))) {
            return obj("status", "-1", "message", "用户名或密码错误");
        }
        u.put("lasttime", String.valueOf(now()));
        Map<String, Object> info = obj();
        for (String f : new String[] {"role", "userid", "hx_name", "hx_password", "key_count", "lockout"}) info.put(f, u.get(f));
        return obj("status", "1", "message", "登录成功", "userinfo", info);
    }

    /** The users behind chat names (hx_name joined by ','), in that order; unknown names are left out. */
    private Object friendList(Map<String, String> p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String hx : p.getOrDefault("hx_name", "").split(",")) {
            Map<String, String> u = byHxName(hx.trim());
            if (u == null) continue;
            Map<String, Object> row = obj("id", u.get("userid"), "nick", u.get("name"));
            for (String f : CARD_FIELDS) row.put(f, u.get(f));
            rows.add(row);
        }
        return obj("status", "1", "message", "", "userinfo", rows);
    }

    /** Sets a new password for userid (ForgetPassword after its code, UpdatePwd). */
    private Object amendPwd(Map<String, String> p) {
        Map<String, String> u = users.get(p.getOrDefault("userid", ""));
        String password = p.getOrDefault("password", "").trim();
        if (u == null) return obj("status", "-1", "message", "该用户不存在");
        if (password.isEmpty()) return obj("status", "-1", "message", "密码不能为空");
        u.put("password", Backend.md5(password));
        return obj("status", "1", "message", "密码修改成功");
    }

    /** The quiz with its right answers (the client marks it); once per username in 24 hours, else -2. */
    private Object questionList(Map<String, String> p) {
        String username = p.getOrDefault("username", "").trim();
        if (username.isEmpty()) return obj("status", -1, "message", "用户名不能为空");
        Long last = quizTimes.get(username);
        if (last != null && now() - last < 24 * 3600) return obj("status", -2, "message", "您24小时内已请求过！");
        quizTimes.put(username, now());
        return obj("status", 1, "message", "", "data", quiz);
    }

    // ---------------------------------------------------------------- profile and settings

    private Object userInfo(Map<String, String> p) {
        Map<String, String> u = users.get(p.getOrDefault("userid", ""));
        if (u == null) return obj("status", "-1", "message", "该用户不存在");
        Map<String, Object> info = obj();
        for (String f : INFO_FIELDS) info.put(f, u.get(f));
        return obj("status", "1", "message", "", "userinfo", info);
    }

    /** The privacy settings: limitanswer ("5000" no limit), starttime and endtime ("0"/"1"). */
    private Object intimacy(Map<String, String> p) {
        Map<String, String> u = users.get(p.getOrDefault("userid", ""));
        if (u == null) return obj("status", "-1", "message", "该用户不存在");
        return obj("status", "1", "message", "", "data",
            obj("limitanswer", u.get("limitanswer"), "starttime", u.get("starttime"), "endtime", u.get("endtime")));
    }

    private Object privacySet(Map<String, String> p) {
        Map<String, String> u = users.get(p.getOrDefault("userid", ""));
        if (u == null) return obj("status", "-1", "message", "该用户不存在");
        for (String f : new String[] {"limitanswer", "starttime", "endtime"}) {
            if (p.containsKey(f)) u.put(f, p.get(f));
        }
        return obj("status", "1", "message", "设置成功");
    }

    // ---------------------------------------------------------------- lists

    /**
     * The users of a role (borrow_list: financial institutions, investment_list: companies) as userid
     * sees them, last logged in first, the count'th page (from 1); is_focuson whether userid follows them.
     * With name it is a search among those whose field (name; company for the com* lists) holds it: each
     * page 1 takes one of userid's key_count searches a day (-2 when none is left); surplus how many are left.
     */
    private Object roleList(Map<String, String> p, String role, String field) {
        String me = p.getOrDefault("userid", "");
        String name = p.containsKey("name") ? p.get("name").trim() : null;
        long surplus = -1;
        if (name != null) {
            Map<String, String> u = users.get(me);
            if (u == null) return obj("status", "-1", "message", "该用户不存在");
            if (name.isEmpty()) return obj("status", "-1", "message", "请输入搜索内容");
            long quota = u.get("key_count").matches("\\d{1,6}") ? Long.parseLong(u.get("key_count")) : 0;
            long[] used = today(searches, me);
            if (!p.getOrDefault("page", "").matches("0*[2-9]\\d*|0*1\\d+")) {
                if (used[1] >= quota) return obj("status", "-2", "message", "今日搜索次数已用完，请明天再来");
                used[1]++;
            }
            surplus = Math.max(quota - used[1], 0);
        }
        List<Map<String, String>> of = new ArrayList<>();
        for (Map<String, String> u : users.values()) {
            if (u.get("role").equals(role) && !u.get("userid").equals(me) && (name == null || u.get(field).contains(name))) of.add(u);
        }
        of.sort(Comparator.comparingLong((Map<String, String> u) -> Long.parseLong(u.get("lasttime"))).reversed()
            .thenComparingLong(u -> Long.parseLong(u.get("userid"))));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> u : page(of, p)) {
            String[] place = u.get("province").split(" ", 2);
            Map<String, Object> row = obj("id", Integer.parseInt(u.get("userid")), "lasttime", Long.parseLong(u.get("lasttime")),
                "province", place[0], "city", place.length > 1 ? place[1] : "",
                "is_focuson", rel("focus", me).contains(u.get("userid")) ? "Y" : "N");
            for (String f : new String[] {"name", "sex", "company", "department", "duty", "code", "experience", "portrait", "hx_name"}) {
                row.put(f, u.get(f));
            }
            rows.add(row);
        }
        Map<String, Object> reply = obj("status", "1", "message", "", "userinfo", rows);
        if (name != null) reply.put("surplus", surplus);
        return reply;
    }

    /** News, newest first, the count'th page; title filters by a part of the title; is_message whether userid collected it. */
    private Object informationList(Map<String, String> p) {
        String me = p.getOrDefault("userid", "");
        String title = p.getOrDefault("title", "").trim();
        List<Map<String, String>> hits = new ArrayList<>();
        for (Map<String, String> n : news.values()) if (n.get("title").contains(title)) hits.add(n);
        hits.sort(Comparator.comparingLong((Map<String, String> n) -> Long.parseLong(n.get("inputtime")))
            .thenComparingLong(n -> Long.parseLong(n.get("id"))).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> n : page(hits, p)) rows.add(newsRow(n, me));
        return obj("status", "1", "message", "", "data", rows);
    }

    /** The news userid collected, last collected first, as information_list gives them. */
    private Object enshrineList(Map<String, String> p) {
        String me = p.getOrDefault("userid", "");
        if (!users.containsKey(me)) return obj("status", "-1", "message", "该用户不存在");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : rel("collect", me)) if (news.containsKey(id)) rows.add(0, newsRow(news.get(id), me));
        return obj("status", "1", "message", "", "data", rows);
    }

    private Map<String, Object> newsRow(Map<String, String> n, String me) {
        return obj("id", Integer.parseInt(n.get("id")), "classify", n.get("classify"), "title", n.get("title"),
            "inputtime", n.get("inputtime"), "content", escapeHtml(n.get("content")),
            "is_message", rel("collect", me).contains(n.get("id")) ? "Y" : "N");
    }

    // ---------------------------------------------------------------- message centre

    /** userid's messages, newest first, each with its sender's card fields (blank for the system's). */
    private Object newscenter(Map<String, String> p) {
        String me = p.getOrDefault("userid", "");
        if (!users.containsKey(me)) return obj("status", "-1", "message", "该用户不存在");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> m : messages.values()) {
            if (!m.get("userid").equals(me) || !m.get("deleted").isEmpty()) continue;
            Map<String, String> from = users.getOrDefault(m.get("from"), blankUser());
            Map<String, Object> row = obj();
            for (String f : new String[] {"nid", "type", "title", "message", "is_view", "inputtime"}) row.put(f, m.get(f));
            row.put("userid", m.get("from"));
            row.put("id", m.get("from"));
            for (String f : CARD_FIELDS) row.put(f, from.get(f));
            rows.add(0, row);
        }
        return obj("status", "1", "message", "", "data", rows);
    }

    private Object isread(Map<String, String> p) {
        Map<String, String> m = messages.get(p.getOrDefault("newsid", ""));
        if (m == null) return obj("status", "-1", "message", "该消息不存在");
        m.put("is_view", "1");
        return obj("status", "1", "message", "");
    }

    /** Deletes userid's messages among newsid (nids joined by ',') from userid's list; a friend's answer in one still counts. */
    private Object delNews(Map<String, String> p) {
        String me = p.getOrDefault("userid", "");
        int n = 0;
        for (String nid : p.getOrDefault("newsid", "").split(",")) {
            Map<String, String> m = messages.get(nid.trim());
            if (m != null && m.get("userid").equals(me) && m.get("deleted").isEmpty()) {
                m.put("deleted", "1");
                n++;
            }
        }
        return n == 0 ? obj("status", "-1", "message", "删除失败") : obj("status", "1", "message", "删除成功");
    }

    // ---------------------------------------------------------------- role change

    /**
     * Opens a role-change request: each user in attention_userid (joined by ',') gets a message of
     * type (5) with title and content, to answer with default.modify. A new request replaces the open one.
     */
    private Object askFriend(Map<String, String> p) {
        String me = p.getOrDefault("userid", "");
        if (!users.containsKey(me)) return obj("status", "-1", "message", "该用户不存在");
        List<String> friends = new ArrayList<>();
        for (String id : p.getOrDefault("attention_userid", "").split(",")) {
            id = id.trim();
            if (users.containsKey(id) && !id.equals(me) && !friends.contains(id)) friends.add(id);
        }
        if (friends.isEmpty()) return obj("status", "-1", "message", "请选择好友！");
        String ask = String.valueOf(nextAsk++);
        asks.put(me, ask);
        for (String friend : friends) {
            Map<String, String> m = send(friend, me, p.getOrDefault("type", "5"), p.getOrDefault("title", ""),
                p.getOrDefault("content", ""));
            m.put("ask", ask);
        }
        return obj("status", "1", "message", "请求已发送");
    }

    /** attention_userid answers userid's open request: status 1 agree, 2 ignore, 3 refuse. */
    private Object modify(Map<String, String> p) {
        return answer(asks, p);
    }

    /** attention_userid answers userid's open request in open (asks or appeals): status 1 agree, 2 ignore, 3 refuse. */
    private Object answer(Map<String, String> open, Map<String, String> p) {
        String requester = p.getOrDefault("userid", "");
        String me = p.getOrDefault("attention_userid", "");
        String status = p.getOrDefault("status", "");
        if (!UNDERWAY_STATS.containsKey(status)) return obj("status", -1, "message", "参数错误");
        Map<String, String> asked = null;
        for (Map<String, String> m : requestMessages(open, requester)) if (m.get("userid").equals(me)) asked = m;
        if (asked == null) return obj("status", -1, "message", "该请求不存在或已结束");
        if (!asked.get("reply").isEmpty()) return obj("status", -1, "message", "您已处理过该请求");
        asked.put("reply", status);
        asked.put("is_view", "1");
        return obj("status", 1, "message", "处理成功");
    }

    /** data: the answer given to message nid (default.modify's status), "" while unanswered. */
    private Object stats(Map<String, String> p) {
        Map<String, String> m = messages.get(p.getOrDefault("nid", ""));
        return obj("status", "1", "message", "", "data", m == null ? "" : m.get("reply"));
    }

    /** The friends who answered userid's open role-change request: hx_name, name, stats (1 agree, 2 refuse, 3 ignore). */
    private Object underway(Map<String, String> p) {
        return replies(asks, p);
    }

    /** The friends who answered userid's open request in open (asks or appeals), as default.underway. */
    private Object replies(Map<String, String> open, Map<String, String> p) {
        String me = p.getOrDefault("userid", "");
        if (!users.containsKey(me)) return obj("status", "-1", "message", "该用户不存在");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> m : requestMessages(open, me)) {
            if (m.get("reply").isEmpty()) continue;
            Map<String, String> friend = users.get(m.get("userid"));
            rows.add(obj("userid", friend.get("userid"), "hx_name", friend.get("hx_name"), "name", friend.get("name"),
                "stats", UNDERWAY_STATS.get(m.get("reply"))));
        }
        return obj("status", "1", "message", "", "data", rows);
    }

    /**
     * Changes userid's role to role (1 company, 2 financial institution) with the profile sent. Between
     * company and institution it takes two friends agreeing to the open request, which it then closes.
     * userid gets a message: type/title/content on success, type1/title/content1 when refused.
     */
    private Object change(Map<String, String> p) {
        Map<String, String> u = users.get(p.getOrDefault("userid", ""));
        if (u == null) return obj("status", -1, "message", "该用户不存在");
        String role = p.getOrDefault("role", "");
        String refusal = null;
        if (!role.matches("[12]")) refusal = "变更类别不正确";
        else if (role.equals(u.get("role"))) refusal = "您已是该类别";
        else if (u.get("role").matches("[12]") && agreed(asks, u.get("userid")) < 2) refusal = "至少有两名好友同意";
        if (refusal != null) {
            if (p.containsKey("type1")) send(u.get("userid"), "", p.get("type1"), p.getOrDefault("title", ""), p.getOrDefault("content1", ""));
            return obj("status", -1, "message", refusal);
        }
        u.put("role", role);
        copyProfile(p, u);
        asks.remove(u.get("userid"));
        if (p.containsKey("type")) send(u.get("userid"), "", p.get("type"), p.getOrDefault("title", ""), p.getOrDefault("content", ""));
        return obj("status", 1, "message", "身份变更成功");
    }

    // ---------------------------------------------------------------- follows, recommendations, collections

    /** userid follows (add) or stops following attention_userid. */
    private Object attention(Map<String, String> p, boolean add) {
        String me = p.getOrDefault("userid", "");
        String other = p.getOrDefault("attention_userid", "");
        if (!users.containsKey(me) || !users.containsKey(other)) return obj("status", "-1", "message", "该用户不存在");
        if (me.equals(other)) return obj("status", "-1", "message", "不能关注自己");
        if (add ? !rel("focus", me).add(other) : !rel("focus", me).remove(other)) {
            return obj("status", "-1", "message", add ? "您已关注该用户" : "您未关注该用户");
        }
        return obj("status", "1", "message", add ? "关注成功" : "取消关注成功");
    }

    /**
     * recom recommends brecomp to the users in gwrecom (ids joined by ','): each gets a message of type
     * with title and content, sent in brecomp's name so that it carries brecomp's card.
     */
    private Object recommend(Map<String, String> p) {
        String me = p.getOrDefault("recom", "");
        String whom = p.getOrDefault("brecomp", "");
        if (!users.containsKey(me) || !users.containsKey(whom)) return obj("status", "-1", "message", "该用户不存在");
        Set<String> to = new LinkedHashSet<>();
        for (String id : p.getOrDefault("gwrecom", "").split(",")) {
            id = id.trim();
            if (users.containsKey(id) && !id.equals(me) && !id.equals(whom)) to.add(id);
        }
        if (to.isEmpty()) return obj("status", "-1", "message", "请选择好友！");
        for (String id : to) send(id, whom, p.getOrDefault("type", "1"), p.getOrDefault("title", ""), p.getOrDefault("content", ""));
        return obj("status", "1", "message", "推荐成功");
    }

    /** userid collects (add) or drops the news item id. */
    private Object enshrine(Map<String, String> p, String id, boolean add) {
        String me = p.getOrDefault("userid", "");
        if (!users.containsKey(me)) return obj("status", "-1", "message", "该用户不存在");
        if (!news.containsKey(id)) return obj("status", "-1", "message", "该资讯不存在");
        if (add ? !rel("collect", me).add(id) : !rel("collect", me).remove(id)) {
            return obj("status", "-1", "message", add ? "您已收藏过该资讯" : "您未收藏该资讯");
        }
        return obj("status", "1", "message", add ? "收藏成功" : "取消收藏成功");
    }

    // ---------------------------------------------------------------- profile, phone, feedback, calls

    /** The profile fields Me_Details sends; province "选择区域" and an empty identity leave theirs as they are. */
    private Object setUserinfo(Map<String, String> p) {
        Map<String, String> u = users.get(p.getOrDefault("userid", ""));
        if (u == null) return obj("status", -1, "message", "该用户不存在");
        for (String f : new String[] {"company", "department", "duty"}) {
            if (p.containsKey(f) && p.get(f).trim().isEmpty()) return obj("status", -1, "message", "公司、部门和职务不得为空");
        }
        for (String f : new String[] {"company", "department", "duty", "identity", "code", "province", "experience"}) {
            if (!p.containsKey(f)) continue;
            String v = p.get(f).trim();
            if (f.equals("province") && v.equals("选择区域") || f.equals("identity") && v.isEmpty()) continue;
            u.put(f, v);
        }
        return obj("status", 1, "message", "资料修改成功");
    }

    /** uploadedfile (the path Backend serves the kept file under) becomes userid's portrait, kept relative. */
    private Object uploadPortrait(Map<String, String> p) {
        Map<String, String> u = users.get(p.getOrDefault("userid", ""));
        if (u == null) return obj("status", "-1", "message", "该用户不存在");
        String path = p.getOrDefault("uploadedfile", "");
        if (!path.startsWith("/uploadfile/")) return obj("status", "-1", "message", "请选择图片");
        u.put("portrait", path.substring(1));
        return obj("status", "1", "message", "头像设置成功");
    }

    /** Keeps userid's feedback; fewer than 10 characters are refused. */
    private Object postFeedback(Map<String, String> p) {
        String me = p.getOrDefault("userid", "");
        String content = p.getOrDefault("content", "");
        if (!users.containsKey(me)) return obj("status", "-1", "message", "该用户不存在");
        if (content.trim().isEmpty()) return obj("status", "-1", "message", "意见反馈输入文字不可为空");
        if (content.codePointCount(0, content.length()) < 10) return obj("status", "-1", "message", "意见反馈数不足10个字");
        feedback.add(strs("userid", me, "content", content, "inputtime", String.valueOf(now())));
        return obj("status", "1", "message", "提交成功，感谢您的反馈");
    }

    /** tel becomes userid's phone, which is the username; -1 when another user has it. */
    private Object updateTel(Map<String, String> p) {
        Map<String, String> u = users.get(p.getOrDefault("userid", ""));
        String tel = p.getOrDefault("tel", "").trim();
        if (u == null) return obj("status", -1, "message", "该用户不存在");
        if (!isMobile(tel)) return obj("status", -1, "message", "手机号格式不正确");
        Map<String, String> holder = byUsername(tel);
        if (holder != null && holder != u) return obj("status", -1, "message", "该手机号已被其他账号使用");
        u.put("username", tel);
        return obj("status", 1, "message", "修改成功");
    }

    /**
     * userid asks for a call with beuserid put through both phones; beuserid takes at most limitanswer
     * such calls a day ("5000" no limit).
     */
    private Object callBack(Map<String, String> p) {
        String me = p.getOrDefault("userid", "");
        Map<String, String> to = users.get(p.getOrDefault("beuserid", ""));
        if (!users.containsKey(me) || to == null) return obj("status", -1, "message", "该用户不存在");
        if (to.get("userid").equals(me)) return obj("status", -1, "message", "不能呼叫自己");
        String limit = to.get("limitanswer");
        long[] calls = today(callbacks, to.get("userid"));
        if (limit.matches("\\d{1,6}") && calls[1] >= Long.parseLong(limit)) {
            return obj("status", -1, "message", "对方今日接听次数已达上限");
        }
        calls[1]++;
        return obj("status", 1, "message", "回拨成功，请注意接听来电");
    }

    // ---------------------------------------------------------------- appeals (locked accounts)

    /**
     * userid's appeal. Type 1 (plan one): each friend in attention_userid (joined by ',') gets a type 10
     * message with title and content, to answer with default.reply_appeal; it replaces the open appeal.
     * Type 2 (plan two): the photo in image (its served path). Type 3 (plan three): the text in content.
     */
    private Object complain(Map<String, String> p) {
        String me = p.getOrDefault("userid", "");
        String type = p.getOrDefault("type", "");
        String image = p.getOrDefault("image", "");
        String content = p.getOrDefault("content", "");
        if (!users.containsKey(me)) return obj("status", "-1", "message", "该用户不存在");
        if (type.equals("1")) {
            List<String> friends = new ArrayList<>();
            for (String id : p.getOrDefault("attention_userid", "").split(",")) {
                id = id.trim();
                if (users.containsKey(id) && !id.equals(me) && !friends.contains(id)) friends.add(id);
            }
            if (friends.isEmpty()) return obj("status", "-1", "message", "请选择好友！");
            String appeal = newAppeal();
            appeals.put(me, appeal);
            for (String friend : friends) send(friend, me, "10", p.getOrDefault("title", ""), content).put("ask", appeal);
            image = "";
        } else if (type.equals("2")) {
            if (!image.startsWith("/uploadfile/")) return obj("status", "-1", "message", "请选择照片");
            content = "";
        } else if (type.equals("3")) {
            if (content.trim().isEmpty()) return obj("status", "-1", "message", "申诉内容不能为空");
            image = "";
        } else {
            return obj("status", "-1", "message", "申诉方式不正确");
        }
        complaints.add(strs("userid", me, "type", type, "image", image, "content", content, "inputtime", String.valueOf(now())));
        return obj("status", "1", "message", "提交成功");
    }

    /** A number for a new appeal that no message carries yet (the seed's have their own). */
    private String newAppeal() {
        Set<String> used = new LinkedHashSet<>();
        for (Map<String, String> m : messages.values()) used.add(m.get("ask"));
        String appeal;
        do {
            appeal = "A" + nextAsk++;
        } while (used.contains(appeal));
        return appeal;
    }

    /** The friends who answered userid's open appeal: hx_name, name, stats (1 agree, 2 refuse, 3 ignore). */
    private Object replyUnderway(Map<String, String> p) {
        return replies(appeals, p);
    }

    /** Where userid's appeal stands, in message. */
    private Object appealStatus(Map<String, String> p) {
        Map<String, String> u = users.get(p.getOrDefault("userid", ""));
        if (u == null) return obj("status", "-1", "message", "该用户不存在");
        if (!u.get("lockout").equals("Y")) return obj("status", "1", "message", "您的账号已解锁");
        if (appeals.containsKey(u.get("userid"))) {
            return obj("status", "1", "message", "好友验证中, 已有" + agreed(appeals, u.get("userid")) + "位好友同意, 需2位");
        }
        for (Map<String, String> c : complaints) {
            if (c.get("userid").equals(u.get("userid"))) return obj("status", "1", "message", "申诉审核中, 请耐心等待");
        }
        return obj("status", "1", "message", "您尚未提交申诉");
    }

    // ---------------------------------------------------------------- reports

    /** userid complains about report_userid: a reason, the chat with them, and a text. */
    private Object report(Map<String, String> p) {
        String me = p.getOrDefault("userid", "");
        String other = p.getOrDefault("report_userid", "");
        String reasons = p.getOrDefault("report_reasons", "").trim();
        if (!users.containsKey(me) || !users.containsKey(other)) return obj("status", "-1", "message", "该用户不存在");
        if (me.equals(other)) return obj("status", "-1", "message", "不能投诉自己");
        if (reasons.isEmpty()) return obj("status", "-1", "message", "请选择投诉原因");
        reports.add(strs("userid", me, "report_userid", other, "report_reasons", reasons, "chat", p.getOrDefault("chat", ""),
            "content", p.getOrDefault("content", ""), "inputtime", String.valueOf(now())));
        return obj("status", "1", "message", "投诉成功");
    }

    /** An answer to userid's open appeal, as default.modify; two friends agreeing lift userid's lockout and close it. */
    private Object replyAppeal(Map<String, String> p) {
        Object reply = answer(appeals, p);
        String requester = p.getOrDefault("userid", "");
        if (users.containsKey(requester) && agreed(appeals, requester) >= 2) {
            users.get(requester).put("lockout", "N");
            appeals.remove(requester);
        }
        return reply;
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, String> strs(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** {day, count} of userid in counts, reset when the day (UTC) has changed. */
    private static long[] today(Map<String, long[]> counts, String userid) {
        long day = now() / 86400;
        long[] c = counts.get(userid);
        if (c == null || c[0] != day) counts.put(userid, c = new long[] {day, 0});
        return c;
    }

    /** The messages of userid's open role-change request, in the order sent. */
    private List<Map<String, String>> askMessages(String userid) {
        return requestMessages(asks, userid);
    }

    /** The messages of userid's open request in open (asks or appeals), in the order sent. */
    private List<Map<String, String>> requestMessages(Map<String, String> open, String userid) {
        List<Map<String, String>> list = new ArrayList<>();
        String ask = open.get(userid);
        if (ask == null) return list;
        for (Map<String, String> m : messages.values()) {
            if (m.get("from").equals(userid) && m.get("ask").equals(ask)) list.add(m);
        }
        return list;
    }

    private int agreed(Map<String, String> open, String userid) {
        int n = 0;
        for (Map<String, String> m : requestMessages(open, userid)) if (m.get("reply").equals("1")) n++;
        return n;
    }

    private Map<String, String> send(String to, String from, String type, String title, String message) {
        Map<String, String> m = blankMessage();
        m.put("nid", String.valueOf(nextNid++));
        m.put("userid", to);
        m.put("from", from);
        m.put("type", type);
        m.put("title", title);
        m.put("message", message);
        m.put("inputtime", String.valueOf(now()));
        messages.put(m.get("nid"), m);
        return m;
    }

    /** The profile fields a registration or role change sends; sex "男"/"女" is kept as "0"/"1". */
    private static void copyProfile(Map<String, String> p, Map<String, String> u) {
        for (String f : new String[] {"name", "sex", "company", "department", "duty", "code", "identity", "province",
            "hx_name", "hx_password"}) {
            String v = p.getOrDefault(f, "").trim();
            if (f.equals("province") && v.equals("选择区域")) continue;
            if (!v.isEmpty()) u.put(f, v);
        }
        if (u.get("sex").equals("男")) u.put("sex", "0");
        if (u.get("sex").equals("女")) u.put("sex", "1");
    }

    /** The page'th slice (from 1) of count (10 when absent) rows. */
    private static <T> List<T> page(List<T> rows, Map<String, String> p) {
        String count = p.getOrDefault("count", "");
        String page = p.getOrDefault("page", "");
        int n = count.matches("0*[1-9]\\d{0,3}") ? Integer.parseInt(count) : 10;
        int index = page.matches("\\d{1,6}") ? Math.max(Integer.parseInt(page), 1) - 1 : 0;
        int from = (int) Math.min((long) index * n, rows.size());
        return new ArrayList<>(rows.subList(from, Math.min(from + n, rows.size())));
    }

    private String newCode(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        lastCodes.put(phone, code);
        return code;
    }

    private Set<String> rel(String kind, String userid) {
        return relations.computeIfAbsent(kind, k -> new HashMap<>()).computeIfAbsent(userid, k -> new LinkedHashSet<>());
    }

    private Map<String, String> byUsername(String username) {
        if (username == null || username.isEmpty()) return null;
        for (Map<String, String> u : users.values()) if (username.equals(u.get("username"))) return u;
        return null;
    }

    private Map<String, String> byHxName(String hx) {
        if (hx.isEmpty()) return null;
        for (Map<String, String> u : users.values()) if (hx.equals(u.get("hx_name"))) return u;
        return null;
    }

    private Map<String, String> blankUser() {
        Map<String, String> u = new LinkedHashMap<>();
        for (String f : USER_FIELDS) u.put(f, "");
        u.put("sex", "0");
        u.put("report", "N");
        u.put("lockout", "N");
        u.put("key_count", config.getOrDefault("key_count", "10"));
        u.put("lasttime", "0");
        u.put("limitanswer", "5000");
        u.put("starttime", "0");
        u.put("endtime", "0");
        return u;
    }

    private static Map<String, String> blankMessage() {
        Map<String, String> m = new LinkedHashMap<>();
        for (String f : new String[] {"nid", "userid", "from", "type", "title", "message", "inputtime", "ask", "reply", "deleted"}) m.put(f, "");
        m.put("is_view", "0");
        return m;
    }

    /** The fields of a seed object as strings. */
    private static Map<String, String> strings(JsonElement el) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) m.put(e.getKey(), e.getValue().getAsString());
        return m;
    }

    /** HTML as text (the client decodes it twice). */
    static String escapeHtml(String html) {
        return html.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static boolean isMobile(String s) {
        return s.matches("1\\d{10}");
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
