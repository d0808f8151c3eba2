// Stand-in replacement for the customer-service module's HTTP server (NOT the real one): https://kf.chat-server.example/sdk/...
package com.norvalia.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * The module's POST calls (com.cyvelix.internet.*): every one carries appid, email, phone, name, verify_priority,
 * device_token and uuid; /sdk/login binds the uuid to the app member (user_id + token = mid + p), the other calls act
 * for that member. Replies are {status (0 = ok), message, ...}. Uploaded files are served back under /attachments/.
 */
final class KfApi {
    static final String FILES_PATH = "/attachments/";
    private static final Gson GSON = new Gson();

    private KfApi() {
    }

    static JsonObject handle(State st, String path, Call c) {
        KfState kf = st.kf;
        if (!c.get("appid").equals(kf.appid)) return fail("应用不存在");
        if (path.equals("/sdk/login")) return login(st, c);
        if (path.equals("/sdk/chat/upload")) return chatUpload(kf, c);
        Member m = st.memberByMid(String.valueOf(kf.sessions.get(c.get("uuid"))));
        if (m == null) return fail("请先登录");
        JsonObject r = ok();
        switch (path) {
            case "/sdk/status":
                r.addProperty("has_online_agent", kf.hasOnlineAgent());
                return r;
            case "/sdk/messages":
                return messages(kf, m);
            case "/sdk/chat_info":
                r.addProperty("title", "在线客服");
                r.addProperty("has_online_agent", kf.hasOnlineAgent());
                r.add("robot", kf.robot);
                return r;
            case "/sdk/ticket_fields":
                r.add("ticket_fields", kf.ticketFields);
                return r;
            case "/sdk/im_user":
                return imUser(kf, m, c);
            case "/sdk/help/categories":
                return page(r, KfState.select(kf.categories, null, null), c);
            case "/sdk/help/forums":
                return page(r, KfState.select(kf.forums, "category_id", c.get("category_id").isEmpty() ? null : c.get("category_id")), c);
            case "/sdk/help/posts":
                return page(r, KfState.select(kf.posts, "forum_id", c.get("forum_id").isEmpty() ? null : c.get("forum_id")), c);
            case "/sdk/help/search":
                r.add("items", kf.search(c.get("query")));
                return r;
            case "/sdk/help/post":
                JsonObject post = kf.post(c.get("id"));
                if (post == null) return fail("文档不存在");
                r.add("post", post);
                return r;
            case "/sdk/tickets":
                JsonArray list = new JsonArray();
                for (int i = kf.tickets.size() - 1; i >= 0; i--) {
                    if (kf.tickets.get(i).mid.equals(m.mid)) list.add(kf.tickets.get(i).toJson());
                }
                page(r, list, c);
                r.add("requests", r.remove("items"));
                return r;
            case "/sdk/ticket/create":
                return createTicket(kf, m, c);
            case "/sdk/ticket/upload":
                Call.Part file = c.files.get("filename");
                if (file == null) return fail("请选择文件");
                r.add("attachment", KfState.attachment(kf.addUpload(file.filename, file.contentType, file.data)));
                return r;
        }
        KfState.Ticket t = kf.ticket(c.get("ticket_id"), m.mid);
        if (t == null) return fail("工单不存在");
        switch (path) {
            case "/sdk/ticket/comments":
                JsonArray comments = new JsonArray();
                t.comments.forEach(comments::add);
                page(r, comments, c);
                r.add("comments", r.remove("items"));
                r.add("requester", t.toJson());
                t.unread = 0;
                return r;
            case "/sdk/ticket/reply":
                if (t.status.equals("已关闭")) return fail("工单已关闭，不能回复");
                if (c.get("content").isEmpty() && c.get("uploads").isEmpty()) return fail("请输入内容");
                kf.addComment(t, m.nickname, c.get("content"), tokens(c.get("uploads")));
                if (t.status.equals("已解决")) t.status = "处理中";
                r.add("requester", t.toJson());
                return r;
            case "/sdk/ticket/fields":
                JsonArray fields = new JsonArray();
                fields.add(field("工单编号", String.valueOf(t.id)));
                fields.add(field("标题", t.title));
                fields.add(field("状态", t.status));
                fields.add(field("创建时间", t.createdAt));
                fields.addAll(t.fields);
                r.add("fields", fields);
                return r;
        }
        return fail("未知接口 " + path);
    }

