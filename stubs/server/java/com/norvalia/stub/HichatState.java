// Stand-in replacement for the app's backend (NOT the real server): the discovery group's state, posts and comments.
package com.norvalia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The discovery ("hichat") posts, their comments and each member's favourite posts, seeded from data/hichat.json.
 * The favourites group (hs_favorites, fav_type 1) changes and reads the favourites through {@link #favorite} and
 * {@link #favoriteFeeds}; hs_hichat/index and detail show them as liked + tweet_favorites.
 */
public final class HichatState {
    /** A post; goods_ids name rows of State.goods. */
    static final class Post {
        int tid;
        String member_avatar = "";
        String member_nickname = "";
        String tweet_title = "";
        String tweet_image = "";
        int tweet_favorites;
        String addtime = "";
        String tweet_content = "";
        String share_url = "";
        String share_image = "";
        String share_desc = "";
        List<Integer> goods_ids = new ArrayList<>();
    }

    /** A comment on a post; reply_cid is the comment it answers (0: the post itself). */
    static final class Comment {
        int cid;
        int tid;
        String mid = "";
        String member_avatar = "";
        String member_nickname = "";
        String content = "";
        String addtime = "";
        int reply_cid;
        int agree_num;
        List<String> agreed_by = new ArrayList<>();
    }

    /** Newest first. */
    List<Post> posts = new ArrayList<>();
    /** In the order they were written. */
    List<Comment> comments = new ArrayList<>();
    /** mid to the tids of the member's favourite posts, newest favourite first. */
    Map<String, List<Integer>> favorites = new HashMap<>();

    Post post(int tid) {
        for (Post p : posts) if (p.tid == tid) return p;
        return null;
    }

    Comment comment(int cid) {
        for (Comment c : comments) if (c.cid == cid) return c;
        return null;
    }

    /** The post's comments, newest first. */
    List<Comment> commentsOf(int tid) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) if (c.tid == tid) list.add(0, c);
        return list;
    }

    /** Sets whether the post is one of the member's favourites (its tweet_favorites follows); false when there is no such post. */
    public synchronized boolean favorite(String mid, int tid, boolean on) {
        Post p = post(tid);
        if (p == null) return false;
        List<Integer> mine = favorites.computeIfAbsent(mid, k -> new ArrayList<>());
        if (on && !mine.contains(tid)) {
            mine.add(0, tid);
            p.tweet_favorites++;
        } else if (!on && mine.remove(Integer.valueOf(tid))) {
            p.tweet_favorites--;
        }
        return true;
    }

    /** The member's favourite posts as feed rows (DiscoveryFeed), newest favourite first: what hs_favorites/favorites_tweet lists. */
    public synchronized JsonArray favoriteFeeds(String mid) {
        JsonArray rows = new JsonArray();
        for (int tid : favorites.getOrDefault(mid, List.of())) {
            Post p = post(tid);
            if (p != null) rows.add(feed(p, mid));
        }
        return rows;
    }

    /** A post as the app's DiscoveryFeed, liked for the member of mid (null: a guest). */
    synchronized JsonObject feed(Post p, String mid) {
        JsonObject o = new JsonObject();
        o.addProperty("tid", p.tid);
        o.addProperty("member_avatar", p.member_avatar);
        o.addProperty("member_nickname", p.member_nickname);
        o.addProperty("tweet_title", p.tweet_title);
        o.addProperty("tweet_image", p.tweet_image);
        o.addProperty("tweet_favorites", p.tweet_favorites);
        o.addProperty("tweet_commts", commentsOf(p.tid).size());
        o.addProperty("liked", mid != null && favorites.getOrDefault(mid, List.of()).contains(p.tid) ? 1 : 0);
        o.addProperty("addtime", p.addtime);
        return o;
    }
}
