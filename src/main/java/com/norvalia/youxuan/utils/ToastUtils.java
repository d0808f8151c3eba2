/*
 * Shows short messages to the user, either as centered toasts or as a one-button prompt dialog
 * that can close the calling Activity once it is dismissed.
 */
package com.norvalia.youxuan.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.norvalia.youxuan.views.CustomPopDialog;

/**
 * 文件描述: Toast工具类
 */
public class ToastUtils {
    /**
     * 显示短时间的Toast
     *
     * @param context
     * @param text
     */
    public static void showShort(Context context, String text) {
        // Null or empty text shows nothing. The toast is centered and then moved down by 100 dp,
        // converted to pixels for the device.
        if (!TextUtils.isEmpty(text)) {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, DimenUtils.dipToPx(context, 100));
            toast.show();
        }
    }

    /**
     * 显示长时间的Toast
     *
     * @param context
     * @param text
     */
    public static void showLong(Context context, String text) {
        // Follows the same empty-text and positioning rules as showShort; only the duration
        // differs.
        if (!TextUtils.isEmpty(text)) {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, DimenUtils.dipToPx(context, 100));
            toast.show();
        }
    }

    public static void showDialog(final Context context, String msg, final boolean finish) {
        final CustomPopDialog dialog = new CustomPopDialog(context, CustomPopDialog.FULL_BUTTON_TYPE);
        dialog.setTitle("提示");
        dialog.setContent(msg);
        // The only button just dismisses the dialog. Finishing the Activity is left to the dismiss
        // listener, so it also happens when the dialog is dismissed some other way.
        dialog.setFullButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Finishes only when asked and only if context is an Activity; with any other
                // Context the dialog simply closes.
                if (finish && context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        dialog.show();
    }
}
