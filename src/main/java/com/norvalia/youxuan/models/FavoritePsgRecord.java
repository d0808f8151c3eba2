/*
 * Carries one shared item for a favorites list: the poster's nickname and avatar, the item id,
 * image, title, and its like and comment counts, plus when it was added.
 */
package com.norvalia.youxuan.models;

import java.io.Serializable;

public class FavoritePsgRecord implements Serializable {
	/**
	 * Stored as the raw string received; no date parsing happens in this class.
	 */
	public String addtime;
	public String member_avatar;
	public String member_nickname;
	/**
	 * The only numeric field, so it can be used directly as an id without conversion.
	 */
	public int tid; // 好物 id
	public String tweet_image;
	/**
	 * Kept as a string like tweet_commts, so callers must parse it before doing any arithmetic.
	 */
	public String tweet_favorites; // 好物 点赞数
	public String tweet_commts; // 好物 评论数
	public String tweet_title; // 好物分享标题
	
	
	public String getTweet_title() {
		return tweet_title;
	}

	public void setTweet_title(String tweet_title) {
		this.tweet_title = tweet_title;
	}

	public String getTweet_commts() {
		return tweet_commts;
	}

	public void setTweet_commts(String tweet_commts) {
		this.tweet_commts = tweet_commts;
	}

	public String getTweet_favorites() {
		return tweet_favorites;
	}

	public void setTweet_favorites(String tweet_favorites) {
		this.tweet_favorites = tweet_favorites;
	}

	public int getTid() {
		return tid;
	}
	
	public void setTid(int tid) {
		this.tid = tid;
	}
	
	public String getMember_nickname() {
		return member_nickname;
	}
	public void setMember_nickname(String member_nickname) {
		this.member_nickname = member_nickname;
	}
	public String getMember_avatar() {
		return member_avatar;
	}
	public void setMember_avatar(String member_avatar) {
		this.member_avatar = member_avatar;
	}
	public String getTweet_image() {
		return tweet_image;
	}
	public void setTweet_image(String tweet_image) {
		this.tweet_image = tweet_image;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
}
