/*
 * Shows one list of coupons for an order, either the usable ones (state 1) or the unusable ones
 * (state 2), loaded from the server for the given goods JSON. newInstance packs the inputs into
 * arguments, onCreate unpacks them, and onCreateView binds the views, builds the adapter and
 * starts LoadCouponsTask. The task parses both coupon arrays off the UI thread, and onTaskResult
 * shows the array that matches mState or reveals the no-result hint. onAttach must run before
 * onCreateView, because setupViews hands the host's selection listener to the adapter.
 */
package com.norvalia.youxuan.controllers;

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

public class AvailableCouponFragment extends Fragment implements ITaskCallBack {

    /**
     * These argument keys are shared by newInstance and onCreate, and a mismatch would leave the
     * matching field at its default.
     */
    private static final String EXTRA_STATE = "extra_state";
    private static final String GOODS_JSON = "goods_json";
    private static final String IFCART_OR_NOT = "ifcart_or_not";
    private static final String SELECTED_COUPON = "selected_coupon";

    private String mIfCartOrNot;
    private String mGoodsJson;
    /**
     * 1 shows the usable coupons and 2 the unusable ones; any other value still loads data but
     * leaves the list empty and the hint hidden.
     */
    private int mState;
    private AvailableCouponAdapter mAdapter;
    private OnCouponSelectedListener mListener;
    /**
     * It is only given to the adapter in state 1, so an earlier choice can be marked among the
     * usable coupons.
     */
    private Coupon mSelectedCoupon;
    private Context mContext;

    @Bind(R.id.available_coupon_loading)
    LinearLayout mLoadingLayout;

    @Bind(R.id.available_coupon_no_result)
    TextView mNoResultHint;

    @Bind(R.id.available_coupon_recyclerview)
    RecyclerView mCouponRecyclerView;

