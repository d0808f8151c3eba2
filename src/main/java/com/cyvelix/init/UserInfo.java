/*
 * Holds the user data passed to CYVELIXConfig.login as a Serializable object with public fields
 * and getter/setter pairs. login saves the whole object through SDKPreference and sends only the
 * id, token, user name and phone to NetCloud.login.
 */
package com.cyvelix.init;

import java.io.Serializable;

public class UserInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable as long as field
	 * changes stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every field starts null until it is set. Because the fields are public, they can be changed
	 * directly without the setters.
	 */
	public String userId;
	public String userName;
	public String phone;
	public String email;
	public String nickName;
	public String token;
	public VerifyPriorityType priority;
	public String remark;
	/**
	 * appId 与 helpAddress(客服服务器地址) 由接入方提供, sdkTitle 为工单标题, deviceToken 为推送标识。
	 */
	public String appId;
	public String helpAddress;
	public String sdkTitle;
	public String deviceToken;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getHelpAddress() {
		return helpAddress;
	}

	public void setHelpAddress(String helpAddress) {
		this.helpAddress = helpAddress;
	}

	public String getSdkTitle() {
		return sdkTitle;
	}

	public void setSdkTitle(String sdkTitle) {
		this.sdkTitle = sdkTitle;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	/**
	 * The setters assign without any validation, and every field accepts null.
	 */
	public VerifyPriorityType getPriority() {
		return priority;
	}

	public void setPriority(VerifyPriorityType priority) {
		this.priority = priority;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
