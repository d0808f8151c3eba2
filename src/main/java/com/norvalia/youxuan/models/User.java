/*
 * Holds the logged-in user's profile; only nickname, sex and avatar can be changed through
 * setters.
 */
package com.norvalia.youxuan.models;

/**
 * 登录用户
 */
public class User {

	/**
	 * mid, p, phone and is_bindwchat have getters but no setters, so they can be written only from
	 * a subclass, this package, or by reflection.
	 */
	protected String mid;
	/**服务器下发的密码*/
	protected String p;
	protected String phone;
	protected String nickname;
	/**1-男；2-女*/
	protected int sex;
	protected String avatar;
	protected String points;
	/**"0"表示未绑定微信*/
	protected String is_bindwchat;

	public String getMid() {
		return mid;
	}

	public String getP() {
		return p;
	}

	public String getPhone() {
		return phone;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getIs_bindwchat() {
		return is_bindwchat;
	}
}
