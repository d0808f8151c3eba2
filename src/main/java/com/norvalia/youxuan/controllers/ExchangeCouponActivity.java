/*
 * Exchanges a coupon code typed by the user. A click on the action button validates the input and
 * starts ExchangeCouponTask, which calls NetworkInterface.exchangeCoupon in the background and
 * records an outcome code. BaseTask then hands that code and the response to onTaskResult, which
 * closes the screen on success or shows a toast. The activity is its own ITaskCallBack, so the
 * task and the result handler agree only through the codes 257, 258 and 259 set in doExchange.
 */
package com.norvalia.youxuan.controllers;

import android.content.Context;
import android.text.TextUtils;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.ViewAnimUtils;
import com.norvalia.youxuan.views.ClearEditText;

import java.util.concurrent.Executors;

// 兑换优惠券
public class ExchangeCouponActivity extends BaseActivity implements ITaskCallBack{

    private final String logTag = ExchangeCouponActivity.class.getSimpleName();

    @Bind(R.id.exchange_coupon_input)
    ClearEditText mExchangeInput;

    @OnClick(R.id.exchange_coupon_action)
    void onExchangeClicked() {

        // An empty field only shakes the input five times and sends nothing; otherwise the trimmed
        // text becomes the task's single parameter.
        if (TextUtils.isEmpty(mExchangeInput.getText())) {
            ViewAnimUtils.shake(mExchangeInput, 5);
        } else {
            new ExchangeCouponTask(mContext ,this, true, "正在兑换优惠券...").executeOnExecutor(Executors.newCachedThreadPool(), new String[]{mExchangeInput.getText().toString().trim()});
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_coupon_exchange);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void setTitleText() {
        mTitleView.setText(getString(R.string.mine_menu_coupons));
    }


    @Override
    protected void releaseResources() {
        super.releaseResources();

    }

    @Override
    public void onTaskStart() {

    }

    @Override
    public void onTaskResult(int resultCode, Object obj) {
        // The codes match doExchange: 257 when the call threw, 258 when the server code was 0, and
        // 259 for any other server code. Any other value does nothing.
        if (257 == resultCode) {
            ToastUtils.show(mContext, "兑换优惠券发生异常");
        } else if (258 == resultCode) {
            onBackPressed();
        } else if (259 == resultCode) {
            // The cast holds because 259 is set only after a response was returned, so obj is
            // never null here.
            BaseResponse response = (BaseResponse)obj;
            ToastUtils.show(mContext, (!TextUtils.isEmpty(response.getMessage())) ? response.getMessage() : "兑换优惠券失败");
        }
    }

    //兑换优惠券
    private class ExchangeCouponTask extends BaseTask {

        public ExchangeCouponTask(Context ctx, ITaskCallBack taskCallBack, boolean isLoading, String hint){
            super(ctx, taskCallBack, isLoading, hint);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return doExchange((String[])params);
        }

        protected BaseResponse doExchange(String... baseParams){
            BaseResponse response = null;
            // With no parameter the method logs an error, returns null and leaves resultCode
            // unchanged.
            if (null != baseParams && baseParams.length > 0) {
                try {
                    response = NetworkInterface.getInstance(context).exchangeCoupon(baseParams[0]);
                    if (response.getCode() == 0) {
                        resultCode = 258;
                    } else {
                        resultCode = 259;
                    }
                } catch (Exception e) {
                    resultCode = 257;
                    e.printStackTrace();
                }
            } else {
                LogUtils.e(logTag, "缺少部分请求参数");
            }
            return response;
        }

    }

}
