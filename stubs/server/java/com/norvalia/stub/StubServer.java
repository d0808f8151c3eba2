// Stand-in replacement for the app's backend (NOT the real server). It answers the app's act/op
// calls from in-memory state seeded from stubs/server/data/seed.json.
package com.norvalia.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * HTTP + HTTPS plumbing and the common handling of every act/op call: act/op from the query or the
 * urlencoded body, the member identity (mid + p), the forced-update check (997) and the reply envelope.
 * Endpoint groups register their handlers with {@link #on} (see {@link MemberApi}).
 */
public final class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final State state;
    private final Map<String, Api> routes = new HashMap<>();
    private final Map<String, Boolean> memberOnly = new HashMap<>();
    private HttpServer http;
    private HttpsServer https;
    private ChatServer chat;
    private Properties props;
    /** Requests being answered, and when the last one was. */
    private final AtomicInteger serving = new AtomicInteger();
    private volatile long lastServed;

    private StubServer(State state) {
        this.state = state;
        MemberApi.register(this);
        HomeApi.register(this);
        GoodsApi.register(this);
        CategoryApi.register(this);
        HichatApi.register(this);
        DistributionApi.register(this);
        ProfileApi.register(this);
        AddressApi.register(this);
        CouponApi.register(this);
        FavoritesApi.register(this);
        RedpackageApi.register(this);
        PointsApi.register(this);
        CheckInApi.register(this);
        OrderApi.register(this);
        TuanApi.register(this);
        AfterSaleApi.register(this);
    }

    /** Starts with the settings in System properties (stub.host, stub.http.port, stub.https.port, stub.keystore, stub.keystore.password, stub.data). */
    public static StubServer start() throws Exception {
        return start(System.getProperties());
    }

    /** Starts with the given settings; a missing one falls back to its default. A port &lt;= 0 is not opened. */
    public static StubServer start(Properties props) throws Exception {
        String host = props.getProperty("stub.host", "127.0.0.1");
        int httpPort = Integer.parseInt(props.getProperty("stub.http.port", "80"));
        int httpsPort = Integer.parseInt(props.getProperty("stub.https.port", "443"));
        StubServer s = new StubServer(State.load(Paths.get(props.getProperty("stub.data", "stubs/server/data/seed.json"))));
        s.props = props;
        try {
            if (httpPort > 0) {
                s.http = HttpServer.create(new InetSocketAddress(host, httpPort), 0);
                s.http.createContext("/", s::serve);
                s.http.start();
            }
            if (httpsPort > 0) {
                s.https = HttpsServer.create(new InetSocketAddress(host, httpsPort), 0);
                s.https.setHttpsConfigurator(new HttpsConfigurator(sslContext(
                        props.getProperty("stub.keystore", "target/stub-keystore.p12"),
                        props.getProperty("stub.keystore.password", "changeit"))));
                s.https.createContext("/", s::serve);
                s.https.start();
            }
            if (!props.getProperty("stub.chat.port", "443").equals("0")) s.chat = ChatServer.start(s.state, props);
        } catch (Exception e) {
            s.stop();
            throw e;
        }
        return s;
    }

    private static SSLContext sslContext(String keystore, String password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new java.io.FileInputStream(keystore)) {
            ks.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (chat != null) chat.stop();
        http = null;
        https = null;
        chat = null;
    }

    /** The customer-service chat server (socket.io), or null when stub.chat.port=0. */
    public ChatServer chat() {
        return chat;
    }

    /** Stops the chat server (its visitors' connections drop), or starts it again on the same state. */
    public void chatUp(boolean up) throws java.io.IOException {
        if (!up && chat != null) {
            chat.stop();
            chat = null;
        } else if (up && chat == null) {
            chat = ChatServer.start(state, props);
        }
    }

    /** What the server holds (members, SMS codes, versions ...). */
    public State state() {
        return state;
    }

    /** True while a request is being answered or one was answered in the last millis ms. */
    public boolean busy(long millis) {
        return serving.get() > 0 || System.currentTimeMillis() - lastServed < millis;
    }

    /** The bound HTTP port, or -1 when not open. */
    public int httpPort() {
        return http == null ? -1 : http.getAddress().getPort();
    }

    /** The bound HTTPS port, or -1 when not open. */
    public int httpsPort() {
        return https == null ? -1 : https.getAddress().getPort();
    }

    /** Registers the handler of "act/op"; a member-only one answers 999 "请先登录" to a guest. */
    public void on(String actOp, boolean forMembersOnly, Api api) {
        routes.put(actOp, api);
        memberOnly.put(actOp, forMembersOnly);
    }

    // ---- plumbing ----

    private void serve(HttpExchange ex) throws IOException {
        serving.incrementAndGet();
        try {
            if (WapPages.serve(state, ex)) return;
            if (AfterSaleApi.serve(state, ex)) return;
            if (ex.getRequestURI().getPath().startsWith("/images/")) {
                byte[] png = Images.placeholder(ex.getRequestURI().getPath().substring(8));
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(png);
                }
                return;
            }
            if (ex.getRequestURI().getPath().startsWith("/skins/")) {
                byte[] zip = HomeApi.skin(ex.getRequestURI().getPath().substring(7));
                ex.getResponseHeaders().set("Content-Type", "application/zip");
                ex.sendResponseHeaders(200, zip.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(zip);
                }
                return;
            }
            if (ex.getRequestURI().getPath().startsWith("/download/")) {
                byte[] apk;
                synchronized (state) {
                    apk = HomeApi.apk(state, ex.getRequestURI().getPath());
                }
                if (apk == null) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                ex.sendResponseHeaders(200, apk.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(apk);
                }
                return;
            }
            if (ex.getRequestURI().getPath().startsWith(KfApi.FILES_PATH)) {
                KfApi.download(state.kf, ex);
                return;
            }
            boolean kf = ex.getRequestURI().getPath().startsWith("/sdk/");
            if (!kf && !ex.getRequestURI().getPath().endsWith("index.php")) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            Reply reply;
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, Call.Part> files = new LinkedHashMap<>();
            if (type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(type, body, params, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            if (kf) {
                Call call = new Call(ex.getRequestHeaders().getFirst("Host"), params, null);
                call.files.putAll(files);
                JsonObject answer;
                synchronized (state.kf) {
                    answer = KfApi.handle(state, ex.getRequestURI().getPath(), call);
                }
                System.out.println("[stub] " + ex.getRequestURI().getPath() + " -> " + answer.get("status") + " " + answer.get("message"));
                send(ex, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
                return;
            }
            synchronized (state) {
                reply = dispatch(ex, params, files);
            }
            System.out.println("[stub] " + params.get("act") + "/" + params.get("op") + " -> " + reply.code + " " + reply.message);
            send(ex, ("{\"code\":" + reply.code + ",\"message\":" + GSON.toJson(reply.message)
                    + ",\"data\":" + GSON.toJson(reply.data) + "}").getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            // a fault in a handler is answered as a real server would: HTTP 500, no body
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
            lastServed = System.currentTimeMillis();
            serving.decrementAndGet();
        }
    }

    private static void send(HttpExchange ex, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Reply dispatch(HttpExchange ex, Map<String, String> params, Map<String, Call.Part> files) {
        if (isTooOld(ex.getRequestHeaders().getFirst("User-data"))) {
            return new Reply(997, "当前版本过低，请更新到最新版本", state.appVersion);
        }
        Call call = new Call(ex.getRequestHeaders().getFirst("Host"), params,
                state.identify(params.get("mid"), params.get("p")));
        call.files.putAll(files);
        String key = call.act + "/" + call.op;
        Api api = routes.get(key);
        if (api == null) return Reply.fail("未知接口 " + key);
        if (memberOnly.get(key) && call.member == null) return Reply.fail("请先登录");
        return api.handle(call);
    }

    /** True when the User-data header's app_version is lower than state's min_app_version. */
    private boolean isTooOld(String userData) {
        if (userData == null || userData.isEmpty()) return false;
        try {
            JsonObject o = GSON.fromJson(userData, JsonObject.class);
            if (o == null || !o.has("app_version")) return false;
            return compareVersions(o.get("app_version").getAsString(), state.minAppVersion) < 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Compares "v2.5.1"-style versions part by part (non-digits ignored). */
    static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(part(x, i), part(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        return i < parts.length && !parts[i].isEmpty() ? Integer.parseInt(parts[i]) : 0;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts into params (UTF-8), parts with a filename into files. */
    private static void parseMultipart(String contentType, byte[] body, Map<String, String> params, Map<String, Call.Part> files) {
        String boundary = contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        // ISO-8859-1 maps every byte to one char, so offsets in the text are offsets in the body
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = text.indexOf(delimiter);
        while (at >= 0 && !text.startsWith("--", at + delimiter.length())) {
            int head = text.indexOf("\r\n", at) + 2;
            int data = text.indexOf("\r\n\r\n", head) + 4;
            int next = text.indexOf("\r\n" + delimiter, data);
            String headers = new String(body, head, data - head, StandardCharsets.UTF_8);
            String name = headers.replaceAll("(?is).*?\\bname=\"([^\"]*)\".*", "$1");
            byte[] value = java.util.Arrays.copyOfRange(body, data, next);
            if (headers.matches("(?is).*\\bfilename=\".*")) {
                String type = headers.matches("(?is).*content-type:.*") ? headers.replaceAll("(?is).*content-type:\\s*([^\r\n]+).*", "$1").trim() : "application/octet-stream";
                files.put(name, new Call.Part(headers.replaceAll("(?is).*\\bfilename=\"([^\"]*)\".*", "$1"), type, value));
            } else {
                params.put(name, new String(value, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    /** Manual run: starts with the System properties and blocks until killed. */
    public static void main(String[] args) throws Exception {
        StubServer s = start();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("[stub] listening: http " + s.httpPort() + ", https " + s.httpsPort());
        Thread.currentThread().join();
    }
}
