/*
 * Base type for home list entries. The mItemType tag stays null until setmItemType is called.
 */
package com.norvalia.youxuan.models.home;

public class HomeItem {

	protected HomeItemType mItemType;

	public HomeItemType getmItemType() {
		return mItemType;
	}

	public void setmItemType(HomeItemType mItemType) {
		this.mItemType = mItemType;
	}

	
	
}
