/*
 * Lets the user redeem a coupon code. onExchangeClicked checks that the input is not empty, then
 * ExchangeCouponTask sends the trimmed code in the background. callback turns the task's result
 * code into an action: 258 leaves the screen, 259 shows the server's message or a default, and 257
 * reports an exception.
 */
package com.norvalia.youxuan.controllers.main.me.coupon;

import android.content.Context;
import android.text.TextUtils;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.ViewAnimUtils;
import com.norvalia.youxuan.views.ClearEditText;

import java.util.concurrent.Executors;

/**
 * 优惠券兑换
 *
 */
public class ExchangeCouponActivity extends BaseActivity implements ITaskCallBack{

    /**
     * Package-private so the generated binder can assign it when ButterKnife.bind runs in
     * initLayout.
     */
    @Bind(R.id.exchange_coupon_input)
    ClearEditText mExchangeInput;

    private final String logTag = ExchangeCouponActivity.class.getSimpleName();

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_coupon_exchange);
        // bind must follow setContentView, because the binder looks the views up in the layout
        // just set.
        ButterKnife.bind(this);
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
    }

    @Override
    protected void initTitle() {
        titleView.setText(getString(R.string.mine_menu_coupons));
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    public void initListeners() {

    }

    @OnClick(R.id.exchange_coupon_action)
    void onExchangeClicked(){//兑换优惠券

        if(TextUtils.isEmpty(mExchangeInput.getText())){
            ToastUtils.showShort(context,"请输入优惠码！");
            ViewAnimUtils.shakeView(mExchangeInput, 5);
        } else {
            // Passes a flag and the progress text to BaseTask; the code is trimmed before it is
            // sent.
            new ExchangeCouponTask(context, this, true, "正在兑换优惠券...")
                    .executeOnExecutor(Executors.newCachedThreadPool(), new String[]{mExchangeInput.getText().toString().trim()});
        }
    }

    @Override
    public void callback(int result, Object obj) {

        // Codes other than these three are ignored.
        switch (result){
            case 258:// 兑换成功
                // Going back resumes CouponsManageActivity, and its fragments' onResume reloads
                // the lists.
                onBackPressed();
                break;
            case 259:// 兑换失败
                BaseResponse response = (BaseResponse) obj;
                ToastUtils.showShort(context, !TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : "兑换优惠券失败");
                break;
            case 257:// 异常
                ToastUtils.showShort(context,"兑换优惠券发生异常");
                break;
        }
    }

    private class ExchangeCouponTask extends BaseTask<String, Void, Object>{

        public ExchangeCouponTask(Context context, ITaskCallBack callBack, boolean refresh, String tip){
            super(context, callBack, refresh, tip);
        }

        @Override
        protected Object doInBackground(String[] params) {
            return exchangeCoupon(params);
        }

        protected BaseResponse exchangeCoupon(String... params){
            BaseResponse response = null;
            // When no code is given, nothing is sent, null is returned and resultCode is left as
            // BaseTask set it.
            if(params != null && params.length >0){
                try{
                    response = NetworkInterface.getInstance(mContext).exchangeCoupon(params[0]);
                    // A server code of 0 means the code was redeemed; any other code gives 259,
                    // and callback shows this response's message.
                    if(response.getCode() == 0){
                        resultCode = 258;
                    } else {
                        resultCode = 259;
                    }
                }catch (Exception e){
                    resultCode = 257;
                    e.printStackTrace();
                }
            } else {
                LogUtils.error(logTag, "缺少部分请求参数");
            }

            return response;
        }
    }
}
