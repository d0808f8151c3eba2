/*
 * Sits between the detail screen and FightGroupModel. loadDetail asks the model for the detail
 * and, through IFightGroupView, switches between the loading view, the content and an exit dialog.
 * A successful load stores the response in detailResponse, which share, buyNow and openGroup then
 * read, so those three assume a load has already succeeded. Buying alone sends one unit of the
 * goods to order checkout. Opening a group shows either a dismiss-only message, a dialog for
 * choosing the spec, or the group order screen, depending on the group's state and its buy limit.
 */
package com.norvalia.youxuan.controllers.goodsfightgroup.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.goodsgroupon.order.OrderGroupOnActivity;
import com.norvalia.youxuan.controllers.pay.createorder.CheckOrderActivity;
import com.norvalia.youxuan.models.Goods2Choose;
import com.norvalia.youxuan.models.ShareModel;
import com.norvalia.youxuan.models.goodsfightgroup.FightDetailResponse;
import com.norvalia.youxuan.models.shoppingcart.CartGoodsRecord;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.ShareHelper;
import com.norvalia.youxuan.utils.TalkingDataHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.norvalia.youxuan.views.ChooseGoodsDialog;

import java.util.ArrayList;
import java.util.List;

public class FightGroupPresenter {
    private Context context;
    private FightGroupModel model;
    private IFightGroupView view;

    /**
     * Set only in onSuccess, and stays null until a load succeeds.
     */
    private FightDetailResponse detailResponse;//拼团详情

    public FightGroupPresenter(Context context, IFightGroupView view) {
        this.context = context;
        model = new FightGroupModel(this.context);
        this.view = view;
    }

    /**
     * The first goods image becomes the thumbnail, so the image list must not be empty, and the
     * goods id string must parse as an int.
     */
    public void share() {
        ShareModel shareInfo = new ShareModel();
        shareInfo.setDesc(detailResponse.getmGroupDetail().getShare_desc());
        shareInfo.setImgType(ShareModel.ThumbnailType.LOCAL_THUMBNAIL);
        shareInfo.setImgUrl(detailResponse.getmGroupDetail().getGoods_images().get(0));
        shareInfo.setTitle(detailResponse.getmGroupDetail().getShare_title());
        shareInfo.setUrl(detailResponse.getmGroupDetail().getGoods_url());
        shareInfo.setShare_type(9);
        shareInfo.setShare_id(Integer.valueOf(detailResponse.getmGroupDetail().getGoods_id()));

        ShareHelper.getInstance().showShareDialog(context, shareInfo);
    }

    public void buyNow() {
        // When the user is not logged in, a toast is shown and login starts. No order is built on
        // this path.
        if (!UserLoginUtils.isLoggedIn()) {
            ToastUtils.showShort(context, "");
            UserLoginUtils.startLoginActivityNoHome(context);
        } else {
            List<CartGoodsRecord> cartGoodsRecordList = new ArrayList<>();
            CartGoodsRecord records = new CartGoodsRecord();
            // The goods id is stored as the cart id of a single one-unit record, which goes to
            // checkout as JSON in extra_data.
            records.setCart_id(Integer.parseInt(detailResponse.getmGroupDetail().getGoods_id()));
            records.setQuantity(1);
            cartGoodsRecordList.add(records);
            Context activity = context;
            TalkingDataHelper.getInstance().trackEvent(activity, "", "来源：商品详情");
            Intent intent = new Intent(activity, CheckOrderActivity.class);
            intent.putExtra("invoke_from", "invoke_from_other");
            intent.putExtra("extra_data", JsonMapperUtils.toJson(cartGoodsRecordList));
            // Both the start and the slide animation after it use the presenter's context, which
            // must be an Activity for the cast to succeed.
            activity.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    public void openGroup() {
        if (!UserLoginUtils.isLoggedIn()) {
            ToastUtils.showShort(context, "");
            UserLoginUtils.startLoginActivityNoHome(context);
        } else {
            // Any group state other than 20 stops here and shows the group's info text in a dialog
            // that only dismisses.
            if (detailResponse.getmGroupDetail().getTuan_state() != 20) {
                view.showMessageDialog(detailResponse.getmGroupDetail().getTuan_info_txt());
            } else {
                // A buy limit of 3, for example, opens the choose dialog with the group price, the
                // first image and the stock. A limit of 1 or less skips the dialog and orders one
                // unit directly.
                if (detailResponse.getmGroupDetail().getTuan_buy_num() > 1) {
                    //团购数量大于1，弹出选择规格框
                    Goods2Choose choose = new Goods2Choose();
                    choose.setType(4);
                    choose.setTuan_id(Integer.parseInt(detailResponse.getmGroupDetail().getTuan_id()));
                    choose.setCartAllow(false);
                    choose.setGoods_id(Integer.parseInt(detailResponse.getmGroupDetail().getGoods_id()));
                    choose.setGoods_image(detailResponse.getmGroupDetail().getGoods_images().get(0));
                    choose.setGoods_price(detailResponse.getmGroupDetail().getTuan_price());
                    choose.setGoods_storage(String.valueOf(detailResponse.getmGroupDetail().getGoods_storage()));
                    ChooseGoodsDialog dialog = new ChooseGoodsDialog(context);
                    dialog.setData(choose, null);
                    dialog.show();
                } else {
                    //如果团购最大购买数量只有1，则直接跳到开团页面
                    List<CartGoodsRecord> cartGoodsRecordList = new ArrayList<>();
                    CartGoodsRecord records = new CartGoodsRecord();
                    records.setCart_id(Integer.valueOf(detailResponse.getmGroupDetail().getGoods_id()));
                    records.setQuantity(1);
                    cartGoodsRecordList.add(records);
                    Intent intent = new Intent(context, OrderGroupOnActivity.class);
                    // The group id is parsed from its string form. extra_from carries a fixed
                    // marker for this entry point.
                    intent.putExtra("extra_tuan_id", Integer.valueOf(detailResponse.getmGroupDetail().getTuan_id()));
                    intent.putExtra("extra_cart_records_json", JsonMapperUtils.toJson(cartGoodsRecordList));
                    intent.putExtra("extra_from", "extra_from_fightgroup_open");
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        }
    }

    public void loadDetail(final String groupInfoId) {
        model.loadFightDetail(groupInfoId, new FightGroupModel.LoadFightDetailCallback() {
            @Override
            public void onLoading() {
                // Content is hidden while loading is shown, and onSuccess reverses both after the
                // detail is filled in.
                view.showLoading(true);
                view.showContent(false);
            }

            @Override
            public void onSuccess(FightDetailResponse response) {
                detailResponse = response;
                // showDetail fills the views before the content becomes visible.
                view.showDetail(response);
                view.showLoading(false);
                view.showContent(true);
            }

            @Override
            public void onError(String msg) {
                // On error the loading view is left as it is, and the exit dialog closes the
                // screen when dismissed.
                view.showDialogAndExit(msg);
            }

            @Override
            public void onOffline() {
                // onLoading was never called on this path, yet the loading view is hidden before
                // the exit dialog and a toast appear.
                view.showLoading(false);
                view.showDialogAndExit(context.getString(R.string.cart_no_result_offline));
                ToastUtils.showShort(context, "");
            }
        });
    }
}
