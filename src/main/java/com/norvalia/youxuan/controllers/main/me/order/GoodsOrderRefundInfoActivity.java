/*
 * Shows the detail of one refund or return request. initViews reads the refund id from the
 * launching intent and hides the content, and loadRefundInfo then fetches the data with
 * GetGoodsOrderRefundInfoTask. The refund callback fills the text views and goods list, switches
 * the title and sections by refund type, starts GetLastShippingTask when a shipping code exists,
 * and shows the first operation button. Click handling reads the stored refundInfoResponse. The
 * submit button either opens the return shipping form for a result or confirms a delay request run
 * by the inner MakeReceDelayTask, after which the page reloads.
 */
package com.norvalia.youxuan.controllers.main.me.order;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.controllers.goods.GoodsDetailActivity2;
import com.norvalia.youxuan.controllers.goodsgroupon.detail.GroupOnDetailActivity;
import com.norvalia.youxuan.controllers.main.MainActivity;
import com.norvalia.youxuan.models.goodsorder.GoodsInOrder;
import com.norvalia.youxuan.models.goodsorder.ShippingLast;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.response.GoodsOrderRefundInfoResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.tasks.GetGoodsOrderRefundInfoTask;
import com.norvalia.youxuan.tasks.GetLastShippingTask;
import com.norvalia.youxuan.utils.DimenUtils;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.PhoneUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.CustomPopDialog;
import com.norvalia.youxuan.views.ListViewForScrollView;

import java.util.concurrent.Executors;

/**
 * 产品订单退款和退货详情
 */
public class GoodsOrderRefundInfoActivity extends BaseActivity implements View.OnClickListener{

	public static final String TAG= GoodsOrderRefundInfoActivity.class.getSimpleName();
	
    /**
     * Used as the extras key under which sourceFlag is read in initViews.
     */
    public static final String EMPTY_VALUE = "";
    public static final String REFUND_DELAY_TYPE = "refund_delay";//超时延期
    /**
     * REFUND_DELAY_TYPE and REFUND_RETURN_TYPE are compared in onClick with the btype of the first
     * operation button to pick the submit action.
     */
    public static final String REFUND_RETURN_TYPE = "refund_return";
	
	//回调
	private ITaskCallBack refundInfoCallBack,logisticsCallBack;
	
	//退货退款订单id
	private String refundId;
	
	
	/**
	 * Compared with "xingepush" when leaving the page; that value sends the user to MainActivity
	 * instead of the previous screen.
	 */
	private String sourceFlag;
	//应答
	private GoodsOrderRefundInfoResponse refundInfoResponse;
	
	
	private ScrollView contentScrollView; //主内容
	/**
	 * Rebuilt on every successful load, so a reload after a delay request replaces the list
	 * contents completely.
	 */
	private CommonAdapter<GoodsInOrder> goodsAdapter;
	private TextView refundReasonText, refundMoneyText, refundNumText, sellerRemarkText,
            sellerStateText, refundAddressText, hotlineText;
	private TextView orderIdText, refundNumberText;
	/**
	 * The latest logistics row; it is made unclickable when no shipping code exists or when the
	 * logistics fetch ends with code 257.
	 */
	private LinearLayout refundLogisticsLayout;
	private View hotlineLayout;
	//退货items
    private TextView goodsNumText,voucherText,payPriceText,receiverText,addressText,mobilePhoneText,
         lastLogisticsText,lastLogisticsTimeText;

