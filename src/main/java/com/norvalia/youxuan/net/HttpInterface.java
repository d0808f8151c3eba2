/*
 * Builds the request fields for individual shop API operations and hands them to
 * HttpRequestHelper, which does the sending and reports back through the given callback. Each
 * method puts an "act" and "op" pair naming the server action, adds its own fields as strings, and
 * then calls sendRequest, or uploadImage for the refund picture. Methods using the three-argument
 * sendRequest let the current login state decide which credential fields are attached. The OAuth
 * binding calls force member credentials, while register and login force the anonymous ones.
 * Nothing is kept between calls.
 */
package com.norvalia.youxuan.net;

import android.content.Context;

import com.norvalia.youxuan.callback.IHttpCallBack;
import com.norvalia.youxuan.callback.IHttpUploadImgCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stateless holder of static request builders; every call creates a fresh HashMap, so concurrent
 * calls share no parameter state.
 */
public class HttpInterface {

	public static final String TAG = HttpInterface.class.getSimpleName();
	
	/**
	 * 小红花列表
	 * 
	 * @param context
	 * @param curpage
	 * @param pagesize
	 * @param callback
	 */
	public static void fetchFlowersList(Context context, int curpage, int pagesize, IHttpCallBack callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", "hs_tuan");
		params.put("op", "flowers_list");
		// Paging values are sent as decimal strings, e.g. curpage 2 and pagesize 10 become "2" and
		// "10"; how pages are counted is decided by the server.
		params.put("curpage", String.valueOf(curpage));
		params.put("pagesize", String.valueOf(pagesize));
		// The three-argument overload asks UserLoginUtils.isLoggedIn() whether to send stored
		// member credentials or the anonymous ones.
		HttpRequestHelper.sendRequest(context, params, callback);
	}

	/**
	 * 消费记录列表
	 * 
	 * @param context
	 * @param curpage
	 * @param pagesize
	 * @param callback
	 */
	public static void fetchConsumptionList(Context context, int curpage, int pagesize, IHttpCallBack callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", "hs_tuan");
		params.put("op", "consumption");
		params.put("curpage", String.valueOf(curpage));
		params.put("pagesize", String.valueOf(pagesize));
		HttpRequestHelper.sendRequest(context, params, callback);
	}

	/**
	 * 邀请送小红花
	 * 
	 * @param context
	 * @param invite_member_id
	 * @param callback
	 */
	public static void inviteFlowers(Context context, int invite_member_id, IHttpCallBack callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", "hs_tuan");
		params.put("op", "invite_flowers");
		// The int id is sent as its decimal text; no check is made that it refers to a real
		// member.
		params.put("invite_member_id", String.valueOf(invite_member_id));
		HttpRequestHelper.sendRequest(context, params, callback);
	}

	/**
	 * 上传退货图片
	 * 
	 * @param context
	 * @param uploadUrl
	 * @param imgPath
	 * @param callback
	 */
	public static void uploadRefundImage(Context context, String uploadUrl, File imgPath, IHttpUploadImgCallBack callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", "hs_refund");
		params.put("op", "refund_upload");
		// Only act and op are put here; uploadImage merges them into the base credential fields
		// and sends them with the file to uploadUrl.
		HttpRequestHelper.uploadImage(context, uploadUrl, imgPath, params, callback);
	}

	/**
	 * 确认组团信息
	 * 
	 * @param context
	 * @param confirm_type
	 * @param callback
	 */
	public static void confirmTuan(Context context, String confirm_type, IHttpCallBack callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", "hs_member");
		params.put("op", "tuan_confirm");
		// String arguments are passed through unchanged; executeRequest applies String.valueOf to
		// each value, so a null argument reaches the server as the text "null".
		params.put("confirm_type", confirm_type);
		HttpRequestHelper.sendRequest(context, params, callback);
	}

