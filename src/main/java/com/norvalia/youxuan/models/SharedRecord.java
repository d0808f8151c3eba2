/*
 * ORMLite entity for a share event: the share id, time, sharing user and page link are columns,
 * and the generated id comes from DBRecord.
 */
package com.norvalia.youxuan.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Fixes the table name; changing it makes ORMLite read and write a different table.
 */
@DatabaseTable(tableName = "shared_records")
public class SharedRecord extends DBRecord implements Serializable {
	/**
	 * Declared separately from DBRecord's, so this class's serialized form is versioned on its
	 * own.
	 */
	private static final long serialVersionUID = -8336833974778906980L;

	/**
	 * 分享ID号
	 */
	@DatabaseField
	public String share_id;

	/**
	 * 分享时间
	 */
	@DatabaseField
	public long shareTime;

	/**
	 * 分享用户ID
	 */
	@DatabaseField
	public String shareUserMid;

	/**
	 * 分享页面链接
	 */
	@DatabaseField
	public String shareUrl;

	public String getShare_id() {
		return share_id;
	}

	public void setShare_id(String share_id) {
		this.share_id = share_id;
	}

	/**
	 * A long value; its unit and epoch are not set by this class.
	 */
	public long getShareTime() {
		return shareTime;
	}

	public void setShareTime(long shareTime) {
		this.shareTime = shareTime;
	}

	public String getShareUserMid() {
		return shareUserMid;
	}

	public void setShareUserMid(String shareUserMid) {
		this.shareUserMid = shareUserMid;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	/**
	 * ORMLite needs this no-argument constructor to build rows read from the table.
	 */
	public SharedRecord() {

	}

	@Override
	public String toString() {
		// Prints only share_id, shareUserMid and shareUrl; shareTime and the inherited id do not
		// appear.
		return "[share_id=" + share_id + " shareUserMid=" + shareUserMid
				+ " shareUrl=" + shareUrl + "]";
	}
}
