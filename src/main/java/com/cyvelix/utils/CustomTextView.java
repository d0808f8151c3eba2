/*
 * Builds the styled text for chat bubbles from HTML and attaches a click handler. Both public
 * methods share buildText and differ only in the movement method set on the view. buildText keeps
 * the links written in the HTML, adds links found in plain text (web addresses, phone numbers,
 * email addresses), then swaps every link span for URLSpanNoUnderline so links show without an
 * underline.
 */
package com.cyvelix.utils;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import com.cyvelix.config.ChatAdapterUIConfig;
import com.cyvelix.view.RichTextView;
import com.zaldarix.adapter.listener.AIMessageMovementMethod;
import com.zaldarix.adapter.listener.RichLinkMovementMothod;
import com.zaldarix.adapter.listener.URLSpanNoUnderline;

/**
 * 聊天文本: html 与链接(网址、电话、邮箱)
 */
public class CustomTextView {

    /**
     * 机器人/用户消息
     */
    public static void applyRichText(Context context, RichTextView textView, String text) {
        // AIMessageMovementMethod handles taps on the links built here.
        textView.setText(buildText(context, text));
        textView.setMovementMethod(new AIMessageMovementMethod());
    }

    /**
     * 客服消息, 按下链接时用 uiConfig 的链接颜色
     */
    public static void setRichText(Context context, RichTextView textView, String text, ChatAdapterUIConfig uiConfig) {
        textView.setText(buildText(context, text));
        // Unlike applyRichText, the movement method is given uiConfig for the pressed-link colour.
        textView.setMovementMethod(new RichLinkMovementMothod(uiConfig));
    }

    private static CharSequence buildText(Context context, String text) {
        // A null or empty text becomes an empty string, so Html.fromHtml always receives a value.
        SpannableStringBuilder builder = new SpannableStringBuilder(Html.fromHtml(TextUtils.isEmpty(text) ? "" : text));
        // Records each HTML anchor's range first, because Linkify.addLinks with a mask removes
        // every existing URLSpan before adding its own.
        URLSpan[] htmlSpans = builder.getSpans(0, builder.length(), URLSpan.class);
        int[] htmlStarts = new int[htmlSpans.length];
        int[] htmlEnds = new int[htmlSpans.length];
        for (int i = 0; i < htmlSpans.length; i++) {
            htmlStarts[i] = builder.getSpanStart(htmlSpans[i]);
            htmlEnds[i] = builder.getSpanEnd(htmlSpans[i]);
        }
        Linkify.addLinks(builder, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES);
        for (int i = 0; i < htmlSpans.length; i++) {
            // Puts the HTML anchors back at their recorded ranges after Linkify has run.
            builder.setSpan(htmlSpans[i], htmlStarts[i], htmlEnds[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Replaces every link span, from the HTML or from Linkify, with one that keeps the same
        // URL and range.
        for (URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            builder.removeSpan(span);
            builder.setSpan(new URLSpanNoUnderline(context, span.getURL()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
