/*
 * Builds every API call of the shop app as a POST to one endpoint and turns the reply into a
 * BaseResponse. Each public request method fills a map with an act/op pair and its own fields,
 * then passes it to sendRequest along with a choice of member or anonymous credentials.
 * sendRequest merges those fields into the signing parameters from getCommonParams and moves act
 * and op into the query string. It also attaches a device-info JSON body, records the act/op in
 * shared preferences as the next request's referpage, and parses code, message and data. Every
 * parsed or synthetic response then goes through handleResponse, which shows server messages or
 * broadcasts a forced update using the context from the latest getInstance call.
 */
package com.norvalia.youxuan.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.YXApplication;
import com.norvalia.youxuan.models.NewVerYXApp;
import com.norvalia.youxuan.models.UserAddress;
import com.norvalia.youxuan.models.groupon.GroupOnOrderReqParam;
import com.norvalia.youxuan.models.oauth.OAuthParams;
import com.norvalia.youxuan.models.oauth.OAuthUser;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.utils.DefaultShared;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.PhoneUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 所有的网络接口全部定义于此（PS: 接口命名风格可参考已存在命名方式）.<br/>
 */
public class NetworkInterface {

    /**
     * Tag passed to LogUtils for the request address, the raw reply and the failure line written
     * in sendRequest.
     */
    public final String TAG = NetworkInterface.class.getSimpleName();
    /**
     * Single shared instance. It is volatile so the double-checked creation in getInstance
     * publishes a fully built object to other threads.
     */
    private static volatile NetworkInterface instance;
    /**
     * Context of the most recent getInstance caller, held weakly so a closed screen can still be
     * collected. It is static and overwritten on each getInstance, so it belongs to whichever
     * caller came last, not to the caller whose request is running. handleResponse skips its UI
     * work once the reference is cleared.
     */
    private static WeakReference<Context> contextRef;
    /**
     * Application-level context, read once when the singleton is built. It is used for the HTTP
     * call, the version name, the IMSI and the error string, so requests keep working after
     * contextRef has been cleared.
     */
    private Context appContext = YXApplication.context;

    private NetworkInterface() {

    }

