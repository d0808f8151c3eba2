/*
 * A comment in the discovery section. It holds the tweet id and title, the comment text and time,
 * the agree count and agree flag as ints, the author's avatar and nickname, and the replied-to
 * author and content.
 */
package com.norvalia.youxuan.models;

/**
 * 发现评论详情
 */
public class DiscoveryCommentModel {

	private int tid;
	private String tweet_title;
	private String content;
	private String addtime;
	private int agree_num;
	/**
	 * Kept as an int next to agree_num; this class does not interpret its value.
	 */
	private int agreed;
	private String member_avatar;
	private String member_nickname;
	private String reply_author;
	private String reply_content;

	public int getTid() {
		return tid;
	}

	public String getTweet_title() {
		return tweet_title;
	}

	public String getContent() {
		return content;
	}

	public String getAddtime() {
		return addtime;
	}

	public int getAgree_num() {
		return agree_num;
	}

	public int getAgreed() {
		return agreed;
	}

	public String getMember_avatar() {
		return member_avatar;
	}

	public String getMember_nickname() {
		return member_nickname;
	}

	public String getReply_author() {
		return reply_author;
	}

	public String getReply_content() {
		return reply_content;
	}
}
