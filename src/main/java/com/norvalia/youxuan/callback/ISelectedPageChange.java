/*
 * Callback given the new and previous page ids plus an untyped data object.
 */
package com.norvalia.youxuan.callback;

/**
 * @Description: 当前页切换时通知数据加载更改
 */

public interface ISelectedPageChange {
    void onSelectedPageChanged(int currPageId, int lastPageId, Object data);
}
