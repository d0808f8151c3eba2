/*
 * Parameters for a jump from a web page or a native entry: an int type, a URL, a string value and
 * an extra int, each with a getter and a setter.
 */
package com.norvalia.youxuan.models;

/**
 * 网页或原生入口跳转参数
 */
public class JavaScriptParams {

	private int type;
	private String url;
	private String value;
	private int extraIntValue;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getExtraIntValue() {
		return extraIntValue;
	}

	public void setExtraIntValue(int extraIntValue) {
		this.extraIntValue = extraIntValue;
	}
}
