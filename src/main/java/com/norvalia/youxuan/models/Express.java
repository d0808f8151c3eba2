/*
 * Describes one courier choice by id and company name, with a flag marking whether it is selected.
 */
package com.norvalia.youxuan.models;

import java.io.Serializable;

public class Express implements Serializable {

	private static final long serialVersionUID = -6619720050316381939L;

	/**快递ID*/
	public String express_id;
	
	/**快递公司名称*/
	public String e_name;
	
	/**是否被选中*/
	public boolean isChecked;

	public String getExpress_id() {
		return express_id;
	}

	public void setExpress_id(String express_id) {
		this.express_id = express_id;
	}

	public String getE_name() {
		return e_name;
	}

	public void setE_name(String e_name) {
		this.e_name = e_name;
	}

	/**
	 * Reports the selection flag; nothing here keeps other Express objects unchecked when one is
	 * set.
	 */
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
