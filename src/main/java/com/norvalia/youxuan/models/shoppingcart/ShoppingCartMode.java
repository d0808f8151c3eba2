package com.norvalia.youxuan.models.shoppingcart;

/**
 * 购物车模式
 */
public enum ShoppingCartMode {
    /**
     * Declaration order fixes the ordinals: MODE_SCAN is 0 and MODE_EDIT is 1.
     */
    MODE_SCAN, // 正常购物状态
    MODE_EDIT,// 购物车编辑模式
}
