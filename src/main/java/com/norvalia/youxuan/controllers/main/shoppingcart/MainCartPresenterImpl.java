/*
 * Drives the shopping cart screen: it keeps the cart's groups of goods in one list, tracks whether
 * the cart is browsed for checkout or edited for deletion, and pushes every change to the view.
 * Loading, quantity updates and deletions go through the data processor or a background delete
 * task. Their callbacks update the model, then refresh the totals, the shipping tip and the list
 * on the view. Mode changes reach registered observers through setMode, which only notifies them,
 * so callers assign the mode field first. After release the view is null, so late callbacks return
 * early and the presenter must not be used further.
 */
package com.norvalia.youxuan.controllers.main.shoppingcart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckedTextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.IShoppingCartModeObserver;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.goods.GoodsDetailActivity2;
import com.norvalia.youxuan.controllers.pay.createorder.CheckOrderActivity;
import com.norvalia.youxuan.models.shoppingcart.ActivityInCart;
import com.norvalia.youxuan.models.shoppingcart.GoodsInCart;
import com.norvalia.youxuan.models.shoppingcart.ShoppingCartMode;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.DeleteGoodsInCartTask;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ShoppingCartUtils;
import com.norvalia.youxuan.utils.TalkingDataHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.norvalia.youxuan.views.CartCounter;
import com.norvalia.youxuan.views.CustomPopDialog;

import java.util.ArrayList;
import java.util.List;

public class MainCartPresenterImpl implements MainCartPresenter
{

    final String TAG = MainCartPresenterImpl.class.getSimpleName();

    MainCartView             view;

    /**
     * One list instance for the presenter's whole life: setCartData clears and refills it, so the
     * reference returned by getCartData stays current for callers that hold it.
     */
    List<ActivityInCart>     cartList;

    /**
     * Current mode, starting in browse mode; it is passed to every ShoppingCartUtils call, so
     * checks and totals are read for the active mode.
     */
    ShoppingCartMode         mode;

    Context                  context;

    private List<IShoppingCartModeObserver> modeObservers;

    /**
     * Null until the loader reports a fee through onShipFee; the free-shipping tip is built from
     * it.
     */
    String                   shipFee;

    private MainCartDataProcessor dataProcessor;

    public MainCartPresenterImpl(Context context, MainCartView view)
    {
        this.context = context;
        this.view = view;
        cartList = new ArrayList<>();
        mode = ShoppingCartMode.MODE_SCAN;
        modeObservers = new ArrayList<>();
        dataProcessor = new MainCartDataProcessorImpl();
    }

    @Override
    public void addModeObserver(IShoppingCartModeObserver observer)
    {
        modeObservers.add(observer);
    }

    @Override
    public void setMode(ShoppingCartMode mode)
    {
        // Only notifies, and does not change the mode field; the null check keeps calls made after
        // release from failing.
        if(modeObservers == null || modeObservers.size() <= 0)
            return;
        for (IShoppingCartModeObserver observer : modeObservers)
        {
            observer.onShoppingCartModeChange(mode);
        }
    }

    @Override
    public void loadCart(Context context)
    {
        // Only a logged-in user triggers a network load; otherwise the empty view is shown at once
        // with no request.
        if(UserLoginUtils.isLoggedIn())
        {
            view.hideEmptyView();
            view.hideListView();
            view.showLoading();
            view.hideEditToggle();
            refreshCart(context);
        }
        else
        {
            view.hideLoading();
            view.hideListView();
            view.showEmptyView();
        }
    }

    @Override
    public ShoppingCartMode getMode()
    {
        return mode;
    }

    @Override
    public List<ActivityInCart> getCartData()
    {
        return cartList;
    }

    @Override
    public void setCartData(List<ActivityInCart> list)
    {
        // The list is refilled in place, then the checked state is rebuilt for both browse and
        // edit mode over the new contents.
        cartList.clear();
        cartList.addAll(list);
        ShoppingCartUtils.resetCheckedState(ShoppingCartMode.MODE_SCAN, cartList);
        ShoppingCartUtils.resetCheckedState(ShoppingCartMode.MODE_EDIT, cartList);
    }

