// Stand-in replacement for the app's backend (NOT the real server): favourites.
package com.norvalia.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * hs_favorites/favorites_list, favorites_tweet, favorites_add, favorites_del.
 * Goods are the catalogue's (seed.json "goods"); the articles are the discovery group's posts (HichatState), whose
 * favourites it keeps.
 */
final class FavoritesApi {
    private FavoritesApi() {
    }

    /** What the group keeps (data/favorites.json): each member's favourite goods ids by mid, newest first. */
    static final class Favorites {
        Map<String, List<Integer>> goods = new HashMap<>();
    }

    static void register(StubServer s) {
        State st = s.state();
        Favorites f = st.part("favorites", Favorites.class);
        s.on("hs_favorites/favorites_list", true, c -> {
            JsonArray all = new JsonArray();
            for (int id : f.goods.getOrDefault(c.member.mid, List.of())) {
                JsonObject g = CouponApi.find(st.goods, "goods_id", String.valueOf(id));
                JsonObject row = new JsonObject();
                for (String key : new String[]{"goods_id", "goods_name", "goods_image", "goods_price", "goods_marketprice"}) {
                    row.add(key, g.get(key));
                }
                all.add(row);
            }
            return Reply.ok(CouponApi.page(all, c, "data_list"));
        });
        s.on("hs_favorites/favorites_tweet", true, c ->
                Reply.ok(CouponApi.page(st.part("hichat", HichatState.class).favoriteFeeds(c.member.mid), c, "data_list")));
        s.on("hs_favorites/favorites_add", true, c -> change(st, f, c, true));
        s.on("hs_favorites/favorites_del", true, c -> change(st, f, c, false));
    }

    /** favorites_add/favorites_del: fav_type 0 goods_id, 1 tid. */
    static Reply change(State st, Favorites f, Call c, boolean add) {
        boolean goods = c.get("fav_type").equals("0");
        if (!goods && !c.get("fav_type").equals("1")) return Reply.fail("参数错误");
        int id = HomeApi.intOf(c.get(goods ? "goods_id" : "tid"));
        if (!goods) {
            return st.part("hichat", HichatState.class).favorite(c.member.mid, id, add)
                    ? Reply.ok(add ? "收藏成功" : "已取消收藏", null) : Reply.fail("文章不存在");
        }
        if (CouponApi.find(st.goods, "goods_id", String.valueOf(id)) == null) {
            return Reply.fail("商品不存在");
        }
        List<Integer> mine = f.goods.computeIfAbsent(c.member.mid, k -> new ArrayList<>());
        if (mine.contains(id) == add) return Reply.fail(add ? "已经收藏过了" : "尚未收藏");
        if (add) {
            mine.add(0, id);
        } else {
            mine.remove(Integer.valueOf(id));
        }
        return Reply.ok(add ? "收藏成功" : "已取消收藏", null);
    }
}
