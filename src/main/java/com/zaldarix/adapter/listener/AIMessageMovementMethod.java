/*
 * Turns touches on a TextView into pressed-link feedback. A press over a ClickableSpan paints a
 * background span across that link. Release removes every background span and then either fires
 * the link's onClick (a press of 500 ms or less) or passes the event to Touch. Cancel only clears
 * the highlight. The press time is kept in a field between the down and up events, so one instance
 * must see both events of a gesture; anything not over a link, or that throws, goes to
 * LinkMovementMethod.
 */
package com.zaldarix.adapter.listener;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.FROYO)
public class AIMessageMovementMethod extends LinkMovementMethod {
	
	/**
	 * Set only on ACTION_DOWN over a link and read on the next ACTION_UP. It starts at 0, so an up
	 * with no earlier down gives a gap far over 500 ms and counts as a long press.
	 */
	private long downTime = 0;
	private long upTime = 0;
	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		//主要捕捉超链接的事件，并设置链接背景色，使其显示按压状态
		boolean result;
		try {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_UP ||action == MotionEvent.ACTION_DOWN||action == MotionEvent.ACTION_CANCEL) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				// Moves the touch from view coordinates into layout coordinates by removing
				// padding and adding scroll; e.g. x 50 with left padding 10 and scroll 30 gives
				// 70.
				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();

				x += widget.getScrollX();
				y += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);

				// A zero-width range returns every ClickableSpan covering the offset; when several
				// overlap, only link[0] is used.
				ClickableSpan[] link = buffer.getSpans(off, off,ClickableSpan.class);

				if (link.length != 0) {
					if (action == MotionEvent.ACTION_UP) {
						upTime = System.currentTimeMillis();
						// 按压超过500毫秒视为长按，不触发点击
						if (Long.valueOf(upTime - downTime) > 500) {
							BackgroundColorSpan[] bg = buffer.getSpans(0, buffer.length(), BackgroundColorSpan.class);
							for (BackgroundColorSpan bcs : bg) {
								buffer.removeSpan(bcs);
							}

							return Touch.onTouchEvent(widget, buffer, event);
						} else {

							BackgroundColorSpan[] bg = buffer.getSpans(0, buffer.length(), BackgroundColorSpan.class);
							for (BackgroundColorSpan bcs : bg) {
								buffer.removeSpan(bcs);
							}

							link[0].onClick(widget);

							return true;
						}
					} else if (action == MotionEvent.ACTION_DOWN) {
						downTime = System.currentTimeMillis();
						// The highlight spans the whole link from its start to its end, not just
						// the touched character.
						buffer.setSpan(
								new BackgroundColorSpan(Color.parseColor("#038cc2")),
								buffer.getSpanStart(link[0]),
								buffer.getSpanEnd(link[0]),
								Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					} else if(action == MotionEvent.ACTION_CANCEL){
						BackgroundColorSpan[] bg = buffer.getSpans(0, buffer.length(),
								BackgroundColorSpan.class);
						for (BackgroundColorSpan bcs : bg) {
							buffer.removeSpan(bcs);
						}
					}

					// Down and cancel over a link are consumed here, so the base class does not
					// also act on them.
					return true;
				} else {
					// A touch that lands off every link clears any leftover highlight before the
					// base class handles it.
					BackgroundColorSpan[] bg = buffer.getSpans(0, buffer.length(),
							BackgroundColorSpan.class);
					for (BackgroundColorSpan bcs : bg) {
						buffer.removeSpan(bcs);
					}
				}
			}
			result = super.onTouchEvent(widget, buffer, event);
		} catch (Exception e) {
			// If any step above throws, the event still goes to the base handler.
			result = super.onTouchEvent(widget, buffer, event);
		}
		return result;
	}
}
