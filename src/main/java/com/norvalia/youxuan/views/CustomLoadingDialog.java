/*
 * Shows a small centered loading popup whose size comes from dimension resources and which ignores
 * touches outside it. A single instance is shared through getInstance. It is cleared both by
 * dismiss() and by the content view detaching from its window, so a close that bypasses dismiss()
 * also frees the slot.
 */
package com.norvalia.youxuan.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.norvalia.youxuan.R;

/**
 * Shared loading popup. The first caller's context is kept until the popup closes, which drops the
 * instance so the next getInstance builds a fresh one. A reference held past dismiss() cannot be
 * shown again.
 */
public class CustomLoadingDialog {
	
	private PopupWindow mPopupWindow;
	
	private ImageView mLoadingAnimationView;
	
	private Context mContext;
	
	private static CustomLoadingDialog instance = null;
	
	/**
	 * The context is used only when no instance exists; later callers get the popup bound to the
	 * first context.
	 */
	public static CustomLoadingDialog getInstance(Context context){
		if(instance == null){
			instance = new CustomLoadingDialog(context);
		}
		return instance;
	}
	
	private CustomLoadingDialog(Context context) {
		mContext = context;
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_pop_loading_u, null);
		mLoadingAnimationView = (ImageView) contentView.findViewById(R.id.dialog_loading_u_view);
		contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				destroy();
			}
		});
		Resources r = context.getResources();
		int width = (int) r.getDimension(R.dimen.pop_loading_u_width);
		int height = (int) r.getDimension(R.dimen.pop_loading_u_height);
		mPopupWindow = new PopupWindow(contentView, width, height);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
	public void show() {
		
		mPopupWindow.showAtLocation(new View(mContext), Gravity.CENTER, 0, 0);
		mPopupWindow.setAnimationStyle(R.style.SlideAnimationStyle);
		mPopupWindow.setFocusable(true);
		// Outside touches do not close it, but because it is focusable it still receives key input
		// such as back.
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.update();
	}
	
	public void dismiss(){
		if(mPopupWindow != null && mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
			destroy();
		}
	}
	
	private void destroy(){
		// Dropping both references lets the content view and the first context be released once
		// nothing else holds them.
		if(mPopupWindow != null){
			mPopupWindow = null;
		}
		if(instance != null){
			instance = null;
		}
	}
}
