/*
 * Callbacks the cart presenter uses to show or hide the loading, empty, offline and list views and
 * the edit toggle. It fills the list with ActivityInCart entries and updates select-all, total
 * price, shipment, settle and edit texts. Price and shipment arrive as strings.
 */
package com.norvalia.youxuan.controllers.main.shoppingcart;

import com.norvalia.youxuan.models.shoppingcart.ActivityInCart;

import java.util.List;

/**
 * The cart page as MainCartPresenter drives it.
 */
public interface MainCartView {
    void showToast(String msg);

    void showLoading();

    void hideLoading();

    void showEmptyView();

    void hideEmptyView();

    void showEmptyMessage(String msg);

    void hideEmptyMessage();

    void showOfflineView();

    void hideOfflineView();

    void showListView();

    void hideListView();

    void showEditToggle();

    void hideEditToggle();

    void showCartGoods(List<ActivityInCart> cartList);

    void setSettleEnabled(boolean enabled);

    void setSelectAllChecked(boolean checked);

    void setTotalPrice(String price);

    void setShipment(String shipment);

    void setSettleText(String text);

    void setEditText(String text);

    void toggleEdit();

    void notifyCartCountChanged();

    void refreshGoodsList();

    void exitEditMode();
}
