/*
 * Wraps a Dialog that shows a message label beside a frame animation, as a loading indicator. The
 * constructor inflates the content, builds the Dialog with a fixed style, and keeps the label, the
 * image and its AnimationDrawable. The setters return this so they can be chained before show.
 * show starts the animation after displaying the dialog and dismiss stops it, so the two calls go
 * in pairs.
 */
package com.cyvelix.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvelix.utils.ResourceIDFinder;

/**
 * 异步加载进度View
 */
public class ChatProgressDialogView {
	Dialog dialog;
	Context context;
	TextView messageView;
	ImageView loadingImage;
	View contentView;
	AnimationDrawable loadingAnimation;
	public ChatProgressDialogView(Context context){
		this.context = context;
		// All views and the animation are created once here, so the same instance can be shown and
		// dismissed repeatedly.
		contentView = LayoutInflater.from(this.context).inflate(ResourceIDFinder.getLayoutID("kf5_chat_progress_bar_style"), null);
		messageView = (TextView) contentView.findViewById(ResourceIDFinder.getId("kf5_progress_dialog_text"));
		dialog = new Dialog(this.context, ResourceIDFinder.getStyleID("kf5messagebox_style"));
		dialog.setContentView(contentView);
		// Starts with outside touches unable to cancel it. setCancelable changes this together
		// with back-key cancelling.
		dialog.setCanceledOnTouchOutside(false);
		loadingImage = (ImageView) contentView.findViewById(ResourceIDFinder.getId("kf5_image_view"));
		loadingImage.setImageResource(ResourceIDFinder.getDrawableID("kf5_loading_anim_drawable"));
		// The cast needs the drawable set just above to be an animation drawable; any other
		// drawable type throws ClassCastException here.
		loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
	}
	/**
	 * <pre>
	 *     设置弹出框文字显示
	 * </pre>
	 * @param message
	 * 		文字内容
	 * @return 当前实例
	 */
	public ChatProgressDialogView setMessage(String message){
		if(messageView != null){
			messageView.setText(message);
		}
		return this;
	}

	/**
	 * <pre>
	 *     设置弹出框是否可以取消
	 * </pre>
	 * @param cancellable
	 * @return 当前实例
	 */
	public ChatProgressDialogView setCancelable(boolean cancellable){
		if(dialog != null){
			// Both flags get the same value, so a cancellable dialog closes on an outside touch as
			// well as on back.
			dialog.setCanceledOnTouchOutside(cancellable);
			dialog.setCancelable(cancellable);
		}
		return this;
	}

	/**
	 * <pre>
	 *     取消监听
	 * </pre>
	 * @param cancelListener
	 * @return 当前实例
	 */
	public ChatProgressDialogView setOnCancelListener ( DialogInterface.OnCancelListener cancelListener){
		// The listener fires when the dialog is cancelled, not when dismiss is called directly.
		this.dialog.setOnCancelListener(cancelListener);
		return this;
	}

	/**
	 * <pre>
	 *     显示dialog
	 * </pre>
	 */
	public void show(){
		if(dialog != null){
			dialog.show();
				if (loadingAnimation != null) {
					loadingAnimation.start();
				}

		}
	}

	/**
	 * 	当前是否显示
	 * @return 是否显示
	 */
	public boolean isShowing(){
		return dialog.isShowing();
	}

	/**
	 * <pre>
	 * 	dialog消失
	 * </pre>
	 */
	public void dismiss(){
		if(dialog.isShowing()){
			dialog.dismiss();
		}

			// The animation is stopped even when the dialog was not showing, so a second dismiss
			// only stops it again.
			if (loadingAnimation != null) {
				loadingAnimation.stop();
			}
	}
}
