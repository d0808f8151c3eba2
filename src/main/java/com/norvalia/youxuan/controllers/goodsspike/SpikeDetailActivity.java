/*
 * Shows one spike (timed purchase) item. On every resume a background task fetches the detail
 * using the act type, goods id and group-buy id, parses it into a SpikeDetail and reports a result
 * code to this activity's callback. A successful load fills a two-page pull-to-next view, wires
 * sharing and calls updateSpikeStatus. That method sets the hint and buy-button text from
 * sk_status and runs at most one MyCountDownTimer, whose finish advances the status and calls the
 * method again. The buy button, once the user is logged in and qualified, runs a second task whose
 * result goes to taskCallBack, which refreshes the status and opens order checkout with a one-item
 * list. Both tasks set 258 when the server code is 0, 259 for any other code and 257 when an
 * exception is caught.
 */
package com.norvalia.youxuan.controllers.goodsspike;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.callback.ITimerCounterListener;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.controllers.main.MainActivity;
import com.norvalia.youxuan.controllers.pay.createorder.CheckOrderActivity;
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
import com.mingle.pulltonextlayout.OnItemSelectListener;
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
 * 限时秒杀商品详情页面
 *
 */
public class SpikeDetailActivity extends BaseActivity implements ITaskCallBack {
 
    public static final String TAG = SpikeDetailActivity.class.getSimpleName();
   
    /**
     * Keys of the int extras read in initData; when an extra is absent, the matching field keeps
     * its default of 0.
     */
    public static final String EXTRA_ACT_TYPE = "extra_act_type";
    public static final String EXTRA_GOODS_ID = "extra_goods_id";
    public static final String EXTRA_GROUPBUY_ID = "extra_groupbuy_id";
    public static final String EXTRA_SOURCE = "";

    @Bind(R.id.spike_detail_pullToNextLayout)
    PullToNextLayout pullToNextLayout;
    @Bind(R.id.main_topbar_share)
    LinearLayout mShareButton;
    @Bind(R.id.spike_detail_loading)
    LinearLayout mLoadingLayout;
    @Bind(R.id.spike_detail_buynow)
    Button mBuyNowButton;
    @Bind(R.id.spike_detail_timecount_hint)
    TextView mTimerCountHint;
    @Bind(R.id.spike_detail_timecount)
    TextView mTimerCountText;
    @Bind(R.id.goods_detail_line)
    View mTopbarLine;
    @Bind(R.id.main_top_bar)
    RelativeLayout mTopbar;
    /**
     * Sent to both tasks as an Integer array in this order, and read back by position 0, 1 and 2
     * in fetchSpikeDetail and requestSpikeGoods.
     */
    private int actType;
    private int goodsId;
    private int groupbuyId;

    /**
     * Handles SpikeGoodsTask results, separate from this activity's own callback, which handles
     * detail loading; both tasks report the same 258/259/257 codes, so one handler could not tell
     * them apart.
     */
    private ITaskCallBack taskCallBack;
    /**
     * Latest loaded detail, set in callback on 258 and null before that; taskCallBack updates its
     * sk_status after a purchase attempt.
     */
    private SpikeDetail spikeDetail;
    /**
     * Holds the two page models; built once, then refilled in place on later loads so the adapter
     * keeps the same list.
     */
    private List<PullToNextModel> contentModels;
    private SpikeDetailScrollContent scrollContent;
    private SpikeDetailWebviewContent webviewContent;
    private PullToNextModelAdapter pagerAdapter;
    /**
     * Only one timer is kept: updateSpikeStatus cancels the previous one before starting another,
     * and onDestroy cancels it.
     */
    private MyCountDownTimer countDownTimer;
    private String source = EXTRA_SOURCE;

