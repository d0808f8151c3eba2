/*
 * Callback handed the new ShoppingCartMode each time the cart's mode is switched.
 */
package com.norvalia.youxuan.callback;

import com.norvalia.youxuan.models.shoppingcart.ShoppingCartMode;

/**
 * @Description: 购物车模式切换观察者
 */
public interface IShoppingCartModeObserver {
    void onShoppingCartModeChange(ShoppingCartMode shoppingCartMode);
}
