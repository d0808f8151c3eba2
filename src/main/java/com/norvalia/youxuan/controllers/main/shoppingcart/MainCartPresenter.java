/*
 * Presenter contract for the cart screen. It covers loading and refreshing data, holding the cart
 * list and the browse/edit mode, and tracking checked state at all, group and item level. It also
 * updates quantities and totals and routes view clicks.
 */
package com.norvalia.youxuan.controllers.main.shoppingcart;

import android.content.Context;
import android.view.View;

import com.norvalia.youxuan.callback.IShoppingCartModeObserver;
import com.norvalia.youxuan.models.shoppingcart.ActivityInCart;
import com.norvalia.youxuan.models.shoppingcart.GoodsInCart;
import com.norvalia.youxuan.models.shoppingcart.ShoppingCartMode;
import com.norvalia.youxuan.views.CartCounter;

import java.util.List;

public interface MainCartPresenter {
    enum CheckType {
        ALL,
        GROUP,
        SINGLE
    }

    void loadCart(Context context);
    void refreshCart(Context context);

    void setAllChecked(boolean allChecked);

    ShoppingCartMode getMode();

    void setMode(ShoppingCartMode mode);

    /**
     * The fragment passes -1 as childPosition for GROUP checks, while SINGLE uses both positions.
     */
    void setChecked(CheckType checkType, boolean checked, int groupPosition, int childPosition);

    void updateGoodsNum(int specId, int number);

    void addModeObserver(IShoppingCartModeObserver observer);

    void updateCounter(CartCounter cartCounter, int groupPosition, int childPosition, int number);

    void onGoodsClick(GoodsInCart goodsInCart);

    void updateSummary();
    void handleClick(View v);
    /**
     * The fragment calls this before building ShoppingCartAdapter from the presenter.
     */
    void setCartData(List<ActivityInCart> dataList);

    List<ActivityInCart> getCartData();

    void release();
}
