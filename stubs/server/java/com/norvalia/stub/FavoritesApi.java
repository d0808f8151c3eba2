// Stand-in replacement for the app's backend (NOT the real server): group L, favourites.
package com.norvalia.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * endpoints.md group L: L1 hs_favorites/favorites_list, L2 favorites_tweet, L3 favorites_add, L4 favorites_del.
 * Goods are the catalogue's (seed.json "goods"); the articles (discovery posts, by tid) are kept here with their titles.
 */
final class FavoritesApi {
    private FavoritesApi() {
    }

    /** What the group keeps (data/favorites.json): the posts, and each member's favourite goods ids and post tids by mid, newest first. */
    static final class Favorites {
        List<Post> posts = new ArrayList<>();
        Map<String, List<Integer>> goods = new HashMap<>();
        Map<String, List<Integer>> tweets = new HashMap<>();
    }

    /** A discovery post as the app's DiscoveryFeed reads it (liked is added per member). */
    static final class Post {
        int tid;
        String member_avatar = "";
        String member_nickname = "";
        String tweet_title = "";
        String tweet_image = "";
        int tweet_favorites;
        int tweet_commts;
        String addtime = "";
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
        s.on("hs_favorites/favorites_tweet", true, c -> {
            JsonArray all = new JsonArray();
            for (int tid : f.tweets.getOrDefault(c.member.mid, List.of())) {
                JsonObject feed = new Gson().toJsonTree(post(f, tid)).getAsJsonObject();
                feed.addProperty("liked", 1);
                all.add(feed);
            }
            return Reply.ok(CouponApi.page(all, c, "data_list"));
        });
        s.on("hs_favorites/favorites_add", true, c -> change(st, f, c, true));
        s.on("hs_favorites/favorites_del", true, c -> change(st, f, c, false));
    }

    static Post post(Favorites f, int tid) {
        for (Post p : f.posts) if (p.tid == tid) return p;
        return null;
    }

    /** L3/L4: fav_type 0 goods_id, 1 tid. */
    static Reply change(State st, Favorites f, Call c, boolean add) {
        boolean goods = c.get("fav_type").equals("0");
        if (!goods && !c.get("fav_type").equals("1")) return Reply.fail("参数错误");
        int id = HomeApi.intOf(c.get(goods ? "goods_id" : "tid"));
        Post p = goods ? null : post(f, id);
        if (goods ? CouponApi.find(st.goods, "goods_id", String.valueOf(id)) == null : p == null) {
            return Reply.fail(goods ? "商品不存在" : "文章不存在");
        }
        List<Integer> mine = (goods ? f.goods : f.tweets).computeIfAbsent(c.member.mid, k -> new ArrayList<>());
        if (mine.contains(id) == add) return Reply.fail(add ? "已经收藏过了" : "尚未收藏");
        if (add) {
            mine.add(0, id);
        } else {
            mine.remove(Integer.valueOf(id));
        }
        if (p != null) p.tweet_favorites += add ? 1 : -1;
        return Reply.ok(add ? "收藏成功" : "已取消收藏", null);
    }
}
