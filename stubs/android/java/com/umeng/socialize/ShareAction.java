// Stand-in for the Umeng social SDK (ShareAction), not the real SDK: no share leaves the device; each share
// is kept in SHARES (what was shared, to which platform) and answered as done (onStart, then onResult).
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {

    /** Every share made, oldest first. */
    public static final List<ShareAction> SHARES = new ArrayList<>();

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        SHARES.add(this);
        if (listener != null) {
            listener.onStart(platform);
            listener.onResult(platform);
        }
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public UMWeb getWeb() {
        return web;
    }
}
