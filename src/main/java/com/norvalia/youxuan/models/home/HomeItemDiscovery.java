/*
 * A HomeItem holding an int tid, a title string and an image string. The strings are null and tid
 * is 0 until set.
 */
package com.norvalia.youxuan.models.home;

public class HomeItemDiscovery extends HomeItem {

	private int tid;
	private String tweet_title;
	private String tweet_image;

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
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

}