    static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("status", 0);
        r.addProperty("message", "成功");
        return r;
    }

    static JsonObject fail(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", 1);
        r.addProperty("message", message);
        return r;
    }

    /** user_id + token must be an app member's mid + p; the device's uuid then acts for that member. */
    static JsonObject login(State st, Call c) {
        Member m = st.identify(c.get("user_id"), c.get("token"));
        if (m == null) return fail("用户身份验证失败，请重新登录");
        st.kf.sessions.put(c.get("uuid"), m.mid);
        JsonObject user = new JsonObject();
        user.addProperty("id", m.mid);
        user.addProperty("name", c.get("user_name").isEmpty() ? m.nickname : c.get("user_name"));
        user.addProperty("email", c.get("email"));
        user.addProperty("photo", m.avatar);
        user.addProperty("status", "active");
        JsonObject r = ok();
        r.addProperty("message", "登录成功");
        r.add("user", user);
        return r;
    }

    /** Unread: agent comments on the member's tickets not yet opened, and chat replies that came while away. */
    static JsonObject messages(KfState kf, Member m) {
        int count = 0;
        for (KfState.Ticket t : kf.tickets) if (t.mid.equals(m.mid)) count += t.unread;
        KfState.Visitor v = kf.visitor(m.mid);
        JsonObject r = ok();
        r.addProperty("count", count + (v == null ? 0 : v.unread));
        return r;
    }

    static JsonObject imUser(KfState kf, Member m, Call c) {
        KfState.Visitor v = kf.visitorFor(m);
        v.metadata = c.get("metadata");
        JsonObject u = new JsonObject();
        u.addProperty("id", v.id);
        u.addProperty("appid", kf.appid);
        u.addProperty("company_id", "1");
        u.addProperty("created", v.created);
        u.addProperty("display_name", c.get("name").isEmpty() ? m.nickname : c.get("name"));
        u.addProperty("email", c.get("email"));
        u.addProperty("from", "android");
        u.addProperty("kchatid", v.kchatid);
        u.addProperty("kf5_user_id", v.mid);
        u.addProperty("metadata", v.metadata);
        u.addProperty("notes", "");
        u.addProperty("phone", m.member_mobile);
        u.addProperty("vid", String.valueOf(v.id));
        JsonObject r = ok();
        r.add("im_user", u);
        return r;
    }

    /** title, content, uploads (JSON array of tokens), custom_fields (JSON array of {id, value}). */
    static JsonObject createTicket(KfState kf, Member m, Call c) {
        if (c.get("content").isEmpty()) return fail("请输入内容");
        JsonArray given = c.get("custom_fields").isEmpty() ? new JsonArray() : GSON.fromJson(c.get("custom_fields"), JsonArray.class);
        JsonArray values = new JsonArray();
        for (JsonElement e : kf.ticketFields) {
            JsonObject def = e.getAsJsonObject();
            String value = "";
            for (JsonElement g : given) {
                if (g.getAsJsonObject().get("id").getAsString().equals(def.get("id").getAsString())) {
                    value = g.getAsJsonObject().get("value").getAsString();
                }
            }
            if (value.isEmpty() && def.get("enduser_required").getAsString().equals("true")) {
                return fail("请填写" + def.get("title").getAsString());
            }
            if (!value.isEmpty()) values.add(field(def.get("title").getAsString(), value));
        }
        KfState.Ticket t = kf.addTicket(m.mid, c.get("title").isEmpty() ? "来自 android sdk 的工单反馈" : c.get("title"));
        t.fields.addAll(values);
        kf.addComment(t, m.nickname, c.get("content"), tokens(c.get("uploads")));
        JsonObject r = ok();
        r.addProperty("message", "提交成功");
        r.add("request", t.toJson());
        return r;
    }

    /** multipart appid, email, filename: {data: {token, url}}, or {error, message} (no "error" key on success). */
    static JsonObject chatUpload(KfState kf, Call c) {
        Call.Part file = c.files.get("filename");
        if (file == null) {
            JsonObject r = fail("上传失败");
            r.addProperty("error", 1);
            return r;
        }
        KfState.Upload u = kf.addUpload(file.filename, file.contentType, file.data);
        JsonObject data = new JsonObject();
        data.addProperty("token", u.token);
        data.addProperty("url", u.url());
        JsonObject r = ok();
        r.add("data", data);
        return r;
    }

    static List<String> tokens(String uploads) {
        List<String> out = new ArrayList<>();
        if (!uploads.isEmpty()) {
            for (JsonElement e : GSON.fromJson(uploads, JsonArray.class)) out.add(e.getAsString());
        }
        return out;
    }

    static JsonObject field(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("value", value);
        return o;
    }

    /** Puts the page-th (1-based) page of per_page rows under "items", and next_page when more follow. */
    static JsonObject page(JsonObject r, JsonArray all, Call c) {
        int size = Math.max(1, HomeApi.intOf(c.get("per_page")));
        int page = Math.max(1, HomeApi.intOf(c.get("page")));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) items.add(all.get(i));
        r.add("items", items);
        if (all.size() > page * size) r.addProperty("next_page", page + 1);
        return r;
    }

    /** GET /attachments/{token}/{name}: the uploaded file, or 404. */
    static void download(KfState kf, HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().substring(FILES_PATH.length()).split("/");
        KfState.Upload u;
        synchronized (kf) {
            u = kf.uploads.get(parts[0]);
        }
        if (u == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(u.name);
        ex.getResponseHeaders().set("Content-Type", type != null ? type : u.contentType);
        ex.sendResponseHeaders(200, u.data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(u.data);
        }
    }
}
