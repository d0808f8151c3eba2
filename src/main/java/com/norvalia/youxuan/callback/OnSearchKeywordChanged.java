/*
 * Callback given the keyword string each time it changes.
 */
package com.norvalia.youxuan.callback;

public interface OnSearchKeywordChanged {
    void onKeywordChanged(String keyword);
}
