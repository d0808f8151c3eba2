/*
 * Gives the same pressed-link highlight and 500 ms tap rule as the other movement methods, but a
 * short tap calls onClick only when the link's text is not a phone number, e-mail address or web
 * URL. Such links still have their up event consumed, with no click. The down time is kept in a
 * field between events, so one instance must receive the whole gesture. Touches off any link, and
 * any exception, go to LinkMovementMethod.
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
import android.util.Patterns;
import android.view.MotionEvent;
import android.widget.TextView;

@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.FROYO)
public class RichLinkMovementMothodDealHtmlTag extends LinkMovementMethod {
	
	/**
	 * Set on ACTION_DOWN over a link; because it starts at 0, an up with no earlier down counts as
	 * a long press.
	 */
	private long downTime = 0;
	private long upTime = 0;
	@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		//主要捕捉超链接的事件，并设置链接背景色，使其显示按压状态
		boolean result;
		try {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_UP ||action == MotionEvent.ACTION_DOWN||action == MotionEvent.ACTION_CANCEL) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				// Subtracting padding and adding scroll maps view coordinates onto the text
				// layout.
				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();

				x += widget.getScrollX();
				y += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);

				// The first ClickableSpan covering the touched character is the one used.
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
							
							// The link's visible text, from span start to span end, is what gets
							// matched against the patterns.
							String uri=buffer.subSequence(buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0])).toString();
							// 电话、邮箱和网址链接不在此处理点击
							if(!Patterns.PHONE.matcher(uri).matches()&&!Patterns.EMAIL_ADDRESS.matcher(uri).matches()&&!Patterns.WEB_URL.matcher(uri).matches()){
								link[0].onClick(widget);
							}
							return true;
						}
					} else if (action == MotionEvent.ACTION_DOWN) {
						downTime = System.currentTimeMillis();
						// The highlight covers the full link range, from the span's start to its
						// end.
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

					// Down and cancel over a link are consumed here.
					return true;
				} else {
					// A touch off every link clears leftover highlights first.
					BackgroundColorSpan[] bg = buffer.getSpans(0, buffer.length(),
							BackgroundColorSpan.class);
					for (BackgroundColorSpan bcs : bg) {
						buffer.removeSpan(bcs);
					}
				}
			}
			result = super.onTouchEvent(widget, buffer, event);
		} catch (Exception e) {
			// A thrown exception still sends the event to the base handler.
			result = super.onTouchEvent(widget, buffer, event);
		}
		return result;
	}
}
