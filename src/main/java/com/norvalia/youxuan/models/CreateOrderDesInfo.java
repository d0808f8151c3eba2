/*
 * Holds the discount chosen for an order being created, its type and its name, as a serializable
 * bean with a getter and setter for each public field.
 */
package com.norvalia.youxuan.models;

import java.io.Serializable;

/**
 * 创建订单的优惠信息
 */
public class CreateOrderDesInfo implements Serializable {

	/**最好的优惠方式*/
	public String descount_type;
	/**优惠名称*/
	public String descount_name;
	
	public String getDescount_type() {
		return descount_type;
	}
	public void setDescount_type(String descount_type) {
		this.descount_type = descount_type;
	}
	public String getDescount_name() {
		return descount_name;
	}
	public void setDescount_name(String descount_name) {
		this.descount_name = descount_name;
	}
}
