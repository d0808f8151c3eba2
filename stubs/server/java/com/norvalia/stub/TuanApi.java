// Stand-in replacement for the app's backend (NOT the real server): group buying (group-on and fight-group).
package com.norvalia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * hs_goods/tuan_detail (group-on, a ladder price that falls as more buy), hs_goods/tuan_group_detail
 * (fight-group with its open groups), hs_goods/tuan_group_show (one group: leader, members, seats left),
 * hs_buy/appbuy_step1, hs_payment/appbuy_step2 with a tuan_id (OrderApi hands it here), hs_buy/apppay_ok,
 * hs_tuan/index (my group orders by state) and hs_order/detail. State {@link Tuans}, seeded from data/tuan.json; the
 * orders are OrderApi's. A group order opens a group, or takes a seat in one, at once; the seat counts as taken once its
 * order is paid. Nothing here takes money: orders stay unpaid ("10") until a test marks one paid ("20").
 */
public final class TuanApi {
    private TuanApi() {
    }

    /** What the group keeps (data/tuan.json). */
    public static final class Tuans {
        /** tuan_id, goods_id, is_tuan_step (1 group-on, 2 fight-group), tuan_name, tuan_price, bond_price (deposit), tuan_sum
         *  (bought before), tuan_upper_limit (people a group needs), tuan_buy_num (most one may buy), hours, steps, tuan_desc. */
        JsonArray tuans = new JsonArray();
        /** tuan_group_id, tuan_id, started_ago (seconds before the server's start) or start (epoch s), members:
         *  [{mid, member_nickname, member_avatar, addtime (epoch s), order_id}] (the first is the leader). */
        public List<JsonObject> groups = new ArrayList<>();
        int next_group_id = 1;
    }

    static final long STARTED = System.currentTimeMillis() / 1000;

    static void register(StubServer s) {
        State st = s.state();
        Tuans t = st.part("tuan", Tuans.class);
        OrderApi.Orders o = st.part("order", OrderApi.Orders.class);
        for (JsonObject g : t.groups) {
            if (!g.has("start")) g.addProperty("start", STARTED - (g.has("started_ago") ? g.get("started_ago").getAsLong() : 0));
        }
        s.on("hs_goods/tuan_detail", false, c -> {
            JsonObject tuan = tuan(t, c.get("tuan_id"));
            return tuan == null ? Reply.fail("团购不存在或已结束") : Reply.ok(groupOn(st, t, o, tuan, c.member));
        });
        s.on("hs_goods/tuan_group_detail", false, c -> {
            JsonObject tuan = tuan(t, c.get("tuan_id"));
            return tuan == null ? Reply.fail("拼团不存在或已结束") : Reply.ok(fightGroup(st, t, o, tuan, c.member));
        });
        s.on("hs_goods/tuan_group_show", false, c -> {
            JsonObject g = group(t, c.get("tuan_group_id"));
            if (g == null || g.get("tuan_id").getAsInt() != HomeApi.intOf(c.get("tuan_id"))) return Reply.fail("该团不存在");
            return Reply.ok(show(st, t, o, g, c.member));
        });
        s.on("hs_buy/appbuy_step1", true, c -> {
            JsonObject tuan = tuan(t, c.get("tuan_id"));
            String error = refusal(t, o, tuan, c);
            if (error != null) return Reply.fail(error);
            return Reply.ok(step1(st, o, tuan, quantity(c), c.member));
        });
        s.on("hs_buy/apppay_ok", true, c -> {
            List<JsonObject> orders = OrderApi.ofPaySn(st, o, c);
            if (orders.isEmpty()) return Reply.fail("支付单不存在");
            return Reply.ok(payResult(st, t, o, orders.get(0)));
        });
        s.on("hs_tuan/index", true, c -> Reply.ok(list(st, t, o, c)));
    }

    static JsonObject tuan(Tuans t, String id) {
        for (JsonElement e : t.tuans) if (e.getAsJsonObject().get("tuan_id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    static JsonObject group(Tuans t, String id) {
        for (JsonObject g : t.groups) if (!id.isEmpty() && g.get("tuan_group_id").getAsString().equals(id)) return g;
        return null;
    }

    static JsonObject order(OrderApi.Orders o, String id) {
        for (JsonObject each : o.orders) if (each.get("order_id").getAsString().equals(id)) return each;
        return null;
    }

    static boolean paid(JsonObject order) {
        return order != null && HomeApi.intOf(order.get("order_state").getAsString()) >= 20;
    }

    /** The members whose seat counts: the seeded ones and those whose order is paid. */
    static List<JsonObject> seated(OrderApi.Orders o, JsonObject g) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : g.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            if (!m.has("order_id") || paid(order(o, m.get("order_id").getAsString()))) out.add(m);
        }
        return out;
    }

