// Stand-in replacement for the app's backend (NOT the real server): discovery posts and their comments.
package com.norvalia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/** index, detail, tweetcommts, postcommts, agreecommts, tweetmessage (hs_hichat). */
final class HichatApi {
    private HichatApi() {
    }

    static void register(StubServer s) {
        State st = s.state();
        HichatState h = st.part("hichat", HichatState.class);
        s.on("hs_hichat/index", false, c -> {
            JsonArray all = new JsonArray();
            for (HichatState.Post p : h.posts) all.add(h.feed(p, mid(c)));
            return Reply.ok(page(all, c));
        });
        s.on("hs_hichat/detail", false, c -> detail(st, h, c));
        s.on("hs_hichat/tweetcommts", false, c -> {
            HichatState.Post p = h.post(HomeApi.intOf(c.get("tid")));
            if (p == null) return Reply.fail("文章不存在或已删除");
            JsonArray all = new JsonArray();
            for (HichatState.Comment m : h.commentsOf(p.tid)) all.add(comment(h, m, mid(c)));
            return Reply.ok(page(all, c));
        });
        s.on("hs_hichat/postcommts", true, c -> postComment(h, c));
        s.on("hs_hichat/agreecommts", true, c -> {
            HichatState.Comment m = h.comment(HomeApi.intOf(c.get("cid")));
            if (m == null) return Reply.fail("评论不存在或已删除");
            if (m.agreed_by.remove(c.member.mid)) {
                m.agree_num--;
            } else {
                m.agreed_by.add(c.member.mid);
                m.agree_num++;
            }
            return Reply.ok(null);
        });
        s.on("hs_hichat/tweetmessage", true, c -> {
            HichatState.Comment m = h.comment(HomeApi.intOf(c.get("cid")));
            if (m == null) return Reply.fail("评论不存在或已删除");
            JsonObject o = comment(h, m, c.member.mid);
            o.addProperty("tid", m.tid);
            o.addProperty("tweet_title", h.post(m.tid).tweet_title);
            return Reply.ok(o);
        });
    }

    private static String mid(Call c) {
        return c.member == null ? null : c.member.mid;
    }

    private static JsonObject page(JsonArray all, Call c) {
        JsonObject o = new JsonObject();
        o.addProperty("max_count", all.size());
        o.add("data_list", HomeApi.page(all, c));
        return o;
    }

    /** detail: the feed row with the article, its share texts and its goods (from State.goods). */
    static Reply detail(State st, HichatState h, Call c) {
        HichatState.Post p = h.post(HomeApi.intOf(c.get("tid")));
        if (p == null) return Reply.fail("文章不存在或已删除");
        JsonObject o = h.feed(p, mid(c));
        o.addProperty("tweet_content", p.tweet_content);
        o.addProperty("share_url", p.share_url);
        o.addProperty("share_image", p.share_image);
        o.addProperty("share_desc", p.share_desc);
        JsonArray goods = new JsonArray();
        for (int id : p.goods_ids) {
            for (JsonElement e : st.goods) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("goods_id").getAsInt() != id) continue;
                JsonObject row = new JsonObject();
                for (String k : new String[]{"goods_id", "goods_name", "goods_image", "goods_price"}) row.add(k, g.get(k));
                goods.add(row);
            }
        }
        o.add("goods_list", goods);
        return Reply.ok(o);
    }

    /** postcommts: a comment on the post, or a reply to one of its comments (cid). */
    static Reply postComment(HichatState h, Call c) {
        HichatState.Post p = h.post(HomeApi.intOf(c.get("tid")));
        if (p == null) return Reply.fail("文章不存在或已删除");
        if (c.get("content").isEmpty()) return Reply.fail("请输入评论内容");
        int to = HomeApi.intOf(c.get("cid"));
        if (to > 0 && (h.comment(to) == null || h.comment(to).tid != p.tid)) return Reply.fail("回复的评论不存在");
        HichatState.Comment m = new HichatState.Comment();
        for (HichatState.Comment o : h.comments) m.cid = Math.max(m.cid, o.cid);
        m.cid++;
        m.tid = p.tid;
        m.mid = c.member.mid;
        m.member_nickname = c.member.nickname;
        m.member_avatar = c.member.avatar;
        m.content = c.get("content");
        m.addtime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        m.reply_cid = to;
        h.comments.add(m);
        return Reply.ok("评论成功", null);
    }

    /** A comment as the app's DiscoveryFeedComment / DiscoveryCommentModel; agreed for the member of mid. */
    static JsonObject comment(HichatState h, HichatState.Comment m, String mid) {
        JsonObject o = new JsonObject();
        o.addProperty("cid", m.cid);
        o.addProperty("content", m.content);
        o.addProperty("addtime", m.addtime);
        o.addProperty("agree_num", m.agree_num);
        o.addProperty("agreed", mid != null && m.agreed_by.contains(mid) ? 1 : 0);
        o.addProperty("member_avatar", m.member_avatar);
        o.addProperty("member_nickname", m.member_nickname);
        HichatState.Comment to = m.reply_cid > 0 ? h.comment(m.reply_cid) : null;
        o.addProperty("reply_author", to == null ? "" : to.member_nickname);
        o.addProperty("reply_content", to == null ? "" : to.content);
        o.addProperty("parent_status", 0);
        return o;
    }
}
