// Stand-in replacement for the app's backend (NOT the real server): goods detail, reviews, spikes, sharing.
package com.norvalia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * hs_goods/index, evaluatelist, create_shareimg, hs_skill/skill, hs_buy/buy_skill
 * and hs_cart/add (rows into State.carts), the calls of the goods detail and spike detail screens. Favourites are the
 * favourites group's (FavoritesApi), the activities the home feed's flash sales (HomeApi.HomeState), share points PointsApi's.
 */
final class GoodsApi {
    static final String IMAGES = "http://m.shop.example/images/";
    static final String WAP = "http://wx.shop.example/wap/index.php?";

    private GoodsApi() {
    }

    static void register(StubServer s) {
        State st = s.state();
        GoodsState gs = st.part("goods", GoodsState.class);
        s.on("hs_goods/index", false, c -> detail(st, gs, c));
        s.on("hs_goods/evaluatelist", false, c -> reviews(gs, c));
        s.on("hs_goods/create_shareimg", true, c -> shareImages(st, c));
        s.on("hs_cart/add", true, c -> addToCart(st, gs, c));
        HomeApi.HomeState hs = st.part("home", HomeApi.HomeState.class);
        s.on("hs_skill/skill", false, c -> spikeDetail(st, gs, hs, c));
        s.on("hs_buy/buy_skill", true, c -> buySpike(gs, hs, c));
    }

