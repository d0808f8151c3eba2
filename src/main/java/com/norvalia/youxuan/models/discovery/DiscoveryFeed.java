/*
 * Holds one entry of a discovery feed as a mutable bean with a no-argument constructor and a
 * getter and setter per field. Fields are package-private and spelled in snake case, so code in
 * the same package, including the DiscoveryFeedDetail subclass, can read them directly. Any mapper
 * that matches field or accessor names must use these exact spellings.
 */
package com.norvalia.youxuan.models.discovery;

import java.io.Serializable;

public class DiscoveryFeed implements Serializable{
    /**
     * Identifier of the entry; it reads as 0 when never set.
     */
    int tid;
    String member_avatar;
    String member_nickname;
    String tweet_title;
    String tweet_image;
    int tweet_favorites;
    int tweet_commts;
    /**
     * Kept as an int rather than a boolean, so its meaning rests on the values the producer
     * supplies; it defaults to 0.
     */
    int liked;
    /**
     * Stored as the raw string passed in; no date parsing happens here.
     */
    String addtime;

    /**
     * Leaves every field at its Java default: null for strings and 0 for ints.
     */
    public DiscoveryFeed() {
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getMember_avatar() {
        return member_avatar;
    }

    public void setMember_avatar(String member_avatar) {
        this.member_avatar = member_avatar;
    }

    public String getMember_nickname() {
        return member_nickname;
    }

    public void setMember_nickname(String member_nickname) {
        this.member_nickname = member_nickname;
    }

    public String getTweet_title() {
        return tweet_title;
    }

    public void setTweet_title(String tweet_title) {
        this.tweet_title = tweet_title;
    }

    public String getTweet_image() {
        return tweet_image;
    }

    public void setTweet_image(String tweet_image) {
        this.tweet_image = tweet_image;
    }

    public int getTweet_favorites() {
        return tweet_favorites;
    }

    public void setTweet_favorites(int tweet_favorites) {
        this.tweet_favorites = tweet_favorites;
    }

    public int getTweet_commts() {
        return tweet_commts;
    }

    public void setTweet_commts(int tweet_commts) {
        this.tweet_commts = tweet_commts;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }
}
