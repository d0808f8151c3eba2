/*
 * Builds a full-screen popup from the dialog_pop_auth layout once, in the constructor, and shows
 * it centered on each show() call. The cancel button is wired to dismiss(), while the bind
 * button's action and the title text come from the caller through setBindButton and setTitle.
 * These setters can be called before or after show(), because all views exist from construction
 * on. dismiss() acts only while the popup is showing, so a call on a closed popup does nothing.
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

public class CustomAuthDialog {
	
	private PopupWindow mPopupWindow;
	
	private View mContentView;
	
	private Button mBindButton;
	
	private Button mCancelButton;
	
	private TextView mTitle;
	
	private Context mContext;
	
	private LayoutInflater mLayoutInflater;
	
	public CustomAuthDialog(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		initFullButtonDialog();
	}
	
	@SuppressLint("InflateParams")
	private void initFullButtonDialog(){
		mContentView = mLayoutInflater.inflate(R.layout.dialog_pop_auth, null);
		mBindButton = (Button) mContentView.findViewById(R.id.dialog_divide_btn_bind);
		mCancelButton = (Button) mContentView.findViewById(R.id.dialog_divide_btn_cancel);
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		
		mTitle = (TextView) mContentView.findViewById(R.id.dialog_full_btn_title);
		
		mPopupWindow = new PopupWindow(mContentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// PopupWindow handles outside touches and the back key only when it has a background; this
		// empty BitmapDrawable draws nothing and serves that purpose.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(R.style.PopupFadeAnimationStyle);
	}
	
	public void setAnimationStyle(int animation){
		if(null != mPopupWindow){
			mPopupWindow.setAnimationStyle(animation);
		}
	}
	
	/**
	 * Focus and outside-touch flags are set after showing, so update() is what applies
	 * them to the visible window.
	 */
	public void show() {
		
		// A new View is passed as the parent argument; the position comes from Gravity.CENTER with
		// zero offsets.
		mPopupWindow.showAtLocation(new View(mContext), Gravity.CENTER, 0, 0);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
	}
	
	public void dismiss(){
		if(mPopupWindow != null && mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}
	}
	
	public void setOnDismissListener(PopupWindow.OnDismissListener dismissLister){
		if(mPopupWindow != null){
			mPopupWindow.setOnDismissListener(dismissLister);
		}
	}
	
	public void setBindButton(View.OnClickListener listener){
		// A null listener is ignored, so a listener set earlier stays in place.
		if(listener != null){
			mBindButton.setOnClickListener(listener);
		}
	}
	
	public void setTitle(String title){
		mTitle.setText(title);
	}
}
