// Stand-in replacement for the app's backend (NOT the real server): coupons.
package com.norvalia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** hs_coupon/index, enable_coupon, exchange_coupon, lock_coupon. */
final class CouponApi {
    private CouponApi() {
    }

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd");

    /** What the group keeps (data/coupon.json): the redeem codes and each member's coupons by mid. */
    static final class Wallet {
        int next_record_id = 1;
        List<Batch> batches = new ArrayList<>();
        Map<String, List<Coupon>> coupons = new HashMap<>();

        List<Coupon> of(String mid) {
            return coupons.computeIfAbsent(mid, k -> new ArrayList<>());
        }

        /** Gives the member a new coupon valid from today for the given days. */
        Coupon give(String mid, String title, String price, double minAmount, int days) {
            Coupon c = new Coupon();
            c.record_id = next_record_id++;
            c.coupon_title = title;
            c.coupon_price = price;
            c.min_amount = minAmount;
            c.start_day = LocalDate.now().toEpochDay();
            c.end_day = c.start_day + days;
            of(mid).add(0, c);
            return c;
        }
    }

    /** A redeem code (gift_batch): what coupon it gives, and the members who have used it. */
    static final class Batch {
        String gift_batch = "";
        String coupon_title = "";
        String coupon_price = "";
        double min_amount;
        int days = 30;
        List<String> redeemed = new ArrayList<>();
    }

    /** A member's coupon; usable on goods worth min_amount or more. Days are epoch days (in the seed file: days from today). */
    static final class Coupon {
        int record_id;
        String coupon_title = "";
        String coupon_price = "";
        double min_amount;
        long start_day;
        long end_day;
        boolean used;

        boolean expired() {
            return end_day < LocalDate.now().toEpochDay();
        }

        /** The app's Coupon. */
        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("record_id", record_id);
            o.addProperty("coupon_title", coupon_title);
            o.addProperty("coupon_price", coupon_price);
            o.addProperty("coupon_give", "http://m.shop.example/wap/index.php?act=coupon&op=give&record_id=" + record_id);
            o.addProperty("starttime", LocalDate.ofEpochDay(start_day).format(DAY));
            o.addProperty("endtime", LocalDate.ofEpochDay(end_day).format(DAY));
            return o;
        }
    }

    static void register(StubServer s) {
        State st = s.state();
        Wallet w = st.part("coupon", Wallet.class);
        long today = LocalDate.now().toEpochDay();
        for (List<Coupon> list : w.coupons.values()) {
            for (Coupon c : list) {
                c.start_day += today;
                c.end_day += today;
            }
        }
        s.on("hs_coupon/index", true, c -> {
            // type 1 unused, 2 used, 3 expired
            String type = c.get("type");
            JsonArray all = new JsonArray();
            for (Coupon k : w.of(c.member.mid)) {
                String t = k.used ? "2" : k.expired() ? "3" : "1";
                if (t.equals(type)) all.add(k.toJson());
            }
            return Reply.ok(page(all, c, "list"));
        });
        s.on("hs_coupon/enable_coupon", true, c -> enable(st, w, c));
        s.on("hs_coupon/exchange_coupon", true, c -> {
            String code = c.get("gift_batch");
            if (code.isEmpty()) return Reply.fail("请输入优惠码");
            for (Batch b : w.batches) {
                if (!b.gift_batch.equalsIgnoreCase(code)) continue;
                if (b.redeemed.contains(c.member.mid)) return Reply.fail("该优惠码已兑换过");
                b.redeemed.add(c.member.mid);
                w.give(c.member.mid, b.coupon_title, b.coupon_price, b.min_amount, b.days);
                return Reply.ok("兑换成功", null);
            }
            return Reply.fail("优惠码不存在");
        });
        s.on("hs_coupon/lock_coupon", true, c -> {
            for (Coupon k : w.of(c.member.mid)) {
                if (String.valueOf(k.record_id).equals(c.get("record_id")) && !k.used && !k.expired()) return Reply.ok("成功", null);
            }
            return Reply.fail("优惠券不可用");
        });
    }

    /** {max_count, key: the curpage page of pagesize rows}. */
    static JsonObject page(JsonArray all, Call c, String key) {
        JsonObject data = new JsonObject();
        data.addProperty("max_count", all.size());
        data.add(key, HomeApi.page(all, c));
        return data;
    }

    /**
     * enable_coupon: the member's unused coupons split by the worth of the goods in fetch_rst ([{cart_id, quantity}]; cart_id
     * is a cart row when ifcart is 1, else a goods id). With curpage (the cart variant) {max_count, list} of the usable
     * ones, else {valid_coupon, unvalid_coupon}.
     */
    static Reply enable(State st, Wallet w, Call c) {
        double worth = 0;
        try {
            for (JsonElement e : JsonParser.parseString(c.get("fetch_rst")).getAsJsonArray()) {
                JsonObject rec = e.getAsJsonObject();
                String id = rec.get("cart_id").getAsString();
                JsonObject row = c.get("ifcart").equals("1") ? find(st.carts.getOrDefault(c.member.mid, List.of()), "cart_id", id) : null;
                JsonObject goods = find(st.goods, "goods_id", row == null ? id : row.get("goods_id").getAsString());
                if (goods == null) return Reply.fail("商品不存在");
                worth += goods.get("goods_price").getAsDouble() * rec.get("quantity").getAsInt();
            }
        } catch (RuntimeException e) {
            return Reply.fail("商品数据异常");
        }
        JsonArray valid = new JsonArray();
        JsonArray invalid = new JsonArray();
        for (Coupon k : w.of(c.member.mid)) {
            if (k.used || k.expired()) continue;
            (worth >= k.min_amount ? valid : invalid).add(k.toJson());
        }
        if (!c.get("curpage").isEmpty()) return Reply.ok(page(valid, c, "list"));
        JsonObject data = new JsonObject();
        data.add("valid_coupon", valid);
        data.add("unvalid_coupon", invalid);
        return Reply.ok(data);
    }

    static JsonObject find(Iterable<? extends JsonElement> rows, String key, String id) {
        for (JsonElement e : rows) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(id)) return o;
        }
        return null;
    }
}
