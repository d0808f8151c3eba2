// Stand-in replacement for the app's backend (NOT the real server): what the goods detail groups hold.
package com.norvalia.stub;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Seeded from data/goods.json: each goods item's detail fields (beside its list fields in State.goods)
 * and its reviews; then the members' purchases in the flash-sale / limited group-buy activities.
 * Guarded by the State lock (the server's).
 */
public final class GoodsState {
    /** Detail fields by goods_id: goods_jingle, goods_tag, images, content, cart, buynow_text, spec_name, spec_list ... */
    public Map<String, JsonObject> details = new HashMap<>();
    /** Reviews by goods_id, newest first. */
    public Map<String, List<JsonObject>> reviews = new HashMap<>();
    /** The mids that bought in each activity (HomeApi.HomeState spikes), by groupbuy_id. */
    public Map<Integer, Set<String>> spikeBuyers = new HashMap<>();

    static <K, V> Set<V> setOf(Map<K, Set<V>> map, K key) {
        return map.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }
}
