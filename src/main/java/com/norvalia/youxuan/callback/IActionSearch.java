package com.norvalia.youxuan.callback;

/**
 * @Title: IActionSearch.java
 * @Description: 处理搜索Action,通过接口回调搜索关键字
 */
public interface IActionSearch {
    void onSearch(String keywords);
}
