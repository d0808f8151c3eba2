/*
 * Hosts MainCartFragment as this activity's content, passing it a flag to show a back button, and
 * receives its cart callbacks: onCartLoaded does nothing and onCartEvent only logs a non-null
 * payload.
 */
package com.norvalia.youxuan.controllers;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ISelectedPageChange;
import com.norvalia.youxuan.callback.IShoppingCartCountChangeListener;
import com.norvalia.youxuan.utils.LogUtils;

public class ShoppingCartActivity extends BaseFragmentActivity implements ISelectedPageChange,
        IShoppingCartCountChangeListener {

    public static final String TAG = ShoppingCartActivity.class.getSimpleName();

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_shopping_cart);
    }

    @Override
    public void initFragment() {
        Fragment carFg = new MainCartFragment();
        Bundle args = new Bundle();
        args.putBoolean("back_button_visible", true);
        // Arguments are set before the transaction is committed, so the fragment holds them when
        // it is created.
        carFg.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.shopping_cart_content, carFg)
                .commit();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onCartLoaded() {

    }

    @Override
    public void onCartEvent(int eventType, int groupIndex, Object obj) {
        // A null payload is ignored; the event type and group index are not used.
        if (null != obj) {
            LogUtils.debug(TAG, String.valueOf(obj));
        }
    }

    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	// Called after super.onBackPressed so this exit animation replaces the default transition.
    	this.overridePendingTransition(R.anim.fade_in, R.anim.slide_out);
    }
}
