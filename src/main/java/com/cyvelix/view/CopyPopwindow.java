/*
 * Shows a small popup holding two text items at a given point over an anchor view. Both items
 * report to the single TextViewCilckListener set through setItemClickListener. The constructor
 * inflates and wires the content, then configures the PopupWindow. showAt places the popup, and
 * the listener can be set before or after showing.
 */
package com.cyvelix.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvelix.utils.ResourceIDFinder;

/**
 * <pre>
 *     在Activity 布局上点击显示一个popuwindow
 *     点击回调，实现两个textView 的点击监听
 * </pre>
 */
public class CopyPopwindow implements View.OnClickListener{
	private PopupWindow popupWindow;
	private Context context;
	private View contentView;
	private View anchorView;
	private TextView firstItemView;
	private TextView secondItemView;
	/**
	 * Null until setItemClickListener is called; until then clicks are ignored.
	 */
	private TextViewCilckListener itemClickListener;
	public CopyPopwindow setItemClickListener(TextViewCilckListener listener){
		this.itemClickListener = listener;
		return this;
	};
	/**
	 * Callback for a tap on either item. It takes no arguments, so both items trigger the same
	 * action.
	 */
	public interface TextViewCilckListener {
		void onItemClick();
	}
	public CopyPopwindow(Context context,View anchor){
		this.context = context;
		this.anchorView = anchor;
		contentView =LayoutInflater.from(context).inflate(ResourceIDFinder.getLayoutID("kf5_chat_popwindow"), null,false);
		initView(contentView);
		popupWindow = new PopupWindow(context);
		popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so the outside-touchable, focusable popup can be closed by
		// touching outside it or pressing back.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow.dismiss();
			}
		});
		popupWindow.setAnimationStyle(ResourceIDFinder.getStyleID("kf5popwindow_anim_style"));
		popupWindow.setContentView(contentView);
	}

	/**
	 * 弹出textView显示框
	 * @param x
	 * @param y
	 * @return CopyPopwindow 这个实例
	 */
	public CopyPopwindow showAt(int x ,int y){
		// Does nothing if the popup is already showing, so a second call does not move it. With
		// Gravity.NO_GRAVITY, x and y are offsets from the window's top-left corner.
		if(popupWindow != null && !popupWindow.isShowing()){
			popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
		}
		return this;
	}
	private void initView(View view){
		firstItemView= (TextView) view.findViewById(ResourceIDFinder.getId("kf5_textview1"));
		secondItemView = (TextView)view.findViewById(ResourceIDFinder.getId("kf5_textview2"));
		firstItemView.setOnClickListener(this);
		secondItemView.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(itemClickListener != null){
			itemClickListener.onItemClick();
		}
	}
}
