/*
 * Shows the signed-in user's cart as an expandable list of stores, each with its goods, and lets
 * the user pick goods to check out or delete. Each time loadCartData runs (on resume, when main
 * page 2 is shown, or from the retry button), it picks the offline, signed-out or loading state
 * and starts LoadGoodsInCartTask. onTaskFinished then stores the parsed stores in shops and
 * attaches ShoppingCartAdapter, which reads shops directly. There are two modes, scan and edit,
 * and each good keeps a separate check flag per mode. Every checkbox change goes through
 * updateCheckState, which recomputes the bottom bar from shops for the current mode.
 */
package com.norvalia.youxuan.controllers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.IMainPageChangeObserver;
import com.norvalia.youxuan.callback.ISelectedPageChange;
import com.norvalia.youxuan.callback.IShoppingCartCountChangeListener;
import com.norvalia.youxuan.callback.IShoppingCartModeObserver;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.shoppingcart.GoodsInCart;
import com.norvalia.youxuan.models.shoppingcart.ShopInCart;
import com.norvalia.youxuan.models.shoppingcart.ShoppingCartMode;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.tasks.DeleteGoodsInCartTask;
import com.norvalia.youxuan.tasks.UpdateGoodsNumInCartTask;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ShoppingCartUtils;
import com.norvalia.youxuan.utils.TalkingDataHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UILManager;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.norvalia.youxuan.utils.ViewAnimUtils;
import com.norvalia.youxuan.views.CartCounter;
import com.norvalia.youxuan.views.CustomPopDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the top and bottom bar buttons. It is also the
 * callback for the cart load task, so onTaskFinished here only handles the load result; update and
 * delete use their own anonymous callbacks.
 */
public class MainCartFragment extends BaseFragment implements View.OnClickListener, IMainPageChangeObserver, ITaskCallBack {

    /**
     * Bundle key read in initViews; when true, the back arrow is shown and the empty-cart button
     * finishes the host activity instead of switching pages.
     */
    public static final String ARG_BACK_BUTTON_VISIBLE = "back_button_visible";
    public static final String TAG = MainCartFragment.class.getSimpleName();

    /**
     * Set to MODE_SCAN in initViews and changed only by setEditMode. It must hold the new value
     * before updateCheckState or the adapter run, since both read the per-mode check flags through
     * it.
     */
    ShoppingCartMode                mode;                   // 购物车模式
    private ExpandableListView          goodsListView;            // 购物车商品列表(ExpandableListView)
    private CheckedTextView             operateButton;            // 购物车编辑按钮/完成按钮
    /**
     * Assigned only in onTaskFinished after a successful load. The adapter and every
     * position-based helper index into this list, so it is null until the first successful load.
     */
    List<ShopInCart>                    shops;                    // 店铺列表
    /**
     * Rebuilt on every successful load; callers test it for null because it does not exist before
     * then.
     */
    ShoppingCartAdapter                 adapter;                  // 提供给'购物车'ExpandListView用的adapter

    private LinearLayout                topBarBack;               // 标题栏(返回按钮等)
    private FrameLayout                 topBar;                   // 标题栏

    private Drawable                    checkedDrawable;          // 全选图标
    Drawable                    uncheckedDrawable;        // 未全选图标
    private ISelectedPageChange         pageChangeListener;       // 页面切换监听器
    private CartCounter.OnValueChangeErrorListener
                                        valueErrorListener;       // CartCounter数量不可用监听器
    IShoppingCartCountChangeListener
                                        cartCountListener;        // 购物车数量变化监听器

    /**
     * Recreated empty on every loadCartData call and refilled by getChildView with the counters of
     * rows whose goods are on sale.
     */
    private List<IShoppingCartModeObserver>
                                        modeObservers;            // 购物车模式变化观察者
    CheckedTextView                     selectAllButton;          // 全选按钮
    TextView                            totalPrice;               // 总价
    Button                              settleOrDeleteButton;     // 结算/删除按钮