    /** The goods item (list fields of seed.json) by id, or null. */
    static JsonObject goods(State st, int id) {
        for (JsonElement e : st.goods) {
            if (e.getAsJsonObject().get("goods_id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject details(GoodsState gs, int id) {
        return gs.details.getOrDefault(String.valueOf(id), new JsonObject());
    }

    static String text(JsonObject o, String key, String otherwise) {
        return o.has(key) ? o.get(key).getAsString() : otherwise;
    }

    static JsonArray urls(JsonObject o, String key) {
        JsonArray out = new JsonArray();
        if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) out.add(IMAGES + e.getAsString());
        return out;
    }

    /** A review as the app reads it (hs_goods/index goods_evaluate, evaluatelist rows). */
    static JsonObject review(JsonObject r) {
        JsonObject out = r.deepCopy();
        out.remove("images");
        out.addProperty("member_avatar", IMAGES + "avatar.png");
        out.add("images_small", urls(r, "images"));
        out.add("images_bigger", urls(r, "images"));
        return out;
    }

    /** hs_goods/index (and the base of hs_skill/skill): the goods item, its pictures, specs, newest review, and the member's favourite. */
    static Reply detail(State st, GoodsState gs, Call c) {
        int id = HomeApi.intOf(c.get("goods_id"));
        JsonObject g = goods(st, id);
        if (g == null) return Reply.fail("商品不存在或已下架");
        return Reply.ok(detailOf(st, gs, g, c.member));
    }

    static JsonObject detailOf(State st, GoodsState gs, JsonObject g, Member m) {
        int id = g.get("goods_id").getAsInt();
        JsonObject d = details(gs, id);
        JsonObject out = new JsonObject();
        for (String key : new String[]{"goods_id", "goods_name", "goods_price", "goods_marketprice", "goods_storage"}) {
            out.addProperty(key, g.get(key).getAsString());
        }
        for (String key : new String[]{"goods_jingle", "goods_discount", "goods_tips", "goods_fxtext"}) {
            out.addProperty(key, text(d, key, ""));
        }
        boolean cart = !d.has("cart") || d.get("cart").getAsBoolean();
        out.addProperty("cart", cart);
        out.addProperty("buynow_text", text(d, "buynow_text", cart ? "加入购物车" : "立即购买"));
        out.addProperty("sale_state", g.get("goods_storage").getAsInt() > 0 ? "1" : "0");
        out.addProperty("store_name", "优选自营");
        out.addProperty("favorites", m != null && st.part("favorites", FavoritesApi.Favorites.class).goods.getOrDefault(m.mid, List.of()).contains(id) ? 1 : 0);
        out.addProperty("dist_price", m == null ? "" : text(d, "dist_price", ""));
        out.addProperty("content_url", WAP + "act=goods&op=content&goods_id=" + id);
        out.addProperty("goods_url", WAP + "act=goods&op=detail&goods_id=" + id);
        JsonArray images = urls(d, "images");
        if (images.size() == 0) images.add(g.get("goods_image"));
        out.add("goods_image_mobile", images);
        out.add("image_url", images.get(0));
        out.add("goods_tag", d.has("goods_tag") ? d.get("goods_tag") : new JsonArray());
        out.add("spec_name", d.has("spec_name") ? d.get("spec_name") : new JsonArray());
        JsonArray specs = new JsonArray();
        if (d.has("spec_list")) {
            for (JsonElement e : d.getAsJsonArray("spec_list")) {
                JsonObject spec = e.getAsJsonObject().deepCopy();
                spec.add("img_url", images.get(0));
                specs.add(spec);
            }
        }
        out.add("spec_list", specs);
        List<JsonObject> rs = gs.reviews.getOrDefault(String.valueOf(id), List.of());
        out.addProperty("goods_commts", rs.size());
        float stars = 0;
        for (JsonObject r : rs) stars += r.get("geval_scores").getAsFloat();
        out.addProperty("evaluation_good_star", rs.isEmpty() ? 0 : stars / rs.size());
        out.add("goods_evaluate", rs.isEmpty() ? new JsonObject() : review(rs.get(0)));
        return out;
    }

    /** evaluatelist: the goods item's reviews, page by page. */
    static Reply reviews(GoodsState gs, Call c) {
        JsonArray all = new JsonArray();
        for (JsonObject r : gs.reviews.getOrDefault(c.get("goods_id"), List.of())) all.add(review(r));
        JsonObject page = new JsonObject();
        page.addProperty("max_count", all.size());
        page.add("data_list", HomeApi.page(all, c));
        return Reply.ok(page);
    }

    /** create_shareimg: the share posters of a goods item, which the app saves into the gallery. */
    static Reply shareImages(State st, Call c) {
        int id = HomeApi.intOf(c.get("goods_id"));
        if (goods(st, id) == null) return Reply.fail("商品不存在或已下架");
        JsonArray params = new JsonArray();
        for (int i = 1; i <= 2; i++) {
            JsonObject image = new JsonObject();
            image.addProperty("image_name", "poster_" + id + "_" + i + ".png");
            image.addProperty("url", IMAGES + "poster_" + id + "_" + i + ".png");
            params.add(image);
        }
        JsonObject data = new JsonObject();
        data.add("params", params);
        return Reply.ok(data);
    }

    /** The goods item (or one of its specs) that a cart / order goods_id names: [base item, spec or null], or null. */
    static JsonObject[] sellable(State st, GoodsState gs, String goodsId) {
        for (JsonElement e : st.goods) {
            JsonObject g = e.getAsJsonObject();
            JsonObject d = details(gs, g.get("goods_id").getAsInt());
            if (d.has("spec_list")) {
                for (JsonElement s : d.getAsJsonArray("spec_list")) {
                    if (s.getAsJsonObject().get("goods_id").getAsString().equals(goodsId)) return new JsonObject[]{g, s.getAsJsonObject()};
                }
            } else if (g.get("goods_id").getAsString().equals(goodsId)) {
                return new JsonObject[]{g, null};
            }
        }
        return null;
    }

    /** The words of a spec's keys ("11|22" -> "50ml 滋润型"). */
    static String specText(JsonObject d, JsonObject spec) {
        List<String> words = new ArrayList<>();
        for (String key : spec.get("goods_key").getAsString().split("\\|")) {
            for (JsonElement group : d.getAsJsonArray("spec_name")) {
                for (JsonElement tag : group.getAsJsonObject().getAsJsonArray("list")) {
                    if (tag.getAsJsonObject().get("key").getAsString().equals(key)) words.add(tag.getAsJsonObject().get("val").getAsString());
                }
            }
        }
        return String.join(" ", words);
    }

    /** hs_cart/add: adds the goods item (or spec) to the member's cart within its stock; data {num} = the cart's goods count. */
    static Reply addToCart(State st, GoodsState gs, Call c) {
        JsonObject[] found = sellable(st, gs, c.get("goods_id"));
        if (found == null) return Reply.fail("商品不存在或已下架");
        int quantity = HomeApi.intOf(c.get("quantity"));
        if (quantity < 1) return Reply.fail("购买数量不正确");
        JsonObject g = found[0], spec = found[1];
        int storage = spec == null ? g.get("goods_storage").getAsInt() : spec.get("storage").getAsInt();
        List<JsonObject> rows = st.carts.computeIfAbsent(c.member.mid, k -> new ArrayList<>());
        JsonObject row = null;
        for (JsonObject r : rows) if (r.get("goods_id").getAsString().equals(c.get("goods_id"))) row = r;
        int inCart = row == null ? 0 : row.get("goods_num").getAsInt();
        if (inCart + quantity > storage) return Reply.fail(storage == 0 ? "该商品已售罄" : "库存不足，最多还能加入" + (storage - inCart) + "件");
        if (row == null) {
            int cartId = 0;
            for (List<JsonObject> cart : st.carts.values()) for (JsonObject r : cart) cartId = Math.max(cartId, r.get("cart_id").getAsInt());
            row = new JsonObject();
            row.addProperty("cart_id", cartId + 1);
            row.addProperty("goods_id", HomeApi.intOf(c.get("goods_id")));
            row.addProperty("goods_commonid", g.get("goods_id").getAsInt());
            row.addProperty("goods_name", g.get("goods_name").getAsString());
            row.addProperty("goods_price", spec == null ? g.get("goods_price").getAsString() : spec.get("price").getAsString());
            row.addProperty("goods_image", g.get("goods_image").getAsString());
            row.addProperty("goods_spec", spec == null ? "" : specText(details(gs, g.get("goods_id").getAsInt()), spec));
            row.addProperty("goods_storage", storage);
            rows.add(row);
        }
        row.addProperty("goods_num", inCart + quantity);
        int num = 0;
        for (JsonObject r : rows) num += r.get("goods_num").getAsInt();
        JsonObject data = new JsonObject();
        data.addProperty("num", num);
        return Reply.ok("加入购物车成功", data);
    }

    /** The activity of a skill/buy_skill call: by groupbuy_id, else by goods_id and act_type; or null. */
    static JsonObject spike(HomeApi.HomeState hs, Call c) {
        int groupbuy = HomeApi.intOf(c.get("groupbuy_id"));
        for (JsonElement e : hs.spikes) {
            JsonObject sp = e.getAsJsonObject();
            if (groupbuy > 0 ? sp.get("groupbuy_id").getAsInt() == groupbuy
                    : sp.get("goods_id").getAsString().equals(c.get("goods_id")) && sp.get("groupbuy_type").getAsString().equals(c.get("act_type"))) {
                return sp;
            }
        }
        return null;
    }

    /** 1 not started, 2 on, 3 sold out, 4 over. */
    static int spikeStatus(HomeApi.HomeState hs, JsonObject sp) {
        long now = System.currentTimeMillis() / 1000, start = hs.started / 1000 + sp.get("starts_after").getAsLong();
        if (now < start) return 1;
        if (now >= start + sp.get("lasts").getAsLong()) return 4;
        return sp.get("stock").getAsInt() > 0 ? 2 : 3;
    }

    /** The running activity of the goods item in which the member has bought (checkout's price for it), or null. */
    static JsonObject grabbed(State st, GoodsState gs, String mid, int goodsId) {
        HomeApi.HomeState hs = st.part("home", HomeApi.HomeState.class);
        for (JsonElement e : hs.spikes) {
            JsonObject sp = e.getAsJsonObject();
            int status = spikeStatus(hs, sp);
            if (sp.get("goods_id").getAsInt() == goodsId && (status == 2 || status == 3)
                    && GoodsState.setOf(gs.spikeBuyers, sp.get("groupbuy_id").getAsInt()).contains(mid)) return sp;
        }
        return null;
    }

    /** hs_skill/skill: the goods detail with the activity's price, state and countdown seconds. */
    static Reply spikeDetail(State st, GoodsState gs, HomeApi.HomeState hs, Call c) {
        JsonObject sp = spike(hs, c);
        if (sp == null) return Reply.fail("活动不存在或已结束");
        JsonObject g = goods(st, sp.get("goods_id").getAsInt());
        JsonObject out = detailOf(st, gs, g, c.member);
        long now = System.currentTimeMillis() / 1000, start = hs.started / 1000 + sp.get("starts_after").getAsLong();
        int status = spikeStatus(hs, sp);
        out.addProperty("goods_price", sp.get("groupbuy_price").getAsString());
        out.addProperty("goods_marketprice", sp.get("goods_marketprice").getAsString());
        out.addProperty("buynow_text", "立即抢购");
        out.addProperty("price_txt", sp.get("price_txt").getAsString());
        out.addProperty("groupbuy_id", sp.get("groupbuy_id").getAsInt());
        out.addProperty("sk_status", status);
        out.addProperty("sk_start_time", Math.max(0, start - now));
        out.addProperty("sk_end_time", status == 4 ? 0 : start + sp.get("lasts").getAsLong() - Math.max(now, start));
        out.addProperty("sk_require_on", sp.get("sk_require_on").getAsInt());
        out.add("fix_txt", sp.get("fix_txt"));
        out.add("sk_require_txt", sp.get("sk_require_txt"));
        return Reply.ok(out);
    }

    /** buy_skill: one purchase per member while the activity is on and has stock; data {sk_status}. */
    static Reply buySpike(GoodsState gs, HomeApi.HomeState hs, Call c) {
        JsonObject sp = spike(hs, c);
        if (sp == null) return Reply.fail("活动不存在或已结束");
        int status = spikeStatus(hs, sp);
        JsonObject data = new JsonObject();
        data.addProperty("sk_status", status);
        if (status != 2) return new Reply(999, status == 1 ? "活动尚未开始" : status == 3 ? "已经抢光了" : "活动已结束", data);
        Set<String> buyers = GoodsState.setOf(gs.spikeBuyers, sp.get("groupbuy_id").getAsInt());
        if (buyers.contains(c.member.mid)) return new Reply(999, "每人限购1件，您已经抢购过了", data);
        buyers.add(c.member.mid);
        sp.addProperty("stock", sp.get("stock").getAsInt() - 1);
        data.addProperty("sk_status", spikeStatus(hs, sp));
        return Reply.ok("抢购成功，请尽快下单支付", data);
    }
}
