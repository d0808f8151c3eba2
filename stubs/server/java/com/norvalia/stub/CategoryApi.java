// Stand-in replacement for the app's backend (NOT the real server): category browsing and search.
package com.norvalia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * front_category, front_catelist, categroy_list, ajax_search, search.
 * The top categories, brands and goods are the catalogue's (seed.json); data/category.json adds the sub-categories,
 * the areas and what each goods belongs to beyond its gc_id, with its sales and listing date for sorting.
 */
final class CategoryApi {
    private CategoryApi() {
    }

    /** data/category.json. */
    static final class CategoryState {
        /** Top category map_id to its sub-categories {map_id, map_name}. */
        Map<String, JsonArray> sons = new HashMap<>();
        String area_pic = "";
        JsonArray areas = new JsonArray();
        String brand_pic = "";
        /** goods_id to what the catalogue does not say. */
        Map<String, GoodsInfo> goods = new HashMap<>();
        /** Suggestion words besides the goods names. */
        List<String> words = new ArrayList<>();
        String share_desc = "", share_img = "", share_url = "";
    }

    static final class GoodsInfo {
        List<Integer> maps = new ArrayList<>();
        int area_id;
        int brand_id;
        int salenum;
        String addtime = "";
    }

    static void register(StubServer s) {
        State st = s.state();
        CategoryState cs = st.part("category", CategoryState.class);
        s.on("hs_category/front_category", false, c -> Reply.ok(tree(st, cs)));
        s.on("hs_category/front_catelist", false, c -> {
            String key = !c.get("map_id").isEmpty() ? "map_id" : !c.get("area_id").isEmpty() ? "area_id" : "brand_id";
            int id = HomeApi.intOf(c.get(key));
            String title;
            Predicate<JsonObject> in;
            if (key.equals("map_id")) {
                title = mapName(st, cs, id);
                in = g -> g.get("gc_id").getAsInt() == id || info(cs, g).maps.contains(id);
            } else if (key.equals("area_id")) {
                title = name(cs.areas, "area_id", "area_name", id);
                in = g -> info(cs, g).area_id == id;
            } else {
                title = name(st.brands, "brand_id", "brand_name", id);
                in = g -> info(cs, g).brand_id == id;
            }
            if (title == null) return Reply.fail("该分类不存在");
            JsonObject data = list(st, cs, c, in);
            data.addProperty("share_title", title + " - 优选");
            data.addProperty("share_desc", cs.share_desc);
            data.addProperty("share_img", cs.share_img);
            data.addProperty("share_url", cs.share_url + "?" + key + "=" + id);
            data.addProperty("share_id", 0);
            return Reply.ok(data);
        });
        s.on("hs_category/categroy_list", false, c -> {
            int gc = HomeApi.intOf(c.get("gc_id"));
            int sub = HomeApi.intOf(c.get("gc_id_2"));
            String name = mapName(st, cs, gc);
            if (name == null || !cs.sons.containsKey(String.valueOf(gc))) return Reply.fail("该分类不存在");
            JsonObject data = list(st, cs, c, g -> g.get("gc_id").getAsInt() == gc && (sub == 0 || info(cs, g).maps.contains(sub)));
            data.addProperty("gc_id", gc);
            data.addProperty("gc_name", name);
            JsonArray subs = new JsonArray();
            for (JsonElement e : cs.sons.get(String.valueOf(gc))) {
                JsonObject o = new JsonObject();
                o.add("gc_id", e.getAsJsonObject().get("map_id"));
                o.add("gc_name", e.getAsJsonObject().get("map_name"));
                subs.add(o);
            }
            data.add("gc_info", subs);
            return Reply.ok(data);
        });
        s.on("hs_search/ajax_search", false, c -> {
            String kw = c.get("keywords").toLowerCase();
            Set<String> found = new LinkedHashSet<>();
            if (!kw.isEmpty()) {
                for (String w : cs.words) if (w.toLowerCase().contains(kw)) found.add(w);
                for (JsonElement e : st.goods) {
                    String n = e.getAsJsonObject().get("goods_name").getAsString();
                    if (n.toLowerCase().contains(kw)) found.add(n);
                }
            }
            JsonArray out = new JsonArray();
            found.stream().limit(10).forEach(out::add);
            return Reply.ok(out);
        });
        s.on("hs_search/search", false, c -> {
            String kw = c.get("keywords").toLowerCase();
            if (kw.isEmpty()) return Reply.fail("请输入搜索关键词");
            return Reply.ok(list(st, cs, c, g -> g.get("goods_name").getAsString().toLowerCase().contains(kw)
                    || subNames(cs, g).contains(kw)));
        });
    }

