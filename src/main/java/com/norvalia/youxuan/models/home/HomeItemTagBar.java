/*
 * A HomeItem holding two int values, a moreUrl string and a margin flag, all plain accessor pairs.
 */
package com.norvalia.youxuan.models.home;

public class HomeItemTagBar extends HomeItem {

	/**
	 * Both ints start at 0 until set.
	 */
	private int titleRes;
	private int backgroundRes;
	private String moreUrl;

	/**
	 * Defaults to false.
	 */
	private boolean isMarginTop;

	public boolean isMarginTop() {
		return isMarginTop;
	}

	public void setMarginTop(boolean isMarginTop) {
		this.isMarginTop = isMarginTop;
	}

	public int getTitleRes() {
		return titleRes;
	}

	public void setTitleRes(int titleRes) {
		this.titleRes = titleRes;
	}

	public int getBackgroundRes() {
		return backgroundRes;
	}

	public void setBackgroundRes(int backgroundRes) {
		this.backgroundRes = backgroundRes;
	}

	public String getMoreUrl() {
		return moreUrl;
	}

	public void setMoreUrl(String moreUrl) {
		this.moreUrl = moreUrl;
	}

}
