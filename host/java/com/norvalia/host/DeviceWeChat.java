// The device's part: the WeChat app on the phone, installed and signed in as a user that the start's "wechat" step
// (or a test) names. Its package carries the signature that the WeChat SDK checks; the signed-in user is the phone's
// account of WeChat's type, which the Umeng sign-in stand-in (stubs/android) reads.
package com.norvalia.host;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public final class DeviceWeChat {
    private DeviceWeChat() {
    }

    /** WeChat is installed and signed in as the user of that openid and nickname (replacing an earlier user). */
    public static void signIn(String openid, String nickname) {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        try {
            java.lang.reflect.Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            signature.setAccessible(true);
            wechat.signatures = new Signature[] {new Signature((String) signature.get(null))};
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        Bundle user = new Bundle();
        user.putString("openid", openid);
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        for (Account earlier : accounts.getAccountsByType("com.tencent.mm.account")) {
            accounts.removeAccountExplicitly(earlier);
        }
        accounts.addAccountExplicitly(new Account(nickname, "com.tencent.mm.account"), null, user);
    }
}
