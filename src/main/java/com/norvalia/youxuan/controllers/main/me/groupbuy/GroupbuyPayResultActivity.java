/*
 * Shows the outcome of a group-buy payment identified by the pay serial number in EXTRA_PAY_SN.
 * loadData reads that number and, when the device is online, runs GetPayResultTask. The task's
 * callback turns the response JSON into a GroupbuyResultModel (a pay result plus a goods list) and
 * then calls showResult. showResult branches on tuanstatus: "0" shows group progress, a countdown,
 * optional price tiers and an invite overlay, while any other value hides these. resultModel is
 * created only in the request callback, and showResult, the order link and shareGroupbuy all read
 * it.
 */
package com.norvalia.youxuan.controllers.main.me.groupbuy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.callback.ITimerCounterListener;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.models.ShareModel;
import com.norvalia.youxuan.models.groupon.GroupbuyGoods;
import com.norvalia.youxuan.models.groupon.GroupbuyPayResult;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.CalculateUtils;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.MyCountDownTimer;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ShareHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼团支付结果页面
 */
public class GroupbuyPayResultActivity extends BaseActivity {
    public final static String TAG = GroupbuyPayResultActivity.class.getSimpleName();
    /**
     * Intent extra key for the pay serial number. If it is missing or empty, loadData requests
     * nothing and the page stays blank.
     */
    public final static String EXTRA_PAY_SN = "extra_pay_sn";

    private String paySn;
    private LinearLayout loadingView;
    private TextView titleText;
    private TextView contentText;
    private Button inviteButton;
    private TextView checkOrderText;
    private TextView homeText;
    private ListViewForScrollView goodsListView;
    private TextView groupStateText;
    private TextView groupTimeText;
    private MyCountDownTimer countDownTimer;
    private FrameLayout progressLayout;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView tipsText;
    private LinearLayout shadowLayout;
    private TextView shadowTitleText;
    private TextView shadowContentText;
    private TextView shadowPeopleText;
    private Button shadowInviteButton;