    private Button submitButton;
    private LinearLayout returnLayout,
        orderLogisticsLayout,bottomLayout;


	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_goods_orders_refund_info);
	}

	@Override
	protected void initViews() {
		super.initViews();
        // The launching intent must carry extras; refundId is the id sent to the refund info task.
        refundId = getIntent().getExtras().getString("refundId");
		// sourceFlag may be null when this extra is absent, and the exit checks test for null
		// before comparing.
		sourceFlag = getIntent().getExtras().getString(EMPTY_VALUE);
        orderLogisticsLayout =(LinearLayout)findViewById(R.id.goods_order_reufnd_info_logistics_layout);
        refundLogisticsLayout =(LinearLayout)findViewById(R.id.refund_logistics_info);
        refundLogisticsLayout.setOnClickListener(this);

        hotlineLayout = findViewById(R.id.goods_order_refund_hotline_layout);

        returnLayout =(LinearLayout)findViewById(R.id.goods_order_refund_info_return_layout);
        receiverText = (TextView)findViewById(R.id.goods_order_reufnd_info_receive);
        addressText = (TextView)findViewById(R.id.goods_order_reufnd_info_address);
        mobilePhoneText = (TextView)findViewById(R.id.goods_order_mob_phone);
        lastLogisticsText = (TextView)findViewById(R.id.refund_last_logistics_info);
        lastLogisticsTimeText = (TextView)findViewById(R.id.refund_last_logistics_time);

        orderIdText = (TextView)findViewById(R.id.goods_order_refund_info_order_id);
        refundNumberText = (TextView)findViewById(R.id.goods_orderr_info_refund_id);
		refundReasonText = (TextView)findViewById(R.id.goods_orderr_info_refund_why);
		refundMoneyText = (TextView)findViewById(R.id.goods_orderr_info_refund_money);
		refundNumText = (TextView)findViewById(R.id.goods_orderr_info_refund_num);

        goodsNumText = (TextView)findViewById(R.id.goods_order_refund_info_goodsnum);
        voucherText = (TextView)findViewById(R.id.goods_order_refund_info_voucher);
        payPriceText = (TextView)findViewById(R.id.goods_order_refund_info_pay_price);

		sellerRemarkText = (TextView)findViewById(R.id.goods_order_refund_info_seller_remark);
		sellerStateText = (TextView)findViewById(R.id.goods_order_refund_info_seller_state);
		refundAddressText = (TextView)findViewById(R.id.goods_order_refund_info_address);
		hotlineText = (TextView)findViewById(R.id.goods_order_refund_info_hotline);
		
		submitButton = (Button) findViewById(R.id.submit_refund_info_button);
		
		orderLogisticsLayout.setOnClickListener(this);
		hotlineLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		//默认不显示按钮
		submitButton.setVisibility(View.GONE);
		//滚动视图
		contentScrollView = (ScrollView) findViewById(R.id.goods_order_refund_scrollview);
		//有数据时才显示
		contentScrollView.setVisibility(View.INVISIBLE);
		// Holds the submit button and stays hidden until the response lists at least one operation
		// button.
		bottomLayout = (LinearLayout)findViewById(R.id.goods_order_refund_bottomLayout);
		bottomLayout.setVisibility(View.GONE);
	}
	
	@Override
	protected void initTitle() {
		mTitleView.setText(getString(R.string.goods_order_refund_pagetitle));
	}
	
	@Override
	protected void initBackListener() {
		mBackView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // The same exit rule as onActivityResult: the "xingepush" source restarts
                // MainActivity and finishes this page with a left-to-right transition, and any
                // other source uses normal back navigation.
                if(sourceFlag!=null&&sourceFlag.equals("xingepush")){
                    startActivity(new Intent(mContext,MainActivity.class));
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                }else{
                    GoodsOrderRefundInfoActivity.this.onBackPressed();
                }
			}
		});
	}
	
	
