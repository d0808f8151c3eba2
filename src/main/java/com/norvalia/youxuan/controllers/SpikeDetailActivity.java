/*
 * Shows the detail page of a flash-sale (spike) product, loads its data in a background task and
 * runs a countdown that drives the buy button. Each onResume starts LoadSpikeDetailTask, and its
 * result arrives in onTaskResult with a task type: 258 after a response code of 0, 259 for any
 * other code and 257 when an exception was thrown. On success the activity stores the detail and
 * calls updateViewState, which sets the hint, the button and the timer from sk_status. It then
 * builds or refreshes the two-page pull-to-next adapter. Tapping buy runs SpikeGoodsTask, whose
 * result goes to the separate taskCallBack built in initData; that callback updates the status
 * without restarting the timer and opens checkout on success.
 */
package com.norvalia.youxuan.controllers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.callback.ITimerCounterListener;
import com.norvalia.youxuan.models.ShareModel;
import com.norvalia.youxuan.models.SpikeDetail;
import com.norvalia.youxuan.models.shoppingcart.CartGoodsRecord;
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
import com.norvalia.youxuan.utils.TalkingDataHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.norvalia.youxuan.views.CustomPopDialog;
import com.mingle.pulltonextlayout.PullToNextLayout;
import com.mingle.pulltonextlayout.adapter.PullToNextModelAdapter;
import com.mingle.pulltonextlayout.model.PullToNextModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 秒杀商品详情
 */
public class SpikeDetailActivity extends BaseActivity implements ITaskCallBack {
    public static final String TAG = SpikeDetailActivity.class.getSimpleName();
    /*
     * 跳转页面的特定参数常量
     */
    public static final String EXTRA_ACT_TYPE = "extra_act_type";
    public static final String EXTRA_GOODS_ID = "extra_goods_id";
    public static final String EXTRA_GROUPBUY_ID = "extra_groupbuy_id";
    /**
     * Serves both as the extra key for the push source and as the starting value of pushSource.
     */
    public static final String EXTRA_PUSH_SOURCE = "";

    @Bind(R.id.spike_detail_pullToNextLayout)
    PullToNextLayout pullToNextLayout;
    @Bind(R.id.main_topbar_share)
    LinearLayout mShareButton;//右上角分享按钮
    @Bind(R.id.spike_detail_loading)
    LinearLayout mLoadingLayout;//加载数据loading框
    @Bind(R.id.spike_detail_buynow)
    Button mBuyNowButton;//立即抢购按钮
    @Bind(R.id.spike_detail_timecount_hint)
    TextView mTimerCountHint;//秒杀时间提示
    @Bind(R.id.spike_detail_timecount)
    TextView mTimerCountText;//秒杀倒计时

    /**
     * Holds the detail from the last successful load and is null until then, which the purchase
     * callback checks before it applies a new sk_status.
     */
    private SpikeDetail spikeDetail;

    /**
     * Receives SpikeGoodsTask results. It is kept apart from this activity's own onTaskResult,
     * which handles detail loads that use the same task-type numbers.
     */
    private ITaskCallBack taskCallBack;
    /**
     * At most one countdown runs at a time: updateViewState stops the old timer before it starts
     * another, and onDestroy stops the last one.
     */
    private MyCountDownTimer countDownTimer;//倒计时器

    private PullToNextModelAdapter adapter;
    /**
     * Backing list of the adapter, holding the scroll page followed by the web page. Refreshes
     * clear and refill this same list object.
     */
    private List<PullToNextModel> models;//适配器的页面数据
    private SpikeDetailScrollContent scrollContent;//详情界面
    private SpikeDetailWebviewContent webviewContent;//webview介绍界面
    
    /**
     * Stays zero when the extra is absent. If it is still zero or negative after a load, it is
     * taken from the loaded detail so that later buy requests carry it.
     */
    private int groupbuyId;
    private int goodsId;
    private int actType;
    /**
     * Compared in onBackPressed to decide whether the home screen is started before this page
     * finishes.
     */
    private String pushSource=EXTRA_PUSH_SOURCE;//推送的来源

