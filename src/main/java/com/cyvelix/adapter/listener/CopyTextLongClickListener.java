/*
 * On a long press, shows a confirmation dialog; confirming dismisses it and copies the text given
 * at construction through Utils.copyText. The dialog is built on the first press and reused on
 * later ones, and true is returned so the long press counts as handled.
 */
package com.cyvelix.adapter.listener;

import android.content.Context;
import android.view.View;

import com.cyvelix.base.BaseLongClickListener;
import com.cyvelix.utils.Utils;
import com.cyvelix.view.ChatDialog;

public class CopyTextLongClickListener extends BaseLongClickListener {
    private String text;

    public CopyTextLongClickListener(Context context, String text) {
        super(context);
        this.text = text;
    }

    private ChatDialog dialog;

    @Override
    public boolean onLongClick(View v) {
        //复制信息
        if (dialog == null) {

            dialog = new ChatDialog(context);
            dialog.setMessage("是否复制文本内容?").setLeftButton("取消", null).setRightButton("复制", new ChatDialog.onClickListener() {
                @Override
                public void onClick(ChatDialog dialog) {
                    dialog.dismiss();
                    Utils.copyText(text, context);
                }
            });
        }
        dialog.show();
        return true;
    }
}
