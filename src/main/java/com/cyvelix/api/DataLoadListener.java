/*
 * Callback that receives a MessageResult, with constants for refresh (0) and load-more (1).
 */
package com.cyvelix.api;

import com.cyvelix.model.MessageResult;

public interface DataLoadListener {

    public static final int LOAD_TYPE_REFRESH = 0;
    public static final int LOAD_TYPE_MORE = 1;

    void onDataLoaded(MessageResult messageResult);

}
