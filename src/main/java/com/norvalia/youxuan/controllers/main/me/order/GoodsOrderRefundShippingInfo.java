/*
 * Collects the courier company and tracking number for a goods refund and submits them. loadData
 * fetches the refund info for the refundId in the starting intent and fills a dialog list of
 * express companies. Tapping the company field shows that dialog, or fetches again when no list is
 * held. Picking an entry stores its id in selectedExpressId and writes its name into the company
 * field. The submit button checks that both fields are filled, then sends the refund id, the
 * picked id and the number; on a zero response code it opens the refund detail screen, sets
 * RESULT_OK and leaves.
 */
package com.norvalia.youxuan.controllers.main.me.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonPosAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.models.Express;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.response.GoodsOrderRefundInfoResponse;
import com.norvalia.youxuan.tasks.GetGoodsOrderRefundInfoTask;
import com.norvalia.youxuan.tasks.SubmitShippingInfoTask;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;

import java.util.List;

/**
 * Function:退货时输入快递信息
 */
public class GoodsOrderRefundShippingInfo extends BaseActivity implements View.OnClickListener {

    /**
     * Display of the picked company's name; it also works as the button that opens the express
     * dialog, and in this class its text is set only by a pick in that dialog.
     */
    private TextView shippingCompanyInput;
    private EditText shippingNumberInput;
    private Button submitButton;
    /**
     * Id of the refund being shipped, read from the starting intent's "refundId" extra; it is sent
     * with both requests and passed on to the detail screen.
     */
    private String refundId;

    /**
     * Both callbacks are built in loadData, and the submit click passes submitCallback, so
     * loadData has to have run before the first submit.
     */
    private ITaskCallBack refundInfoCallback;
    private ITaskCallBack submitCallback;
    private GoodsOrderRefundInfoResponse refundInfoResponse;
    private BaseResponse baseResponse;