    /**
     * 单例模式.
     *
     * @param context
     * @return
     */
    public static NetworkInterface getInstance(Context context) {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists. The second check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (NetworkInterface.class) {
                if (instance == null) {
                    instance = new NetworkInterface();
                }
            }
        }
        // Runs on every call, not only the first, so handleResponse always sees the context passed
        // most recently. Instance methods are reachable only through this method, so contextRef is
        // set before any request runs.
        contextRef = new WeakReference<>(context);
        return instance;
    }

    public final static int CODE_SHOW_MESSAGE = 999;
    public final static int CODE_SHOW_MESSAGE_ALT = 998;
    public final static int CODE_FORCE_UPDATE = 997;

    /**
     * 通用返回码处理.
     *
     * @param baseResponse
     */
    public void handleResponse(BaseResponse baseResponse) {
        // Only these three codes get shared handling. Any other code passes through untouched and
        // is left to the caller, including the -1 that sendRequest builds for an empty reply.
        if (baseResponse.getCode() == CODE_SHOW_MESSAGE
                || baseResponse.getCode() == CODE_SHOW_MESSAGE_ALT) {
            // Without a live context nothing is shown and the message is dropped. Requests run on
            // background threads, so the toast is posted to the main thread.
            final Context context = contextRef.get();
            // Read on the calling thread so the Runnable captures a final copy instead of reading
            // the response later.
            final String message = baseResponse.getMessage();
            if (context != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(context, message);
                    }
                });
            }
        } else if (baseResponse.getCode() == CODE_FORCE_UPDATE) {
            // Checked separately for this branch because the broadcast needs a context. If the
            // weak reference was cleared, the update notice is dropped and the caller still
            // receives the response.
            final Context context = contextRef.get();
            if (context != null) {
                // The data field holds the new version description as JSON text. It is parsed here
                // and attached as an extra, so a receiver can act on it without seeing the
                // response.
                NewVerYXApp ver = JsonMapperUtils.fromJson(baseResponse.getData(), NewVerYXApp.class);
                Intent intent = new Intent();
                intent.setAction("com.norvalia.youxuan.ACTION_FORCE_UPDATE");
                intent.putExtra("com.norvalia.youxuan.extra.NEW_VERSION", ver);
                // Sent directly from the request thread; unlike the toast, a broadcast does not
                // need the main looper.
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * 获取公共参数(PS: 预留所有接口都必须要有的公共参数不为空情况下添加).
     *
     * @return
     */
    public Map<String, String> getCommonParams(boolean useMember) {
        // A new map on each call, so sendRequest can add and overwrite entries without affecting
        // any other request.
        Map<String, String> params = new HashMap<>();

        // useMember chooses between the stored user identity and a fixed anonymous identity. Both
        // branches fill the same five keys, so the server always receives mid, k, t, p and phone.
        if (useMember) {
            //用户参数（代表哪个用户在访问）
            params.put("mid", UserInfoUtils.getMid());
            // A fresh random code for each request. It salts the hash on the next line, so t
            // differs between calls even for the same mid.
            params.put("k", UserInfoUtils.generateRandomCode());
            // Must come after mid and k are put, because it reads both back from the map. Moving
            // it above either put would hash a null.
            params.put("t", UserInfoUtils.hashWithSalt(params.get("mid"), params.get("k")));
            //服务器固定混淆串
            params.put("p", UserInfoUtils.getServerPassword());
            // TODO: 是否要去掉?
            params.put("phone", UserInfoUtils.getPhone());
        } else {
            // Anonymous requests use mid "0". k and t are still generated the same way, so t is
            // the hash of "0" salted with this request's code.
            params.put("mid", "0");
            params.put("k", UserInfoUtils.generateRandomCode());
            params.put("t", UserInfoUtils.hashWithSalt(params.get("mid"), params.get("k")));
            // A fixed literal takes the place of the server string that member requests read from
            // UserInfoUtils.
            params.put("p", "000861");
            // TODO: 是否要去掉?
            params.put("phone", "");
        }

        // Caller fields are merged into this map later, so a caller field with the same name
        // replaces any of these keys.
        return params;
    }

    /**
     * 统一的底层请求方法.
     *
     * @param useMember
     * @param url
     * @param params
     * @return
     */
    private BaseResponse sendRequest(boolean useMember, String url, Map<String, String> params) throws Exception {
        // Every request uses POST. Only act and op travel in the query string; everything else
        // goes in the form fields.
        String method = "POST";
        // Built first so that caller fields put afterwards win on a key clash.
        Map<String, String> commonParams = getCommonParams(useMember);

        // The null/empty guard covers only the merge loop; the act/op lookup below still reads
        // params. Each caller in this class passes a map that holds both act and op.
        if (null != params && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // act and op are skipped because they go into the address instead. For example, a
                // caller map of {act=hs_cart, op=add, goods_id=7} adds only goods_id=7 to the
                // fields.
                if (!String.valueOf(entry.getKey()).equals("act") && !String.valueOf(entry.getKey()).equals("op")) {
                    // String.valueOf turns a null value into the text "null", so a null field is
                    // sent as that word rather than dropped. A login with a null smscode therefore
                    // sends smscode=null.
                    commonParams.put(String.valueOf(entry.getKey()),
                            String.valueOf(entry.getValue()));
                }
            }
        }

        // The endpoint already ends in "?", so act hs_member with op login produces an address
        // ending "index.php?act=hs_member&op=login". An absent act or op appears as "null" in the
        // query.
        String actOp = "act=" + params.get("act") + "&op=" + params.get("op");
        String temp = url + actOp;
        LogUtils.debug(TAG, temp);
        //参数：前一个接口参考
        commonParams.put("referpage", DefaultShared.getString("last_req_act_op", ""));
        // Stays null if building the JSON fails. The request then goes out without the device body
        // instead of being aborted.
        String paramsContent = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sys_version", PhoneUtils.getSystemVersion());
            // The version name gets a "v" prefix, so a version name of 2.1.0 is sent as "v2.1.0".
            jsonObject.put("app_version", "v" + PhoneUtils.getAppVersionName(appContext));
            jsonObject.put("mobile_brand", PhoneUtils.getBrand());
            jsonObject.put("mobile_model", PhoneUtils.getModel());
            jsonObject.put("mobile_imsi", PhoneUtils.getImsi(appContext));
            paramsContent = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Blocks until the reply arrives, so request methods have to be called off the main
        // thread. A null or empty result is treated below as a transport failure.
        String httpResponse = HttpUtils.httpRequest(appContext, temp, method, commonParams, "UTF-8", paramsContent);
        // Stored after the call returns, whatever the outcome, so a failed request still becomes
        // the next request's referpage. If httpRequest throws, the stored value stays as it was.
        DefaultShared.commitString("last_req_act_op", actOp);
        BaseResponse baseResponse;
        // TextUtils.isEmpty treats both null and "" as empty, so either one leads to the synthetic
        // -1 response.
        if (!TextUtils.isEmpty(httpResponse)) {
            LogUtils.debug(TAG, httpResponse);
            // Text that is not a JSON object throws JSONException here. It is not caught, so it
            // propagates out of the request method and handleResponse never runs for that call.
            JSONObject serverResponse = new JSONObject(httpResponse);
            baseResponse = new BaseResponse();
            // optInt and optString do not throw on a missing key: an absent code reads as 0 and an
            // absent data as "". A data object or array is kept as its JSON text for the caller to
            // parse.
            baseResponse.setCode(serverResponse.optInt("code"));
            baseResponse.setMessage(serverResponse.optString("message"));
            baseResponse.setData(serverResponse.optString("data"));
            // optString returns a JSON null in data as the text "null". This case-insensitive
            // check turns it into a real null so callers can test for absent data; for example,
            // {"code":200,"data":null} yields getData() == null.
            if (!TextUtils.isEmpty(baseResponse.getData())
                    && baseResponse.getData().equalsIgnoreCase("null")) {
                baseResponse.setData(null);
            }
        } else {
            // -1 marks a transport failure and is kept apart from the codes the server sends. The
            // message comes from the app's string resources through appContext.
            baseResponse = new BaseResponse();
            baseResponse.setCode(-1);
            baseResponse.setMessage(appContext.getString(R.string.app_server_http_error));
            LogUtils.error(TAG, "http request *failed* or *exception*");
        }

        // Runs for every response, parsed or synthetic, before it is returned. Toasts and update
        // broadcasts therefore happen before the caller inspects the result.
        handleResponse(baseResponse);
        return baseResponse;
    }

    /**
     * 正常登陆接口.
     *
     * @param account
     * @param password
     * @return
     */
    public BaseResponse login(String account, String password, String smscode, String loginType) throws Exception {
        // Sent with anonymous credentials, since no member identity exists before login. account,
        // password and smscode are all sent on every call; the one that the login type does not
        // use goes out as "null" when null.
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_member");
        params.put("op", "login");
        params.put("account", account);
        params.put("password", password);
        params.put("smscode", smscode);
        //表示验证码登陆还是普通密码登陆
        params.put("login_type", loginType);

        return sendRequest(false, "https://api.store.example/index.php?", params);
    }

    /**
     * 第三方登陆.
     *
     * @param params
     * @return
     */
    public BaseResponse oauthLogin(OAuthParams params) throws Exception {
        // Provider codes compared against getOauth_type(). Any other value falls to default, which
        // sends only oauth_type besides act and op.
        final int wx = 1, qq = 2, weibo = 3;
        Map<String, String> map = new HashMap<>();
        map.put("act", "hs_oauth");
        map.put("op", "oauth_login");
        map.put("oauth_type", String.valueOf(params.getOauth_type()));

        switch (params.getOauth_type()) {
            // The wx branch sends the full profile (openid, nickname, sex, avatar, unionid) so the
            // server can create or match an account from it.
            case wx:
                map.put("openid", params.getOpenid());
                map.put("nickname", params.getNickname());
                map.put("sex", params.getSex());
                map.put("avatar", params.getAvatar());
                map.put("unionid", params.getUnionid());
                break;
            case qq:
                map.put("openid", params.getOpenid());
                map.put("openkey", params.getOpenkey());
                break;
            // The weibo branch sends the id from getSuid under the key usid, together with the
            // access token.
            case weibo:
                map.put("usid", params.getSuid());
                map.put("accessToken", params.getAccessToken());
                break;
            default:
                break;
        }

        return sendRequest(false, "https://api.store.example/index.php?", map);
    }

    /**
     * 绑定微信号.
     *
     * @param openid
     * @param nickname
     * @param phone
     * @param smsCode
     * @return
     */
    public BaseResponse checkedExit(String openid, String nickname, String phone,
                                    String smsCode) throws Exception {
        // Sent with anonymous credentials. It pairs an openid and nickname with a phone number and
        // the SMS code sent to it.
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_oauth");
        params.put("op", "checked_exit");
        params.put("openid", openid);
        params.put("nickname", nickname);
        params.put("member_mobile", phone);
        params.put("auth_code", smsCode);

        return sendRequest(false, "https://api.store.example/index.php?", params);
    }

    /**
     * 第三方账号注册、绑定.
     *
     * @param smsCode
     * @param phone
     * @param code
     */
    public BaseResponse bindMobile(OAuthUser user, String smsCode, String phone,
                                   String code) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_oauth");
        params.put("op", "mobile_bind");
        // oauth_type and sex go through String.valueOf before being put, so non-string values
        // become text. ivt_code is always present and reads "null" when code is null.
        params.put("oauth_type", String.valueOf(user.getOauth_type()));
        params.put("member_mobile", phone);
        params.put("openid", user.getOpenid());
        params.put("nickname", user.getNickname());
        params.put("sex", String.valueOf(user.getSex()));
        params.put("avatar", user.getAvatar());
        params.put("auth_code", smsCode);
        params.put("ivt_code", code);

        return sendRequest(false, "https://api.store.example/index.php?", params);
    }

    /**
     * 修改密码.
     *
     * @param phone
     * @param smsCode
     * @param password
     * @return
     */
    public BaseResponse resetPassword(String phone, String smsCode, String password) throws Exception {
        // Uses anonymous credentials, so it depends only on the phone number and SMS code, not on
        // a stored member. The SMS code is sent under the key code.
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_public");
        params.put("op", "changepasswd");
        params.put("member_mobile", phone);
        params.put("code", smsCode);
        params.put("password", password);

        return sendRequest(false, "https://api.store.example/index.php?", params);
    }

    /**
     * 修改密码（不使用验证码方式）.
     *
     * @param oldPw
     * @param phone
     * @param newPw
     * @return
     */
    public BaseResponse changePassword(String oldPw, String phone, String newPw) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_member");
        params.put("op", "change_passwd");
        // The old password is sent under the key code, the same key resetPassword uses for the SMS
        // code. It goes with member credentials.
        params.put("code", oldPw);
        params.put("password", newPw);
        params.put("member_mobile", phone);

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 获取验证码(PS: 公共的获取验证码请求，可用于注册、忘记密码等需要手机号验证码的模块).
     *
     * @param phone
     * @param smsCodeType
     * @return
     */
    public BaseResponse sendSmsCode(String phone, String smsCodeType) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_public");
        params.put("op", "sendsmscode");
        params.put("member_mobile", phone);
        // Anonymous because it is used before any login. The code type string is passed through
        // unchanged for the server to interpret.
        params.put("code_type", smsCodeType);

        return sendRequest(false, "https://api.store.example/index.php?", params);
    }

    /**
     * 验证 验证码是否有效并提交邀请码(PS: 在输入验证码界面常用的请求).
     *
     * @param phone
     * @param code
     * @return
     */
    public BaseResponse validateSmsCode(String phone, String code, String ivtCode) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_public");
        params.put("op", "validitysms");
        params.put("member_mobile", phone);
        params.put("code", code);
        // ivt_code is always included; a null ivtCode is sent as "null" rather than omitted.
        params.put("ivt_code", ivtCode);

        return sendRequest(false, "https://api.store.example/index.php?", params);
    }

    /**
     * 获取收货地址列表.
     *
     * @return
     */
    public BaseResponse getAddressList() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_member");
        params.put("op", "addresslist");

        // Member-only: the list returned depends on the mid and hash from getCommonParams, not on
        // any field in this map.
        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 添加/修改收货地址.
     *
     * @param address
     * @return
     */
    public BaseResponse updateAddress(UserAddress address) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_member");
        params.put("op", "updateaddr");
        // Every field except id_card is sent on each call, even when null, in which case the value
        // becomes "null".
        params.put("address_id", address.getAddress_id());
        params.put("true_name", address.getTrue_name());
        params.put("mob_phone", address.getMob_phone());
        params.put("address", address.getAddress());
        params.put("area_id", address.getArea_id());
        params.put("city_id", address.getCity_id());
        params.put("province", address.getProvince());
        params.put("area", address.getArea());
        params.put("city", address.getCity());
        // id_card is left out when it is null or empty, so an address without one never sends the
        // key.
        if (!TextUtils.isEmpty(address.getId_card())) {
            params.put("id_card", address.getId_card());
        }
        params.put("is_default", address.getIs_default());

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 设为默认收货地址.
     *
     * @param addrId
     * @return
     */
    public BaseResponse setDefaultAddress(String addrId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_member");
        params.put("op", "addr_default");
        // Only the address id is needed; the owning member comes from the common parameters.
        params.put("address_id", addrId);

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 删除收货地址.
     *
     * @param addrId
     * @return
     */
    public BaseResponse deleteAddress(String addrId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_member");
        params.put("op", "addr_del");
        // Same fields as setDefaultAddress, but with op addr_del.
        params.put("address_id", addrId);

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 意见反馈.
     *
     * @param content
     * @return
     */
    public BaseResponse submitFeedback(String content) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_member");
        params.put("op", "feedback");
        params.put("content", content);
        // The feedback type is a fixed value sent with every submission.
        params.put("type", "10");

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 添加商品到购物车.
     *
     * @param goodsId
     * @param quantity
     * @return
     */
    public BaseResponse addToCart(String goodsId, String quantity) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_cart");
        params.put("op", "add");
        params.put("goods_id", goodsId);
        // quantity is passed as text exactly as the caller gives it, unlike updateCartQuantity,
        // which converts an int.
        params.put("quantity", quantity);

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 购物车数量统计.
     *
     * @return
     */
    public BaseResponse getCartCount() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_cart");
        params.put("op", "cart_count");

        // No fields beyond act and op; the member is identified only by the common parameters.
        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 商品详情页.
     *
     * @param goodsId
     * @return
     */
    public BaseResponse getGoodsDetail(int goodsId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_goods");
        params.put("op", "index");
        params.put("goods_id", String.valueOf(goodsId));

        // Credentials follow the current login state: a logged-in user is identified and a guest
        // gets the anonymous set, so the page loads either way.
        return sendRequest(UserLoginUtils.isLoggedIn(), "https://api.store.example/index.php?", params);
    }

    /**
     * 商品评论列表.
     *
     * @param goodsId
     * @return
     */
    public BaseResponse getEvaluateList(int goodsId, int curPage, int pageSize) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_goods");
        params.put("op", "evaluatelist");
        params.put("goods_id", String.valueOf(goodsId));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("curpage", String.valueOf(curPage));

        // Always uses member credentials, unlike getGoodsDetail, which follows the login state.
        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 购物车.
     *
     * @return
     */
    public BaseResponse getCart() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_cart");
        params.put("op", "index");
        // order_from carries the same fixed value that buyStep1, submitOrder, the coupon lookups
        // and the group-buy steps send.
        params.put("order_from", "4");

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 获取订单列表.
     *
     * @param curPage
     * @param pageSize
     * @param statType
     * @return
     */
    public BaseResponse getOrderList(int curPage, int pageSize, String statType) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_order");
        params.put("op", "index");
        params.put("curpage", String.valueOf(curPage));
        params.put("pagesize", String.valueOf(pageSize));
        // state_type is passed as given, with no check here.
        params.put("state_type", statType);

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 更新购物车中某一项商品数量.
     *
     * @param cartId
     * @param quantity
     * @return
     */
    public BaseResponse updateCartQuantity(int cartId, int quantity) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_cart");
        params.put("op", "update");
        // Both ints are converted with String.valueOf. There is no range check, so zero or
        // negative quantities reach the server unchanged.
        params.put("cart_id", String.valueOf(cartId));
        params.put("quantity", String.valueOf(quantity));

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 购物车---删除商品.
     *
     * @param cartIds
     * @return
     */
    public BaseResponse deleteCartItem(String cartIds) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_cart");
        params.put("op", "delete_cart");
        // cartIds goes into cart_id unchanged; if several ids are sent, the caller joins them.
        params.put("cart_id", cartIds);

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 购物车---结算【第一步】.
     *
     * @param fetchRst
     * @param ifCart
     * @return
     */
    public BaseResponse buyStep1(String fetchRst, int ifCart) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_buy");
        params.put("op", "buy_step1");
        // fetch_rst and ifcart are the same pair that is later passed to submitOrder and the
        // coupon lookups for this checkout.
        params.put("fetch_rst", fetchRst);
        params.put("ifcart", String.valueOf(ifCart));
        params.put("order_from", "4");

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 购物车---结算【第二步】（确认订单）.
     *
     * @param fetchRst
     * @param ifCart
     * @param addrId
     * @param recordId     仅在isCoupon为"1"时传递
     * @param payCode
     * @param deliveryTime
     * @param payMessage
     * @param isCoupon
     * @return
     */
    public BaseResponse submitOrder(String fetchRst, String ifCart, String addrId, String recordId, String payCode, String deliveryTime, String payMessage, String isCoupon) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_payment");
        params.put("op", "appbuy_step2");
        params.put("order_from", "4");
        // tuan_id is fixed at "0" here. submitGroupOrder uses the same act and op with a real
        // tuan_id.
        params.put("tuan_id", "0");
        params.put("fetch_rst", fetchRst);
        params.put("ifcart", ifCart);
        params.put("address_id", addrId);
        params.put("is_coupon", isCoupon);
        // record_id is attached only when isCoupon is exactly "1"; with "0", null or "" the
        // recordId argument is ignored. is_coupon itself is always sent.
        if (!TextUtils.isEmpty(isCoupon) && isCoupon.equals("1")) {
            params.put("record_id", recordId);
        }
        params.put("pay_code", payCode);
        params.put("delivery_time", deliveryTime);
        // pay_message is omitted when null or empty instead of being sent as "null".
        if (!TextUtils.isEmpty(payMessage)) {
            params.put("pay_message", payMessage);
        }

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 修改身份证信息.
     *
     * @param params
     * @return
     */
    public BaseResponse changeIdCard(String... params) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("act", "hs_member");
        map.put("op", "change_idcard");
        // Reads positions 0 to 2 of the varargs array as address id, real name and id card. Fewer
        // than three arguments throws ArrayIndexOutOfBoundsException; any further arguments are
        // ignored.
        map.put("address_id", params[0]);
        map.put("true_name", params[1]);
        map.put("id_card", params[2]);

        return sendRequest(true, "https://api.store.example/index.php?", map);
    }

    /**
     * 订单支付第一步.
     *
     * @param paySn
     * @return
     */
    public BaseResponse payOrder(String paySn) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_buy");
        params.put("op", "pay");
        // First payment step; the pay_sn from the placed order is the only field.
        params.put("pay_sn", paySn);

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 订单支付第二步.
     *
     * @param paySn
     * @param payCode
     * @return
     */
    public BaseResponse confirmPayment(String paySn, String payCode) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_payment");
        params.put("op", "payment");
        params.put("pay_sn", paySn);
        // Second payment step: the same pay_sn as payOrder plus the chosen payment code.
        params.put("pay_code", payCode);

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 订单支付结果.
     *
     * @param paySn
     * @return
     */
    public BaseResponse payOk(String paySn, String paySt) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_buy");
        params.put("op", "pay_ok");
        params.put("pay_sn", paySn);
        // Reports the payment result under pay_state for the given pay_sn.
        params.put("pay_state", paySt);

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 获取某个具体订单详情.
     *
     * @param OrderId
     * @return
     */
    public BaseResponse getOrderDetail(String OrderId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_order");
        params.put("op", "detail");
        // The order id is passed through as text.
        params.put("order_id", OrderId);

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 执行退单相关操作.
     *
     * @param op
     * @param refundId
     * @return
     */
    public BaseResponse refundOperation(String op, String refundId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_refund");
        // The caller supplies op, so this one method reaches any refund action. The value goes
        // into the query string, not the fields.
        params.put("op", op);
        params.put("refund_id", refundId);

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 查询物流信息.
     *
     * @param shippingCode
     * @param shippingEcode
     * @return
     */
    public BaseResponse getExpress(String shippingCode, String shippingEcode) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_order");
        params.put("op", "get_express");
        // Both shipping values are passed through unchanged.
        params.put("shipping_code", shippingCode);
        params.put("shipping_ecode", shippingEcode);

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 通用分页列表请求.
     *
     * @param pageSize
     * @param curPage
     * @param act
     * @param op
     * @return
     */
    public BaseResponse getPagedList(String pageSize, String curPage, String act, String op) throws Exception {
        Map<String, String> params = new HashMap<>();
        // act and op both come from the caller, so any paged list endpoint can be reached; a null
        // act appears as "act=null" in the query. Note the parameter order: pageSize first, then
        // curPage.
        params.put("act", act);
        params.put("op", op);
        params.put("pagesize", pageSize);
        params.put("curpage", curPage);

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 订单改变状态.
     *
     * @param orderId
     * @param stateType
     * @return
     */
    public BaseResponse changeOrderState(String orderId, String stateType) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_order");
        params.put("op", "change_state");
        params.put("order_id", orderId);
        // state_type names the target state and is passed as given.
        params.put("state_type", stateType);

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 增加评价.
     *
     * @param orderId
     * @return
     */
    public BaseResponse addEvaluate(String orderId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_order");
        params.put("op", "add_evaluate");
        // Only the order id is sent; saveEvaluate submits the content afterwards.
        params.put("order_id", orderId);

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 保存评价.
     *
     * @param orderId
     * @param isAnony
     * @param evaluate
     * @return
     */
    public BaseResponse saveEvaluate(String orderId, String isAnony, String evaluate) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_order");
        params.put("op", "save_evaluate");
        params.put("order_id", orderId);
        // anony carries the anonymity flag as given, and evaluate carries the content string
        // unchanged.
        params.put("anony", isAnony);
        params.put("evaluate", evaluate);

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }


    /**
     * 我的消息.
     *
     * @return
     */
    public BaseResponse getNotifications() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_member");
        params.put("op", "notify");

        // Credentials follow the login state, so a guest receives a reply under the anonymous
        // identity.
        return sendRequest(UserLoginUtils.isLoggedIn(), "https://api.store.example/index.php?", params);
    }

    /**
     * 退货物流信息提交.
     *
     * @param refundId
     * @param expressId
     * @param invoiceNo
     * @return
     */
    public BaseResponse submitRefundShipping(String refundId, String expressId, String invoiceNo, String formSubmit) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_refund");
        params.put("op", "shipping");
        params.put("refund_id", refundId);
        params.put("express_id", expressId);
        params.put("invoice_no", invoiceNo);
        // form_submit is passed through as given alongside the shipping details.
        params.put("form_submit", formSubmit);

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 应用市场调用（type为2）.
     *
     * @return
     */
    public BaseResponse getAppStoreTemplate() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_template");
        params.put("op", "appstore");
        // Anonymous, with the same fixed type value that getAppUpdate sends.
        params.put("type", "2");

        return sendRequest(false, "https://api.store.example/index.php?", params);
    }

    /**
     * 根据优惠券状态 进行查看.
     *
     * @param stateType 使用状态
     * @param curPage
     * @param pageSize
     * @return
     */
    public BaseResponse getCouponList(int stateType, int curPage, int pageSize) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_coupon");
        params.put("op", "index");
        // The state filter is sent under the key type.
        params.put("type", String.valueOf(stateType));
        params.put("curpage", String.valueOf(curPage));
        params.put("pagesize", String.valueOf(pageSize));

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 根据用户购物车中的信息获取能使用的优惠券.
     *
     * @param curPage
     * @param pageSize
     * @param ifCart    是否来自购物车
     * @param fetchRst  结算用的fetch_rst参数
     * @return
     */
    public BaseResponse getEnableCouponsForCart(int curPage, int pageSize, int ifCart, String fetchRst) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_coupon");
        params.put("op", "enable_coupon");
        // Same op as getEnableCouponsTuan, but with paging fields and no tuan_id.
        params.put("ifcart", String.valueOf(ifCart));
        params.put("fetch_rst", fetchRst);
        params.put("order_from", "4");
        params.put("curpage", String.valueOf(curPage));
        params.put("pagesize", String.valueOf(pageSize));

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 团购结算-获取可用优惠券列表.
     *
     * @param ifCart
     * @param fetchRst
     * @param tuanId   小于0时不传递
     * @return
     */
    public BaseResponse getEnableCouponsTuan(String ifCart, String fetchRst, int tuanId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_coupon");
        params.put("op", "enable_coupon");
        params.put("ifcart", ifCart);
        params.put("fetch_rst", fetchRst);
        params.put("order_from", "4");
        // The test is > -1, so 0 is sent and only negative values drop the key. A tuanId of -1
        // omits tuan_id; a tuanId of 0 sends tuan_id=0.
        if (tuanId > -1) {
            params.put("tuan_id", String.valueOf(tuanId));
        }

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 获取app升级.
     *
     * @return
     */
    public BaseResponse getAppUpdate() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_template");
        params.put("op", "app_update");
        params.put("type", "2");

        // Anonymous, so it works before login. A force-update code in this reply, or in any other,
        // is handled in handleResponse.
        return sendRequest(false, "https://api.store.example/index.php?", params);
    }

    /**
     * 退单延迟接口.
     *
     * @param refundId
     * @return
     */
    public BaseResponse delayRefund(String refundId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_refund");
        params.put("op", "delay");
        // Only the refund id is sent; the member comes from the common parameters.
        params.put("refund_id", refundId);

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 限时抢购详情页.
     *
     * @param actType
     * @param goodsId
     * @param groupbuyId
     * @return
     */
    public BaseResponse getSkill(int actType, int goodsId, int groupbuyId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_skill");
        params.put("op", "skill");
        params.put("goods_id", String.valueOf(goodsId));
        params.put("act_type", String.valueOf(actType));
        params.put("groupbuy_id", String.valueOf(groupbuyId));

        // Credentials follow the login state. buySkill sends the same three ids but always as a
        // member.
        return sendRequest(UserLoginUtils.isLoggedIn(), "https://api.store.example/index.php?", params);
    }

    /**
     * 限时抢购购买.
     *
     * @param actType
     * @param goodsId
     * @param groupbuyId
     * @return
     */
    public BaseResponse buySkill(int actType, int goodsId, int groupbuyId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_buy");
        params.put("op", "buy_skill");
        params.put("goods_id", String.valueOf(goodsId));
        params.put("act_type", String.valueOf(actType));
        params.put("groupbuy_id", String.valueOf(groupbuyId));

        // Always member credentials, since buying needs an identified user, unlike getSkill.
        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 首页新的App数据.
     *
     * @return
     */
    public BaseResponse getAppIndex(int curPage, int pageSize) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_home");
        params.put("op", "app_index");
        // Paging values are converted from int with String.valueOf.
        params.put("pagesize", String.valueOf(pageSize));
        params.put("curpage", String.valueOf(curPage));

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 主题频道列表.
     *
     * @param mapId
     * @param curPage
     * @param pageSize
     * @return
     */
    public BaseResponse getChannelGoods(int mapId, int curPage, int pageSize) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_channel");
        params.put("op", "index");
        // The channel id is sent as map_id, the same key getFrontCateList uses for type "1".
        params.put("map_id", String.valueOf(mapId));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("curpage", String.valueOf(curPage));

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 获取商品收藏列表.
     *
     * @param curPage
     * @param pageSize
     * @return
     */
    public BaseResponse getFavoritesList(int curPage, int pageSize) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_favorites");
        params.put("op", "favorites_list");
        // Member-only list; there is no filter beyond paging.
        params.put("pagesize", String.valueOf(pageSize));
        params.put("curpage", String.valueOf(curPage));

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 收藏/取消收藏商品或吆喝.
     *
     * @param operType  1添加 0删除
     * @param favType   0商品 1吆喝
     * @param goodsId
     * @param postId
     * @return
     */
    public BaseResponse updateFavorite(int operType, int favType, int goodsId, int postId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_favorites");
        // Only 0 and 1 set op. Any other operType leaves op out of the map, so the query carries
        // "op=null".
        if (operType == 0) {
            params.put("op", "favorites_del");
        } else if (1 == operType) {
            params.put("op", "favorites_add");
        }
        params.put("fav_type", String.valueOf(favType));
        // fav_type is always sent, but the id key depends on it: 0 sends goods_id, 1 sends tid
        // from postId, and any other value sends neither. With favType 1, goodsId is ignored.
        switch (favType) {
            case 0:
                params.put("goods_id", String.valueOf(goodsId));
                break;
            case 1:
                params.put("tid", String.valueOf(postId));
                break;
            default:
                break;
        }

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 搜索栏输入关键字默认搜索内容.
     *
     * @param keywords
     * @return
     */
    public BaseResponse searchAjax(String keywords) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_search");
        params.put("op", "ajax_search");
        params.put("keywords", keywords);

        // Always anonymous, whatever the login state, unlike search, which follows it.
        return sendRequest(false, "https://api.store.example/index.php?", params);
    }

    /**
     * 搜索.
     *
     * @param keywords
     * @param orderSort
     * @param sort
     * @param curPage
     * @param pageSize
     * @return
     */
    public BaseResponse search(String keywords, String orderSort, int sort, int curPage, int pageSize) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_search");
        params.put("op", "search");
        params.put("keywords", keywords);
        params.put("order_sort", orderSort);
        // sort is converted from int, while orderSort is passed as text.
        params.put("sort", String.valueOf(sort));
        params.put("curpage", String.valueOf(curPage));
        params.put("pagesize", String.valueOf(pageSize));

        return sendRequest(UserLoginUtils.isLoggedIn(), "https://api.store.example/index.php?", params);
    }

    /**
     * 分类下的二级分类商品列表.
     *
     * @param orderSort
     * @param gcId
     * @param gcId2
     * @param sort
     * @param curPage
     * @param pageSize
     * @return
     */
    public BaseResponse getCategoryList(String orderSort, String gcId, String gcId2, String sort, String curPage, String pageSize) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_category");
        // All values are strings passed through unchanged, and the request is sent anonymously.
        params.put("op", "categroy_list");
        params.put("gc_id", gcId);
        params.put("gc_id_2", gcId2);
        params.put("order_sort", orderSort);
        params.put("sort", sort);
        params.put("curpage", curPage);
        params.put("pagesize", pageSize);

        return sendRequest(false, "https://api.store.example/index.php?", params);
    }

    /**
     * 使用兑换券兑换.
     *
     * @param giftBatch
     * @return
     */
    public BaseResponse exchangeCoupon(String giftBatch) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_coupon");
        params.put("op", "exchange_coupon");
        // The batch string is passed through unchanged.
        params.put("gift_batch", giftBatch);

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * app首页资源.
     *
     * @param advertVer
     * @param indexVer
     * @return
     */
    public BaseResponse getAppResource(String advertVer, String indexVer) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_index");
        params.put("op", "app_resource");
        // The caller's cached version strings go as adv_version and index_version, and the request
        // is sent anonymously.
        params.put("adv_version", advertVer);
        params.put("index_version", indexVer);

        return sendRequest(false, "https://api.store.example/index.php?", params);
    }

    /**
     * 吆喝列表.
     *
     * @param curPage
     * @param pageSize
     * @return
     */
    public BaseResponse getHichatList(int curPage, int pageSize) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_hichat");
        params.put("op", "index");
        params.put("pagesize", String.valueOf(pageSize));
        params.put("curpage", String.valueOf(curPage));

        // Credentials follow the login state.
        return sendRequest(UserLoginUtils.isLoggedIn(), "https://api.store.example/index.php?", params);
    }

    /**
     * 我关注的吆喝.
     *
     * @param pageSize
     * @param curPage
     * @return
     */
    public BaseResponse getFavoritesTweets(String pageSize, String curPage) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_favorites");
        params.put("op", "favorites_tweet");
        // pageSize is the first parameter and curPage the second, the reverse of getHichatList.
        params.put("pagesize", pageSize);
        params.put("curpage", curPage);

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 吆喝详情.
     *
     * @param tweetId
     * @return
     */
    public BaseResponse getHichatDetail(int tweetId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_hichat");
        params.put("op", "detail");
        // The tweet id travels as tid, the same key updateFavorite uses for a favorited post.
        params.put("tid", String.valueOf(tweetId));

        return sendRequest(UserLoginUtils.isLoggedIn(), "https://api.store.example/index.php?", params);
    }

    /**
     * 获取吆喝的评论.
     *
     * @param tweetId
     * @param curPage
     * @param pageSize
     * @return
     */
    public BaseResponse getTweetComments(int tweetId, int curPage, int pageSize) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_hichat");
        params.put("op", "tweetcommts");
        params.put("tid", String.valueOf(tweetId));
        params.put("curpage", String.valueOf(curPage));
        params.put("pagesize", String.valueOf(pageSize));

        return sendRequest(UserLoginUtils.isLoggedIn(), "https://api.store.example/index.php?", params);
    }

    /**
     * 回复吆喝.
     *
     * @param tweetId
     * @param commentId
     * @param content
     * @return
     */
    public BaseResponse postComment(int tweetId, int commentId, String content) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_hichat");
        params.put("op", "postcommts");
        // cid is sent only for a positive commentId; 0 or a negative value leaves it out.
        if (commentId > 0) {
            params.put("cid", String.valueOf(commentId));
        }
        params.put("tid", String.valueOf(tweetId));
        params.put("content", content);

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 点赞吆喝.
     *
     * @return
     */
    public BaseResponse agreeComment(int CommentId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_hichat");
        params.put("op", "agreecommts");
        // The comment id is sent as cid.
        params.put("cid", String.valueOf(CommentId));

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 获取我的主页的个人信息.
     *
     * @return
     */
    public BaseResponse getMemberInfo(Map<String, Object> extraRequest) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_member");
        params.put("op", "member_info");
        // Extra entries are copied after act and op, so an extra named act or op replaces them and
        // changes the query. Values become text through String.valueOf, and a null value becomes
        // "null".
        if (null != extraRequest && !extraRequest.isEmpty()) {
            for (Map.Entry<String, Object> entry : extraRequest.entrySet()) {
                params.put(String.valueOf(entry.getKey()),
                        String.valueOf(entry.getValue()));
            }
        }

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 获取吆喝消息界面的详细信息.
     *
     * @param messageId
     * @return
     */
    public BaseResponse getTweetMessage(int messageId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_hichat");
        params.put("op", "tweetmessage");
        // The message id is sent as cid.
        params.put("cid", String.valueOf(messageId));

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 分销模块--查看分销剩余余额.
     *
     * @return
     */
    public BaseResponse getDistPrice() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_distribution");
        // No fields beyond act and op; the balance belongs to the member in the common parameters.
        params.put("op", "distprice");

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }


    /**
     * 分销模块--将分销剩余余额兑换成平台余额.
     *
     * @return
     */
    public BaseResponse exchangeDist() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_distribution");
        // Same shape as getDistPrice, with op exchange.
        params.put("op", "exchange");

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 分享--获取积分.
     *
     * @param shareType
     * @param shareId
     * @return
     */
    public BaseResponse getSharePoints(int shareType, int shareId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_member");
        params.put("op", "getsharepoints");
        // Both ints are converted with String.valueOf.
        params.put("share_type", String.valueOf(shareType));
        params.put("share_id", String.valueOf(shareId));

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 锁定优惠券.
     *
     * @param recordId
     * @return
     */
    public BaseResponse lockCoupon(int recordId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_coupon");
        params.put("op", "lock_coupon");
        // The record id is converted from int.
        params.put("record_id", String.valueOf(recordId));

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * app首页栏目.
     *
     * @return
     */
    public BaseResponse getLanmu() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_home");
        params.put("op", "app_lanmu");

        // Credentials follow the login state.
        return sendRequest(UserLoginUtils.isLoggedIn(), "https://api.store.example/index.php?", params);
    }


    /**
     * 订单分享.
     *
     * @param order_id
     * @return
     */
    public BaseResponse shareDistOrder(String order_id) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_order");
        params.put("op", "share_dist");
        // The order id is passed through as text.
        params.put("order_id", order_id);

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }


    /**
     * 获取前台分类列表 品牌 地区 频道.
     *
     * @return
     */
    public BaseResponse getFrontCategory() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_category");
        params.put("op", "front_category");

        // Always member credentials, whatever the login state.
        return sendRequest(true, "https://api.store.example/index.php?", params);
    }


    /**
     * 品牌,地区,频道栏目列表.
     *
     * @param value      类型对应的值
     * @param type       类型 1 频道(map_id) 2 地区(area_id) 3 品牌(brand_id)，其他类型返回null
     * @param sort
     * @param order_sort
     * @param page_size
     * @param cur_page
     * @return
     */
    public BaseResponse getFrontCateList(String value, String type, String sort,
                                         String order_sort, String page_size,
                                         String cur_page) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_category");
        params.put("op", "front_catelist");
        // type chooses which key carries value: "1" puts map_id, "2" area_id, "3" brand_id. type
        // must be non-null, since equals is called on it.
        if (type.equals("1")) {
            params.put("map_id", value);
        } else if (type.equals("2")) {
            params.put("area_id", value);
        } else if (type.equals("3")) {
            params.put("brand_id", value);
        } else {
            // Any other type returns null without sending a request, so handleResponse is not run
            // and callers have to check for null.
            return null;
        }
        params.put("sort", sort);
        params.put("order_sort", order_sort);
        params.put("pagesize", page_size);
        params.put("curpage", cur_page);

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 获取团购详情.
     *
     * @param tuan_id
     * @return
     */
    public BaseResponse getTuanDetail(int tuan_id) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_goods");
        params.put("op", "tuan_detail");
        params.put("tuan_id", String.valueOf(tuan_id));

        // Credentials follow the login state.
        return sendRequest(UserLoginUtils.isLoggedIn(), "https://api.store.example/index.php?", params);
    }

    /**
     * 获取团购-我的团购列表.
     *
     * @param pageSize
     * @param curPage
     * @param state_type
     * @return
     */
    public BaseResponse getTuanList(String pageSize, String curPage, String state_type) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_tuan");
        params.put("op", "index");
        params.put("pagesize", pageSize);
        params.put("curpage", curPage);
        // state_type is passed as given.
        params.put("state_type", state_type);

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 团购结算加载信息.
     *
     * @param ifCart
     * @return
     */
    public BaseResponse buyTuanStep1(int tuanId, String fetchRst, int ifCart, String tuanGroupId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_buy");
        // Uses op appbuy_step1 where buyStep1 uses buy_step1, and adds tuan_id and tuan_group_id
        // to the fetch_rst/ifcart pair.
        params.put("op", "appbuy_step1");
        params.put("fetch_rst", fetchRst);
        params.put("ifcart", String.valueOf(ifCart));
        params.put("tuan_id", String.valueOf(tuanId));
        params.put("order_from", "4");
        params.put("tuan_group_id", tuanGroupId);

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 提交团购订单，生成订单.
     *
     * @return
     */
    public BaseResponse submitGroupOrder(GroupOnOrderReqParam pm) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_payment");
        params.put("op", "appbuy_step2");
        params.put("order_from", "4");
        params.put("fetch_rst", pm.getFetch_rst());
        params.put("pay_code", pm.getPay_code());
        // Non-string fields of the request object are converted with String.valueOf, so a getter
        // that returns null gives "null".
        params.put("ifcart", String.valueOf(pm.getIfcart()));
        params.put("tuan_id", String.valueOf(pm.getTuan_id()));
        params.put("address_id", String.valueOf(pm.getAddress_id()));
        params.put("lg_agreement", String.valueOf(pm.getLg_agreement()));
        params.put("delivery_time", String.valueOf(pm.getDelivery_time()));
        // The coupon info goes under record_id, the key submitOrder uses for the coupon record,
        // and only when it is non-empty.
        if (!TextUtils.isEmpty(pm.getCoupon_info())) {
            params.put("record_id", pm.getCoupon_info());
        }
        if (!TextUtils.isEmpty(pm.getPay_message())) {
            params.put("pay_message", pm.getPay_message());
        }
        // tuan_group_id is always sent and reads "null" when the getter returns null.
        params.put("tuan_group_id", pm.getTuan_group_id());

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 支付结果上报.
     *
     * @param payCode
     * @param state
     * @return
     */
    public BaseResponse payOkApp(String payCode, String state) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_buy");
        params.put("op", "apppay_ok");
        // The payCode argument is sent as pay_sn. The keys match payOk, but the op is apppay_ok.
        params.put("pay_sn", payCode);
        params.put("pay_state", state);

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 礼物首页.
     *
     * @return
     */
    public BaseResponse getGiftHome() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_home");
        params.put("op", "app_gift");

        // Credentials follow the login state.
        return sendRequest(UserLoginUtils.isLoggedIn(), "https://api.store.example/index.php?", params);
    }

    /**
     * 新注册接口.
     *
     * @param phone
     * @param authCode
     * @param passwd
     * @param nickname
     * @param ivtCode
     * @param step
     * @return
     */
    public BaseResponse register(String phone, String authCode, String passwd,
                                 String nickname, String ivtCode, String step) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_public");
        params.put("op", "ivt_register");
        // regchannel is a fixed value. step is passed as given, and the other fields are sent on
        // every call, as "null" when null.
        params.put("regchannel", "5");
        params.put("member_mobile", phone);
        params.put("code", authCode);
        params.put("password", passwd);
        params.put("member_nickname", nickname);
        params.put("ivt_code", ivtCode);
        params.put("step", step);

        return sendRequest(false, "https://api.store.example/index.php?", params);
    }

    /**
     * 获取好友拼列表界面数据.
     *
     * @return
     */
    public BaseResponse getTuanCentral() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_tuan");
        params.put("op", "tuan_central");

        // Credentials follow the login state.
        return sendRequest(UserLoginUtils.isLoggedIn(), "https://api.store.example/index.php?", params);
    }

    /**
     * 好友拼订单列表.
     *
     * @param curpage
     * @param pagesize
     * @return
     */
    public BaseResponse getFlowersOrders(int curpage, int pagesize) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_tuan");
        params.put("op", "flowers_order");
        // Paging values are converted from int.
        params.put("curpage", String.valueOf(curpage));
        params.put("pagesize", String.valueOf(pagesize));

        return sendRequest(UserLoginUtils.isLoggedIn(), "https://api.store.example/index.php?", params);
    }

    /**
     * 获取佣金界面数据.
     *
     * @return
     */
    public BaseResponse getCommission() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_tuan");
        params.put("op", "commission");

        // No fields beyond act and op; credentials follow the login state.
        return sendRequest(UserLoginUtils.isLoggedIn(), "https://api.store.example/index.php?", params);
    }

    /**
     * 提款列表.
     *
     * @param curpage
     * @param pagesize
     * @return
     */
    public BaseResponse getApplyList(int curpage, int pagesize) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_tuan");
        params.put("op", "apply_list");
        params.put("curpage", String.valueOf(curpage));
        params.put("pagesize", String.valueOf(pagesize));

        // Credentials follow the login state, like the other hs_tuan calls.
        return sendRequest(UserLoginUtils.isLoggedIn(), "https://api.store.example/index.php?", params);
    }

    /**
     * 提款详情.
     *
     * @param recordId
     * @return
     */
    public BaseResponse getApplyDetail(int recordId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_tuan");
        params.put("op", "apply_detail");
        // The record id is converted from int.
        params.put("record_id", String.valueOf(recordId));

        return sendRequest(UserLoginUtils.isLoggedIn(), "https://api.store.example/index.php?", params);
    }

    /**
     * 提交提款或取消.
     *
     * @param formSubmit   大于0时一并传递recodeAmount
     * @param recodeAmount
     * @return
     */
    public BaseResponse submitApply(int formSubmit, int recodeAmount) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_tuan");
        params.put("op", "apply_submit");
        params.put("form_submit", String.valueOf(formSubmit));
        // recode_amount is sent only when formSubmit is positive; with 0 or less, only form_submit
        // goes. Credentials follow the login state.
        if (formSubmit > 0) {
            params.put("recode_amount", String.valueOf(recodeAmount));
        }

        return sendRequest(UserLoginUtils.isLoggedIn(), "https://api.store.example/index.php?", params);
    }

    /**
     * 生成图片.
     *
     * @param goodsId
     * @return
     */
    public BaseResponse createShareImage(String goodsId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_goods");
        params.put("op", "create_shareimg");
        // The goods id is passed through as text.
        params.put("goods_id", goodsId);

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 更新消息的阅读状态.
     *
     * @param state
     * @return
     */
    public BaseResponse updateMsgState(String state) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_member");
        params.put("op", "msg_state");
        // The state string is passed through unchanged.
        params.put("state", state);

        return sendRequest(true, "https://api.store.example/index.php?", params);
    }

    /**
     * 获取积分明细.
     *
     * @return
     */
    public BaseResponse getScoreCard() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_member");
        params.put("op", "scorecard");

        // Credentials follow the login state.
        return sendRequest(UserLoginUtils.isLoggedIn(), "https://api.store.example/index.php?", params);
    }

    /**
     * 拼团详情页.
     *
     * @param tuanId
     * @return
     */
    public BaseResponse getTuanGroupDetail(String tuanId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_goods");
        params.put("op", "tuan_group_detail");
        params.put("tuan_id", tuanId);
        // is_tuan_step is a fixed value, sent on every call.
        params.put("is_tuan_step", "2");

        return sendRequest(UserLoginUtils.isLoggedIn(), "https://api.store.example/index.php?", params);
    }

    /**
     * 开团后邀请好友页.
     *
     * @param tuanId
     * @param tuanGroupId
     * @return
     */
    public BaseResponse getTuanGroupShow(String tuanId, String tuanGroupId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hs_goods");
        params.put("op", "tuan_group_show");
        params.put("tuan_id", tuanId);
        // Both ids are passed through as text, and credentials follow the login state.
        params.put("tuan_group_id", tuanGroupId);

        return sendRequest(UserLoginUtils.isLoggedIn(), "https://api.store.example/index.php?", params);
    }

}