//	请求退款退货信息
    @Override
	public void loadRefundInfo(){
    	
    	//物流信息获取返回
        logisticsCallBack = new ITaskCallBack() {
			
			// Handles GetLastShippingTask. On 258 the result is cast to ShippingLast, and its
			// content and time fill the last logistics row. On 257 the row is also made
			// unclickable, while any other code only shows a retry message.
			@Override
			public void callback(int resultCode, Object result) {
				if(resultCode == 258){
	        		if(result!=null){
	        			try {
                            ShippingLast shippingLast = (ShippingLast)result;
                            lastLogisticsText.setText(shippingLast.getContent());
                            lastLogisticsTimeText.setText(shippingLast.getTime());
	         			} catch (Exception e) {
	    					e.printStackTrace();
	    				}
	        		}
				}else if(resultCode == 257){
                    lastLogisticsText.setText("获取物流信息失败，请稍后再试！");
                    refundLogisticsLayout.setClickable(false);
				}else{
                    lastLogisticsText.setText("获取物流信息失败，请重试！");
				}
			}
		};
		
		//退货详情
		refundInfoCallBack = new ITaskCallBack() {
			
			// Handles GetGoodsOrderRefundInfoTask. 258 with a non-null result fills the page, 257
			// shows a failure toast, and any other code is ignored, which leaves the content
			// invisible.
			@Override
			public void callback(int resultCode, Object result) {
				if(resultCode == 258){
        		    if(result!=null){
        			try {
        			// Made visible before the response code is checked, so a response with a
        			// non-zero code or missing info still reveals the layout without data.
        			contentScrollView.setVisibility(View.VISIBLE);
        			refundInfoResponse = (GoodsOrderRefundInfoResponse)result;
        			// A code of 0 counts as success; any other code makes the else branch below
        			// toast the server message.
        			if(refundInfoResponse.getCode() == 0){

                        // Logistics are fetched only when a shipping code exists, passing the
                        // shipping code and shipping ecode in that order. Without a code the row
                        // shows a placeholder and is made unclickable.
                        if(refundInfoResponse.getGoodsOrderRefundInfo() != null && !TextUtils.isEmpty(refundInfoResponse.getGoodsOrderRefundInfo().getShipping_code())){
                            new GetLastShippingTask(mContext,logisticsCallBack,false,null)
                                    .execute(new String[]{refundInfoResponse.getGoodsOrderRefundInfo().getShipping_code(), refundInfoResponse.getGoodsOrderRefundInfo().getShipping_ecode()});
                        }else{
                            lastLogisticsText.setText("暂无物流信息！");
                            refundLogisticsLayout.setClickable(false);
                        }
        		
        			if(refundInfoResponse.getGoodsOrderRefundInfo() !=null){

                        // A refund_type of "1" is a refund, which hides the logistics and return
                        // sections; "2" is a return, which shows the return section. Any other
                        // value keeps the current title and section visibility.
                        String rt = refundInfoResponse.getGoodsOrderRefundInfo().getRefund_type();
                        if("1".equals(rt)){//申请退款
                            mTitleView.setText(getString(R.string.goods_order_refund_pagetitle));
                            orderLogisticsLayout.setVisibility(View.GONE);
                            returnLayout.setVisibility(View.GONE);
                        }else if("2".equals(rt)){//申请退货
                            mTitleView.setText(getString(R.string.goods_order_refund_return_pagetitle));
                            returnLayout.setVisibility(View.VISIBLE);
                        }

        			// The goods list is built from getmOrderGoods of the refund info. Each row
        			// shows the image, name, quantity and a price formatted with
        			// goods_detail_price_format.
        			ListViewForScrollView goodsListView = (ListViewForScrollView)findViewById(R.id.goods_order_info_goodslist_listview);
        			goodsAdapter = new CommonAdapter(mContext,refundInfoResponse.getGoodsOrderRefundInfo().getmOrderGoods()
        	                 ,R.layout.list_item_goods_order_inner) {
        				@Override
        				public void bindData(CommonViewHolder holder, Object item) {
        					bindGoodsInOrder(holder, (GoodsInOrder)item);
        				}
        	             
        				public void bindGoodsInOrder(CommonViewHolder holder,GoodsInOrder goods){
        	            	 fillGoodsInOrder(holder, goods);
        	             }
        				private void fillGoodsInOrder(CommonViewHolder holder,GoodsInOrder goods){
        					
        					holder.loadImageWithPresetB(R.id.goods_order_goodspic, goods.getGoods_image());
        					holder.setText(R.id.goods_order_goodsname, goods.getGoods_name());
        					holder.setText(R.id.goods_order_goodsamount, String.valueOf(goods.getGoods_num()));
        					holder.setText(R.id.goods_order_goodsprice, String.format(getString(R.string.goods_detail_price_format),goods.getGoods_price()));

        		        }
        	         };
                    goodsListView.setAdapter(goodsAdapter);
                    // Tapping a row opens the group-buy detail when the item has a positive
                    // tuan_id, passed as extra_groupon_id. Otherwise it opens the goods detail
                    // page with goods_id, so tuan_id 0 leads to GoodsDetailActivity2.
                    goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            GoodsInOrder goodsInOrder = (GoodsInOrder) parent.getAdapter().getItem(position);
                            if (goodsInOrder.getTuan_id() > 0) {
                                Intent intent = new Intent(mContext, GroupOnDetailActivity.class);
                                intent.putExtra("extra_groupon_id", goodsInOrder.getTuan_id());
                                mContext.startActivity(intent);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }else {
                                Intent intent = new Intent(mContext, GoodsDetailActivity2.class);
                                intent.putExtra("goods_id", goodsInOrder.getGoods_id());
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
                            }
                        }
                    });
                    // For goods_num 3 this reads 共3件商品. The voucher is shown negated with a yuan
                    // sign, and the pay price row shows the refund amount.
                    goodsNumText.setText("共"+refundInfoResponse.getGoodsOrderRefundInfo().getGoods_num()+"件商品");
                    voucherText.setText("-￥"+refundInfoResponse.getGoodsOrderRefundInfo().getVoucher_price());
                    payPriceText.setText("￥"+refundInfoResponse.getGoodsOrderRefundInfo().getRefund_amount());

                    receiverText.setText(refundInfoResponse.getGoodsOrderRefundInfo().getReciver_name());
                    addressText.setText(refundInfoResponse.getGoodsOrderRefundInfo().getAddress());
                    mobilePhoneText.setText(refundInfoResponse.getGoodsOrderRefundInfo().getMob_phone());

                    orderIdText.setText(refundInfoResponse.getGoodsOrderRefundInfo().getOrder_sn());
                    refundNumberText.setText(refundInfoResponse.getGoodsOrderRefundInfo().getRefund_sn());

                    refundReasonText.setText(refundInfoResponse.getGoodsOrderRefundInfo().getReason_info());
                    refundMoneyText.setText("￥" + refundInfoResponse.getGoodsOrderRefundInfo().getRefund_amount());
                    refundNumText.setText(refundInfoResponse.getGoodsOrderRefundInfo().getGoods_num());
                    sellerRemarkText.setText(refundInfoResponse.getGoodsOrderRefundInfo().getSeller_message());
                    sellerStateText.setText(refundInfoResponse.getGoodsOrderRefundInfo().getState());
                    refundAddressText.setText(refundInfoResponse.getGoodsOrderRefundInfo().getRefund_address());
                    hotlineText.setText(refundInfoResponse.getGoodsOrderRefundInfo().getTelephone());

        				// Only the first operation button is shown, and onClick reads the same
        				// first entry for its btype, so the button text and the action come from
        				// one entry.
        				if(refundInfoResponse.getGoodsOrderRefundInfo().getmOperationBtns().size()>0){
        					bottomLayout.setVisibility(View.VISIBLE);
        					submitButton.setVisibility(View.VISIBLE);
        					submitButton.setText(refundInfoResponse.getGoodsOrderRefundInfo().
        							getmOperationBtns().get(0).getBtxt());
        				}else{
        					bottomLayout.setVisibility(View.GONE);
        					submitButton.setVisibility(View.GONE);
        				}

        			}else{
        				// Reached when the response code is 0 but the refund info is null.
        				ToastUtils.showShort(GoodsOrderRefundInfoActivity.this.mContext, "数据异常，请重试！");
        			}
        		   }else{
        			// Reached when the response code is not 0.
        			ToastUtils.showShort(GoodsOrderRefundInfoActivity.this.mContext, refundInfoResponse.getMessage());
        		   }
        		  } catch (Exception e) {
        	   		// An exception while filling the views is only printed, so the page can stay
        	   		// partly filled.
        	   		e.printStackTrace();
        		   }
        	   	}
				}else if(resultCode == 257){
	        			ToastUtils.showShort(GoodsOrderRefundInfoActivity.this.mContext, "订单详情获取失败，请重试！");
	    	   	 }
			}
		};
		
		  // Without a connection no task starts and the content stays invisible.
		  if (NetworkUtils.isNetworkConnected(mContext)) {
              // The request params are the action "view" and the refund id; the true flag with the
              // loading string asks for a progress hint during the request.
              new GetGoodsOrderRefundInfoTask(mContext, refundInfoCallBack,true,getString(R.string.app_loading)).
              execute(new String[]{"view",refundId});
          }else{
              ToastUtils.showShort(mContext, getString(R.string.app_check_network));
          }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goods_order_reufnd_info_logistics_layout:
		case R.id.refund_logistics_info:
			// Both logistics rows open the tracking page only after a response with refund info is
			// stored, and only when the shipping url and code are both non-empty; otherwise the
			// click does nothing.
			if(refundInfoResponse == null || refundInfoResponse.getGoodsOrderRefundInfo() == null){
				break;
			}
			String shipping_url=refundInfoResponse.getGoodsOrderRefundInfo().getShipping_url();
			String shipping_code=refundInfoResponse.getGoodsOrderRefundInfo().getShipping_code();
			if(!TextUtils.isEmpty(shipping_url)&&!TextUtils.isEmpty(shipping_code)){
				ExtraUtils.openBrowser(mContext,refundInfoResponse.getGoodsOrderRefundInfo().getShipping_url());
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		case R.id.goods_order_refund_hotline_layout:
			// Calling the hotline goes through a confirmation dialog, and its confirm button dials
			// the telephone taken from the loaded refund info.
			CustomPopDialog dialog = new CustomPopDialog(this.mContext,CustomPopDialog.DIVIDE_BUTTON_TYPE);
			dialog.setTitle("提示");
			dialog.setContent("您确定要联系客服吗？");
			dialog.setLeftButton("取消",new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
				
			});
			dialog.setRightButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
		    		PhoneUtils.callPhone(mContext, refundInfoResponse.getGoodsOrderRefundInfo().getTelephone());
				}
			});
			dialog.show();
			break;
		case R.id.submit_refund_info_button:
			// The button is visible only when the operation list is non-empty, so get(0) reads the
			// entry whose text it shows.
			String type = refundInfoResponse.getGoodsOrderRefundInfo().
					getmOperationBtns().get(0).getBtype();
            // This local refundId comes from the response, not from the intent extra held in the
            // field of the same name.
            String refundId = refundInfoResponse.getGoodsOrderRefundInfo().getRefund_id();
            // A return opens GoodsOrderRefundShippingInfo with request code 0, which
            // onActivityResult checks.
            if(REFUND_RETURN_TYPE.equals(type)){
                Intent intent = new Intent(mContext, GoodsOrderRefundShippingInfo.class);
                intent.putExtra("refundId", refundId);
                startActivityForResult(intent,0);
            }else if (REFUND_DELAY_TYPE.equals(type)){
            	// A delay is confirmed first. The confirm button runs MakeReceDelayTask on a new
            	// cached thread pool and dismisses the dialog without waiting for the result.
            	CustomPopDialog delayDialog = new CustomPopDialog(this.mContext,CustomPopDialog.DIVIDE_BUTTON_TYPE);
				delayDialog.setContent(getString(R.string.goods_order_refund_delay_by_seller));
				delayDialog.setContentPaddingLeftRight(DimenUtils.dipToPx(mContext, 15.0F));
				delayDialog.setContentTextSize(15);
				delayDialog.setLeftButton("取消",new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						delayDialog.dismiss();
					}
				});
				delayDialog.setRightButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new MakeReceDelayTask(mContext, new ITaskCallBack() {
	
							@Override
							public void callback(int resultCode, Object result) {
								// On 258 the result is a non-null BaseResponse, because
								// MakeReceDelayTask sets 258 only in that case. The message is
								// toasted and the whole page reloads so the new state and buttons
								// appear.
								if(258 == resultCode){
									BaseResponse rp = (BaseResponse)result;
									ToastUtils.showShort(mContext, rp.getMessage());
									//请求退款退货信息
									loadRefundInfo();
								}else{
									ToastUtils.showShort(mContext, "操作失败，请重试！");
								}
							}
						},true,getString(R.string.app_loading)).executeOnExecutor(Executors.newCachedThreadPool(), new String[]{refundId});
						
						delayDialog.dismiss();
					}
				});
				delayDialog.show();
            }else{
                // Any other btype only shows a toast.
                ToastUtils.showShort(mContext,"未定义的动作");
            }
			break;
		default:
			break;
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0, used for the return shipping form, is handled.
        if(requestCode == 0){
            // Any result other than RESULT_OK, such as a cancelled form, keeps this page open.
            if(resultCode == RESULT_OK){

                // A successful form leaves this page by the same rule as the back button.
                if(sourceFlag!=null&&sourceFlag.equals("xingepush")){
                    startActivity(new Intent(mContext,MainActivity.class));
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                }else{
                    GoodsOrderRefundInfoActivity.this.onBackPressed();
                }
            }
        }

    }

    //申请延期
    private class MakeReceDelayTask extends BaseTask<String, Void, Object> {

        /**
         * The showProgress flag and hint go to BaseTask unchanged.
         */
        public MakeReceDelayTask(Context mContext, ITaskCallBack callback, boolean showProgress, String hint) {
            super(mContext, callback, showProgress, hint);
        }

        @Override
        protected Object doInBackground(String[] params) {
            // args[0] is the refund id passed to delayRefund.
            return requestDelay(params);
        }

        /**
         * Maps the delayRefund outcome to a result code: 258 when a response arrives with code 0,
         * 259 when it is null or has another code, and 257 when the call throws.
         */
        protected BaseResponse requestDelay(String... args){
            BaseResponse bsr = null;
            try {
                bsr = NetworkInterface.getInstance(mContext)
                        .delayRefund(args[0]);
                if(bsr != null && bsr.getCode() == 0){
                    resultCode = 258;
                }else{
                    resultCode = 259;
                }
            } catch (Exception e) {
                resultCode = 257;
                e.printStackTrace();
            }
            // Returns null when the call throws, so only the 258 path guarantees a response
            // object.
            return bsr;
        }
    }


}
