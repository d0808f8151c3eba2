/*
 * Receives the WeChat SDK's payment result and turns it into navigation inside the app. The
 * launching intent and each later one are handed to the WeChat API, which dispatches responses to
 * onResp. onResp reads the PaySN record cached as JSON in shared preferences; on success it opens
 * the result or group detail page that matches the record's pay type. On failure or cancel, it
 * reveals the button row of a dialog-style layout with a message. The same happens, with a
 * different message, when the record is missing or of unknown type. The button either reopens the
 * payment page for the same order or only closes this screen.
 */
package com.norvalia.youxuan.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.controllers.goodsfightgroup.joingroup.JoinGroupDetailActivity;
import com.norvalia.youxuan.controllers.main.me.groupbuy.GroupbuyPayResultActivity;
import com.norvalia.youxuan.controllers.pay.PayActivity;
import com.norvalia.youxuan.controllers.pay.PayResultActivity;
import com.norvalia.youxuan.controllers.pay.createorder.CheckOrderActivity;
import com.norvalia.youxuan.models.pay.PaySN;
import com.norvalia.youxuan.utils.DefaultShared;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Implementing IWXAPIEventHandler lets the handleIntent calls below deliver requests to onReq and
 * payment results to onResp.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Log tag, used only when printing the cached payment JSON.
     */
    private final String TAG = WXPayEntryActivity.class.getSimpleName();

    // 微信支付
    private IWXAPI api;

    // 按钮及提示信息
    private Button actionButton;
    private TextView contentText;
    /**
     * Row holding the action button; kept hidden until a payment result needs the user to act.
     */
    private LinearLayout buttonLayout;

    @Override
    public void initContentView() {
        // Reuses the pay-failed-or-cancelled dialog layout as the whole screen, so it must contain
        // the three views looked up in initViews.
        setContentView(R.layout.dialog_pay_fail_or_cancel);
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initViews() {
        super.initViews();

        // onResp writes to these three fields without null checks, so it relies on initViews
        // having run first.
        actionButton = (Button) findViewById(R.id.dialog_full_btn_button);
        buttonLayout = (LinearLayout) findViewById(R.id.dialog_full_btn_layout);
        contentText = (TextView) findViewById(R.id.dialog_full_btn_content);

        // INVISIBLE rather than GONE keeps the row's space reserved in the layout until onResp
        // shows it.
        buttonLayout.setVisibility(View.INVISIBLE);

    }

    /**
     * Nothing to load up front: all content is decided when the WeChat response arrives in onResp.
     */
    @Override
    protected void initData() {
    }

    /**
     * api must be assigned here, because onNewIntent calls it without a null check.
     */
    @Override
    public void initWxApi() {
        // 注册微信支付API对象
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Passes the intent that started this activity to the SDK, which calls back onReq or
        // onResp when the intent carries a WeChat message.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, and handleIntent processes the new response; without
        // this, a result delivered to an already running instance would not reach onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    // 微信发送请求到APP，第三方应用程序处理
    @Override
    public void onReq(BaseReq req) {

    }

    // 第三方应用发送到微信的请求处理后的响应结果，回调方法
    @Override
    public void onResp(final BaseResp resp) {
        // 微信支付的响应类型
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            // 获得之前缓存的paysn,用于跳转到相应页面
            PaySN sn = null;
            // Reads the PaySN cached as JSON under this key; when that value is null or empty, sn
            // stays null, and the branches below handle that case on their own.
            String paymentJson = DefaultShared.getString("latest_pay_serial_number", null);
            if (!TextUtils.isEmpty(paymentJson)) {
                LogUtils.debug(TAG, paymentJson);
                sn = JsonMapperUtils.fromJson(paymentJson, PaySN.class);
            }

            // 响应码字段
            switch (resp.errCode) {
                // Success: route by the cached pay type. Each route starts its target page and
                // finishes this one, so pressing back does not return to this screen.
                case BaseResp.ErrCode.ERR_OK:// 支付成功,根据之前缓存的paysn跳转到相应页面。
                    if (sn != null) {
                        // 根据缓存的paysn中的paytype跳转
                        switch (sn.getPay_type()) {
                            // Instant purchase: the result page receives the pay serial number
                            // under extra_pay_serialnumber.
                            case PaySN.PAY_TYPE_GOODS:// 即时购,跳转到支付结果页面
                                Intent intentInstant = new Intent(context, PayResultActivity.class);
                                intentInstant.putExtra("extra_pay_serialnumber", sn.getPay_sn());
                                startActivity(intentInstant);
                                // overridePendingTransition must come right after startActivity or
                                // finish to apply the slide-from-right animation to this switch.
                                finish();
                                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                break;
                            // Regular group buy uses a different result page, and a different
                            // extra key (extra_pay_sn) for the same serial number.
                            case PaySN.PAY_TYPE_GROUPON:// 普通开团,跳转到团购支付结果页面
                                Intent intentGroupBuy = new Intent(context, GroupbuyPayResultActivity.class);
                                intentGroupBuy.putExtra("extra_pay_sn", sn.getPay_sn());
                                startActivity(intentGroupBuy);
                                finish();
                                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                break;
                            // Quick open and quick join both open the group detail page with
                            // tuan_id and tuan_group_id. Only extra_pay_result differs between
                            // them, group_state_open_master versus group_state_open_join.
                            case PaySN.PAY_TYPE_FIGHTGROUP_OPEN:// 快速开团,跳转到团详情页面
                                Intent intentKuaisu = new Intent(context, JoinGroupDetailActivity.class);
                                intentKuaisu.putExtra("extra_tuan_id", sn.getTuan_id());
                                intentKuaisu.putExtra("extra_tuan_group_id", sn.getTuan_group_id());
                                intentKuaisu.putExtra("extra_pay_result", "group_state_open_master");
                                context.startActivity(intentKuaisu);
                                ((Activity) context).finish();
                                ((Activity) context).overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                                break;
                            case PaySN.PAY_TYPE_FIGHTGROUP_JOIN:// 快速参团,跳转到团详情页面
                                Intent intentCanTuan = new Intent(context, JoinGroupDetailActivity.class);
                                intentCanTuan.putExtra("extra_tuan_id", sn.getTuan_id());
                                intentCanTuan.putExtra("extra_tuan_group_id", sn.getTuan_group_id());
                                intentCanTuan.putExtra("extra_pay_result", "group_state_open_join");
                                context.startActivity(intentCanTuan);
                                ((Activity) context).finish();
                                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                break;
                            // A pay type matching none of the four constants: payment went through
                            // but no page can be chosen, so the user is told to check orders and
                            // the button only closes this screen.
                            default:// 未知的支付类型,显示提示
                                buttonLayout.setVisibility(View.VISIBLE);
                                contentText
                                        .setText("支付成功，商品类型信息丢失,请查看相关订单。");
                                actionButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }

                                });
                                break;
                        }
                    } else {// 支付成功,但是缓存的paysn丢失.显示提示,并提供一个按钮让用户点击后返回.
                        // Payment succeeded but no cached record was read; same flow as the
                        // unknown-type case, with different wording.
                        buttonLayout.setVisibility(View.VISIBLE);
                        contentText
                                .setText("支付成功，商品信息丢失,请查看相关订单。");
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                    break;

                // Failure and cancel share one flow: show the button with a matching message, and
                // let a click retry payment for the cached order.
                case BaseResp.ErrCode.ERR_COMM:// 支付失败,需要提供一个按钮让用户点击后根据之前缓存的paysn和paytype跳转到相应页面
                case BaseResp.ErrCode.ERR_USER_CANCEL:// 取消支付
                    buttonLayout.setVisibility(View.VISIBLE);
                    // Only the message differs: ERR_USER_CANCEL shows pay_canceled and ERR_COMM
                    // shows pay_failed.
                    if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        contentText.setText(getString(R.string.pay_canceled));
                    } else {
                        contentText.setText(getString(R.string.pay_failed));
                    }

                    // Copied into a final local because the anonymous listener can capture only
                    // effectively final variables, and sn is reassigned above.
                    final PaySN paySn = sn;
                    actionButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 根据paysn跳转到相应页面
                            if (paySn != null) {
                                // Group buy and instant purchase retries pass only the pay type
                                // and serial number, with invoke_from set to the order-check
                                // screen's tag. The two quick group types add tuan_id and
                                // tuan_group_id as well.
                                if (paySn.getPay_type() == PaySN.PAY_TYPE_GROUPON) {
                                    // 跳转到团购-支付窗口，重新支付
                                    Intent intent = new Intent(context, PayActivity.class);
                                    intent.putExtra("invoke_from",
                                            CheckOrderActivity.TAG);
                                    intent.putExtra(
                                            "pay_type",
                                            PaySN.PAY_TYPE_GROUPON);
                                    intent.putExtra("pay_sn", paySn.getPay_sn());
                                    // This activity finishes before the payment page is started,
                                    // and the animation override sits between the two calls.
                                    finish();
                                    ((Activity) context).overridePendingTransition(
                                            R.anim.in_from_right, R.anim.out_to_left);
                                    startActivity(intent);
                                } else if (paySn.getPay_type() == PaySN.PAY_TYPE_GOODS) {
                                    // 跳转到即时购-支付窗口,重新支付
                                    Intent intent = new Intent(context, PayActivity.class);
                                    intent.putExtra("invoke_from",
                                            CheckOrderActivity.TAG);
                                    intent.putExtra(
                                            "pay_type",
                                            PaySN.PAY_TYPE_GOODS);
                                    intent.putExtra("pay_sn", paySn.getPay_sn());

                                    finish();
                                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    startActivity(intent);
                                } else if (paySn.getPay_type() == PaySN.PAY_TYPE_FIGHTGROUP_OPEN) {
                                    // 跳转到快速开团-支付窗口,重新支付
                                    Intent intent = new Intent(context, PayActivity.class);
                                    intent.putExtra("invoke_from", CheckOrderActivity.TAG);
                                    intent.putExtra("pay_type", PaySN.PAY_TYPE_FIGHTGROUP_OPEN);
                                    intent.putExtra("pay_sn", paySn.getPay_sn());
                                    intent.putExtra("tuan_id", paySn.getTuan_id());
                                    intent.putExtra("tuan_group_id", paySn.getTuan_group_id());

                                    finish();
                                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    startActivity(intent);

                                } else if (paySn.getPay_type() == PaySN.PAY_TYPE_FIGHTGROUP_JOIN) {
                                    // 跳转到快速参团-支付窗口,重新支付
                                    Intent intent = new Intent(context, PayActivity.class);
                                    intent.putExtra("invoke_from", CheckOrderActivity.TAG);
                                    intent.putExtra("pay_type", PaySN.PAY_TYPE_FIGHTGROUP_JOIN);
                                    intent.putExtra("pay_sn", paySn.getPay_sn());
                                    intent.putExtra("tuan_id", paySn.getTuan_id());
                                    intent.putExtra("tuan_group_id", paySn.getTuan_group_id());

                                    finish();
                                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    startActivity(intent);
                                }
                            }
                            // Runs after every branch, so a click always closes this screen; with
                            // no cached record or an unmatched pay type it is the click's only
                            // effect.
                            finish();
                        }
                    });
                    break;

                // Any other error code changes nothing here, so the button row stays hidden and
                // the screen offers no action.
                default:
                    break;
            }
        }
    }
}