    @Override
    public void initView() {
        setContentView(R.layout.activity_spike_detail);
        ButterKnife.bind(this);
    }
    @Override
    protected void onSetupReady() {
        super.onSetupReady();
    }

    @Override
    protected void onSetupListeners() {

    }

    @Override
    protected void onSetupData() {
        super.onSetupData();
    }

	@Override
    public void onBackPressed() {
    	// Only for that one push-source value is HomeActivity started before finishing. Both
    	// branches use the same slide-out animation.
    	if(pushSource!=null&&pushSource.equals("xingepush")){
    		startActivity(new Intent(mContext, HomeActivity.class));
    		this.finish();
    		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    	}else{
    		this.finish();
    		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    	}
    }

    @Override
    public void initData() {
        // A missing extra leaves its id at zero, and all three ids are sent unchanged as the
        // request parameters.
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_ACT_TYPE)) {
            actType = intent.getExtras().getInt(EXTRA_ACT_TYPE);
        }
        if (intent.hasExtra(EXTRA_GOODS_ID)) {
            goodsId = intent.getExtras().getInt(EXTRA_GOODS_ID);
        }
        if (intent.hasExtra(EXTRA_GROUPBUY_ID)) {
            groupbuyId = intent.getExtras().getInt(EXTRA_GROUPBUY_ID);
        }
        pushSource=intent.getExtras().getString(EXTRA_PUSH_SOURCE);
        // Handles SpikeGoodsTask results. On 258 or 259 it shows the server message, or a default
        // toast, and applies any sk_status found in the response data. Any other type shows a
        // generic failure toast.
        taskCallBack = new ITaskCallBack() {
            @Override
            public void onTaskResult(int taskType, Object objResult) {
                if (taskType == 258) {//抢购成功
                    BaseResponse response = (BaseResponse) objResult;
                    if (!TextUtils.isEmpty(response.getMessage())) {
                        ToastUtils.showToast(mContext, response.getMessage());
                    }else {
                        ToastUtils.showToast(mContext, "恭喜您，抢购成功，请尽快下单支付!");
                    }
                    if (!TextUtils.isEmpty(response.getData())) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.getData());
                            int status = jsonObject.optInt("sk_status");
                            if (spikeDetail != null) {
                                spikeDetail.setSk_status(status);
                                // Passing reset as false relabels the hint and the button for the
                                // new status but leaves the running countdown untouched.
                                updateViewState(spikeDetail, false);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    // Checkout receives a single record with quantity 1 and the goods id placed in
                    // cart_id, serialized to JSON under extra_data.
                    List<CartGoodsRecord> recordList = new ArrayList<>();
                    CartGoodsRecord record = new CartGoodsRecord();
                    record.setCart_id(goodsId);
                    record.setQuantity(1);
                    recordList.add(record);
                    TalkingDataHelper.getInstance().onEvent(mContext, "商品结算", "来源：抢购详情");
                    Intent intent = new Intent(mContext, CreateOrderChecklistActivity.class);
                    intent.putExtra("invoke_from", "invoke_from_other");
                    intent.putExtra("extra_data", JsonMapperUtils.toJson(recordList));
                    startActivity(intent);
                }else if (taskType == 259) {//抢购失败
                    BaseResponse response = (BaseResponse) objResult;
                    if (!TextUtils.isEmpty(response.getMessage())) {
                        ToastUtils.showToast(mContext, response.getMessage());
                    }else {
                        ToastUtils.showToast(mContext, "抢购失败，马上重试！");
                    }
                    if (!TextUtils.isEmpty(response.getData())) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.getData());
                            int status = jsonObject.optInt("sk_status");
                            if (spikeDetail != null) {
                                spikeDetail.setSk_status(status);
                                updateViewState(spikeDetail, false);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }else {
                    ToastUtils.showToast(mContext, "抢购发生异常，马上重试！");
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume() execute load data task...");
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            // Runs on every resume, so coming back to the page reloads the detail and may refresh
            // an existing adapter. The parameter order is actType, goodsId, groupbuyId.
            new LoadSpikeDetailTask(mContext, this).executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{actType, goodsId, groupbuyId});
        } else {
            ToastUtils.showToast(mContext, getString(R.string.cart_no_result_offline));
        }
    }

    /**
     * Sets the hint, the button label and the enabled state from sk_status; with reset true it
     * also starts a countdown for statuses 1 to 3. Status 1 counts down sk_start_time and moves to
     * 2 when it ends; statuses 2 and 3 count down sk_end_time and move to 4 with an end time of 0.
     * Each finish calls this method again with reset true, so the next phase starts its own timer.
     * Status 4 and unknown values start no timer.
     */
    private void updateViewState(final SpikeDetail detail, boolean reset) {
        long totalSeconds = 0;
        ITimerCounterListener listener = null;
        switch (detail.getSk_status()) {
            case 1://活动未开始
                mTimerCountHint.setText(getString(R.string.spike_detail_time_until_begin));
                // The label depends on sk_require_on: the value 1 picks one string and any other
                // value picks another. The button stays disabled in both cases.
                mBuyNowButton.setText(detail.getSk_require_on() == 1 ? getString(R.string.spike_detail_buynow_waiting) : getString(R.string.spike_detail_buynow_no_qualification));
                mBuyNowButton.setEnabled(false);
                if (reset) {
                    mTimerCountText.setText(CalculateUtils.formatSeconds(detail.getSk_start_time()));
                    totalSeconds = detail.getSk_start_time();
                    listener = new ITimerCounterListener() {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Turns the remaining milliseconds into whole seconds by truncating
                            // and adding one. For example, 4500 ms gives 4.5, then 4, then 5; an
                            // exact 4000 ms also shows 5.
                            BigDecimal totalSeconds = new BigDecimal(millisUntilFinished);
                            BigDecimal secondsOfTime = new BigDecimal("1000");
                            long seconds = totalSeconds.divide(secondsOfTime).longValue();
                            seconds = seconds + 1;
                            LogUtils.debug(TAG, "seconds until finished: " + seconds);

                            mTimerCountText.setText(CalculateUtils.formatSeconds(seconds));
                        }
                        @Override
                        public void onFinish() {
                            LogUtils.debug(TAG, "count down finish !");
                            mBuyNowButton.setEnabled(true);
                            mTimerCountText.setText(CalculateUtils.formatSeconds(0));

                            // Moving to status 2 and recursing with reset true starts the end-time
                            // countdown, which replaces this timer.
                            detail.setSk_status(2);
                            updateViewState(detail, true);
                        }
                    };
                }
                break;
            case 2://活动已开始
                mTimerCountHint.setText(getString(R.string.spike_detail_time_until_over));
                mBuyNowButton.setText(getString(R.string.spike_detail_buynow));
                mBuyNowButton.setEnabled(true);
                if (reset) {
                    mTimerCountText.setText(CalculateUtils.formatSeconds(detail.getSk_end_time()));
                    totalSeconds = detail.getSk_end_time();
                    listener = new ITimerCounterListener() {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            BigDecimal totalSeconds = new BigDecimal(millisUntilFinished);
                            BigDecimal secondsOfTime = new BigDecimal("1000");
                            long seconds = totalSeconds.divide(secondsOfTime).longValue();
                            seconds = seconds + 1;
                            LogUtils.debug(TAG, "seconds until finished: " + seconds);

                            mTimerCountText.setText(CalculateUtils.formatSeconds(seconds));
                        }
                        @Override
                        public void onFinish() {
                            LogUtils.debug(TAG, "count down finish !");
                            mBuyNowButton.setEnabled(false);
                            mTimerCountText.setText(CalculateUtils.formatSeconds(0));

                            // Setting the end time to 0 makes status 4 show a zero countdown, and
                            // status 4 starts no further timer.
                            detail.setSk_status(4);
                            detail.setSk_end_time(0);
                            updateViewState(detail, true);
                        }
                    };
                }
                break;
            // Sold out still counts down to the end time but keeps the button disabled. When the
            // time runs out it moves to status 4, the same as case 2.
            case 3://已售罄
                mTimerCountHint.setText(getString(R.string.spike_detail_time_until_over));
                mBuyNowButton.setText(getString(R.string.spike_detail_buynow_soldout));
                mBuyNowButton.setEnabled(false);
                if (reset) {
                    mTimerCountText.setText(CalculateUtils.formatSeconds(detail.getSk_end_time()));
                    totalSeconds = detail.getSk_end_time();
                    listener = new ITimerCounterListener() {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            BigDecimal totalSeconds = new BigDecimal(millisUntilFinished);
                            BigDecimal secondsOfTime = new BigDecimal("1000");
                            long seconds = totalSeconds.divide(secondsOfTime).longValue();
                            seconds = seconds + 1;
                            LogUtils.debug(TAG, "seconds until finished: " + seconds);

                            mTimerCountText.setText(CalculateUtils.formatSeconds(seconds));
                        }
                        @Override
                        public void onFinish() {
                            LogUtils.debug(TAG, "count down finish !");
                            mBuyNowButton.setEnabled(false);
                            mTimerCountText.setText(CalculateUtils.formatSeconds(0));

                            detail.setSk_status(4);
                            detail.setSk_end_time(0);
                            updateViewState(detail, true);
                        }
                    };
                }
                break;
            case 4://活动已结束
                mTimerCountHint.setText(getString(R.string.spike_detail_time_until_over));
                mBuyNowButton.setText(getString(R.string.spike_detail_buynow_over));
                mBuyNowButton.setEnabled(false);
                if (reset) {
                    mTimerCountText.setText(CalculateUtils.formatSeconds(detail.getSk_end_time()));
                }
                break;
            default:
                break;
        }

        // listener is non-null only when reset is true and the status is 1, 2 or 3.
        if (listener != null) {
            mTimerCountText.setText(CalculateUtils.formatSeconds(totalSeconds));
            LogUtils.debug(TAG, "need to start timer for spike...");
            LogUtils.debug(TAG, "total seconds: " + totalSeconds);
            // Converts seconds to milliseconds; for example, 90 seconds becomes 90000 ms, which
            // then ticks every 1000 ms.
            BigDecimal bigSecondsOfTime = new BigDecimal(totalSeconds);
            BigDecimal milliSecondsOfTime = new BigDecimal("1000");//1 sec -> 1000 millsec
            long millisTime = bigSecondsOfTime.multiply(milliSecondsOfTime).longValue();
            LogUtils.debug(TAG, "total milliseconds: " + millisTime);

            // Stops the timer of the previous phase or the previous load before replacing it.
            if (countDownTimer != null) {
                countDownTimer.stopTimer();
                countDownTimer = null;
            }
            countDownTimer = new MyCountDownTimer(millisTime, 1000, listener);
            countDownTimer.startTimer();
        }

        // The click listener is replaced on every call and captures this detail object. A user who
        // is not logged in is sent to login. Otherwise sk_require_on 0 shows a toast, 1 starts
        // SpikeGoodsTask with the three ids, and any other value does nothing.
        mBuyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserLoginUtils.isLoggedIn()) {
                    ToastUtils.showToast(mContext, "亲，请先登录哦~");
                    UserLoginUtils.startLogin(mContext);
                } else {
                    int buyNowFlag = detail.getSk_require_on();
                    switch (buyNowFlag) {
                        case 0://no permission to buy
                            ToastUtils.showToast(mContext, "您暂未达到抢购资格，快去完成任务吧^-^");
                            break;
                        case 1://permission ok!do buy!
                            // Results go to taskCallBack, not to this activity's onTaskResult.
                            new SpikeGoodsTask(mContext, taskCallBack ,true , "正在抢购中...").executeOnExecutor(Executors.newCachedThreadPool()
                                    , new Integer[]{actType, goodsId, groupbuyId});
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onTaskResult(int taskType, Object objResult) {
        LogUtils.debug(TAG, "加载商品详情数据 callback");
        if (taskType == 258) {//加载成功
            mLoadingLayout.setVisibility(View.GONE);
            pullToNextLayout.setVisibility(View.VISIBLE);
            SpikeDetailResponse response = (SpikeDetailResponse) objResult;
            final SpikeDetail detail = response.getDetail();
            spikeDetail = detail;

            // Keeps an id passed in the intent; only a missing or non-positive id is replaced by
            // the server value.
            if (groupbuyId <= 0) {
                LogUtils.debug(TAG, "groupbuy_id <= 0, reset it !");
                groupbuyId = detail.getGroupbuy_id();
            }
            mBuyNowButton.setText(detail.getBuynow_text());
            //初始化view和数据
            updateViewState(detail, true);

            // The first load builds both pages and the adapter. Later loads from onResume give
            // both pages the new detail, refill the same list and notify the adapter.
            if (adapter == null) {
                models = new ArrayList<>();
                scrollContent = new SpikeDetailScrollContent(detail);
                webviewContent = new SpikeDetailWebviewContent(detail);
                //初始化几个界面
                models.add(scrollContent);
                models.add(webviewContent);
                //初始化适配器
                adapter = new PullToNextModelAdapter(mContext, models);
                pullToNextLayout.setAdapter(adapter);
            } else {
                if (models != null && models.size() > 0) {
                    //更新数据
                    scrollContent.setSpikeDetail(spikeDetail);
                    webviewContent.setSpikeDetail(spikeDetail);
                    models.clear();
                    models.add(scrollContent);
                    models.add(webviewContent);
                }
                //更新列表数据
                adapter.notifyDataSetChanged();
            }
            //初始化分享按钮
            mShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareModel model = new ShareModel();
                    model.setDesc(getString(R.string.share_content_spikedetail));
                    model.setImgType(ShareModel.ThumbnailType.ONLINE_THUMBNAIL);
                    // Uses the first entry of the comma-joined image list built in fetchDetail as
                    // the share thumbnail.
                    model.setImgUrl(ExtraUtils.arrayToList(detail.getGoods_images().split(",")).get(0));
                    model.setTitle(detail.getGoods_name());
                    model.setUrl(detail.getGoods_url());
                    ShareHelper.getInstance(SpikeDetailActivity.this).share(mContext, model);
                }
            });

        }else if (taskType == 257) {//请求异常
            // A 257 result means the request or the parsing threw; the loading layout is not
            // hidden in this branch.
            ToastUtils.showToast(mContext, "商品详情加载失败");
        }else if (taskType == 259) {//服务端返回错误
            // A 259 result means a non-zero response code. Dismissing the dialog, by its button or
            // otherwise, calls onBackPressed and leaves the page.
            SpikeDetailResponse response = (SpikeDetailResponse) objResult;
            final CustomPopDialog dialog = new CustomPopDialog(mContext, 1);
            dialog.setTitle("提示");
            dialog.setContent(response.getMessage());
            dialog.setFullButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onBackPressed();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running countdown when the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.stopTimer();
            countDownTimer = null;
        }
    }

    /**
     * 携带秒杀详情的响应
     */
    private class SpikeDetailResponse extends BaseResponse {
        /**
         * Carries the parsed SpikeDetail alongside the code, message and data copied from the
         * network response.
         */
        private SpikeDetail detail;
        public SpikeDetail getDetail() {
            return detail;
        }
        public void setDetail(SpikeDetail detail) {
            this.detail = detail;
        }
    }

    /**
     * 获取商品详情
     */
    private class LoadSpikeDetailTask extends BaseTask {

        /**
         * Loads the detail for the three ids on a background thread. It sets taskType for the
         * callback passed here, which onResume sets to the activity itself.
         */
        public LoadSpikeDetailTask(Context context, ITaskCallBack taskCallBack) {
            super(context, taskCallBack);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LogUtils.debug(TAG, "加载商品详情数据 start");
        }

        @Override
        protected Object doInBackground(Object... params) {
            return fetchDetail((Integer[]) params);
        }

        protected SpikeDetailResponse fetchDetail(Integer... params) {
            SpikeDetailResponse detailResponse = null;
            if (params == null || params.length < 3) {
                LogUtils.debug(TAG, "缺少部分请求参数");
                taskType = 259;
                detailResponse.setMessage("缺少部分请求参数");
            }else {
                try {
                    // The parameters are actType, goodsId and groupbuyId, in that order.
                    BaseResponse detailBaseResponse = NetworkInterface.getInstance(context).getSpikeDetail(params[0], params[1], params[2]);
                    detailResponse = new SpikeDetailResponse();
                    detailResponse.setCode(detailBaseResponse.getCode());
                    detailResponse.setMessage(detailBaseResponse.getMessage());
                    detailResponse.setData(detailBaseResponse.getData());
                    // Only code 0 is parsed. Any other code returns the response with its message
                    // but without a detail, as 259.
                    if (detailResponse.getCode() == 0) {
                        JSONObject object = new JSONObject(detailResponse.getData());
                        SpikeDetail detail = JsonMapperUtils.fromJson(object.toString(), SpikeDetail.class);
                        //商品图片详情
                        JSONArray images = object.optJSONArray("goods_image_mobile");
                        // Joins the image URLs with commas and then drops the trailing comma: [a,
                        // b] gives "a,b," and then "a,b". An empty or missing array throws, and
                        // the catch turns that into 257.
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < images.length(); i++) {
                            builder.append(images.optString(i)).append(",");
                        }
                        builder.deleteCharAt(builder.length() - 1);
                        detail.setGoods_images(builder.toString());

                        //商品介绍
                        JSONArray fix_txts = object.optJSONArray("fix_txt");
                        List<String> fix_txt = new ArrayList<>();
                        for (int i = 0; i < fix_txts.length(); i++) {
                            fix_txt.add(fix_txts.optString(i));
                        }
                        detail.setFix_txt(fix_txt);

                        //商品评论分析
                        JSONObject evaluate = object.optJSONObject("goods_evaluate");
                        // Comment analysis is optional: it is set only when the object is present
                        // and non-empty.
                        if (evaluate != null && evaluate.length() > 0) {
                            Map<String, String> evaluateMap = JsonMapperUtils.fromJson(evaluate.toString(), Map.class);
                            detail.setGoods_comments(evaluateMap);
                        }

                        //商品是否符合抢购提示资格
                        JSONArray skRequireArray = object.optJSONArray("sk_require_txt");
                        List<String> skRequireList = new ArrayList<>();
                        for (int i = 0; i < skRequireArray.length(); i++) {
                            skRequireList.add(skRequireArray.optString(i));
                        }
                        detail.setSk_require_txt(skRequireList);

                        detailResponse.setDetail(detail);
                        taskType = 258;
                    }else {
                        taskType = 259;
                    }
                } catch (Exception e) {
                    // Any failure, whether in the network call or in parsing, is reported as 257.
                    // The returned response may already hold the code and message copied before
                    // the failure.
                    taskType = 257;
                    e.printStackTrace();
                }
            }
            return detailResponse;
        }
    }

    /**
     * 参与秒杀抢购
     */
    private class SpikeGoodsTask extends BaseTask {

        /**
         * Sends the purchase request for the same three ids and reports to the callback given
         * here.
         */
        public SpikeGoodsTask(Context context, ITaskCallBack taskCallBack, boolean hasLoading, String loadingHint) {
            super(context, taskCallBack, hasLoading, loadingHint);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // When the loading dialog is shown, it is made non-cancelable by back press and by
            // touching outside, so it stays up until the task ends.
            if (showLoading) {
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
        }

        @Override
        protected Object doInBackground(Object... params) {
            return buyGoods((Integer[]) params);
        }

        /**
         * Code 0 gives 258 and other codes give 259. An exception gives 257, and the response may
         * be null if the call itself threw.
         */
        protected BaseResponse buyGoods(Integer... params) {
            BaseResponse response = null;
            try {
                response = NetworkInterface.getInstance(context).spikeGoods(params[0], params[1], params[2]);
                if (response.getCode() == 0) {
                    taskType = 258;
                }else {
                    taskType = 259;
                }
            } catch (Exception e) {
                taskType = 257;
                e.printStackTrace();
            }
            return response;
        }
    }
}
