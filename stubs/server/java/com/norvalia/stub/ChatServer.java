// Stand-in replacement for the customer-service module's chat server (NOT the real one): socket.io at https://chat-server.example.
package com.norvalia.stub;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The module's socket.io channel (com.zaldarix.service.MessageService, EIO 3): the visitor (query kchatid,
 * kf5_user_id, appid, version, uuid) emits "message" with a JSON text {method, url, body} and gets an ack
 * (err, result); the server pushes "message" {path?, value: {queue_update | agent | messages | rating}}.
 * The queue, agents, conversations and ratings live in {@link State#kf}, under its lock. An agent takes a queued
 * visitor after stub.chat.queue.delay ms when one has room (max_chats). The agent side is the public methods.
 */
public final class ChatServer {
    private static final Gson GSON = new Gson();
    private static final ObjectMapper JSON = new ObjectMapper();

    private final KfState kf;
    private final SocketIOServer server;
    private final long queueDelay;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-chat-queue");
        t.setDaemon(true);
        return t;
    });

    private ChatServer(KfState kf, SocketIOServer server, long queueDelay) {
        this.kf = kf;
        this.server = server;
        this.queueDelay = queueDelay;
    }

    /** stub.chat.host (127.0.0.2), stub.chat.port (443), stub.chat.queue.delay (2000 ms), TLS with stub.keystore. */
    static ChatServer start(State state, Properties props) throws IOException {
        Configuration config = new Configuration();
        config.setHostname(props.getProperty("stub.chat.host", "127.0.0.2"));
        config.setPort(Integer.parseInt(props.getProperty("stub.chat.port", "443")));
        config.setKeyStore(new ByteArrayInputStream(Files.readAllBytes(Paths.get(props.getProperty("stub.keystore", "target/stub-keystore.p12")))));
        config.setKeyStoreFormat("PKCS12");
        config.setKeyStorePassword(props.getProperty("stub.keystore.password", "changeit"));
        config.setSSLProtocol("TLS");
        // a restart right after a stop must not wait for the old connections' TIME_WAIT
        config.getSocketConfig().setReuseAddress(true);
        KfState kf = state.kf;
        // only a visitor that /sdk/im_user made may connect
        config.setAuthorizationListener(data -> {
            synchronized (kf) {
                KfState.Visitor v = kf.visitors.get(data.getSingleUrlParam("kchatid"));
                return v != null && v.mid.equals(data.getSingleUrlParam("kf5_user_id")) && kf.appid.equals(data.getSingleUrlParam("appid"));
            }
        });
        ChatServer chat = new ChatServer(kf, new SocketIOServer(config), Long.parseLong(props.getProperty("stub.chat.queue.delay", "2000")));
        chat.server.addConnectListener(client -> {
            synchronized (kf) {
                KfState.Visitor v = visitorOf(kf, client);
                client.joinRoom(v.kchatid);
                v.offline = false;
                v.unread = 0;
            }
        });
        chat.server.addEventListener("message", Object.class, chat::onMessage);
        try {
            chat.server.start();
        } catch (RuntimeException e) {
            chat.stop(); // else netty's threads keep the JVM alive
            throw e;
        }
        return chat;
    }

    public void stop() {
        timer.shutdownNow();
        server.stop();
    }

    private static KfState.Visitor visitorOf(KfState kf, SocketIOClient client) {
        return kf.visitors.get(client.getHandshakeData().getSingleUrlParam("kchatid"));
    }

    private void onMessage(SocketIOClient client, Object data, AckRequest ack) throws IOException {
        JsonObject request = GSON.fromJson(data instanceof String ? (String) data : JSON.writeValueAsString(data), JsonObject.class);
        String url = request.get("url").getAsString();
        JsonObject body = request.has("body") && request.get("body").isJsonObject() ? request.getAsJsonObject("body") : new JsonObject();
        JsonObject[] reply;
        synchronized (kf) {
            reply = handle(visitorOf(kf, client), url, body);
        }
        System.out.println("[stub] chat " + url + " -> " + (reply[0] == null ? "ok" : reply[0]));
        if (ack.isAckRequested()) ack.sendAckData(node(reply[0]), node(reply[1]));
    }

    /** {err, result}: err null on success, else {message}. */
    private JsonObject[] handle(KfState.Visitor v, String url, JsonObject body) {
        switch (url) {
            case "/chat/init":
                JsonObject init = new JsonObject();
                init.addProperty("status", v.status);
                init.addProperty("chatting", v.status.equals("chatting"));
                if (v.status.equals("chatting")) init.add("current_agent", v.agent.toJson());
                if (v.status.equals("queue")) init.addProperty("index", kf.queue.indexOf(v));
                init.addProperty("has_online_agent", kf.hasOnlineAgent());
                kf.robot.entrySet().forEach(e -> init.add(e.getKey(), e.getValue()));
                return ok(init);
            case "/chat/assign_agent":
                return assign(v, body);
            case "/chat/cancel_queue":
                if (!v.status.equals("queue")) return fail("您当前不在排队中");
                kf.queue.remove(v);
                v.status = "none";
                v.queued.clear();
                updateQueue();
                return ok(with("success", true));
            case "/chat/queue":
                JsonObject again = taken(v, text(body, "upload_tag"));
                if (again != null) return ok(with("message", again));
                if (!v.status.equals("queue")) return fail("您当前不在排队中");
                JsonObject queued = kf.message(v, "visitor", "chat.msg", text(body, "msg"), text(body, "upload_tag"), null);
                v.queued.add(queued);
                return ok(with("message", queued));
            case "/chat/send_message":
                return send(v, "chat.msg", text(body, "msg"), text(body, "upload_tag"), null);
            case "/chat/upload_message":
                KfState.Upload upload = kf.uploads.get(text(body, "upload_token"));
                if (upload == null) return fail("文件不存在，请重新上传");
                return send(v, "chat.upload", upload.name, text(body, "upload_tag"), upload);
            case "/chat/history":
                int from = body.has("from_id") ? body.get("from_id").getAsInt() : 0;
                int num = body.has("num") ? body.get("num").getAsInt() : 0;
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject m : v.messages) if (m.get("id").getAsInt() > from) found.add(m);
                if (text(body, "order").equals("desc")) java.util.Collections.reverse(found);
                JsonArray history = new JsonArray();
                found.stream().limit(num > 0 ? num : found.size()).forEach(history::add);
                return ok(with("history", history));
            case "/chat/rating":
                if (v.chatId == 0) return fail("没有可评价的对话");
                v.ratings.put(v.chatId, body.get("rating").getAsInt());
                return ok(with("rating", body.get("rating")));
            case "/chat/ai_message":
                JsonArray documents = kf.search(text(body, "content"));
                JsonObject answer = with("documents", documents);
                answer.addProperty("content", documents.size() == 0 ? "抱歉，没有找到相关答案，您可以转人工客服" : "为您找到以下相关文档：");
                return ok(answer);
            case "/chat/listen_offline_msg":
                v.offline = true;
                return ok(new JsonObject());
        }
        return fail("未知请求 " + url);
    }

    /** Queues the visitor ({index}, 0-based); no index when no agent is online. */
    private JsonObject[] assign(KfState.Visitor v, JsonObject body) {
        if (v.status.equals("chatting")) {
            // already served: the agent is announced again, as after a queue
            timer.schedule(() -> {
                synchronized (kf) {
                    if (v.status.equals("chatting")) push(v, with("agent", v.agent.toJson()));
                }
            }, queueDelay, TimeUnit.MILLISECONDS);
            return ok(with("index", 0));
        }
        if (!kf.hasOnlineAgent()) return ok(new JsonObject());
        v.agentIds.clear();
        for (String id : text(body, "agent_ids").split("[^0-9]+")) if (!id.isEmpty()) v.agentIds.add(Integer.parseInt(id));
        if (!kf.queue.contains(v)) kf.queue.add(v);
        v.status = "queue";
        timer.schedule(this::dispatch, queueDelay, TimeUnit.MILLISECONDS);
        return ok(with("index", kf.queue.indexOf(v)));
    }

    /** Gives each queued visitor, in order, to an online agent with room; the rest get their new index. */
    private void dispatch() {
        synchronized (kf) {
            boolean moved = false;
            for (KfState.Visitor v : new ArrayList<>(kf.queue)) {
                KfState.Agent agent = null;
                for (KfState.Agent a : kf.agents) {
                    if (a.online && (v.agentIds.isEmpty() || v.agentIds.contains(a.id)) && kf.chatsOf(a) < a.max_chats
                            && (agent == null || kf.chatsOf(a) < kf.chatsOf(agent))) agent = a;
                }
                if (agent == null) continue;
                kf.queue.remove(v);
                v.status = "chatting";
                v.agent = agent;
                v.chatId = kf.newChatId();
                JsonArray messages = new JsonArray();
                for (JsonObject m : v.queued) {
                    m.addProperty("chat_id", v.chatId);
                    v.messages.add(m);
                    agent.inbox.add(m);
                    messages.add(m);
                }
                v.queued.clear();
                JsonObject value = with("agent", agent.toJson());
                value.add("messages", messages);
                push(v, value);
                System.out.println("[stub] chat agent " + agent.display_name + " takes visitor " + v.mid);
                moved = true;
            }
            if (moved) updateQueue();
        }
    }

    /** Tells every queued visitor its place, or that no agent is online. */
    private void updateQueue() {
        for (KfState.Visitor v : kf.queue) {
            JsonObject update = new JsonObject();
            update.addProperty("status", kf.hasOnlineAgent() ? "online" : "offline");
            update.addProperty("index", kf.queue.indexOf(v));
            push(v, with("queue_update", update));
        }
    }

    /** A visitor's message (text or upload) to the agent in the chat. */
    private JsonObject[] send(KfState.Visitor v, String type, String msg, String uploadTag, KfState.Upload upload) {
        JsonObject again = taken(v, uploadTag);
        if (again != null) return ok(with("message", again));
        if (!v.status.equals("chatting")) return fail("当前没有客服接待，请先请求客服");
        JsonObject m = kf.message(v, "visitor", type, msg, uploadTag, upload);
        v.messages.add(m);
        v.agent.inbox.add(m);
        System.out.println("[stub] chat visitor " + v.mid + " -> agent " + v.agent.display_name + ": " + msg);
        return ok(with("message", m));
    }

    /**
     * The visitor's message already taken under that upload tag, or null: a message is taken once per tag (socket.io
     * sends a buffered emit again on reconnect, and the module sends its unsent rows again), answered as taken.
     */
    private static JsonObject taken(KfState.Visitor v, String uploadTag) {
        for (List<JsonObject> kept : List.of(v.messages, v.queued)) {
            for (JsonObject m : kept) if (!uploadTag.isEmpty() && uploadTag.equals(text(m, "upload_tag"))) return m;
        }
        return null;
    }

    // ---- the agent side (tests, the start) ----

    /** The agent in the visitor's chat (visitor: kchatid or the member's mid) answers; pushed to the visitor. */
    public JsonObject agentReply(String visitor, String text) {
        synchronized (kf) {
            KfState.Visitor v = kf.visitor(visitor);
            if (v == null || !v.status.equals("chatting")) throw new IllegalStateException("访客不在对话中: " + visitor);
            JsonObject m = kf.message(v, "agent", "chat.msg", text, null, null);
            v.messages.add(m);
            if (v.offline) v.unread++;
            JsonArray messages = new JsonArray();
            messages.add(m);
            push(v, with("messages", messages));
            return m;
        }
    }

    /** Asks the visitor to rate the chat (the module shows its rating dialog). */
    public void requestRating(String visitor) {
        synchronized (kf) {
            KfState.Visitor v = kf.visitor(visitor);
            JsonObject push = with("value", with("rating", v.chatId));
            push.addProperty("path", "sdk.push");
            server.getRoomOperations(v.kchatid).sendEvent("message", node(push));
        }
    }

    /** The agent ends the chat; the agent's room goes to the next queued visitor. */
    public void endChat(String visitor) {
        synchronized (kf) {
            KfState.Visitor v = kf.visitor(visitor);
            v.status = "none";
            v.agent = null;
            push(v, with("agent", with("id", 0)));
        }
        timer.schedule(this::dispatch, queueDelay, TimeUnit.MILLISECONDS);
    }

    /** Puts an agent on or off line; queued visitors are served or told no agent is online. */
    public void setAgentOnline(int agentId, boolean online) {
        synchronized (kf) {
            kf.agent(agentId).online = online;
            if (!kf.hasOnlineAgent()) updateQueue();
        }
        if (online) timer.schedule(this::dispatch, queueDelay, TimeUnit.MILLISECONDS);
    }

    /** The visitor's conversation so far (both sides, every chat), oldest first. */
    public List<JsonObject> messages(String visitor) {
        synchronized (kf) {
            return new ArrayList<>(kf.visitor(visitor).messages);
        }
    }

    // ---- plumbing ----

    private void push(KfState.Visitor v, JsonObject value) {
        server.getRoomOperations(v.kchatid).sendEvent("message", node(with("value", value)));
    }

    private static JsonObject with(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        return o;
    }

    private static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    private static JsonObject[] ok(JsonObject result) {
        return new JsonObject[]{null, result};
    }

    private static JsonObject[] fail(String message) {
        return new JsonObject[]{with("message", message), null};
    }

    /** Gson JSON to a Jackson tree, which the socket.io server sends as a JSON object. */
    private static JsonNode node(JsonObject o) {
        try {
            return o == null ? null : JSON.readTree(GSON.toJson(o));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