    LinearLayout                        noResultLayout;           // 没有结果时的布局
    RelativeLayout                      listLayout;               // 购物车列表布局
    private ImageView                   noResultImage;            // 没有结果时的图片
    private TextView                    noResultText;             // 没有结果时的文字说明
    private Button                      noResultOperationButton;  // 没有结果时的操作按钮
    private TextView                    loadingText;              // 正在加载的文字提示
    boolean                             backButtonVisible = false; // '返回'按钮是否显示

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            pageChangeListener = (ISelectedPageChange) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ISelectedPageChange interface.");
        }
        try {
            cartCountListener = (IShoppingCartCountChangeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " +
                    "IShoppingCartCountChangeListener interface.");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_cart;
    }

    @Override
    protected void initViews(View view) {
        // Views are looked up once; loadCartData catches NullPointerException in case it runs
        // before this method has filled these fields.
        listLayout = (RelativeLayout) view.findViewById(R.id.shopping_cart_list_layout);
        noResultLayout = (LinearLayout) view.findViewById(R.id.shopping_cart_no_result_layout);
        noResultImage = (ImageView) view.findViewById(R.id.shopping_cart_no_result_image);
        noResultOperationButton = (Button) view.findViewById(R.id.shopping_cart_no_result_operation);
        noResultText = (TextView) view.findViewById(R.id.shopping_cart_no_reuslt_text);
        loadingText = (TextView) view.findViewById(R.id.shopping_cart_loading);
        operateButton = (CheckedTextView) view.findViewById(R.id.shopping_cart_operate_button);

        goodsListView = (ExpandableListView) view.findViewById(R.id.shopping_cart_goods_expandablelistview);

        settleOrDeleteButton = (Button) view.findViewById(R.id.cart_operate_settle_or_delete);
        totalPrice = (TextView) view.findViewById(R.id.cart_total_price);
        selectAllButton = (CheckedTextView) view.findViewById(R.id.cart_operate_bottom_selectall);

        topBarBack = (LinearLayout) view.findViewById(R.id.shoppingcart_topbar_back);
        topBar = (FrameLayout) view.findViewById(R.id.shopping_cart_topbar);

        // setCompoundDrawables uses the drawable's own bounds, so the bounds are set to the
        // intrinsic minimum size once here for the select-all icon.
        checkedDrawable = getResources().getDrawable(R.drawable.checkbox_checked_red);
        checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());
        uncheckedDrawable = getResources().getDrawable(R.drawable.checkbox_uncheck_red);
        uncheckedDrawable.setBounds(0, 0, uncheckedDrawable.getMinimumWidth(), uncheckedDrawable.getMinimumHeight());

        // Starting state until the first load ends: loading text shown, list hidden, edit button
        // hidden, total at "0", and settle disabled because nothing is checked yet.
        noResultLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.INVISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        operateButton.setVisibility(View.INVISIBLE);
        totalPrice.setText(getString(R.string.cart_total_price_format, "0"));
        mode = ShoppingCartMode.MODE_SCAN;
        operateButton.setChecked(false);
        settleOrDeleteButton.setEnabled(false);

        operateButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        settleOrDeleteButton.setOnClickListener(this);
        topBarBack.setOnClickListener(this);

        // Without arguments the flag stays false, so the back arrow is hidden, as for a top-level
        // tab.
        Bundle args = getArguments();
        if (args != null) {
            backButtonVisible = args.getBoolean(ARG_BACK_BUTTON_VISIBLE, false);
        }
        if (!backButtonVisible) {
            topBarBack.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadCartData() {
        // initialize miscellaneous objects and data
        valueErrorListener = new CartCounter.OnValueChangeErrorListener() {
            @Override
            public void onValueChangedError(String message) {
                ToastUtils.showToast(context, message);
            }
        };
        modeObservers = new ArrayList<IShoppingCartModeObserver>();

        // When offline, the no-result area turns into a retry screen whose button calls this
        // method again, so each tap checks the network afresh.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            LogUtils.debug(TAG, "notwork lost, show refresh button");
            try {
                noResultLayout.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.GONE);
                noResultImage.setImageResource(R.drawable.shopcart_offline);
                noResultText.setText(getString(R.string.cart_no_result_offline));
                noResultOperationButton.setText(getString(R.string.cart_no_result_offline_operation));
                noResultOperationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadCartData();
                    }
                });
            } catch (NullPointerException e) {
                LogUtils.debug(TAG, "has not invoke initView()");
            }
        } else {
            // When online, the no-result area is set up for the empty-cart case in advance. It
            // only becomes visible if the user is signed out, the load fails, or every good is
            // deleted later.
            try {
                noResultImage.setImageResource(R.drawable.shopcart_empty);
                noResultText.setText(getString(R.string.cart_no_result));
                noResultOperationButton.setText(getString(R.string.cart_no_result_operation));
                noResultOperationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When shown with a back arrow, the host activity is closed with result
                        // code 4096. Otherwise the host is asked to switch to main page 2.
                        if (backButtonVisible) {
                            ((Activity) context).setResult(4096);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.slide_out);
                        } else {
                            pageChangeListener.onSelectedPageChange(2,
                                    0, getString(R.string.cart_no_result));
                        }
                    }
                });
                // A signed-in user gets the loading state again and a fresh load. Each call
                // creates a new cached thread pool to run the task, so repeated reloads each get
                // their own executor.
                if (UserLoginUtils.isLoggedIn()) {
                    noResultLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.INVISIBLE);
                    loadingText.setVisibility(View.VISIBLE);
                    operateButton.setVisibility(View.INVISIBLE);
                    new LoadGoodsInCartTask(context, this).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                } else {
                    // A signed-out user skips the network and sees the empty-cart screen directly.
                    loadingText.setVisibility(View.GONE);
                    listLayout.setVisibility(View.INVISIBLE);
                    noResultLayout.setVisibility(View.VISIBLE);
                }
            } catch (NullPointerException e) {
                LogUtils.debug(TAG, "has not invoke initView()");
            }
        }
    }

    @Override
    public void onResume() {
        // Reloading on every resume picks up cart changes made in other screens, such as the goods
        // detail activity opened with request code 521.
        super.onResume();
        loadCartData();
    }

    /**
     * 购物车模式发生改变时，调用此方法通知观察此模式改变的其他UI组件。
     * 
     * <p>
     * 通常是在执行{@link #setEditMode(boolean)}方法中调用。
     * @param mode 购物车模式
     */
    private void notifyModeObservers(ShoppingCartMode mode) {
        // The observers are CartCounter views registered by getChildView, so each visible on-sale
        // counter learns the new mode.
        if (modeObservers != null && modeObservers.size() > 0) {
            for (IShoppingCartModeObserver observer : modeObservers) {
                observer.onShoppingCartModeChange(mode);
            }
        }
    }

    /**
     * Uses an optimistic update. The good's quantity and the total price change at once, then the
     * server is told. For example, changing 2 to 3 at a unit price of 10 raises a checked good's
     * share of the total from 20 to 30 right away.
     */
    private void updateGoodsNumInCart(final int groupPosition, final int childPosition, final int newNum) {
        // The good is fetched before the quantity changes; only its cart id is needed for the
        // request.
        GoodsInCart goods = shops.get(groupPosition).getmGoodsList().get(childPosition);
        // 临时更新一下界面
        shops.get(groupPosition).getmGoodsList().get(childPosition).setGoods_num(newNum);
        totalPrice.setText(getString(R.string.cart_total_price_format,
                ShoppingCartUtils.getTotalPrice(mode, shops)));

        // 然后异步更新
        new UpdateGoodsNumInCartTask(context, new ITaskCallBack() {
            @Override
            public void onTaskFinished(int resultCode, Object result) {
                // Only when the task reports 258 is the result read as a BaseResponse; any other
                // result code is ignored without a message.
                if (resultCode == 258) {
                    cartCountListener.onShoppingCartCountChanged();
                    BaseResponse response = (BaseResponse) result;
                    // 处理失败的任务(数量改变失败了，则将列表刷新一下即可)
                    if (response.getCode() != 0) {
                        ToastUtils.showToast(context, response.getMessage());
                        onClick(operateButton);
                        loadCartData();
                    }
                }
            }
        }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Integer[]{goods.getCart_id(), newNum});
    }

    /**
     * 弹出'删除'购物车商品的确定对话框
     * @param groupPosition 商品所归属店铺在列表中的位置，如果是购物车中所有商品，传-1
     * @param childPosition 商品在列表中的位置，如果是购物车中所有商品，传-1
     */
    private void showDeleteConfirmDialog(final int groupPosition, final int childPosition) {
        // The positions are captured when the dialog opens, but the cart ids are read only when
        // the user confirms.
        final CustomPopDialog dialog = new CustomPopDialog(context, 2);
        dialog.setTitle("提示");
        dialog.setContent("确定要删除商品吗？");
        dialog.setLeftButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String cartIds = "";
                // -1 stands for a bulk delete. The ids then come from every good checked in edit
                // mode, joined into one string by ShoppingCartUtils, so goods from several stores
                // go in one request.
                if (groupPosition == -1) {
                    // 所有商品的id
                    cartIds = ShoppingCartUtils.getCheckedCartIds(shops);
                } else {
                    // 指定店铺指定商品id
                    cartIds = String.valueOf(shops.get(groupPosition).
                            getmGoodsList().get(childPosition).getCart_id());
                }
                // The network is checked only after confirmation. When offline, a toast is shown
                // and the cart stays as it is.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    new DeleteGoodsInCartTask(context, new ITaskCallBack() {
                        @Override
                        public void onTaskFinished(int resultCode, Object result) {
                            if (resultCode == 258) {
                                BaseResponse response = (BaseResponse) result;
                                // The local list is changed only after the server returns code 0.
                                // The same positions or checked flags used to build the request
                                // decide what is removed.
                                if (response.getCode() == 0) {
                                    ToastUtils.showToast(context, "商品已从购物车删除！");
                                    if (groupPosition == -1) {
                                        ShoppingCartUtils.removeCheckedGoods(shops);
                                    } else {
                                        LogUtils.debug(TAG, "groupPosition=" + groupPosition + " childPosition=" + childPosition);
                                        ShoppingCartUtils.removeGoods(groupPosition, childPosition, shops);
                                    }
                                    cartCountListener.onShoppingCartCountChanged();
                                    totalPrice.setText(getString(
                                            R.string.cart_total_price_format, ShoppingCartUtils.getTotalPrice(
                                            mode, shops)));
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                    // If the last good was removed, the bottom bar is reset and
                                    // the empty-cart screen replaces the list, without reloading
                                    // from the server.
                                    if (!ShoppingCartUtils.hasGoods(shops)) {
                                        selectAllButton.setChecked(false);
                                        selectAllButton.setCompoundDrawables(uncheckedDrawable, null, null, null);
                                        totalPrice.setText(getString(
                                                R.string.cart_total_price_format, "0"));
                                        settleOrDeleteButton.setEnabled(false);
                                        listLayout.setVisibility(View.INVISIBLE);
                                        noResultLayout.setVisibility(View.VISIBLE);
                                    }
                                    // After any successful delete, nothing is left checked for
                                    // deletion, so the button is disabled even when goods remain.
                                    settleOrDeleteButton.setEnabled(false);
                                } else {
                                    ToastUtils.showToast(context, response.getMessage());
                                }
                            } else {
                                // 网络请求失败提示信息
                                ToastUtils.showToast(context, "商品删除失败，请稍后重试！");
                            }
                        }
                    }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[]{cartIds});
                } else {
                    ToastUtils.showToast(context, "请检查网络！");
                }
            }
        });
        dialog.show();
    }

    /**
     * 设置购物车编辑模式
     * @param isEnabled 是否可编辑
     */
    private void setEditMode(boolean isEnabled) {
        // 购物车列表
        if (isEnabled) {
            // Entering edit mode clears the edit check flags, so no good is ever preselected for
            // deletion. The "0" total set below is rewritten from the model by updateCheckState.
            ShoppingCartUtils.resetCheckState(ShoppingCartMode.MODE_EDIT, shops);
            mode = ShoppingCartMode.MODE_EDIT;
            operateButton.setText(getString(R.string.cart_mode_scan));
            settleOrDeleteButton.setText(getString(R.string.cart_operate_delete));
            totalPrice.setText(getString(R.string.cart_total_price_format, "0"));
            updateCheckState(CheckType.ALL, false, -1, -1);
        } else {
            // Leaving edit mode checks every good again for checkout, which re-enables settle and
            // shows the full total.
            mode = ShoppingCartMode.MODE_SCAN;
            operateButton.setText(getString(R.string.cart_mode_edit));
            settleOrDeleteButton.setText(getString(R.string.cart_operate_settle));
            updateCheckState(CheckType.ALL, true, -1, -1);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // 通知观察者们，购物车模式变了
        notifyModeObservers(mode);
    }

    /**
     * Says how far a checkbox change spreads: the whole cart, one store, or one good.
     */
    private enum CheckType {
        /** 全选 */
        ALL,
        /** 以店铺为单位选择 */
        GROUP,
        /** 选择单个商品 */
        SINGLE
    }

    /**
     * 更新商品选择状态
     * <br/>
     * 即：单选/多选/全选 checkbox 变化时，更新购物车商品以及总价等信息<br/>
     * 注意：如果选择店铺为单位，则groupPosition为店铺在列表中的位置<br/>
     * @param curState 当前选择状态
     * @param groupPosition 选择店铺的在列表中的位置
     */
    private void updateCheckState(CheckType type, boolean curState, int groupPosition, int childPosition) {
        if (type == CheckType.ALL) {
            ShoppingCartUtils.setAllChecked(mode, curState, shops);
        } else if (type == CheckType.GROUP) {
            ShoppingCartUtils.setGroupChecked(mode, groupPosition, curState, shops);
        } else if (type == CheckType.SINGLE) {
            ShoppingCartUtils.setGoodsChecked(mode, groupPosition, childPosition, curState, shops);
        }
        // Settle or delete is usable only while at least one good is checked in the current mode.
        if (ShoppingCartUtils.hasChecked(mode, shops)) {
            settleOrDeleteButton.setEnabled(true);
        } else {
            settleOrDeleteButton.setEnabled(false);
        }
        // The select-all button and its icon follow the model, so checking each good one at a time
        // also turns select-all on.
        if (ShoppingCartUtils.isAllChecked(mode, shops)) {
            selectAllButton.setChecked(true);
            selectAllButton.setCompoundDrawables(checkedDrawable, null, null, null);
        } else {
            selectAllButton.setChecked(false);
            selectAllButton.setCompoundDrawables(uncheckedDrawable, null, null, null);
        }

        totalPrice.setText(getString(R.string.cart_total_price_format,
                ShoppingCartUtils.getTotalPrice(mode, shops)));

        // The refresh is skipped once the fragment is detached.
        if (!isDetached() && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTaskFinished(int resultCode, Object result) {
        // The loading text is hidden with an animation whatever the result code.
        ViewAnimUtils.setVisibilityWithAnim(loadingText, View.GONE);
        // 258 is the code LoadGoodsInCartTask sets only after it has parsed at least one store.
        // Any other code shows the no-result layout as prepared by loadCartData.
        if (resultCode == 258) {
            goodsListView.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.VISIBLE);
            operateButton.setVisibility(View.VISIBLE);
            shops = ((ListShopInCartResponse) result).getShops();
            // 初始化商品选择状态
            ShoppingCartUtils.resetCheckState(ShoppingCartMode.MODE_SCAN, shops);
            ShoppingCartUtils.resetCheckState(ShoppingCartMode.MODE_EDIT, shops);

            adapter = new ShoppingCartAdapter();
            goodsListView.setAdapter(adapter);
            // expand all
            for (int i = 0; i < shops.size(); i++) {
                goodsListView.expandGroup(i);
            }
            // 点击group,不收缩
            goodsListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });

            // 点击child，进入详情页(扫描模式)
            goodsListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, final int childPosition, long id) {
                    LogUtils.debug(TAG, "onChildClick, groupPosition=" + groupPosition + " childPosition=" + childPosition);
                    // Opening the detail page is limited to scan mode. In edit mode the click
                    // falls through (returns false), and any lookup error is logged and also
                    // returns false.
                    if (mode == ShoppingCartMode.MODE_SCAN) {
                        GoodsInCart goods = null;
                        try {
                            goods = shops.get(groupPosition).getmGoodsList().get(childPosition);
                            Intent intent = new Intent(context, GoodsDetailActivity2.class);
                            intent.putExtra("goods_id", goods.getGoods_id());
                            ((Activity) context).startActivityForResult(intent, 521);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                    }
                    return false;
                }
            });

            // 初始化先全选且不编辑
            selectAllButton.setChecked(true);
            updateCheckState(CheckType.ALL, true, -1, -1);
        } else {
            noResultLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the cart in the background. It turns the server's data string, a JSON array of
     * stores each with a goods list, into ShopInCart objects.
     */
    private class LoadGoodsInCartTask extends BaseTask {

        /**
         * @see BaseTask#BaseTask(Context, ITaskCallBack)
         */
        public LoadGoodsInCartTask(Context context, ITaskCallBack callBack) {
            super(context, callBack);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadShopInCartList((Void[]) params);
        }

        /**
         * Result codes it sets: 258 when the data is a non-empty array, 265 when the data or array
         * is empty, 259 when the server code is not 0, and 257 on any exception. In the 257 case
         * the response may be null or only partly filled.
         */
        protected ListShopInCartResponse loadShopInCartList(Void... params) {
            ListShopInCartResponse response = null;
            try {
                BaseResponse resp = NetworkInterface.getInstance(context).getCartList();
                response = new ListShopInCartResponse();
                response.setCode(resp.getCode());
                response.setMessage(resp.getMessage());
                // The server code and message are copied before parsing, so callers can show the
                // message even when there are no goods.
                if (resp.getCode() == 0) {
                    if (!TextUtils.isEmpty(resp.getData())) {
                        JSONArray array = new JSONArray(resp.getData());
                        if (array != null && array.length() > 0) {
                            JSONObject jsonObj;
                            List<ShopInCart> cartItems = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                jsonObj = array.optJSONObject(i);
                                ShopInCart si = new ShopInCart();
                                // Set store name
                                si.setStore_name(jsonObj.optString("store_name"));
                                // Set store id
                                si.setStore_id(jsonObj.optInt("store_id"));
                                // Set goods list
                                if (jsonObj.has("goods_list")) {
                                    JSONArray glArray = jsonObj.optJSONArray("goods_list");
                                    if (glArray != null && glArray.length() > 0) {
                                        List<GoodsInCart> goodsInCartList = new ArrayList<>();
                                        GoodsInCart goods;
                                        for (int j = 0; j < glArray.length(); j++) {
                                            JSONObject glJsonObj = glArray.optJSONObject(j);
                                            // Each good is mapped from its own JSON text by
                                            // JsonMapperUtils. goods_spec is then read by hand as
                                            // a list of strings, so a missing or empty array
                                            // leaves the spec list unset.
                                            goods = JsonMapperUtils.fromJson(glJsonObj.toString(), GoodsInCart.class);
                                            if (glJsonObj.has("goods_spec")) {
                                                JSONArray specArray = glJsonObj.optJSONArray("goods_spec");
                                                if (specArray != null && specArray.length() > 0) {
                                                    List<String> goodsSpecArray = new ArrayList<>();
                                                    for (int k = 0; k < specArray.length(); k++) {
                                                        goodsSpecArray.add(specArray.getString(k));
                                                    }
                                                    goods.setGoods_spec_params(goodsSpecArray);
                                                }
                                            }
                                            // New goods start checked for checkout and unchecked
                                            // for deletion, before onTaskFinished resets both sets
                                            // again.
                                            goods.setShowChecked(true);
                                            goods.setEditChecked(false);
                                            goodsInCartList.add(goods);
                                        }
                                        si.setmGoodsList(goodsInCartList);
                                    }
                                }
                                cartItems.add(si);
                            }
                            response.setShops(cartItems);
                            resultCode = 258;
                        } else {
                            resultCode = 265;
                        }
                    } else {
                        // Response code was ok but the data was empty
                        resultCode = 265;
                    }
                } else {
                    resultCode = 259;
                }
            } catch (Exception e) {
                resultCode = 257;
                e.printStackTrace();
            }
            return response;
        }
    }

    /**
     * A BaseResponse that also carries the parsed stores, so the load result travels to
     * onTaskFinished as one object.
     */
    private class ListShopInCartResponse extends BaseResponse {

        private static final long serialVersionUID = -5415572074957547026L;

        private List<ShopInCart> shops;

        public List<ShopInCart> getShops() {
            return shops;
        }

        public void setShops(List<ShopInCart> shops) {
            this.shops = shops;
        }
    }

    /**
     * Reads the fragment's shops list on every call and keeps no copy. Any change to shops
     * followed by notifyDataSetChanged is seen right away.
     */
    class ShoppingCartAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return shops.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return shops.get(groupPosition).getmGoodsList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return shops.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return shops.get(groupPosition).getmGoodsList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Because addition binds tighter than the shift, the digit count of childPosition is
            // shifted by the sum of both positions. For example, group 1, child 12 gives 2 shifted
            // by 13, which is 16384.
            return String.valueOf(childPosition).length() << groupPosition + childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new group view is inflated on every call; convertView is never reused here.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_shopping_cart_group, null);
            CheckBox cb = (CheckBox) convertView.findViewById(R.id.cart_group_checkbox);
            TextView tv = (TextView) convertView.findViewById(R.id.cart_group_shopname);
            try {
                ShopInCart shopInCart = shops.get(groupPosition);
                // The store checkbox shows the store's state for the current mode, as computed by
                // ShoppingCartUtils.
                cb.setChecked(ShoppingCartUtils.isGroupChecked(mode, groupPosition, shops));
                cb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // By the time the click listener runs, the CheckBox has already toggled
                        // itself, so isChecked is the new state to apply to the whole store.
                        MainCartFragment.this.updateCheckState(CheckType.GROUP, ((CheckBox) v).isChecked(), groupPosition, -1);
                    }
                });

                /** 为了方便点击商店前面空白的地方也能选择，此处将整组convertView设置監聽 */
                final CheckBox checkBox = cb;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the rest of the row does not toggle the box by itself, so it is
                        // toggled here before the same store-wide update is applied.
                        checkBox.setChecked(!checkBox.isChecked());
                        MainCartFragment.this.updateCheckState(CheckType.GROUP, checkBox.isChecked(), groupPosition, -1);
                    }
                });
                tv.setText(shopInCart.getStore_name());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            // Child rows reuse convertView through the holder. Every listener below is set again
            // on each bind so a recycled row never acts on the positions of its previous good.
            final ChildViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_shopping_cart_child, null);
                holder = new ChildViewHolder();
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.goods_in_cart_checkbox);
                holder.image = (ImageView) convertView.findViewById(R.id.goods_in_cart_image);
                holder.goodsName = (TextView) convertView.findViewById(R.id.goods_in_cart_name);

                holder.outOfSaleCover = (TextView) convertView.findViewById(R.id.goods_in_cart_outofsale_cover);
                holder.price = (TextView) convertView.findViewById(R.id.goods_in_cart_price);
                holder.rule1 = (TextView) convertView.findViewById(R.id.goods_in_cart_rules_1);
                holder.rule2 = (TextView) convertView.findViewById(R.id.goods_in_cart_rules_2);
                holder.delButton = (Button) convertView.findViewById(R.id.goods_in_cart_del);
                holder.counter = (CartCounter) convertView.findViewById(R.id.goods_in_cart_counter);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            // 相应删除按钮点击事件
            holder.delButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteConfirmDialog(groupPosition, childPosition);
                }
            });
            try {
                final GoodsInCart goods = shops.get(groupPosition).getmGoodsList().get(childPosition);

                boolean checked = false;
                // Each mode keeps its own flag, so switching modes shows a different set of ticks
                // for the same goods.
                if (mode == ShoppingCartMode.MODE_SCAN) {
                    checked = goods.isShowChecked();
                } else if (mode == ShoppingCartMode.MODE_EDIT) {
                    checked = goods.isEditChecked();
                }
                LogUtils.debug(TAG, "group: " + groupPosition + " child: " + childPosition + " checked: " + checked);
                holder.checkBox.setChecked(checked);
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainCartFragment.this.updateCheckState(CheckType.SINGLE, ((CheckBox) v).isChecked(), groupPosition, childPosition);
                    }
                });

                /** 为了方便点击商品前面空白地方也能选择商品，此处将整组convertView设置監聽 */
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row tap toggles deletion in edit mode but opens the goods detail in
                        // scan mode, matching the child click listener.
                        if (mode == ShoppingCartMode.MODE_EDIT) {
                            holder.checkBox.setChecked(!holder.checkBox.isChecked());
                            MainCartFragment.this.updateCheckState(CheckType.SINGLE, holder.checkBox.isChecked(), groupPosition, childPosition);
                        } else {
                            Intent intent = new Intent(context, GoodsDetailActivity2.class);
                            intent.putExtra("goods_id", goods.getGoods_id());
                            ((Activity) context).startActivityForResult(intent, 521);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
                        }
                    }
                });

                holder.goodsName.setText(goods.getGoods_name());
                holder.price.setText(getString(R.string.goods_detail_price_format, goods.getGoods_price()));

                // The spec lines show up to two entries. With none, both are invisible, keeping
                // their space. With one, the second is gone. With two or more, only the first two
                // are shown.
                if (goods.getGoods_spec_params() != null) {
                    switch (goods.getGoods_spec_params().size()) {
                        case 0:
                            holder.rule1.setVisibility(View.INVISIBLE);
                            holder.rule2.setVisibility(View.INVISIBLE);
                            break;
                        case 1:
                            holder.rule1.setVisibility(View.VISIBLE);
                            holder.rule2.setVisibility(View.GONE);
                            holder.rule1.setText(goods.getGoods_spec_params().get(0));
                            break;
                        default:
                            holder.rule1.setVisibility(View.VISIBLE);
                            holder.rule2.setVisibility(View.VISIBLE);
                            holder.rule1.setText(goods.getGoods_spec_params().get(0));
                            holder.rule2.setText(goods.getGoods_spec_params().get(1));
                            break;
                    }
                } else {
                    holder.rule1.setVisibility(View.INVISIBLE);
                    holder.rule2.setVisibility(View.INVISIBLE);
                }
                // Display product image
                UILManager.displayImage(goods.getGoods_image(), holder.image, UILManager.defaultOptions);
                // Delete buttons appear on each row only in edit mode.
                if (mode == ShoppingCartMode.MODE_EDIT) {
                    holder.delButton.setVisibility(View.VISIBLE);
                } else if (mode == ShoppingCartMode.MODE_SCAN) {
                    holder.delButton.setVisibility(View.INVISIBLE);
                }
                // Counters of goods in stock check network and value, are capped at the stock, and
                // send changes to updateGoodsNumInCart. Other counters get a no-op listener, so a
                // recycled counter drops a listener left over from an in-stock good.
                if (goods.isStorage_state()) {
                    holder.counter.setCheckNetwork(true);
                    holder.counter.setCheckValue(true);
                    holder.counter.setMaxValue(goods.getGoods_storage());
                    holder.counter.setCurValue(goods.getGoods_num());
                    holder.counter.setMode(mode);
                    holder.counter.setOnValueChangeErrorListener(valueErrorListener);
                    holder.counter.setOnValueChangeListener(new CartCounter.OnValueChangeListener() {
                        @Override
                        public void onValueChanged(int value, int maxValue) {
                            LogUtils.debug(TAG, "curValue=" + value + " maxValue=" + maxValue);
                            MainCartFragment.this.updateGoodsNumInCart(groupPosition, childPosition, value);
                        }
                    });
                } else {
                    holder.counter.setCheckValue(false);
                    holder.counter.setOnValueChangeListener(new CartCounter.OnValueChangeListener() {
                        @Override
                        public void onValueChanged(int value, int maxValue) {
                        }
                    });
                    holder.counter.setMaxValue(goods.getGoods_storage());
                    holder.counter.setCurValue(goods.getGoods_num());
                }
                // The counter is removed for off-sale goods and added once for on-sale goods; the
                // contains check stops duplicates, since rows are bound many times. Because
                // counters are recycled views, one counter can move between these cases as the
                // list scrolls.
                if (!goods.isState()) {
                    holder.outOfSaleCover.setVisibility(View.VISIBLE);
                    // 遇到下架商品时，不将它的计数器加入进模式监听列表
                    modeObservers.remove(holder.counter);
                } else {
                    holder.outOfSaleCover.setVisibility(View.INVISIBLE);
                    if (!modeObservers.contains(holder.counter)) {
                        modeObservers.add(holder.counter);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class ChildViewHolder {
            CheckBox checkBox;
            ImageView image;
            TextView goodsName;

            TextView rule1;
            TextView rule2;
            TextView price;
            Button delButton;
            CartCounter counter;
            TextView outOfSaleCover;
        }
    }

    private void onSettleOrDeleteClick() {
        // In scan mode, the checked goods data is passed to the order checklist screen, along with
        // an analytics event. In edit mode, the bulk delete dialog opens.
        if (mode == ShoppingCartMode.MODE_SCAN) {
            TalkingDataHelper.getInstance().onEvent(context, "商品结算", "来源：购物车");
            Intent settleIntent = new Intent(context, CreateOrderChecklistActivity.class);
            settleIntent.putExtra("invoke_from", "invoke_from_cart");
            settleIntent.putExtra("extra_data", ShoppingCartUtils.getCheckedGoodsData(shops));
            startActivity(settleIntent);
            ((Activity) context).overridePendingTransition(
                    R.anim.in_from_right,
                    R.anim.out_to_left);
        } else if (mode == ShoppingCartMode.MODE_EDIT) {
            // 显示'删除'对话框，由于所有选择的商品是跨店铺的，需要将所有商品id全部传过去在
            // 后台进行删除！
            showDeleteConfirmDialog(-1, -1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shopping_cart_operate_button:
                // The edit button is toggled by hand, and its new checked state chooses the mode.
                // updateGoodsNumInCart also calls this handler to flip the mode back after a
                // failed update.
                operateButton.toggle();
                setEditMode(operateButton.isChecked());
                break;
            case R.id.shoppingcart_topbar_back:
                if (context != null) {
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.slide_out);
                }
                break;
            case R.id.cart_operate_bottom_selectall:
                // 点击'全选'的时候,要与改变其他check状态的方式区分开来
                updateCheckState(CheckType.ALL, !selectAllButton.isChecked(), -1, -1);
                break;
            case R.id.cart_operate_settle_or_delete:
                onSettleOrDeleteClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMainPageChanged(Context ctx, int curPage) {
        // The context is replaced with the one the host passes in, and the cart reloads only when
        // page 2 becomes current.
        this.context = ctx;
        LogUtils.debug(TAG, "curPage=" + curPage);
        if (curPage == 2) {
            loadCartData();
        }
    }

}
