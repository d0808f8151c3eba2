// Stand-in replacement for the app's backend (NOT the real server): what the profile group keeps besides the members.
package com.norvalia.stub;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

/** Seeded from data/profile.json: the Mine tab's texts, the recommended apps; the feedback received. */
public final class ProfileState {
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
