/*
 * Handles touches on a TextView's spanned text so that a clickable span under the finger is
 * highlighted while pressed and fired only on a quick release. On down it records the time and
 * adds a background span over the touched link. On up or cancel it strips every background span
 * from the buffer. An up more than 500 ms after the last down goes to Touch instead of producing a
 * click. Touches that miss every clickable span, or that throw, fall through to
 * LinkMovementMethod.
 */
package com.zaldarix.adapter.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.regex.Matcher;

/**
 * 描述:按下链接时高亮显示，短按才触发点击，长按交给Touch处理
 */
public class RichLinkMovementMothodWithHtmlTag extends LinkMovementMethod {


    private  Context context;
    /**
     * Down and up times in wall-clock ms. They are kept across events so the up can measure how
     * long the press lasted, and both start at 0.
     */
    private  long lastDownTime=0l;
    private  long lastUpTime=0l;

    public RichLinkMovementMothodWithHtmlTag(Context context) {
        this.context = context;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean touchedClickableSpan = false;
        try {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_CANCEL) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts view coordinates to layout coordinates by subtracting padding and
                // adding the scroll offset. For example, a touch at x=50 with 16 padding and 0
                // scroll maps to layout x=34.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-length range returns every clickable span covering that character offset,
                // and only the first one is used below.
                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

                if (links.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        BackgroundColorSpan[] bgSpans;
                        lastUpTime=System.currentTimeMillis();
                        Long aLong = Long.valueOf(lastUpTime - lastDownTime);
                        // A press longer than 500 ms counts as a long press. For example, down at
                        // 1000 and up at 1600 gives 600, so the highlight is cleared and the event
                        // is handed to Touch with no click.
                        if(aLong >500){
                            bgSpans = buffer.getSpans(0, buffer.length(), BackgroundColorSpan.class);
                            for (BackgroundColorSpan bgSpan : bgSpans) {
                                buffer.removeSpan(bgSpan);
                            }
                            return Touch.onTouchEvent(widget, buffer, event);
                        }else{
                            bgSpans = buffer.getSpans(0, buffer.length(), BackgroundColorSpan.class);
                            for (BackgroundColorSpan bgSpan : bgSpans) {
                                buffer.removeSpan(bgSpan);
                            }
                            // This is the text covered by the first span. If it matches the phone,
                            // email or web URL pattern as a whole, onClick is not called here.
                            String subLink = buffer.subSequence(buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0])).toString();
                            Matcher matcherDial = Patterns.PHONE.matcher(subLink);
                            Matcher matcherEmail = Patterns.EMAIL_ADDRESS.matcher(subLink);
                            Matcher matcherUrl = Patterns.WEB_URL.matcher(subLink);
                            if (!matcherDial.matches() && !matcherEmail.matches() && !matcherUrl.matches()) {
                                links[0].onClick(widget);
                            }
                        }
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        lastDownTime=System.currentTimeMillis();
                        // The highlight covers the link's range. The next up, cancel or touch
                        // outside a link removes it, because each of those clears every
                        // BackgroundColorSpan in the buffer, including spans not added here.
                        buffer.setSpan(new BackgroundColorSpan(Color.parseColor("#038cc2")), buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    } else if (action == MotionEvent.ACTION_CANCEL) {
                        BackgroundColorSpan[] bgSpans = buffer.getSpans(0, buffer.length(), BackgroundColorSpan.class);
                        for (BackgroundColorSpan bgSpan : bgSpans) {
                            buffer.removeSpan(bgSpan);
                        }
                    }
                    // Marks the event as consumed so the superclass does not also handle it.
                    touchedClickableSpan = true;
                } else {
                    BackgroundColorSpan[] bgSpans = buffer.getSpans(0, buffer.length(), BackgroundColorSpan.class);
                    for (BackgroundColorSpan bgSpan : bgSpans) {
                        buffer.removeSpan(bgSpan);
                    }
                }

            }
        } catch (Exception ex) {
            // Any exception thrown above, for example while reading the layout, falls back to the
            // default link handling.
            return super.onTouchEvent(widget, buffer, event);
        }
        if (!touchedClickableSpan) {
            return super.onTouchEvent(widget, buffer, event);
        } else {
            return true;
        }

    }
}
