/*
 * Screen where a buyer applies for a refund in one of three modes passed in through the
 * APPLY_REFUND_BY_KEY extra: a whole-order refund before shipping, a money-only refund while
 * awaiting receipt, or a return-and-refund of goods. initViews reads the order ids from the
 * intent, binds the form, hides the goods-count row for the two money-only modes and builds the
 * reason picker dialog. loadRefundInfo fetches the refundable limits and the reason list, and its
 * success callback fills the form. Both text watchers clamp user input against that same loaded
 * response. onClick opens the reason dialog or, for the current mode, validates the form and sends
 * one of two submit tasks whose shared callback leaves the page on success.
 */
package com.norvalia.youxuan.controllers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonPosAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.goodsorder.RefundReason;
import com.norvalia.youxuan.response.ApplyRefundInfoResponse;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.GetApplyRefundByReceiveTask;
import com.norvalia.youxuan.tasks.GetApplyRefundByWaitingTask;
import com.norvalia.youxuan.tasks.GetApplyRefundInfoTask;
import com.norvalia.youxuan.utils.DimenUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.CustomPopDialog;

import java.util.List;

/**
 * 申请退款页面
 */
public class GoodsOrderApplyRefundActivity extends BaseActivity implements View.OnClickListener{

    public final static String TAG = GoodsOrderApplyRefundActivity.class.getSimpleName();

    //这个字段来传值进来，区分当前是那个阶段申请退款
    public final static String APPLY_REFUND_BY_KEY = "apply_refund_by";

    //订单待发货状态申请退款
    public final static String STATE_WAITING_FOR_DELIVERY = "apply_by_waiting_for_delivery";
    //订单待收货状态申请仅退款
    public final static String STATE_WAITING_TO_RECEIVE_REFUND = "apply_by_waiting_to_receive_refund";
    //订单待收货状态申请退货退款
    public final static String STATE_WAITING_TO_RECEIVE_REFUND_GOODS = "apply_by_waiting_to_receive_refund_goods";

    private View reasonDialogView;
    private AlertDialog reasonDialog;
    private AlertDialog.Builder dialogBuilder;
    private LayoutInflater layoutInflater;
    /**
     * Null until a refund-info reply is handled; onClick uses that to choose between retrying the
     * load and opening the dialog, and the item listener rewrites the checked flags on these same
     * objects, which the adapter renders.
     */
    private List<RefundReason> refundReasons;

    //退款原因对话框所需的控件
    private ListView reasonListView;
    /**
     * Created only when the loaded reason list is non-empty.
     */
    private CommonPosAdapter<RefundReason> reasonAdapter;

    private TextView reasonTextView;
    private EditText moneyEditText;
    private EditText goodsNumEditText;
    private Button submitButton;
    private LinearLayout goodsLayout;

    /**
     * Both callbacks are assigned only inside loadRefundInfo, so it has to have run before the
     * submit button is pressed, otherwise the submit tasks receive a null callback.
     */
    private ITaskCallBack refundInfoCallBack;
    private ITaskCallBack submitRefundCallBack;

    /**
     * Holds the last load reply whatever its code; the two watchers stay inactive while it or its
     * info is null, so nothing is clamped before the limits arrive.
     */
    private ApplyRefundInfoResponse applyRefundInfoResponse;
    private BaseResponse submitResponse;

