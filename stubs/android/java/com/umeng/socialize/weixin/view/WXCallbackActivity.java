// Stand-in for the Umeng social SDK (weixin.view.WXCallbackActivity), not the real SDK: an empty activity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
