// Stand-in replacement for the app's backend (NOT the real server): the cart list, quantities and delete, checkout and payment.
package com.norvalia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * hs_cart/index, update, delete_cart (the rows GoodsApi's hs_cart/add puts into State.carts, grouped by the
 * activities of data/order.json) and hs_buy/buy_step1, hs_payment/appbuy_step2, hs_buy/pay, hs_payment/payment,
 * hs_buy/pay_ok. Submitting creates an order (kept in {@link Orders#orders}, the fields of hs_order/index and detail) and takes what was
 * bought out of the cart. No payment is ever made here: orders stay unpaid (order_state "10") until a test marks one paid.
 */
public final class OrderApi {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** close_time of hs_order/detail: the seconds an unpaid order has left to be paid (a day from add_time, as hs_buy/pay tells), else 0. */
    static long closeTime(JsonObject order) {
        if (!order.get("order_state").getAsString().equals("10")) return 0;
        return Math.max(0, java.time.Duration.between(LocalDateTime.now(),
                LocalDateTime.parse(order.get("add_time").getAsString(), TIME).plusDays(1)).getSeconds());
    }

    private OrderApi() {
    }

    /** What the group keeps (data/order.json). */
    public static final class Orders {
        /** Goods worth this much or more ship free. */
        String fee_ship = "99";
        String shipping_fee = "10.00";
        /** The cart's activities: ActivityInCart fields (special_type 1: special_rule_discount off from special_rule_price) and goods_ids. */
        JsonArray activities = new JsonArray();
        /** Goods shipped from a bonded warehouse: their receiver's ID number is needed. */
        List<Integer> bonded = new ArrayList<>();
        JsonArray delivery_time = new JsonArray();
        /** The payment accounts the pay parameters name: alipay {partner, seller_id, notify_url}, wxpay {appid, partnerid}. */
        JsonObject accounts = new JsonObject();
        int next_order_id = 1;
        /** Each order as hs_order/index and detail read it (order_id, order_sn, pay_sn, order_state, ..., goods_list) plus the buyer's mid. */
        public List<JsonObject> orders = new ArrayList<>();
    }

    static void register(StubServer s) {
        State st = s.state();
        Orders o = st.part("order", Orders.class);
        GoodsState gs = st.part("goods", GoodsState.class);
        s.on("hs_cart/index", true, c -> cart(st, gs, o, c));
        s.on("hs_cart/update", true, c -> {
            JsonObject row = CouponApi.find(st.carts.getOrDefault(c.member.mid, List.of()), "cart_id", c.get("cart_id"));
            if (row == null) return Reply.fail("购物车中没有该商品");
            int quantity = HomeApi.intOf(c.get("quantity")), storage = storage(st, gs, row);
            if (quantity < 1) return Reply.fail("购买数量不正确");
            if (quantity > storage) return Reply.fail("库存不足，最多购买" + storage + "件");
            row.addProperty("goods_num", quantity);
            return Reply.ok("修改成功", null);
        });
        s.on("hs_cart/delete_cart", true, c -> {
            List<String> ids = List.of(c.get("cart_id").split(","));
            boolean removed = st.carts.getOrDefault(c.member.mid, new ArrayList<>()).removeIf(r -> ids.contains(r.get("cart_id").getAsString()));
            return removed ? Reply.ok("删除成功", null) : Reply.fail("购物车中没有该商品");
        });
        s.on("hs_buy/buy_step1", true, c -> {
            Bill b = new Bill();
            String error = b.read(st, gs, o, c);
            return error != null ? Reply.fail(error) : Reply.ok(b.step1(st, o, c.member));
        });
        s.on("hs_payment/appbuy_step2", true, c -> HomeApi.intOf(c.get("tuan_id")) > 0 ? TuanApi.submit(st, o, c) : submit(st, gs, o, c));
        s.on("hs_buy/pay", true, c -> {
            List<JsonObject> orders = ofPaySn(st, o, c);
            if (orders.isEmpty()) return Reply.fail("支付单不存在");
            JsonObject data = new JsonObject();
            JsonArray detail = new JsonArray();
            int num = 0;
            for (JsonObject order : orders) {
                JsonObject store = new JsonObject();
                store.add("order_sn", order.get("order_sn"));
                store.add("goods", order.get("goods_list"));
                detail.add(store);
                num += order.get("goods_number").getAsInt();
            }
            data.addProperty("pay_amount", amount(orders));
            data.addProperty("pay_state", paid(orders) ? "1" : "0");
            data.addProperty("pay_sn", c.get("pay_sn"));
            LocalDateTime deadline = LocalDateTime.parse(orders.get(0).get("add_time").getAsString(), TIME).plusDays(1);
            data.addProperty("time", deadline.format(TIME));
            data.addProperty("total_num", num);
            data.add("detail", detail);
            return Reply.ok(data);
        });
        s.on("hs_payment/payment", true, c -> {
            List<JsonObject> orders = ofPaySn(st, o, c);
            if (orders.isEmpty()) return Reply.fail("支付单不存在");
            if (paid(orders)) return Reply.fail("该订单已支付");
            if (!c.get("pay_code").equals("alipay") && !c.get("pay_code").equals("wxpay")) return Reply.fail("请选择支付方式");
            for (JsonObject order : orders) order.addProperty("pay_code", c.get("pay_code"));
            return Reply.ok(payment(o, c.get("pay_code"), c.get("pay_sn"), amount(orders)));
        });
        s.on("hs_buy/pay_ok", true, c -> {
            List<JsonObject> orders = ofPaySn(st, o, c);
            if (orders.isEmpty()) return Reply.fail("支付单不存在");
            JsonObject data = new JsonObject();
            JsonArray goods = new JsonArray();
            for (JsonObject order : orders) goods.addAll(order.getAsJsonArray("goods_list"));
            data.addProperty("order_amount", amount(orders));
            data.addProperty("state", paid(orders) ? "支付成功" : "订单未支付");
            data.addProperty("gift_url", "");
            data.add("hs_key", orders.get(0).get("order_sn"));
            data.add("goods_list", goods);
            return Reply.ok(data);
        });
    }

    /** The goods item's stock now (of its spec when it has specs). */
    static int storage(State st, GoodsState gs, JsonObject row) {
        JsonObject[] found = GoodsApi.sellable(st, gs, row.get("goods_id").getAsString());
        if (found == null) return 0;
        return found[1] == null ? found[0].get("goods_storage").getAsInt() : found[1].get("storage").getAsInt();
    }

    /** A cart row as the app's GoodsInCart reads it (goods_spec as a list of words), with the given quantity. */
    static JsonObject goodsInCart(State st, GoodsState gs, JsonObject row, int quantity) {
        JsonObject g = row.deepCopy();
        int storage = storage(st, gs, row);
        JsonArray spec = new JsonArray();
        String words = GoodsApi.text(row, "goods_spec", "");
        if (!words.isEmpty()) for (String w : words.split(" ")) spec.add(w);
        g.add("goods_spec", spec);
        g.addProperty("goods_num", quantity);
        g.addProperty("goods_storage", storage);
        g.addProperty("goods_image_url", row.get("goods_image").getAsString());
        g.addProperty("state", storage > 0);
        g.addProperty("storage_state", quantity <= storage);
        g.addProperty("fee_freight", false);
        return g;
    }

    /** The activity a goods item takes part in, or null. */
    static JsonObject activity(Orders o, JsonObject row) {
        int id = row.has("goods_commonid") ? row.get("goods_commonid").getAsInt() : row.get("goods_id").getAsInt();
        for (JsonElement e : o.activities) {
            for (JsonElement g : e.getAsJsonObject().getAsJsonArray("goods_ids")) if (g.getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** hs_cart/index: {fee_ship, special: the activities with their goods in the cart, then the other goods under special_id 0}. */
    static Reply cart(State st, GoodsState gs, Orders o, Call c) {
        List<JsonObject> rows = st.carts.getOrDefault(c.member.mid, List.of());
        JsonArray special = new JsonArray();
        List<JsonElement> groups = new ArrayList<>();
        o.activities.forEach(groups::add);
        groups.add(null);
        for (JsonElement a : groups) {
            JsonArray goods = new JsonArray();
            for (JsonObject row : rows) {
                if (activity(o, row) == a) goods.add(goodsInCart(st, gs, row, row.get("goods_num").getAsInt()));
            }
            if (goods.size() == 0) continue;
            JsonObject group = a == null ? new JsonObject() : a.getAsJsonObject().deepCopy();
            group.remove("goods_ids");
            if (a == null) {
                group.addProperty("special_id", 0);
                group.addProperty("special_title", "优选自营");
                group.addProperty("special_act", false);
                group.addProperty("special_type", 0);
            }
            group.add("goods_list", goods);
            special.add(group);
        }
        JsonObject data = new JsonObject();
        data.addProperty("fee_ship", o.fee_ship);
        data.add("special", special);
        return Reply.ok(data);
    }

    /** The goods a checkout names (fetch_rst, ifcart) and what they cost. */
    static final class Bill {
        final List<JsonObject> goods = new ArrayList<>();
        final List<JsonObject> cartRows = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO, discount = BigDecimal.ZERO, generalFee, specialFee;
        final List<String> activities = new ArrayList<>();
        boolean needIdCard, noCoupon;

        /** Reads the goods; null, or the message of what is wrong with them. */
        String read(State st, GoodsState gs, Orders o, Call c) {
            JsonArray records;
            try {
                records = JsonParser.parseString(c.get("fetch_rst")).getAsJsonArray();
            } catch (RuntimeException e) {
                return "商品数据异常";
            }
            if (records.size() == 0) return "请选择要结算的商品";
            List<JsonObject> cart = st.carts.getOrDefault(c.member.mid, List.of());
            for (JsonElement e : records) {
                String id = e.getAsJsonObject().get("cart_id").getAsString();
                int quantity = e.getAsJsonObject().get("quantity").getAsInt();
                JsonObject row;
                if (c.get("ifcart").equals("1")) {
                    row = CouponApi.find(cart, "cart_id", id);
                    if (row == null) return "购物车中没有该商品";
                    cartRows.add(row);
                } else {
                    // buy now: cart_id holds the goods_id (of the spec, when the goods has specs)
                    JsonObject[] found = GoodsApi.sellable(st, gs, id);
                    if (found == null) return "商品不存在或已下架";
                    row = new JsonObject();
                    row.addProperty("cart_id", 0);
                    row.addProperty("goods_id", HomeApi.intOf(id));
                    row.addProperty("goods_commonid", found[0].get("goods_id").getAsInt());
                    row.add("goods_name", found[0].get("goods_name"));
                    row.add("goods_price", found[1] == null ? found[0].get("goods_price") : found[1].get("price"));
                    // a flash sale the member grabbed: its price, and no coupon
                    JsonObject spike = GoodsApi.grabbed(st, gs, c.member.mid, HomeApi.intOf(id));
                    if (spike != null) row.add("goods_price", spike.get("groupbuy_price"));
                    noCoupon |= spike != null;
                    row.add("goods_image", found[0].get("goods_image"));
                    row.addProperty("goods_spec", found[1] == null ? "" : GoodsApi.specText(GoodsApi.details(gs, found[0].get("goods_id").getAsInt()), found[1]));
                }
                if (quantity < 1) return "购买数量不正确";
                if (quantity > storage(st, gs, row)) return row.get("goods_name").getAsString() + " 库存不足";
                goods.add(goodsInCart(st, gs, row, quantity));
                needIdCard |= o.bonded.contains(row.get("goods_commonid").getAsInt());
            }
            for (JsonObject g : goods) total = total.add(new BigDecimal(g.get("goods_price").getAsString()).multiply(BigDecimal.valueOf(g.get("goods_num").getAsInt())));
            // activities of the price rule whose goods here reach the rule's price
            for (JsonElement e : o.activities) {
                JsonObject a = e.getAsJsonObject();
                BigDecimal sum = BigDecimal.ZERO;
                for (JsonObject g : goods) {
                    if (activity(o, g) == a) sum = sum.add(new BigDecimal(g.get("goods_price").getAsString()).multiply(BigDecimal.valueOf(g.get("goods_num").getAsInt())));
                }
                if (a.get("special_type").getAsInt() == 1 && sum.signum() > 0 && sum.compareTo(new BigDecimal(a.get("special_rule_price").getAsString())) >= 0) {
                    discount = discount.add(new BigDecimal(a.get("special_rule_discount").getAsString()));
                    activities.add(a.get("special_title").getAsString());
                }
            }
            BigDecimal free = new BigDecimal(o.fee_ship), fee = new BigDecimal(o.shipping_fee);
            generalFee = total.compareTo(free) >= 0 ? BigDecimal.ZERO : fee;
            specialFee = total.subtract(discount).compareTo(free) >= 0 ? BigDecimal.ZERO : fee;
            return null;
        }

        BigDecimal totalPay() {
            return total.add(generalFee);
        }

        BigDecimal specialTotalPay() {
            return total.subtract(discount).add(specialFee);
        }

        /** buy_step1's data: {address, info: CreateOrderBillInfo, cart}. */
        JsonObject step1(State st, Orders o, Member m) {
            JsonObject info = new JsonObject();
            info.addProperty("goods_total", money(total));
            info.addProperty("total_price", money(total));
            info.addProperty("shipping_fee", money(generalFee));
            info.addProperty("general_fee", money(generalFee));
            info.addProperty("special_fee", money(specialFee));
            // the 运费 caption's text, as the cart words it
            info.addProperty("freight_coupon_price", freightCaption(o, total));
            info.addProperty("freight_special_price", freightCaption(o, total.subtract(discount)));
            info.addProperty("total_pay", money(totalPay()));
            info.addProperty("special_total_pay", money(specialTotalPay()));
            info.addProperty("discount", money(discount));
            info.addProperty("voucher_price", "0");
            info.addProperty("tax_amount", "0.00");
            int usable = 0;
            for (CouponApi.Coupon k : st.part("coupon", CouponApi.Wallet.class).of(m.mid)) {
                if (!noCoupon && !k.used && !k.expired() && total.doubleValue() >= k.min_amount) usable++;
            }
            info.addProperty("coupon", String.valueOf(usable));
            info.addProperty("need_id_card", needIdCard);
            info.addProperty("selectinfos_flag", !activities.isEmpty());
            info.addProperty("selectinfos_txt", String.join("，", activities));
            JsonArray items = new JsonArray();
            if (!activities.isEmpty()) {
                items.add(item("2", String.join("，", activities)));
                items.add(item("1", "不参加活动，可用优惠券"));
            }
            info.add("iteminfos", items);
            info.add("delivery_time", o.delivery_time);
            JsonObject data = new JsonObject();
            addDefaultAddress(st, m, data);
            data.add("info", info);
            JsonArray cart = new JsonArray();
            goods.forEach(cart::add);
            data.add("cart", cart);
            return data;
        }

        static String freightCaption(Orders o, BigDecimal goods) {
            BigDecimal more = new BigDecimal(o.fee_ship).subtract(goods);
            return more.signum() <= 0 ? "运费（已免运费）" : "运费（再买" + money(more) + "元免运费）";
        }

        static JsonObject item(String type, String name) {
            JsonObject item = new JsonObject();
            item.addProperty("descount_type", type);
            item.addProperty("descount_name", name);
            return item;
        }
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    /** Adds the member's default address (else the first) as checkout reads it; none when the book is empty. */
    static void addDefaultAddress(State st, Member m, JsonObject to) {
        AddressApi.Address a = null;
        for (AddressApi.Address each : st.part("address", AddressApi.Book.class).of(m.mid)) {
            if (a == null || each.is_default.equals("1")) a = each;
        }
        if (a == null) return;
        JsonObject address = new JsonObject();
        address.addProperty("address_id", a.address_id);
        address.addProperty("true_name", a.true_name);
        address.addProperty("mob_phone", a.mob_phone);
        address.addProperty("area_info", a.area_info);
        address.addProperty("address", a.address);
        address.addProperty("id_card", a.id_card);
        to.add("address", address);
    }

    /** The member's address that the call names by address_id, or null. */
    static AddressApi.Address chosenAddress(State st, Call c) {
        for (AddressApi.Address each : st.part("address", AddressApi.Book.class).of(c.member.mid)) {
            if (each.address_id.equals(c.get("address_id"))) return each;
        }
        return null;
    }

    /** A new unpaid order's fields that checkout and the group-buy checkout share (the pay code as the call names it). */
    static JsonObject unpaid(Call c, int id, String paySn, BigDecimal amount, AddressApi.Address a, LocalDateTime now) {
        JsonObject order = new JsonObject();
        order.addProperty("mid", c.member.mid);
        order.addProperty("order_id", id);
        order.addProperty("order_sn", now.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%06d", id));
        order.addProperty("pay_sn", paySn);
        order.addProperty("order_state", "10");
        order.addProperty("order_state_txt", "待付款");
        order.addProperty("order_amount", money(amount));
        order.addProperty("store_name", "优选自营");
        order.addProperty("add_time", now.format(TIME));
        order.addProperty("payment_time", "");
        order.addProperty("finnshed_time", "");
        order.addProperty("close_time", "");
        order.addProperty("reciver_name", a.true_name);
        order.addProperty("mob_phone", a.mob_phone);
        order.addProperty("address", a.area_info + " " + a.address);
        order.addProperty("pay_code", c.get("pay_code"));
        order.addProperty("delivery_time", c.get("delivery_time"));
        order.addProperty("pay_message", c.get("pay_message"));
        return order;
    }

    /** appbuy_step2: checks the address (and its ID number for bonded goods), coupon and pay code, then creates the unpaid order. */
    static Reply submit(State st, GoodsState gs, Orders o, Call c) {
        Bill b = new Bill();
        String error = b.read(st, gs, o, c);
        if (error != null) return Reply.fail(error);
        AddressApi.Address a = chosenAddress(st, c);
        if (a == null) return Reply.fail("请选择收货地址");
        if (b.needIdCard && a.id_card.isEmpty()) return Reply.fail("该地址还未进行实名认证");
        String payCode = c.get("pay_code");
        if (!payCode.equals("alipay") && !payCode.equals("wxpay")) return Reply.fail("请选择支付方式");
        boolean ordinary = !c.get("is_coupon").equals("0");
        BigDecimal amount = ordinary ? b.totalPay() : b.specialTotalPay(), voucher = BigDecimal.ZERO;
        CouponApi.Coupon coupon = null;
        if (ordinary && !c.get("record_id").isEmpty()) {
            String recordId = c.get("record_id").split("_")[0];
            for (CouponApi.Coupon k : st.part("coupon", CouponApi.Wallet.class).of(c.member.mid)) {
                if (String.valueOf(k.record_id).equals(recordId)) coupon = k;
            }
            if (coupon == null || b.noCoupon || coupon.used || coupon.expired() || b.total.doubleValue() < coupon.min_amount) return Reply.fail("优惠券不可用");
            voucher = new BigDecimal(coupon.coupon_price);
            amount = amount.subtract(voucher).max(BigDecimal.ZERO);
        }
        if (coupon != null) coupon.used = true;
        LocalDateTime now = LocalDateTime.now();
        int id = o.next_order_id++;
        String paySn = now.format(DateTimeFormatter.ofPattern("yyMMddHHmmss")) + String.format("%04d", id);
        JsonObject order = unpaid(c, id, paySn, amount, a, now);
        order.addProperty("order_discount", money(ordinary ? BigDecimal.ZERO : b.discount));
        order.addProperty("shipping_fee", money(ordinary ? b.generalFee : b.specialFee));
        order.addProperty("voucher_price", money(voucher));
        int number = 0;
        JsonArray goods = new JsonArray();
        for (JsonObject g : b.goods) {
            number += g.get("goods_num").getAsInt();
            JsonObject row = new JsonObject();
            row.addProperty("rec_id", id * 100 + goods.size() + 1);
            row.addProperty("order_id", id);
            for (String key : new String[]{"goods_id", "goods_name", "goods_image", "goods_price", "goods_num", "goods_spec"}) row.add(key, g.get(key));
            row.add("image_240_url", g.get("goods_image"));
            goods.add(row);
        }
        order.addProperty("goods_number", number);
        order.addProperty("is_coupon", ordinary ? "1" : "0");
        order.addProperty("order_fromtype", "1");
        order.addProperty("tuan_id", "0");
        order.add("goods_list", goods);
        o.orders.add(order);
        // what was bought leaves the cart
        st.carts.getOrDefault(c.member.mid, new ArrayList<>()).removeAll(b.cartRows);
        JsonObject data = payment(o, payCode, paySn, money(amount));
        data.addProperty("pay_sn", paySn);
        data.add("hs_key", order.get("order_sn"));
        return Reply.ok("订单提交成功", data);
    }

    /** The member's orders (this group's and AfterSaleApi's seeded ones) under the call's pay_sn. */
    static List<JsonObject> ofPaySn(State st, Orders o, Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject order : AfterSaleApi.orders(st.part("aftersale", AfterSaleApi.AfterSale.class), o, c.member)) {
            if (order.get("pay_sn").getAsString().equals(c.get("pay_sn"))) out.add(order);
        }
        return out;
    }

    static boolean paid(List<JsonObject> orders) {
        for (JsonObject order : orders) if (order.get("order_state").getAsString().equals("10")) return false;
        return true;
    }

    static String amount(List<JsonObject> orders) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject order : orders) sum = sum.add(new BigDecimal(order.get("order_amount").getAsString()));
        return money(sum);
    }

    /** {pay_code, parameters}: what the pay SDK is handed, signed with a digest of its fields (nothing here can take money). */
    static JsonObject payment(Orders o, String payCode, String paySn, String amount) {
        JsonObject p = new JsonObject();
        JsonObject account = o.accounts.has(payCode) ? o.accounts.getAsJsonObject(payCode) : new JsonObject();
        if (payCode.equals("alipay")) {
            p.add("partner", account.get("partner"));
            p.add("seller_id", account.get("seller_id"));
            p.addProperty("out_trade_no", paySn);
            p.addProperty("subject", "优选订单" + paySn);
            p.addProperty("body", "优选订单" + paySn);
            p.addProperty("total_fee", amount);
            p.add("notify_url", account.get("notify_url"));
            p.addProperty("service", "mobile.securitypay.pay");
            p.addProperty("payment_type", "1");
            p.addProperty("_input_charset", "utf-8");
            p.addProperty("it_b_pay", "30m");
            p.addProperty("sign_type", "RSA");
        } else {
            p.add("appid", account.get("appid"));
            p.add("partnerid", account.get("partnerid"));
            // WeChat Pay issues the prepayid through its own unified order call. Here it is only
            // "wx" followed by the pay_sn, so the WeChat SDK cannot open a payment with it.
            p.addProperty("prepayid", "wx" + paySn);
            p.addProperty("package", "Sign=WXPay");
            p.addProperty("noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())));
            p.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        }
        StringBuilder fields = new StringBuilder();
        for (Iterator<String> keys = p.keySet().iterator(); keys.hasNext(); ) {
            String key = keys.next();
            fields.append(key).append('=').append(p.get(key).isJsonNull() ? "" : p.get(key).getAsString()).append('&');
        }
        // The sign is an unkeyed SHA-256 hex digest of the fields in insertion order, each
        // followed by '&'. Alipay's RSA sign and WeChat Pay's paySign are keyed signatures over
        // the fields sorted by name, so the real pay SDKs would not accept these parameters.
        p.addProperty(payCode.equals("alipay") ? "sign" : "paySign", digest(fields.toString()));
        JsonObject data = new JsonObject();
        data.addProperty("pay_code", payCode);
        data.add("parameters", p);
        return data;
    }

    static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
