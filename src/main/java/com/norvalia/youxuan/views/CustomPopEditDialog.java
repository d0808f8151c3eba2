/*
 * Shows a full-screen popup with a title, a message, a text input field and one button, all
 * inflated once by the constructor. Callers set the text and the button handler, call show(), and
 * read the typed input through getEditTextContent(), usually from inside the button's listener. No
 * click handling is wired here, so the popup stays open until the caller calls dismiss() or the
 * user touches outside it. The text, padding and size setters follow the same null and empty rules
 * as the single-button dialog.
 */
package com.norvalia.youxuan.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.norvalia.youxuan.R;

/**
 * @description  自定义可输入弹出框
 */
public class CustomPopEditDialog {
	
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	// content View
	private View mContentView;
	private Button mFullButton;
	private TextView mDialogTitle;
	private TextView mDialogContent;
	/**
	 * The input field is read on demand; nothing here clears it, so typed text stays on this
	 * instance between shows.
	 */
	private EditText mEditContent;
	
	private PopupWindow mPopupWindow;
	
	public CustomPopEditDialog(Context context){
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		initFullButtonDialog();
	}
	
	@SuppressLint("InflateParams")
	private void initFullButtonDialog(){
		mContentView = mLayoutInflater.inflate(R.layout.dialog_pop_editview, null);
		// These ids are the same ones the single-button dialog uses, so dialog_pop_editview must
		// define them, plus dialog_full_editview for the input.
		mFullButton = (Button) mContentView.findViewById(R.id.dialog_full_btn_button);
		mDialogTitle = (TextView) mContentView.findViewById(R.id.dialog_full_btn_title);
		mDialogContent = (TextView) mContentView.findViewById(R.id.dialog_full_btn_content);
		mEditContent =  (EditText) mContentView.findViewById(R.id.dialog_full_editview);
		mPopupWindow = new PopupWindow(mContentView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());//响应返回键
		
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
		mPopupWindow.showAtLocation(new View(mContext), Gravity.CENTER, 0, 0);
		// Set after the window is showing, so the fade style overrides any earlier
		// setAnimationStyle() call, and update() below applies these changes.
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
		// Repeated calls are ignored once the popup is hidden.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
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
	
	public void setTitle(SpannableString title){
		if (!TextUtils.isEmpty(title)) {
			mDialogTitle.setText(title);
		}
	}
	/**
	 * Null is rejected but an empty string clears the title, unlike the SpannableString overload.
	 */
	public void setTitle(String title){
		if (null != title) {
			mDialogTitle.setText(title);
		}
	}
	public void setContent(String content){
		if (!TextUtils.isEmpty(content)) {
			mDialogContent.setText(content);
		}
	}
	public void setContent(SpannableString content){
		if (!TextUtils.isEmpty(content)) {
			mDialogContent.setText(content);
		}
	}
	public void setContent(SpannableStringBuilder content){
		if (!TextUtils.isEmpty(content)) {
			mDialogContent.setText(content);
		}
	}
	/**
	 * 设置内容对齐方式
	 * @param gravity Gravity
	 */
	public void setContentAlignment(int gravity){
		try {
			mDialogContent.setGravity(gravity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置内容字体大小
	 * @param textSize 字体大小
	 */
	public void setContentTextSize(int textSize){
		try {
			// The value is read in dp and scaled by screen density.
			mDialogContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置内容左右填充
	 * @param padding 左右填充宽度
	 */
	public void setContentPaddingLeftRight(int padding){
		try {
			mDialogContent.setPadding(padding, 0, padding, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置整个按钮的内容与监听器
	 * @param text 显示在按钮上的文本
	 * @param listener 监听器 OnClickListener
	 */
	public void setFullButton(String text,OnClickListener listener){
		if (!TextUtils.isEmpty(text)) {
			if (mFullButton != null) {
				mFullButton.setText(text);
				if (listener != null) {
					mFullButton.setOnClickListener(listener);
				}
			}
		}
	}
	
	/**
	 * Returns a String snapshot of the field's current text; later typing does not change the
	 * returned value.
	 */
	public String getEditTextContent(){
		return mEditContent.getText().toString();
	}
}
