// Replacement of the app's backend (stubs/server): compiled for the tests and the start only, never into the app.
package nurseserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** In-memory state of one server: seed content plus what users did. Guarded by the server's lock on this object. */
final class Store {
    final JsonObject seed;
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Set<String> perms = new HashSet<>();
    final Map<String, JsonObject> questions = new LinkedHashMap<>();
    final Map<String, JsonObject> chapters = new LinkedHashMap<>();
    final Map<String, Map<String, JsonObject>> answers = new HashMap<>();
    final List<JsonObject> log = new ArrayList<>();
    final Set<String> errors = new HashSet<>();
    final Set<String> collections = new HashSet<>();
    final Map<String, Set<String>> labels = new HashMap<>();
    final Map<String, String> notes = new HashMap<>();
    final List<JsonObject> comments = new ArrayList<>();
    final Set<String> acts = new HashSet<>();
    final Map<String, Long> bans = new HashMap<>();
    final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> articles = new ArrayList<>();
    final Map<String, String> votes = new HashMap<>();
    final Set<String> follows = new HashSet<>();
    final Map<String, List<JsonObject>> addresses = new HashMap<>();
    final Set<String> reads = new HashSet<>();
    final Set<String> setCollect = new HashSet<>();
    final Map<String, Map<String, JsonObject>> examAnswers = new HashMap<>();
    final Map<String, Long> examTimes = new HashMap<>();
    final Set<String> liveOrders = new HashSet<>();
    private int ids = 1000;

