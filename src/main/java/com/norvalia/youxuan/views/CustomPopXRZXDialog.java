/*
 * Shows a full-screen PopupWindow inflated from dialog_pop_xrzx with one action button. A tap on
 * the root view closes it. A tap on the button reads a URL from DefaultShared under
 * "main_hide_xrzx", opens it with ExtraUtils.openBrowser when it is non-empty, and closes the
 * popup in both cases. dismiss() empties the root view and clears mContentView, so the next show()
 * inflates a new layout and creates a new PopupWindow.
 */
package com.norvalia.youxuan.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.utils.DefaultShared;
import com.norvalia.youxuan.utils.ExtraUtils;

/**
 * PopupWindow封装的新人专享对话框
 * 
 */
public class CustomPopXRZXDialog {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private PopupWindow mPopupWindow;

	private View mContentView;

	private LinearLayout mRootview;
	private Button goBtn;

	public CustomPopXRZXDialog(Context context) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		initView();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		mContentView = mLayoutInflater.inflate(R.layout.dialog_pop_xrzx, null);
		mPopupWindow = new PopupWindow(mContentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		mRootview = (LinearLayout) mContentView
				.findViewById(R.id.dialog_pop_rootview);

		// The root fills the popup, so any tap the button does not consume closes the dialog.
		mRootview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		goBtn = (Button) mContentView.findViewById(R.id.pop_out_btn);
		goBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 开拔去新人专享
				String url = DefaultShared.getString("main_hide_xrzx", "");
				// An empty default means an unset key only closes the popup and opens no browser.
				if (!TextUtils.isEmpty(url)) {
					ExtraUtils.openBrowser(mContext, url);

					dismiss();
				} else {
					dismiss();
				}
			}
		});
	}

	public void setAnimationStyle(int animationStyle) {
		if (mPopupWindow != null) {
			mPopupWindow.setAnimationStyle(animationStyle);
		}
	}

	public void show() {
		if (mContentView == null) {
			initView();
		}

		mPopupWindow
				.showAtLocation(new View(mContext), Gravity.CENTER, 0, 0);
		// The fade style set here replaces any style passed to setAnimationStyle earlier. The
		// update() call below applies it together with the focus and outside-touch flags.
		mPopupWindow.setAnimationStyle(R.style.PopupFadeAnimationStyle);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
	}

	public void dismiss() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();

			if (mRootview != null) {
				mRootview.removeAllViews();
				// show() builds the emptied popup again
				mContentView = null;
			}
		}
	}

	/**
	 * The listener is attached to the current PopupWindow only. After a dismiss, show() builds a
	 * new window, and that window does not carry this listener.
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		if (mPopupWindow != null) {
			mPopupWindow.setOnDismissListener(listener);
		}
	}
}