    @Override
    public void initView() {
        // The layout must be set before ButterKnife.bind so the @Bind ids resolve inside it.
        setContentView(R.layout.activity_spike_detail);
        ButterKnife.bind(this);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    @Override
    protected void afterViews() {
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
    }

    @Override
    public void onBackPressed() {
    	// getString returns null when the extra is missing, hence the null check before equals.
    	// When source equals "xingepush", MainActivity is started before finishing; otherwise the
    	// screen only finishes. The 259 dialog in callback also leaves through here.
    	if(source != null && source.equals("xingepush")){
    		Intent intent = new Intent(mContext, MainActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
    	}else{
    		finish();
			overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
    	}
    }

    @Override
    public void initData() {
    	// Each int is read only when present, so a missing goods or group-buy id stays 0; a
    	// group-buy id of 0 is later replaced by the value in the loaded detail.
    	if (getIntent().hasExtra(EXTRA_ACT_TYPE)) {
    		actType = getIntent().getExtras().getInt(EXTRA_ACT_TYPE);            
        }
    	if (getIntent().hasExtra(EXTRA_GOODS_ID)) {
    		goodsId = getIntent().getExtras().getInt(EXTRA_GOODS_ID);            
        }
    	if (getIntent().hasExtra(EXTRA_GROUPBUY_ID)) {
    		groupbuyId = getIntent().getExtras().getInt(EXTRA_GROUPBUY_ID); 
    		 
        }
    	source = getIntent().getExtras().getString(EXTRA_SOURCE);
    	
    	taskCallBack = new ITaskCallBack() {

            @Override
            public void callback(int resultCode, Object result) {
                // 258 means requestSpikeGoods got server code 0. The server message is shown when
                // present, otherwise a default success text.
                if (resultCode == 258) {
                    BaseResponse response = (BaseResponse) result;
                    if(!TextUtils.isEmpty(response.getMessage())){
                        ToastUtils.showShort(mContext, response.getMessage());
                      }else {
                          ToastUtils.showShort(mContext, "恭喜您，抢购成功，请尽快下单支付!");
                      }

                    if (!TextUtils.isEmpty(response.getData())) {
                        JSONObject data;
                        try {
                            data = new JSONObject(response.getData());
                            // optInt defaults to 0 when sk_status is absent; 0 matches no case in
                            // updateSpikeStatus, so then only the buy listener is reset. needTimer
                            // is false, so no new timer starts and any running countdown keeps
                            // going.
                            int status = data.optInt("sk_status", 0);
                             //更新秒杀信息
                            if (spikeDetail != null) {
                                spikeDetail.setSk_status(status);
                                updateSpikeStatus(spikeDetail, false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    //请求成功，跳转至确认下单页
                    List<CartGoodsRecord> data = new ArrayList<>();
                    CartGoodsRecord info = new CartGoodsRecord();
                    info.setCart_id(goodsId);
                    info.setQuantity(1);
                    data.add(info);
                    TalkingDataHelper.getInstance().trackEvent(mContext, "商品结算", "来源：抢购详情");
                    Intent intent = new Intent(mContext, CheckOrderActivity.class);
                    intent.putExtra("invoke_from", "invoke_from_other");
                    intent.putExtra("extra_data", JsonMapperUtils.toJson(data));
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                      
                } else if (resultCode == 259) {
                    BaseResponse response = (BaseResponse) result;
                    if(!TextUtils.isEmpty(response.getMessage())){
                        ToastUtils.showShort(mContext, response.getMessage());
                      }else {
                          ToastUtils.showShort(mContext, "抢购失败，马上重试！");
                      }
                    if (!TextUtils.isEmpty(response.getData())) {
                        JSONObject data;
                        try {
                            data = new JSONObject(response.getData());
                            int status = data.optInt("sk_status", 0);
                            //更新秒杀信息
                            if (spikeDetail != null) {
                                spikeDetail.setSk_status(status);
                                updateSpikeStatus(spikeDetail, false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // Reached for 257, where result is the null response returned after an
                    // exception, so result is not read here.
                    ToastUtils.showShort(mContext, "抢购发生异常，马上重试！");
                }
            }

        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including returns from checkout, so the status shown follows
        // the server; each run gets a new cached thread pool.
        LogUtils.debug(TAG, "onResume() execute load data task...");
        if (NetworkUtils.isNetworkConnected(mContext)) {
            new LoadSpikeDetailTask(mContext, this).executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{actType, goodsId, groupbuyId});
        } else {
            ToastUtils.showShort(mContext, getString(R.string.cart_no_result_offline));
        }
    }

    /**
     * 更新秒杀功能
     * @param spike
     * @param needTimer
     */
    private void updateSpikeStatus(final SpikeDetail spike, boolean needTimer) {
        // Status 1 counts down sk_start_time, 2 and 3 count down sk_end_time, and 4 shows the over
        // text. With needTimer false only the hint, button text and enabled state change, plus the
        // click listener; no timer is created.
        long totalSeconds = 0;
        ITimerCounterListener listener = null;
        switch (spike.getSk_status()) {
            case 1:
                mTimerCountHint.setText(getString(R.string.spike_detail_time_until_begin));
                // sk_require_on 1 shows the waiting text and any other value the no-qualification
                // text; the button stays disabled either way until the countdown ends.
                mBuyNowButton.setText(spike.getSk_require_on() == 1 ?
                        this.getString(R.string.spike_detail_buynow_waiting) : this.getString(R.string.spike_detail_buynow_no_qualification));
                mBuyNowButton.setEnabled(false);
                if (needTimer) {
                    mTimerCountText.setText(CalculateUtils.formatDuration(spike.getSk_start_time()));
                    // The start and end times are counts of seconds: they go straight to
                    // formatDuration and are multiplied by 1000 below.
                    totalSeconds = spike.getSk_start_time();
                    listener = new ITimerCounterListener() {

                        @Override
                        public void onFinish() {
                            LogUtils.debug(TAG, "count down finish !");
                            mBuyNowButton.setEnabled(true);
                            mTimerCountText.setText(CalculateUtils.formatDuration(0));
                            // Moves to status 2 and recurses with needTimer true, which starts a
                            // second countdown over sk_end_time.
                            spike.setSk_status(2);
                            updateSpikeStatus(spike, true);
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Seconds are the truncated quotient plus one. A tick at 4500 ms gives
                            // 4.5, longValue makes it 4, and the text shows 5; a tick at 300 ms
                            // shows 1. The 0 is written only in onFinish.
                            long seconds = new BigDecimal(millisUntilFinished).divide(new BigDecimal("1000")).longValue() + 1;
                            LogUtils.debug(TAG, "seconds until finished: " + seconds);
                            mTimerCountText.setText(CalculateUtils.formatDuration(seconds));
                        }
                    };
                }

                break;
            case 2:
                mTimerCountHint.setText(getString(R.string.spike_detail_time_until_over));
                mBuyNowButton.setText(this.getString(R.string.spike_detail_buynow));
                mBuyNowButton.setEnabled(true);
                if (needTimer) {
                    mTimerCountText.setText(CalculateUtils.formatDuration(spike.getSk_end_time()));
                    totalSeconds = spike.getSk_end_time();
                    listener = new ITimerCounterListener() {

                        @Override
                        public void onFinish() {
                            LogUtils.debug(TAG, "count down finish !");
                            mBuyNowButton.setEnabled(false);
                            mTimerCountText.setText(CalculateUtils.formatDuration(0));
                            // Both status 2 and status 3 move to 4 when they finish, with
                            // sk_end_time zeroed. Case 4 builds no listener, so the chain of
                            // timers stops there.
                            spike.setSk_status(4);
                            spike.setSk_end_time(0);
                            updateSpikeStatus(spike, true);
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            long seconds = new BigDecimal(millisUntilFinished).divide(new BigDecimal("1000")).longValue() + 1;
                            LogUtils.debug(TAG, "seconds until finished: " + seconds);
                            mTimerCountText.setText(CalculateUtils.formatDuration(seconds));
                        }
                    };
                    
                }
                
                break;
            case 3:

                mTimerCountHint.setText(getString(R.string.spike_detail_time_until_over));
                mBuyNowButton.setText(this.getString(R.string.spike_detail_buynow_soldout));
                // Status 3 still counts down to the end time, but the button stays disabled for
                // the whole countdown.
                mBuyNowButton.setEnabled(false);
                if (needTimer) {
                    mTimerCountText.setText(CalculateUtils.formatDuration(spike.getSk_end_time()));
                    totalSeconds = spike.getSk_end_time();
                    listener = new ITimerCounterListener() {

                        @Override
                        public void onFinish() {
                            LogUtils.debug(TAG, "count down finish !");
                            mBuyNowButton.setEnabled(false);
                            mTimerCountText.setText(CalculateUtils.formatDuration(0));
                            spike.setSk_status(4);
                            spike.setSk_end_time(0);
                            updateSpikeStatus(spike, true);
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            long seconds = new BigDecimal(millisUntilFinished).divide(new BigDecimal("1000")).longValue() + 1;
                            LogUtils.debug(TAG, "seconds until finished: " + seconds);
                            mTimerCountText.setText(CalculateUtils.formatDuration(seconds));
                        }
                    };
                }

                break;
            case 4:
                mTimerCountHint.setText(getString(R.string.spike_detail_time_until_over));
                mBuyNowButton.setText(this.getString(R.string.spike_detail_buynow_over));
                mBuyNowButton.setEnabled(false);
                if (needTimer) {
                    mTimerCountText.setText(CalculateUtils.formatDuration(spike.getSk_end_time()));
                }

                break;
        }

        // A timer starts only when a case built a listener, that is when needTimer is true and the
        // status is 1, 2 or 3. For example, 90 seconds becomes 90000 ms, ticking every 1000 ms.
        if (listener != null) {
            mTimerCountText.setText(CalculateUtils.formatDuration(totalSeconds));
            LogUtils.debug(TAG, "need to start timer for spike...");
            LogUtils.debug(TAG, "total seconds: " + totalSeconds);
            long totalMilliseconds = new BigDecimal(totalSeconds).multiply(new BigDecimal("1000")).longValue();
            LogUtils.debug(TAG, "total milliseconds: " + totalMilliseconds);
            // Cancels the previous timer so that two timers cannot both update mTimerCountText and
            // each fire onFinish.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            countDownTimer = new MyCountDownTimer(totalMilliseconds, 1000, listener);
            countDownTimer.start();
        } 

        // Replaced on every call, so a click always reads the spike object from the latest update;
        // it can only fire while the button is enabled.
        mBuyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	// When the user is not logged in, the login screen opens and no request is sent.
            	if(!UserLoginUtils.isLoggedIn()){
            		ToastUtils.showShort(mContext, "亲，请先登录哦~");
            		 UserLoginUtils.startLoginActivityNoHome(mContext);
            		 return;
            	}
                // sk_require_on 0 only shows a toast, 1 runs the purchase task behind a blocking
                // progress dialog, and any other value does nothing.
                switch (spike.getSk_require_on()) {
                    case 0://不满足抢购资格
                        ToastUtils.showShort(mContext, "您暂未达到抢购资格，快去完成任务吧^-^");
                        break;
                    case 1://进行抢购
                        SpikeGoodsTask task = new SpikeGoodsTask(mContext, taskCallBack, true, "正在抢购中...");
                        task.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{actType, goodsId, groupbuyId});
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void callback(int resultCode, Object result) {
        LogUtils.debug(TAG, "加载商品详情数据 callback");
        if (resultCode == 258) {
        	mLoadingLayout.setVisibility(View.GONE);
        	pullToNextLayout.setVisibility(View.VISIBLE);
        	pullToNextLayout.setOnItemSelectListener(new OnItemSelectListener() {
				
				@Override
				public void onSelectItem(int position, View currentView) {
					// Page 0 gets the empty-color top bar with no title and a hidden divider; any
					// other page gets the yx_color_fff background, a title and a visible divider.
					if(position == 0){
        				mTopbar.setBackgroundColor(getResources().getColor(R.color.empty));
        				mTitleText.setText("");
        				mTopbarLine.setVisibility(View.INVISIBLE);
        			}
        			else
        			{
        				mTopbar.setBackgroundColor(getResources().getColor(R.color.yx_color_fff));
        				mTitleText.setText("图文详情");
        				mTopbarLine.setVisibility(View.VISIBLE);
        			}
				}
			});
            final SpikeDetail detail = ((SpikeDetailResponse) result).getSpikeDetail();
            spikeDetail = detail;
            // A missing group-buy id is taken from the detail, so later purchase requests and
            // reloads send the server's value.
            if (groupbuyId <= 0) {
                LogUtils.debug(TAG, "groupbuy_id <= 0, reset it !");
                groupbuyId = detail.getGroupbuy_id();
            }

            // updateSpikeStatus overwrites this text for statuses 1 to 4, so the server's buy-now
            // text stays only for other status values.
            mBuyNowButton.setText(detail.getBuynow_text());
           
            updateSpikeStatus(detail, true);

            // The first load creates both models and the adapter. Later loads, one per resume,
            // point the same model objects at the new detail and notify the adapter, so the layout
            // keeps its adapter.
            if (pagerAdapter == null) {
            	contentModels = new ArrayList<>();
            	scrollContent = new SpikeDetailScrollContent(mContext, detail);
            	webviewContent = new SpikeDetailWebviewContent(detail);
            	contentModels.add(scrollContent);
            	contentModels.add(webviewContent);
            	pagerAdapter = new PullToNextModelAdapter(getApplicationContext(), contentModels);
            	pullToNextLayout.setAdapter(pagerAdapter);
            } else {
            	if(contentModels != null && contentModels.size() > 0 )
            	{
           		scrollContent.setSpikeDetail(spikeDetail);
           		webviewContent.setSpikeDetail(spikeDetail);
           		contentModels.clear();
           		contentModels.add(scrollContent);
               	contentModels.add(webviewContent);
            	}
            	pagerAdapter.notifyDataSetChanged();
            }

            mShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareModel model = new ShareModel();
                    model.setDesc(getString(R.string.share_content_spikedetail));
                    model.setImgType(ShareModel.ThumbnailType.ONLINE_THUMBNAIL);
                    // Uses the first entry of the comma-joined image list that fetchSpikeDetail
                    // built from goods_image_mobile.
                    model.setImgUrl(ExtraUtils.toList(detail.getGoods_images().split(",")).get(0));
                    model.setTitle(detail.getGoods_name());
                    model.setUrl(detail.getGoods_url());
                    model.setShare_id(detail.getGoods_id());
                    model.setShare_type(10);
                    ShareHelper.getInstance().showShareDialog(mContext, model);
                }
            });
        } else if (resultCode == 257) {
            ToastUtils.showShort(mContext, "商品详情加载失败");
        } else if(resultCode == 259){
        	 // Shows the server message; dismissal calls onBackPressed, so closing this dialog by
        	 // any means also leaves the screen.
        	 SpikeDetailResponse response = ((SpikeDetailResponse) result);
             final CustomPopDialog dialog = new CustomPopDialog(mContext, CustomPopDialog.FULL_BUTTON_TYPE);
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
        // Cancelling the timer stops onTick and onFinish from touching views after destruction.
        if (countDownTimer != null) {
        	countDownTimer.cancel();
        	countDownTimer = null;
        }
        if (pagerAdapter != null)
        {
        	// Items 0 and 1 are the two models added in callback; pagerAdapter is non-null only
        	// after a successful load.
        	pagerAdapter.getItem(0).onDestroy();
        	pagerAdapter.getItem(1).onDestroy();
        }
        
        if (pullToNextLayout != null)
        {
        	// Detaches the adapter and child views before the references are dropped.
        	pullToNextLayout.setAdapter(null);
        	pullToNextLayout.removeAllViews();
        	pullToNextLayout = null;
        }
        if (mLoadingLayout != null){
        	mLoadingLayout .removeAllViews();
        	mLoadingLayout = null;
        }
    }

    /**
     * 获取秒杀商品详情
     *
     */
    private class LoadSpikeDetailTask extends BaseTask<Integer, Void, Object> {

        public LoadSpikeDetailTask(Context context, ITaskCallBack callback) {
            super(context, callback);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LogUtils.debug(TAG, "加载商品详情数据 start");
        }

        @Override
        protected Object doInBackground(Integer... params) {
            return fetchSpikeDetail(params);
        }

        /**
         * Copies code, message and data from the getSkill response into a SpikeDetailResponse. On
         * code 0 it parses the data into a SpikeDetail and sets 258; any other code sets 259.
         */
        protected SpikeDetailResponse fetchSpikeDetail(Integer... params) {
            SpikeDetailResponse data = null;
            if (params != null && params.length >= 3) {
                try {
                    int act_type = params[0].intValue();
                    int goods_id = params[1].intValue();
                    int groupbuy_id = params[2].intValue();
                    BaseResponse response = NetworkInterface.getInstance(mContext).getSkill(act_type, goods_id, groupbuy_id);
                    data = new SpikeDetailResponse();
                    data.setCode(response.getCode());
                    data.setMessage(response.getMessage());
                    data.setData(response.getData());
                    if (data.getCode() == 0) {
                    	JSONObject object = new JSONObject(data.getData());
                    	
                        // The mapper fills the plain fields; the image list, detail texts,
                        // comments and requirement texts are rebuilt by hand below.
                        SpikeDetail spike = JsonMapperUtils.fromJson(object.toString(), SpikeDetail.class);
                        //商品图片
                        JSONArray imgArr = object.optJSONArray("goods_image_mobile");
                        // Each image is followed by a comma and the last one is removed, so
                        // ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg," and then "a.jpg,b.jpg".
                        StringBuilder imgBuilder = new StringBuilder();
                        for (int i = 0; i < imgArr.length(); i++) {
                            imgBuilder.append(imgArr.optString(i)).append(",");
                        }
                        imgBuilder.deleteCharAt(imgBuilder.length() - 1);
                        spike.setGoods_images(imgBuilder.toString());
                       
                        //商品详解
                        JSONArray txtArr = object.optJSONArray("fix_txt");
                        List<String> fixTxt = new ArrayList<>();
                        for (int i = 0; i < txtArr.length(); i++) {
                            fixTxt.add(txtArr.optString(i));
                        }
                        spike.setFix_txt(fixTxt);
                        //商品晒单记录
                        JSONObject comments = object.optJSONObject("goods_evaluate");
                        // Comments are set only when goods_evaluate is present and non-empty;
                        // otherwise they stay unset on the detail.
                        if (comments != null && comments.length() > 0) {
                            spike.setGoods_comments(JsonMapperUtils.fromJson(comments.toString(), Map.class));
                        }
                        //抢购资格
                        JSONArray requireTxt = object.optJSONArray("sk_require_txt");
                        List<String> requireList = new ArrayList<>();
                        for (int i = 0; i < requireTxt.length(); i++) {
                            requireList.add(requireTxt.optString(i));
                        }
                        spike.setSk_require_txt(requireList);
                      
                        data.setSpikeDetail(spike);
                        // 258 is set only after the whole parse succeeds, so callback can read
                        // getSpikeDetail on that path.
                        resultCode = 258;
                    } else {
                        resultCode = 259;
                    }
                } catch (Exception e) {
                    // Any exception from the request or from parsing gives 257. data may already
                    // hold the copied code and message, but it has no detail.
                    resultCode = 257;
                    e.printStackTrace();
                }
            } else {
                LogUtils.debug(TAG, "缺少部分请求参数");
                data = null;
                resultCode = 259;
                data.setMessage("缺少部分请求参数");
            }
            return data;
        }
    }

    /**
     * 去抢购商品
     *
     */
    private class SpikeGoodsTask extends BaseTask<Integer, Void, Object> {

        public SpikeGoodsTask(Context context, ITaskCallBack callback, boolean isShowDialog, String loadingHint) {
            // Passes the show-dialog flag and the loading hint through to BaseTask.
            super(context, callback, isShowDialog, loadingHint);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // While the purchase request runs, the progress dialog cannot be dismissed with the
            // back key or by touching outside it, so the user waits for the result.
            if (isDialogShown) {
                mProgressDialog.setCancelable(false);
                mProgressDialog.setCanceledOnTouchOutside(false);
            }
        }

        @Override
        protected Object doInBackground(Integer... params) {
            return requestSpikeGoods(params);
        }

        protected BaseResponse requestSpikeGoods(Integer... params) {
            BaseResponse response = null;
            try {
                int act_type = params[0];
                int goods_id = params[1];
                int groupbuy_id = params[2];
                response = NetworkInterface.getInstance(mContext).buySkill(act_type, goods_id, groupbuy_id);
                // 258 only for server code 0. On an exception the returned response is null, and
                // taskCallBack's fallback branch does not read it.
                if (response.getCode() == 0) {
                    resultCode = 258;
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
     * 商品详情数据
     *
     */
    private class SpikeDetailResponse extends BaseResponse {
        /**
         * Carries the parsed detail alongside the inherited code, message and data fields; it is
         * set only on the 258 path.
         */
        private SpikeDetail spikeDetail;

        public SpikeDetail getSpikeDetail() {
            return spikeDetail;
        }

        public void setSpikeDetail(SpikeDetail spikeDetail) {
            this.spikeDetail = spikeDetail;
        }
    }
}
