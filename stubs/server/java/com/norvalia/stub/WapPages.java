// Stand-in replacement for the app's backend (NOT the real server): the WAP pages the app's WebViews open.
package com.norvalia.stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * GET /wap/index.php?act=A&op=B on any host: the fixed pages of data/wap.json (service, help, the JS-bridge
 * test page, a share-gated page), the goods pages (act=goods, op=content: the picture-and-text part of the
 * goods detail; op=detail: the page a shared goods link opens). Unknown pages: 404.
 */
final class WapPages {
    /** data/wap.json: pages by "act/op", each {title, body}. */
    static final class Pages {
        Map<String, JsonObject> pages = new HashMap<>();
    }

    private WapPages() {
    }

    /** Answers a /wap/ request and returns true; false for any other path. */
    static boolean serve(State st, HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().startsWith("/wap/")) return false;
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String key = q.get("act") + "/" + q.get("op");
        String title = null, body = null;
        synchronized (st) {
            JsonObject page = st.part("wap", Pages.class).pages.get(key);
            JsonObject g = GoodsApi.goods(st, HomeApi.intOf(String.valueOf(q.get("goods_id"))));
            if (page != null) {
                title = page.get("title").getAsString();
                body = page.get("body").getAsString();
            } else if (g != null && key.equals("goods/content")) {
                title = "图文详情";
                body = GoodsApi.text(GoodsApi.details(st.part("goods", GoodsState.class), g.get("goods_id").getAsInt()), "content", "");
            } else if (g != null && key.equals("goods/detail")) {
                title = g.get("goods_name").getAsString();
                body = "<img src=\"" + g.get("goods_image").getAsString() + "\"><h3>" + title + "</h3><p>￥" + g.get("goods_price").getAsString()
                        + "</p><p>打开优选App购买</p>";
            }
        }
        System.out.println("[stub] wap " + key + " -> " + (title == null ? 404 : 200));
        if (title == null) {
            ex.sendResponseHeaders(404, -1);
            return true;
        }
        byte[] html = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, html.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(html);
        }
        return true;
    }
}
