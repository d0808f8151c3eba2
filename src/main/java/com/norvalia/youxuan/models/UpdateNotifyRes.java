/*
 * Carries member-related figures and texts in private fields reached through getters and setters:
 * order-status values for pay, send, receive and commt, coupon and refund values, a
 * profile-completion text, invite text and links, member type, a WeChat binding rule and name, and
 * a message state.
 */
package com.norvalia.youxuan.models;

import java.io.Serializable;

public class UpdateNotifyRes implements Serializable {

	private int pay; //待支付状态
	
	public int getPay() {
		return pay;
	}

	public void setPay(int pay) {
		this.pay = pay;
	}

	/**
	 * Sits between the pay and receive status values and, like them, is an int.
	 */
	private int send;
	
	public int getSend() {
		return send;
	}

	public void setSend(int send) {
		this.send = send;
	}

	private int receive; //待收货状态
	
	public int getReceive() {
		return receive;
	}

	public void setReceive(int receive) {
		this.receive = receive;
	}

	private int commt; // 已收货状态
	
	public int getCommt() {
		return commt;
	}

	public void setCommt(int commt) {
		this.commt = commt;
	}

	/**
	 * An int like the order-status values, read through getCoupon.
	 */
	private int coupon;
	
	
	public int getCoupon() {
		return coupon;
	}

	public void setCoupon(int coupon) {
		this.coupon = coupon;
	}
	
	/**
	 * An int read through getRefunds.
	 */
	private int refunds;

	public int getRefunds() {
		return refunds;
	}

	public void setRefunds(int refunds) {
		this.refunds = refunds;
	}

	/**
	 * Text shown as received; unlike the status values it is a string.
	 */
	private String useful_txt; //个人信息完成度的文字说明
	
	public String getUseful_txt() {
		return useful_txt;
	}

	public void setUseful_txt(String useful_txt) {
		this.useful_txt = useful_txt;
	}

	private String ivt_txt; //个人邀请好友
	
	private String ivt_url;//提现链接
	
	/**
	 * A link separate from ivt_url, with its own getter and setter.
	 */
	private String tuan_ivt_url;
	
	public String getTuan_ivt_url() {
		return tuan_ivt_url;
	}

	public void setTuan_ivt_url(String tuan_ivt_url) {
		this.tuan_ivt_url = tuan_ivt_url;
	}

	private int ivt_blank;//提现链接是否可点击
	
	public String getIvt_txt() {
		return ivt_txt;
	}

	public void setIvt_txt(String ivt_txt) {
		this.ivt_txt = ivt_txt;
	}

	public String getIvt_url() {
		return ivt_url;
	}

	public void setIvt_url(String ivt_url) {
		this.ivt_url = ivt_url;
	}

	/**
	 * Stored as an int; the meaning of each value is not defined in this class.
	 */
	private int member_type; //会员类型
	

	public int getMember_type() {
		return member_type;
	}

	public void setMember_type(int member_type) {
		this.member_type = member_type;
	}

	/**
	 * An int flag, while the bound account name is held separately in wechat_name.
	 */
	private int is_whbind;//邀请码绑定微信的规则
	
	public int getIs_whbind() {
		return is_whbind;
	}

	public void setIs_whbind(int is_whbind) {
		this.is_whbind = is_whbind;
	}
	
	private String wechat_name;//绑定后微信用户名
	
	public String getWechat_name() {
		return wechat_name;
	}

	public void setWechat_name(String wechat_name) {
		this.wechat_name = wechat_name;
	}

	/**
	 * Held as a string, unlike the numeric status fields above.
	 */
	private String msg_state;//消息的状态
	
	
	public String getMsg_state() {
		return msg_state;
	}

	public void setMsg_state(String msg_state) {
		this.msg_state = msg_state;
	}
	
}
