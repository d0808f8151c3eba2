// Stand-in for the Umeng social SDK (UMShareAPI), not the real SDK: WeChat sign-in answers from the WeChat app on the
// phone. While the phone holds a signed-in WeChat account (the account type com.tencent.mm.account, its openid in the
// account's data; the start's "wechat" step), authorisation and profile requests answer onComplete with that user
// (the keys the app reads); otherwise, and for every other platform, onCancel: sign-in was not completed.
package com.umeng.socialize;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(activity, platform, ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(activity, platform, ACTION_GET_PROFILE, listener);
    }

    /** The phone's signed-in WeChat user as the SDK hands it on; one app, so its union id is its open id. */
    private static void answer(Activity activity, SHARE_MEDIA platform, int action, UMAuthListener listener) {
        AccountManager accounts = AccountManager.get(activity);
        Account[] wechat = accounts.getAccountsByType("com.tencent.mm.account");
        if (platform != SHARE_MEDIA.WEIXIN || wechat.length == 0) {
            listener.onCancel(platform, action);
            return;
        }
        Map<String, String> user = new HashMap<>();
        user.put("openid", accounts.getUserData(wechat[0], "openid"));
        user.put("unionid", user.get("openid"));
        user.put("access_token", "token-" + user.get("openid"));
        user.put("screen_name", wechat[0].name);
        user.put("gender", "0");
        user.put("profile_image_url", "");
        listener.onComplete(platform, action, user);
    }

    public void HandleQQError(Activity activity, int requestCode, UMAuthListener listener) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