    /** This member's entry in the group, or null. */
    static JsonObject entry(JsonObject g, Member m) {
        if (m == null) return null;
        for (JsonElement e : g.getAsJsonArray("members")) if (e.getAsJsonObject().get("mid").getAsString().equals(m.mid)) return e.getAsJsonObject();
        return null;
    }

    static long secondsLeft(Tuans t, JsonObject g) {
        JsonObject tuan = tuan(t, g.get("tuan_id").getAsString());
        return Math.max(0, g.get("start").getAsLong() + tuan.get("hours").getAsLong() * 3600 - System.currentTimeMillis() / 1000);
    }

    /** 0 in progress, 1 full (success), 2 time ran out (failure). */
    static int state(Tuans t, OrderApi.Orders o, JsonObject g) {
        JsonObject tuan = tuan(t, g.get("tuan_id").getAsString());
        if (seated(o, g).size() >= tuan.get("tuan_upper_limit").getAsInt()) return 1;
        return secondsLeft(t, g) > 0 ? 0 : 2;
    }

    /** How many bought this tuan: the seeded count and each paid order of it. */
    static int bought(OrderApi.Orders o, JsonObject tuan) {
        int n = tuan.get("tuan_sum").getAsInt();
        for (JsonObject each : o.orders) {
            if (each.get("tuan_id").getAsString().equals(tuan.get("tuan_id").getAsString()) && paid(each)) n += each.get("goods_number").getAsInt();
        }
        return n;
    }

    /** The ladder step reached (1..3) and its price; a tuan without steps has its one price. */
    static int step(OrderApi.Orders o, JsonObject tuan) {
        if (!tuan.has("steps")) return 0;
        int n = bought(o, tuan), step = 1;
        JsonArray steps = tuan.getAsJsonArray("steps");
        for (int i = 1; i < steps.size(); i++) if (n >= steps.get(i).getAsJsonArray().get(0).getAsInt()) step = i + 1;
        return step;
    }

    static String price(OrderApi.Orders o, JsonObject tuan) {
        int step = step(o, tuan);
        return step == 0 ? tuan.get("tuan_price").getAsString() : tuan.getAsJsonArray("steps").get(step - 1).getAsJsonArray().get(1).getAsString();
    }

    /** The people the ladder's next step needs (its last step's once all are reached); those who bought where it has no steps. */
    static int nextStep(OrderApi.Orders o, JsonObject tuan) {
        int step = step(o, tuan);
        if (step == 0) return bought(o, tuan);
        JsonArray steps = tuan.getAsJsonArray("steps");
        return steps.get(Math.min(step, steps.size() - 1)).getAsJsonArray().get(0).getAsInt();
    }

    /** A group order's outcome as state(): a group-on order succeeds when its tuan ends; a fight-group order with its group. */
    static int outcome(Tuans t, OrderApi.Orders o, JsonObject order) {
        JsonObject g = group(t, order.get("tuan_group_id").getAsString());
        if (g != null) return state(t, o, g);
        return running(tuan(t, order.get("tuan_id").getAsString())) ? 0 : 1;
    }

    /** Whether the tuan still runs (its hours since the start are not over). */
    static boolean running(JsonObject tuan) {
        return STARTED + tuan.get("hours").getAsLong() * 3600 > System.currentTimeMillis() / 1000;
    }

    static String time(long epoch) {
        return LocalDateTime.ofEpochSecond(epoch, 0, java.time.ZoneOffset.ofHours(8)).format(OrderApi.TIME);
    }

