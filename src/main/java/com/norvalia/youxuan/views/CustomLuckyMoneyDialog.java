/*
 * Builds a full-screen lucky money popup with a close icon wired to dismiss() and a send button
 * whose action the caller provides. show() opens it centered with a scale animation, swaps in a
 * transparent background and dims the hosting activity window to 40% opacity. It then registers a
 * dismiss listener that brings opacity back to 1, so the context must be an Activity. Closing by
 * the icon, an outside touch or the back key all pass through that listener.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.norvalia.youxuan.R;

public class CustomLuckyMoneyDialog {
	
	private PopupWindow mPopupWindow;
	
	private final Context mContext;
	
	private final LayoutInflater mLayoutInflater;
	
	private View mContentView;
	
	private ImageView mCloseView;
	
	private Button mSendLuckyMoney;
	
	public CustomLuckyMoneyDialog(Context context){
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		initDialog();
	}
	
	private void initDialog(){
		mContentView = mLayoutInflater.inflate(R.layout.dialog_pop_luckymoney, null);
		mCloseView = (ImageView) mContentView.findViewById(R.id.luckymoney_close);
		mSendLuckyMoney = (Button) mContentView.findViewById(R.id.luckymoney_send);
		
		mPopupWindow = new PopupWindow(mContentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mCloseView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public void setAnimationStyle(int animation){
		if(null != mPopupWindow){
			mPopupWindow.setAnimationStyle(animation);
		}
	}
	
	public void show() {
		
		mPopupWindow.showAtLocation(new View(mContext), Gravity.CENTER, 0, 0);
		mPopupWindow.setAnimationStyle(R.style.PopScaleAnimationStyle);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);
		// Alpha applies to the whole activity window; only the dismiss listener below resets it.
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = 0.4f;
        ((Activity) mContext).getWindow().setAttributes(lp);
        mPopupWindow.setOnDismissListener(new OnDismissListener() {
			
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
	
	public void dismiss(){
		if(mPopupWindow != null && mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}
	}
	
	public void setOnSendClickListener(View.OnClickListener listener){
		// A null listener is passed through here, which removes any click action from the send
		// button.
		if(mSendLuckyMoney != null){
			mSendLuckyMoney.setOnClickListener(listener);
		}
	}
}
