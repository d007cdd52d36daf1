// Replacement of the app's backend (stubs/server): compiled for the tests and the start only, never into the app.
package nurseserver;

import static nurseserver.BackendServer.fail;
import static nurseserver.BackendServer.ok;
import static nurseserver.Store.arr;
import static nurseserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Endpoints of the screens the app starts: error reports, a user's page, service contacts, goods and orders, courses. */
final class Screens {
    private static final String SEE_KEY = "DES_KEY_PLACEHOLDER";

    private Screens() {
    }

    static void routes(BackendServer b) {
        Store st = b.st;
        List<JsonObject> corrections = new ArrayList<>();
        Map<String, List<JsonObject>> orders = new HashMap<>();
        for (JsonElement e : arr(st.seed.getAsJsonObject("shop"), "orders")) {
            orders.computeIfAbsent(str(e.getAsJsonObject(), "user_id"), k -> new ArrayList<>()).add(e.getAsJsonObject());
        }
        JsonObject app = st.seed.getAsJsonObject("app");

        b.on("/question/main/errorRecovery", r -> {
            String uid = str(r.user(), "user_id");
            st.q(r.s("question_id"));
            if (r.s("content").trim().isEmpty()) {
                return fail(400, "请填写纠错内容");
            }
            JsonObject c = new JsonObject();
            c.addProperty("user_id", uid);
            c.addProperty("question_id", r.s("question_id"));
            c.addProperty("content", r.s("content"));
            corrections.add(c);
            return ok(c, "提交成功，感谢您的反馈");
        });
        b.on("/user/Main/follerList", r -> {
            JsonObject u = st.users.get(r.s("to_user_id"));
            if (u == null) {
                return fail(404, "用户不存在");
            }
            String me = r.uid();
            int follows = 0;
            int fans = 0;
            for (String f : st.follows) {
                follows += f.startsWith(str(u, "user_id") + "|") ? 1 : 0;
                fans += f.endsWith("|" + str(u, "user_id")) ? 1 : 0;
            }
            JsonObject d = new JsonObject();
            d.addProperty("user_id", str(u, "user_id"));
            d.addProperty("nickname", str(u, "nickname"));
            d.addProperty("avatar", str(u, "avatar"));
            d.addProperty("is_follow", st.follows.contains(me + "|" + str(u, "user_id")) ? "1" : "0");
            d.addProperty("follow_count", follows);
            d.addProperty("fans_count", fans);
            return ok(d);
        });
        b.on("/Chat/Chat/unFollow", r -> {
            String uid = str(r.user(), "user_id");
            st.follows.remove(uid + "|" + r.s("to_user_id"));
            return ok("", "已取消关注");
        });
        b.on("/User/Admin/virtualUser", r -> {
            JsonObject me = r.user();
            if (!"1".equals(str(me, "admin"))) {
                return fail(403, "无权限");
            }
            JsonArray out = new JsonArray();
            for (JsonObject u : st.users.values()) {
                if (!"1".equals(str(u, "admin"))) {
                    JsonObject v = new JsonObject();
                    v.addProperty("user_id", str(u, "user_id"));
                    v.addProperty("nickname", str(u, "nickname"));
                    out.add(v);
                }
            }
            return ok(out);
        });
        b.on("/Shop/Main/customerServiceOnline", r -> ok(app.getAsJsonObject("service").get("online")));
        b.on("/User/Main/technicalSupport", r -> ok(app.getAsJsonObject("service").get("support")));
        b.on("/Shop/Main/goodsDetail", r -> ok(goods(st, r.s("goods_id"))));
        b.on("/Shop/Main/userOrders", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : orders.getOrDefault(str(r.user(), "user_id"), new ArrayList<>())) {
                out.add(o);
            }
            return ok(out);
        });
        JsonObject course = st.seed.getAsJsonObject("course");
        b.on("/course/course/getInfo", r -> ok(find(arr(course, "courses"), "id", r.s("id"))));
        b.on("/course/course/getChapter", r -> {
            JsonObject c = find(arr(course, "courses"), "id", r.s("id"));
            JsonArray lessons = new JsonArray();
            for (JsonElement e : arr(course, "lives")) {
                JsonObject l = e.getAsJsonObject();
                if (str(l, "category_id").equals(str(c, "id"))) {
                    JsonObject lesson = new JsonObject();
                    lesson.addProperty("id", str(l, "live_id"));
                    lesson.addProperty("title", str(l, "title"));
                    lessons.add(lesson);
                }
            }
            JsonObject chapter = new JsonObject();
            chapter.addProperty("title", str(c, "title"));
            chapter.add("course", lessons);
            JsonArray chapters = new JsonArray();
            chapters.add(chapter);
            JsonObject d = new JsonObject();
            d.add("chapter", chapters);
            return ok(d);
        });
        b.on("/course/course/see", r -> {
            JsonObject l = find(arr(course, "lives"), "live_id", r.s("id"));
            if (!st.allowed(r.uid(), str(find(arr(course, "courses"), "id", str(l, "category_id")), "activity_id"))) {
                return fail(403, "该课程未解锁");
            }
            if (str(l, "vid").isEmpty()) {
                return fail(404, "暂无视频");
            }
            JsonObject d = new JsonObject();
            d.addProperty("vid", str(l, "vid"));
            d.addProperty("akId", Des.encode(SEE_KEY, "stand-in-access-key"));
            d.addProperty("akSecret", Des.encode(SEE_KEY, "stand-in-access-secret"));
            d.addProperty("st", Des.encode(SEE_KEY, "stand-in-token-" + str(l, "live_id")));
            return ok(d);
        });
    }

    private static JsonObject goods(Store st, String id) {
        return find(arr(st.seed.getAsJsonObject("shop"), "goods"), "goods_id", id);
    }

    private static JsonObject find(JsonArray rows, String key, String value) {
        for (JsonElement e : rows) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        throw new BackendServer.Fail(404, "不存在");
    }
}