    /** tuan_detail: GroupOnDetail. */
    static JsonObject groupOn(State st, Tuans t, OrderApi.Orders o, JsonObject tuan, Member m) {
        JsonObject g = GoodsApi.goods(st, tuan.get("goods_id").getAsInt());
        JsonObject d = GoodsApi.detailOf(st, st.part("goods", GoodsState.class), g, m);
        JsonObject out = new JsonObject();
        for (String key : new String[]{"tuan_id", "tuan_name", "is_tuan_step", "tuan_upper_limit", "tuan_buy_num", "bond_price", "tuan_desc"}) out.add(key, tuan.get(key));
        out.add("tuan_goods_id", tuan.get("goods_id"));
        out.addProperty("tuan_price", price(o, tuan));
        out.add("tuan_market_price", g.get("goods_marketprice"));
        int bought = bought(o, tuan);
        out.addProperty("tuan_num", bought);
        out.addProperty("tuan_sum", bought);
        out.add("goods_images", d.get("goods_image_mobile"));
        for (String key : new String[]{"content_url", "goods_url", "goods_tag", "goods_commts", "evaluation_good_star", "goods_evaluate"}) out.add(key, d.get(key));
        out.add("goods_storage", g.get("goods_storage"));
        out.addProperty("goods_freight", "包邮");
        out.addProperty("share_title", tuan.get("tuan_name").getAsString());
        out.addProperty("share_desc", "一起来团购吧");
        long end = STARTED + tuan.get("hours").getAsLong() * 3600, left = Math.max(0, end - System.currentTimeMillis() / 1000);
        out.addProperty("tuan_stime", time(STARTED));
        out.addProperty("tuan_etime", time(end));
        out.addProperty("tuan_deadline", left);
        out.addProperty("tuan_state", left > 0 ? 1 : 2);
        out.addProperty("buy_state", left > 0 && g.get("goods_storage").getAsInt() > 0 ? 1 : 0);
        out.addProperty("buy_text", new BigDecimal(tuan.get("bond_price").getAsString()).signum() > 0 ? "支付定金" : "立即团购");
        out.addProperty("buy_text_desc1", "距团购结束");
        out.addProperty("buy_text_desc2", "已有" + bought + "人参团");
        out.addProperty("buy_text_time", left);
        out.addProperty("tuan_buy_limit_txt", "每人限购" + tuan.get("tuan_buy_num").getAsInt() + "件");
        out.addProperty("tuan_is_reserve", new BigDecimal(tuan.get("bond_price").getAsString()).signum() > 0 ? "1" : "0");
        out.addProperty("tuan_reserve_desc", "定金￥" + tuan.get("bond_price").getAsString() + "，团购结束后补齐尾款");
        int step = step(o, tuan);
        out.addProperty("tuan_now_step", step);
        if (step > 0) {
            String[] names = {"first", "second", "third"};
            JsonArray steps = tuan.getAsJsonArray("steps");
            for (int i = 0; i < 3; i++) {
                out.add("tuan_" + names[i] + "_num", steps.get(i).getAsJsonArray().get(0));
                out.add("tuan_" + names[i] + "_price", steps.get(i).getAsJsonArray().get(1));
            }
            out.addProperty("start_time_text", time(STARTED).substring(5, 10));
            out.addProperty("end_time_text", time(end).substring(5, 10));
            out.addProperty("cur_time_text", "现在");
        }
        out.addProperty("g_origin", "");
        out.addProperty("g_k_supply_method_txt", "保税仓发货");
        return out;
    }

