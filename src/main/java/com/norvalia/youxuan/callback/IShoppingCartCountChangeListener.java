/*
 * Callback with no arguments, fired when the cart count changes.
 */
package com.norvalia.youxuan.callback;

/**
 * @Description: 通知更新购物车
 */

public interface IShoppingCartCountChangeListener {
    void onCountChanged();
}
