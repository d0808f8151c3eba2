/*
 * Shows a full-screen popup with a single message and a button that closes it, all wired in
 * initView(), which the constructor calls. setContentText() fills in the message, and show()
 * centres the popup, switching on focus and outside-touch dismissal. dismiss() hides the popup and
 * then removes every child of the root layout.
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
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.norvalia.youxuan.R;

public class CustomPopInviteDialog {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	// content View
	private View mContentView;
	//背景
	private LinearLayout mRootview;
	//显示文字
	private TextView inviteTxt;
	private Button goBtn;
	
	
	private PopupWindow mPopupWindow;
	
	public CustomPopInviteDialog(Context context){
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		initView();
	}
	
	@SuppressLint("InflateParams")
	private void initView(){
		mContentView = mLayoutInflater.inflate(R.layout.dialog_pop_invite_success, null);
		mPopupWindow = new PopupWindow(mContentView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());//响应返回键
		
		mRootview = (LinearLayout) mContentView.findViewById(R.id.dialog_pop_rootview);
		inviteTxt = (TextView) mContentView.findViewById(R.id.pop_invite_text);
		goBtn = (Button) mContentView.findViewById(R.id.pop_out_btn);
		// Clicking goes through dismiss(), so it also clears the root layout's children and fires
		// any listener given to setOnDismissListener().
		goBtn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				dismiss();				
			}
		});
	}
	
	/**
	 * There is no empty check here, unlike the other dialogs, so any text passed in replaces the
	 * message.
	 */
	public void setContentText(String text){
		inviteTxt.setText(text);
	}
	
	/**
	 * 设置对话框过渡效果
	 * @param animationStyle PopupWindow.ANIMATION_STYLE
	 */
	public void setAnimationStyle(int animationStyle){
		if (mPopupWindow != null) {
			mPopupWindow.setAnimationStyle(animationStyle);
		}
	}
	/**
	 * 显示对话框
	 */
	public void show(){
		if(null == mContentView){
			initView();
		}
		mPopupWindow.showAtLocation(new View(mContext), Gravity.CENTER, 0, 0);
		// Set after the window is showing, so the fade style overrides any earlier
		// setAnimationStyle() call until update() applies it.
		mPopupWindow.setAnimationStyle(R.style.PopupFadeAnimationStyle);
		//使PopupWindow可以响应键盘事件
		mPopupWindow.setFocusable(true);
		//点击外部后消失
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
	}
	/**
	 * 取消对话框
	 */
	public void dismiss(){
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			// Removing the children takes the message and button out of the root, so showing this
			// same instance again displays the root without them.
			if (mRootview != null) {
				mRootview.removeAllViews();
			}
		}		
	}
	
	/**
	 * 当对话框消失时监听
	 * @param listener OnDismissListener
	 */
	public void setOnDismissListener(OnDismissListener listener){
		if (mPopupWindow != null) {
			mPopupWindow.setOnDismissListener(listener);
		}
	}
}
