// Stand-in replacement for the app's backend (NOT the real server): home, channels, adverts, update.
package com.norvalia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** app_resource, app_index, hs_channel/index, app_lanmu, app_gift, app_update and cart_count. */
final class HomeApi {
    private HomeApi() {
    }

    /** data/home.json: the home feed's sections beyond the catalogue (seed.json), and the new-user gift. */
    static final class HomeState {
        /** More catalogue goods (joined to the seed's goods at start). */
        JsonArray goods = new JsonArray();
        /** Flash sales: HomeSpikeGoods fields, starts_after / lasts (seconds from the server's start), and the detail's (GoodsApi): price_txt, stock, sk_require_on, fix_txt, sk_require_txt. */
        JsonArray spikes = new JsonArray();
        String spike_href = "";
        /** Group buys (HomeItemGroupBuy). */
        JsonArray tuans = new JsonArray();
        String tuan_href = "";
        /** Goods sets {channel, pic_img, pic_url, goods_ids}. */
        JsonArray specials = new JsonArray();
        /** Home blocks {show_type, href_url, tid, tweet_title, tweet_image, goods_ids}. */
        JsonArray blocks = new JsonArray();
        String news_gift_url = "";
        /** mids of the members who have had their new-user gift (they no longer see its entrance). */
        List<String> gift_taken = new ArrayList<>();
        transient long started = System.currentTimeMillis();
    }

    static void register(StubServer s) {
        State st = s.state();
        HomeState hs = st.part("home", HomeState.class);
        st.goods.addAll(hs.goods);
        s.on("hs_index/app_resource", false, c -> Reply.ok(resource(st)));
        s.on("hs_home/app_lanmu", false, c -> Reply.ok(st.channels));
        s.on("hs_home/app_index", false, c -> Reply.ok(home(st, hs, c, 0)));
        s.on("hs_channel/index", false, c -> {
            int channel = intOf(c.get("map_id"));
            for (JsonElement e : st.channels) {
                if (e.getAsJsonObject().get("map_id").getAsInt() == channel) return Reply.ok(home(st, hs, c, channel));
            }
            return Reply.fail("该频道已下线");
        });
        s.on("hs_home/app_gift", false, c -> {
            JsonObject gift = new JsonObject();
            gift.addProperty("is_signed", c.member != null && c.member.signin_date.equals(java.time.LocalDate.now().toString()));
            gift.addProperty("news_gift", c.member == null || !hs.gift_taken.contains(c.member.mid));
            gift.addProperty("news_gift_url", hs.news_gift_url);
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

    /** app_resource: the seed's resources, with the skin's size. */
    static JsonObject resource(State st) {
        JsonObject res = st.resource.deepCopy();
        JsonObject skin = res.getAsJsonObject("app_android_skin");
        if (skin != null) skin.addProperty("filesize", skin(skin.get("filename").getAsString()).length);
        return res;
    }

    /** The tab skin at /skins/NAME: a zip of placeholder pictures main_tab_TAB_normal/_checked.png. */
    static byte[] skin(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String tab : new String[]{"home", "discovery", "cate", "cart", "mine"}) {
                for (String state : new String[]{"normal", "checked"}) {
                    zip.putNextEntry(new ZipEntry("main_tab_" + tab + "_" + state + ".png"));
                    zip.write(Images.placeholder("main_tab_" + tab + "_" + state + name));
                    zip.closeEntry();
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * The package of the newest version (state's app_version), served at the path of its app_downurl; null for
     * any other path. A placeholder, not an installable app: a zip naming the version, 256 KB long.
     */
    static byte[] apk(State st, String path) {
        String url = st.appVersion.has("app_downurl") ? st.appVersion.get("app_downurl").getAsString() : "";
        if (url.isEmpty() || !url.endsWith(path)) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.setLevel(0);
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((st.appVersion.get("app_vercode") + " " + st.appVersion.get("app_vername")).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("padding"));
            zip.write(new byte[256 * 1024]);
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The goods of the catalogue with these ids, in that order. */
    static JsonArray goodsOf(State st, JsonArray ids) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            for (JsonElement g : st.goods) {
                if (g.getAsJsonObject().get("goods_id").getAsInt() == id.getAsInt()) list.add(g);
            }
        }
        return list;
    }

    /** The flash sales with their state now: status 1 on sale (timestamp = seconds left), 0 coming (seconds to start), 2 over. */
    static JsonArray spikes(HomeState hs) {
        long now = (System.currentTimeMillis() - hs.started) / 1000;
        JsonArray list = new JsonArray();
        for (JsonElement e : hs.spikes) {
            JsonObject spike = e.getAsJsonObject().deepCopy();
            long start = spike.remove("starts_after").getAsLong();
            long end = start + spike.remove("lasts").getAsLong();
            spike.addProperty("status", now < start ? 0 : now < end ? 1 : 2);
            spike.addProperty("timestamp", now < start ? start - now : Math.max(0, end - now));
            list.add(spike);
        }
        return list;
    }

    /** app_index / hs_channel/index: on the first page the channel's sections (banners, spikes, group buys, categories and brands on the home channel; its goods sets), then its goods page by page. */
    static JsonObject home(State st, HomeState hs, Call c, int channel) {
        JsonObject data = new JsonObject();
        JsonArray blocks = new JsonArray();
        if (Math.max(1, intOf(c.get("curpage"))) == 1) {
            if (channel == 0) {
                data.add("banner_info", st.banners);
                data.add("groupbuy_info", spikes(hs));
                data.addProperty("groupbuy_href", hs.spike_href);
                data.add("tuan_info", hs.tuans);
                data.addProperty("tuan_href", hs.tuan_href);
                data.add("class_info", st.categories);
                data.add("brand_info", st.brands);
                for (JsonElement e : hs.blocks) {
                    JsonObject block = e.getAsJsonObject().deepCopy();
                    block.add("goods_list", goodsOf(st, block.remove("goods_ids").getAsJsonArray()));
                    blocks.add(block);
                }
            }
            JsonArray specials = new JsonArray();
            for (JsonElement e : hs.specials) {
                JsonObject special = e.getAsJsonObject().deepCopy();
                if (special.remove("channel").getAsInt() != channel) continue;
                special.add("goods_list", goodsOf(st, special.remove("goods_ids").getAsJsonArray()));
                specials.add(special);
            }
            data.add("special_info", specials);
        }
        data.add("block_info", blocks);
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
