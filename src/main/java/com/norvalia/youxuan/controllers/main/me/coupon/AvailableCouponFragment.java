/*
 * Shows one tab of the coupon picker, loading its coupons from the network in the background.
 * newInstance packs the goods JSON, cart flag, group id, tab state and current selection into
 * arguments, which onCreate reads back. onCreateView binds the views, sets up
 * AvailableCouponAdapter and starts LoadCouponsTask. The task asks NetworkInterface for usable and
 * unusable coupons, parses both JSON arrays into a ListCouponResponse and yields a result code.
 * callback then hides the spinner and hands this tab's list to the adapter, or shows the empty
 * hint. The host activity must implement OnCouponSelectedListener, which is passed on to the
 * adapter.
 */
package com.norvalia.youxuan.controllers.main.me.coupon;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.AvailableCouponAdapter;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.Coupon;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.views.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拿到选中的coupon
 */
public class AvailableCouponFragment extends Fragment implements ITaskCallBack {
    private static final String EXTRA_STATE = "extra_state";
    private static final String EXTRA_GOODS_JSON = "goods_json";
    private static final String EXTRA_IF_CART = "ifcart_or_not";
    private static final String EXTRA_SELECTED_COUPON = "selected_coupon";
    @Bind(R.id.available_coupon_recyclerview)
    RecyclerView mCouponRecyclerView;
    @Bind(R.id.available_coupon_loading)
    LinearLayout mLoadingLayout;
    @Bind(R.id.available_coupon_no_result)
    TextView mNoResultHint;
    /**
     * Set in onCreate, and used as the Context for the layout manager, divider, adapter and task.
     */
    private Context activity;
    private int state;//1表示可用优惠券界面, 2表示不可用优惠券界面
    /**
     * Passed unchanged to getEnableCouponsTuan. The activity supplies -1 when it was given no
     * groupon id.
     */
    private int groupId;
    private String ifCartOrNot;
    private String goodsJson;
    /*优惠券选中状态*/
    private Coupon selectedCoupon;
    private AvailableCouponAdapter adapter;
    private AvailableCouponFragment.OnCouponSelectedListener listener;
    /*组团购买id*/
    private static final String EXTRA_GROUP_ID = "extra_group_id";

    public AvailableCouponFragment() {
    }

