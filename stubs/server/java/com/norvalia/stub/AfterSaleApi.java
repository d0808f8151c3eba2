// Stand-in replacement for the app's backend (NOT the real server): orders, evaluations and their pictures, refunds and returns.
package com.norvalia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * hs_order/index, detail, change_state, get_express, evaluate, upload_pic, add_evaluate,
 * save_evaluate; hs_refund/refund, refund_upload, index, view, shipping, delay. The orders are
 * OrderApi's (made by checkout) and the seeded ones of data/aftersale.json. The stand-in's rules: a paid order ships
 * {@code ship_after_seconds} after the stand-in first sees it paid; the seller agrees to a refund
 * {@code review_after_seconds} after it is asked (a refund is then done, a return waits for the goods sent back).
 * Uploaded pictures are kept and served at /uploads/NAME.
 */
public final class AfterSaleApi {
    static final String UPLOADS = "/uploads/";

    private AfterSaleApi() {
    }

    /** What the group keeps (data/aftersale.json). */
    public static final class AfterSale {
        public long ship_after_seconds = 120;
        public long review_after_seconds = 120;
        JsonArray reasons = new JsonArray();
        JsonArray express = new JsonArray();
        String refund_address = "", refund_receiver = "", refund_phone = "", telephone = "";
        /** Seeded orders, with the fields of OrderApi's orders. */
        public List<JsonObject> orders = new ArrayList<>();
        /** Refunds: refund_id, order_id, rec_id, mid, refund_type, refund_amount, goods_num, reason_info, state ... */
        public List<JsonObject> refunds = new ArrayList<>();
        /** Evaluations as sent: mid, order_id, goods_id, score, content, image_name. */
        public List<JsonObject> evaluations = new ArrayList<>();
        /** Uploaded pictures by name. */
        public transient Map<String, byte[]> uploads = new LinkedHashMap<>();
        transient Map<Integer, LocalDateTime> paidSeen = new HashMap<>();
        int next_refund_id = 1;
    }

