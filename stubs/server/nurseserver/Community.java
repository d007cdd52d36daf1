// Replacement of the app's backend (stubs/server): compiled for the tests and the start only, never into the app.
package nurseserver;

import static nurseserver.BackendServer.fail;
import static nurseserver.BackendServer.ok;
import static nurseserver.Store.arr;
import static nurseserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Comments (lists, replies, publish, edit, delete, praise, oppose, report, ban) and the forum (boards, articles, polls). */
final class Community {
    private Community() {
    }

    static JsonObject comment(Store st, String id) {
        for (JsonObject c : st.comments) {
            if (str(c, "id").equals(id)) {
                return c;
            }
        }
        throw new BackendServer.Fail(404, "评论不存在");
    }

    static List<JsonObject> newest(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort((a, b) -> {
            int d = Long.compare(b.get("ctime_timestamp").getAsLong(), a.get("ctime_timestamp").getAsLong());
            return d != 0 ? d : Integer.parseInt(str(b, "id")) - Integer.parseInt(str(a, "id"));
        });
        return out;
    }

    static JsonObject lines(Store st, String viewer, List<JsonObject> rows, int page, boolean nested, JsonArray hot) {
        JsonArray tl = new JsonArray();
        for (JsonElement e : Account.page(newest(rows), page, 10)) {
            tl.add(st.row(e.getAsJsonObject(), viewer, nested));
        }
        JsonObject d = new JsonObject();
        d.add("hot", hot);
        d.add("time_line", tl);
        return d;
    }

    static boolean top(JsonObject c) {
        return str(c, "reply_primary_id").equals(str(c, "id"));
    }

    static void allowed(Store st, JsonObject u) {
        Long until = st.bans.get(str(u, "user_id"));
        if (until != null && until > Store.now()) {
            throw new BackendServer.Fail(403, "您已被禁言至" + Store.time(until));
        }
    }

