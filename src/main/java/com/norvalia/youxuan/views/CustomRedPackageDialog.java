/*
 * Wraps a full-screen PopupWindow inflated from dialog_pop_redpackage with one send button, whose
 * action the caller supplies through setOnSendClickListener. A tap on the root view dismisses the
 * popup. show() centres the popup, gives it a transparent background and lowers the host window's
 * alpha to 0.4. It also registers a dismiss listener that puts alpha back to 1 however the popup
 * closes. The context must be an Activity, because show() casts it to one.
 */
package com.norvalia.youxuan.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.norvalia.youxuan.R;

/**
 * PopupWindow封装的红包对话框
 */
public class CustomRedPackageDialog {
	private final Context mContext;
	private final LayoutInflater mLayoutInflater;
	private PopupWindow mPopupWindow;
	private View mContentView;

	private LinearLayout mRootView;
	private Button mSendLuckyMoney;

	public CustomRedPackageDialog(Context context) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		initDialog();
	}

	private void initDialog() {
		mContentView = mLayoutInflater.inflate(
				R.layout.dialog_pop_redpackage, null);
		mRootView = (LinearLayout) mContentView
				.findViewById(R.id.dialog_pop_rootview);
		mSendLuckyMoney = (Button) mContentView
				.findViewById(R.id.dialog_pop_redpackage_btn);

		mPopupWindow = new PopupWindow(mContentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// This first background lets the window handle outside touches. show() replaces it with a
		// transparent ColorDrawable.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		mRootView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomRedPackageDialog.this.dismiss();
			}
		});
	}

	public void setAnimationStyle(int animationStyle) {
		if (mPopupWindow != null) {
			mPopupWindow.setAnimationStyle(animationStyle);
		}
	}

	public void show() {

		mPopupWindow.showAtLocation(new View(mContext),
				Gravity.CENTER, 0, 0);
		mPopupWindow.setAnimationStyle(R.style.PopScaleAnimationStyle);

		// ColorDrawable(0) is fully transparent, so the popup keeps background-based touch
		// handling without drawing a backdrop.
		ColorDrawable dw = new ColorDrawable(0);
		mPopupWindow.setBackgroundDrawable(dw);

		WindowManager.LayoutParams lp = ((Activity) mContext)
				.getWindow().getAttributes();
		// Alpha 0.4 leaves the whole Activity window 40% opaque behind the popup, which gives the
		// dimming effect.
		lp.alpha = 0.4f;
		((Activity) mContext).getWindow().setAttributes(lp);
		// This is set on every show() and replaces any earlier dismiss listener. The class has no
		// other dismiss setter, so restoring the alpha is the only dismiss action.
		mPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						WindowManager.LayoutParams lp = ((Activity) mContext)
								.getWindow().getAttributes();
						lp.alpha = 1f;
						((Activity) mContext).getWindow().setAttributes(
								lp);
					}
				});
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
	}

	/**
	 * Dismissing fires the listener from show(), which restores the Activity window to alpha 1.
	 */
	public void dismiss() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	public void setOnSendClickListener(OnClickListener listener) {
		if (mSendLuckyMoney != null) {
			mSendLuckyMoney.setOnClickListener(listener);
		}
	}
}
