/*
 * Two-button prompt configured by chained setters and shown as an AlertDialog. show builds the
 * dialog from the current fields only when none is on screen. Each button is wrapped in
 * ButtonListener, which either hands this ChatDialog to the caller's listener or closes the dialog
 * when no listener was given.
 */
package com.cyvelix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框: 标题、内容, 左右两个按钮(按钮的监听为null时只关闭)
 */
public class ChatDialog {

    private Context context;
    /**
     * Null until the first show; dismiss and isShowing both allow for that.
     */
    private AlertDialog dialog;
    private String title;
    private String message;
    private String leftText;
    private String rightText;
    private onClickListener leftListener;
    private onClickListener rightListener;
    private boolean cancelable = true;

    public ChatDialog(Context context) {
        this.context = context;
    }

    public ChatDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ChatDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public ChatDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public ChatDialog setLeftButton(String text, onClickListener listener) {
        leftText = text;
        leftListener = listener;
        return this;
    }

    public ChatDialog setRightButton(String text, onClickListener listener) {
        rightText = text;
        rightListener = listener;
        return this;
    }

    /** A dialog that is not showing is built again, with the texts and listeners set since. */
    public void show() {
        // A dialog already on screen is shown again as it is; setters called meanwhile apply only
        // after it closes.
        if (dialog == null || !dialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable);
            // A null text leaves that button out completely.
            if (leftText != null) {
                builder.setNegativeButton(leftText, new ButtonListener(leftListener));
            }
            if (rightText != null) {
                builder.setPositiveButton(rightText, new ButtonListener(rightListener));
            }
            dialog = builder.create();
        }
        dialog.show();
    }

    /**
     * Does nothing before the first show.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Gives the caller the ChatDialog wrapper rather than the platform DialogInterface.
     */
    private class ButtonListener implements DialogInterface.OnClickListener {
        private onClickListener listener;

        ButtonListener(onClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface d, int which) {
            // The listener receives this ChatDialog, so it can call dismiss itself or read its
            // state.
            if (listener != null) {
                listener.onClick(ChatDialog.this);
            } else {
                dismiss();
            }
        }
    }

    /**
     * Callback for either button; the receiving method cannot tell which one was pressed.
     */
    public interface onClickListener {
        void onClick(ChatDialog dialog);
    }
}
