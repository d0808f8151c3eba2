/*
 * Chat message list built on ListView. At construction it inflates a layout, adds it as a hidden
 * header row, and sets list behaviour such as normal transcript mode and no scroll bar. Callers
 * toggle that row with showFooter and hideFooter. scrollToBottom jumps to the last row and
 * switches to always-scroll transcript mode, which stays on until resetTranscriptMode restores
 * normal mode.
 */
package com.cyvelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.cyvelix.utils.ResourceIDFinder;

/**
 * 消息列表，重写了ListView，在列表顶部加了一个默认隐藏的View
 */
public class ChatListView extends ListView{
	private LayoutInflater inflater;
	private View footerView;
	public ChatListView(Context context) {
		super(context);
		initView(context);
	}

	public ChatListView(Context context, AttributeSet attrs , int defStyle){
		super(context, attrs, defStyle);
		initView(context);
	}

	public ChatListView(Context context, AttributeSet attrs){
		super(context, attrs);
		initView(context);
	}
	/**
	 * Every constructor calls this, so each instance has the header row. Because it is a header,
	 * it is counted by getCount once an adapter is set.
	 */
	private void initView(Context context) {
		inflater = LayoutInflater.from(context);
		footerView = inflater.inflate(ResourceIDFinder.getLayoutID("kf5_list_view_footer_or_head_view"),null);
		// Starts GONE so the row takes no space until showFooter is called.
		footerView.setVisibility(View.GONE);
		this.addHeaderView(footerView);

		this.setTranscriptMode(this.TRANSCRIPT_MODE_NORMAL);
		this.setVerticalScrollBarEnabled(false);
		this.setFastScrollEnabled(false);
		this.setStackFromBottom(false);
		this.setItemsCanFocus(false);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}
	/**
	 * <pre>
	 *     隐藏头部View
	 * </pre>
	 */
	public void hideFooter(){
		// Checking visibility first means repeated calls do nothing once the row is hidden.
		if(footerView != null && footerView.getVisibility() == View.VISIBLE){
			footerView.setVisibility(View.GONE);
		}
	}
	/**
	 * <pre>
	 * 显示头部View
	 * </pre>
	 */
	public void showFooter(){
		if(footerView != null && footerView.getVisibility() == View.GONE){
			footerView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * <pre>
	 *     恢复为TRANSCRIPT_MODE_NORMAL模式
	 * </pre>
	 */
	public void resetTranscriptMode() {
		if (getTranscriptMode() != TRANSCRIPT_MODE_NORMAL) {
			setTranscriptMode(TRANSCRIPT_MODE_NORMAL);
		}
	}

	public void scrollToBottom() {
		// ALWAYS_SCROLL keeps the list pinned to the end when data changes. It stays set after
		// this call until resetTranscriptMode.
		if (getTranscriptMode() != TRANSCRIPT_MODE_ALWAYS_SCROLL) {
			setTranscriptMode(TRANSCRIPT_MODE_ALWAYS_SCROLL);
		}
		// With 10 rows the last index is 9, so setSelection(9) runs only if row 9 is not already
		// the last visible one.
		if(getLastVisiblePosition() != (getCount() -1 )){
			setSelection(getCount() - 1);
		}
	}
	public void scrollToBottomDelayed(){
		// Posts the jump to run 500 ms later on the view. Unlike scrollToBottom, it neither
		// changes the transcript mode nor checks the last visible row.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				setSelection(getCount() - 1);
			}
		},500);
	}
}