    static void register(StubServer s) {
        State st = s.state();
        AfterSale a = st.part("aftersale", AfterSale.class);
        OrderApi.Orders o = st.part("order", OrderApi.Orders.class);
        s.on("hs_order/index", true, c -> {
            JsonArray list = new JsonArray();
            for (JsonObject order : orders(a, o, c.member)) {
                if (order.has("deleted") || !inTab(order, c.get("state_type"))) continue;
                JsonObject row = order.deepCopy();
                row.add("goods_list", goods(a, order));
                row.add("buttons", buttons(order));
                if (HomeApi.intOf(text(order, "tuan_id")) > 0) { // a group order: whether its group buy succeeded
                    row.addProperty("is_tuan_success", TuanApi.outcome(s.state().part("tuan", TuanApi.Tuans.class), o, order) == 1 ? "1" : "0");
                }
                list.add(row);
            }
            return Reply.ok(page(list, c));
        });
        s.on("hs_order/detail", true, c -> {
            JsonObject order = order(a, o, c);
            if (order != null && HomeApi.intOf(text(order, "tuan_id")) > 0) {
                return Reply.ok(TuanApi.detail(s.state().part("tuan", TuanApi.Tuans.class), o, order)); // a group order
            }
            return order == null ? Reply.fail("订单不存在") : Reply.ok(detail(a, order));
        });
        s.on("hs_order/change_state", true, c -> changeState(a, o, c));
        s.on("hs_order/get_express", true, c -> {
            for (JsonObject r : a.refunds) {
                if (r.get("mid").getAsString().equals(c.member.mid) && text(r, "shipping_code").equals(c.get("shipping_code"))
                        && !c.get("shipping_code").isEmpty() && text(r, "shipping_ecode").equals(c.get("shipping_ecode"))) {
                    JsonObject last = new JsonObject();
                    last.addProperty("content", "【" + text(r, "shipping_name") + "】运单" + text(r, "shipping_ecode") + "已揽收，发往" + a.refund_address);
                    last.addProperty("time", text(r, "shipping_time"));
                    return Reply.ok(last);
                }
            }
            return Reply.fail("暂无物流信息");
        });
        s.on("hs_order/evaluate", true, c -> {
            JsonArray list = new JsonArray();
            for (JsonObject order : orders(a, o, c.member)) {
                if (order.has("deleted") || !text(order, "order_state").equals("40") || order.has("evaluated")) continue;
                JsonObject row = order.deepCopy();
                row.add("goods_list", goods(a, order));
                list.add(row);
            }
            return Reply.ok(page(list, c));
        });
        s.on("hs_order/upload_pic", true, c -> upload(a, c, "image_name"));
        s.on("hs_refund/refund_upload", true, c -> upload(a, c, "file_name"));
        s.on("hs_order/add_evaluate", true, c -> {
            JsonObject order = order(a, o, c);
            if (order == null) return Reply.fail("订单不存在");
            if (!text(order, "order_state").equals("40") || order.has("evaluated")) return Reply.fail("该订单不能评价");
            JsonObject data = new JsonObject();
            data.add("order_id", order.get("order_id"));
            data.add("goods_list", goods(a, order));
            return Reply.ok(data);
        });
        s.on("hs_order/save_evaluate", true, c -> saveEvaluate(a, o, c));
        s.on("hs_refund/refund", true, c -> refund(a, o, c));
        s.on("hs_refund/index", true, c -> {
            JsonArray list = new JsonArray();
            for (int i = a.refunds.size() - 1; i >= 0; i--) {
                JsonObject r = a.refunds.get(i);
                if (!r.get("mid").getAsString().equals(c.member.mid)) continue;
                review(a, o, r);
                JsonObject order = find(a, o, r.get("order_id").getAsInt());
                JsonObject row = new JsonObject();
                row.add("order_id", r.get("order_id"));
                row.add("refund_id", r.get("refund_id"));
                row.add("refund_amount", r.get("refund_amount"));
                row.add("refund_state", r.get("state"));
                row.add("refund_type", r.get("refund_type"));
                row.add("store_name", order.get("store_name"));
                row.add("goods_number", r.get("goods_num"));
                row.add("order_amount", order.get("order_amount"));
                row.add("shipping_fee", order.get("shipping_fee"));
                JsonArray goods = new JsonArray();
                goods.add(rec(a, order, r.get("rec_id").getAsInt()));
                row.add("goods_list", goods);
                list.add(row);
            }
            return Reply.ok(page(list, c));
        });
        s.on("hs_refund/view", true, c -> {
            JsonObject r = refundOf(a, o, c);
            return r == null ? Reply.fail("售后单不存在") : Reply.ok(refundInfo(a, o, r));
        });
        s.on("hs_refund/shipping", true, c -> {
            JsonObject r = refundOf(a, o, c);
            if (r == null) return Reply.fail("售后单不存在");
            if (!c.get("form_submit").equals("1")) return Reply.ok(refundInfo(a, o, r));
            if (!text(r, "step").equals("return")) return Reply.fail("当前不能填写退货物流");
            JsonObject express = CouponApi.find(a.express, "express_id", c.get("express_id"));
            if (express == null) return Reply.fail("请选择物流公司");
            if (c.get("invoice_no").isEmpty()) return Reply.fail("请填写物流单号");
            r.add("shipping_code", express.get("e_code"));
            r.add("shipping_name", express.get("e_name"));
            r.addProperty("shipping_ecode", c.get("invoice_no"));
            r.addProperty("shipping_time", LocalDateTime.now().format(OrderApi.TIME));
            r.addProperty("step", "shipped");
            r.addProperty("state", "退货已寄出，等待卖家收货");
            return Reply.ok("提交成功", null);
        });
        s.on("hs_refund/delay", true, c -> {
            JsonObject r = refundOf(a, o, c);
            if (r == null) return Reply.fail("售后单不存在");
            if (!text(r, "step").equals("shipped") || r.has("delayed")) return Reply.fail("当前不能延长收货");
            r.addProperty("delayed", true);
            r.addProperty("state", "退货已寄出，卖家收货时间已延长");
            return Reply.ok("已延长卖家收货时间", null);
        });
    }

