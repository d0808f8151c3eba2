/*
 * Shows a full-screen PopupWindow whose layout is picked by the button type given to the
 * constructor: one wide button, or a left and a right button. The constructor inflates that layout
 * once and caches its title, content and button views. Later setters write into those views, and
 * show() centres the popup and then turns on focus and outside-touch dismissal. The text setters
 * ignore null or empty input, except setTitle(String), which only ignores null. Button setters
 * skip buttons that the chosen layout does not have.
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
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.norvalia.youxuan.R;

public class CustomPopDialog {
	
	/**
	 * Button type constants for the constructor: FULL_BUTTON_TYPE builds the single-button layout
	 * and DIVIDE_BUTTON_TYPE builds the left/right layout.
	 */
	public static final int FULL_BUTTON_TYPE = 1;
	public static final int DIVIDE_BUTTON_TYPE = 2;
	
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	// content View
	private View mContentView;
	/**
	 * The FULL type sets only mFullButton, and the DIVIDE type sets only the left and right
	 * buttons; the others stay null, which is why the button setters check for null.
	 */
	private Button mFullButton, mLeftButton, mRightButton;
	private TextView mDialogTitle;
	private TextView mDialogContent;
	private PopupWindow mPopupWindow;
	
	public CustomPopDialog(Context context,int buttonType){
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		// Any other value leaves the popup and text views null, so show() and the
		// setTitle/setContent methods throw a NullPointerException.
		if (buttonType == FULL_BUTTON_TYPE) {
			initFullButtonDialog();
		}
		if (buttonType == DIVIDE_BUTTON_TYPE) {
			initDivideButtonDialog();
		}
	}
	
	@SuppressLint("InflateParams")
	private void initFullButtonDialog(){
		// The layout is inflated with no parent, so its root layout params are not applied; the
		// PopupWindow's MATCH_PARENT size sets the on-screen size instead.
		mContentView = mLayoutInflater.inflate(R.layout.dialog_full_button, null);
		mFullButton = (Button) mContentView.findViewById(R.id.dialog_full_btn_button);
		mDialogTitle = (TextView) mContentView.findViewById(R.id.dialog_full_btn_title);
		mDialogContent = (TextView) mContentView.findViewById(R.id.dialog_full_btn_content);
		// Unlike initDivideButtonDialog(), this variant sets no background drawable on the popup.
		mPopupWindow = new PopupWindow(mContentView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		
	}
	@SuppressLint("InflateParams")
	private void initDivideButtonDialog(){
		mContentView = mLayoutInflater.inflate(R.layout.dialog_divide_button, null);
		mLeftButton = (Button) mContentView.findViewById(R.id.dialog_divide_btn_left_button);
		mRightButton = (Button) mContentView.findViewById(R.id.dialog_divide_btn_right_button);
		// The title and content are looked up by the same ids as in the single-button layout, so
		// dialog_divide_button must define those ids for setTitle/setContent to find them.
		mDialogTitle = (TextView) mContentView.findViewById(R.id.dialog_full_btn_title);
		mDialogContent = (TextView) mContentView.findViewById(R.id.dialog_full_btn_content);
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
		// These settings are applied after the window is already showing, and the fixed fade style
		// replaces any style given to setAnimationStyle() from then on.
		mPopupWindow.setAnimationStyle(R.style.PopupFadeAnimationStyle);
		//使PopupWindow可以响应键盘事件
		mPopupWindow.setFocusable(true);
		//点击外部后消失
		mPopupWindow.setOutsideTouchable(true);
		// update() pushes the focus, outside-touch and animation changes made above onto the
		// window that is already visible.
		mPopupWindow.update();
	}
	/**
	 * 取消对话框
	 */
	public void dismiss(){
		// The isShowing() check makes a second dismiss() call do nothing.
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
	
	/**
	 * TextUtils.isEmpty rejects both null and zero-length text, so an empty title leaves the
	 * previous title in place.
	 */
	public void setTitle(SpannableString title){
		if (!TextUtils.isEmpty(title)) {
			mDialogTitle.setText(title);
		}
	}
	/**
	 * Only null is rejected here, so passing "" clears the title.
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
		// If mDialogContent is null, the NullPointerException is caught and printed instead of
		// thrown; the same holds for the next two setters.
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
			// The size is read in dp; for example, 16 becomes 32 px on a screen with density 2.0.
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
			// Padding is in pixels, and top and bottom are forced to 0, which overwrites any
			// vertical padding set in the layout.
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
		// The listener is attached only when the text is non-empty and the button exists; a null
		// listener keeps whatever listener was set before.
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
	 * 设置左边按钮的内容与监听器
	 * @param text 显示在按钮上的文本
	 * @param listener 监听器 OnClickListener
	 */
	public void setLeftButton(String text,OnClickListener listener){
		// With the FULL type, mLeftButton is null and this call does nothing, and the same applies
		// to setRightButton.
		if (!TextUtils.isEmpty(text)) {
			if (mLeftButton != null) {
				mLeftButton.setText(text);				
				if (listener != null) {
					mLeftButton.setOnClickListener(listener);
				}
			}
		}
	}
	/**
	 * 设置右边按钮的内容与监听器
	 * @param text 显示在按钮上的文本
	 * @param listener 监听器 OnClickListener
	 */
	public void setRightButton(String text,OnClickListener listener){
		if (!TextUtils.isEmpty(text)) {
			if (mRightButton != null) {
				mRightButton.setText(text);
				if (listener != null) {
					mRightButton.setOnClickListener(listener);
				}
			}
		}
	}
}