	/**
	 * 填写组团信息
	 * 
	 * @param context
	 * @param real_name
	 * @param wx_account
	 * @param fillmobile
	 * @param callback
	 */
	public static void fillinTuanInfo(Context context, String real_name, String wx_account, String fillmobile, IHttpCallBack callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", "hs_member");
		params.put("op", "tuan_fillin");
		params.put("real_name", real_name);
		params.put("wx_account", wx_account);
		params.put("fillmobile", fillmobile);
		HttpRequestHelper.sendRequest(context, params, callback);
	}

	/**
	 * 申请退款，form_submit 为 "1" 时提交退款表单内容
	 * 
	 * @param context
	 * @param order_id
	 * @param rec_id
	 * @param refund_type
	 * @param form_submit
	 * @param reason_id
	 * @param goods_num
	 * @param refund_amount
	 * @param buyer_message
	 * @param refund_image
	 * @param callback
	 */
	public static void applyRefund(Context context, String order_id, String rec_id, String refund_type, String form_submit, String reason_id, String goods_num, String refund_amount,
			String buyer_message, String refund_image, IHttpCallBack callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", "hs_refund");
		params.put("op", "refund");
		params.put("order_id", order_id);
		params.put("rec_id", rec_id);
		params.put("refund_type", refund_type);
		params.put("form_submit", form_submit);
		// form_submit must be non-null because equals is called on it before anything is sent. Any
		// value other than "1", such as "0", sends only the order, item and refund type, leaving
		// the form fields out of the request.
		if (form_submit.equals("1")) {
			params.put("reason_id", reason_id);
			params.put("goods_num", goods_num);
			params.put("refund_amount", refund_amount);
			params.put("buyer_message", buyer_message);
			params.put("refund_image", refund_image);
		}
		HttpRequestHelper.sendRequest(context, params, callback);
	}

	/**
	 * 第三方登录提交 openid 和 access_token
	 * 
	 * @param openid
	 * @param accessToken
	 * @param callback
	 */
	public static void bindOAuthStep1(Context context, String openid, String accessToken, IHttpCallBack callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", "hs_oauth");
		params.put("op", "bind_step1");
		params.put("openid", openid);
		params.put("access_token", accessToken);
		// Passing true makes buildBaseParams attach the stored member id, password and phone even
		// if isLoggedIn() would report false.
		HttpRequestHelper.sendRequest(context, params, true, callback);
	}

	/**
	 * 第三方登录登记 openid
	 * 
	 * @param context
	 * @param openid
	 * @param callback
	 */
	public static void bindOAuthStep2(Context context, String openid, IHttpCallBack callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", "hs_oauth");
		params.put("op", "bind_step2");
		params.put("openid", openid);
		HttpRequestHelper.sendRequest(context, params, true, callback);
	}

	/**
	 * 注册
	 * 
	 * @param mobile
	 * @param code
	 * @param passwd
	 * @param nickName
	 * @param ivtCode
	 * @param callback
	 */
	public static void registerUser(Context context, String mobile, String code, String passwd, String nickName, String ivtCode, String openid, String sex, String avatar, IHttpCallBack callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", "hs_public");
		params.put("op", "register");
		params.put("regchannel", "5");
		params.put("member_mobile", mobile);
		params.put("code", code);
		params.put("password", passwd);
		params.put("member_nickname", nickName);
		params.put("ivt_code", ivtCode);
		params.put("openid", openid);
		params.put("sex", sex);
		params.put("avatar", avatar);
		// Passing false makes the request carry mid "0", the fixed p value and an empty phone
		// instead of stored member data.
		HttpRequestHelper.sendRequest(context, params, false, callback);
	}

	/**
	 * 登陆
	 * 
	 * @param context
	 * @param account
	 * @param password
	 * @param smscode
	 * @param callback
	 */
	public static void loginUser(Context context, String account, String password, String smscode, String login_type, IHttpCallBack callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", "hs_member");
		params.put("op", "login");
		params.put("account", account);
		params.put("password", password);
		params.put("smscode", smscode);
		params.put("login_type", login_type);
		// Sent with the anonymous credential set, like registration, whatever the current login
		// state.
		HttpRequestHelper.sendRequest(context, params, false, callback);
	}
}
