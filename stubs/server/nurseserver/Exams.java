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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Mock exams: the paper, submitted answers, self-grading, scores by part and chapter, rankings. */
final class Exams {
    static final String PAPER_KEY = "DES_KEY_PLACEHOLDER";

    private Exams() {
    }

    static JsonObject exam(Store st, String id) {
        for (JsonElement e : arr(st.seed.getAsJsonObject("sets"), "exams")) {
            if (str(e.getAsJsonObject(), "exam_id").equalsIgnoreCase(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new BackendServer.Fail(404, "试卷不存在");
    }

    static JsonObject open(Store st, String uid, String id) {
        JsonObject x = exam(st, id);
        if (!st.allowed(uid, str(x, "activity_id"))) {
            throw new BackendServer.Fail(403, "该试卷未解锁");
        }
        return x;
    }

    static JsonObject question(Store st, String qid) {
        for (JsonElement e : arr(st.seed.getAsJsonObject("sets"), "exams")) {
            for (JsonElement q : arr(e.getAsJsonObject(), "questions")) {
                if (str(q.getAsJsonObject(), "question_id").equals(qid)) {
                    return q.getAsJsonObject();
                }
            }
        }
        throw new BackendServer.Fail(404, "题目不存在");
    }

    static Map<String, JsonObject> sheet(Store st, String uid, String examId) {
        String k = uid + "|" + examId;
        Map<String, JsonObject> m = st.examAnswers.get(k);
        if (m == null) {
            m = new LinkedHashMap<>();
            st.examAnswers.put(k, m);
        }
        return m;
    }

    static JsonObject rec(Store st, String uid, String examId, String qid) {
        open(st, uid, examId);
        JsonObject q = question(st, qid);
        Map<String, JsonObject> m = sheet(st, uid, examId);
        JsonObject a = m.get(qid);
        if (a == null) {
            a = new JsonObject();
            a.addProperty("question_id", qid);
            a.addProperty("answer", "");
            a.addProperty("is_right", "0");
            JsonArray topics = new JsonArray();
            for (JsonElement t : arr(q, "minor_topic")) {
                JsonObject o = new JsonObject();
                o.addProperty("topic_id", str(t.getAsJsonObject(), "id"));
                o.addProperty("answer", "");
                o.add("answer_img", new JsonArray());
                o.addProperty("score", "");
                o.addProperty("is_score", "0");
                o.addProperty("is_answer", "0");
                o.addProperty("is_right", "0");
                topics.add(o);
            }
            a.add("topic", topics);
            m.put(qid, a);
        }
        return a;
    }

    static JsonObject topic(JsonObject rec, String id) {
        for (JsonElement t : arr(rec, "topic")) {
            if (str(t.getAsJsonObject(), "topic_id").equals(id)) {
                return t.getAsJsonObject();
            }
        }
        throw new BackendServer.Fail(404, "小题不存在");
    }

    /** [score, right (0/1), answered (0/1), pending grading (0/1)] of one question for one user. */
    static int[] result(JsonObject q, JsonObject rec) {
        int[] r = new int[4];
        if (rec == null) {
            return r;
        }
        r[2] = 1;
        if (Store.objective(q)) {
            r[1] = "1".equals(str(rec, "is_right")) ? 1 : 0;
            r[0] = r[1] * Questions.score(q);
            return r;
        }
        r[1] = "1".equals(str(rec, "is_right")) ? 1 : 0;
        for (JsonElement t : arr(rec, "topic")) {
            JsonObject o = t.getAsJsonObject();
            if ("1".equals(str(o, "is_score"))) {
                r[0] += Integer.parseInt(str(o, "score"));
            } else {
                r[3] = 1;
            }
        }
        return r;
    }

    static int total(Store st, String uid, JsonObject x) {
        int s = 0;
        Map<String, JsonObject> m = sheet(st, uid, str(x, "exam_id"));
        for (JsonElement e : arr(x, "questions")) {
            s += result(e.getAsJsonObject(), m.get(str(e.getAsJsonObject(), "question_id")))[0];
        }
        return s;
    }

    static JsonObject head(Store st, String uid, JsonObject x) {
        Map<String, JsonObject> m = sheet(st, uid, str(x, "exam_id"));
        int answered = 0;
        int right = 0;
        for (JsonElement e : arr(x, "questions")) {
            int[] v = result(e.getAsJsonObject(), m.get(str(e.getAsJsonObject(), "question_id")));
            answered += v[2];
            right += v[1];
        }
        Long time = st.examTimes.get(uid + "|" + str(x, "exam_id"));
        JsonObject d = new JsonObject();
        d.addProperty("answer_number", time == null ? "0" : "1");
        d.addProperty("exam_time", String.valueOf(time == null ? 0 : time));
        d.addProperty("score", total(st, uid, x));
        d.addProperty("title", str(x, "title"));
        d.addProperty("right_rate", Questions.rate(right, answered));
        d.add("share", st.seed.getAsJsonObject("app").get("share"));
        return d;
    }

    static void routes(BackendServer b) {
        Store st = b.st;
        b.on("/exam/paper", r -> {
            String uid = str(r.user(), "user_id");
            String id = r.path.substring("/exam/paper/".length()).replace(".json", "");
            JsonArray paper = new JsonArray();
            for (JsonElement e : arr(open(st, uid, id), "questions")) {
                JsonObject q = e.getAsJsonObject().deepCopy();
                q.remove("score_points");
                q.addProperty("comment_count", String.valueOf(st.commentCount("5", str(q, "question_id"))));
                paper.add(q);
            }
            return des(PAPER_KEY, paper);
        });
        b.on("/exam/answer/postBatch", r -> {
            String uid = str(r.user(), "user_id");
            String examId = r.s("exam_id");
            open(st, uid, examId);
            JsonArray list = r.json("answer");
            for (JsonElement e : list) {
                JsonObject a = e.getAsJsonObject();
                JsonObject q = question(st, str(a, "question_id"));
                JsonObject rec = rec(st, uid, examId, str(a, "question_id"));
                rec.addProperty("answer", str(a, "answer").trim());
                rec.addProperty("is_right", Store.judge(q, str(a, "answer"), str(a, "is_right")) ? "1" : "0");
            }
            st.examTimes.put(uid + "|" + examId, (long) r.i("exam_time", 0));
            return ok(head(st, uid, exam(st, examId)), "交卷成功");
        });
        b.on("/exam/main/info", r -> {
            String uid = str(r.user(), "user_id");
            JsonObject x = open(st, uid, r.s("exam_id"));
            int full = 0;
            for (JsonElement e : arr(x, "questions")) {
                JsonObject q = e.getAsJsonObject();
                if (Store.objective(q)) {
                    full += Questions.score(q);
                } else {
                    for (JsonElement sp : arr(q, "score_points")) {
                        for (JsonElement p : arr(sp.getAsJsonObject(), "points")) {
                            full += max(q, str(sp.getAsJsonObject(), "topic_id"), str(p.getAsJsonObject(), "id"));
                        }
                    }
                }
            }
            JsonObject d = head(st, uid, x);
            d.addProperty("exam_id", str(x, "exam_id"));
            d.addProperty("question_file", b.url() + "/exam/paper/" + str(x, "exam_id") + ".json");
            d.addProperty("question_number", arr(x, "questions").size());
            d.addProperty("total_score", full);
            d.addProperty("is_exam", st.examTimes.containsKey(uid + "|" + str(x, "exam_id")) ? "1" : "0");
            return ok(d, "");
        });
        b.on("/exam/answer/redo", r -> {
            String uid = str(r.user(), "user_id");
            open(st, uid, r.s("exam_id"));
            st.examAnswers.remove(uid + "|" + r.s("exam_id"));
            st.examTimes.remove(uid + "|" + r.s("exam_id"));
            return ok(new JsonObject(), "已重置");
        });
        b.on("/exam/answer/getBatch", r -> {
            String uid = str(r.user(), "user_id");
            open(st, uid, r.s("exam_id"));
            JsonArray out = new JsonArray();
            for (JsonObject a : sheet(st, uid, r.s("exam_id")).values()) {
                out.add(a);
            }
            return ok(out, "");
        });
        b.on("/exam/answer/postAnswerRight", r -> {
            String uid = str(r.user(), "user_id");
            JsonObject rec = rec(st, uid, r.s("exam_id"), r.s("question_id"));
            String right = "1".equals(r.s("is_right")) ? "1" : "0";
            rec.addProperty("is_right", right);
            if (!Store.objective(question(st, r.s("question_id")))) {
                rec.addProperty("answer", right);
            }
            return ok(rec, "");
        });
        b.on("/exam/answer/postAnalysis", r -> {
            String uid = str(r.user(), "user_id");
            JsonObject rec = rec(st, uid, r.s("exam_id"), r.s("question_id"));
            JsonArray list = r.json("answer");
            if (list.size() == 0) {
                return fail(400, "提交失败");
            }
            for (JsonElement e : list) {
                JsonObject a = e.getAsJsonObject();
                JsonObject t = topic(rec, str(a, "topic_id"));
                t.addProperty("answer", str(a, "answer"));
                t.add("answer_img", arr(a, "answer_img"));
                t.addProperty("is_answer", "1");
            }
            return ok(rec, "提交成功");
        });
        b.on("/exam/main/selfRating", r -> {
            String uid = str(r.user(), "user_id");
            JsonObject q = question(st, r.s("question_id"));
            for (JsonElement e : arr(st.seed.getAsJsonObject("sets"), "exams")) {
                if (arr(e.getAsJsonObject(), "questions").contains(q)) {
                    open(st, uid, str(e.getAsJsonObject(), "exam_id"));
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("question_id", r.s("question_id"));
            d.add("score_points", arr(q, "score_points"));
            return ok(d, "");
        });
        b.on("/exam/answer/postSelfRating", r -> {
            String uid = str(r.user(), "user_id");
            JsonObject q = question(st, r.s("question_id"));
            JsonObject rec = rec(st, uid, r.s("exam_id"), r.s("question_id"));
            JsonArray list = r.json("score");
            if (list.size() == 0) {
                return fail(400, "提交分数失败");
            }
            for (JsonElement e : list) {
                JsonObject a = e.getAsJsonObject();
                JsonObject t = topic(rec, str(a, "topic_id"));
                int sum = 0;
                for (JsonElement p : arr(a, "score")) {
                    String sv = str(p.getAsJsonObject(), "score").replaceAll("[^0-9]", "");
                    int v = sv.isEmpty() ? 0 : Integer.parseInt(sv);
                    if (v > max(q, str(a, "topic_id"), str(p.getAsJsonObject(), "point_id"))) {
                        return fail(400, "分数超出范围");
                    }
                    sum += v;
                }
                t.addProperty("score", String.valueOf(sum));
                t.addProperty("is_score", "1");
            }
            return ok(rec, "评分成功");
        });
        b.on("/exam/main/stat", r -> {
            String uid = str(r.user(), "user_id");
            JsonObject x = open(st, uid, r.s("exam_id"));
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(x, "questions")) {
                String qid = str(e.getAsJsonObject(), "question_id");
                int right = 0;
                int wrong = 0;
                for (Map.Entry<String, Map<String, JsonObject>> m : st.examAnswers.entrySet()) {
                    JsonObject a = m.getKey().endsWith("|" + str(x, "exam_id")) ? m.getValue().get(qid) : null;
                    if (a != null) {
                        if ("1".equals(str(a, "is_right"))) {
                            right++;
                        } else {
                            wrong++;
                        }
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("question_id", qid);
                o.addProperty("right_count", right);
                o.addProperty("wrong_count", wrong);
                o.addProperty("comment_count", st.commentCount("5", qid));
                out.add(o);
            }
            return ok(out, "");
        });
        b.on("/exam/main/score", r -> {
            String uid = str(r.user(), "user_id");
            JsonObject x = open(st, uid, r.s("exam_id"));
            Map<String, JsonObject> m = sheet(st, uid, str(x, "exam_id"));
            JsonArray qs = new JsonArray();
            for (JsonElement e : arr(x, "questions")) {
                JsonObject q = e.getAsJsonObject();
                if ("10".equals(str(q, "type"))) {
                    // An English item's row is named by its type and passage text, which the app matches row titles against.
                    JsonObject en = q.getAsJsonObject("english_item");
                    q = q.deepCopy();
                    q.addProperty("chapter_name", str(en, "small_question_type") + str(en, "text"));
                }
                qs.add(q);
            }
            JsonObject d = head(st, uid, x);
            d.add("list", Questions.tree(qs, 3, q -> {
                int[] v = result(q, m.get(str(q, "question_id")));
                return new int[]{1, v[1], v[0]};
            }, Questions::counts));
            return ok(d, "");
        });
        b.on("/exam/main/totalScore", r -> {
            String uid = str(r.user(), "user_id");
            JsonObject x = open(st, uid, r.s("exam_id"));
            Map<String, JsonObject> m = sheet(st, uid, str(x, "exam_id"));
            Map<Integer, int[]> parts = new LinkedHashMap<>();
            for (JsonElement e : arr(x, "questions")) {
                JsonObject q = e.getAsJsonObject();
                int type = Store.objective(q) ? Integer.parseInt(str(q, "type")) : 3;
                int[] p = parts.get(type);
                if (p == null) {
                    p = new int[2];
                    parts.put(type, p);
                }
                int[] v = result(q, m.get(str(q, "question_id")));
                p[0] += v[0];
                p[1] |= v[3];
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<Integer, int[]> p : parts.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("title", p.getKey() == 1 ? "单选题" : p.getKey() == 2 ? "多选题" : p.getKey() == 3 ? "主观题" : "英语");
                o.addProperty("type", p.getKey());
                o.addProperty("stay_score", String.valueOf(p.getValue()[1]));
                o.addProperty("score", String.valueOf(p.getValue()[0]));
                list.add(o);
            }
            JsonObject d = head(st, uid, x);
            d.add("list", list);
            return ok(d, "");
        });
        b.on("/exam/main/subjectiveScore", r -> {
            String uid = str(r.user(), "user_id");
            JsonObject x = open(st, uid, r.s("exam_id"));
            Map<String, JsonObject> m = sheet(st, uid, str(x, "exam_id"));
            JsonObject d = head(st, uid, x);
            d.add("list", Questions.tree(arr(x, "questions"), 2, q -> {
                int[] v = Store.objective(q) ? null : result(q, m.get(str(q, "question_id")));
                return v == null ? null : new int[]{v[0], v[3]};
            }, (o, v) -> {
                o.addProperty("stay_score", String.valueOf(Math.min(v[1], 1)));
                o.addProperty("score", String.valueOf(v[0]));
            }));
            return ok(d, "");
        });
        b.on("/exam/main/ranking", r -> {
            String uid = str(r.user(), "user_id");
            JsonObject x = open(st, uid, r.s("exam_id"));
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<String, Long> t : st.examTimes.entrySet()) {
                if (t.getKey().endsWith("|" + str(x, "exam_id"))) {
                    String who = t.getKey().substring(0, t.getKey().indexOf('|'));
                    JsonObject p = st.pub(who);
                    JsonObject o = new JsonObject();
                    o.addProperty("user_id", who);
                    o.addProperty("nickname", str(p, "nickname"));
                    o.addProperty("avatar", str(p, "avatar"));
                    o.addProperty("score", String.valueOf(total(st, who, x)));
                    o.addProperty("exam_time", String.valueOf(t.getValue()));
                    rows.add(o);
                }
            }
            rows.sort((a, c) -> {
                int d = Integer.parseInt(str(c, "score")) - Integer.parseInt(str(a, "score"));
                return d != 0 ? d : Long.compare(Long.parseLong(str(a, "exam_time")), Long.parseLong(str(c, "exam_time")));
            });
            JsonArray ranking = new JsonArray();
            int own = 0;
            for (int i = 0; i < rows.size(); i++) {
                ranking.add(rows.get(i));
                if (str(rows.get(i), "user_id").equals(uid)) {
                    own = i + 1;
                }
            }
            JsonObject share = st.seed.getAsJsonObject("app").getAsJsonObject("share");
            JsonObject d = new JsonObject();
            d.addProperty("score", String.valueOf(total(st, uid, x)));
            Long time = st.examTimes.get(uid + "|" + str(x, "exam_id"));
            d.addProperty("exam_time", String.valueOf(time == null ? 0 : time));
            d.addProperty("own_rank", String.valueOf(own));
            d.addProperty("number_of_test", String.valueOf(rows.size()));
            d.addProperty("share_url", str(share, "url"));
            d.addProperty("share_img", str(share, "img"));
            d.add("ranking", ranking);
            return ok(d, "");
        });
    }

    private static int max(JsonObject q, String topicId, String pointId) {
        for (JsonElement sp : arr(q, "score_points")) {
            if (str(sp.getAsJsonObject(), "topic_id").equals(topicId)) {
                for (JsonElement p : arr(sp.getAsJsonObject(), "points")) {
                    if (str(p.getAsJsonObject(), "id").equals(pointId)) {
                        int m = 0;
                        for (JsonElement s : arr(p.getAsJsonObject(), "score")) {
                            m = Math.max(m, Integer.parseInt(s.getAsString().replaceAll("[^0-9]", "")));
                        }
                        return m;
                    }
                }
            }
        }
        throw new BackendServer.Fail(400, "评分点不存在");
    }
}
