/*
 * Builds a bottom-sheet popup from the popup_bottom layout, with two configurable action buttons
 * and a cancel button wired to dismiss(). show() places it at the bottom of the screen and dims
 * the hosting activity window to 40% opacity. It also installs a dismiss listener that restores
 * full opacity, so the dimming lasts as long as the popup is open. The context must be an
 * Activity, because show() casts it to reach the window attributes. Button texts, listeners and
 * visibility can be changed at any time after construction.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.norvalia.youxuan.R;

public class CustomBottomDialog {
	
	public static final String TAG = CustomBottomDialog.class.getSimpleName();
	
	private Context mContext;
	private PopupWindow mPopupWindow;
	private View mContentView;
	private Button mOperationUp;
	private Button mOperationDown;
	
	@SuppressLint("InflateParams")
	public CustomBottomDialog(Context context){
		mContext = context;
		mContentView = LayoutInflater.from(context).inflate(R.layout.popup_bottom, null);
		mContentView.findViewById(R.id.pop_bottom_operation_cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		
		mOperationUp = (Button) mContentView.findViewById(R.id.pop_bottom_operation_up);
		mOperationDown = (Button) mContentView.findViewById(R.id.pop_bottom_operation_down);
		
		// Full width but only as tall as its content, so the sheet covers just the bottom of the
		// screen.
		mPopupWindow = new PopupWindow(mContentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(R.style.SlideAnimationStyle);
	}
	
	public void setAnimationStyle(int animation){
		if(null != mPopupWindow){
			mPopupWindow.setAnimationStyle(animation);
		}
	}
	
	public void show() {
		
		mPopupWindow.showAtLocation(new View(mContext), Gravity.BOTTOM, 0, 0);
		// update() below applies the flags to the window already shown.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);
		// Dims the whole activity window behind the popup; the dismiss listener registered next is
		// the only place that sets alpha back to 1.
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = 0.4f;
        ((Activity) mContext).getWindow().setAttributes(lp);
        // This listener runs however the popup closes (cancel button, outside touch or back key),
        // so the dim never outlives the popup.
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
	
	public void setOperationUpText(String text){
		mOperationUp.setText(text);
	}
	
	public void setOperationDownText(String text){
		mOperationDown.setText(text);
	}
	
	public void setOperationUpOnClickListener(View.OnClickListener listener){
		// A null listener is ignored and the previous one is kept.
		if(listener != null){
			mOperationUp.setOnClickListener(listener);
		}
	}
	
	public void setOperationDownOnClickListener(View.OnClickListener listener){
		if(listener != null){
			mOperationDown.setOnClickListener(listener);
		}
	}
	
	public void setOperationUpVisiable(boolean visiable){
		// GONE rather than INVISIBLE, so a hidden button takes no space in the sheet.
		if(visiable){
			mOperationUp.setVisibility(View.VISIBLE);
		}else{
			mOperationUp.setVisibility(View.GONE);
		}
	}
	
	public void setOperationDownVisiable(boolean visiable){
		if(visiable){
			mOperationDown.setVisibility(View.VISIBLE);
		}else{
			mOperationDown.setVisibility(View.GONE);
		}
	}
}
