/*
 * Builds a full-screen popup from the dialog_shareqr_success layout with two share buttons, a
 * close control and a URL text view. The constructor inflates and wires the views at once, so
 * every setter can run before show(). Callers attach their own handlers to the two share buttons,
 * and optionally a dismiss listener, through the setter methods. The close control and dismiss()
 * share one path that only closes a popup that is actually showing.
 */
package com.norvalia.youxuan.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvalia.youxuan.R;

/**
 * 晒单二维码分享成功提示框
 */
public class ShareQRCodeSuccessDialog {
    /**
     * Created once in the constructor and reused for every show() and dismiss() on this instance.
     */
    private PopupWindow mPopupWindow;
    private LayoutInflater mLayoutInflater;
    private View mContentView;
    private Button mWechatShare;
    private Button mFriendsShare;
    private Context mContext;

    public ShareQRCodeSuccessDialog(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        initFullButtonDialog();
    }

    @SuppressLint("InflateParams")
    private void initFullButtonDialog() {
        // Inflated without a parent, so the popup's own MATCH_PARENT size at construction decides
        // the content size.
        mContentView = mLayoutInflater.inflate(R.layout.dialog_shareqr_success, null);
        mWechatShare = (Button) mContentView.findViewById(R.id.shareqr_success_weichat);
        mFriendsShare = (Button) mContentView.findViewById(R.id.shareqr_success_friends);
        // The close control reuses dismiss(), so tapping it while the popup is hidden does
        // nothing.
        mContentView.findViewById(R.id.shareqr_success_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mPopupWindow = new PopupWindow(mContentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Giving the popup a background drawable is what lets outside touches and the back key
        // close it on older Android versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

    }

    public void setAnimationStyle(int animStyle) {
        if (mPopupWindow != null) {
            mPopupWindow.setAnimationStyle(animStyle);
        }
    }

    public void show() {
        // The fresh view is passed only as the parent argument; the popup is centered with zero
        // offsets.
        mPopupWindow.showAtLocation(new View(mContext), Gravity.CENTER, 0, 0);
        // Set after showAtLocation, this replaces any style passed earlier to setAnimationStyle.
        mPopupWindow.setAnimationStyle(R.style.PopupFadeAnimationStyle);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // The focus and outside-touch settings above change an already showing popup, so update()
        // is needed to apply them.
        mPopupWindow.update();
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        if (mPopupWindow != null) {
            mPopupWindow.setOnDismissListener(listener);
        }
    }

    public void setOnWechatShareClickListener(View.OnClickListener listener) {
        if (mWechatShare != null) {
            mWechatShare.setOnClickListener(listener);
        }
    }

    public void setOnFriendsShareClickListener(View.OnClickListener listener) {
        if (mFriendsShare != null) {
            mFriendsShare.setOnClickListener(listener);
        }
    }

    /**
     * 设置二维码图片下方显示的网址信息
     *
     * @param url 网址
     */
    public void setUrlText(String url) {
        ((TextView) mContentView.findViewById(R.id.text3)).setText(url);
    }
}
