/*
 * Holds the pieces of one share action (text, link, thumbnail and its source kind, reporting ids
 * and a callback) as a plain mutable bean. Nothing is checked or derived, so each field reads back
 * exactly what was last set, or null or 0 if it was never set.
 */
package com.norvalia.youxuan.models;

import com.norvalia.youxuan.callback.ShareCallBack;

/**
 * 分享内容
 */
public class ShareModel {

	/**缩略图来源：本地或网络*/
	public enum ThumbnailType {
		LOCAL_THUMBNAIL, ONLINE_THUMBNAIL
	}

	private String title;
	private String desc;
	private String url;
	private String imgUrl;
	private ThumbnailType imgType;
	/**分享类型，大于0时上报分享记录*/
	private int share_type;
	private int share_id;
	private int extraIntValue;
	/**
	 * Only stored and handed back; this class never calls it.
	 */
	private ShareCallBack callback;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public ThumbnailType getImgType() {
		return imgType;
	}

	public void setImgType(ThumbnailType imgType) {
		this.imgType = imgType;
	}

	public int getShare_type() {
		return share_type;
	}

	public void setShare_type(int share_type) {
		this.share_type = share_type;
	}

	public int getShare_id() {
		return share_id;
	}

	public void setShare_id(int share_id) {
		this.share_id = share_id;
	}

	public int getExtraIntValue() {
		return extraIntValue;
	}

	public void setExtraIntValue(int extraIntValue) {
		this.extraIntValue = extraIntValue;
	}

	public ShareCallBack getCallback() {
		return callback;
	}

	public void setCallback(ShareCallBack callback) {
		this.callback = callback;
	}
}
