/*
 * Shopping cart screen that serves as the view for MainCartPresenterImpl. It builds the presenter
 * in initData and triggers the first load in lazyLoad. It exposes show/hide and setter methods
 * that switch among the loading, empty, offline and list states. Clicks on edit, select-all,
 * settle and back are forwarded unchanged to presenter.handleClick, while list taps become
 * presenter.setChecked or onGoodsClick calls. The host activity must supply page-switching and
 * cart-count callbacks, and the presenter is released and dropped in onDestroyView.
 */
package com.norvalia.youxuan.controllers.main.shoppingcart;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.IMainPageChangeObserver;
import com.norvalia.youxuan.callback.ISelectedPageChange;
import com.norvalia.youxuan.callback.IShoppingCartCountChangeListener;
import com.norvalia.youxuan.controllers.BasePagerFragment;
import com.norvalia.youxuan.models.shoppingcart.ActivityInCart;
import com.norvalia.youxuan.models.shoppingcart.GoodsInCart;
import com.norvalia.youxuan.models.shoppingcart.ShoppingCartMode;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.ToastUtils;

import java.util.List;

public class MainCartFragment extends BasePagerFragment implements View.OnClickListener, IMainPageChangeObserver, MainCartView {

    public static final String TAG = MainCartFragment.class.getSimpleName();
    /**
     * Argument key read in initData. True shows the top back bar and makes the empty-cart button
     * open the main screen instead of switching pages in the host.
     */
    public static final String KEY_BACK_BUTTON_VISIBLE = "back_button_visible";

    private RelativeLayout listLayout;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private Button emptyActionButton;
    private TextView emptyText;
    private LinearLayout loadingLayout;
    private CheckedTextView editToggle;
    private ExpandableListView goodsListView;

    private Button settleButton;
    private TextView totalPriceView;
    private TextView shipmentView;
    private CheckedTextView selectAllToggle;
    private LinearLayout topBackLayout;

    private MainCartPresenter presenter;
    private ShoppingCartAdapter adapter;

    /**
     * Select-all indicator images. Their bounds are set in initData because setCompoundDrawables
     * draws with each drawable's existing bounds.
     */
    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;

    private ISelectedPageChange pageChangeListener;
    private IShoppingCartCountChangeListener cartCountListener;

    /**
     * Set only from the arguments bundle. It stays false when there is no bundle or no key.
     */
    boolean backButtonVisible = false;