    /**
     * Assigned only in requestPayResult's callback when action is 258. The click handlers and
     * shareGroupbuy read it.
     */
    private GroupbuyResultModel resultModel;
    private ScrollView contentScrollView;
    private ViewStub priceViewStub;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is created only in the tuanstatus "0" branch, hence the null check. Cancelling
        // it stops ticks from updating views after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back does not simply pop this screen. It opens the main screen
        // with page 0 selected.
        ExtraUtils.openMainAndSelectPage(context, 0);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_groupbuy_pay_result);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The base top bar is hidden because this page draws its own title texts.
        topBar.setVisibility(View.INVISIBLE);
        loadingView = (LinearLayout) findViewById(R.id.loading_view);
        inviteButton = (Button) findViewById(R.id.groupbuy_result_invite);
        checkOrderText = (TextView) findViewById(R.id.groupbuy_result_checkorder);
        homeText = (TextView) findViewById(R.id.groupbuy_result_home);
        goodsListView = (ListViewForScrollView) findViewById(R.id.groupbuy_result_goodslistview);
        groupStateText = (TextView) findViewById(R.id.groupbuy_result_groupstate);
        groupTimeText = (TextView) findViewById(R.id.groupbuy_result_grouptime);
        shadowLayout = (LinearLayout) findViewById(R.id.groupbuy_result_shadow);
        shadowInviteButton = (Button) findViewById(R.id.groupbuy_result_shadow_invite);
        priceViewStub = (ViewStub) findViewById(R.id.groupon_detail_step_price_viewstub);
        titleText = (TextView) findViewById(R.id.groupbuy_result_titletxt);
        shadowTitleText = (TextView) findViewById(R.id.groupbuy_result_shadow_titletxt);
        contentText = (TextView) findViewById(R.id.groupbuy_result_contentxt);
        shadowContentText = (TextView) findViewById(R.id.groupbuy_result_shadow_contentxt);
        tipsText = (TextView) findViewById(R.id.groupbuy_result_tips);
        progressLayout = (FrameLayout) findViewById(R.id.groupbuy_result_progressbar_layout);
        progressBar = (ProgressBar) findViewById(R.id.groupbuy_result_progressbar);
        progressText = (TextView) findViewById(R.id.groupbuy_result_progressbar_txt);
        shadowPeopleText = (TextView) findViewById(R.id.groupbuy_result_shadow_people);
        // A tap anywhere on the overlay dismisses it. Its invite button also dismisses it before
        // sharing.
        shadowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shadowLayout.setVisibility(View.GONE);
            }
        });
        contentScrollView = (ScrollView) findViewById(R.id.content_scrollview);
        homeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExtraUtils.openMainAndSelectPage(context, 0);
            }
        });
        checkOrderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates only when the result carries an order id. It then finishes this
                // screen, so backing out of the order detail does not return here.
                if (!TextUtils.isEmpty(resultModel.getPayResult().getOrder_id())) {
                    Intent intent = new Intent(context, GroupbuyOrderDetailActivity.class);
                    intent.putExtra("extra_order_id", resultModel.getPayResult().getOrder_id());
                    intent.putExtra("extra_from", "xingepush");
                    startActivity(intent);
                    finish();
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareGroupbuy();
            }
        });
        shadowInviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shadowLayout.setVisibility(View.GONE);
                shareGroupbuy();
            }
        });
    }

    public void showResult() {
        // Every branch below sets a nonzero layout, so the 0 check further down only guards this
        // starting value.
        int adapterLayout = 0;
        // "0" selects the open-group view with invite, progress and countdown. Any other value
        // falls to the plain result below.
        if (resultModel.getPayResult().getTuanstatus().equals("0")) {
            // A tiered-price group: it shows the price steps and uses the inner2 item layout,
            // which prints the deposit while tuanstatus is "0".
            if (resultModel.getPayResult().getIs_tuan_step().equals("1")) {
                contentText.setText(getString(R.string.groupbuy_payresult_tag5));
                shadowContentText.setText(getString(R.string.groupbuy_payresult_tag5));
                int nowStep = Integer.parseInt(resultModel.getPayResult().getTuan_now_step());
                String firstPrice = resultModel.getPayResult().getTuan_first_price();
                String secondPrice = resultModel.getPayResult().getTuan_second_price();
                String thirdPrice = resultModel.getPayResult().getTuan_third_price();
                int firstNum = Integer.parseInt(resultModel.getPayResult().getTuan_first_num());
                int secondNum = Integer.parseInt(resultModel.getPayResult().getTuan_second_num());
                int thirdNum = Integer.parseInt(resultModel.getPayResult().getTuan_third_num());
                showPriceSteps(nowStep, firstPrice, secondPrice, thirdPrice, firstNum, secondNum, thirdNum);
                adapterLayout = R.layout.list_item_groupbuy_inner2;
            } else {
                contentText.setText(getString(R.string.groupbuy_payresult_tag1));
                shadowContentText.setText(getString(R.string.groupbuy_payresult_tag1));
                adapterLayout = R.layout.list_item_groupbuy_inner;
            }
            // The server's order message replaces the layout's title only when it is non-empty.
            // The overlay title gets the same text.
            if (!TextUtils.isEmpty(resultModel.getPayResult().getOrder_message())) {
                titleText.setText(resultModel.getPayResult().getOrder_message());
                shadowTitleText.setText(resultModel.getPayResult().getOrder_message());
            }
            int totalPeople = Integer.parseInt(resultModel.getPayResult().getTuan_num());
            int groupPeople = Integer.parseInt(resultModel.getPayResult().getTuan_sum());
            // The number of people still needed. For example, tuan_num 5 and tuan_sum 3 show 2 on
            // the overlay. With zero or fewer, the overlay keeps its layout visibility.
            int less = totalPeople - groupPeople;
            if (less > 0) {
                shadowLayout.setVisibility(View.VISIBLE);
                shadowPeopleText.setText(String.valueOf(less));
            }
            // Must run after resultModel is set, since the timer length comes from the pay result.
            startCountDown();
            int total = Integer.parseInt(resultModel.getPayResult().getTuan_num());
            int current = Integer.parseInt(resultModel.getPayResult().getTuan_sum());
            // A nonpositive total would divide by zero, so progress is forced to 0 instead.
            if (total <= 0) {
                LogUtils.debug(TAG, "total <= 0, set progress = 0.");
                progressBar.setProgress(0);
            } else {
                // Multiplying before dividing keeps integer precision: current 3 of total 5 gives
                // 60. With current 1 of total 30 the result is 3, which is raised to 5 so a
                // started group shows a visible bar. 0 stays 0.
                int progressNum = current * 100 / total;
                LogUtils.debug(TAG, String.format("current: %d, total: %d, progress: %d", current, total, progressNum));
                progressBar.setProgress(progressNum);
                if (progressNum > 0 && progressNum < 5) {
                    progressBar.setProgress(5);
                }
            }
            progressText.setText(resultModel.getPayResult().getBuy_text_desc1());
            tipsText.setText(resultModel.getPayResult().getOrder_tips());
        } else {
            if (!TextUtils.isEmpty(resultModel.getPayResult().getOrder_message())) {
                titleText.setText(resultModel.getPayResult().getOrder_message());
            }
            // In this branch the overlay, invite button, tips, progress and countdown texts are
            // hidden, and the items use inner2 to show the group price.
            contentText.setText(getString(R.string.groupbuy_payresult_tag4));
            shadowLayout.setVisibility(View.GONE);
            inviteButton.setVisibility(View.GONE);
            tipsText.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            groupStateText.setVisibility(View.GONE);
            groupTimeText.setVisibility(View.GONE);
            shadowLayout.setVisibility(View.GONE);
            adapterLayout = R.layout.list_item_groupbuy_inner2;
        }
        if (adapterLayout == 0) {
            return;
        }
        // A final copy so the anonymous adapter can tell which item layout it was built with.
        final int itemLayout = adapterLayout;
        goodsListView.setAdapter(new CommonAdapter(context, resultModel.getGoodsList(), adapterLayout) {
            @Override
            public void bindData(CommonViewHolder holder, Object data) {
                bindGoods(holder, (GroupbuyGoods) data);
            }

            public void bindGoods(CommonViewHolder holder, GroupbuyGoods model) {
                // The inner layout shows group size and unit price. inner2 shows the deposit while
                // tuanstatus is "0", otherwise the group price.
                if (itemLayout == R.layout.list_item_groupbuy_inner) {
                    holder.setText(R.id.goods_order_goodspeople, model.getTuan_num() + "人团");
                    holder.setText(R.id.goods_order_goodsprice, "￥" + model.getGoods_price());
                } else {
                    if (resultModel.getPayResult().getTuanstatus().equals("0")) {
                        holder.setText(R.id.goods_order_goodsprice, "团购定金：￥" + model.getBond_price());
                    } else {
                        holder.setText(R.id.goods_order_goodsprice, "团购价格：￥" + model.getGoods_price());
                    }

                }
                holder.setText(R.id.goods_order_goodsname, model.getGoods_name());

                // Loads each goods image with Glide into the row's picture view, center-cropped.
                Glide.with(mContext).load(model.getImage_url()).centerCrop().into((ImageView) holder.findView(R.id.goods_order_goodspic));
            }
        });
        // Returns to the top after filling the list, since the page is a scroll view holding a
        // fully expanded list.
        contentScrollView.smoothScrollTo(0, 0);
    }

    /**
     * Builds the share card from the first goods item's image and name. When the list is null,
     * empty or starts with null, it falls back to a local thumbnail and generic wording. Title and
     * link always come from the pay result.
     */
    private void shareGroupbuy() {
        ShareModel model = new ShareModel();
        if (resultModel.getGoodsList() == null || resultModel.getGoodsList().isEmpty()
                || resultModel.getGoodsList().get(0) == null) {
            model.setDesc(getString(R.string.share_content_groupbuy, "好物商城 "));
            model.setImgType(ShareModel.ThumbnailType.LOCAL_THUMBNAIL);
        } else {
            model.setImgType(ShareModel.ThumbnailType.ONLINE_THUMBNAIL);
            model.setImgUrl(resultModel.getGoodsList().get(0).getImage_url());
            model.setDesc(getString(R.string.share_content_groupbuy, "<" + resultModel.getGoodsList().get(0).getGoods_name() + ">"));
        }
        model.setTitle(resultModel.getPayResult().getShare_title());
        model.setUrl(resultModel.getPayResult().getShare_url());
        model.setShare_type(7);
        ShareHelper.getInstance().showShareDialog(context, model);
    }

    /**
     * Inflates the outer stub and then one stub per tier, so this may run only once per activity.
     * A second inflate on the same stubs throws. Each tier shows either its "current" or its
     * "other" content, chosen by nowStep, and fills the price and condition views of that variant.
     */
    private void showPriceSteps(int nowStep, String p1, String p2, String p3, int step1, int step2, int step3) {
        View priceStep = priceViewStub.inflate();
        ViewStub viewStub1 = (ViewStub) priceStep.findViewById(R.id.groupon_detail_step_price_1);
        ViewStub viewStub2 = (ViewStub) priceStep.findViewById(R.id.groupon_detail_step_price_2);
        ViewStub viewStub3 = (ViewStub) priceStep.findViewById(R.id.groupon_detail_step_price_3);
        boolean firstIsCurrent = nowStep == 1;
        boolean secondIsCurrent = nowStep == 2;
        boolean thirdIsCurrent = nowStep == 3;
        View step1View = viewStub1.inflate();
        step1View.findViewById(R.id.groupon_detail_step_current_content).setVisibility(firstIsCurrent ? View.VISIBLE : View.INVISIBLE);
        step1View.findViewById(R.id.groupon_detail_step_other_content).setVisibility(firstIsCurrent ? View.INVISIBLE : View.VISIBLE);
        TextView priceText1 = (TextView) step1View.findViewById(firstIsCurrent ? R.id.groupon_detail_step_current_price : R.id.groupon_detail_step_other_price);
        TextView conditionText1 = (TextView) step1View.findViewById(firstIsCurrent ? R.id.groupon_detail_step_current_condition : R.id.groupon_detail_step_other_condition);
        priceText1.setText(p1);
        // The condition shows the tier count minus one. For example, step1 of 3 prints "2人以上".
        conditionText1.setText(String.format("%d人以上", step1 - 1));

        View step2View = viewStub2.inflate();
        step2View.findViewById(R.id.groupon_detail_step_current_content).setVisibility(secondIsCurrent ? View.VISIBLE : View.INVISIBLE);
        step2View.findViewById(R.id.groupon_detail_step_other_content).setVisibility(secondIsCurrent ? View.INVISIBLE : View.VISIBLE);
        TextView priceText2 = (TextView) step2View.findViewById(secondIsCurrent ? R.id.groupon_detail_step_current_price : R.id.groupon_detail_step_other_price);
        TextView conditionText2 = (TextView) step2View.findViewById(secondIsCurrent ? R.id.groupon_detail_step_current_condition : R.id.groupon_detail_step_other_condition);
        priceText2.setText(p2);
        conditionText2.setText(String.format("%d人以上", step2 - 1));

        // The third tier is optional: it is skipped when its price is empty or its count is not
        // positive.
        if (TextUtils.isEmpty(p3) || step3 <= 0) return;

        View step3View = viewStub3.inflate();
        step3View.findViewById(R.id.groupon_detail_step_current_content).setVisibility(thirdIsCurrent ? View.VISIBLE : View.INVISIBLE);
        step3View.findViewById(R.id.groupon_detail_step_other_content).setVisibility(thirdIsCurrent ? View.INVISIBLE : View.VISIBLE);
        TextView priceText3 = (TextView) step3View.findViewById(thirdIsCurrent ? R.id.groupon_detail_step_current_price : R.id.groupon_detail_step_other_price);
        TextView conditionText3 = (TextView) step3View.findViewById(thirdIsCurrent ? R.id.groupon_detail_step_current_condition : R.id.groupon_detail_step_other_condition);
        priceText3.setText(p3);
        conditionText3.setText(String.format("%d人以上", step3 - 1));
    }

    @Override
    protected void initTitle() {
        titleView.setText("支付成功");
    }

    @Override
    public void loadData() {
        // Reads the pay serial number. A missing extra leaves paySn null, which the empty check
        // below treats as nothing to load.
        if (getIntent().hasExtra(EXTRA_PAY_SN)) {
            paySn = getIntent().getExtras().getString(EXTRA_PAY_SN);
        }
        if (!TextUtils.isEmpty(paySn)) {
            // Loading shows and content stays invisible until the request callback swaps them.
            loadingView.setVisibility(View.VISIBLE);
            contentScrollView.setVisibility(View.INVISIBLE);
            if (NetworkUtils.isNetworkConnected(context)) {
                requestPayResult();
            } else {
                // When offline, only the loading view is hidden and a toast is shown. The content
                // stays invisible.
                loadingView.setVisibility(View.GONE);
                ToastUtils.showShort(context, getResources().getString(R.string.cart_no_result_offline));
            }
        }
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        // The server gives the remaining time in seconds, which is converted to milliseconds with
        // a tick every second.
        long millis = resultModel.getPayResult().getBuy_text_time();
        countDownTimer = new MyCountDownTimer(millis * 1000, 1000, new ITimerCounterListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // 精确到秒
                int[] digits = CalculateUtils.toDigits(millisUntilFinished / 1000);
                groupTimeText.setText(String.format("%d%d:%d%d:%d%d", digits[0], digits[1], digits[2],
                        digits[3], digits[4], digits[5]));
            }

            @Override
            public void onFinish() {
                // When time runs out, the countdown text hides and the state text shows that the
                // group has ended.
                groupTimeText.setVisibility(View.GONE);
                groupStateText.setText("组团结束");
            }
        });
        countDownTimer.start();
    }

    private void requestPayResult() {
        new GetPayResultTask(context, new ITaskCallBack() {
            @Override
            public void callback(int action, Object data) {
                // Runs for every outcome, so the loading view never stays up after the request
                // returns.
                loadingView.setVisibility(View.GONE);
                contentScrollView.setVisibility(View.VISIBLE);
                // 258 is the value fetchPayResult sets when the server code is 0. Any other
                // action, or null data, just hides the content.
                if (action == 258 && data != null) {
                    BaseResponse response = (BaseResponse) data;
                    resultModel = new GroupbuyResultModel();
                    try {
                        JSONObject object = new JSONObject(response.getData());
                        // The whole data object maps to GroupbuyPayResult, and goods_list is
                        // parsed separately item by item.
                        GroupbuyPayResult payResult = JsonMapperUtils.fromJson(object.toString(), GroupbuyPayResult.class);
                        resultModel.setPayResult(payResult);
                        // When goods_list is absent or null, goodsList stays null. shareGroupbuy
                        // handles that case with its fallback.
                        if (!object.isNull("goods_list")) {
                            JSONArray array = new JSONArray(object.getString("goods_list"));
                            List<GroupbuyGoods> list = new ArrayList<>();
                            GroupbuyGoods goods;
                            for (int i=0; i < array.length(); i++) {
                                goods = JsonMapperUtils.fromJson(array.optJSONObject(i).toString(), GroupbuyGoods.class);
                                list.add(goods);
                            }
                            resultModel.setGoodsList(list);
                        }
                        showResult();
                    } catch (JSONException e) {
                        contentScrollView.setVisibility(View.GONE);
                        ToastUtils.showShort(context, "发生异常，请联系客服！");
                        e.printStackTrace();
                    }
                } else {
                    contentScrollView.setVisibility(View.GONE);
                }
            }
        }).execute(new String[]{paySn, "0"});
    }

    /**
     * Holds the parsed pay result together with its goods list so the rendering and sharing code
     * read one object.
     */
    private class GroupbuyResultModel {
        public List<GroupbuyGoods> goodsList;
        public GroupbuyPayResult payResult;

        public GroupbuyPayResult getPayResult() {
            return payResult;
        }

        public void setPayResult(GroupbuyPayResult payResult) {
            this.payResult = payResult;
        }

        public List<GroupbuyGoods> getGoodsList() {
            return goodsList;
        }

        public void setGoodsList(List<GroupbuyGoods> goodsList) {
            this.goodsList = goodsList;
        }
    }

    private class GroupbuyResultGoods {
        public String firstText;
        public String secondText;
        public String thirdText;
        public String fourthText;

        public String getFirstText() {
            return firstText;
        }

        public void setFirstText(String firstText) {
            this.firstText = firstText;
        }

        public String getSecondText() {
            return secondText;
        }

        public void setSecondText(String secondText) {
            this.secondText = secondText;
        }

        public String getThirdText() {
            return thirdText;
        }

        public void setThirdText(String thirdText) {
            this.thirdText = thirdText;
        }

        public String getFourthText() {
            return fourthText;
        }

        public void setFourthText(String fourthText) {
            this.fourthText = fourthText;
        }
    }

    private class GetPayResultTask extends BaseTask<String, Void, Object> {
        /**
         * Keeps its own context for NetworkInterface.getInstance.
         */
        Context context;

        public GetPayResultTask(Context context) {
            super(context);
            this.context = context;
        }

        public GetPayResultTask(Context context, ITaskCallBack callBack) {
            super(context, callBack);
            this.context = context;
        }

        public GetPayResultTask(Context context, ITaskCallBack callBack, boolean isShow, String str) {
            super(context, callBack, isShow, str);
            this.context = context;
        }

        @Override
        protected Object doInBackground(String[] params) {
            return fetchPayResult(params);
        }

        protected BaseResponse fetchPayResult(String... params) {
            BaseResponse response = null;
            try {
                response = NetworkInterface.getInstance(context).payOkApp(params[0], params[1]);
                // Maps the server reply to resultCode: code 0 gives 258, which requestPayResult's
                // callback needs before it parses; any other code gives 259.
                if (response.getCode() == 0) {
                    resultCode = 258;
                } else {
                    resultCode = 259;
                }
            } catch (Exception e) {
                // Any exception, including a null response, sets 257. The method then returns
                // whatever response was obtained, possibly null.
                resultCode = 257;
            }
            return response;
        }
    }

}
