/*
 * A TextView subclass that adds no behavior; its (Context, AttributeSet) constructor lets XML
 * layouts inflate it.
 */
package com.cyvelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 聊天消息文本(内容由 CustomTextView 设置)
 */
public class RichTextView extends TextView {

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