    /** tuan_group_detail: FightGroupDetail, the open groups (group_info) and a review (goods_evaluate). */
    static JsonObject fightGroup(State st, Tuans t, OrderApi.Orders o, JsonObject tuan, Member m) {
        JsonObject g = GoodsApi.goods(st, tuan.get("goods_id").getAsInt());
        JsonObject d = GoodsApi.detailOf(st, st.part("goods", GoodsState.class), g, m);
        JsonObject out = new JsonObject();
        for (String key : new String[]{"goods_id", "goods_name", "goods_price", "goods_marketprice", "goods_storage", "content_url", "goods_url", "goods_jingle", "goods_fxtext", "goods_tag", "goods_commts", "evaluation_good_star", "goods_evaluate"}) out.add(key, d.get(key));
        out.add("goods_images", d.get("goods_image_mobile"));
        out.add("tuan_id", tuan.get("tuan_id"));
        out.add("tuan_price", tuan.get("tuan_price"));
        out.add("tuan_desc", tuan.get("tuan_desc"));
        out.addProperty("goods_state", 1);
        // 20: a group may be opened (while the fight group runs); else tuan_info_txt tells why not
        boolean running = running(tuan);
        out.addProperty("tuan_state", running ? 20 : 1);
        out.add("tuan_buy_num", tuan.get("tuan_buy_num"));
        out.addProperty("tuan_info_txt", running ? tuan.get("tuan_upper_limit").getAsInt() + "人团" : "拼团已结束");
        out.addProperty("g_k_supply_method_txt", "保税仓发货");
        out.addProperty("share_title", tuan.get("tuan_name").getAsString());
        out.addProperty("share_desc", "一起来拼团吧");
        out.addProperty("tuan_is_main", "0");
        out.addProperty("tuan_is_upto", false);
        JsonArray groups = new JsonArray();
        for (JsonObject each : t.groups) {
            if (each.get("tuan_id").getAsInt() != tuan.get("tuan_id").getAsInt() || state(t, o, each) != 0 || seated(o, each).isEmpty()) continue;
            JsonObject leader = each.getAsJsonArray("members").get(0).getAsJsonObject();
            JsonObject info = new JsonObject();
            info.addProperty("member_id", leader.get("mid").getAsString());
            info.add("member_nickname", leader.get("member_nickname"));
            info.add("member_avatar", leader.get("member_avatar"));
            int left = tuan.get("tuan_upper_limit").getAsInt() - seated(o, each).size();
            info.addProperty("tuan_attend", "还差" + left + "人");
            info.addProperty("tuan_data_endtime", String.valueOf(secondsLeft(t, each)));
            info.addProperty("tuan_details", "还差" + left + "人成团");
            info.add("tuan_group_id", each.get("tuan_group_id"));
            groups.add(info);
        }
        out.add("group_info", groups);
        return out;
    }

    /** tuan_group_show: JoinGroupDetail for the member, group_info (leader and seated members) and the other tuans (tuan_list). */
    static JsonObject show(State st, Tuans t, OrderApi.Orders o, JsonObject g, Member m) {
        JsonObject tuan = tuan(t, g.get("tuan_id").getAsString());
        JsonObject goods = GoodsApi.goods(st, tuan.get("goods_id").getAsInt());
        int limit = tuan.get("tuan_upper_limit").getAsInt();
        List<JsonObject> seated = seated(o, g);
        JsonObject mine = entry(g, m);
        JsonObject myOrder = mine == null ? null : order(o, mine.get("order_id").getAsString());
        JsonObject out = new JsonObject();
        out.add("goods_id", tuan.get("goods_id"));
        out.add("tuan_id", tuan.get("tuan_id"));
        out.add("goods_name", goods.get("goods_name"));
        out.add("goods_image", goods.get("goods_image"));
        out.add("goods_storage", goods.get("goods_storage"));
        out.add("tuan_price", tuan.get("tuan_price"));
        out.add("tuan_name", tuan.get("tuan_name"));
        out.add("tuan_upper_limit", tuan.get("tuan_upper_limit"));
        out.addProperty("surplus_number", Math.max(0, limit - seated.size()));
        out.addProperty("surplus_number_txt", "还差" + Math.max(0, limit - seated.size()) + "人成团");
        out.addProperty("tuan_group_state", state(t, o, g));
        out.addProperty("tuan_endtime", String.valueOf(secondsLeft(t, g)));
        out.add("tuan_group_id", g.get("tuan_group_id"));
        out.addProperty("tuan_group_url", GoodsApi.WAP + "act=tuan&op=group&tuan_group_id=" + g.get("tuan_group_id").getAsString());
        out.addProperty("goods_url", GoodsApi.WAP + "act=goods&op=detail&goods_id=" + tuan.get("goods_id").getAsInt());
        out.addProperty("share_title", "我在拼" + tuan.get("tuan_name").getAsString());
        out.addProperty("share_desc", "还差" + Math.max(0, limit - seated.size()) + "人，快来参团");
        out.addProperty("tuan_is_upto", seated.size() >= limit);
        // 100: this member has an order in the group (the page then offers paying or waiting instead of joining)
        out.addProperty("tuan_state", mine != null ? 100 : 1);
        out.addProperty("tuan_takepartin", mine != null);
        out.addProperty("tuan_is_main", mine != null && g.getAsJsonArray("members").get(0).getAsJsonObject() == mine);
        out.addProperty("order_state", myOrder == null ? 0 : HomeApi.intOf(myOrder.get("order_state").getAsString()));
        out.addProperty("pay_sn", myOrder == null ? "" : myOrder.get("pay_sn").getAsString());
        JsonArray members = new JsonArray();
        for (JsonObject each : seated) {
            JsonObject u = new JsonObject();
            u.add("member_avatar", each.get("member_avatar"));
            u.add("member_nickname", each.get("member_nickname"));
            u.addProperty("addtime", each.has("addtime") ? each.get("addtime").getAsString() : g.get("start").getAsString());
            u.addProperty("is_main", each == g.getAsJsonArray("members").get(0).getAsJsonObject() ? "1" : "0");
            members.add(u);
        }
        out.add("group_info", members);
        JsonArray others = new JsonArray();
        for (JsonElement e : t.tuans) {
            JsonObject other = e.getAsJsonObject();
            if (other == tuan) continue;
            JsonObject info = new JsonObject();
            for (String key : new String[]{"tuan_id", "tuan_name", "tuan_price", "is_tuan_step"}) info.add(key, other.get(key));
            info.add("tuan_goods_id", other.get("goods_id"));
            JsonObject og = GoodsApi.goods(st, other.get("goods_id").getAsInt());
            info.add("goods_name", og.get("goods_name"));
            info.add("goods_image", og.get("goods_image"));
            others.add(info);
        }
        out.add("tuan_list", others);
        return out;
    }