    private String orderId;//订单ID
    private String recId;//子订单对应的ID
    private String refundType;//当前待收货时的退款类型
    private String applyRefundBy;//申请退款的类型
    private String refundMoney;//如果待发货申请退款，直接是整个订单退款，否则是某个商品退款
    private String refundGoodsNum;//到货类申请退款的商品数量
    /**
     * Id of the reason picked in the dialog; sent as the reason argument of both submit tasks.
     */
    private String selectedReasonId;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_goods_order_apply_refund);
    }

    /**
     * Reads the mode and ids from the intent, wires the form and builds the reason dialog once;
     * the dialog's list only gets its adapter later, from the refund-info callback.
     */
    @Override
    protected void initViews() {
        super.initViews();

        //进行业务字段的初始化
        Bundle extras = getIntent().getExtras();
        //订单id必须
        orderId = extras.getString("orderId");
        //类型字段必须
        applyRefundBy = extras.getString(APPLY_REFUND_BY_KEY);
        //申请类型
        refundType = extras.getString("refundType");
        //子订单id不必须
        if (extras.containsKey("recId")){
            // recId matters only for the per-item modes; the waiting-for-delivery load and submit
            // never send it.
            recId = getIntent().getExtras().getString("recId");
        }


        reasonTextView = (TextView) findViewById(R.id.apply_refund_why_textview);
        moneyEditText = (EditText) findViewById(R.id.apply_refund_money_edittext);
        goodsNumEditText = (EditText) findViewById(R.id.apply_refund_goods_num_edittext);
        submitButton = (Button) findViewById(R.id.submit_apply_refund_button);
        goodsLayout = (LinearLayout) findViewById(R.id.apply_refund_goods_layout);

        reasonTextView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        //待发货或者待收货(仅退款)时，只显示金额
        if (applyRefundBy.equals(STATE_WAITING_FOR_DELIVERY) || applyRefundBy.equals(STATE_WAITING_TO_RECEIVE_REFUND)){
            goodsLayout.setVisibility(View.GONE);
        }

        //controller money value
        moneyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputMoney = s.toString();
                if (!TextUtils.isEmpty(inputMoney) && applyRefundInfoResponse != null
                        && applyRefundInfoResponse.getApplyRefundInfo() != null){
                    float money;
                    // Input that is not a number, such as a lone ".", is left as typed without
                    // clamping.
                    try {
                        money = Float.parseFloat(inputMoney);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // The limit is the whole order amount in the waiting-for-delivery mode and the
                    // item's paid price otherwise. Example: limit 50.0, user types 60, so the
                    // field is reset to "50.0" with the cursor at position 4; that reset fires
                    // this watcher again with 50.0, which is not above the limit, so it stops
                    // there.
                    float validMoney = 0.0f;
                    if (applyRefundBy.equals(STATE_WAITING_FOR_DELIVERY)){
                        validMoney = applyRefundInfoResponse.getApplyRefundInfo().getOrder_amount();
                    }else {
                        validMoney = applyRefundInfoResponse.getApplyRefundInfo().getGoods_pay_price();
                    }
                    if (money > validMoney){
                        ToastUtils.show(context, "申请金额超过最大金额！");
                        moneyEditText.setText(String.valueOf(validMoney));
                        moneyEditText.setSelection(String.valueOf(validMoney).length());
                    }
                }
            }
        });

        //controller goods num
        goodsNumEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputNum = s.toString();
                if (!TextUtils.isEmpty(inputNum) && applyRefundInfoResponse != null
                        && applyRefundInfoResponse.getApplyRefundInfo() != null){
                    // Clamped against goods_num from the loaded info: with 3 bought, typing 5
                    // resets the field to "3" and puts the cursor after it, and the re-fired
                    // watcher then leaves 3 alone.
                    int num = Integer.valueOf(inputNum);
                    int validNum =  applyRefundInfoResponse.getApplyRefundInfo().getGoods_num();
                    if (num > validNum){
                        ToastUtils.show(context, "申请数量超过购买数量！");
                        goodsNumEditText.setText(String.valueOf(validNum));
                        goodsNumEditText.setSelection(String.valueOf(validNum).length());
                    }
                }
            }
        });

        //init AlertDialog--add listView to dialog
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        reasonDialogView = layoutInflater.inflate(R.layout.dialog_chose_listview,null);
        reasonListView = (ListView) reasonDialogView.findViewById(R.id.chooseListView);
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(reasonDialogView);
        // The dialog is created once and reused; onClick only shows it and the item listener
        // dismisses it.
        reasonDialog = dialogBuilder.create();

        reasonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                RefundReason refundReason = (RefundReason) parent.getAdapter().getItem(position);
                reasonDialog.dismiss();

                // The id goes into the submit request, while the shown text doubles as the
                // reason-chosen check in onClick.
                selectedReasonId = refundReason.getReason_id();
                reasonTextView.setText(refundReason.getReason_info());
                //change check state
                for (RefundReason reason : refundReasons){
                    // Compares each reason's id with the tapped one to set its checked flag; the
                    // adapter's convert reads these flags when the rows are drawn.
                    if (reason.getReason_id() != refundReason.getReason_id()){
                        reason.setChecked(false);
                    }else {
                        reason.setChecked(true);
                    }
                }
            }
        });
    }

    @Override
    protected void initTitle() {
        titleTextView.setText(getString(R.string.yx_goods_order_refund_text));
    }

    /**
     * Builds the two task callbacks and starts the refund-info request; it also serves as the
     * retry when the reason field is tapped before a list has loaded, and each call replaces both
     * callbacks.
     */
    @Override
    public void loadRefundInfo() {
        //258: 请求成功，257: 请求失败
        refundInfoCallBack = new ITaskCallBack() {
            @Override
            public void onTaskFinished(int code, Object responseObject) {
                if (code == 258) {
                    if (responseObject != null) {
                        try {
                            // Stored before the code check, so a reply with a non-zero code still
                            // becomes the object the watchers consult; their getApplyRefundInfo
                            // null check covers a reply without info.
                            applyRefundInfoResponse = (ApplyRefundInfoResponse) responseObject;
                            if (applyRefundInfoResponse.getCode() == 0) {

                                String money = "";
                                // Same limit as the money watcher uses. Setting it into the field
                                // fires that watcher, but the value equals the limit, so it is not
                                // changed.
                                if (applyRefundBy.equals(STATE_WAITING_FOR_DELIVERY)) {
                                    money = String.valueOf(applyRefundInfoResponse.getApplyRefundInfo().getOrder_amount());
                                } else {
                                    money = String.valueOf(applyRefundInfoResponse.getApplyRefundInfo().getGoods_pay_price());
                                }

                                //init view data
                                moneyEditText.setText(money);
                                if (!TextUtils.isEmpty(money)) {
                                    moneyEditText.setSelection(money.length());
                                }

                                // The goods count is filled only for the return-and-refund mode,
                                // the only one whose goods row stays visible.
                                if (!applyRefundBy.equals(STATE_WAITING_FOR_DELIVERY) && !applyRefundBy.equals(STATE_WAITING_TO_RECEIVE_REFUND)) {
                                    String goodsNum = String.valueOf(applyRefundInfoResponse.getApplyRefundInfo().getGoods_num());
                                    goodsNumEditText.setText(goodsNum);
                                    if (!TextUtils.isEmpty(goodsNum)) {
                                        goodsNumEditText.setSelection(goodsNum.length());
                                    }
                                }

                                //init refund reasons list
                                refundReasons = applyRefundInfoResponse.getApplyRefundInfo().getmRefundReasons();

                                // An empty list leaves the ListView without an adapter and only
                                // shows an error toast; refundReasons is then non-null, so later
                                // taps on the reason field open the dialog instead of reloading.
                                if (refundReasons.size() > 0) {
                                    reasonAdapter = new CommonPosAdapter<RefundReason>(context, refundReasons, R.layout.list_item_choose_checkedtextview) {

                                        @Override
                                        public void convert(CommonViewHolder viewHolder, RefundReason refundReason, int position) {
                                            CheckedTextView checkedTextView = (CheckedTextView) viewHolder.getView(R.id.alertDialog_choose_item);
                                            checkedTextView.setText(refundReason.getReason_info());
                                            checkedTextView.setChecked(refundReason.isChecked());
                                        }
                                    };
                                    reasonListView.setAdapter(reasonAdapter);
                                } else {
                                    ToastUtils.show(context, "数据异常，请重试！");
                                }

                            } else {
                                ToastUtils.show(context, applyRefundInfoResponse.getMessage());
                            }
                        } catch (Exception e) {
                            // Any exception from the cast or from a missing nested object is only
                            // logged, and the form keeps its current values.
                            e.printStackTrace();
                        }
                    }
                } else if (code == 257) {
                    if (responseObject != null) {
                        // A failure reply with a body is shown in a one-button pop dialog; its
                        // dismiss listener calls onBackPressed, so closing it by the button or
                        // otherwise leaves this page.
                        final ApplyRefundInfoResponse infoResponse = (ApplyRefundInfoResponse) responseObject;

                        final CustomPopDialog popDialog = new CustomPopDialog(context, 1);
                        popDialog.setContent(infoResponse.getMessage());
                        popDialog.setContentTextSize(15);
                        popDialog.setContentPaddingLeftRight(DimenUtils.dipToPx(context,15.0f));
                        popDialog.setFullButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popDialog.dismiss();
                            }
                        });

                        popDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                onBackPressed();
                            }
                        });
                        popDialog.show();
                    }else{
                        // Without a body only a toast is shown; refundReasons stays as it was, so
                        // a tap on the reason field can retry when it is still null.
                        ToastUtils.show(context, "访问失败，请重试！");
                    }
                }
            }
        };

        submitRefundCallBack = new ITaskCallBack() {
            @Override
            public void onTaskFinished(int code, Object responseObject) {

                if (code == 258){
                    if (responseObject != null){
                        try{
                            submitResponse = (BaseResponse) responseObject;
                            if (submitResponse.getCode() == 0){
                                ToastUtils.show(context, submitResponse.getMessage());
                                Intent intent = new Intent(context, GoodsOrderCommentActivity.class);
                                intent.putExtra("refund_or_comment","by_refund");
                                startActivity(intent);

                                // The comment screen is started with the by_refund flag first,
                                // then the result code is set before onBackPressed so it is
                                // already in place when this activity finishes and returns to its
                                // caller.
                                setResult(4102);
                                onBackPressed();
                            }else{
                                ToastUtils.show(context, submitResponse.getMessage());
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }else if (code == 257){
                    // A failed submission only shows a toast; the form keeps its values so submit
                    // can be pressed again.
                    ToastUtils.show(context, "申请失败,请重试！");
                }
            }
        };

        // The waiting-for-delivery mode queries by order only, while the other two modes add the
        // item id and refund type. With no network the request is skipped and refundReasons stays
        // null, so a later tap on the reason field retries.
        if (NetworkUtils.isNetworkConnected(context)) {
            if (applyRefundBy.equals(STATE_WAITING_FOR_DELIVERY)) {
                new GetApplyRefundInfoTask(context, refundInfoCallBack, true, "请稍后...").execute(applyRefundBy, orderId, "0");
            } else {
                new GetApplyRefundInfoTask(context, refundInfoCallBack, true, "请稍后...").execute(applyRefundBy, orderId, recId, refundType, "0");
            }
        } else {
            ToastUtils.show(context, "请检查网络！");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.apply_refund_why_textview:
                // The dialog is not opened automatically after this load; the user has to tap
                // again once the reasons are in.
                if (refundReasons == null){
                    loadRefundInfo();
                }else{
                    reasonDialog.show();
                }
                break;
            case R.id.submit_apply_refund_button:
                // Each mode checks its required fields in order and reports only the first missing
                // one. In this class the reason text is set only together with selectedReasonId,
                // so a non-empty text stands in for a chosen id.
                if (applyRefundBy.equals(STATE_WAITING_FOR_DELIVERY)) {//待发货申请退款
                    //判断
                    if (TextUtils.isEmpty(reasonTextView.getText())) {
                        ToastUtils.show(context, "请选择退款原因！");
                    } else {
                        //now submit
                        //orderId, reasonId, type
                        new GetApplyRefundByWaitingTask(context, submitRefundCallBack, true, "请稍后...").execute(orderId, selectedReasonId, "1");
                    }
                } else if (applyRefundBy.equals(STATE_WAITING_TO_RECEIVE_REFUND)) {//待收货(仅退款)申请退款
                    //判断
                    if (TextUtils.isEmpty(reasonTextView.getText())) {
                        ToastUtils.show(context, "请选择退款原因！");
                    } else if (TextUtils.isEmpty(moneyEditText.getText())) {
                        ToastUtils.show(context, "请填写退款金额");
                    } else {
                        //now submit
                        refundGoodsNum = "0";//此类没有退货商品数量
                        // Money is sent as typed, untrimmed, after the watcher has already capped
                        // it at the item's paid price.
                        refundMoney = moneyEditText.getText().toString();
                        new GetApplyRefundByReceiveTask(context, submitRefundCallBack, true, "请稍后...").execute(orderId,
                                recId, refundType, "1", selectedReasonId, refundGoodsNum, refundMoney);
                    }
                } else if (applyRefundBy.equals(STATE_WAITING_TO_RECEIVE_REFUND_GOODS)) {//退货退款
                    //判断
                    if (TextUtils.isEmpty(reasonTextView.getText())) {
                        ToastUtils.show(context, "请选择退款原因！");
                    } else if (TextUtils.isEmpty(goodsNumEditText.getText())) {
                        ToastUtils.show(context, "请填写申请数量！");
                    } else if (TextUtils.isEmpty(moneyEditText.getText())) {
                        ToastUtils.show(context, "请填写退款金额");
                    } else {
                        //now submit
                        refundGoodsNum = goodsNumEditText.getText().toString().trim();
                        refundMoney = moneyEditText.getText().toString();
                        new GetApplyRefundByReceiveTask(context, submitRefundCallBack, true, "请稍后...").execute(orderId,
                                recId, refundType, "1", selectedReasonId, refundGoodsNum, refundMoney);
                    }
                }
                break;
        }
    }

}