    //choose
    private View dialogView;
    private ListView expressListView;
    private CommonPosAdapter<Express> expressAdapter;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog expressDialog;
    /**
     * Express entries from the last successful fetch; null means there is no usable list yet,
     * which makes a tap on the company field fetch again instead of opening the dialog.
     */
    private List<Express> expresses;
    private LayoutInflater layoutInflater;
    /**
     * Id of the last picked express, sent on submit; it stays null until the first pick.
     */
    private String selectedExpressId;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_goods_order_refund_shipping_info);
    }

    @Override
    protected void initView() {
        super.initView();
        // getExtras() must be non-null here, so the starting intent has to carry the refundId
        // extra.
        refundId = getIntent().getExtras().getString("refundId");
        shippingCompanyInput = (TextView) findViewById(R.id.shipping_company_input_edittext);
        shippingNumberInput = (EditText) findViewById(R.id.shipping_number_input_edittext);
        submitButton = (Button) findViewById(R.id.submit_shipping_info_button);
        submitButton.setOnClickListener(this);
        shippingCompanyInput.setOnClickListener(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;

        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        dialogView = layoutInflater.inflate(R.layout.dialog_chose_listview, null);
        expressListView = (ListView) dialogView.findViewById(R.id.chooseListView);
        ViewGroup.LayoutParams linearParams = expressListView.getLayoutParams(); //取控件chooseListView当前的布局参数
        // Caps the list at 60% of the screen height, e.g. a 1920 px tall screen gives 1152 px; the
        // int cast drops any fraction.
        linearParams.height = (int)(screenHeight * 0.6);
        expressListView.setLayoutParams(linearParams); //使设置好的布局参数应用到控件上

        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(dialogView);

        // The dialog is created once and reused; each later show displays whatever adapter the
        // list holds at that moment.
        expressDialog = dialogBuilder.create();

        expressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The item comes from the adapter, so it is an entry of the expresses list set in
                // the fetch callback.
                Express chooseItem = (Express) parent.getAdapter().getItem(position);
                expressDialog.dismiss();
                selectedExpressId = chooseItem.getExpress_id();
                shippingCompanyInput.setText(chooseItem.getE_name());
                // Updates the checked flag that bindItem reads: false for each entry whose id
                // differs from the chosen one by the comparison below, true otherwise.
                for(Express item: expresses) {
                    if(item.getExpress_id() != chooseItem.getExpress_id()) { // 不等则不勾选
                        item.setChecked(false);
                        continue;
                    }
                    item.setChecked(true);
                }
            }
        });

    }

    @Override
    protected void initTitle() {
        titleTextView.setText(getString(R.string.mine_menu_refund_return));
    }

    @Override
    public void loadData() {
        refundInfoCallback = new ITaskCallBack() {
            @Override
            public void callback(int state, Object result) {
                // State 258 handles a returned result object, 257 shows a fixed toast, and any
                // other state is ignored.
                if(state == 258) {
                    if (result != null) {
                        try {
                            // A failed cast, or a null anywhere along the info chain, throws
                            // inside this try and is only printed.
                            refundInfoResponse = (GoodsOrderRefundInfoResponse) result;
                            // Only code 0 builds the list; any other code shows the server message
                            // and keeps the previous expresses value.
                            if(refundInfoResponse.getCode() == 0) { // success
                                expresses = refundInfoResponse.getGoodsOrderRefundInfo().getmRefundExpresses();
                                // An empty list leaves no adapter set and resets expresses to
                                // null, so later taps on the company field reload the list.
                                if(expresses.size() > 0) {
                                    // Each row's CheckedTextView is bound to the entry's name and
                                    // to its checked flag.
                                    expressAdapter = new CommonPosAdapter<Express>(context, expresses, R.layout.list_item_choose_checkedtextview) {
                                        @Override
                                        public void convert(CommonViewHolder holder, Express item, int position) {
                                            bindItem(holder, item,position);
                                        }

                                        private void bindItem(CommonViewHolder holder, Express item ,int position) {
                                            CheckedTextView expressName = (CheckedTextView) holder.findView(R.id.alertDialog_choose_item);
                                            expressName.setText(item.getE_name());
                                            expressName.setChecked(item.isChecked());
                                        }
                                    };
                                    // Setting the adapter does not open the dialog; the user taps
                                    // the company field again to see the list.
                                    expressListView.setAdapter(expressAdapter);
                                } else { // 获取异常
                                    expresses = null;
                                    ToastUtils.showShort(context, "\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5\uff01");
                                }
                            } else {
                                ToastUtils.showShort(context, refundInfoResponse.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else if(state == 257) {
                    ToastUtils.showShort(context, "\u5feb\u9012\u516c\u53f8\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff01");
                }
            }
        };

        submitCallback = new ITaskCallBack() {
            @Override
            public void callback(int state, Object result) {
                if(state == 258) {
                    if (result != null) {
                        try {
                            baseResponse = (BaseResponse) result;
                            // Only code 0 moves on to the detail screen; the server message is
                            // shown as a toast in both branches.
                            if(baseResponse.getCode() == 0) { // success
                                ToastUtils.showShort(context, baseResponse.getMessage());
                                // 跳详情
                                Intent intent = new Intent(context, GoodsOrderRefundInfoActivity.class);
                                intent.putExtra("refundId", refundId); // put refundId
                                startActivity(intent);
                                // The result is set before onBackPressed leaves this screen, so
                                // the caller receives RESULT_OK.
                                setResult(RESULT_OK);
                                onBackPressed();
                                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

                            } else {
                                ToastUtils.showShort(context, baseResponse.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else if(state == 257) {
                    ToastUtils.showShort(context, "\u63d0\u4ea4\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff01");
                }
            }
        };

        // Without a connection no request is made and a fixed toast is shown; expresses keeps
        // whatever value it had.
        if(NetworkUtils.isNetworkConnected(context)) {
            new GetGoodsOrderRefundInfoTask(context, refundInfoCallback, true, "\u8bf7\u7a0d\u540e...").execute(new String[]{"shipping", refundId});
        } else {
            ToastUtils.showShort(context, "\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shipping_company_input_edittext:
                // 弹出 dialog
                if(expresses == null) {
                    loadData();
                } else {
                    expressDialog.show();
                }
                break;

            case R.id.submit_shipping_info_button:
                String shippingCompanyStr = shippingCompanyInput.getText().toString().trim();
                String shippingNumberStr = shippingNumberInput.getText().toString().trim();

                // Both values were trimmed, so whitespace-only input also counts as missing and
                // stops the submit here.
                if(TextUtils.isEmpty(shippingCompanyStr) || TextUtils.isEmpty(shippingNumberStr)) {
                    ToastUtils.showShort(context, "\u4eb2\uff0c\u4fe1\u606f\u4e0d\u5b8c\u6574\u54e6\uff01");
                    return;
                }

                // Arguments go in this order: refund id, the picked express id, the tracking
                // number and a fixed "1".
                new SubmitShippingInfoTask(context, submitCallback, true, "\u8bf7\u7a0d\u540e...").execute(new String[]{refundId, selectedExpressId, shippingNumberStr, "1"});
                break;

            default:
                break;
        }
    }
}
