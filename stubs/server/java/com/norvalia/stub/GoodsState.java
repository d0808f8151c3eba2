// Stand-in replacement for the app's backend (NOT the real server): what the goods detail groups hold.
package com.norvalia.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Seeded from data/goods.json: each goods item's detail fields (beside its list fields in State.goods),
 * its reviews, and the flash-sale / limited group-buy activities; then what members do: favourites,
 * spike purchases, rewarded shares and share points. Guarded by the State lock (the server's).
 */
public final class GoodsState {
    /** Detail fields by goods_id: goods_jingle, goods_tag, images, content, cart, buynow_text, spec_name, spec_list ... */
    public Map<String, JsonObject> details = new HashMap<>();
    /** Reviews by goods_id, newest first. */
    public Map<String, List<JsonObject>> reviews = new HashMap<>();
    /** Activities: groupbuy_id, goods_id, act_type (0 flash sale, 1 limited group-buy), starts_in / lasts (seconds from the server's start), stock ... */
    public List<JsonObject> spikes = new ArrayList<>();
    /** Favourite goods ids by mid. */
    public Map<String, Set<Integer>> favGoods = new HashMap<>();
    /** The mids that bought in each activity, by groupbuy_id. */
    public Map<Integer, Set<String>> spikeBuyers = new HashMap<>();
    /** Shares that earned points ("date share_type share_id") and the points earned, by mid. */
    public Map<String, Set<String>> rewardedShares = new HashMap<>();
    public Map<String, Integer> sharePoints = new HashMap<>();
    /** When the activities' clock starts (seconds). */
    public long startedAt = System.currentTimeMillis() / 1000;

    static <K, V> Set<V> setOf(Map<K, Set<V>> map, K key) {
        return map.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }
}