    /**
     * All values go into the fragment arguments, so onCreate can read them back even when the
     * system recreates the fragment.
     */
    public static AvailableCouponFragment newInstance(String goodsJson, String ifCartOrNot, int groupId, int state, Coupon selectedCoupon) {
        AvailableCouponFragment fragment = new AvailableCouponFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_GOODS_JSON, goodsJson);
        bundle.putString(EXTRA_IF_CART, ifCartOrNot);
        bundle.putInt(EXTRA_STATE, state);
        bundle.putInt(EXTRA_GROUP_ID, groupId);
        bundle.putSerializable(EXTRA_SELECTED_COUPON, selectedCoupon);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Without arguments, the fields keep their defaults: null strings, state 0 and group id 0.
        // With state 0, callback matches neither tab and shows neither a list nor the hint.
        if (getArguments() != null) {
            ifCartOrNot = getArguments().getString(EXTRA_IF_CART);
            goodsJson = getArguments().getString(EXTRA_GOODS_JSON);
            state = getArguments().getInt(EXTRA_STATE);
            groupId = getArguments().getInt(EXTRA_GROUP_ID);
            selectedCoupon = (Coupon) getArguments().getSerializable(EXTRA_SELECTED_COUPON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_available_coupon, null);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        // Binding must come first, because every following line uses the bound views.
        ButterKnife.bind(this, rootView);
        mCouponRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mCouponRecyclerView.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));
        adapter = new AvailableCouponAdapter(activity, state);
        // The listener is already set at this point, because onAttach runs before onCreateView. It
        // is the hosting activity.
        adapter.setOnCouponSelectedListener(listener);
        mCouponRecyclerView.setAdapter(adapter);
        // The hint starts hidden. Only callback shows it, when loading fails or returns nothing
        // for this tab.
        mNoResultHint.setVisibility(View.GONE);
        loadCoupons();
    }

    private void loadCoupons() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        // Each load starts the task on a newly created cached thread pool. callback hides the
        // spinner shown above.
        new LoadCouponsTask(activity, this).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the host cannot receive selections, so any listener handed to
        // the adapter is always an OnCouponSelectedListener.
        if (context instanceof AvailableCouponFragment.OnCouponSelectedListener) {
            listener = (AvailableCouponFragment.OnCouponSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCouponSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer refers to the activity after detaching.
        listener = null;
    }

    @Override
    public void callback(int resultCode, Object data) {
        // The spinner is hidden for every result code. The codes match those set in fetchCoupons:
        // 257 on any exception, 258 when the data string was non-empty, and 265 when it was empty.
        mLoadingLayout.setVisibility(View.GONE);
        switch (resultCode) {
            case 257: // 加载失败
                mNoResultHint.setVisibility(View.VISIBLE);
                mNoResultHint.setText("加载优惠券失败");
                break;
            case 258: // 加载成功
                ListCouponResponse couponResponse = (ListCouponResponse) data;
                // Each tab takes only its own list from the shared response. A list is null both
                // when its key was absent and when its array was empty, so either case shows the
                // hint. A state other than the two constants shows nothing.
                switch (state) {
                    case AvailableCouponActivity.STATE_VALID:
                        if (couponResponse.getValidCoupons() != null) {
                            // Only the usable tab passes the current selection to the adapter, and
                            // it does so before setting the coupon list.
                            adapter.setSelectedCoupon(selectedCoupon);
                            adapter.setCoupons(couponResponse.getValidCoupons());
                        } else {
                            mNoResultHint.setVisibility(View.VISIBLE);
                        }
                        break;
                    case AvailableCouponActivity.STATE_INVALID:
                        if (couponResponse.getInvalidCoupons() != null)
                            adapter.setCoupons(couponResponse.getInvalidCoupons());
                        else {
                            mNoResultHint.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                break;
            case 265: // 无数据
                mNoResultHint.setVisibility(View.VISIBLE);
                break;
        }
    }

//--------------------------------实体类-------------------------------------------------------

    private class ListCouponResponse extends BaseResponse {
        /**
         * Filled by fetchCoupons from the valid_coupon and unvalid_coupon arrays. Each list is
         * left null when its array is missing or empty.
         */
        List<Coupon> validCoupons;
        List<Coupon> invalidCoupons;

        public List<Coupon> getValidCoupons() {
            return validCoupons;
        }

        public void setValidCoupons(List<Coupon> validCoupons) {
            this.validCoupons = validCoupons;
        }

        public List<Coupon> getInvalidCoupons() {
            return invalidCoupons;
        }

        public void setInvalidCoupons(List<Coupon> invalidCoupons) {
            this.invalidCoupons = invalidCoupons;
        }
    }

    private class LoadCouponsTask extends BaseTask<Void, Void, Object> {
        public LoadCouponsTask(Context context, ITaskCallBack callBack) {
            super(context, callBack);
        }

        @Override
        protected Object doInBackground(Void[] params) {
            return fetchCoupons(params);
        }

        protected ListCouponResponse fetchCoupons(Void... params) {
            ListCouponResponse response = null;
            try {
                // The code, message and raw data string from the base response are copied into a
                // ListCouponResponse, so the parsed lists travel with them.
                BaseResponse baseResponse = NetworkInterface.getInstance(mContext)
                        .getEnableCouponsTuan(ifCartOrNot, goodsJson, groupId);
                response = new ListCouponResponse();
                response.setCode(baseResponse.getCode());
                response.setMessage(baseResponse.getMessage());
                response.setData(baseResponse.getData());
                // Example: data holding a valid_coupon array of two objects and no unvalid_coupon
                // key yields two valid coupons, a null invalid list and code 258. An empty data
                // string skips parsing and yields 265 with both lists null.
                if (!TextUtils.isEmpty(response.getData())) {
                    JSONObject jsonObject = new JSONObject(response.getData());
                    if (jsonObject != null) {
                        if (jsonObject.has("valid_coupon")) {
                            JSONArray validCouponArray = jsonObject.optJSONArray("valid_coupon");
                            if (validCouponArray != null && validCouponArray.length() > 0) {
                                List<Coupon> couponList = new ArrayList();
                                for (int i = 0; i < validCouponArray.length(); i++) {
                                    JSONObject couponJSON = validCouponArray.optJSONObject(i);
                                    // Each element is serialized again and mapped to a Coupon. If
                                    // an element is not a JSON object, optJSONObject returns null
                                    // and the toString call throws, so the whole load ends with
                                    // 257.
                                    couponList.add(JsonMapperUtils.fromJson(couponJSON.toString(), Coupon.class));
                                }
                                response.setValidCoupons(couponList);
                            }
                        }
                        if (jsonObject.has("unvalid_coupon")) {
                            JSONArray unValidCouponArray = jsonObject.optJSONArray("unvalid_coupon");
                            if (unValidCouponArray != null && unValidCouponArray.length() > 0) {
                                List<Coupon> couponList = new ArrayList();
                                for (int i = 0; i < unValidCouponArray.length(); i++) {
                                    JSONObject couponJSON = unValidCouponArray.optJSONObject(i);
                                    couponList.add(JsonMapperUtils.fromJson(couponJSON.toString(), Coupon.class));
                                }
                                response.setInvalidCoupons(couponList);
                            }
                        }
                    }
                    resultCode = 258;
                } else
                    resultCode = 265;
            } catch (Exception e) {
                // Network, JSON and mapping failures all land here. response is still null if the
                // failure came before it was created, and callback does not read data for this
                // code.
                resultCode = 257;
                e.printStackTrace();
            }
            return response;
        }
    }

    public interface OnCouponSelectedListener {
        /**
         * SUCCESS and CANCEL are the only two operations a listener has to handle.
         */
        enum OPTYPE {SUCCESS, CANCEL}

        ;

        public void onCouponSelected(OPTYPE opType, Coupon coupon);
    }
}
