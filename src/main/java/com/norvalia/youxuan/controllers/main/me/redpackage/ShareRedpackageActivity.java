/*
 * Loads the goods of one order from the server and lists them, so the user can pick one to share.
 * The order id comes from the intent. initData starts a background task with it, and the task's
 * callback fills goodsList, sets the title and adapter, and wires the row clicks. Tapping a row
 * makes it the only checked item, stores it in selectedGoods and opens the share dialog for its
 * image and share URL. A successful share shows a reusable success dialog. initData uses views
 * found in initViews, so initViews must have run first.
 */
package com.norvalia.youxuan.controllers.main.me.redpackage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.callback.ShareCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.controllers.main.me.order.GoodsOrderCommentActivity;
import com.norvalia.youxuan.models.ShareModel;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ShareHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.CustomShareSuccessDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareRedpackageActivity extends BaseActivity {

    /**
     * Intent extra key for the order id. If the extra is absent, orderId stays "" and loadGoods
     * sends no request.
     */
    public static final String EXTRA_ORDER_ID = "extra_order_id";
    private TextView titleView;
    private ListView listView;
    private LinearLayout contentView;
    private LinearLayout loadingView;
    /**
     * Stays null until the first successful load, so every use outside the load callback has to
     * check for null.
     */
    private CommonAdapter<ShareGoodsModel> adapter;
    /**
     * Shared by the load callback (which fills it), the adapter (which shows it) and the row click
     * handler (which walks it to set the single checked item).
     */
    private List<ShareGoodsModel> goodsList;
    private String orderId = "";
    /**
     * Set only by the row click handler just before shareSelectedGoods runs. shareSelectedGoods
     * reads it without a null check.
     */
    private ShareGoodsModel selectedGoods = null;
    private CustomShareSuccessDialog shareSuccessDialog;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_share_redpackage);
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView = (TextView) findViewById(R.id.share_redpackage_title);
        listView = (ListView) findViewById(R.id.share_redpackage_listview);
        contentView = (LinearLayout) findViewById(R.id.share_redpackage_contentview);
        loadingView = (LinearLayout) findViewById(R.id.share_redpackage_loadingview);
        // Built once here and shown again on each successful share. Its single button only closes
        // it.
        shareSuccessDialog = new CustomShareSuccessDialog(context);
        shareSuccessDialog.setFullButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareSuccessDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows on return, so the checkbox states match the models after the share
        // flow.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // After the normal back handling, opens the order comment screen. CLEAR_TOP brings an
        // existing instance of it forward and finishes the activities above it. The extra tells
        // that screen which mode to open in.
        super.onBackPressed();
        Intent intent = new Intent(context, GoodsOrderCommentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("refund_or_comment", "by_comment");
        context.startActivity(intent);
    }

    @Override
    protected void initTitle() {
        titleText.setText("分享");
    }

    @Override
    public void initData() {
        goodsList = new ArrayList<>();
        if (getIntent().hasExtra(EXTRA_ORDER_ID)) {
            orderId = getIntent().getExtras().getString(EXTRA_ORDER_ID);
        }
        // Loading shows first, and every branch of the task callback swaps it for content.
        showLoading();
        if (NetworkUtils.isNetworkConnected(context)) {
            loadGoods();
        } else {
            // Offline, both the loading and content panels end up hidden, and only the toast tells
            // the user why.
            showContent();
            contentView.setVisibility(View.GONE);
            ToastUtils.showShort(context, getString(R.string.cart_no_result_offline));
        }
    }

    private void showLoading() {
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        contentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Builds the share payload from selectedGoods: its image as an online thumbnail and its share
     * URL as the link. Share failure is ignored. Success shows shareSuccessDialog.
     */
    private void shareSelectedGoods() {
        ShareModel shareModel = new ShareModel();
        shareModel.setDesc("看我喜欢看的，给彼此一个互相了解的机会。");
        shareModel.setImgType(ShareModel.ThumbnailType.ONLINE_THUMBNAIL);
        shareModel.setImgUrl(selectedGoods.getGoodsImage());
        shareModel.setTitle("没想到我喜欢这样的吧？");
        shareModel.setUrl(selectedGoods.getShareUrl());
        shareModel.setShare_type(1);
        shareModel.setCallback(new ShareCallBack() {
            @Override
            public void onShareSuccess() {
                shareSuccessDialog.show();
            }

            @Override
            public void onShareFailure() {

            }
        });
        ShareHelper.getInstance().showShareDialog(context, shareModel);
    }

    private void loadGoods() {
        // With no order id nothing is fetched. The content panel is shown with an empty list and a
        // toast.
        if (TextUtils.isEmpty(orderId)) {
            ToastUtils.showShort(context, "订单异常，请联系客服");
            showContent();
        } else {
            GetShareRedpackageTask getShareRedpackageTask = new GetShareRedpackageTask(context, new ITaskCallBack() {
                @Override
                public void callback(int return_code, Object return_value) {
                    // Runs first for every result code, so loading never stays on screen.
                    showContent();
                    BaseResponse response = (BaseResponse) return_value;
                    // 258 is the task's success code, set when the server answered with code 0.
                    if (return_code == 258) {
                        try {
                            JSONArray dataArray = new JSONArray(response.getData());
                            // An empty array hides the content panel, so the user sees a blank
                            // screen.
                            if (dataArray != null && dataArray.length() > 0) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject jsonObject = dataArray.optJSONObject(i);
                                    ShareGoodsModel goodsModel = new ShareGoodsModel();
                                    // Keys that are missing or JSON null leave the model field
                                    // null, which then reaches the adapter and share payload as
                                    // null.
                                    if (!jsonObject.isNull("goods_id")) {
                                        goodsModel.setGoodsId(jsonObject.getString("goods_id"));
                                    }
                                    if (!jsonObject.isNull("goods_name")) {
                                        goodsModel.setGoodsName(jsonObject.getString("goods_name"));
                                    }
                                    if (!jsonObject.isNull("goods_image")) {
                                        goodsModel.setGoodsImage(jsonObject.getString("goods_image"));
                                    }
                                    if (!jsonObject.isNull("share_url")) {
                                        goodsModel.setShareUrl(jsonObject.getString("share_url"));
                                    }
                                    if (!jsonObject.isNull("dist_price")) {
                                        goodsModel.setDistPrice(jsonObject.getString("dist_price"));
                                    }
                                    // Every item starts unchecked, so checked is never null when a
                                    // row is bound.
                                    goodsModel.setChecked(false);
                                    // Items are appended to the existing list, not swapped in, so
                                    // loading twice would show the goods twice.
                                    goodsList.add(goodsModel);
                                }
                                // The title depends on the count. Two or more goods get the plural
                                // string; exactly one gets the single string.
                                if (goodsList.size() > 1) {
                                    titleView.setText(getString(R.string.redpackage_share_more));
                                } else {
                                    titleView.setText(getString(R.string.redpackage_share_only));
                                }
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        // Single selection. Every item is unchecked, then only
                                        // position i is checked. For example, tapping row 1 of 3
                                        // leaves rows 0 and 2 unchecked and makes row 1
                                        // selectedGoods.
                                        for (int j = 0; j < goodsList.size(); j++) {
                                            ShareGoodsModel goodsModel = goodsList.get(j);
                                            goodsModel.setChecked(false);
                                            if (j == i) {
                                                goodsModel.setChecked(true);
                                                selectedGoods = goodsModel;
                                            }
                                        }
                                        // Sharing starts on the tap itself. The adapter refresh
                                        // then redraws the checkboxes.
                                        shareSelectedGoods();
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                                // Declared as a raw CommonAdapter, so bindData gets a plain Object
                                // and casts it back to ShareGoodsModel.
                                adapter = new CommonAdapter(context, goodsList, R.layout.list_item_redpackage_share_good) {
                                    @Override
                                    public void bindData(CommonViewHolder viewHolder, Object item) {
                                        bindGoods(viewHolder, (ShareGoodsModel) item);
                                    }

                                    public void bindGoods(CommonViewHolder viewHolder, ShareGoodsModel goodsModel) {
                                        CheckBox checkBox = (CheckBox) viewHolder.findView(R.id.share_redpackage_checkbox);
                                        // checked is unboxed here, which relies on every model
                                        // having been given false during parsing.
                                        checkBox.setChecked(goodsModel.getChecked());

                                        viewHolder.setText(R.id.share_redpackage_goods_title, goodsModel.getGoodsName());
                                        viewHolder.setText(R.id.share_redpackage_money, goodsModel.getDistPrice());
                                        Glide.with(mContext).load(goodsModel.getGoodsImage()).centerCrop().into((ImageView) viewHolder.findView(R.id.share_redpackage_goods_image));
                                    }
                                };
                                listView.setAdapter(adapter);
                            } else {
                                contentView.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShort(context, "发生" + e.getMessage().toString() + "请联系客服");
                        }
                    } else if (return_code == 259) {
                        contentView.setVisibility(View.GONE);
                        ToastUtils.showShort(context, response.getMessage());
                    } else {
                        contentView.setVisibility(View.GONE);
                        ToastUtils.showShort(context, "发生异常，请联系客服");
                    }
                }
            });
            getShareRedpackageTask.execute(new String[]{orderId});
        }
    }

    /**
     * One row of the share list, holding the fields parsed from the server JSON. checked drives
     * the row's checkbox and the single-selection logic.
     */
    private class ShareGoodsModel implements Serializable {
        public String goodsName;
        public String goodsId;
        public String goodsImage;
        public String shareUrl;
        public String distPrice;
        public Boolean checked;

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsImage() {
            return goodsImage;
        }

        public void setGoodsImage(String goodsImage) {
            this.goodsImage = goodsImage;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getDistPrice() {
            return distPrice;
        }

        public void setDistPrice(String distPrice) {
            this.distPrice = distPrice;
        }

        public Boolean getChecked() {
            return checked;
        }

        public void setChecked(Boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * Background task that fetches the order's goods. It returns the raw BaseResponse and sets
     * BaseTask's resultCode. The callback in loadGoods branches on those same code values.
     */
    private class GetShareRedpackageTask extends BaseTask<String, Void, Object> {

        Context context;

        public GetShareRedpackageTask(Context context) {
            super(context);
            this.context = context;
        }

        public GetShareRedpackageTask(Context context, ITaskCallBack iTaskCallBack) {
            super(context, iTaskCallBack);
            this.context = context;
        }

        public GetShareRedpackageTask(Context context, ITaskCallBack iTaskCallBack, boolean showDialog, String dialogText) {
            super(context, iTaskCallBack, showDialog, dialogText);
            this.context = context;
        }

        @Override
        protected Object doInBackground(String[] params) {
            // strings[0] is the order id.
            return fetchShareGoods(params);
        }

        // Result codes: 258 success, 259 rejected by the server, 257 request failed
        protected BaseResponse fetchShareGoods(String... strings) {
            BaseResponse response = null;
            try {
                response = NetworkInterface.getInstance(context).shareDistOrder(strings[0]);
                // A server code of 0 maps to 258 and any other code to 259. Any exception,
                // including a null response, maps to 257, and the response returned then may be
                // null.
                if (response.getCode() == 0) {
                    resultCode = 258;
                } else {
                    resultCode = 259;
                }
            } catch (Exception e) {
                resultCode = 257;
            }
            return response;
        }
    }
}