    @Override
    public void updateSummary()
    {
        // Formats the active mode's total with the price resource; the same pair of view calls
        // follows every change to quantities or checks below.
        view.setTotalPrice(context.getString(R.string.cart_total_price_format, ShoppingCartUtils.getTotalPrice(mode, cartList)));
        view.setShipment(ShoppingCartUtils.getFreeShippingTip(mode, shipFee, cartList));
    }

    @Override
    public void refreshCart(Context context)
    {
        // Uses the stored context rather than the parameter; each callback returns early once
        // release has cleared the view.
        dataProcessor.loadCartGoods(this.context, new MainCartDataProcessor.OnLoadCartGoodsListener()
        {
            @Override
            public void onStart()
            {
                // Hides every other state, so only the loading indicator shows while the request
                // runs.
                if (view == null) return;
                view.showLoading();
                view.hideEmptyView();
                view.hideEmptyMessage();
                view.hideOfflineView();
                view.hideListView();
            }

            @Override
            public void onNoNetwork()
            {
                if (view == null) return;
                view.hideLoading();
                view.showOfflineView();
            }

            @Override
            public void onFailure(String message)
            {
                if (view == null) return;
                view.hideLoading();
                view.showEmptyMessage(message);
            }

            @Override
            public void onEmpty()
            {
                if (view == null) return;
                view.hideLoading();
                view.showEmptyView();
            }

            @Override
            public void onShipFee(String fee)
            {
                // Stored before the view check, so later summaries can still use the fee.
                shipFee = fee;
                if (view == null) return;
                view.setShipment(String.format("再买%s元免运费", shipFee));
            }

            @Override
            public void onCartLoaded(List<ActivityInCart> goods)
            {
                if (view == null) return;
                view.hideLoading();
                view.hideEmptyView();
                view.hideEmptyMessage();
                view.hideOfflineView();
                view.showListView();
                // The loaded goods go straight to the view; cartList is not filled here.
                view.showCartGoods(goods);
            }
        });
    }

