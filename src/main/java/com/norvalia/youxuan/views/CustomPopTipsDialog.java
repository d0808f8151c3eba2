/*
 * Shows a message and two buttons in a full-screen PopupWindow inflated from dialog_pop_tips. The
 * constructor inflates the layout and wires the cancel button to dismiss(). Callers then supply
 * the text through setContentText and the confirm action through setSureButtonListener before
 * calling show(). show() centres the popup and afterwards makes it focusable and touchable
 * outside. dismiss() acts only while the popup is showing: it hides the popup and then removes
 * every child of the root view.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvalia.youxuan.R;

/**
 * PopupWindow封装的对话框[带提示信息和两个按钮]
 */
public class CustomPopTipsDialog {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private PopupWindow mPopupWindow;

	private View mContentView;

	private LinearLayout mRootview;
	private TextView tipsTxt;
	private Button cancelButton;
	private Button suerButton;

	public CustomPopTipsDialog(Context context) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);

		initView();
	}

	/**
	 * The layout is inflated with a null parent because the PopupWindow supplies the window it is
	 * placed in, so there is no parent to attach to.
	 */
	@SuppressLint("InflateParams")
	private void initView() {
		mContentView = mLayoutInflater.inflate(R.layout.dialog_pop_tips, null);
		mPopupWindow = new PopupWindow(mContentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// On older platform versions PopupWindow handles outside touches and the back key only
		// when it has a non-null background. An empty BitmapDrawable meets that need without
		// drawing anything.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(R.style.PopupFadeAnimationStyle);

		mRootview = (LinearLayout) mContentView
				.findViewById(R.id.dialog_pop_rootview);
		tipsTxt = (TextView) mContentView.findViewById(R.id.dialog_text);
		cancelButton = (Button) mContentView.findViewById(R.id.pop_cancel_btn);
		// Cancel only closes the popup. The confirm button gets no listener here and does nothing
		// until setSureButtonListener is called.
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		suerButton = (Button) mContentView.findViewById(R.id.pop_sure_btn);
	}

	/**
	 * Replaces the tip text in the inflated TextView, so it can be changed before or while the
	 * popup is showing.
	 */
	public void setContentText(String text) {
		tipsTxt.setText(text);
	}

	/**
	 * 设置确定按钮的点击事件
	 */
	public void setSureButtonListener(OnClickListener listener) {
		suerButton.setOnClickListener(listener);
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

		// Gravity.CENTER with offsets 0, 0 places the full-screen popup in the middle of the
		// screen.
		mPopupWindow
				.showAtLocation(new View(mContext), Gravity.CENTER, 0, 0);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// Applies the focus and outside-touch changes made after showAtLocation to the
		// window already shown.
		mPopupWindow.update();
	}

	public void dismiss() {
		// The isShowing check makes a second call, or a call before show(), do nothing.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();

			if (mRootview != null) {
				mRootview.removeAllViews();
			}
		}
	}

	/**
	 * PopupWindow keeps a single dismiss listener, so this replaces any listener set earlier.
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		if (mPopupWindow != null) {
			mPopupWindow.setOnDismissListener(listener);
		}
	}

}
