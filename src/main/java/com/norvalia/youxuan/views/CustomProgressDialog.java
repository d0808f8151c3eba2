/*
 * Builds and shows a modal loading dialog with the Custom_Progress theme and the dialog_progress
 * layout, through static show() factories that return the dialog already visible. A null or empty
 * message falls back to a fixed default text. The dialog cannot be cancelled by the back key or by
 * outside taps, and its window is centred with the background dimmed by half.
 */
package com.norvalia.youxuan.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvalia.youxuan.R;

/**
 * 进度提示对话框
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 进度对话框
     */
    public static CustomProgressDialog show(Context context, String message) {
        // Delegates with a null cancel listener, so nothing runs on cancel.
        return show(context, message, null);
    }

    /**
     * 进度对话框
     */
    public static CustomProgressDialog show(Context context, String message,
                                            DialogInterface.OnCancelListener cancelListener) {
        CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.Custom_Progress);
        dialog.setTitle("");
        dialog.setContentView(R.layout.dialog_progress);
        TextView loadingText = (TextView) dialog.findViewById(R.id.loading_text);
        if (message != null && message.length() != 0) {
            loadingText.setText(message);
        } else {
            loadingText.setText("\u52a0\u8f7d\u4e2d...");
        }
        // Because the dialog is not cancelable, the cancel listener runs only if code calls
        // cancel() on the returned dialog.
        dialog.setCancelable(false);
        dialog.setOnCancelListener(cancelListener);
        // Gravity is written straight into the attributes object. It takes effect through the
        // setAttributes call below, together with the 0.5 dim amount.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        return dialog;
    }
}