    static int quantity(Call c) {
        try {
            JsonArray records = JsonParser.parseString(c.get("fetch_rst")).getAsJsonArray();
            return records.size() == 1 ? records.get(0).getAsJsonObject().get("quantity").getAsInt() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Null, or why the member can't open or join (tuan_group_id) a group of this tuan. */
    static String joinable(Tuans t, OrderApi.Orders o, JsonObject tuan, Call c) {
        if (!running(tuan)) return "团购已结束";
        String groupId = c.get("tuan_group_id");
        if (groupId.isEmpty() || groupId.equals("0")) return null;
        JsonObject g = group(t, groupId);
        if (g == null || g.get("tuan_id").getAsInt() != tuan.get("tuan_id").getAsInt()) return "该团不存在";
        if (entry(g, c.member) != null) return "您已参加过该团";
        if (state(t, o, g) == 1 || g.getAsJsonArray("members").size() >= tuan.get("tuan_upper_limit").getAsInt()) return "该团已满员";
        if (state(t, o, g) == 2) return "该团已过期";
        return null;
    }

    /** What one pays now: the deposit (bond_price) where there is one, else the group price; times the quantity. */
    static BigDecimal amount(OrderApi.Orders o, JsonObject tuan, int quantity) {
        BigDecimal bond = new BigDecimal(tuan.get("bond_price").getAsString());
        return (bond.signum() > 0 ? bond : new BigDecimal(price(o, tuan))).multiply(BigDecimal.valueOf(quantity));
    }

    static JsonObject fee(String name, String val, int highlight) {
        JsonObject item = new JsonObject();
        item.addProperty("name", name);
        item.addProperty("val", val);
        item.addProperty("highlight", highlight);
        return item;
    }

    /** appbuy_step1: the group order's checkout (its keys as the app reads them). */
    static JsonObject step1(State st, OrderApi.Orders o, JsonObject tuan, int quantity, Member m) {
        JsonObject g = GoodsApi.goods(st, tuan.get("goods_id").getAsInt());
        JsonObject row = new JsonObject();
        row.addProperty("cart_id", 0);
        row.add("goods_id", g.get("goods_id"));
        row.add("goods_commonid", g.get("goods_id"));
        row.add("goods_name", g.get("goods_name"));
        row.addProperty("goods_price", price(o, tuan));
        row.add("goods_image", g.get("goods_image"));
        row.addProperty("goods_spec", "");
        JsonObject data = OrderApi.goodsInCart(st, st.part("goods", GoodsState.class), row, quantity).getAsJsonObject();
        JsonObject out = new JsonObject();
        out.addProperty("ifcart", 0);
        out.addProperty("iftuanstep", tuan.get("is_tuan_step").getAsInt() == 1 ? 1 : 0);
        out.addProperty("is_tuan_coupon", tuan.get("tuan_id").getAsInt());
        out.addProperty("coupon_count", 0);
        out.addProperty("tuan_id", tuan.get("is_tuan_step").getAsInt());
        out.addProperty("need_id_card", o.bonded.contains(g.get("goods_id").getAsInt()));
        JsonArray cart = new JsonArray();
        cart.add(data);
        out.add("cart", cart);
        out.add("delivery_time", o.delivery_time);
        OrderApi.addDefaultAddress(st, m, out);
        BigDecimal total = new BigDecimal(price(o, tuan)).multiply(BigDecimal.valueOf(quantity)), pay = amount(o, tuan, quantity);
        boolean deposit = new BigDecimal(tuan.get("bond_price").getAsString()).signum() > 0;
        // 1 goods total, 2 deposit, 3 balance, 4 discount, 5 shipping, 6 tax (numbers), 7 to pay now
        out.add("infoDetail_1", fee("商品金额", "￥" + OrderApi.money(total), 0));
        out.add("infoDetail_2", fee(deposit ? "定金" : "拼团价", "￥" + OrderApi.money(pay), 1));
        out.add("infoDetail_3", fee("尾款", "￥" + OrderApi.money(total.subtract(pay)), 0));
        out.add("infoDetail_4", fee("优惠", "0.00", 0));
        out.add("infoDetail_5", fee("运费", "0.00", 0));
        out.add("infoDetail_6", fee("税费", "0.00", 0));
        out.add("infoDetail_7", fee("应付", "￥" + OrderApi.money(pay), 1));
        out.addProperty("infoDetail_8", OrderApi.money(pay));
        return out;
    }

    /** Why the member may not buy the group buy (unknown or ended, not joinable, a quantity past its limit), or null. */
    static String refusal(Tuans t, OrderApi.Orders o, JsonObject tuan, Call c) {
        if (tuan == null) return "团购不存在或已结束";
        String error = joinable(t, o, tuan, c);
        if (error != null) return error;
        int quantity = quantity(c);
        if (quantity < 1 || quantity > tuan.get("tuan_buy_num").getAsInt()) return "每人限购" + tuan.get("tuan_buy_num").getAsInt() + "件";
        return null;
    }

    /** appbuy_step2 with a tuan_id: one unpaid group order; it opens a group (no tuan_group_id) or takes a seat in one. */
    static Reply submit(State st, OrderApi.Orders o, Call c) {
        Tuans t = st.part("tuan", Tuans.class);
        JsonObject tuan = tuan(t, c.get("tuan_id"));
        String error = refusal(t, o, tuan, c);
        if (error != null) return Reply.fail(error);
        int quantity = quantity(c);
        JsonObject goods = GoodsApi.goods(st, tuan.get("goods_id").getAsInt());
        if (goods.get("goods_storage").getAsInt() < quantity) return Reply.fail(goods.get("goods_name").getAsString() + " 库存不足");
        AddressApi.Address a = OrderApi.chosenAddress(st, c);
        if (a == null) return Reply.fail("请选择收货地址");
        if (o.bonded.contains(goods.get("goods_id").getAsInt()) && a.id_card.isEmpty()) return Reply.fail("该地址还未进行实名认证");
        String payCode = c.get("pay_code");
        if (!payCode.equals("alipay") && !payCode.equals("wxpay")) return Reply.fail("请选择支付方式");
        BigDecimal amount = amount(o, tuan, quantity);
        LocalDateTime now = LocalDateTime.now();
        int id = o.next_order_id++;
        String paySn = now.format(DateTimeFormatter.ofPattern("yyMMddHHmmss")) + String.format("%04d", id);
        boolean fight = tuan.get("is_tuan_step").getAsInt() == 2;
        JsonObject g = fight ? group(t, c.get("tuan_group_id")) : null;
        if (fight && g == null) {
            g = new JsonObject();
            g.addProperty("tuan_group_id", String.valueOf(t.next_group_id++));
            g.add("tuan_id", tuan.get("tuan_id"));
            g.addProperty("start", System.currentTimeMillis() / 1000);
            g.add("members", new JsonArray());
            t.groups.add(g);
        }
        JsonObject order = OrderApi.unpaid(c, id, paySn, amount, a, now);
        order.addProperty("order_discount", "0.00");
        order.addProperty("shipping_fee", "0.00");
        order.addProperty("voucher_price", "0.00");
        order.addProperty("goods_number", quantity);
        order.addProperty("is_coupon", "0");
        // 2 团购, 3 拼团
        order.addProperty("order_fromtype", fight ? "3" : "2");
        order.add("tuan_id", tuan.get("tuan_id"));
        order.addProperty("tuan_group_id", g == null ? "0" : g.get("tuan_group_id").getAsString());
        if (new BigDecimal(tuan.get("bond_price").getAsString()).signum() > 0) {
            // only a deposit order has a deposit and a balance (the order detail shows them then)
            order.addProperty("tuan_deposit_amount", OrderApi.money(amount));
            order.addProperty("tuan_final_amount", OrderApi.money(new BigDecimal(price(o, tuan)).multiply(BigDecimal.valueOf(quantity)).subtract(amount)));
        }
        order.addProperty("tuan_final_state", "0");
        JsonArray list = new JsonArray();
        JsonObject row = new JsonObject();
        row.addProperty("rec_id", id * 100 + 1);
        row.addProperty("order_id", id);
        row.add("goods_id", goods.get("goods_id"));
        row.add("goods_name", goods.get("goods_name"));
        row.add("goods_image", goods.get("goods_image"));
        row.add("image_240_url", goods.get("goods_image"));
        row.addProperty("goods_price", price(o, tuan));
        row.addProperty("goods_num", quantity);
        row.add("goods_spec", new JsonArray());
        row.add("tuan_id", tuan.get("tuan_id"));
        row.add("tuan_group_id", order.get("tuan_group_id"));
        row.add("order_fromtype", order.get("order_fromtype"));
        list.add(row);
        order.add("goods_list", list);
        o.orders.add(order);
        if (g != null) {
            JsonObject member = new JsonObject();
            member.addProperty("mid", c.member.mid);
            member.addProperty("member_nickname", c.member.nickname);
            member.addProperty("member_avatar", c.member.avatar);
            member.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
            member.addProperty("order_id", id);
            g.getAsJsonArray("members").add(member);
        }
        JsonObject data = OrderApi.payment(o, payCode, paySn, OrderApi.money(amount));
        data.addProperty("pay_sn", paySn);
        data.add("hs_key", order.get("order_sn"));
        data.add("tuan_group_id", order.get("tuan_group_id"));
        return Reply.ok("订单提交成功", data);
    }

    /** apppay_ok: GroupbuyPayResult and goods_list. */
    static JsonObject payResult(State st, Tuans t, OrderApi.Orders o, JsonObject order) {
        JsonObject tuan = tuan(t, order.get("tuan_id").getAsString());
        JsonObject out = new JsonObject();
        boolean paid = paid(order);
        out.addProperty("order_id", order.get("order_id").getAsString());
        out.addProperty("order_message", paid ? "支付成功" : "订单未支付");
        out.addProperty("order_tips", paid ? "团购结束后将通知您补齐尾款" : "请在24小时内完成支付");
        out.addProperty("tuanstatus", "1");
        JsonArray goods = new JsonArray();
        if (tuan != null) {
            out.addProperty("iftuanstep", tuan.get("is_tuan_step").getAsInt() == 1 ? 1 : 0);
            out.addProperty("tuan_id", tuan.get("tuan_id").getAsString());
            out.addProperty("share_title", tuan.get("tuan_name").getAsString());
            out.addProperty("share_url", GoodsApi.WAP + "act=goods&op=detail&goods_id=" + tuan.get("goods_id").getAsInt());
            // people there are (tuan_sum) of those needed (tuan_num): the order's group and its size, or those who bought the
            // group-on and the count of the ladder's next step
            JsonObject group = group(t, order.get("tuan_group_id").getAsString());
            out.addProperty("tuan_sum", String.valueOf(group != null ? seated(o, group).size() : bought(o, tuan)));
            out.addProperty("tuan_num", String.valueOf(group != null ? tuan.get("tuan_upper_limit").getAsInt() : nextStep(o, tuan)));
            out.addProperty("is_tuan_step", tuan.get("is_tuan_step").getAsString());
            out.add("bond_price", tuan.get("bond_price"));
            out.addProperty("tuan_now_step", String.valueOf(step(o, tuan)));
            if (tuan.has("steps")) {
                String[] names = {"first", "second", "third"};
                for (int i = 0; i < 3; i++) {
                    JsonArray s = tuan.getAsJsonArray("steps").get(i).getAsJsonArray();
                    out.addProperty("tuan_" + names[i] + "_num", s.get(0).getAsString());
                    out.addProperty("tuan_" + names[i] + "_price", s.get(1).getAsString());
                }
            }
            out.addProperty("tuan_is_success", "0");
            out.addProperty("buy_text_desc1", "距团购结束");
            long left = Math.max(0, STARTED + tuan.get("hours").getAsLong() * 3600 - System.currentTimeMillis() / 1000);
            out.addProperty("buy_text_time", left);
            // the group buy's own state: 0 while it runs (invite, countdown, progress), 1 once it has ended
            out.addProperty("tuanstatus", left > 0 ? "0" : "1");
            out.addProperty("buy_text_desc2", "已有" + bought(o, tuan) + "人参团");
            JsonObject g = GoodsApi.goods(st, tuan.get("goods_id").getAsInt());
            JsonObject row = new JsonObject();
            row.add("goods_name", g.get("goods_name"));
            row.add("image_url", g.get("goods_image"));
            row.addProperty("goods_price", price(o, tuan));
            row.add("bond_price", tuan.get("bond_price"));
            row.addProperty("tuan_num", tuan.get("tuan_upper_limit").getAsString());
            goods.add(row);
        }
        out.add("goods_list", goods);
        return out;
    }

    /** hs_tuan/index: the member's group orders; state_type 0 all, 1 grouping, 2 success, 3 failed. */
    static JsonObject list(State st, Tuans t, OrderApi.Orders o, Call c) {
        int type = HomeApi.intOf(c.get("state_type"));
        JsonArray rows = new JsonArray();
        for (JsonObject order : o.orders) {
            if (!order.get("mid").getAsString().equals(c.member.mid) || order.get("tuan_id").getAsInt() == 0) continue;
            JsonObject tuan = tuan(t, order.get("tuan_id").getAsString());
            int state = outcome(t, o, order);
            int kind = state == 0 ? 1 : state == 1 ? 2 : 3;
            if (type != 0 && type != kind) continue;
            JsonObject row = new JsonObject();
            row.addProperty("order_id", order.get("order_id").getAsString());
            row.addProperty("order_fromtype", order.get("order_fromtype").getAsString());
            row.addProperty("is_tuan_success", String.valueOf(state == 1 ? 1 : 0));
            row.addProperty("tuan_id", order.get("tuan_id").getAsString());
            row.addProperty("tuan_name", tuan.get("tuan_name").getAsString());
            String text = !paid(order) ? "待付款" : state == 0 ? "拼团中" : state == 1 ? "拼团成功" : "拼团失败";
            row.addProperty("tuan_is_success_text", text);
            JsonArray goods = new JsonArray();
            JsonObject item = order.getAsJsonArray("goods_list").get(0).getAsJsonObject();
            JsonObject sub = new JsonObject();
            sub.add("goods_name", item.get("goods_name"));
            sub.add("image_url", item.get("goods_image"));
            sub.add("tuan_price", item.get("goods_price"));
            sub.addProperty("tuan_num", tuan.get("tuan_upper_limit").getAsString());
            sub.addProperty("tuan_group_id", order.get("tuan_group_id").getAsString());
            goods.add(sub);
            row.add("goods_list", goods);
            JsonArray buttons = new JsonArray();
            JsonObject button = new JsonObject();
            button.addProperty("btype", "order_info");
            button.addProperty("btxt", "查看订单");
            buttons.add(button);
            row.add("buttons", buttons);
            rows.add(row);
        }
        JsonObject out = new JsonObject();
        out.addProperty("max_count", String.valueOf(rows.size()));
        out.add("data_list", HomeApi.page(rows, c));
        return out;
    }

    /** hs_order/detail: the order as the detail screens read it, with its buttons. */
    static JsonObject detail(Tuans t, OrderApi.Orders o, JsonObject order) {
        JsonObject out = order.deepCopy();
        out.remove("mid");
        JsonArray buttons = new JsonArray();
        if (!paid(order)) {
            JsonObject pay = new JsonObject();
            pay.addProperty("btype", order.get("tuan_id").getAsInt() > 0 ? "tuan_pay" : "payment");
            pay.addProperty("btxt", "去支付");
            buttons.add(pay);
        }
        out.add("buttons", buttons);
        // the goods in one package, not yet sent
        JsonObject p = new JsonObject();
        p.addProperty("shipping_status", 0);
        p.addProperty("shipping_txt", paid(order) ? "待发货" : "待付款");
        p.addProperty("package_txt", "包裹1");
        p.addProperty("shipping_url", "");
        p.add("goods_list", order.get("goods_list"));
        JsonArray packages = new JsonArray();
        packages.add(p);
        out.add("package_list", packages);
        out.addProperty("confirm_time", "");
        out.addProperty("close_time", OrderApi.closeTime(order));
        return out;
    }
}
