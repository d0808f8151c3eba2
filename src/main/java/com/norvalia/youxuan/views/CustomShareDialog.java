/*
 * Slides a share sheet up from the bottom of the screen in a full-width PopupWindow that is only
 * as tall as its content. The constructor inflates popup_share, wires the cancel entry to
 * dismiss(), and keeps three share targets. Callers attach actions to those targets through the
 * three setters. show() pins the sheet to the bottom with a slide animation and a transparent
 * background, and dims the Activity window to alpha 0.4. A dismiss listener set there restores
 * alpha 1, so the context must be an Activity.
 */
package com.norvalia.youxuan.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvalia.youxuan.R;

/**
 * 分享对话框
 */
public class CustomShareDialog {
	/**
	 * The simple class name, for example "CustomShareDialog", is used as a log tag.
	 */
	public static final String TAG = CustomShareDialog.class.getSimpleName();

	private Context mContext;
	private PopupWindow mPopupWindow;
	private View mContentView;

	// 分享到微信好友
	private TextView mShareWeChatFriends;
	// 分享到微信朋友圈
	private TextView mShareWeChatTimeline;
	// 分享到QQ好友
	private TextView mShareQQFriends;

	@SuppressLint("InflateParams")
	public CustomShareDialog(Context context) {
		this.mContext = context;

		mContentView = LayoutInflater.from(context).inflate(R.layout.popup_share, null);
		mContentView.findViewById(R.id.pop_share_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mShareWeChatFriends = (TextView) mContentView.findViewById(R.id.pop_share_wechat_friends);
		mShareWeChatTimeline = (TextView) mContentView.findViewById(R.id.pop_share_wechat_timeline);
		mShareQQFriends = (TextView) mContentView.findViewById(R.id.pop_share_qq_friends);

		// WRAP_CONTENT height means the sheet covers only as much of the screen as the layout
		// needs.
		mPopupWindow = new PopupWindow(mContentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	public void setAnimationStyle(int animationStyle) {
		if (mPopupWindow != null) {
			mPopupWindow.setAnimationStyle(animationStyle);
		}
	}

	/**
	 * 显示PopupWindow
	 */
	public void show() {
		// Gravity.BOTTOM with zero offsets anchors the sheet to the bottom edge at full width.
		mPopupWindow.showAtLocation(new View(mContext), Gravity.BOTTOM, 0, 0);
		// The slide style is set after showing; the update() call at the end applies it along with
		// the focus and outside-touch flags.
		mPopupWindow.setAnimationStyle(R.style.SlideAnimationStyle);

		ColorDrawable dw = new ColorDrawable(0);
		mPopupWindow.setBackgroundDrawable(dw);

		// The alpha is read and written back through the Activity window, so the whole screen
		// behind the sheet fades to 40% opacity.
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
		lp.alpha = 0.4f;
		((Activity) mContext).getWindow().setAttributes(lp);
		// This is registered on every show() and replaces any earlier dismiss listener, so the
		// alpha reset runs on each close.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
				lp.alpha = 1f;
				((Activity) mContext).getWindow().setAttributes(lp);
			}
		});
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
	}

	public void dismiss() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * 设置分享到微信好友的点击监听器
	 */
	public void setWeChatFriendsOnClickListener(View.OnClickListener listener) {
		// A null listener is skipped rather than clearing the handler, so the target keeps
		// whatever listener it had. The other two setters follow the same rule.
		if (listener != null) {
			mShareWeChatFriends.setOnClickListener(listener);
		}
	}

	/**
	 * 设置分享到微信朋友圈的点击监听器
	 */
	public void setWeChatTimelineOnClickListener(View.OnClickListener listener) {
		if (listener != null) {
			mShareWeChatTimeline.setOnClickListener(listener);
		}
	}

	/**
	 * 设置分享到QQ好友的点击监听器
	 */
	public void setQQFriendsOnClickListener(View.OnClickListener listener) {
		if (listener != null) {
			mShareQQFriends.setOnClickListener(listener);
		}
	}
}
