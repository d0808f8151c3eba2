/*
 * Shows a bottom popup where the user picks up to two tag values and a quantity for a product,
 * then adds the chosen item to the cart or goes straight to an order screen. setData fills the
 * views from a Goods2Choose and wires each tag group to record the selected key and call
 * onTagsClick. onTagsClick joins the selected keys into a sorted, pipe-separated string and looks
 * it up in the goods tag mappings to refresh image, price, stock and counter limits. The buy
 * button runs isReady2Buy, resolves the item id the same way, then branches on whether the goods
 * allow the cart and on the goods type. The image listener reads mGoodsData directly, so setData
 * has to run first.
 */
package com.norvalia.youxuan.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.goodsgroupon.order.OrderGroupOnActivity;
import com.norvalia.youxuan.controllers.pay.createorder.CheckOrderActivity;
import com.norvalia.youxuan.models.Goods2Choose;
import com.norvalia.youxuan.models.goodsdetail.GoodsTag;
import com.norvalia.youxuan.models.goodsdetail.GoodsTagMapping;
import com.norvalia.youxuan.models.shoppingcart.CartGoodsRecord;
import com.norvalia.youxuan.models.shoppingcart.ShoppingCartMode;
import com.norvalia.youxuan.tasks.Add2CartTask;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.TalkingDataHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UILManager;
import com.norvalia.youxuan.utils.UserLoginUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 自定义popupwindow，商品详情选择dialog
 */
public class ChooseGoodsDialog {
    public static final String TAG = ChooseGoodsDialog.class.getSimpleName();

    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;

    private PopupWindow mPopupWindow;
    private View mContentView;
    private LinearLayout mCloseLayout;
    private ImageView mGoodsImage;
    private TextView mGoodsPrice;
    private TextView mGoodsInventory;

    // 说明文字
    private TextView mTaggroupHint1, mTaggroupHint2;
    // taggroup1，2的布局容器
    private RelativeLayout mTagGroupLayout1, mTagGroupLayout2;
    // taggroup1，2
    private TagGroup mTagGroup1, mTagGroup2;
    /**
     * 购物车数量加减器
     */
    private CartCounter mNumberCounter;
    private Button mAdd2Cart;

    private Goods2Choose mGoodsData;
    /**
     * Hold the tag entries of the first and second shown groups, in the same order as their
     * labels, so a click position maps back to the entry's key.
     */
    private List<GoodsTag> tagsArray1;
    private List<GoodsTag> tagsArray2;

    // 数据是否加载完毕
    private boolean isDataLoaded;
    // TAGS 选项名称
    private String tags1Name, tags2Name;
    // 当前选中的key
    private String selectedTags1Key, selectedTags2Key;
    // 加入购物车成功后的callback
    private ITaskCallBack add2CartCallBack;

    /**
     * Number of entries in the goods tags map, set in setData; 0 means the goods id is used as is,
     * and isReady2Buy switches on it. A map with three entries gives 3 here, yet only two groups
     * are shown.
     */
    private int tagsArrayCount;

    /**
     * Builds the views and sets placeholder values; nothing can be bought until setData succeeds
     * and sets isDataLoaded.
     */
    public ChooseGoodsDialog(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        initView();
        initData();
    }

    private void initView() {
        mContentView = mLayoutInflater.inflate(R.layout.popup_choose_goods, null);
        mCloseLayout = (LinearLayout) mContentView.findViewById(R.id.pop_choose_goods_close);
        mTagGroupLayout1 = (RelativeLayout) mContentView.findViewById(R.id.pop_choose_goods_taggroup_layout_1);
        mTagGroupLayout2 = (RelativeLayout) mContentView.findViewById(R.id.pop_choose_goods_taggroup_layout_2);
        mTagGroup1 = (TagGroup) mContentView.findViewById(R.id.pop_choose_goods_taggroup_1);
        mTagGroup2 = (TagGroup) mContentView.findViewById(R.id.pop_choose_goods_taggroup_2);
        mTaggroupHint1 = (TextView) mContentView.findViewById(R.id.pop_choose_goods_taggroup_hint_1);
        mTaggroupHint2 = (TextView) mContentView.findViewById(R.id.pop_choose_goods_taggroup_hint_2);
        mNumberCounter = (CartCounter) mContentView.findViewById(R.id.pop_choose_goods_counter);
        mGoodsImage = (ImageView) mContentView.findViewById(R.id.pop_choose_goods_image);
        mGoodsPrice = (TextView) mContentView.findViewById(R.id.pop_choose_goods_price);
        mGoodsInventory = (TextView) mContentView.findViewById(R.id.pop_choose_goods_inventory);
        mAdd2Cart = (Button) mContentView.findViewById(R.id.pop_choose_goods_add2cart);

        // The stock label starts invisible; setData and onTagsClick only change its text.
        mGoodsInventory.setVisibility(View.INVISIBLE);

        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This background is replaced by a transparent ColorDrawable each time show runs.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.SlideAnimationStyle);

        mGoodsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects every mapping image URL and starts the preview at the last one equal to
                // the base goods image, or at 0 if none match. onTagsClick changes the shown image
                // but not mGoodsData, so the start index always follows the base image.
                List<GoodsTagMapping> mappings = mGoodsData.getGoods_tags_mapping();
                if (mappings != null && mappings.size() > 0) {
                    List<String> urls = new ArrayList<>();
                    int currentIndex = 0;
                    GoodsTagMapping mapping;
                    for (int i = 0; i < mappings.size(); i++) {
                        mapping = mappings.get(i);
                        urls.add(mapping.getImg_url());
                        if (mapping.getImg_url().equals(mGoodsData.getGoods_image())) {
                            currentIndex = i;
                        }
                    }
                    ExtraUtils.openImagePreview(mContext, urls, currentIndex);
                }
            }
        });
        mCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mAdd2Cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isReady2Buy shows its own toast or login screen when it fails, so nothing more
                // is done here in that case.
                if (isReady2Buy()) {
                    String goodsId;
                    if (tagsArrayCount == 0) {
                        // 无规格参数，直接使用商品id
                        goodsId = String.valueOf(mGoodsData.getGoods_id());
                    } else {
                        // 校验参数属性
                        GoodsTagMapping goodsTagMapping = getGoodsTagMapping(getTagsKeyCombination(selectedTags1Key, selectedTags2Key));
                        // Null when no mapping's goods_key equals the combination, e.g. keys "5"
                        // and "2" form "2|5" and need a mapping keyed exactly "2|5".
                        if (goodsTagMapping == null) {
                            ToastUtils.showShort(mContext, "所选商品不存在！");
                            return;
                        }
                        // The mapping's own goods_id replaces the product id, so the specific
                        // variant is what gets ordered.
                        goodsId = goodsTagMapping.getGoods_id();

                        // Storage is a string; a non-numeric value throws here out of the click
                        // handler.
                        if (Integer.parseInt(goodsTagMapping.getStorage()) < 1) {
                            ToastUtils.showShort(mContext, "所选商品库存不足！");
                            return;
                        }
                    }
                    // Converted to a string because Add2CartTask takes string arguments.
                    String quantity = String.valueOf(mNumberCounter.getCurValue());
                    //校验成功，开始调用添加购物车接口
                    if (mGoodsData.isCartAllow()) { // 基于回调接口，处理立即购买和添加到购物车
                        // The result is handled by the callback passed to setData; this branch
                        // leaves the dialog open.
                        Add2CartTask add2CartTask = new Add2CartTask(mContext, add2CartCallBack, true, "正在将商品加入购物车...");
                        add2CartTask.execute(goodsId, quantity);
                    } else { // 不走添加购物车流程，仅立即购买
                        List<CartGoodsRecord> cartGoodsRecords = new ArrayList<>();
                        CartGoodsRecord cartGoodsRecord = new CartGoodsRecord();
                        // The goods id goes into cart_id and must parse as an int, or the click
                        // handler throws.
                        cartGoodsRecord.setCart_id(Integer.parseInt(goodsId));
                        cartGoodsRecord.setQuantity(Integer.parseInt(quantity));
                        cartGoodsRecords.add(cartGoodsRecord);

                        // Both group types open OrderGroupOnActivity with the same three extras;
                        // only the second adds an extra_from marker.
                        if (3 == mGoodsData.getType()) { // 拼团
                            Intent mIntent = new Intent(mContext, OrderGroupOnActivity.class);
                            mIntent.putExtra("extra_tuan_id", mGoodsData.getTuan_id());
                            mIntent.putExtra("extra_cart_records_json", JsonMapperUtils.toJson(cartGoodsRecords));
                            mIntent.putExtra("extra_tuan_group_id", mGoodsData.getTuan_group_id());
                            // The following cast requires the context to be an Activity.
                            mContext.startActivity(mIntent);
                            ((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        } else if (4 == mGoodsData.getType()) { // 开团
                            Intent mIntent = new Intent(mContext, OrderGroupOnActivity.class);
                            mIntent.putExtra("extra_tuan_id", mGoodsData.getTuan_id());
                            mIntent.putExtra("extra_cart_records_json", JsonMapperUtils.toJson(cartGoodsRecords));
                            mIntent.putExtra("extra_tuan_group_id", mGoodsData.getTuan_group_id());
                            mIntent.putExtra("extra_from", "extra_from_fightgroup_open");
                            mContext.startActivity(mIntent);
                            ((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        } else { // 非团购类
                            TalkingDataHelper.getInstance().trackEvent(mContext,"商品结算","来源：商品详情");
                            Intent mIntent = new Intent(mContext, CheckOrderActivity.class);
                            mIntent.putExtra("invoke_from", "invoke_from_other");
                            mIntent.putExtra("extra_data", JsonMapperUtils.toJson(cartGoodsRecords));
                            mContext.startActivity(mIntent);
                        }
                        // Only the direct-buy branches close the dialog here.
                        dismiss();// 自动关掉dialog
                    }
                }
            }
        });
    }

    /**
     * Placeholder counter values that setData overwrites with the real stock and 1; both tag
     * layouts stay hidden until setData finds tag groups.
     */
    private void initData() {
        this.mNumberCounter.setMaxValue(100);
        this.mNumberCounter.setCurValue(25);
        this.mNumberCounter.setMode(ShoppingCartMode.MODE_EDIT);

        mTagGroupLayout1.setVisibility(View.GONE);
        mTagGroupLayout2.setVisibility(View.GONE);

        tagsArray1 = new ArrayList<>();
        tagsArray2 = new ArrayList<>();
        tagsArrayCount = 0;
        isDataLoaded = false;
    }

    /**
     * A null data argument is ignored and the previous state is kept. Any exception inside, such
     * as a non-numeric storage string, is caught, leaves isDataLoaded false and shows a toast;
     * views updated before the failure keep their new values.
     */
    public void setData(Goods2Choose data, ITaskCallBack callBack) {
        if (data != null) {
            mGoodsData = data;
            add2CartCallBack = callBack;
            try {
                // 填充数据
                UILManager.display(mGoodsData.getGoods_image(), mGoodsImage, UILManager.defaultOptions);
                mGoodsPrice.setText(mGoodsData.getGoods_price());
                mGoodsInventory.setText(mContext.getString(R.string.pop_choose_goods_invertory, mGoodsData.getGoods_storage()));
                // The counter's maximum becomes the goods stock, e.g. storage "8" allows 1 to 8.
                mNumberCounter.setMaxValue(Integer.parseInt(mGoodsData.getGoods_storage()));
                mNumberCounter.setCurValue(1);
                mNumberCounter.setMode(ShoppingCartMode.MODE_EDIT);
                mNumberCounter.setOnValueChangeErrorListener(new CartCounter.OnValueChangeErrorListener() {
                    @Override
                    public void onValueChangedError(String errorMessage) {
                        ToastUtils.showShort(mContext, errorMessage);
                    }
                });

                // 处理tags信息
                Map<String, List<GoodsTag>> tagsArray = mGoodsData.getGoods_tags();
                int curTagsIndex = 0;
                if (tagsArray != null) {
                    Iterator<Map.Entry<String, List<GoodsTag>>> iterator = tagsArray.entrySet().iterator();
                    // Which entry becomes group 1 or 2 follows the map's iteration order; entries
                    // after the second are skipped by the switch but still counted here.
                    tagsArrayCount = tagsArray.size();
                    while (iterator.hasNext()) {
                        curTagsIndex++;
                        Map.Entry<String, List<GoodsTag>> next = iterator.next();
                        switch (curTagsIndex) {
                            case 1:
                                mTagGroupLayout1.setVisibility(View.VISIBLE);
                                // 拿到taggroup显示名称和显示内容
                                tags1Name = next.getKey();
                                mTaggroupHint1.setText(tags1Name);
                                // Cleared before filling so calling setData again does not append
                                // to old tags; a null value list throws and lands in the catch.
                                tagsArray1.clear();
                                tagsArray1.addAll(next.getValue());

                                // 初始化taggroup
                                List<String> tags1 = new ArrayList<>();
                                for (GoodsTag goodsTag : tagsArray1) {
                                    tags1.add(goodsTag.getVal());
                                }
                                mTagGroup1.setTags(tags1);
                                mTagGroup1.setOnTagClickListener(new TagGroup.OnTagClickListener() {
                                    @Override
                                    public void onTagClick(int position, String tagName) {
                                        LogUtils.debug(TAG, position + "==>" + tagName);
                                        // 处理taggroup选中事件
                                        selectedTags1Key = tagsArray1.get(position).getKey();
                                        onTagsClick();
                                    }
                                });
                                break;
                            case 2:
                                mTagGroupLayout2.setVisibility(View.VISIBLE);
                                // 拿到taggroup显示名称和显示内容
                                tags2Name = next.getKey();
                                mTaggroupHint2.setText(tags2Name);
                                tagsArray2.clear();
                                tagsArray2.addAll(next.getValue());

                                // 初始化taggroup
                                List<String> tags2 = new ArrayList<>();
                                for (GoodsTag goodsTag : tagsArray2) {
                                    tags2.add(goodsTag.getVal());
                                }
                                mTagGroup2.setTags(tags2);
                                mTagGroup2.setOnTagClickListener(new TagGroup.OnTagClickListener() {
                                    @Override
                                    public void onTagClick(int position, String tagName) {
                                        LogUtils.debug(TAG, position + "==>" + tagName);
                                        // 处理taggroup选中事件
                                        selectedTags2Key = tagsArray2.get(position).getKey();
                                        onTagsClick();
                                    }
                                });
                                break;
                            default:
                                break;
                        }

                    }
                }
                // Reached only when every step above finished without throwing.
                isDataLoaded = true;
            } catch (Exception e) {
                isDataLoaded = false;
                ToastUtils.showShort(mContext, "商品信息数据初始化失败");
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断当前数据是不是可以进入下一个节点了
     */
    private boolean isReady2Buy() {
        // Cases fall through on purpose: two groups check both keys, then the first key again,
        // then login; a missing key stops with a toast before login. Example: two groups with only
        // the second selected gives the toast for tags1Name and returns false. A count of 0 or
        // above 2 checks only login; when not logged in, it opens the login screen, closes the
        // dialog and returns false.
        boolean isReady2Buy = false;
        if (isDataLoaded) {
            switch (tagsArrayCount) {
                case 2:
                    if (TextUtils.isEmpty(selectedTags1Key)) {
                        ToastUtils.showShort(mContext, "请选择商品" + tags1Name);
                        break;
                    }
                    if (TextUtils.isEmpty(selectedTags2Key)) {
                        ToastUtils.showShort(mContext, "请选择商品" + tags2Name);
                        break;
                    }
                case 1:
                    if (TextUtils.isEmpty(selectedTags1Key)) {
                        ToastUtils.showShort(mContext, "请选择商品" + tags1Name);
                        break;
                    }
                default:
                    if (!UserLoginUtils.isLoggedIn()) {
                        ToastUtils.showShort(mContext, "亲，请先登录哦~");
                        UserLoginUtils.startLoginActivityNoHome(mContext);
                        dismiss();
                        break;
                    }
                    isReady2Buy = true;
                    break;
            }
        } else {
            // Shown when setData was never called or failed.
            ToastUtils.showShort(mContext, "商品数据异常，请重新加载！");
        }
        return isReady2Buy;
    }

    /**
     * 更新商品图、库存、价格
     */
    private void onTagsClick() {
        // With two groups and only the first picked, the combination is that key alone, e.g. "5",
        // which matches only a mapping keyed "5"; with no match the views stay as they are.
        String keyCombination = getTagsKeyCombination(selectedTags1Key, selectedTags2Key);
        if (!TextUtils.isEmpty(keyCombination)) {
            LogUtils.debug(TAG, "tagsKeyCombination ==>" + keyCombination);
            GoodsTagMapping goodsTagMapping = getGoodsTagMapping(keyCombination);
            if (goodsTagMapping != null) {
                LogUtils.debug(TAG, "url ==>" + goodsTagMapping.getImg_url());
                UILManager.display(goodsTagMapping.getImg_url(), mGoodsImage, UILManager.defaultOptions);
                mGoodsInventory.setText(mContext.getString(R.string.pop_choose_goods_invertory, goodsTagMapping.getStorage()));
                mGoodsPrice.setText(goodsTagMapping.getPrice());
                // 修改counter的最大值
                int stoStock = Integer.parseInt(goodsTagMapping.getStorage());
                // Out of stock sets the counter to 0 and disables the button; picking a variant in
                // stock raises the maximum to its stock, resets the count to 1 and enables the
                // button again.
                if(stoStock < 1){
                    mNumberCounter.setMaxValue(0);
                    mNumberCounter.setCurValue(0);
                    mAdd2Cart.setEnabled(false);
                    ToastUtils.showShort(mContext, "所选商品库存不足！");
                }else{
                    mNumberCounter.setMaxValue(stoStock);
                    mNumberCounter.setCurValue(1);
                    mAdd2Cart.setEnabled(true);
                }
            }
        }
    }

    /**
     * 拼接选择的key属性，如2|5
     *
     * @param key1 选择的key1
     * @param key2 选择的key2
     */
    private String getTagsKeyCombination(String key1, String key2) {
        // Keys are parsed as ints and sorted so the group order does not matter: key1 "7" and key2
        // "3" give "3|7". Empty or null keys are skipped, both empty gives "", a non-numeric key
        // throws, and "05" becomes "5".
        StringBuilder sb = new StringBuilder();
        // 排序操作，列表不会超过2个
        List<Integer> keys = new ArrayList<>();
        if (!TextUtils.isEmpty(key1)) {
            keys.add(Integer.parseInt(key1));
        }
        if (!TextUtils.isEmpty(key2)) {
            keys.add(Integer.parseInt(key2));
        }
        Collections.sort(keys);
        for (Integer key : keys) {
            sb.append(key).append("|");
        }

        if (sb.length() > 0) {
            // Drops the trailing pipe left by the loop, e.g. "3|7|" becomes "3|7".
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * 根据Key获取GoodsTagMapping对象
     */
    private GoodsTagMapping getGoodsTagMapping(String keyCombination) {
        // Linear scan returning the first mapping whose goods_key equals the combination; later
        // duplicates are ignored, and a null list or a null goods_key simply gives no match.
        List<GoodsTagMapping> mappings = mGoodsData.getGoods_tags_mapping();
        if (mappings != null) {
            GoodsTagMapping goodsTagMapping;
            String goods_key;
            for (int i = 0; i < mappings.size(); i++) {
                goodsTagMapping = mappings.get(i);
                goods_key = goodsTagMapping.getGoods_key();
                LogUtils.debug(TAG, "goods_key ==>" + goods_key);
                if (keyCombination.equals(goods_key)) {
                    return goodsTagMapping;
                }
            }
        }
        return null;
    }

    /**
     * 设置 显示方式
     *
     * @param style 方式
     */
    public void setAnimationStyle(int style) {
        // The null check keeps this usable after destroy.
        if (mPopupWindow != null) {
            mPopupWindow.setAnimationStyle(style);
        }
    }

    /**
     * 弹窗显示
     */
    public void show() {
        // The background and focusability are changed after showing, and update()
        // applies them to the live window.
        mPopupWindow.showAtLocation(new View(mContext), Gravity.BOTTOM, 0, 0);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);
        // Dims the whole host window to 40% opacity while the popup shows; the dismiss listener
        // puts it back to 1, and the cast requires an Activity context.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = 0.4f;
        ((Activity) mContext).getWindow().setAttributes(lp);
        // Runs on every dismissal, including outside touches and dismiss(), so the window is never
        // left dimmed by a closed popup.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) mContext).getWindow().setAttributes(lp);
            }
        });
        mPopupWindow.setFocusable(true);
        // With a background set, touches outside the popup close it.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
    }

    /**
     * 弹窗消失
     */
    public void dismiss() {
        // Does nothing when the popup is not showing or after destroy.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Releases the held references; afterwards only dismiss and setAnimationStyle check for null.
     * System.gc is only a request to the runtime.
     */
    public void destroy() {
        mContentView = null;
        mLayoutInflater = null;
        mCloseLayout = null;
        mContext = null;
        mPopupWindow = null;
        System.gc();
    }
}