    /** front_category: the regular categories with their sub-categories, the areas and the brands. */
    static JsonObject tree(State st, CategoryState cs) {
        JsonArray maps = new JsonArray();
        for (JsonElement e : st.categories) {
            JsonObject cat = e.getAsJsonObject();
            JsonObject m = new JsonObject();
            m.add("map_id", cat.get("map_id"));
            m.add("map_name", cat.get("map_name"));
            m.add("map_picture", cat.get("map_pic"));
            m.add("map_son", cs.sons.getOrDefault(cat.get("map_id").getAsString(), new JsonArray()));
            maps.add(m);
        }
        JsonObject area = new JsonObject();
        area.addProperty("area_pic", cs.area_pic);
        area.add("area", cs.areas);
        JsonObject brand = new JsonObject();
        brand.addProperty("brand_pic", cs.brand_pic);
        JsonArray brands = new JsonArray();
        for (JsonElement e : st.brands) {
            JsonObject b = new JsonObject();
            b.add("brand_id", e.getAsJsonObject().get("brand_id"));
            b.add("brand_name", e.getAsJsonObject().get("brand_name"));
            brands.add(b);
        }
        brand.add("brand", brands);
        JsonObject data = new JsonObject();
        data.add("class_map", maps);
        data.add("class_area", area);
        data.add("class_brand", brand);
        return data;
    }

    /** The goods that match, sorted by order_sort (news: listing date, hots: sales, price) and sort (1 desc, 0 asc), paged. */
    static JsonObject list(State st, CategoryState cs, Call c, Predicate<JsonObject> in) {
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement e : st.goods) if (in.test(e.getAsJsonObject())) goods.add(e.getAsJsonObject());
        Comparator<JsonObject> by;
        switch (c.get("order_sort")) {
            case "hots":
                by = Comparator.comparingInt(g -> info(cs, g).salenum);
                break;
            case "price":
                by = Comparator.comparingDouble(g -> g.get("goods_price").getAsDouble());
                break;
            default:
                by = Comparator.comparing(g -> info(cs, g).addtime);
        }
        goods.sort(c.get("sort").equals("0") ? by : by.reversed());
        JsonArray all = new JsonArray();
        goods.forEach(all::add);
        JsonObject data = new JsonObject();
        data.addProperty("max_count", all.size());
        data.add("data_list", HomeApi.page(all, c));
        return data;
    }

    static GoodsInfo info(CategoryState cs, JsonObject g) {
        return cs.goods.getOrDefault(g.get("goods_id").getAsString(), new GoodsInfo());
    }

    /** A top or sub category's name, or null. */
    static String mapName(State st, CategoryState cs, int id) {
        String top = name(st.categories, "map_id", "map_name", id);
        if (top != null) return top;
        for (JsonArray sons : cs.sons.values()) {
            String sub = name(sons, "map_id", "map_name", id);
            if (sub != null) return sub;
        }
        return null;
    }

    static String name(JsonArray rows, String idKey, String nameKey, int id) {
        for (JsonElement e : rows) {
            if (e.getAsJsonObject().get(idKey).getAsInt() == id) return e.getAsJsonObject().get(nameKey).getAsString();
        }
        return null;
    }

    /** The names of the goods's sub-categories, lower case, joined. */
    static String subNames(CategoryState cs, JsonObject g) {
        StringBuilder names = new StringBuilder();
        for (int id : info(cs, g).maps) {
            for (JsonArray sons : cs.sons.values()) {
                String n = name(sons, "map_id", "map_name", id);
                if (n != null) names.append(n.toLowerCase()).append('\n');
            }
        }
        return names.toString();
    }
}
