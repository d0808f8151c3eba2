/*
 * Receives the JSON of an app update check: a numeric version code, a version name, update notes,
 * a download link, the time the version was added and the package size.
 */
package com.norvalia.youxuan.models;

import java.io.Serializable;

/**
 * 用以反序列化app检测更新的json
 */
public class NewVerYXApp implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as field changes stay
	 * compatible.
	 */
	private static final long serialVersionUID = 6262790390803740629L;
	/**
	 * The only numeric field; every other value stays a string and is passed on as received.
	 */
	public int app_vercode;
    public String app_vername;
    public String app_updateinfo;
    /**
     * Link for the new package; nothing here validates it.
     */
    public String app_downurl;
    public String app_addtime;
	public String app_pkgsize;

	public int getApp_vercode() {
		return app_vercode;
	}

	public void setApp_vercode(int app_vercode) {
		this.app_vercode = app_vercode;
	}

	public String getApp_vername() {
		return app_vername;
	}
	public void setApp_vername(String app_vername) {
		this.app_vername = app_vername;
	}
	public String getApp_updateinfo() {
		return app_updateinfo;
	}

	public void setApp_updateinfo(String app_updateinfo) {
		this.app_updateinfo = app_updateinfo;
	}

	public String getApp_downurl() {
		return app_downurl;
	}

	public void setApp_downurl(String app_downurl) {
		this.app_downurl = app_downurl;
	}

	public String getApp_addtime() {
		return app_addtime;
	}

	public void setApp_addtime(String app_addtime) {
		this.app_addtime = app_addtime;
	}

	public String getApp_pkgsize() {
		return app_pkgsize;
	}

	public void setApp_pkgsize(String app_pkgsize) {
		this.app_pkgsize = app_pkgsize;
	}
	
}
