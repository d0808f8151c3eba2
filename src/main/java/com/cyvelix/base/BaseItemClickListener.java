/*
 * Base for list item click listeners that keep a context; the constructor hands it to BaseContext.
 */
package com.cyvelix.base;

import android.content.Context;
import android.widget.AdapterView;

/**
 * 持有Context的监听器基类, 子类通过 context 使用
 */
public abstract class BaseItemClickListener extends BaseContext implements AdapterView.OnItemClickListener {

    public BaseItemClickListener(Context context) {
        super(context);
    }
}
