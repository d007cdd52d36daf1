// Replacement of the app's backend (stubs/server): compiled for the tests and the start only, never into the app.
package nurseserver;

import static nurseserver.BackendServer.des;
import static nurseserver.BackendServer.fail;
import static nurseserver.BackendServer.ok;
import static nurseserver.Store.arr;
import static nurseserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

/** Question bank (chapters, past years, answers, notes, labels, statistics, search) and question sets. */
final class Questions {
    static final String QUESTION_KEY = "DES_KEY_PLACEHOLDER";
    static final String SEARCH_KEY = "YOUR_DES_KEY_HERE";
    static final String SET_KEY = "YOUR_DES_KEY_HERE";

    private Questions() {
    }

    static List<String> inChapter(Store st, String chapterId) {
        List<String> out = new ArrayList<>();
        for (JsonObject q : st.questions.values()) {
            JsonObject ch = st.chapters.get(str(q, "chapter_id"));
            if (str(q, "chapter_id").equals(chapterId) || (ch != null && str(ch, "subject_id").equals(chapterId))) {
                out.add(str(q, "question_id"));
            }
        }
        return out;
    }

    /** The question ids of a year (and modul) the user may open. */
    static List<String> inYear(Store st, String uid, String year, String modul) {
        List<String> out = new ArrayList<>();
        for (JsonObject q : st.questions.values()) {
            if (str(q, "year").equals(year) && (modul.isEmpty() || str(q, "modul").equals(modul)) && opens(st, uid, str(q, "question_id"))) {
                out.add(str(q, "question_id"));
            }
        }
        return out;
    }

    static JsonObject subjectOf(Store st, String chapterId) {
        for (JsonElement e : arr(st.seed.getAsJsonObject("bank"), "subjects")) {
            JsonObject s = e.getAsJsonObject();
            if (str(s, "chapter_id").equals(chapterId)) {
                return s;
            }
            for (JsonElement c : arr(s, "children")) {
                if (str(c.getAsJsonObject(), "chapter_id").equals(chapterId)) {
                    return s;
                }
            }
        }
        return null;
    }

    /** Whether the user may open the question: its subject is unlocked for them. */
    static boolean opens(Store st, String uid, String qid) {
        JsonObject s = subjectOf(st, str(st.q(qid), "chapter_id"));
        return s == null || st.allowed(uid, str(s, "activity_id"));
    }

    /** The question ids a request is about: question_id, chapter_id (a chapter or a subject), or modul + year; locked subjects refuse (a year leaves them out). */
    static List<String> scope(Store st, BackendServer.Req r, String uid) {
        List<String> ids;
        if (!r.s("question_id").isEmpty()) {
            if (!opens(st, uid, r.s("question_id"))) {
                throw new BackendServer.Fail(403, "该科目未解锁");
            }
            ids = new ArrayList<>();
            ids.add(r.s("question_id"));
        } else if (!r.s("chapter_id").isEmpty()) {
            JsonObject s = subjectOf(st, r.s("chapter_id"));
            if (s == null) {
                throw new BackendServer.Fail(404, "章节不存在");
            }
            if (!st.allowed(uid, str(s, "activity_id"))) {
                throw new BackendServer.Fail(403, "该科目未解锁");
            }
            ids = inChapter(st, r.s("chapter_id"));
        } else {
            ids = inYear(st, uid, r.s("year"), r.s("modul"));
        }
        return ids;
    }

    static List<String> filter(Store st, String uid, List<String> ids, String type) {
        List<String> out = new ArrayList<>();
        for (String id : ids) {
            if (st.inType(uid, id, type)) {
                out.add(id);
            }
        }
        return out;
    }

    static JsonArray qs(Store st, List<String> ids) {
        JsonArray a = new JsonArray();
        for (String id : ids) {
            a.add(st.q(id));
        }
        return a;
    }

    static JsonArray uas(Store st, String uid, List<String> ids) {
        JsonArray a = new JsonArray();
        Map<String, JsonObject> mine = st.answersOf(uid);
        for (String id : ids) {
            if (mine.containsKey(id)) {
                a.add(mine.get(id));
            }
        }
        return a;
    }

