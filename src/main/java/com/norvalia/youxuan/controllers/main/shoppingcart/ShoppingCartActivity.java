/*
 * Shows the cart as a standalone screen by placing a MainCartFragment in the layout's content
 * container, with the back button shown and isCalledForResult set. Back navigation plays the same
 * fade and slide pair the cart presenter uses on its own back button, and page-change
 * notifications are only logged.
 */
package com.norvalia.youxuan.controllers.main.shoppingcart;

import android.os.Bundle;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ISelectedPageChange;
import com.norvalia.youxuan.callback.IShoppingCartCountChangeListener;
import com.norvalia.youxuan.controllers.BaseFragmentActivity;
import com.norvalia.youxuan.utils.LogUtils;

public class ShoppingCartActivity extends BaseFragmentActivity implements ISelectedPageChange, IShoppingCartCountChangeListener
{
    public static final String TAG = ShoppingCartActivity.class.getSimpleName();

    @Override
    public void initLayout()
    {
        setContentView(R.layout.activity_shopping_cart);
    }

    @Override
    public void initFragment()
    {
        MainCartFragment fragment = new MainCartFragment();
        // Flag and arguments are set before the transaction commits, so the fragment has them when
        // it is created.
        fragment.isCalledForResult = true;
        Bundle bundle = new Bundle();
        bundle.putBoolean("back_button_visible", true);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.shopping_cart_content, fragment).commit();
    }

    @Override
    public void initListeners()
    {

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Set after super, so the exit uses these animations instead of the default ones.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out);
    }

    @Override
    public void onSelectedPageChanged(int lastPosition, int currentPosition, Object obj)
    {
        // Null objects are skipped; others are logged in their string form.
        if (obj != null)
        {
            LogUtils.debug(TAG, String.valueOf(obj));
        }
    }

    @Override
    public void onCountChanged()
    {

    }
}