    Store(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : arr(seed.getAsJsonObject("app"), "users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            u.addProperty("token", "");
            u.addProperty("secret", "");
            users.put(str(u, "user_id"), u);
        }
        JsonObject bank = seed.getAsJsonObject("bank");
        for (JsonElement s : arr(bank, "subjects")) {
            for (JsonElement c : arr(s.getAsJsonObject(), "children")) {
                JsonObject ch = c.getAsJsonObject();
                ch.addProperty("subject_id", str(s.getAsJsonObject(), "chapter_id"));
                ch.addProperty("subject_name", str(s.getAsJsonObject(), "title"));
                chapters.put(str(ch, "chapter_id"), ch);
            }
        }
        for (JsonElement e : arr(bank, "questions")) {
            JsonObject q = e.getAsJsonObject();
            JsonObject ch = chapters.get(str(q, "chapter_id"));
            if (ch != null) {
                q.addProperty("subject_name", str(ch, "subject_name"));
                q.addProperty("chapter_name", str(ch, "title"));
            }
            questions.put(str(q, "question_id"), q);
        }
        for (JsonElement e : arr(seed.getAsJsonObject("bbs"), "articles")) {
            articles.add(e.getAsJsonObject());
        }
        for (JsonElement e : arr(seed.getAsJsonObject("bbs"), "comments")) {
            comments.add(e.getAsJsonObject());
        }
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    String newId() {
        return String.valueOf(++ids);
    }

    JsonObject auth(String userId, String token) {
        JsonObject u = users.get(userId);
        return u != null && !token.isEmpty() && token.equals(str(u, "token")) ? u : null;
    }

    JsonObject login(JsonObject u) {
        u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        u.addProperty("secret", UUID.randomUUID().toString().replace("-", ""));
        Long until = bans.get(str(u, "user_id"));
        u.addProperty("ban", until != null && until > now() ? "1" : "0");
        JsonObject out = u.deepCopy();
        out.remove("password");
        return out;
    }

    JsonObject byMobile(String mobile) {
        for (JsonObject u : users.values()) {
            if (mobile.equals(str(u, "mobile"))) {
                return u;
            }
        }
        return null;
    }

    JsonObject pub(String uid) {
        JsonObject u = users.get(uid);
        JsonObject o = new JsonObject();
        o.addProperty("user_id", uid);
        o.addProperty("nickname", u == null ? "用户" + uid : str(u, "nickname"));
        o.addProperty("avatar", u == null ? "" : str(u, "avatar"));
        o.addProperty("user_uuid", u == null ? "" : str(u, "user_uuid"));
        o.addProperty("school", u == null ? "" : str(u, "school"));
        o.addProperty("user_identity", u == null ? "0" : str(u, "identity"));
        o.addProperty("user_identity_color", u == null || str(u, "identity_color").isEmpty() ? "#999999" : str(u, "identity_color"));
        return o;
    }

    void grant(String uid, String activity) {
        perms.add(uid + "|" + activity);
    }

    boolean allowed(String uid, String activity) {
        return activity.isEmpty() || perms.contains(uid + "|" + activity);
    }

    JsonObject q(String qid) {
        JsonObject q = questions.get(qid);
        if (q == null) {
            throw new BackendServer.Fail(404, "题目不存在");
        }
        return q;
    }

    static boolean objective(JsonObject q) {
        String t = str(q, "type");
        return t.equals("1") || t.equals("2") || t.equals("10");
    }

    static boolean judge(JsonObject q, String answer, String isRight) {
        if (objective(q) && !str(q, "answer").isEmpty()) {
            return answer.replace(",", "").trim().equals(str(q, "answer").replace(",", "").trim());
        }
        return "1".equals(isRight) || (!objective(q) && "1".equals(answer));
    }

    Map<String, JsonObject> answersOf(String uid) {
        Map<String, JsonObject> m = answers.get(uid);
        if (m == null) {
            m = new LinkedHashMap<>();
            answers.put(uid, m);
        }
        return m;
    }

    JsonObject answer(String uid, String qid, String answer, String isRightParam) {
        JsonObject q = q(qid);
        boolean right = judge(q, answer, isRightParam);
        JsonObject ua = answersOf(uid).get(qid);
        if (ua == null) {
            ua = new JsonObject();
            ua.addProperty("question_id", qid);
            ua.add("topics", new JsonArray());
            answersOf(uid).put(qid, ua);
        }
        ua.addProperty("answer", answer);
        ua.addProperty("is_right", right ? 1 : 0);
        ua.addProperty("re_do", "0");
        logAnswer(uid, qid, right);
        return ua;
    }

    void logAnswer(String uid, String qid, boolean right) {
        JsonObject l = new JsonObject();
        l.addProperty("uid", uid);
        l.addProperty("qid", qid);
        l.addProperty("right", right);
        log.add(l);
        if (!right) {
            errors.add(uid + "|" + qid);
        } else {
            errors.remove(uid + "|" + qid);
        }
    }

    int[] counts(String uid, String qid) {
        int[] c = new int[2];
        for (JsonObject l : log) {
            if (str(l, "qid").equals(qid) && (uid == null || str(l, "uid").equals(uid))) {
                c[l.get("right").getAsBoolean() ? 0 : 1]++;
            }
        }
        return c;
    }

    boolean commented(String uid, String module, String objId) {
        for (JsonObject c : comments) {
            if (str(c, "user_id").equals(uid) && str(c, "module_type").equals(module) && str(c, "obj_id").equals(objId) && !"1".equals(str(c, "is_del"))) {
                return true;
            }
        }
        return false;
    }

    int commentCount(String module, String objId) {
        int n = 0;
        for (JsonObject c : comments) {
            if (str(c, "module_type").equals(module) && str(c, "obj_id").equals(objId) && !"1".equals(str(c, "is_del"))) {
                n++;
            }
        }
        return n;
    }

    boolean praisedOn(String uid, String module, String objId) {
        for (JsonObject c : comments) {
            if (str(c, "module_type").equals(module) && str(c, "obj_id").equals(objId) && acts.contains(uid + "|praise|" + str(c, "id"))) {
                return true;
            }
        }
        return false;
    }

    /** Whether a question belongs to the user's list of this type (all, error, collection, comment, praise, note). */
    boolean inType(String uid, String qid, String type) {
        switch (type) {
            case "error":
                return errors.contains(uid + "|" + qid);
            case "collection":
                return collections.contains(uid + "|" + qid);
            case "comment":
                return commented(uid, "1", qid);
            case "praise":
                return praisedOn(uid, "1", qid);
            case "note":
                return notes.containsKey(uid + "|" + qid);
            default:
                return true;
        }
    }

    int countSuffix(Set<String> set, String suffix) {
        int n = 0;
        for (String a : set) {
            if (a.endsWith(suffix)) {
                n++;
            }
        }
        return n;
    }

    /** Progress over a list of question ids: total, done, right, error (live answers only). */
    JsonObject progress(String uid, List<String> qids, JsonObject into) {
        int done = 0;
        int right = 0;
        Map<String, JsonObject> mine = answersOf(uid);
        for (String qid : qids) {
            JsonObject ua = mine.get(qid);
            if (ua != null && "0".equals(str(ua, "re_do"))) {
                done++;
                right += ua.get("is_right").getAsInt();
            }
        }
        into.addProperty("total", String.valueOf(qids.size()));
        into.addProperty("done", String.valueOf(done));
        into.addProperty("right_count", String.valueOf(right));
        into.addProperty("error_count", String.valueOf(done - right));
        return into;
    }

    JsonObject row(JsonObject c, String viewer, boolean withReplies) {
        String id = str(c, "id");
        JsonObject r = pub(str(c, "user_id"));
        r.addProperty("id", id);
        r.addProperty("obj_id", str(c, "obj_id"));
        r.addProperty("module_type", str(c, "module_type"));
        r.addProperty("comment_type", "2");
        long t = c.get("ctime_timestamp").getAsLong();
        r.addProperty("ctime", time(t));
        r.addProperty("ctime_timestamp", String.valueOf(t));
        r.addProperty("content", "1".equals(str(c, "is_del")) ? "该评论已删除" : str(c, "content"));
        r.addProperty("is_del", "1".equals(str(c, "is_del")) ? "1" : "0");
        r.addProperty("is_read", reads.contains(viewer + "|c" + id) ? "1" : "0");
        JsonObject img = new JsonObject();
        img.addProperty("s_img", "1".equals(str(c, "is_del")) ? "" : str(c, "s_img"));
        img.addProperty("b_img", "1".equals(str(c, "is_del")) ? "" : str(c, "b_img"));
        r.add("c_imgs", img);
        r.addProperty("praise_num", String.valueOf(countSuffix(acts, "|praise|" + id) + (c.has("praise_add") ? c.get("praise_add").getAsInt() : 0)));
        r.addProperty("oppose_num", String.valueOf(countSuffix(acts, "|oppose|" + id) + (c.has("oppose_add") ? c.get("oppose_add").getAsInt() : 0)));
        r.addProperty("is_praise", acts.contains(viewer + "|praise|" + id) ? "1" : "0");
        r.addProperty("is_oppose", acts.contains(viewer + "|oppose|" + id) ? "1" : "0");
        r.addProperty("reply_primary_id", str(c, "reply_primary_id"));
        r.addProperty("parent_id", str(c, "parent_id"));
        r.addProperty("floor_num", str(c, "floor_num"));
        JsonObject to = users.get(str(c, "to_user_id"));
        r.addProperty("to_nickname", to == null ? "" : str(to, "nickname"));
        JsonArray replies = new JsonArray();
        if (withReplies) {
            for (JsonObject x : comments) {
                if (!str(x, "id").equals(id) && str(x, "reply_primary_id").equals(id)) {
                    replies.add(row(x, viewer, false));
                }
            }
        }
        r.addProperty("reply_num", String.valueOf(replies.size()));
        r.add("reply", replies);
        return r;
    }

    JsonObject article(String id) {
        for (JsonObject a : articles) {
            if (str(a, "id").equals(id)) {
                return a;
            }
        }
        throw new BackendServer.Fail(404, "帖子不存在");
    }
}