    // 由其他界面单独打开（ShoppingCartActivity）
    public boolean isCalledForResult = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Both casts fail fast at attach time with a message naming the missing interface, rather
        // than failing later on the first page change or count update.
        try {
            pageChangeListener = (ISelectedPageChange) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + ISelectedPageChange.class.getSimpleName() + " interface.");
        }

        try {
            cartCountListener = (IShoppingCartCountChangeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + IShoppingCartCountChangeListener.class.getSimpleName() + " interface.");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_cart;
    }

    @Override
    protected void initViews(View root) {
        listLayout = (RelativeLayout) root.findViewById(R.id.shopping_cart_list_layout);
        emptyLayout = (LinearLayout) root.findViewById(R.id.shopping_cart_no_result_layout);
        emptyImage = (ImageView) root.findViewById(R.id.shopping_cart_no_result_image);
        emptyActionButton = (Button) root.findViewById(R.id.shopping_cart_no_result_operation);
        emptyText = (TextView) root.findViewById(R.id.shopping_cart_no_reuslt_text);
        loadingLayout = (LinearLayout) root.findViewById(R.id.shopping_cart_loading);

        editToggle = (CheckedTextView) root.findViewById(R.id.shopping_cart_operate_button);

        goodsListView = (ExpandableListView) root.findViewById(R.id.shopping_cart_goods_expandablelistview);

        settleButton = (Button) root.findViewById(R.id.cart_operate_settle_or_delete);
        totalPriceView = (TextView) root.findViewById(R.id.cart_total_price);
        shipmentView = (TextView) root.findViewById(R.id.cart_operate_bottom_shipment);
        selectAllToggle = (CheckedTextView) root.findViewById(R.id.cart_operate_bottom_selectall);
        topBackLayout = (LinearLayout) root.findViewById(R.id.shoppingcart_topbar_back);
    }

    @Override
    protected void initData() {
        checkedDrawable = getResources().getDrawable(R.drawable.checkbox_checked_red);
        checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());
        uncheckedDrawable = getResources().getDrawable(R.drawable.checkbox_uncheck_red);
        uncheckedDrawable.setBounds(0, 0, uncheckedDrawable.getMinimumWidth(), uncheckedDrawable.getMinimumHeight());

        // This is the starting state until the presenter reports back: spinner shown, list
        // invisible but still laid out, edit toggle hidden, settle disabled and total at zero.
        emptyLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        editToggle.setVisibility(View.INVISIBLE);

        totalPriceView.setText(getString(R.string.cart_total_price_format, "0"));
        editToggle.setChecked(false);
        settleButton.setEnabled(false);

        editToggle.setOnClickListener(this);
        selectAllToggle.setOnClickListener(this);
        settleButton.setOnClickListener(this);
        topBackLayout.setOnClickListener(this);

        Bundle args = getArguments();
        if (args != null) {
            backButtonVisible = args.getBoolean(KEY_BACK_BUTTON_VISIBLE, false);
        }

        if (!backButtonVisible) {
            topBackLayout.setVisibility(View.GONE);
        }

        // Created last, after every view field is assigned, so any view method the presenter calls
        // finds them set.
        presenter = new MainCartPresenterImpl(context, this);
    }

    @Override
    protected void lazyLoad() {
        // Relies on initData having run first, since presenter is created there.
        presenter.loadCart(context);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showShort(context, msg);
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.shopcart_empty);
        emptyText.setText(getString(R.string.cart_no_result));
        emptyActionButton.setText(getString(R.string.cart_no_result_operation));
        // The listener is replaced on each show, because showEmptyMessage and showOfflineView
        // reuse the same button for a reload.
        emptyActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the back bar is visible (standalone use), this opens the main screen on
                // page 0. When embedded, it asks the host activity to change the selected page.
                if (backButtonVisible) {
                    ExtraUtils.openMainAndSelectPage(context, 0);
                } else {
                    pageChangeListener.onSelectedPageChanged(3, 0, getString(R.string.cart_no_result));
                }
            }
        });
    }

    /**
     * The hide methods for empty, message and offline views all hide the same emptyLayout, so any
     * one of them clears whichever of the three is showing.
     */
    @Override
    public void hideEmptyView() {
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyMessage(String msg) {
        emptyLayout.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.shopcart_empty);
        emptyText.setText(msg);
        emptyActionButton.setText(getString(R.string.cart_no_result_offline_operation));
        emptyActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadCart(context);
            }
        });
    }

    @Override
    public void hideEmptyMessage() {
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void showOfflineView() {
        emptyLayout.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.shopcart_offline);
        emptyText.setText(getString(R.string.cart_no_result_offline));
        emptyActionButton.setText(getString(R.string.cart_no_result_offline_operation));
        emptyActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadCart(context);
            }
        });
    }

    @Override
    public void hideOfflineView() {
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void showListView() {
        listLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideListView() {
        listLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showEditToggle() {
        editToggle.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEditToggle() {
        editToggle.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showCartGoods(final List<ActivityInCart> cartList) {
        showListView();
        showEditToggle();
        // The presenter gets the data first, because the adapter is built from the presenter and
        // not from cartList.
        presenter.setCartData(cartList);
        adapter = new ShoppingCartAdapter(context, presenter);
        goodsListView.setAdapter(adapter);
        // Every activity group is expanded so all goods are visible at once. The group count comes
        // from cartList.
        for (int i = 0; i < cartList.size(); i++) {
            goodsListView.expandGroup(i);
        }
        goodsListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The group row's own checkbox is flipped first and its new state passed on; -1
                // marks that no child is involved. Returning true consumes the click, so the list
                // does not collapse or expand the group.
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.cart_group_checkbox);
                checkBox.setChecked(!checkBox.isChecked());
                presenter.setChecked(MainCartPresenter.CheckType.GROUP, checkBox.isChecked(), groupPosition, -1);
                return true;
            }
        });
        goodsListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                LogUtils.debug(TAG, "onChildClick, groupPosition=" + groupPosition + " childPosition=" + childPosition);
                // In MODE_SCAN a tap opens the goods, looked up in the cartList captured here. In
                // any other mode it toggles the row checkbox, as a group tap does.
                if (presenter.getMode() == ShoppingCartMode.MODE_SCAN) {
                    GoodsInCart goodsInCart = cartList.get(groupPosition).getGoods_list().get(childPosition);
                    presenter.onGoodsClick(goodsInCart);
                } else {
                    CheckBox checkBox = (CheckBox) v.findViewById(R.id.goods_in_cart_checkbox);
                    checkBox.setChecked(!checkBox.isChecked());
                    presenter.setChecked(MainCartPresenter.CheckType.SINGLE, checkBox.isChecked(), groupPosition, childPosition);
                }
                return true;
            }
        });

        // A new list is routed through presenter.handleClick as if select-all were tapped while
        // unchecked. If select-all is already checked, only the summary is recomputed.
        if (!selectAllToggle.isChecked()) {
            presenter.handleClick(selectAllToggle);
        } else {
            presenter.updateSummary();
        }
    }

    @Override
    public void setSettleEnabled(boolean enabled) {
        settleButton.setEnabled(enabled);
    }

    @Override
    public void setSelectAllChecked(boolean checked) {
        selectAllToggle.setChecked(checked);
        // Swaps the left compound drawable to match, relying on the bounds set in initData.
        selectAllToggle.setCompoundDrawables(checked ? checkedDrawable : uncheckedDrawable, null, null, null);
    }

    @Override
    public void setTotalPrice(String price) {
        totalPriceView.setText(price);
    }

    @Override
    public void setShipment(String shipment) {
        shipmentView.setText(shipment);
    }

    @Override
    public void setSettleText(String text) {
        settleButton.setText(text);
    }

    @Override
    public void setEditText(String text) {
        editToggle.setText(text);
    }

    @Override
    public void toggleEdit() {
        editToggle.toggle();
    }

    @Override
    public void notifyCartCountChanged() {
        cartCountListener.onCountChanged();
    }

    @Override
    public void refreshGoodsList() {
        // Skips the refresh after detach and before the first showCartGoods, while adapter is
        // still null.
        if (!isDetached() && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void exitEditMode() {
        // Leaving edit mode goes through the same onClick path as a tap on the edit toggle, so the
        // presenter handles it exactly as a user tap.
        if (presenter.getMode() == ShoppingCartMode.MODE_EDIT) {
            onClick(editToggle);
        }
    }

    @Override
    public void onMainPageChanged(Context context, int curPage) {
        // Replaces the context used for toasts, presenter calls and adapter creation with the one
        // passed by the page change.
        this.context = context;
        LogUtils.debug(TAG, "curPage=" + curPage);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any edit mode still active is dropped whenever the fragment pauses.
        exitEditMode();
    }

    @Override
    public void onClick(View v) {
        presenter.handleClick(v);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released while still referenced, then dropped so the destroyed view no longer holds it.
        presenter.release();
        presenter = null;
    }
}
