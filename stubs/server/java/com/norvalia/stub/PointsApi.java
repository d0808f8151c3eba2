// Stand-in replacement for the app's backend (NOT the real server): points.
package com.norvalia.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** hs_member/scorecard (Volley: data is an object) and hs_member/getsharepoints. signin (CheckInApi) adds to score_sign. */
final class PointsApi {
    private PointsApi() {
    }

    /** What the group keeps (data/points.json). */
    static final class Points {
        String integral_shop = "";
        String integral_rule = "";
        /** Points for sharing a thing for the first time. */
        int share_points;
        /** Each member's points by mid. */
        Map<String, Card> cards = new HashMap<>();
    }

    /** A member's points by source; shared holds the "share_type:share_id" already rewarded. */
    static final class Card {
        int score_sign;
        int score_order;
        int score_share;
        int score_used;
        int score_frozen;
        List<String> shared = new ArrayList<>();
    }

    static void register(StubServer s) {
        Points pts = s.state().part("points", Points.class);
        s.on("hs_member/scorecard", true, c -> {
            Card k = pts.cards.getOrDefault(c.member.mid, new Card());
            int total = k.score_sign + k.score_order + k.score_share;
            JsonObject data = new JsonObject();
            data.addProperty("score_available", total - k.score_used - k.score_frozen);
            data.addProperty("score_frozen", k.score_frozen);
            data.addProperty("score_used", k.score_used);
            data.addProperty("score_sign", k.score_sign);
            data.addProperty("score_order", k.score_order);
            data.addProperty("score_total", total);
            data.addProperty("integral_shop", pts.integral_shop);
            data.addProperty("integral_rule", pts.integral_rule);
            return Reply.ok(data);
        });
        s.on("hs_member/getsharepoints", true, c -> {
            if (HomeApi.intOf(c.get("share_type")) <= 0) return Reply.fail("参数错误");
            Card k = pts.cards.computeIfAbsent(c.member.mid, m -> new Card());
            String what = c.get("share_type") + ":" + c.get("share_id");
            JsonObject data = new JsonObject();
            data.addProperty("integral_state", false);
            if (k.shared.contains(what)) {
                data.addProperty("integral_msg", "分享成功");
            } else {
                k.shared.add(what);
                k.score_share += pts.share_points;
                data.addProperty("integral_msg", "分享成功，获得" + pts.share_points + "积分");
            }
            return Reply.ok(data);
        });
    }
}
