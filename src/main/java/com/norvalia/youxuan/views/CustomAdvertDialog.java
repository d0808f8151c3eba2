/*
 * Shows a centered popup with a remote image and a close button, dimming the host activity while
 * it is visible. The constructor reads the popup height from a dimension resource, inflates the
 * layout and starts loading the image. Callers may then set an image click listener and a dismiss
 * listener and call show. On each dismissal the window opacity is restored and the dismiss
 * listener, if set, is told.
 */
package com.norvalia.youxuan.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.utils.UILManager;

/**
 * 自定义popupwindow，广告说明和图形弹窗
 */
public class CustomAdvertDialog {
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private PopupWindow mPopupWindow;
    private View mContentView;
    private ImageView mAdvertImageView;
    private Button mAdvertClose;

    private String mAdvertImageUrl;
    /**
     * Popup height in pixels; the float from getDimension is truncated by the cast.
     */
    private int height;

    // 用于popupwindow消失时，相应的操作
    private OnAdvertDismissListener mOnAdvertDismissListener;

    public CustomAdvertDialog(Context context, String url) {
        this.mContext = context;
        this.mAdvertImageUrl = url;
        height = (int) context.getResources().getDimension(R.dimen.home_pop_advert_height);
        this.mLayoutInflater = LayoutInflater.from(context);
        initDialog();
    }

    private void initDialog() {
        mContentView = mLayoutInflater.inflate(R.layout.dialog_pop_advert, null);
        mAdvertImageView = (ImageView) mContentView.findViewById(R.id.pop_advert_image);
        mAdvertClose = (Button) mContentView.findViewById(R.id.pop_advert_close);

        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, height);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.PopupFadeAnimationStyle);

        mAdvertClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The image starts loading at construction, before show is called.
        UILManager.display(mAdvertImageUrl, mAdvertImageView, UILManager.loadingOptions);
    }

    /**
     * 设置 显示方式
     *
     * @param style 方式
     */
    public void setAnimationStyle(int style) {
        if (mPopupWindow != null) {
            mPopupWindow.setAnimationStyle(style);
        }
    }

    /**
     * 弹窗显示
     */
    public void show() {
        // The background, focus and outside-touch settings are changed after showing and applied
        // to the live window by the update() call at the end.
        mPopupWindow.showAtLocation(new View(mContext), Gravity.CENTER, 0, 0);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = 0.4f;
        ((Activity) mContext).getWindow().setAttributes(lp);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) mContext).getWindow().setAttributes(lp);
                // The listener is read only at dismiss time, so it may be set before or after
                // show.
                if (mOnAdvertDismissListener != null) {
                    mOnAdvertDismissListener.onAdvertDismiss();
                }
            }
        });
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
    }

    /**
     * 弹窗消失
     */
    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 设置监听
     */
    public void setOnAdvertDismissListener(OnAdvertDismissListener mOnAdvertDismissListener) {
        this.mOnAdvertDismissListener = mOnAdvertDismissListener;
    }

    /**
     * 设置广告点击事件
     */
    public void setOnAdvertClickListener(View.OnClickListener listener) {
        // Replaces any earlier click listener on the image.
        if (mAdvertImageView != null) {
            mAdvertImageView.setOnClickListener(listener);
        }
    }

    public interface OnAdvertDismissListener {
        public void onAdvertDismiss();
    }
}
