// Stand-in replacement for the app's backend (NOT the real server): red packets and order share.
package com.norvalia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * hs_distribution/distprice, hs_distribution/exchange, hs_order/share_dist.
 * Claiming the invite red packet (exchange) turns what is ready into a coupon of that value.
 */
final class RedpackageApi {
    private RedpackageApi() {
    }

    /** What the group keeps (data/redpackage.json). */
    static final class Redpackages {
        /** The invite rules page. */
        String invite_rule = "";
        /** Share of a goods price a friend's order through a share earns. */
        double dist_rate;
        /** Each member's invite red packets by mid. */
        Map<String, Purse> purses = new HashMap<>();
        /** The orders whose goods can be shared, by order_id. */
        Map<String, Order> orders = new HashMap<>();
    }

    /** A member's invite red packets: all earned, claimed, and arriving tomorrow; the rest is ready to claim. */
    static final class Purse {
        double total_price;
        double geted_price;
        double unuseful_price;

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("total_price", money(total_price));
            o.addProperty("useful_price", money(total_price - geted_price - unuseful_price));
            o.addProperty("geted_price", money(geted_price));
            o.addProperty("unuseful_price", money(unuseful_price));
            return o;
        }
    }

    static final class Order {
        String mid = "";
        List<Integer> goods = new ArrayList<>();
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    static void register(StubServer s) {
        State st = s.state();
        Redpackages r = st.part("redpackage", Redpackages.class);
        s.on("hs_distribution/distprice", true, c -> {
            JsonObject data = r.purses.getOrDefault(c.member.mid, new Purse()).toJson();
            data.addProperty("invite_rule", r.invite_rule);
            return Reply.ok(data);
        });
        s.on("hs_distribution/exchange", true, c -> {
            Purse p = r.purses.computeIfAbsent(c.member.mid, k -> new Purse());
            double ready = p.total_price - p.geted_price - p.unuseful_price;
            if (ready < 0.01) return Reply.fail("暂无可领取的红包");
            p.geted_price += ready;
            st.part("coupon", CouponApi.Wallet.class).give(c.member.mid, "邀请红包", money(ready), 0, 30);
            return Reply.ok("领取成功，红包已发放到您的优惠券", p.toJson());
        });
        s.on("hs_order/share_dist", true, c -> {
            Order o = r.orders.get(c.get("order_id"));
            JsonObject placed = o != null ? null : AfterSaleApi.find(st.part("aftersale", AfterSaleApi.AfterSale.class),
                    st.part("order", OrderApi.Orders.class), HomeApi.intOf(c.get("order_id")));
            if (placed != null) {
                // an order placed at checkout (or one of the after-sale group's): its goods may be shared too
                o = new Order();
                o.mid = placed.get("mid").getAsString();
                for (com.google.gson.JsonElement g : placed.getAsJsonArray("goods_list")) {
                    o.goods.add(g.getAsJsonObject().get("goods_id").getAsInt());
                }
            }
            if (o == null || !o.mid.equals(c.member.mid)) return Reply.fail("订单不存在");
            JsonArray list = new JsonArray();
            for (int id : o.goods) {
                JsonObject g = CouponApi.find(st.goods, "goods_id", String.valueOf(id));
                JsonObject row = new JsonObject();
                row.add("goods_id", g.get("goods_id"));
                row.add("goods_name", g.get("goods_name"));
                row.add("goods_image", g.get("goods_image"));
                row.addProperty("share_url", "http://m.shop.example/wap/index.php?act=goods&op=index&goods_id=" + id + "&ivt_code=" + c.member.ivt_code);
                row.addProperty("dist_price", money(g.get("goods_price").getAsDouble() * r.dist_rate));
                list.add(row);
            }
            return Reply.ok(list);
        });
    }
}
