/*
 * Base for long-click listeners that keep a context; the constructor hands it to BaseContext.
 */
package com.cyvelix.base;

import android.content.Context;
import android.view.View;

/**
 * 持有Context的监听器基类, 子类通过 context 使用
 */
public abstract class BaseLongClickListener extends BaseContext implements View.OnLongClickListener {

    public BaseLongClickListener(Context context) {
        super(context);
    }
}
