// Stand-in for ReferenceTextView (com.android.jackin.library), not the real library.
package com.android.jackin.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** TextView that shows its reference content ("author：") in front of the text set after it. */
public class ReferenceTextView extends TextView {

    private CharSequence referenceContent;

    public ReferenceTextView(Context context) {
        super(context);
    }

    public ReferenceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReferenceContent(CharSequence referenceContent) {
        this.referenceContent = referenceContent;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(referenceContent == null ? text : referenceContent + "：" + text, type);
    }
}