    /** GET /uploads/NAME: an uploaded picture; /express/ORDER_ID: the order's tracking page. False when not such a path. */
    static boolean serve(State st, HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        String type;
        synchronized (st) {
            AfterSale a = st.part("aftersale", AfterSale.class);
            if (path.startsWith(UPLOADS)) {
                body = a.uploads.get(path.substring(UPLOADS.length()));
                type = "image/png";
            } else if (path.startsWith("/express/")) {
                JsonObject order = find(a, st.part("order", OrderApi.Orders.class), HomeApi.intOf(path.substring(9)));
                body = order == null || !order.has("shipping_time") ? null : ("<html><head><meta charset=\"utf-8\"><title>物流详情</title></head><body>"
                        + "<p>" + text(order, "shipping_name") + " 运单号 " + text(order, "shipping_ecode") + "</p><p>" + text(order, "shipping_time")
                        + " 已发货</p>" + (order.has("receive_time") ? "<p>" + text(order, "receive_time") + " 已签收</p>" : "") + "</body></html>")
                        .getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                return false;
            }
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            return true;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
        return true;
    }

    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The member's orders, newest first, after the stand-in's shipping rule ran on them. */
    static List<JsonObject> orders(AfterSale a, OrderApi.Orders o, Member m) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = o.orders.size() - 1; i >= 0; i--) if (o.orders.get(i).get("mid").getAsString().equals(m.mid)) out.add(o.orders.get(i));
        for (JsonObject order : a.orders) if (order.get("mid").getAsString().equals(m.mid)) out.add(order);
        for (JsonObject order : out) ship(a, order);
        return out;
    }

    static JsonObject find(AfterSale a, OrderApi.Orders o, int orderId) {
        for (List<JsonObject> list : List.of(o.orders, a.orders)) {
            for (JsonObject order : list) if (order.get("order_id").getAsInt() == orderId) return order;
        }
        return null;
    }

    /** The member's order named by order_id, or null. */
    static JsonObject order(AfterSale a, OrderApi.Orders o, Call c) {
        JsonObject order = find(a, o, HomeApi.intOf(c.get("order_id")));
        if (order == null || !order.get("mid").getAsString().equals(c.member.mid) || order.has("deleted")) return null;
        ship(a, order);
        return order;
    }

    /** The shipping rule: a paid order (state 20) without a refund ships ship_after_seconds after it was first seen paid. */
    static void ship(AfterSale a, JsonObject order) {
        if (!text(order, "order_state").equals("20")) return;
        LocalDateTime now = LocalDateTime.now();
        int id = order.get("order_id").getAsInt();
        if (text(order, "payment_time").isEmpty()) order.addProperty("payment_time", now.format(OrderApi.TIME));
        LocalDateTime seen = a.paidSeen.computeIfAbsent(id, k -> now);
        for (JsonObject r : a.refunds) if (r.get("order_id").getAsInt() == id && !text(r, "step").equals("refused")) return;
        if (now.isBefore(seen.plusSeconds(a.ship_after_seconds))) return;
        JsonObject express = a.express.get(id % a.express.size()).getAsJsonObject();
        order.addProperty("order_state", "30");
        order.addProperty("order_state_txt", "待收货");
        order.add("shipping_name", express.get("e_name"));
        order.addProperty("shipping_ecode", String.format("%s%010d", express.get("e_code").getAsString().toUpperCase(), id * 7919L));
        order.addProperty("shipping_time", now.format(OrderApi.TIME));
    }

    static boolean inTab(JsonObject order, String stateType) {
        String s = text(order, "order_state");
        switch (stateType) {
            case "state_new":
                return s.equals("10");
            case "state_pay":
                return s.equals("20");
            case "state_send":
                return s.equals("30");
            case "state_success":
                return s.equals("40");
            default:
                return true;
        }
    }

    /** {max_count, list} of the page curpage (from 1) of pagesize rows. */
    static JsonObject page(JsonArray all, Call c) {
        int size = Math.max(1, HomeApi.intOf(c.get("pagesize"))), page = Math.max(1, HomeApi.intOf(c.get("curpage")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
        JsonObject data = new JsonObject();
        data.addProperty("max_count", all.size());
        data.add("list", list);
        return data;
    }

    static JsonObject button(String btype, String btxt) {
        JsonObject b = new JsonObject();
        b.addProperty("btype", btype);
        b.addProperty("btxt", btxt);
        return b;
    }

    /** The actions an order's state allows. */
    static JsonArray buttons(JsonObject order) {
        JsonArray b = new JsonArray();
        switch (text(order, "order_state")) {
            case "10":
                b.add(button("cancel", "取消订单"));
                b.add(button("payment", "去支付"));
                break;
            case "30":
                b.add(button("receive", "确认收货"));
                break;
            case "40":
                if (!order.has("evaluated")) b.add(button("evaluation", "去评价"));
                b.add(button("delete", "删除订单"));
                break;
            case "0":
                b.add(button("delete", "删除订单"));
                break;
            default:
        }
        return b;
    }

    /** The order's goods with their after-sale mark: refund 0 none, 1 may apply, 2 applied, 3 handled. */
    static JsonArray goods(AfterSale a, JsonObject order) {
        JsonArray out = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("goods_list")) out.add(rec(a, order, e.getAsJsonObject().get("rec_id").getAsInt()));
        return out;
    }

    static JsonObject rec(AfterSale a, JsonObject order, int recId) {
        for (JsonElement e : order.getAsJsonArray("goods_list")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("rec_id").getAsInt() != recId) continue;
            g = g.deepCopy();
            String s = text(order, "order_state");
            int refund = s.equals("20") || s.equals("30") || s.equals("40") ? 1 : 0;
            for (JsonObject r : a.refunds) {
                if (r.get("rec_id").getAsInt() == recId && r.get("order_id").equals(order.get("order_id"))) {
                    refund = text(r, "step").equals("done") || text(r, "step").equals("refused") ? 3 : 2;
                    g.add("refund_id", r.get("refund_id"));
                }
            }
            g.addProperty("refund", refund);
            if (!g.has("goods_spec") || !g.get("goods_spec").isJsonArray()) g.add("goods_spec", new JsonArray());
            return g;
        }
        return null;
    }

    /** hs_order/detail: the order as GoodsOrderInfo / GoodsOrderPackageInfo read it, with its goods, package and buttons. */
    static JsonObject detail(AfterSale a, JsonObject order) {
        JsonObject d = order.deepCopy();
        d.addProperty("close_time", OrderApi.closeTime(order));
        d.addProperty("is_coupon", text(order, "is_coupon").equals("1"));
        JsonArray goods = goods(a, order);
        d.add("goods_list", goods);
        JsonArray buttons = buttons(order);
        if (text(order, "order_state").equals("20")) {
            // paid and not yet shipped: the detail offers a refund (its list row has no button)
            buttons.add(button("refund", "申请退款"));
        }
        d.add("buttons", buttons);
        if (order.has("shipping_time")) {
            JsonObject p = new JsonObject();
            boolean received = text(order, "order_state").equals("40");
            p.addProperty("shipping_status", received ? 2 : 1);
            p.addProperty("shipping_txt", received ? "已签收" : "已发货");
            p.addProperty("package_txt", "包裹1  " + text(order, "shipping_name") + " " + text(order, "shipping_ecode"));
            p.addProperty("shipping_url", "http://m.shop.example/express/" + order.get("order_id").getAsInt());
            p.add("goods_list", goods);
            JsonArray packages = new JsonArray();
            packages.add(p);
            d.add("package_list", packages);
            d.addProperty("confirm_time", text(order, "receive_time"));
        } else if (text(order, "order_state").equals("20")) {
            // paid, not yet shipped: one package waiting to be sent, its goods open to a refund each
            JsonObject p = new JsonObject();
            p.addProperty("shipping_status", 0);
            p.addProperty("shipping_txt", "待发货");
            p.addProperty("package_txt", "包裹1");
            p.addProperty("shipping_url", "");
            p.add("goods_list", goods);
            JsonArray packages = new JsonArray();
            packages.add(p);
            d.add("package_list", packages);
        }
        if (text(order, "order_state").equals("40")) {
            JsonObject share = button("share", "分享红包");
            share.addProperty("url", "http://wx.shop.example/wap/index.php?act=hs_share&op=order&order_id=" + order.get("order_id").getAsInt());
            d.add("hy_share", share);
        }
        return d;
    }

    /** change_state: order_cancel (unpaid), order_receive (shipped), order_delete (cancelled or finished). */
    static Reply changeState(AfterSale a, OrderApi.Orders o, Call c) {
        JsonObject order = order(a, o, c);
        if (order == null) return Reply.fail("订单不存在");
        String s = text(order, "order_state"), now = LocalDateTime.now().format(OrderApi.TIME);
        switch (c.get("state_type")) {
            case "order_cancel":
                if (!s.equals("10")) return Reply.fail("该订单不能取消");
                order.addProperty("order_state", "0");
                order.addProperty("order_state_txt", "已取消");
                order.addProperty("close_time", now);
                return Reply.ok("订单已取消", null);
            case "order_receive":
                if (!s.equals("30")) return Reply.fail("该订单不能确认收货");
                order.addProperty("order_state", "40");
                order.addProperty("order_state_txt", "交易完成");
                order.addProperty("finnshed_time", now);
                order.addProperty("receive_time", now);
                JsonObject data = new JsonObject();
                data.addProperty("order_gift", new BigDecimal(text(order, "order_amount")).compareTo(new BigDecimal("99")) >= 0);
                return Reply.ok("确认收货成功", data);
            case "order_delete":
                if (!s.equals("0") && !s.equals("40")) return Reply.fail("该订单不能删除");
                order.addProperty("deleted", true);
                return Reply.ok("订单已删除", null);
            default:
                return Reply.fail("参数错误");
        }
    }

    /** upload_pic / refund_upload: keeps the picture (file part imgFile), answers its name (under nameKey) and URL. */
    static Reply upload(AfterSale a, Call c, String nameKey) {
        Call.Part f = c.files.get("imgFile");
        if (f == null || f.data.length == 0) return Reply.fail("请选择图片");
        String name = c.member.mid + "_" + (a.uploads.size() + 1) + ".png";
        a.uploads.put(name, f.data);
        JsonObject data = new JsonObject();
        data.addProperty(nameKey, name);
        data.addProperty("url", "http://m.shop.example" + UPLOADS + name);
        return Reply.ok("上传成功", data);
    }

    /** save_evaluate: evaluate = [{goods_id, score 1.0-5.0, content (Base64 of UTF-8), image_name}] for each goods item of the order. */
    static Reply saveEvaluate(AfterSale a, OrderApi.Orders o, Call c) {
        JsonObject order = order(a, o, c);
        if (order == null) return Reply.fail("订单不存在");
        if (!text(order, "order_state").equals("40") || order.has("evaluated")) return Reply.fail("该订单不能评价");
        JsonArray items;
        try {
            items = JsonParser.parseString(c.get("evaluate")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Reply.fail("评价数据异常");
        }
        List<JsonObject> kept = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            boolean inOrder = false;
            for (JsonElement g : order.getAsJsonArray("goods_list")) inOrder |= g.getAsJsonObject().get("goods_id").getAsString().equals(text(item, "goods_id"));
            if (!inOrder) return Reply.fail("商品不在该订单中");
            double score;
            try {
                score = Double.parseDouble(text(item, "score"));
            } catch (NumberFormatException ex) {
                return Reply.fail("请为商品打分");
            }
            if (score < 1 || score > 5) return Reply.fail("请为商品打分");
            JsonObject ev = new JsonObject();
            ev.addProperty("mid", c.member.mid);
            ev.add("order_id", order.get("order_id"));
            ev.add("goods_id", item.get("goods_id"));
            ev.addProperty("score", score);
            ev.addProperty("content", new String(Base64.getMimeDecoder().decode(text(item, "content")), StandardCharsets.UTF_8));
            ev.addProperty("image_name", text(item, "image_name"));
            kept.add(ev);
        }
        if (kept.size() != order.getAsJsonArray("goods_list").size()) return Reply.fail("请评价订单中的每件商品");
        a.evaluations.addAll(kept);
        order.addProperty("evaluated", true);
        return Reply.ok("评价成功", null);
    }

    /** hs_refund/refund: form_submit 0 answers what may be asked back; 1 checks the reason, quantity and amount, then keeps the refund. */
    static Reply refund(AfterSale a, OrderApi.Orders o, Call c) {
        JsonObject order = order(a, o, c);
        if (order == null) return Reply.fail("订单不存在");
        JsonObject g = rec(a, order, HomeApi.intOf(c.get("rec_id")));
        if (g == null) return Reply.fail("商品不在该订单中");
        if (g.get("refund").getAsInt() != 1) return Reply.fail("该商品不能申请售后");
        String type = c.get("refund_type");
        if (!type.equals("1") && !type.equals("2") || type.equals("2") && text(order, "order_state").equals("20")) return Reply.fail("售后类型不正确");
        int most = g.get("goods_num").getAsInt();
        BigDecimal paid = new BigDecimal(g.get("goods_price").getAsString()).multiply(BigDecimal.valueOf(most));
        if (!c.get("form_submit").equals("1")) {
            JsonObject data = new JsonObject();
            data.addProperty("goods_pay_price", paid.floatValue());
            data.addProperty("goods_num", most);
            data.add("reason_list", a.reasons);
            return Reply.ok(data);
        }
        JsonObject reason = CouponApi.find(a.reasons, "reason_id", c.get("reason_id"));
        if (reason == null) return Reply.fail("请选择退款原因");
        int num = type.equals("2") ? HomeApi.intOf(c.get("goods_num")) : most;
        if (num < 1 || num > most) return Reply.fail("退货数量最多" + most + "件");
        BigDecimal amount;
        try {
            amount = new BigDecimal(c.get("refund_amount"));
        } catch (NumberFormatException e) {
            return Reply.fail("请填写退款金额");
        }
        if (amount.signum() <= 0) return Reply.fail("请填写退款金额");
        if (amount.compareTo(paid) > 0) return Reply.fail("退款金额不能超过" + OrderApi.money(paid) + "元");
        int id = a.next_refund_id++;
        JsonObject r = new JsonObject();
        r.addProperty("refund_id", id);
        r.addProperty("refund_sn", LocalDateTime.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE) + String.format("%05d", id));
        r.add("order_id", order.get("order_id"));
        r.add("order_sn", order.get("order_sn"));
        r.add("rec_id", g.get("rec_id"));
        r.addProperty("mid", c.member.mid);
        r.addProperty("refund_type", type);
        r.addProperty("refund_amount", OrderApi.money(amount));
        r.addProperty("goods_num", String.valueOf(num));
        r.add("reason_info", reason.get("reason_info"));
        r.addProperty("buyer_message", c.get("buyer_message"));
        r.addProperty("refund_image", c.get("refund_image"));
        r.addProperty("step", "review");
        r.addProperty("state", "等待卖家处理");
        r.addProperty("add_time", LocalDateTime.now().format(OrderApi.TIME));
        a.refunds.add(r);
        return Reply.ok("申请已提交，等待卖家处理", null);
    }

    /** The seller's rule: review_after_seconds after the request, a refund is paid back; a return waits for the goods. */
    static void review(AfterSale a, OrderApi.Orders o, JsonObject r) {
        if (!text(r, "step").equals("review")) return;
        if (LocalDateTime.now().isBefore(LocalDateTime.parse(text(r, "add_time"), OrderApi.TIME).plusSeconds(a.review_after_seconds))) return;
        if (text(r, "refund_type").equals("1")) {
            r.addProperty("step", "done");
            r.addProperty("state", "退款成功");
            r.addProperty("seller_message", "同意退款，款项原路退回");
        } else {
            r.addProperty("step", "return");
            r.addProperty("state", "卖家同意退货，请寄回商品");
            r.addProperty("seller_message", "请将商品寄回，并填写退货物流");
        }
    }

    static JsonObject refundOf(AfterSale a, OrderApi.Orders o, Call c) {
        JsonObject r = CouponApi.find(a.refunds, "refund_id", c.get("refund_id"));
        if (r == null || !r.get("mid").getAsString().equals(c.member.mid)) return null;
        review(a, o, r);
        return r;
    }

    /** hs_refund/view: the refund as GoodsOrderRefundInfo reads it, with its goods, the one operation its step allows and the couriers. */
    static JsonObject refundInfo(AfterSale a, OrderApi.Orders o, JsonObject r) {
        JsonObject order = find(a, o, r.get("order_id").getAsInt());
        JsonObject d = r.deepCopy();
        d.remove("mid");
        d.addProperty("refund_address", a.refund_address);
        d.addProperty("reciver_name", a.refund_receiver);
        d.addProperty("mob_phone", a.refund_phone);
        d.addProperty("address", a.refund_address);
        d.addProperty("telephone", a.telephone);
        d.add("voucher_price", order.get("voucher_price"));
        if (r.has("shipping_code")) d.addProperty("shipping_url", "");
        JsonArray goods = new JsonArray();
        goods.add(rec(a, order, r.get("rec_id").getAsInt()));
        d.add("goods_list", goods);
        JsonArray buttons = new JsonArray();
        if (text(r, "step").equals("return")) buttons.add(button("refund_return", "填写退货物流"));
        if (text(r, "step").equals("shipped") && !r.has("delayed")) buttons.add(button("refund_delay", "延长收货"));
        d.add("buttons", buttons);
        d.add("express", a.express);
        return d;
    }
}
