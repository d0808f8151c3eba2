/*
 * Base class that keeps the given Context in a protected field for subclasses to use.
 */
package com.cyvelix.base;

import android.content.Context;

public abstract class BaseContext {

    protected Context context;

    public BaseContext(Context context){
        this.context = context;
    }

}
