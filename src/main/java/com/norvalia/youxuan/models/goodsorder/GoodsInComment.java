/*
 * Extends an ordered goods item with a rating and a comment, both strings, plus a list of upload
 * tasks that is kept only in memory.
 */
package com.norvalia.youxuan.models.goodsorder;

import com.norvalia.youxuan.models.uploadimage.UploadTask;

import java.util.List;

public class GoodsInComment extends GoodsInOrder{

	/**
	 * The rating is stored as a string, and nothing here checks its range or format.
	 */
	private String goods_rate;
	private String goods_comment;
	// 只在本地使用，不从接口数据解析（UploadTask 带着 Context 和 View）
	private transient List<UploadTask> uploadTasks;

	public String getGoods_rate() {
		return goods_rate;
	}
	public void setGoods_rate(String goods_rate) {
		this.goods_rate = goods_rate;
	}
	public String getGoods_comment() {
		return goods_comment;
	}
	public void setGoods_comment(String goods_comment) {
		this.goods_comment = goods_comment;
	}
	/**
	 * Returns null until setUploadTasks is called, and a transient field comes back null after
	 * Java deserialization.
	 */
	public List<UploadTask> getUploadTasks() {
		return uploadTasks;
	}
	public void setUploadTasks(List<UploadTask> uploadTasks) {
		this.uploadTasks = uploadTasks;
	}
}
