/*
 * Shows a full-screen PopupWindow inflated from dialog_pop_share_success with a single button. The
 * caller supplies the button's click action through setFullButton and the close callback through
 * setOnDismissListener. show() centres the popup with a fade animation and then makes it focusable
 * and touchable outside. No code in this class dismisses the popup on its own, so closing it
 * depends on the caller's listeners or on PopupWindow's own key and touch handling.
 */
package com.norvalia.youxuan.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.norvalia.youxuan.R;

/**
 * PopupWindow封装的对话框[带一个按钮]
 */
public class CustomShareSuccessDialog {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private PopupWindow mPopupWindow;

	private View mContentView;
	private Button mFullButton;

	public CustomShareSuccessDialog(Context context) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		this.initFullButtonDialog();
	}

	/**
	 * The layout is inflated without a parent because the PopupWindow hosts it.
	 */
	@SuppressLint("InflateParams")
	private void initFullButtonDialog() {
		mContentView = mLayoutInflater.inflate(
				R.layout.dialog_pop_share_success, null);

		mFullButton = (Button) mContentView
				.findViewById(R.id.dialog_full_btn_button);

		mPopupWindow = new PopupWindow(mContentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The empty background lets the popup respond to outside touches and the back key on older
		// platform versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	public void setAnimationStyle(int animationStyle) {
		if (mPopupWindow != null) {
			mPopupWindow.setAnimationStyle(animationStyle);
		}
	}

	public void show() {
		mPopupWindow
				.showAtLocation(new View(mContext), Gravity.CENTER, 0, 0);
		// The fade style replaces any style given through setAnimationStyle. The update() call
		// below applies it.
		mPopupWindow.setAnimationStyle(R.style.PopupFadeAnimationStyle);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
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

	/**
	 * A null listener is ignored, so the button keeps any listener set before.
	 */
	public void setFullButton(OnClickListener listener) {
		if (listener != null) {
			mFullButton.setOnClickListener(listener);
		}
	}
}
