/*
 * Drives the group-buy detail screen: loadDetail asks a data processor for the record of the
 * stored tuanId, and the processor reports back through the OnLoadListener callbacks, which switch
 * the view's loading state and either hand the record to the view or ask it for a page-closing
 * dialog. The record kept by onLoadSuccess is what onBuy reads, so buying before it arrives only
 * shows a notice. The context must be an Activity, since navigation casts it. onDestroy drops the
 * view so that late callbacks skip all UI work.
 */
package com.norvalia.youxuan.controllers.goodsgroupon.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.goodsgroupon.order.OrderGroupOnActivity;
import com.norvalia.youxuan.models.Goods2Choose;
import com.norvalia.youxuan.models.ShareModel;
import com.norvalia.youxuan.models.groupon.GroupOnDetail;
import com.norvalia.youxuan.models.shoppingcart.CartGoodsRecord;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.ShareHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.norvalia.youxuan.views.ChooseGoodsDialog;
import com.norvalia.youxuan.views.CustomPopDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class GroupOnDetailPresenterImpl implements GroupOnDetailDataProcessor.OnLoadListener, GroupOnDetailPresenter {

    private Context context;
    private int tuanId;
    private GroupOnDetailView view;
    private GroupOnDetailDataProcessor dataProcessor;
    /**
     * Last record delivered to onLoadSuccess; null until a load succeeds.
     */
    private GroupOnDetail groupOnDetail;
    private ChooseGoodsDialog chooseGoodsDialog;

    public GroupOnDetailPresenterImpl(Context context, int tuanId, GroupOnDetailView view) {
        this.context = context;
        this.tuanId = tuanId;
        this.view = view;
        this.chooseGoodsDialog = new ChooseGoodsDialog(this.context);
        dataProcessor = new GroupOnDetailDataProcessorImpl();
    }


    @Override
    public void loadDetail(int tuanId) {
        // The argument is not used; the id given to the constructor is the one loaded, and this
        // presenter receives the results.
        dataProcessor.loadGroupOnDetail(context, this.tuanId, this);
    }

    @Override
    public void onBuy() {
        if (groupOnDetail == null) {
            sendAction("团购数据未加载", false);
            return;
        }
        // A purchase limit of one or less skips the quantity chooser: tuan_buy_num 1 goes straight
        // to ordering one unit, while 3 opens the chooser with storage "3".
        if (groupOnDetail.getTuan_buy_num() <= 1) {
            // Without a login, the user is sent to the login screen instead of ordering.
            if (!UserLoginUtils.isLoggedIn()) {
                ToastUtils.showShort(context, "亲，请先登录哦~");
                UserLoginUtils.startLoginActivityNoHome(context);
            } else {
                List<CartGoodsRecord> carts = new ArrayList<>();
                CartGoodsRecord cartGoodsRecord = new CartGoodsRecord();
                // The order screen gets a one-item list whose cart_id field holds the goods id,
                // serialized to JSON in the extra.
                cartGoodsRecord.setCart_id(groupOnDetail.getTuan_goods_id());
                cartGoodsRecord.setQuantity(1);
                carts.add(cartGoodsRecord);
                Intent intent = new Intent(context, OrderGroupOnActivity.class);
                intent.putExtra("extra_tuan_id", groupOnDetail.getTuan_id());
                intent.putExtra("extra_cart_records_json", JsonMapperUtils.toJson(carts));
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(com.norvalia.youxuan.R.anim.in_from_right, com.norvalia.youxuan.R.anim.out_to_left);
            }
            // Returning here means the chooser below is built only when more than one unit may be
            // bought.
            return;
        }
        Goods2Choose good = new Goods2Choose();
        good.setType(3);
        good.setTuan_id(tuanId);
        good.setCartAllow(false);
        good.setGoods_id(groupOnDetail.getTuan_goods_id());
        good.setGoods_image(groupOnDetail.getGoods_images().get(0));
        // Stepped group-buys (is_tuan_step above zero) show the bond price, others the group
        // price.
        good.setGoods_price(groupOnDetail.getIs_tuan_step() > 0 ? groupOnDetail.getBond_price() : groupOnDetail.getTuan_price());
        // The purchase limit is passed in as the stock figure.
        good.setGoods_storage(String.valueOf(groupOnDetail.getTuan_buy_num()));
        chooseGoodsDialog.setData(good, null);
        chooseGoodsDialog.show();
    }

    @Override
    public void onShareGroupOn(GroupOnDetail data) {
        if (data == null) {
            sendAction("团购数据未加载", false);
            return;
        }
        ShareModel model = new ShareModel();
        model.setImgType(ShareModel.ThumbnailType.ONLINE_THUMBNAIL);
        // The first goods image serves as the online thumbnail, and share type 5 with the tuan id
        // tags the share.
        model.setImgUrl(data.getGoods_images().get(0));
        model.setTitle(data.getShare_title());
        model.setDesc(data.getShare_desc());
        model.setUrl(data.getGoods_url());
        model.setShare_type(5);
        model.setShare_id(data.getTuan_id());
        ShareHelper.getInstance().showShareDialog(context, model);
    }

    @Override
    public void onBack() {
        ((Activity)context).finish();
        ((Activity) context).overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * 展示提示对话框
     *
     * @param finishOnDismiss 是否在对话框dismiss之后关闭当前页
     */
    @Override
    public void sendAction(String message, final boolean finishOnDismiss) {
        final CustomPopDialog dialog = new CustomPopDialog(context, CustomPopDialog.FULL_BUTTON_TYPE);
        dialog.setTitle("提示");
        dialog.setContent(message);
        dialog.setFullButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Any dismissal, by the button or otherwise, runs onBack when finishOnDismiss is set,
        // closing the page with the reverse slide animation.
        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (finishOnDismiss){
                    onBack();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        // With the view gone, the load callbacks skip UI work if a request finishes after the
        // screen closes.
        view = null;
        dataProcessor = null;
    }

    @Override
    public void onLoadStart2() {
        if (view != null) {
            view.showLoading();
        }
    }

    @Override
    public void onNoNetwork() {
        if (view != null) {
            view.hideLoading();
            // Both failure callbacks ask for a dialog that closes the page, since there is no data
            // to show.
            view.showDialog("请检查网络！", true);
        }
    }

    @Override
    public void onLoadError(String errorMsg) {
        if (view != null) {
            view.hideLoading();
            view.showDialog(errorMsg, true);
        }
    }

    @Override
    public void onLoadSuccess(GroupOnDetail data) {
        // Cached before the view check, so onBuy can use it even after the view is dropped.
        groupOnDetail = data;
        if (view != null) {
            view.hideLoading();
            view.setGoodsInfo(data);
        }
    }

    /**
     * Left empty; the loading indicator is started from onLoadStart2.
     */
    @Override
    public void onLoadStart() {

    }
}