    static JsonObject node(String id, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("chapter_id", id);
        o.addProperty("title", title);
        return o;
    }

    static void sum(JsonObject parent, JsonArray children) {
        int[] t = new int[4];
        String[] k = {"total", "done", "right_count", "error_count"};
        for (JsonElement c : children) {
            for (int i = 0; i < 4; i++) {
                t[i] += Integer.parseInt(str(c.getAsJsonObject(), k[i]));
            }
        }
        for (int i = 0; i < 4; i++) {
            parent.addProperty(k[i], String.valueOf(t[i]));
        }
        parent.add("children", children);
    }

    static void routes(BackendServer b) {
        Store st = b.st;
        JsonObject bank = st.seed.getAsJsonObject("bank");

        b.on("/question/main/getChapterList", r -> {
            String uid = r.uid();
            String type = r.s("type");
            boolean all = type.isEmpty() || type.equals("all");
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(bank, "subjects")) {
                JsonObject s = e.getAsJsonObject();
                JsonObject o = node(str(s, "chapter_id"), str(s, "title"));
                o.addProperty("activity_id", str(s, "activity_id"));
                o.addProperty("permision", st.allowed(uid, str(s, "activity_id")) ? 1 : 0);
                JsonArray children = new JsonArray();
                for (JsonElement c : arr(s, "children")) {
                    String cid = str(c.getAsJsonObject(), "chapter_id");
                    List<String> ids = filter(st, uid, inChapter(st, cid), type);
                    if (all || !ids.isEmpty()) {
                        JsonObject n = st.progress(uid, ids, node(cid, str(c.getAsJsonObject(), "title")));
                        n.addProperty("modul", "");
                        children.add(n);
                    }
                }
                sum(o, children);
                if (all || children.size() > 0) {
                    out.add(o);
                }
            }
            return ok(out);
        });
        b.on("/question/main/getYearsList", r -> {
            String uid = r.uid();
            String type = r.s("type");
            boolean all = type.isEmpty() || type.equals("all");
            Set<String> years = new TreeSet<>();
            for (JsonObject q : st.questions.values()) {
                if (!str(q, "year").isEmpty()) {
                    years.add(str(q, "year"));
                }
            }
            JsonArray out = new JsonArray();
            for (String y : ((TreeSet<String>) years).descendingSet()) {
                JsonObject o = node(y, y);
                o.addProperty("activity_id", "");
                o.addProperty("permision", inYear(st, uid, y, "").isEmpty() ? 0 : 1);
                JsonArray children = new JsonArray();
                for (JsonElement m : arr(bank, "moduls")) {
                    String modul = str(m.getAsJsonObject(), "modul");
                    List<String> ids = filter(st, uid, inYear(st, uid, y, modul), type);
                    if (!ids.isEmpty()) {
                        JsonObject n = st.progress(uid, ids, node(modul, str(m.getAsJsonObject(), "title")));
                        n.addProperty("modul", modul);
                        children.add(n);
                    }
                }
                sum(o, children);
                if (children.size() > 0) {
                    out.add(o);
                }
            }
            return ok(out);
        });
        b.on("/question/main/getQuestion", r -> {
            String uid = str(r.user(), "user_id");
            List<String> ids = scope(st, r, uid);
            if (!r.s("question_id").isEmpty()) {
                return des(QUESTION_KEY, st.q(ids.get(0)));
            }
            return des(QUESTION_KEY, qs(st, filter(st, uid, ids, r.s("type"))));
        });
        b.on("/question/main/getYearsQuestion", r -> {
            String uid = str(r.user(), "user_id");
            return des(QUESTION_KEY, qs(st, filter(st, uid, scope(st, r, uid), r.s("type"))));
        });
        b.on("/question/main/getUserAnswer", r -> {
            String uid = str(r.user(), "user_id");
            return ok(uas(st, uid, scope(st, r, uid)));
        });
        b.on("/question/main/answer", r -> {
            String uid = str(r.user(), "user_id");
            return ok(st.answer(uid, r.s("question_id"), r.s("answer").trim(), r.s("is_right")), "");
        });
        b.on("/question/main/batchAnswer", r -> {
            String uid = str(r.user(), "user_id");
            JsonArray list = r.json("answer");
            for (JsonElement e : list) {
                JsonObject a = e.getAsJsonObject();
                st.answer(uid, str(a, "question_id"), str(a, "answer").trim(), str(a, "is_right"));
            }
            return ok(list.size(), "");
        });
        redo(b, st, "/question/main", (r, uid) -> scope(st, r, uid));
        b.on("/question/main/statQuestion", r -> {
            String uid = str(r.user(), "user_id");
            String qid = r.s("question_id");
            st.q(qid);
            int[] all = st.counts(null, qid);
            int[] mine = st.counts(uid, qid);
            JsonObject o = new JsonObject();
            o.addProperty("question_id", qid);
            o.addProperty("right_count", all[0]);
            o.addProperty("wrong_count", all[1]);
            o.addProperty("collection_count", st.countSuffix(st.collections, "|" + qid));
            o.addProperty("comment_count", st.commentCount("1", qid));
            o.addProperty("is_note", st.notes.containsKey(uid + "|" + qid) ? 1 : 0);
            o.addProperty("is_collection", st.collections.contains(uid + "|" + qid) ? 1 : 0);
            o.addProperty("is_comment", st.commented(uid, "1", qid) ? 1 : 0);
            o.addProperty("is_praise", st.praisedOn(uid, "1", qid) ? 1 : 0);
            JsonObject a = new JsonObject();
            a.addProperty("right_count", mine[0]);
            a.addProperty("wrong_count", mine[1]);
            o.add("answer", a);
            JsonArray out = new JsonArray();
            out.add(o);
            return ok(out, "");
        });
        b.on("/question/main/collection", r -> {
            String uid = str(r.user(), "user_id");
            st.q(r.s("question_id"));
            if (r.s("operation").equals("1")) {
                st.collections.add(uid + "|" + r.s("question_id"));
                return ok("", "收藏成功");
            }
            st.collections.remove(uid + "|" + r.s("question_id"));
            return ok("", "已取消收藏");
        });
        b.on("/question/main/label", r -> {
            String uid = str(r.user(), "user_id");
            String qid = r.s("question_id");
            st.q(qid);
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(bank, "labels")) {
                JsonObject l = e.getAsJsonObject().deepCopy();
                int n = 0;
                for (Map.Entry<String, Set<String>> m : st.labels.entrySet()) {
                    if (m.getKey().endsWith("|" + qid) && m.getValue().contains(str(l, "id"))) {
                        n++;
                    }
                }
                Set<String> mine = st.labels.get(uid + "|" + qid);
                l.addProperty("count", n);
                l.addProperty("user_label", mine != null && mine.contains(str(l, "id")) ? "1" : "0");
                out.add(l);
            }
            return ok(out, "");
        });
        b.on("/question/main/userLabel", r -> {
            String uid = str(r.user(), "user_id");
            st.q(r.s("question_id"));
            Set<String> ids = new HashSet<>();
            for (String id : r.s("label_id").split(",")) {
                for (JsonElement e : arr(bank, "labels")) {
                    if (str(e.getAsJsonObject(), "id").equals(id.trim())) {
                        ids.add(id.trim());
                    }
                }
            }
            st.labels.put(uid + "|" + r.s("question_id"), ids);
            return ok("", "");
        });
        b.on("/question/main/note", r -> {
            String uid = str(r.user(), "user_id");
            st.q(r.s("question_id"));
            if (r.s("note").trim().isEmpty()) {
                st.notes.remove(uid + "|" + r.s("question_id"));
                return ok(new JsonObject(), "笔记已清空");
            }
            st.notes.put(uid + "|" + r.s("question_id"), r.s("note"));
            return ok(new JsonObject(), "保存成功");
        });
        b.on("/question/main/getNote", r -> {
            String uid = str(r.user(), "user_id");
            String note = st.notes.get(uid + "|" + r.s("question_id"));
            if (note == null) {
                return fail(404, "暂无笔记");
            }
            JsonObject d = new JsonObject();
            d.addProperty("question_id", r.s("question_id"));
            d.addProperty("content", note);
            return ok(d, "");
        });
        b.on("/question/main/search", r -> {
            String k = r.s("keyword").trim();
            String uid = r.uid();
            List<String> hits = new ArrayList<>();
            if (!k.isEmpty()) {
                for (JsonObject q : st.questions.values()) {
                    if ((str(q, "title").contains(k) || str(q, "number").equals(k)) && opens(st, uid, str(q, "question_id"))) {
                        hits.add(str(q, "question_id"));
                    }
                }
            }
            int page = Math.max(1, r.i("page", 1));
            return des(SEARCH_KEY, qs(st, hits.subList(Math.min(hits.size(), (page - 1) * 10), Math.min(hits.size(), page * 10))));
        });
        b.on("/question/main/postAnswerRight", r -> {
            String uid = str(r.user(), "user_id");
            JsonObject q = st.q(r.s("question_id"));
            JsonObject ua = st.answersOf(uid).get(r.s("question_id"));
            JsonArray topics = ua == null ? new JsonArray() : arr(ua, "topics");
            ua = st.answer(uid, r.s("question_id"), r.s("is_right"), r.s("is_right"));
            ua.add("topics", topics);
            topic(topics, r.s("topic_id")).addProperty("is_right", "1".equals(r.s("is_right")) ? 1 : 0);
            return ok(ua, "");
        });
        b.on("/question/main/postAnalysis", r -> {
            String uid = str(r.user(), "user_id");
            st.q(r.s("question_id"));
            JsonArray list = r.json("answer");
            if (list.size() == 0) {
                return fail(400, "提交失败");
            }
            JsonObject ua = st.answersOf(uid).get(r.s("question_id"));
            if (ua == null) {
                ua = new JsonObject();
                ua.addProperty("question_id", r.s("question_id"));
                ua.addProperty("is_right", 0);
                ua.addProperty("re_do", "0");
                ua.add("topics", new JsonArray());
                st.answersOf(uid).put(r.s("question_id"), ua);
            }
            ua.addProperty("answer", "2");
            for (JsonElement e : list) {
                JsonObject a = e.getAsJsonObject();
                JsonObject t = topic(arr(ua, "topics"), str(a, "topic_id"));
                t.addProperty("answer", str(a, "answer"));
                t.add("answer_img", arr(a, "answer_img"));
                t.addProperty("is_answer", 1);
            }
            return ok(ua, "提交成功");
        });
        b.on("/question/main/getYearsChapterCount", r -> {
            String uid = str(r.user(), "user_id");
            return ok(report(st, uid, inYear(st, uid, r.s("years"), r.s("modul"))), "");
        });

        sets(b, st);
    }

    /** prefix/redo marks the user's answers in the scope (of the list type) to be redone; prefix/cleanBatch forgets those in the scope. */
    static void redo(BackendServer b, Store st, String prefix, BiFunction<BackendServer.Req, String, List<String>> scope) {
        b.on(prefix + "/redo", r -> {
            String uid = str(r.user(), "user_id");
            for (String id : filter(st, uid, scope.apply(r, uid), r.s("type"))) {
                JsonObject ua = st.answersOf(uid).get(id);
                if (ua != null) {
                    ua.addProperty("re_do", "1");
                }
            }
            return ok("", "");
        });
        b.on(prefix + "/cleanBatch", r -> {
            String uid = str(r.user(), "user_id");
            st.answersOf(uid).keySet().removeAll(scope.apply(r, uid));
            return ok("", "");
        });
    }

    static JsonObject topic(JsonArray topics, String id) {
        for (JsonElement e : topics) {
            if (str(e.getAsJsonObject(), "topic_id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        JsonObject t = new JsonObject();
        t.addProperty("topic_id", id);
        t.addProperty("answer", "");
        t.add("answer_img", new JsonArray());
        t.addProperty("is_right", 0);
        t.addProperty("is_answer", 0);
        topics.add(t);
        return t;
    }

    static String rate(int right, int count) {
        return count == 0 ? "0" : String.valueOf(Math.round(right * 1000.0 / count) / 10.0);
    }

    static int score(JsonObject q) {
        return q.has("score") ? q.get("score").getAsInt() : 1;
    }

    /**
     * Rows by subject, then chapter, in the order the questions come: each question adds its counters (null: left out) to its
     * chapter's, a subject's are the sums of its chapters'; fill writes counters into a row.
     */
    static JsonArray tree(JsonArray questions, int n, Function<JsonObject, int[]> counters, BiConsumer<JsonObject, int[]> fill) {
        Map<String, Map<String, int[]>> tree = new LinkedHashMap<>();
        for (JsonElement e : questions) {
            JsonObject q = e.getAsJsonObject();
            int[] v = counters.apply(q);
            if (v != null) {
                int[] c = tree.computeIfAbsent(str(q, "subject_name"), k -> new LinkedHashMap<>())
                        .computeIfAbsent(str(q, "chapter_id") + "|" + str(q, "chapter_name"), k -> new int[n]);
                for (int i = 0; i < n; i++) {
                    c[i] += v[i];
                }
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Map<String, int[]>> s : tree.entrySet()) {
            JsonObject o = new JsonObject();
            JsonArray children = new JsonArray();
            int[] t = new int[n];
            for (Map.Entry<String, int[]> c : s.getValue().entrySet()) {
                String[] k = c.getKey().split("\\|", 2);
                JsonObject row = node(k[0], k[1]);
                fill.accept(row, c.getValue());
                children.add(row);
                for (int i = 0; i < n; i++) {
                    t[i] += c.getValue()[i];
                }
            }
            o.addProperty("title", s.getKey());
            fill.accept(o, t);
            o.add("children", children);
            list.add(o);
        }
        return list;
    }

    /** Writes the counters [count, right, score] into a row (with the right rate). */
    static void counts(JsonObject o, int[] v) {
        o.addProperty("count", v[0]);
        o.addProperty("right_count", v[1]);
        o.addProperty("right_rate", rate(v[1], v[0]));
        o.addProperty("score", v[2]);
    }

    /** The user's results over questions, by subject then chapter (live answers). */
    static JsonObject report(Store st, String uid, List<String> ids) {
        Map<String, JsonObject> mine = st.answersOf(uid);
        int[] all = new int[3];
        JsonArray list = tree(qs(st, ids), 3, q -> {
            JsonObject ua = mine.get(str(q, "question_id"));
            boolean done = ua != null && "0".equals(str(ua, "re_do"));
            int right = done && ua.get("is_right").getAsInt() == 1 ? 1 : 0;
            all[0] += done ? 1 : 0;
            all[1] += right;
            all[2] += right * score(q);
            return new int[]{1, right, right * score(q)};
        }, Questions::counts);
        JsonObject d = new JsonObject();
        d.addProperty("answer_number", all[0]);
        d.addProperty("score", all[2]);
        d.addProperty("right_rate", rate(all[1], all[0]));
        d.add("share", st.seed.getAsJsonObject("app").get("share"));
        d.add("list", list);
        return d;
    }

    static JsonObject set(Store st, String id) {
        for (JsonElement e : arr(st.seed.getAsJsonObject("sets"), "sets")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new BackendServer.Fail(404, "题单不存在");
    }

    static List<String> setIds(JsonObject node) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : arr(node, "questions")) {
            out.add(e.getAsString());
        }
        for (JsonElement c : arr(node, "chapters")) {
            out.addAll(setIds(c.getAsJsonObject()));
        }
        for (JsonElement c : arr(node, "children")) {
            out.addAll(setIds(c.getAsJsonObject()));
        }
        return out;
    }

    static JsonObject find(JsonObject node, String chapterId) {
        for (String k : new String[]{"chapters", "children"}) {
            for (JsonElement c : arr(node, k)) {
                JsonObject o = c.getAsJsonObject();
                JsonObject f = str(o, "chapter_id").equals(chapterId) ? o : find(o, chapterId);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Question ids of a set (or of one of its chapters), refusing when the set is locked for the user. */
    static List<String> setScope(Store st, BackendServer.Req r, String uid) {
        JsonObject s = set(st, r.s("collection_id"));
        if (!st.allowed(uid, str(s, "activity_id"))) {
            throw new BackendServer.Fail(403, "该题单未解锁");
        }
        if (r.s("chapter_id").isEmpty()) {
            return setIds(s);
        }
        JsonObject c = find(s, r.s("chapter_id"));
        if (c == null) {
            throw new BackendServer.Fail(404, "章节不存在");
        }
        return setIds(c);
    }

    static JsonObject setRow(BackendServer b, Store st, JsonObject s, String uid) {
        JsonObject o = s.deepCopy();
        o.remove("chapters");
        o.remove("questions");
        o.addProperty("permision", st.allowed(uid.isEmpty() ? "-" : uid, str(s, "activity_id")) ? 1 : 0);
        o.addProperty("is_collected", st.setCollect.contains(uid + "|" + str(s, "id")) ? "1" : "0");
        o.addProperty("question_file", str(s, "exam_id").isEmpty() ? "" : b.url() + "/exam/paper/" + str(s, "exam_id") + ".json");
        return o;
    }

    static JsonObject group(BackendServer b, Store st, JsonObject g, String uid) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"label", "more", "type", "c_id"}) {
            o.add(k, g.get(k));
        }
        JsonArray data = new JsonArray();
        for (JsonElement id : arr(g, "sets")) {
            data.add(setRow(b, st, set(st, id.getAsString()), uid));
        }
        o.add("data", data);
        return o;
    }

    static void sets(BackendServer b, Store st) {
        JsonObject sets = st.seed.getAsJsonObject("sets");
        b.on("/question/sets/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement g : arr(sets, "groups")) {
                out.add(group(b, st, g.getAsJsonObject(), r.uid()));
            }
            return ok(out, "");
        });
        b.on("/question/sets/more", r -> {
            for (JsonElement g : arr(sets, "groups")) {
                if (str(g.getAsJsonObject(), "c_id").equals(r.s("c_id"))) {
                    return ok(group(b, st, g.getAsJsonObject(), r.uid()), "");
                }
            }
            return fail(404, "分类不存在");
        });
        b.on("/question/sets/chapter", r -> {
            String uid = r.uid();
            JsonObject s = set(st, r.s("collection_id"));
            if (!st.allowed(uid, str(s, "activity_id"))) {
                return fail(403, "该题单未解锁");
            }
            return ok(chapters(st, uid, arr(s, "chapters"), r.s("type")), "");
        });
        b.on("/question/sets/question", r -> {
            String uid = str(r.user(), "user_id");
            return des(SET_KEY, qs(st, filter(st, uid, setScope(st, r, uid), r.s("type"))));
        });
        b.on("/question/sets/getUserAnswer", r -> {
            String uid = str(r.user(), "user_id");
            return ok(uas(st, uid, filter(st, uid, setScope(st, r, uid), r.s("type"))), "");
        });
        redo(b, st, "/question/sets", (r, uid) -> setScope(st, r, uid));
        b.on("/question/sets/collect", r -> {
            String uid = str(r.user(), "user_id");
            set(st, r.s("collection_id"));
            if (r.s("operation").equals("1")) {
                st.setCollect.add(uid + "|" + r.s("collection_id"));
                return ok("", "收藏成功");
            }
            st.setCollect.remove(uid + "|" + r.s("collection_id"));
            return ok("", "已取消收藏");
        });
        b.on("/question/sets/info", r -> {
            String uid = r.uid();
            JsonObject s = setRow(b, st, set(st, r.s("collection_id")), uid);
            s.addProperty("comment_count", st.commentCount("13", r.s("collection_id")));
            s.addProperty("is_comment", st.commented(uid, "13", r.s("collection_id")) ? 1 : 0);
            s.addProperty("is_praise", st.praisedOn(uid, "13", r.s("collection_id")) ? 1 : 0);
            return ok(s, "");
        });
    }

    static JsonArray chapters(Store st, String uid, JsonArray nodes, String type) {
        JsonArray out = new JsonArray();
        for (JsonElement e : nodes) {
            JsonObject c = e.getAsJsonObject();
            JsonObject n = node(str(c, "chapter_id"), str(c, "title"));
            if (arr(c, "children").size() > 0) {
                sum(n, chapters(st, uid, arr(c, "children"), type));
            } else {
                st.progress(uid, filter(st, uid, setIds(c), type), n);
                n.add("children", new JsonArray());
            }
            out.add(n);
        }
        return out;
    }
}