    public static AvailableCouponFragment newInstance(String goodsJson, String ifCartOrNot, int state, Coupon selectedCoupon) {
        AvailableCouponFragment fragment = new AvailableCouponFragment();
        Bundle args = new Bundle();
        args.putString(GOODS_JSON, goodsJson);
        args.putString(IFCART_OR_NOT, ifCartOrNot);
        args.putInt(EXTRA_STATE, state);
        // The coupon travels as a Serializable, so Coupon must implement Serializable for
        // putSerializable to accept it.
        args.putSerializable(SELECTED_COUPON, selectedCoupon);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Without arguments every field keeps its default: null strings, state 0 and no selected
        // coupon.
        if (getArguments() != null) {
            mIfCartOrNot = getArguments().getString(IFCART_OR_NOT);
            mGoodsJson = getArguments().getString(GOODS_JSON);
            mState = getArguments().getInt(EXTRA_STATE);
            mSelectedCoupon = (Coupon) getArguments().getSerializable(SELECTED_COUPON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_available_coupon, null);
        setupViews(fragmentView);
        return fragmentView;
    }

    private void setupViews(View view) {
        // Binding comes first, because the calls below would throw on null view fields otherwise.
        ButterKnife.bind(this, view);
        mCouponRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mCouponRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));
        mAdapter = new AvailableCouponAdapter(mContext, mState);
        // mListener was already set in onAttach, which runs before this view is created.
        mAdapter.setOnCouponSelectedListener(mListener);
        mCouponRecyclerView.setAdapter(mAdapter);
        // The hint starts hidden and is only revealed by onTaskResult.
        mNoResultHint.setVisibility(View.GONE);
        loadCoupons();
    }

    private void loadCoupons() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        // The loading layout stays visible until onTaskResult hides it, whatever the outcome.
        new LoadCouponsTask(mContext, this).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private class LoadCouponsTask extends BaseTask {
        public LoadCouponsTask(Context context, ITaskCallBack callBack) {
            super(context, callBack);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchCoupons((Void[]) params);
        }

        /**
         * Copies code, message and data from the network reply, then parses data as a JSON object
         * holding the valid_coupon and unvalid_coupon arrays and maps each element to a Coupon.
         * Empty data sets code 265, a full parse sets 258, and any exception sets 257, in which
         * case the returned response may be null or only partly filled. Example: valid_coupon with
         * two items and an empty unvalid_coupon array yield two valid coupons and a null invalid
         * list.
         */
        protected ListCouponResponse fetchCoupons(Void... params) {
            ListCouponResponse response = null;
            try {
                BaseResponse baseResponse = NetworkInterface.getInstance(context).getAvailableCoupons(mIfCartOrNot, mGoodsJson);
                response = new ListCouponResponse();
                response.setCode(baseResponse.getCode());
                response.setMessage(baseResponse.getMessage());
                response.setData(baseResponse.getData());
                if (TextUtils.isEmpty(response.getData())) {
                    resultCode = 265;
                } else {
                    JSONObject json = new JSONObject(response.getData());
                    if (json != null && json.has("valid_coupon")) {
                        JSONArray jsonArray = json.optJSONArray("valid_coupon");
                        // An absent or empty array leaves the list null, which onTaskResult treats
                        // as no result.
                        if(jsonArray != null && jsonArray.length() > 0) {
                            List<Coupon> coupons = new ArrayList<>();
                            for(int i = 0; i < jsonArray.length(); ++i) {
                                // optJSONObject returns null for an element that is not an object,
                                // so toString throws here and the whole load ends as code 257.
                                Coupon coupon = JsonMapperUtils.fromJson(jsonArray.optJSONObject(i).toString(), Coupon.class);
                                coupons.add(coupon);
                            }
                            response.setValidCoupons(coupons);
                        }
                    }
                    if (json != null && json.has("unvalid_coupon")) {
                        JSONArray jsonArray = json.optJSONArray("unvalid_coupon");
                        if(jsonArray != null && jsonArray.length() > 0) {
                            List<Coupon> coupons = new ArrayList<>();
                            for(int i = 0; i < jsonArray.length(); ++i) {
                                Coupon coupon = JsonMapperUtils.fromJson(jsonArray.optJSONObject(i).toString(), Coupon.class);
                                coupons.add(coupon);
                            }
                            response.setUnvalidCoupons(coupons);
                        }
                    }
                    // 258 is only set after response was created, so onTaskResult may cast and
                    // read it without a null check.
                    resultCode = 258;
                }
            } catch (Exception e) {
                resultCode = 257;
                e.printStackTrace();
            }
            return response;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnCouponSelectedListener, and any other context fails
        // at once when attached.
        if (context instanceof OnCouponSelectedListener) {
            mListener = (OnCouponSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCouponSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onTaskResult(int whatResult, Object objResult) {
        // Every outcome, unknown codes included, hides the loading layout first.
        mLoadingLayout.setVisibility(View.GONE);
        switch (whatResult) {
            case 258:{
                ListCouponResponse response = (ListCouponResponse) objResult;
                switch (mState) {
                    case 1:
                        if(response.getValidCoupons() != null) {
                            // The selection is set before setData, so the adapter already holds
                            // the earlier choice when the new list arrives.
                            mAdapter.setSelectedCoupon(mSelectedCoupon);
                            mAdapter.setData(response.getValidCoupons());
                        } else {
                            mNoResultHint.setVisibility(View.VISIBLE);
                        }
                    break;
                    case 2:
                        if(response.getUnvalidCoupons() != null) {
                            mAdapter.setData(response.getUnvalidCoupons());
                        } else {
                            mNoResultHint.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                }
                break;
            }
            // Empty reply data shows the hint with the text from its layout.
            case 265:
                mNoResultHint.setVisibility(View.VISIBLE);
                break;
            case 257:
                mNoResultHint.setVisibility(View.VISIBLE);
                // A failed load keeps the hint visible but replaces its text with a failure
                // message.
                mNoResultHint.setText("加载优惠券失败");
                break;
            default:
                break;
        }
    }

    /**
     * Carries the parsed lists next to the copied code, message and data, and either list stays
     * null when its array is missing or empty.
     */
    private class ListCouponResponse extends BaseResponse {
        public List<Coupon> getValidCoupons() {
            return validCoupons;
        }

        public void setValidCoupons(List<Coupon> validCoupons) {
            this.validCoupons = validCoupons;
        }

        public List<Coupon> getUnvalidCoupons() {
            return unvalidCoupons;
        }

        public void setUnvalidCoupons(List<Coupon> unvalidCoupons) {
            this.unvalidCoupons = unvalidCoupons;
        }

        List<Coupon> validCoupons;
        List<Coupon> unvalidCoupons;
    }

    /**
     * The host activity implements this, as onAttach enforces, and the fragment itself only passes
     * it on to the adapter.
     */
    public interface OnCouponSelectedListener {
        enum OPTYPE {
            SUCCESS,
            CANCEL,
        }
        void onCouponSelected(OPTYPE type, Coupon selectedCoupon);
    }
}
