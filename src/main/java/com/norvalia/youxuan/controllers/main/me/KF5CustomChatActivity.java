/*
 * Customises a chat screen built on ZaldaRixActivity. After the parent's onCreate, it wires two
 * buttons. The phone button asks for confirmation in a dialog before calling the service hotline.
 * The help button opens the help centre through CYVELIXHelper. If the chat layout resource id is
 * not found, the screen only shows a toast.
 */
package com.norvalia.youxuan.controllers.main.me;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valvavia.cyvelix.ZaldaRixActivity;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.utils.CYVELIXHelper;
import com.norvalia.youxuan.utils.PhoneUtils;
import com.norvalia.youxuan.views.CustomPopDialog;
import com.cyvelix.utils.ResourceIDFinder;

public class KF5CustomChatActivity extends ZaldaRixActivity {
    Context context;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The click listeners and the dialog use this field as their context.
        context = this;
        // Only customize the chat screen when its layout resource exists
        if (ResourceIDFinder.getLayoutId("kf5_activity_chat") > 0) {
            Button phone = (Button) findViewById(R.id.kf5_custom_phone);
            Button help = (Button) findViewById(R.id.kf5_custom_help);
            phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CustomPopDialog dialog = new CustomPopDialog(context, CustomPopDialog.DIVIDE_BUTTON_TYPE);
                    dialog.setTitle(context.getString(R.string.youxuan_service_hotline_text));
                    dialog.setContent(context.getString(R.string.youxuan_call_service_hotline));
                    // The left button only closes the dialog. The right button closes it first and
                    // then passes the hotline number string to PhoneUtils.callPhone.
                    dialog.setLeftButton("取消", new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setRightButton("确定", new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            dialog.dismiss();
                            PhoneUtils.callPhone(context, context.getString(R.string.youxuan_service_hotline));
                        }
                    });
                    dialog.show();
                }
            });
            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The outer activity is named explicitly, because inside the listener this
                    // refers to the listener itself.
                    CYVELIXHelper.getInstance().openHelpCenter(KF5CustomChatActivity.this);
                }
            });
        } else {
            showToast("kf5_activity_chat 布局不存在");
        }
    }
}
