/*
 * Base for list item long-click listeners that keep a context; the constructor hands it to
 * BaseContext for subclasses.
 */
package com.cyvelix.base;

import android.content.Context;
import android.widget.AdapterView;

/**
 * 持有Context的监听器基类, 子类通过 context 使用
 */
public abstract class BaseItemLongClickListener extends BaseContext implements AdapterView.OnItemLongClickListener {

    public BaseItemLongClickListener(Context context) {
        super(context);
    }
}
