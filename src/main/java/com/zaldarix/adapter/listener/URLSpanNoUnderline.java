/*
 * A URLSpan drawn without an underline, whose click is routed by URL scheme. tel: and mailto:
 * links first ask for confirmation in a ChatDialog and then start a call or a compose intent. Any
 * other non-empty URL opens LinkUrlActivity with the URL under the "url" extra. The Context passed
 * in is used both to build the dialogs and to start activities.
 */
package com.zaldarix.adapter.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;

import com.valvavia.cyvelix.LinkUrlActivity;
import com.cyvelix.view.ChatDialog;

public class URLSpanNoUnderline extends URLSpan {

    private Context context;
    private static final String TEL_PREFIX = "tel:";
    private static final String MAILTO_PREFIX = "mailto:";

    public URLSpanNoUnderline(Context context, String url) {
        super(url);
        this.context=context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Runs after the superclass styling, so only the underline is turned off and the link
        // color is kept.
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View v) {
        String url = getURL();
        try {
            // A null or empty URL does nothing.
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith(TEL_PREFIX)) {
                    // Copied into a final local so the anonymous listener can read it.
                    final String link = url;
                    new ChatDialog(context).setTitle("温馨提示").setMessage("是否拨打电话?").setLeftButton("取消", null).setRightButton("确认", new ChatDialog.onClickListener() {
                        @Override
                        public void onClick(ChatDialog dialog) {
                            dialog.dismiss();
                            // ACTION_CALL places the call directly instead of opening the dialer,
                            // which Android allows only with the call phone permission.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(link));
                            context.startActivity(intent);
                        }
                    }).show();
                } else if (url.startsWith(MAILTO_PREFIX)) {
                    final String link = url;
                    new ChatDialog(context).setTitle("温馨提示").setMessage("是否发送邮件?").setLeftButton("取消", null).setRightButton("确认", new ChatDialog.onClickListener() {
                        @Override
                        public void onClick(ChatDialog dialog) {
                            dialog.dismiss();
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse(link));
                            context.startActivity(intent);
                        }
                    }).show();
                } else {
                    // Anything not starting with tel: or mailto: goes to the in-app page, whatever
                    // its scheme.
                    Intent intent = new Intent(context, LinkUrlActivity.class);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                }
            }
        }catch (Exception e){
        }
    }
}
