// Stand-in replacement for the customer-service module's servers (NOT the real ones): what they hold.
package com.norvalia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The customer-service module's data (seed "kf"): help center, tickets, uploaded files, chat visitors, agents and
 * the queue. {@link KfApi} and {@link ChatServer} use it under the {@link State} lock.
 */
public final class KfState {
    /** Where uploaded files are served back (under the module's HTTP address). */
    static final String FILES_URL = "https://kf.chat-server.example/attachments/";

    /** The seed file's "kf" part. */
    static final class Seed {
        String appid = "";
        JsonArray categories = new JsonArray();
        JsonArray forums = new JsonArray();
        JsonArray posts = new JsonArray();
        JsonArray ticket_fields = new JsonArray();
        List<Agent> agents = new ArrayList<>();
        JsonObject robot = new JsonObject();
    }

    /** A customer-service agent (seeded). */
    public static final class Agent {
        public int id;
        public String name = "";
        public String display_name = "";
        public String welcome_msg = "";
        public boolean online;
        /** How many visitors the agent takes at once. */
        public int max_chats = 1;
        /** The agent side: visitor messages routed to this agent. */
        public final transient List<JsonObject> inbox = new ArrayList<>();

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", name);
            o.addProperty("display_name", display_name);
            o.addProperty("welcome_msg", welcome_msg);
            return o;
        }
    }

    /** A chat visitor: one per member, made by /sdk/im_user. */
    public static final class Visitor {
        public final int id;
        public final String kchatid;
        /** kf5_user_id: the member's mid. */
        public final String mid;
        public final long created = System.currentTimeMillis() / 1000;
        public String metadata = "";
        /** none / queue / chatting */
        public String status = "none";
        public Agent agent;
        /** The current (or last) conversation's id, 0 before the first. */
        public int chatId;
        /** Agents asked for by assign_agent (empty: any). */
        public final List<Integer> agentIds = new ArrayList<>();
        /** Every message of every conversation, oldest first. */
        public final List<JsonObject> messages = new ArrayList<>();
        /** Messages left while queueing; they reach the agent at assignment. */
        public final List<JsonObject> queued = new ArrayList<>();
        /** Chat id to rating (1 satisfied, 0 not). */
        public final Map<Integer, Integer> ratings = new LinkedHashMap<>();
        /** True after listen_offline_msg until the next connect. */
        public boolean offline;
        /** Agent messages that arrived while offline. */
        public int unread;

        Visitor(int id, String kchatid, String mid) {
            this.id = id;
            this.kchatid = kchatid;
            this.mid = mid;
        }
    }

    /** A file uploaded by /sdk/ticket/upload or /sdk/chat/upload, served back at {@link #url()}. */
    public static final class Upload {
        public final int id;
        public final String token;
        public final String name;
        public final String contentType;
        public final byte[] data;

        Upload(int id, String token, String name, String contentType, byte[] data) {
            this.id = id;
            this.token = token;
            this.name = name;
            this.contentType = contentType;
            this.data = data;
        }

        public String url() {
            return FILES_URL + token + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
        }

        /** The file's extension, lower case ("" when none). */
        public String ext() {
            int dot = name.lastIndexOf('.');
            return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
        }
    }

    /** A feedback ticket with its comments. */
    public static final class Ticket {
        public final int id;
        public final String mid;
        public final String title;
        /** 新建 / 处理中 / 已解决 / 已关闭 */
        public String status = "新建";
        public final String createdAt = now();
        public String updatedAt = createdAt;
        public final List<JsonObject> comments = new ArrayList<>();
        /** Custom field values: [{name, value}]. */
        public final JsonArray fields = new JsonArray();
        /** Agent comments the requester has not opened yet. */
        public int unread;

        Ticket(int id, String mid, String title) {
            this.id = id;
            this.mid = mid;
            this.title = title;
        }

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("title", title);
            o.addProperty("status", status);
            o.addProperty("updated_at", updatedAt);
            if (!comments.isEmpty()) o.add("description", comments.get(0).get("content"));
            return o;
        }
    }

    public final String appid;
    public final JsonArray categories, forums, posts, ticketFields;
    public final JsonObject robot;
    public final List<Agent> agents;
    /** uuid (device) to the mid that logged in from it. */
    public final Map<String, String> sessions = new HashMap<>();
    public final Map<String, Visitor> visitors = new LinkedHashMap<>();
    /** Visitors waiting for an agent, first come first served. */
    public final List<Visitor> queue = new ArrayList<>();
    public final List<Ticket> tickets = new ArrayList<>();
    public final Map<String, Upload> uploads = new HashMap<>();
    private int lastMessageId, lastChatId, lastUploadId;

    KfState(Seed seed) {
        appid = seed.appid;
        categories = seed.categories;
        forums = seed.forums;
        posts = seed.posts;
        ticketFields = seed.ticket_fields;
        robot = seed.robot;
        agents = seed.agents;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- help center ----

    /** The rows of list whose key equals value (all rows for a null value), as {id, title}. */
    static JsonArray select(JsonArray list, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (value == null || o.get(key).getAsString().equals(value)) out.add(item(o));
        }
        return out;
    }

    static JsonObject item(JsonObject o) {
        JsonObject item = new JsonObject();
        item.add("id", o.get("id"));
        item.add("title", o.get("title"));
        return item;
    }

    public JsonObject post(String id) {
        for (JsonElement e : posts) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Posts whose title or content holds the text. */
    public JsonArray search(String text) {
        JsonArray out = new JsonArray();
        for (JsonElement e : posts) {
            JsonObject p = e.getAsJsonObject();
            if (!text.isEmpty() && (p.get("title").getAsString().contains(text) || p.get("content").getAsString().contains(text))) {
                out.add(item(p));
            }
        }
        return out;
    }

    // ---- uploads ----

    public Upload addUpload(String name, String contentType, byte[] data) {
        Upload u = new Upload(++lastUploadId, UUID.randomUUID().toString().replace("-", ""), name, contentType, data);
        uploads.put(u.token, u);
        return u;
    }

    /** {token, name, content_url} of a ticket attachment. */
    static JsonObject attachment(Upload u) {
        JsonObject o = new JsonObject();
        o.addProperty("token", u.token);
        o.addProperty("name", u.name);
        o.addProperty("content_url", u.url());
        return o;
    }

    // ---- tickets ----

    public Ticket ticket(String id, String mid) {
        for (Ticket t : tickets) if (String.valueOf(t.id).equals(id) && t.mid.equals(mid)) return t;
        return null;
    }

    public Ticket addTicket(String mid, String title) {
        Ticket t = new Ticket(tickets.size() + 1, mid, title);
        tickets.add(t);
        return t;
    }

    /** Adds a comment with the uploads of the given tokens (unknown tokens are skipped). */
    public JsonObject addComment(Ticket t, String author, String content, List<String> tokens) {
        JsonObject c = new JsonObject();
        c.addProperty("id", t.comments.size() + 1);
        c.addProperty("content", content);
        c.addProperty("author_name", author);
        c.addProperty("created_at", now());
        JsonArray attachments = new JsonArray();
        for (String token : tokens) {
            if (uploads.containsKey(token)) attachments.add(attachment(uploads.get(token)));
        }
        c.add("attachments", attachments);
        t.comments.add(c);
        t.updatedAt = c.get("created_at").getAsString();
        return c;
    }

    /** Agent side: an agent's reply on a ticket (status becomes 处理中, or the given status). */
    public synchronized JsonObject agentComment(int ticketId, String content, String status) {
        Ticket t = tickets.get(ticketId - 1);
        t.unread++;
        t.status = status == null ? "处理中" : status;
        return addComment(t, agents.isEmpty() ? "客服" : agents.get(0).display_name, content, List.of());
    }

    // ---- chat ----

    /** The member's visitor, made on first use. */
    public Visitor visitorFor(Member m) {
        for (Visitor v : visitors.values()) if (v.mid.equals(m.mid)) return v;
        Visitor v = new Visitor(visitors.size() + 1, UUID.randomUUID().toString().replace("-", ""), m.mid);
        visitors.put(v.kchatid, v);
        return v;
    }

    /** A visitor by kchatid or by the member's mid. */
    public Visitor visitor(String key) {
        if (visitors.containsKey(key)) return visitors.get(key);
        for (Visitor v : visitors.values()) if (v.mid.equals(key)) return v;
        return null;
    }

    public Agent agent(int id) {
        for (Agent a : agents) if (a.id == id) return a;
        return null;
    }

    public boolean hasOnlineAgent() {
        for (Agent a : agents) if (a.online) return true;
        return false;
    }

    /** Visitors the agent is chatting with now. */
    public int chatsOf(Agent a) {
        int n = 0;
        for (Visitor v : visitors.values()) if (v.agent == a && v.status.equals("chatting")) n++;
        return n;
    }

    public int newChatId() {
        return ++lastChatId;
    }

    /** A chat message as the module reads it: type chat.msg / chat.upload / chat.system, role visitor / agent. */
    public JsonObject message(Visitor v, String role, String type, String msg, String uploadTag, Upload upload) {
        JsonObject m = new JsonObject();
        m.addProperty("id", ++lastMessageId);
        m.addProperty("chat_id", v.chatId);
        m.addProperty("created", System.currentTimeMillis() / 1000);
        m.addProperty("msg", msg);
        m.addProperty("type", type);
        m.addProperty("role", role);
        m.addProperty("is_read", 0);
        if (uploadTag != null) m.addProperty("upload_tag", uploadTag);
        if (upload != null) {
            JsonObject u = new JsonObject();
            u.addProperty("id", upload.id);
            u.addProperty("name", upload.name);
            u.addProperty("type", upload.ext());
            u.addProperty("url", upload.url());
            u.addProperty("size", upload.data.length);
            m.addProperty("upload_id", upload.id);
            m.add("Upload", u);
        }
        return m;
    }
}
