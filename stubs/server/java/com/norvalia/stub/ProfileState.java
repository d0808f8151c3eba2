// Stand-in replacement for the app's backend (NOT the real server): what group B keeps besides the members.
package com.norvalia.stub;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Seeded from data/profile.json: the Mine tab's counts and texts, the recommended apps; the feedback received. */
public final class ProfileState {
    /** Per mid: pay, send, receive, commt, coupon, refunds, member_type (missing = 0). */
    public Map<String, Map<String, Integer>> counts = new HashMap<>();
    public String useful_txt = "";
    public String ivt_txt = "";
    public String ivt_url = "";
    public String tuan_ivt_url = "";
    /** hs_template/appstore: RecommendApp rows. */
    public JsonArray apps = new JsonArray();
    /** The feedback received, in order. */
    public List<Feedback> feedback = new ArrayList<>();
    /** Avatars uploaded so far (names the pictures). */
    public int uploads = 0;

    /** One hs_member/feedback: content as the app sent it (encoded). */
    public static final class Feedback {
        public final String mid;
        public final String content;
        public final String type;

        Feedback(String mid, String content, String type) {
            this.mid = mid;
            this.content = content;
            this.type = type;
        }
    }
}
