// Replacement of the app's backend (stubs/server): compiled for the tests and the start only, never into the app.
package nurseserver;

import static nurseserver.BackendServer.fail;
import static nurseserver.BackendServer.ok;
import static nurseserver.Store.arr;
import static nurseserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Start page, version, account and profile dictionaries, uploads, permissions, messages, follows, shop, courses. */
final class Account {
    private static final String CODE_KEY = "DES_KEY_PLACEHOLDER";
    private static final String LIVE_KEY = "YOUR_DES_KEY";

    private Account() {
    }

    static JsonArray page(List<JsonObject> rows, int page, int size) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < rows.size() && i < page * size; i++) {
            a.add(rows.get(i));
        }
        return a;
    }

    static String title(JsonArray list, String idKey, String id) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), idKey).equals(id)) {
                return str(e.getAsJsonObject(), "title");
            }
        }
        return "";
    }

    static void routes(BackendServer b) {
        Store st = b.st;
        JsonObject app = st.seed.getAsJsonObject("app");
        JsonObject dict = st.seed.getAsJsonObject("dict");

        b.on("/client/main/startPage", r -> {
            JsonObject d = app.getAsJsonObject("start_page").deepCopy();
            String[] wh = r.s("size").split("_");
            JsonObject boot = d.getAsJsonObject("boot_page");
            if (wh.length == 2 && !str(boot, "img_url").isEmpty()) {
                boot.addProperty("img_url", str(boot, "img_url") + "?w=" + wh[0] + "&h=" + wh[1]);
            }
            return ok(d);
        });
        b.on("/client/main/version", r -> {
            JsonObject v = app.getAsJsonObject("version");
            int have;
            try {
                have = Integer.parseInt(r.headers.containsKey("app-version") ? r.headers.get("app-version").trim() : "");
            } catch (NumberFormatException e) {
                return fail(201, "已是最新版本");
            }
            if (have >= v.get("version_code").getAsInt()) {
                return fail(201, "已是最新版本");
            }
            JsonObject d = new JsonObject();
            d.addProperty("code", str(v, "code"));
            d.addProperty("app_url", str(v, "app_url"));
            d.addProperty("message", str(v, "message"));
            d.addProperty("is_force", str(v, "is_force"));
            return ok(d, "有新版本");
        });

        b.on("/User/Main/login", r -> {
            JsonObject u = st.byMobile(r.s("mobile"));
            if (u == null || !str(u, "password").equalsIgnoreCase(r.s("password"))) {
                return fail(400, "手机号或密码错误");
            }
            return ok(st.login(u), "登录成功");
        });
        b.on("/User/Main/authCode", r -> {
            String mobile = r.s("mobile");
            String type = r.s("type");
            if (!mobile.matches("1\\d{10}")) {
                return fail(400, "手机号格式不正确");
            }
            if (type.equals("1") && st.byMobile(mobile) != null) {
                return fail(400, "该手机号已注册");
            }
            if (type.equals("2") && st.byMobile(mobile) == null) {
                return fail(400, "该手机号未注册");
            }
            String code = String.format("%06d", new Random().nextInt(1000000));
            st.codes.put(type + ":" + mobile, code);
            System.out.println("[nurse-backend] auth code " + code + " for " + mobile + " (type " + type + ")");
            return ok(new JsonPrimitive(Des.encode(CODE_KEY, code)), "验证码已发送");
        });
        b.on("/User/Main/register", r -> {
            String mobile = r.s("mobile");
            if (!r.s("code").equals(st.codes.get("1:" + mobile))) {
                return fail(400, "验证码错误");
            }
            if (st.byMobile(mobile) != null) {
                return fail(400, "该手机号已注册");
            }
            if (r.s("password").isEmpty() || r.s("nickname").trim().isEmpty()) {
                return fail(400, "请填写昵称和密码");
            }
            st.codes.remove("1:" + mobile);
            JsonObject u = new JsonObject();
            String id = st.newId();
            u.addProperty("user_id", id);
            u.addProperty("mobile", mobile);
            u.addProperty("password", r.s("password").toLowerCase());
            u.addProperty("user_uuid", "nurse_" + id);
            u.addProperty("nickname", r.s("nickname").trim());
            u.addProperty("avatar", r.s("avatar"));
            u.addProperty("identity", "0");
            u.addProperty("identity_description", "");
            u.addProperty("admin", "0");
            u.addProperty("ban", "0");
            for (String k : new String[]{"department_id", "department_name", "hospital_id", "hospital_name", "work_time_id", "work_time_name", "school"}) {
                u.addProperty(k, "");
            }
            profile(u, r.p, dict);
            st.users.put(id, u);
            return ok(st.login(u), "注册成功");
        });
        b.on("/User/Main/updatePwd", r -> {
            String mobile = r.s("mobile");
            JsonObject u = st.byMobile(mobile);
            if (u == null || !r.s("code").equals(st.codes.get("2:" + mobile))) {
                return fail(400, "验证码错误");
            }
            if (r.s("password").isEmpty()) {
                return fail(400, "请输入新密码");
            }
            st.codes.remove("2:" + mobile);
            u.addProperty("password", r.s("password").toLowerCase());
            u.addProperty("token", "");
            return ok("", "密码修改成功");
        });
        b.on("/User/Main/avatar", r -> {
            List<BackendServer.Upload> f = r.files.get("file");
            if (f == null || f.isEmpty()) {
                return fail(400, "请选择图片");
            }
            return ok(b.save(f.get(0)), "上传成功");
        });
        b.on("/User/Main/userUpdate", r -> {
            JsonObject u = r.user();
            if (r.p.containsKey("nickname")) {
                if (r.s("nickname").trim().isEmpty()) {
                    return fail(400, "请输入昵称");
                }
                u.addProperty("nickname", r.s("nickname").trim());
            }
            for (String k : new String[]{"avatar", "target_student_type", "now_student_type"}) {
                if (r.p.containsKey(k)) {
                    u.addProperty(k, r.s(k));
                }
            }
            profile(u, r.p, dict);
            JsonObject out = u.deepCopy();
            out.remove("password");
            return ok(out, "保存成功");
        });
        b.on("/User/Main/getTokenSecret", r -> {
            JsonObject u = st.users.get(r.s("user_id"));
            if (u == null) {
                return fail(404, "用户不存在");
            }
            JsonObject d = new JsonObject();
            d.addProperty("token", str(u, "token"));
            d.addProperty("secret", str(u, "secret"));
            return ok(d);
        });
        b.on("/User/Main/getUserInfo", r -> {
            r.user();
            if (!st.users.containsKey(r.s("target_user_id"))) {
                return fail(404, "用户不存在");
            }
            return ok(st.pub(r.s("target_user_id")));
        });

        b.on("/User/Info/school", r -> {
            JsonArray out = new JsonArray();
            if (r.s("province_id").isEmpty() && r.s("word").isEmpty()) {
                for (JsonElement e : arr(dict, "provinces")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("area_id", str(e.getAsJsonObject(), "area_id"));
                    o.addProperty("title", str(e.getAsJsonObject(), "title"));
                    out.add(o);
                }
                return ok(out);
            }
            for (JsonElement e : arr(dict, "schools")) {
                JsonObject s = e.getAsJsonObject();
                boolean match = r.s("word").isEmpty() ? str(s, "province_id").equals(r.s("province_id")) : str(s, "title").contains(r.s("word"));
                if (match && (r.s("type").isEmpty() || str(s, "type").equals(r.s("type")))) {
                    out.add(s);
                }
            }
            return ok(out);
        });
        b.on("/User/Info/major", r -> {
            JsonArray out = new JsonArray();
            JsonArray all = arr(dict, "majors");
            for (JsonElement e : all) {
                JsonObject m = e.getAsJsonObject();
                boolean match = !r.s("word").isEmpty() ? str(m, "title").contains(r.s("word"))
                        : str(m, "pid").equals(r.s("major_id").isEmpty() ? "0" : r.s("major_id"));
                if (match && (r.s("type").isEmpty() || str(m, "type").equals(r.s("type")))) {
                    JsonObject o = m.deepCopy();
                    o.addProperty("have", "0");
                    for (JsonElement c : all) {
                        if (str(c.getAsJsonObject(), "pid").equals(str(m, "major_id"))) {
                            o.addProperty("have", "1");
                        }
                    }
                    out.add(o);
                }
            }
            return ok(out);
        });
        b.on("/user/info/hospital", r -> {
            if (r.s("city_id").isEmpty() && r.s("province_id").isEmpty()) {
                return ok(arr(dict, "provinces"));
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(dict, "hospitals")) {
                JsonObject h = e.getAsJsonObject();
                if (str(h, "area_id").equals(r.s("city_id")) || (r.s("city_id").isEmpty() && str(h, "province_id").equals(r.s("province_id")))) {
                    out.add(h);
                }
            }
            return ok(out);
        });
        b.on("/user/info/department", r -> ok(arr(dict, "departments")));
        b.on("/user/info/getWorkTime", r -> ok(arr(dict, "work_times")));
        b.on("/user/info/getIdentity", r -> ok(dict.getAsJsonObject("identity")));
        b.on("/User/Info/getGraduateTime", r -> ok(arr(dict, "graduate_times")));

        b.on("/stock/file/upload", r -> {
            List<BackendServer.Upload> f = r.files.containsKey("file[]") ? r.files.get("file[]") : r.files.get("file");
            if (f == null || f.isEmpty()) {
                return fail(400, "请选择图片");
            }
            JsonArray urls = new JsonArray();
            for (BackendServer.Upload u : f) {
                urls.add(b.save(u));
            }
            return ok(urls, "上传成功");
        });
        b.on("/stock/file/uploadForComment", r -> {
            List<BackendServer.Upload> f = r.files.get("file");
            if (f == null || f.isEmpty()) {
                return fail(400, "请选择图片");
            }
            String u = b.save(f.get(0));
            JsonObject d = new JsonObject();
            d.addProperty("s_img", u);
            d.addProperty("b_img", u);
            return ok(d, "上传成功");
        });

        b.on("/activity/main/listAndUserPermission", r -> {
            String act = r.s("activity_id");
            if (act.isEmpty() && !r.s("article_id").isEmpty()) {
                act = str(st.article(r.s("article_id")), "activity_id");
            }
            JsonObject a = null;
            for (JsonElement e : arr(app, "activities")) {
                if (str(e.getAsJsonObject(), "activity_id").equals(act)) {
                    a = e.getAsJsonObject().deepCopy();
                }
            }
            if (a == null) {
                return fail(404, "活动不存在");
            }
            a.addProperty("pass", st.allowed(r.uid().isEmpty() ? "-" : r.uid(), act) ? "1" : "0");
            return ok(a);
        });
        b.on("/Activity/main/share", r -> {
            st.acts.add(str(r.user(), "user_id") + "|share|" + r.s("activity_id"));
            return ok(new JsonObject(), "分享已记录");
        });

        b.on("/jpush/list/reddot", r -> {
            String uid = r.uid();
            boolean unread = false;
            if (!uid.isEmpty()) {
                for (JsonObject m : toMe(st, uid)) {
                    unread |= !st.reads.contains(uid + "|c" + str(m, "id"));
                }
                for (JsonElement e : arr(app, "notifications")) {
                    unread |= !st.reads.contains(uid + "|n" + str(e.getAsJsonObject(), "id"));
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("dot", unread ? "1" : "0");
            return ok(d);
        });
        b.on("/jpush/list/get", r -> {
            String uid = str(r.user(), "user_id");
            List<JsonObject> rows = new ArrayList<>();
            if (r.s("func").equals("to_me_comment")) {
                for (JsonObject c : toMe(st, uid)) {
                    JsonObject m = new JsonObject();
                    String module = str(c, "module_type");
                    m.addProperty("id", str(c, "id"));
                    m.addProperty("obj_id", str(c, "obj_id"));
                    m.addProperty("module_type", module);
                    m.addProperty("title", objTitle(st, module, str(c, "obj_id")));
                    m.addProperty("is_read", st.reads.contains(uid + "|c" + str(c, "id")) ? "1" : "0");
                    m.addProperty("timestr", Store.time(c.get("ctime_timestamp").getAsLong()));
                    m.addProperty("nickname", str(st.pub(str(c, "user_id")), "nickname"));
                    m.addProperty("tofrom", module.equals("12") ? "帖子" : "题目");
                    m.addProperty("content", str(c, "content"));
                    rows.add(m);
                }
            } else {
                for (JsonElement e : arr(app, "notifications")) {
                    JsonObject m = e.getAsJsonObject().deepCopy();
                    m.addProperty("is_read", st.reads.contains(uid + "|n" + str(m, "id")) ? "1" : "0");
                    rows.add(m);
                }
            }
            JsonArray out = page(rows, r.i("page", 1), r.i("size", 20));
            for (JsonElement e : out) {
                st.reads.add(uid + (r.s("func").equals("to_me_comment") ? "|c" : "|n") + str(e.getAsJsonObject(), "id"));
            }
            return ok(out);
        });

        b.on("/Chat/Chat/followList", r -> {
            String uid = str(r.user(), "user_id");
            JsonArray other = new JsonArray();
            for (String f : st.follows) {
                if (f.startsWith(uid + "|")) {
                    other.add(st.pub(f.substring(uid.length() + 1)));
                }
            }
            JsonArray service = new JsonArray();
            for (JsonObject u : st.users.values()) {
                if ("1".equals(str(u, "service"))) {
                    service.add(st.pub(str(u, "user_id")));
                }
            }
            JsonObject d = new JsonObject();
            d.add("other", other);
            d.add("service", service);
            return ok(d);
        });
        b.on("/Chat/Chat/follow", r -> {
            String uid = str(r.user(), "user_id");
            String to = r.s("to_user_id");
            if (!st.users.containsKey(to) || to.equals(uid)) {
                return fail(400, "用户不存在");
            }
            if (st.follows.remove(uid + "|" + to) || !r.s("from_user_id").isEmpty()) {
                return ok("", "已取消关注");
            }
            st.follows.add(uid + "|" + to);
            return ok("", "关注成功");
        });

        JsonObject shop = st.seed.getAsJsonObject("shop");
        b.on("/Shop/Main/goodsCategory", r -> ok(arr(shop, "categories")));
        b.on("/Shop/Main/goodsList", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(shop, "goods")) {
                if (r.s("cat_id").isEmpty() || str(e.getAsJsonObject(), "cat_id").equals(r.s("cat_id"))) {
                    out.add(e);
                }
            }
            return ok(out);
        });
        b.on("/Shop/Main/area", r -> ok(arr(dict, "provinces")));
        b.on("/Shop/Main/editUserAddress", r -> {
            String uid = str(r.user(), "user_id");
            for (String k : new String[]{"province", "city", "street", "mobile", "name"}) {
                if (r.s(k).trim().isEmpty()) {
                    return fail(400, "请完善收货信息");
                }
            }
            List<JsonObject> list = st.addresses.get(uid);
            if (list == null) {
                list = new ArrayList<>();
                st.addresses.put(uid, list);
            }
            JsonObject a = null;
            for (JsonObject x : list) {
                if (str(x, "addr_id").equals(r.s("addr_id"))) {
                    a = x;
                }
            }
            if (a == null) {
                if (!r.s("addr_id").isEmpty()) {
                    return fail(404, "地址不存在");
                }
                a = new JsonObject();
                a.addProperty("addr_id", st.newId());
                list.add(a);
            }
            for (String k : new String[]{"province", "city", "street", "mobile", "name", "postcode"}) {
                a.addProperty(k, r.s(k));
            }
            return ok(a, "保存成功");
        });

        JsonObject course = st.seed.getAsJsonObject("course");
        b.on("/course/course/getCategoryParent", r -> ok(arr(course, "parents")));
        b.on("/course/course/getCategory", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(course, "courses")) {
                if (str(e.getAsJsonObject(), "category_id").equals(r.s("category_id"))) {
                    out.add(e);
                }
            }
            return ok(out);
        });
        b.on("/Live/Main/getLives", r -> {
            String uid = r.uid();
            JsonObject c = null;
            for (JsonElement e : arr(course, "courses")) {
                if (str(e.getAsJsonObject(), "id").equals(r.s("category_id"))) {
                    c = e.getAsJsonObject();
                }
            }
            if (c == null) {
                return fail(404, "课程不存在");
            }
            boolean open = st.allowed(uid.isEmpty() ? "-" : uid, str(c, "activity_id"));
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(course, "lives")) {
                JsonObject l = e.getAsJsonObject();
                if (str(l, "category_id").equals(str(c, "id"))) {
                    JsonObject o = l.deepCopy();
                    o.addProperty("ccuser", Des.encode(LIVE_KEY, open ? str(l, "ccuser") : ""));
                    o.addProperty("see_password", Des.encode(LIVE_KEY, open ? str(l, "see_password") : ""));
                    o.addProperty("is_live_order", st.liveOrders.contains(uid + "|" + str(l, "live_id")) ? "1" : "0");
                    list.add(o);
                }
            }
            JsonObject d = new JsonObject();
            d.add("list", list);
            d.addProperty("detail", str(c, "detail"));
            d.add("teacher", arr(c, "teacher"));
            return ok(d);
        });
        b.on("/Live/Main/order", r -> {
            String uid = str(r.user(), "user_id");
            for (JsonElement e : arr(course, "lives")) {
                JsonObject l = e.getAsJsonObject();
                if (str(l, "live_id").equals(r.s("live_id"))) {
                    st.liveOrders.add(uid + "|" + r.s("live_id"));
                    JsonObject d = new JsonObject();
                    d.addProperty("live_id", str(l, "live_id"));
                    d.addProperty("title", str(l, "title"));
                    d.addProperty("live_time", str(l, "live_time"));
                    return ok(d, "预约成功");
                }
            }
            return fail(404, "直播不存在");
        });
    }

    private static void profile(JsonObject u, java.util.Map<String, String> p, JsonObject dict) {
        if (p.containsKey("sex")) {
            String sex = p.get("sex");
            u.addProperty("sex", sex);
            u.addProperty("str_sex", sex.equals("1") ? "男" : sex.equals("2") ? "女" : "保密");
        }
        JsonObject id = dict.getAsJsonObject("identity");
        if (p.containsKey("education")) {
            u.addProperty("education", p.get("education"));
            u.addProperty("str_education", title(arr(id, "education"), "id", p.get("education")));
        }
        if (p.containsKey("occupation")) {
            u.addProperty("occupation", p.get("occupation"));
            u.addProperty("str_occupation", title(arr(id, "occupation"), "id", p.get("occupation")));
        }
        for (String[] k : new String[][]{{"hospital", "hospitals", "hospital_id"}, {"department", "departments", "department_id"}, {"work_time", "work_times", "id"}}) {
            String name = title(arr(dict, k[1]), k[2], p.getOrDefault(k[0] + "_id", ""));
            if (!name.isEmpty()) {
                u.addProperty(k[0] + "_id", p.get(k[0] + "_id"));
                u.addProperty(k[0] + "_name", name);
            }
        }
        u.addProperty("complete_user_info", str(u, "str_education").isEmpty() || str(u, "str_occupation").isEmpty() ? "0" : "1");
    }

    static List<JsonObject> toMe(Store st, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = st.comments.size() - 1; i >= 0; i--) {
            JsonObject c = st.comments.get(i);
            if (str(c, "user_id").equals(uid) || "1".equals(str(c, "is_del"))) {
                continue;
            }
            String to = str(c, "to_user_id");
            if (to.isEmpty() && !str(c, "parent_id").isEmpty()) {
                for (JsonObject p : st.comments) {
                    if (str(p, "id").equals(str(c, "parent_id"))) {
                        to = str(p, "user_id");
                    }
                }
            }
            if (to.equals(uid)) {
                out.add(c);
            }
        }
        return out;
    }

    static String objTitle(Store st, String module, String objId) {
        if (module.equals("12")) {
            for (JsonObject a : st.articles) {
                if (str(a, "id").equals(objId)) {
                    return str(a, "title");
                }
            }
        }
        JsonObject q = st.questions.get(objId);
        return q == null ? "" : str(q, "title");
    }
}
