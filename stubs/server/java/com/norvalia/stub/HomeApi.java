// Stand-in replacement for the app's backend (NOT the real server): group D, home, channels, adverts, update.
package com.norvalia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/** endpoints.md group D (D1 app_resource, D2 app_index, D3 hs_channel/index, D4 app_lanmu, D5 app_gift, D6 app_update) and G cart_count. */
final class HomeApi {
    private HomeApi() {
    }

    static void register(StubServer s) {
        State st = s.state();
        s.on("hs_index/app_resource", false, c -> Reply.ok(st.resource));
        s.on("hs_home/app_lanmu", false, c -> Reply.ok(st.channels));
        s.on("hs_home/app_index", false, c -> Reply.ok(home(st, c, 0)));
        s.on("hs_channel/index", false, c -> Reply.ok(home(st, c, intOf(c.get("map_id")))));
        s.on("hs_home/app_gift", false, c -> {
            JsonObject gift = new JsonObject();
            gift.addProperty("is_signed", c.member != null && c.member.signin_date.equals(java.time.LocalDate.now().toString()));
            gift.addProperty("news_gift", false);
            gift.addProperty("news_gift_url", "");
            return Reply.ok(gift);
        });
        s.on("hs_template/app_update", false, c -> Reply.ok(st.appVersion));
        s.on("hs_cart/cart_count", false, c -> {
            JsonObject count = new JsonObject();
            int num = 0;
            if (c.member != null) {
                for (JsonObject row : st.carts.getOrDefault(c.member.mid, List.of())) {
                    num += row.get("goods_num").getAsInt();
                }
            }
            count.addProperty("goods_num", num);
            return Reply.ok(count);
        });
    }

    static int intOf(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The goods of a channel (all goods for channel 0 are those tagged 0), as the list rows the app reads. */
    static JsonArray channelGoods(State st, int channel) {
        JsonArray list = new JsonArray();
        for (JsonElement e : st.goods) {
            JsonObject g = e.getAsJsonObject();
            for (JsonElement ch : g.getAsJsonArray("channels")) {
                if (ch.getAsInt() == channel) {
                    list.add(g);
                    break;
                }
            }
        }
        return list;
    }

    /** D2/D3: banners, categories and brands on the home channel, then the channel's goods page by page. */
    static JsonObject home(State st, Call c, int channel) {
        JsonObject data = new JsonObject();
        if (channel == 0) {
            data.add("banner_info", st.banners);
            data.add("class_info", st.categories);
            data.add("brand_info", st.brands);
        }
        data.add("groupbuy_info", GoodsApi.homeSpikes(st, channel));
        data.add("block_info", new JsonArray());
        JsonArray all = channelGoods(st, channel);
        JsonObject page = new JsonObject();
        page.addProperty("max_count", all.size());
        page.add("data_list", page(all, c));
        data.add(channel == 0 ? "recommend_info" : "hotsale_info", page);
        return data;
    }

    /** The curpage (1-based) page of pagesize rows. */
    static JsonArray page(JsonArray all, Call c) {
        int size = Math.max(1, intOf(c.get("pagesize")));
        int from = (Math.max(1, intOf(c.get("curpage"))) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            out.add(all.get(i));
        }
        return out;
    }
}