    static void routes(BackendServer b) {
        Store st = b.st;
        b.on("/comment/main/list", r -> {
            String viewer = r.uid();
            long breakPoint = r.i("break_point", 0);
            String author = "";
            if (r.s("only_author").equals("1") && r.s("module_type").equals("12")) {
                author = str(st.article(r.s("obj_id")), "author_id");
            }
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> hot = new ArrayList<>();
            for (JsonObject c : st.comments) {
                if (!str(c, "obj_id").equals(r.s("obj_id")) || !str(c, "module_type").equals(r.s("module_type"))
                        || (breakPoint > 0 && c.get("ctime_timestamp").getAsLong() > breakPoint)) {
                    continue;
                }
                String id = str(c, "id");
                if (r.s("func").equals("mycomment")) {
                    if (str(c, "user_id").equals(viewer)) {
                        rows.add(c);
                    }
                } else if (r.s("func").equals("mypraise")) {
                    if (st.acts.contains(viewer + "|praise|" + id)) {
                        rows.add(c);
                    }
                } else if (top(c) && (author.isEmpty() || str(c, "user_id").equals(author))) {
                    rows.add(c);
                    if (!"1".equals(str(c, "is_del")) && st.countSuffix(st.acts, "|praise|" + id) > 0) {
                        hot.add(c);
                    }
                }
            }
            JsonArray hots = new JsonArray();
            if (r.i("page", 1) == 1 && r.s("func").isEmpty()) {
                hot.sort((x, y) -> st.countSuffix(st.acts, "|praise|" + str(y, "id")) - st.countSuffix(st.acts, "|praise|" + str(x, "id")));
                for (int i = 0; i < hot.size() && i < 3; i++) {
                    hots.add(st.row(hot.get(i), viewer, true));
                }
            }
            return ok(lines(st, viewer, rows, r.i("page", 1), r.s("func").isEmpty(), hots), "");
        });
        b.on("/comment/main/toMeComment", r -> {
            String uid = str(r.user(), "user_id");
            List<JsonObject> rows = new ArrayList<>();
            JsonObject first = null;
            for (JsonObject c : st.comments) {
                if (str(c, "id").equals(r.s("first_line_comment_id"))) {
                    first = comment(st, str(c, "reply_primary_id"));
                }
            }
            if (first != null) {
                rows.add(first);
            } else {
                for (JsonObject c : Account.toMe(st, uid)) {
                    if (r.s("module_type").isEmpty() || str(c, "module_type").equals(r.s("module_type"))) {
                        rows.add(c);
                    }
                }
            }
            for (JsonObject c : rows) {
                st.reads.add(uid + "|c" + str(c, "id"));
            }
            return ok(lines(st, uid, rows, r.i("page", 1), first != null, new JsonArray()), "");
        });
        b.on("/comment/main/myComment", r -> {
            String uid = str(r.user(), "user_id");
            String target = r.s("target_user_id").isEmpty() ? uid : r.s("target_user_id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : st.comments) {
                if (str(c, "user_id").equals(target) && !"1".equals(str(c, "is_del"))
                        && (r.s("module_type").isEmpty() || str(c, "module_type").equals(r.s("module_type")))) {
                    rows.add(c);
                }
            }
            return ok(lines(st, uid, rows, r.i("page", 1), false, new JsonArray()), "");
        });
        b.on("/comment/main/getCommentReply", r -> {
            String viewer = r.uid();
            JsonObject parent = comment(st, r.s("id"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : st.comments) {
                if (!top(c) && str(c, "reply_primary_id").equals(str(parent, "reply_primary_id"))) {
                    rows.add(c);
                }
            }
            return ok(lines(st, viewer, rows, r.i("page", 1), false, new JsonArray()), "");
        });
        b.on("/comment/main/publish", r -> {
            JsonObject u = r.user();
            allowed(st, u);
            String author = str(u, "user_id");
            if ("1".equals(str(u, "admin")) && st.users.containsKey(r.s("virtual_user_id"))) {
                author = r.s("virtual_user_id");
            }
            if (r.s("content").trim().isEmpty() && r.s("b_img").isEmpty()) {
                return fail(400, "请输入评论内容");
            }
            String module = r.s("module_type");
            if (module.equals("1")) {
                st.q(r.s("obj_id"));
            } else if (module.equals("12")) {
                st.article(r.s("obj_id"));
            }
            JsonObject c = new JsonObject();
            String id = st.newId();
            c.addProperty("id", id);
            c.addProperty("obj_id", r.s("obj_id"));
            c.addProperty("module_type", module);
            c.addProperty("user_id", author);
            c.addProperty("content", r.s("content").trim());
            c.addProperty("s_img", r.s("s_img"));
            c.addProperty("b_img", r.s("b_img"));
            c.addProperty("address", r.s("address"));
            c.addProperty("ctime_timestamp", Store.now());
            c.addProperty("is_del", "0");
            int floor = 1;
            if (!r.s("parent_id").isEmpty() && !r.s("parent_id").equals("0")) {
                JsonObject p = comment(st, r.s("parent_id"));
                c.addProperty("parent_id", str(p, "id"));
                c.addProperty("reply_primary_id", str(p, "reply_primary_id"));
                c.addProperty("to_user_id", st.users.containsKey(r.s("to_user_id")) ? r.s("to_user_id") : str(p, "user_id"));
                for (JsonObject x : st.comments) {
                    floor += str(x, "reply_primary_id").equals(str(p, "reply_primary_id")) && !top(x) ? 1 : 0;
                }
            } else {
                c.addProperty("parent_id", "");
                c.addProperty("reply_primary_id", id);
                c.addProperty("to_user_id", "");
                for (JsonObject x : st.comments) {
                    floor += str(x, "obj_id").equals(r.s("obj_id")) && str(x, "module_type").equals(module) && top(x) ? 1 : 0;
                }
            }
            c.addProperty("floor_num", String.valueOf(floor));
            st.comments.add(c);
            return ok(st.row(c, author, false), "评论成功");
        });
        b.on("/Comment/Main/update", r -> {
            JsonObject u = r.user();
            JsonObject c = comment(st, r.s("id"));
            if (!str(c, "user_id").equals(str(u, "user_id")) && !"1".equals(str(u, "admin"))) {
                return fail(403, "无权修改该评论");
            }
            if (r.s("content").trim().isEmpty() && r.s("b_img").isEmpty()) {
                return fail(400, "请输入评论内容");
            }
            if ("1".equals(str(u, "admin")) && !r.s("ctime").isEmpty()) {
                try {
                    c.addProperty("ctime_timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(r.s("ctime")).getTime() / 1000);
                } catch (ParseException e) {
                    return fail(400, "评论时间格式不正确");
                }
            }
            c.addProperty("content", r.s("content").trim());
            if (r.p.containsKey("b_img")) {
                c.addProperty("s_img", r.s("s_img"));
                c.addProperty("b_img", r.s("b_img"));
            }
            for (String k : new String[]{"praise", "oppose"}) {
                if ("1".equals(str(u, "admin")) && r.i(k + "_num", -1) >= 0) {
                    c.addProperty(k + "_add", r.i(k + "_num", 0) - st.countSuffix(st.acts, "|" + k + "|" + str(c, "id")));
                }
            }
            return ok(st.row(c, str(u, "user_id"), false), "修改成功");
        });
        b.on("/Comment/Main/delete", r -> {
            JsonObject u = r.user();
            JsonObject c = comment(st, r.s("id"));
            if (!str(c, "user_id").equals(str(u, "user_id")) && !"1".equals(str(u, "admin"))) {
                return fail(403, "无权删除该评论");
            }
            c.addProperty("is_del", "1");
            return ok("", "删除成功");
        });
        b.on("/Comment/Main/praise", r -> act(st, r, "praise"));
        b.on("/Comment/Main/oppose", r -> act(st, r, "oppose"));
        b.on("/Comment/Main/userCommentStat", r -> {
            int q = 0;
            int circle = 0;
            for (JsonObject c : st.comments) {
                if (str(c, "user_id").equals(r.s("target_user_id")) && !"1".equals(str(c, "is_del"))) {
                    String m = str(c, "module_type");
                    q += m.equals("1") ? 1 : 0;
                    circle += m.equals("12") ? 1 : 0;
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("question", q);
            d.addProperty("circle", circle);
            return ok(d, "");
        });
        b.on("/User/Behavior/report", r -> {
            String uid = str(r.user(), "user_id");
            comment(st, r.s("id"));
            for (JsonObject x : st.reports) {
                if (str(x, "user_id").equals(uid) && str(x, "id").equals(r.s("id"))) {
                    return fail(400, "您已举报过该评论");
                }
            }
            JsonObject x = new JsonObject();
            x.addProperty("user_id", uid);
            x.addProperty("id", r.s("id"));
            x.addProperty("reason_id", r.s("reason_id"));
            x.addProperty("type", r.s("type"));
            st.reports.add(x);
            return ok("", "举报成功");
        });
        b.on("/User/Access/ban", r -> {
            JsonObject u = r.user();
            if (!"1".equals(str(u, "admin"))) {
                return fail(403, "无权操作");
            }
            if (!st.users.containsKey(r.s("target_user_id")) || r.i("days", 0) <= 0) {
                return fail(400, "参数错误");
            }
            long until = Store.now() + r.i("days", 0) * 86400L;
            st.bans.put(r.s("target_user_id"), until);
            st.users.get(r.s("target_user_id")).addProperty("ban", "1");
            return ok("", "已禁言" + r.s("days") + "天");
        });
        bbs(b, st);
    }

    static JsonObject act(Store st, BackendServer.Req r, String kind) {
        String uid = str(r.user(), "user_id");
        comment(st, r.s("id"));
        String key = uid + "|" + kind + "|" + r.s("id");
        if (r.s("type").equals("1")) {
            st.acts.add(key);
        } else {
            st.acts.remove(key);
        }
        return ok("", "");
    }

    static JsonObject view(Store st, JsonObject a, String viewer) {
        String id = str(a, "id");
        JsonObject o = new JsonObject();
        JsonObject author = st.pub(str(a, "author_id"));
        for (String k : new String[]{"id", "cid", "type", "title", "content", "share_url", "activity_id"}) {
            o.addProperty(k, str(a, k));
        }
        o.add("img_url", arr(a, "img_url"));
        o.add("link", arr(a, "link"));
        o.addProperty("author_id", str(a, "author_id"));
        o.addProperty("avatar", str(author, "avatar"));
        o.addProperty("nickname", str(author, "nickname"));
        o.addProperty("user_identity_color", str(author, "user_identity_color"));
        o.addProperty("school_name", str(author, "school"));
        o.addProperty("ctime", Store.time(a.get("ctime").getAsLong()));
        o.addProperty("is_collection", st.acts.contains(viewer + "|collect|a" + id) ? "1" : "0");
        o.addProperty("is_support", st.acts.contains(viewer + "|support|a" + id) ? "1" : "0");
        o.addProperty("is_opposition", st.acts.contains(viewer + "|opposition|a" + id) ? "1" : "0");
        o.addProperty("support_count", String.valueOf(st.countSuffix(st.acts, "|support|a" + id)));
        o.addProperty("opposition_count", String.valueOf(st.countSuffix(st.acts, "|opposition|a" + id)));
        o.addProperty("comment_count", String.valueOf(st.commentCount("12", id)));
        o.addProperty("is_enclosure", arr(a, "enclosure").size() > 0 ? "1" : "0");
        JsonArray files = new JsonArray();
        for (JsonElement e : arr(a, "enclosure")) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            f.addProperty("url", opens(st, viewer, str(f, "url")) ? str(f, "url") + "?user_id=" + viewer + "&token=" + str(st.users.get(viewer), "token") : "");
            files.add(f);
        }
        o.add("enclosure", files);
        JsonObject poll = new JsonObject();
        String mine = st.votes.get(viewer + "|" + id);
        poll.addProperty("is_vote", mine == null ? "0" : "1");
        poll.addProperty("vote_option", mine == null ? "" : mine);
        int users = 0;
        for (String k : st.votes.keySet()) {
            users += k.endsWith("|" + id) ? 1 : 0;
        }
        poll.addProperty("user_count", String.valueOf(users));
        JsonArray options = new JsonArray();
        for (JsonElement e : arr(a, "options")) {
            JsonObject op = e.getAsJsonObject().deepCopy();
            int n = 0;
            for (Map.Entry<String, String> v : st.votes.entrySet()) {
                n += v.getKey().endsWith("|" + id) && v.getValue().equals(str(op, "id")) ? 1 : 0;
            }
            op.addProperty("vote_nums", String.valueOf(n));
            options.add(op);
        }
        poll.add("options", options);
        o.add("options", poll);
        return o;
    }

    /** Whether the viewer may open the forum attachment at this url: an article holding it is unlocked for them (only a grant unlocks). */
    static boolean opens(Store st, String viewer, String url) {
        for (JsonObject a : st.articles) {
            for (JsonElement e : arr(a, "enclosure")) {
                if (str(e.getAsJsonObject(), "url").equals(url) && st.allowed(viewer.isEmpty() ? "-" : viewer, str(a, "activity_id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    static JsonObject row(Store st, JsonObject a, JsonObject icons) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(a, "id"));
        o.addProperty("title", str(a, "title"));
        JsonArray ic = new JsonArray();
        if (arr(a, "img_url").size() > 0) {
            ic.add(str(icons, "image"));
        }
        if (str(a, "type").equals("2")) {
            ic.add(str(icons, "vote"));
        }
        if (arr(a, "enclosure").size() > 0) {
            ic.add(str(icons, "enclosure"));
        }
        o.add("icon_img", ic);
        long last = a.get("ctime").getAsLong();
        for (JsonObject c : st.comments) {
            if (str(c, "module_type").equals("12") && str(c, "obj_id").equals(str(a, "id"))) {
                last = Math.max(last, c.get("ctime_timestamp").getAsLong());
            }
        }
        o.addProperty("comment_time", Store.time(last));
        o.addProperty("comment_count", String.valueOf(st.commentCount("12", str(a, "id"))));
        return o;
    }

    /** An article built from the publish form (type, title, content, options, link, img_url); not stored. */
    static JsonObject draft(Store st, BackendServer.Req r, String author) {
        if (r.s("title").trim().isEmpty() || r.s("content").trim().isEmpty()) {
            throw new BackendServer.Fail(400, "请填写标题和内容");
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", "0");
        a.addProperty("type", r.s("type").equals("2") ? "2" : "1");
        a.addProperty("title", r.s("title").trim());
        a.addProperty("content", r.s("content"));
        a.addProperty("author_id", author);
        a.addProperty("ctime", Store.now());
        a.add("img_url", r.json("img_url"));
        a.add("link", r.json("link"));
        JsonArray options = new JsonArray();
        if (a.get("type").getAsString().equals("2")) {
            JsonArray given = r.json("options");
            if (given.size() < 2) {
                throw new BackendServer.Fail(400, "投票至少需要两个选项");
            }
            for (JsonElement e : given) {
                JsonObject op = new JsonObject();
                op.addProperty("id", String.valueOf(options.size() + 1));
                op.addProperty("option", e.isJsonPrimitive() ? e.getAsString() : str(e.getAsJsonObject(), "option"));
                options.add(op);
            }
        }
        a.add("options", options);
        a.add("enclosure", new JsonArray());
        return a;
    }

    static void bbs(BackendServer b, Store st) {
        JsonObject bbs = st.seed.getAsJsonObject("bbs");
        Map<String, List<String>> sorts = new TreeMap<>();
        b.on("/bbs/category/addUserCategorySort", r -> {
            List<String> ids = new ArrayList<>();
            for (String id : r.s("category_ids").split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
            if (ids.isEmpty()) {
                return fail(400, "请至少保留一个频道");
            }
            sorts.put(str(r.user(), "user_id"), ids);
            return ok("", "保存成功");
        });
        b.on("/bbs/category/getList", r -> {
            List<String> mine = sorts.get(r.uid());
            JsonArray def = new JsonArray();
            JsonArray list = new JsonArray();
            for (String id : mine == null ? new ArrayList<String>() : mine) {
                for (JsonElement e : arr(bbs, "categories")) {
                    if (str(e.getAsJsonObject(), "id").equals(id)) {
                        def.add(e);
                    }
                }
            }
            for (JsonElement e : arr(bbs, "categories")) {
                if (mine == null && str(e.getAsJsonObject(), "is_default").equals("1")) {
                    def.add(e);
                } else if (mine == null || !mine.contains(str(e.getAsJsonObject(), "id"))) {
                    list.add(e);
                }
            }
            JsonObject d = new JsonObject();
            d.add("_default", def);
            d.add("_list", list);
            JsonObject o = ok(d, "");
            o.add("fixedCount", bbs.get("fixedCount"));
            return o;
        });
        b.on("/bbs/Category/getParentCate", r -> ok(arr(bbs, "parents"), ""));
        b.on("/bbs/Category/getChildCate", r -> {
            Map<String, JsonArray> groups = new TreeMap<>();
            for (JsonElement e : arr(bbs, "categories")) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "pid").equals(r.s("pid"))) {
                    String k = str(c, "initials");
                    if (!groups.containsKey(k)) {
                        groups.put(k, new JsonArray());
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("id", str(c, "id"));
                    o.addProperty("title", str(c, "title"));
                    groups.get(k).add(o);
                }
            }
            JsonArray out = new JsonArray();
            for (JsonArray g : groups.values()) {
                out.add(g);
            }
            return ok(out, "");
        });
        b.on("/bbs/article/getArticleList", r -> {
            long time = r.i("time", 0) > 0 ? r.i("time", 0) : Store.now();
            String cid = r.s("cid");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : st.articles) {
                if ((cid.isEmpty() || cid.equals(str(bbs, "all_cid")) || java.util.Arrays.asList(str(a, "cid").split(",\\s*")).contains(cid)) && a.get("ctime").getAsLong() <= time) {
                    rows.add(a);
                }
            }
            rows.sort((x, y) -> Long.compare(y.get("ctime").getAsLong(), x.get("ctime").getAsLong()));
            JsonArray out = new JsonArray();
            for (JsonElement e : Account.page(rows, r.i("page", 1), r.i("limit", 20))) {
                out.add(row(st, e.getAsJsonObject(), bbs.getAsJsonObject("icons")));
            }
            JsonObject o = ok(out, "");
            o.addProperty("time", String.valueOf(time));
            return o;
        });
        b.on("/bbs/article/search", r -> {
            String k = r.s("keyword").trim();
            if (k.isEmpty()) {
                return fail(400, "请输入关键词");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : st.articles) {
                if (str(a, "title").contains(k) || str(a, "content").contains(k)) {
                    rows.add(a);
                }
            }
            rows.sort((x, y) -> Long.compare(y.get("ctime").getAsLong(), x.get("ctime").getAsLong()));
            JsonArray out = new JsonArray();
            for (JsonElement e : Account.page(rows, r.i("page", 1), 20)) {
                out.add(row(st, e.getAsJsonObject(), bbs.getAsJsonObject("icons")));
            }
            JsonObject o = ok(out, "");
            o.addProperty("time", String.valueOf(Store.now()));
            return o;
        });
        b.on("/bbs/article/getArticleInfo", r -> ok(view(st, st.article(r.s("article_id")), r.uid()), ""));
        b.on("/bbs/article/viewArticle", r -> {
            String uid = str(r.user(), "user_id");
            return ok(view(st, draft(st, r, uid), uid), "");
        });
        b.on("/bbs/article/addArticle", r -> {
            JsonObject u = r.user();
            allowed(st, u);
            boolean admin = "1".equals(str(u, "admin"));
            String author = admin && st.users.containsKey(r.s("virtual_user_id")) ? r.s("virtual_user_id") : str(u, "user_id");
            JsonObject a = draft(st, r, author);
            a.addProperty("id", st.newId());
            a.addProperty("cid", admin && !r.s("cid").isEmpty() ? r.s("cid") : str(bbs, "default_cid"));
            a.addProperty("address", r.s("address"));
            a.addProperty("share_url", b.url() + "/static/article/" + str(a, "id") + ".html");
            a.addProperty("activity_id", "");
            st.articles.add(a);
            return ok(view(st, a, str(u, "user_id")), "发布成功");
        });
        b.on("/bbs/article/vote", r -> {
            String uid = str(r.user(), "user_id");
            JsonObject a = st.article(r.s("article_id"));
            if (st.votes.containsKey(uid + "|" + str(a, "id"))) {
                return fail(400, "您已投过票");
            }
            for (JsonElement e : arr(a, "options")) {
                if (str(e.getAsJsonObject(), "id").equals(r.s("option_id"))) {
                    st.votes.put(uid + "|" + str(a, "id"), r.s("option_id"));
                    return ok(view(st, a, uid).get("options"), "投票成功");
                }
            }
            return fail(400, "选项不存在");
        });
        b.on("/bbs/article/interAction", r -> {
            String uid = str(r.user(), "user_id");
            JsonObject a = st.article(r.s("article_id"));
            String key = uid + (r.s("type").equals("2") ? "|opposition|a" : "|support|a") + str(a, "id");
            if (r.s("flag").equals("1")) {
                st.acts.add(key);
                return ok("", r.s("type").equals("2") ? "已反对" : "点赞成功");
            }
            st.acts.remove(key);
            return ok("", "已取消");
        });
        b.on("/bbs/article/collection", r -> {
            String uid = str(r.user(), "user_id");
            JsonObject a = st.article(r.s("article_id"));
            if (r.s("flag").equals("1")) {
                st.acts.add(uid + "|collect|a" + str(a, "id"));
                return ok("", "收藏成功");
            }
            st.acts.remove(uid + "|collect|a" + str(a, "id"));
            return ok("", "已取消收藏");
        });
    }
}