    @Override
    public void handleClick(View view)
    {
        switch (view.getId())
        {
            case R.id.cart_operate_settle_or_delete:
            {
                // In browse mode the button settles, passing the cart records to the order screen
                // as JSON; in edit mode it deletes every checked item.
                if(mode == ShoppingCartMode.MODE_SCAN)
                {
                    TalkingDataHelper.getInstance().trackEvent(context, "商品结算", "来源：购物车");
                    TalkingDataHelper.getInstance().trackEvent(context, "Clearing", "");

                    Intent intent = new Intent(context, CheckOrderActivity.class);
                    intent.putExtra("invoke_from", "invoke_from_cart");
                    intent.putExtra("extra_data", ShoppingCartUtils.toCartRecordsJson(cartList));
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(
                        R.anim.in_from_right, R.anim.out_to_left);
                }
                else if(mode == ShoppingCartMode.MODE_EDIT)
                {
                    // Passing -1, -1 tells updateGoodsNum to delete all checked goods instead of
                    // one item.
                    updateGoodsNum(-1, -1);
                }
                break;
            }
            case R.id.shoppingcart_topbar_back:
                // The context is cast to Activity here and in other branches, so the presenter
                // must be built with an Activity.
                if(context != null)
                {
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.slide_out);
                }
                break;

            /**
             * 点击全选 商品
             */
            case R.id.cart_operate_bottom_selectall:
                // The box's current state is negated, so a checked box unchecks every item and an
                // unchecked one checks them all.
                CheckedTextView checkedTV = (CheckedTextView) view;
                setChecked(CheckType.ALL, !checkedTV.isChecked(), -1, -1);
                break;

            /**
             * 切换成编辑状态
             */
            case R.id.shopping_cart_operate_button:
                CheckedTextView ctv = (CheckedTextView) view;
                // Toggled first, so the new state decides: checked enters edit mode, unchecked
                // returns to browse mode.
                ctv.toggle();
                setAllChecked(ctv.isChecked());
                break;
        }
    }

    @Override
    public void updateCounter(CartCounter counter, final int groupPosition, final int childPosition, final int goodsNum)
    {
        // The item is taken before the request, so both callbacks act on the same object.
        final GoodsInCart goods = cartList.get(groupPosition).getGoods_list().get(childPosition);

        dataProcessor.updateGoodsNum(this.context, goods.getCart_id(), goodsNum, new MainCartDataProcessor.OnUpdateGoodsNumListener()
        {
            @Override
            public void onStart()
            {
                if (view == null) return;
                view.showLoading();
            }

            @Override
            public void onNoNetwork()
            {
                if (view == null) return;
                view.hideLoading();
                view.showToast("请检查网络");
            }

            @Override
            public void onFailure(String message)
            {
                if (view == null) return;
                view.hideLoading();
                view.showToast(message);
                view.exitEditMode();
                // On failure the counter goes back to the quantity held in the model.
                counter.setCurValue(goods.getGoods_num());
            }

            @Override
            public void onSuccess(BaseResponse response)
            {
                if (view == null) return;
                view.hideLoading();
                view.notifyCartCountChanged();

                // The write goes to the item the request was sent for, even if positions in
                // cartList have shifted since.
                goods.setGoods_num(goodsNum);

                view.refreshGoodsList();
                view.setTotalPrice(context.getString(R.string.cart_total_price_format, ShoppingCartUtils.getTotalPrice(mode, cartList)));
                view.setShipment(ShoppingCartUtils.getFreeShippingTip(mode, shipFee, cartList));
            }
        });
    }

    @Override
    public void updateGoodsNum(final int groupPosition, final int childPosition)
    {
        // Deletion asks for confirmation first; nothing changes until the right button is pressed.
        final CustomPopDialog dialog = new CustomPopDialog(context, CustomPopDialog.DIVIDE_BUTTON_TYPE);
        dialog.setTitle("提示");
        dialog.setContent("确定要删除商品吗？");
        dialog.setLeftButton("取消", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.setRightButton("确定", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                // Positions are read when the confirm button is pressed, and groupPosition -1
                // means the batch of checked goods: (-1, -1) sends the checked cart ids, while (0,
                // 2) sends the id of the third item in the first group.
                final GoodsInCart target = groupPosition == -1
                        ? null
                        : cartList.get(groupPosition).getGoods_list().get(childPosition);
                String cartId = groupPosition == -1
                        ? ShoppingCartUtils.getCheckedCartIds(cartList)
                        : String.valueOf(target.getCart_id());
                if(NetworkUtils.isNetworkConnected(context))
                {
                    // Runs on AsyncTask's serial executor, so deletions run one at a time in the
                    // order they were submitted.
                    new DeleteGoodsInCartTask(context, new ITaskCallBack()
                    {
                        @Override
                        public void callback(int taskId, Object result)
                        {
                            if (view == null) return;
                            // Only task id 258 is taken as the delete result; any other id shows a
                            // failure toast.
                            if (taskId == 258)
                            {
                                BaseResponse response = (BaseResponse) result;
                                if (response.getCode() == 0)
                                {
                                    view.showToast("商品已从购物车删除！");
                                    if (groupPosition == -1)
                                        ShoppingCartUtils.removeCheckedGoods(cartList);
                                    else
                                    {
                                        LogUtils.debug(TAG, "groupPosition=" + groupPosition + " childPosition=" + childPosition);
                                        // Removed by looking up the object rather than by
                                        // position, so the right item is still removed if the list
                                        // changed during the request.
                                        removeGoodsInCart(target);
                                    }
                                    view.notifyCartCountChanged();
                                    view.setTotalPrice(context.getString(R.string.cart_total_price_format, ShoppingCartUtils.getTotalPrice(mode, cartList)));
                                    view.setShipment(ShoppingCartUtils.getFreeShippingTip(mode, shipFee, cartList));
                                    view.refreshGoodsList();

                                    // When the cart is now empty, the screen returns to its
                                    // browse-mode empty state and the observers are told.
                                    if (!ShoppingCartUtils.hasAnyGoods(cartList))
                                    {
                                        view.setSelectAllChecked(false);
                                        view.setTotalPrice(context.getString(R.string.cart_total_price_format, "0"));
                                        view.setSettleEnabled(false);
                                        view.setSettleText(context.getString(R.string.cart_operate_settle));
                                        view.showEmptyView();
                                        view.toggleEdit();
                                        view.setEditText(context.getString(R.string.cart_mode_edit));
                                        view.hideEditToggle();
                                        // mode is assigned before setMode, because setMode only
                                        // notifies.
                                        mode = ShoppingCartMode.MODE_SCAN;
                                        setMode(mode);
                                    }
                                    // Runs after every successful delete, after the empty check,
                                    // leaving settle disabled until items are checked again.
                                    view.setSettleEnabled(false);
                                } else
                                {
                                    ToastUtils.showShort(context, response.getMessage());
                                }

                            } else
                            {
                                view.showToast("商品删除失败，请稍后重试！");
                            }
                        }
                    }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, cartId);
                }
                else
                {
                    view.showToast("亲，您的网络连接不太顺畅喔！");
                }
            }
        });
        dialog.show();
    }

    @Override
    public void setAllChecked(boolean isEditMode)
    {
        if (isEditMode)
        {
            // Entering edit mode rebuilds the edit selections and zeroes the total, then unchecks
            // every item.
            ShoppingCartUtils.resetCheckedState(ShoppingCartMode.MODE_EDIT, cartList);
            mode = ShoppingCartMode.MODE_EDIT;
            view.setEditText(context.getString(R.string.cart_mode_scan));
            view.setSettleText(context.getString(R.string.cart_operate_delete));
            view.setTotalPrice(context.getString(R.string.cart_total_price_format, "0"));
            setChecked(CheckType.ALL, false, -1, -1);
        } else
        {
            mode = ShoppingCartMode.MODE_SCAN;
            view.setEditText(context.getString(R.string.cart_mode_edit));
            view.setSettleText(context.getString(R.string.cart_operate_settle));

            // Leaving edit mode checks every item in browse mode, so settle and the total cover
            // the whole cart.
            setChecked(CheckType.ALL, true, -1, -1);
        }
        view.refreshGoodsList();

        // Observers hear the new mode only after the list has been refreshed.
        setMode(mode);
    }

    @Override
    public void setChecked(CheckType checkType, boolean isChecked, int groupPosition, int childPosition)
    {
        // 全选
        if(checkType == CheckType.ALL)
        {
            ShoppingCartUtils.setAllChecked(mode, isChecked, cartList);
        }
        // 设置指定组是否选择
        else if(checkType == CheckType.GROUP)
        {
            ShoppingCartUtils.setGroupChecked(mode, groupPosition, isChecked, cartList);
        }
        // 设置指定商品是否选择
        else if(checkType == CheckType.SINGLE)
        {
            ShoppingCartUtils.setGoodsChecked(mode, groupPosition, childPosition, isChecked, cartList);
        }

        // 是否有选择的商品
        if (ShoppingCartUtils.hasCheckedGoods(mode, cartList))
            view.setSettleEnabled(true);
        else
            view.setSettleEnabled(false);

        // 是否全选
        if (ShoppingCartUtils.isAllChecked(mode, cartList))
            view.setSelectAllChecked(true);
        else
            view.setSelectAllChecked(false);

        // 更新合计和配送信息
        view.setTotalPrice(context.getString(R.string.cart_total_price_format, ShoppingCartUtils.getTotalPrice(mode, cartList)));
        view.setShipment(ShoppingCartUtils.getFreeShippingTip(mode, shipFee, cartList));

        view.refreshGoodsList();
    }

    @Override
    public void onGoodsClick(GoodsInCart goods)
    {
        // A null goods is ignored; otherwise the detail screen opens with the goods id.
        if(goods != null)
        {
            Intent intent = new Intent(context, GoodsDetailActivity2.class);
            intent.putExtra("goods_id", goods.getGoods_id());
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
        }
    }

    /**
     * Searches each group with indexOf, so the item is matched by equals; only the first match is
     * removed, and nothing happens if it is absent.
     */
    private void removeGoodsInCart(GoodsInCart goods)
    {
        for (int g = 0; g < cartList.size(); g++)
        {
            int c = cartList.get(g).getGoods_list().indexOf(goods);
            if (c >= 0)
            {
                ShoppingCartUtils.removeGoods(g, c, cartList);
                return;
            }
        }
    }

    @Override
    public void release()
    {
        // With the view null, every pending callback returns early; modeObservers and
        // dataProcessor are nulled too, so addModeObserver and refreshCart must not be called
        // afterwards.
        view = null;
        dataProcessor = null;
        modeObservers.clear();
        modeObservers = null;
    }
}
