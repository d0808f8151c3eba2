/*
 * Shows one state of a user's coupons (unused, used or expired) in a pull-to-refresh list and
 * pages through the results from the server. The arguments read in initData choose the state and
 * whether LoadCouponsTask asks for coupons usable in an order or for a plain list. onResume and
 * pull-down go through reload, which resets pageIndex before loadCoupons starts the task; the task
 * reads pageIndex on a background thread and fills a ListCouponResponse. callback then replaces
 * the adapter's data for a first page or appends to it for a later one, and updateListState
 * decides from the batch size and pageCount whether pull-up stays enabled, advancing pageIndex if
 * so. In order-creation mode, tapping a coupon hands it back to the calling activity.
 */
package com.norvalia.youxuan.controllers.main.me.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.GifPullToRefreshListView;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseFragment;
import com.norvalia.youxuan.models.Coupon;
import com.norvalia.youxuan.models.ShareModel;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ShareHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 普通优惠劵，用于显示不同状态的优惠券列表
 */

public class CouponsCommonFragment extends BaseFragment implements ITaskCallBack {
    /**
     * Argument keys read in initData; CouponsManageActivity fills them. Only the unused-coupons
     * fragment gets goodsJson and ifCartOrNot.
     */
    public static final String couponStateKey = "coupon_state";
    public static final String invokeFromKey = "invoke_from";
    public static final String goodsJsonKey = "goods_json";
    public static final String ifCartOrNotKey = "ifcart_or_not";

    /**
     * JSON describing the goods being ordered, sent only to the order-creation endpoint; null when
     * the arguments lack it.
     */
    private String goodsJson;
    /**
     * Always overwritten in initData. Bundle.getInt returns 0 when the key is absent, so this 1
     * is never what a request uses.
     */
    private int ifCartOrNot = 1;
    /**
     * One of CouponsManageActivity's STATE_ constants; it picks the empty message, the row layout,
     * whether rows get a share button and the state filter of the list request.
     */
    private int couponState;
    /**
     * Compared with invokeFromCreateOrderValue to switch between choosing a coupon for an order
     * and plain browsing.
     */
    private String invokeFrom;
    public static final String logTag = CouponsCommonFragment.class.getSimpleName();

    private ImageView emptyResultImage;
    private TextView emptyResultText;
    /**
     * The state-specific empty message, captured at the end of initData so loadCoupons can put it
     * back after the offline or failure text has replaced it.
     */
    private CharSequence emptyText;

    private LinearLayout emptyResultLayout;
    private LinearLayout loadingLayout;
    private GifPullToRefreshListView pullRefreshListView;
    private CommonAdapter<Coupon> adapter;

    /**
     * Compared with pageIndex in callback and updateListState to tell a fresh load from an
     * appended page.
     */
    private final int firstPageIndex = 1;
    /**
     * Batch size sent with each request; a batch shorter than this is taken as the last one.
     */
    private final int pageSize = 300;
    /**
     * Volatile because the background task reads it through getPageIndex while the callback side
     * resets or increments it.
     */
    private volatile int pageIndex = 1;
    /**
     * Total number of pages, recomputed from the server's total count on each successful first
     * page; stays 0 until then.
     */
    private int pageCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon_common;
    }

    @Override
    protected void initViews(View rootView) {

        emptyResultText = (TextView) rootView.findViewById(R.id.common_no_reuslt_text);
        // The shared empty view's action button is hidden, so an empty coupon list offers no
        // action.
        rootView.findViewById(R.id.common_no_result_operation).setVisibility(View.GONE);

        emptyResultImage = (ImageView) rootView.findViewById(R.id.common_no_result_image);
        //设置展现的图片
        emptyResultImage.setImageResource(R.drawable.coupon_empty);

        emptyResultLayout = (LinearLayout) rootView.findViewById(R.id.coupon_fragment_no_result);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.coupon_fragment_loading);

        pullRefreshListView = (GifPullToRefreshListView) rootView.findViewById(R.id.coupon_fragment_pull_refresh_listview);

        // 设置下拉刷新的标题
        String slogan = getString(R.string.goods_order_slogan);
        pullRefreshListView.getLoadingLayoutProxy().setPullLabel(slogan);
        pullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(slogan);
        pullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(slogan);

        // Pull-down restarts from the first page; pull-up fetches the page pageIndex points to,
        // which updateListState has already advanced after a full batch.
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                reload("onPullDownToRefresh");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadCoupons("onPullUpToRefresh");// 只有在滑到底部的时候才会出现加载更多!
            }
        });

        emptyResultLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // Relies on emptyResultText and pullRefreshListView having been found in initViews; a
        // missing int argument reads as 0 and a missing string as null.
        couponState = getArguments().getInt(couponStateKey);
        invokeFrom = getArguments().getString(invokeFromKey);
        goodsJson = getArguments().getString(goodsJsonKey);
        ifCartOrNot = getArguments().getInt(ifCartOrNotKey);

        // Only the unused state in order-creation mode gets an item click listener; a state
        // outside the three constants keeps the layout's default empty text.
        switch (couponState) {
            case CouponsManageActivity.STATE_UNUSED:
                if (CouponsManageActivity.invokeFromCreateOrderValue.equals(invokeFrom)) {
                    emptyResultText.setText(getString(R.string.coupons_no_applicable));
                    pullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Coupon coupon = (Coupon) parent.getAdapter().getItem(position);
                            if (coupon != null) {
                                LogUtils.debug(logTag, coupon.getCoupon_title());

                                // The chosen coupon goes back under selectedCouponKey with
                                // RESULT_OK, and the host is cast to Activity and finished so its
                                // caller receives the result.
                                Intent intent = new Intent();
                                intent.putExtra(CouponsManageActivity.selectedCouponKey, coupon);
                                ((Activity) context).setResult(Activity.RESULT_OK, intent);
                                ((Activity) context).finish();
                                ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.slide_out);
                            }
                        }
                    });
                } else {
                    emptyResultText.setText(getString(R.string.coupons_no_unuse));
                }
                break;
            case CouponsManageActivity.STATE_USED:
                emptyResultText.setText(getString(R.string.coupons_no_used));
                break;
            case CouponsManageActivity.STATE_OUT_OF_DATE:
                emptyResultText.setText(getString(R.string.coupons_no_outofdate));
                break;
        }
        emptyText = emptyResultText.getText();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen, such as after exchanging a
        // code, refetches the list from the first page.
        reload("initData()");
    }

    /**
     * synchronized together with resetPageIndex so a reset and an increment cannot interleave;
     * getPageIndex reads the volatile field without the lock.
     */
    private synchronized void incrementPageIndex() {
        pageIndex++;
    }

    private synchronized void resetPageIndex() {
        pageIndex = 1;
    }

    private int getPageIndex() {
        return pageIndex;
    }

    /**
     * from is only logged; it names what triggered the load.
     */
    public void reload(String from) {
        resetPageIndex();
        loadCoupons(from);
    }

    @Override
    public void callback(int resultCode, Object result) {
        // Stops the refresh indicator first so it ends whatever the result is.
        pullRefreshListView.onRefreshComplete();
        LogUtils.debug(logTag, "getPageIndex()=" + getPageIndex());

        // pageIndex still at firstPageIndex means a reload, or a first page that had no follow-up,
        // so the list is replaced rather than extended.
        if (getPageIndex() == firstPageIndex) {// Reload
            if (resultCode == 258) {
                ListCouponResponse response = (ListCouponResponse) result;
                // Rounds up: a count of 650 gives 650 / 300 = 2 plus 1 for the remainder of 50, so
                // 3 pages, while a count of 600 gives exactly 2.
                pageCount = response.getCount() / pageSize + (response.getCount() % pageSize > 0 ? 1 : 0);
                LogUtils.debug(logTag, "response.count ==>" + response.getCount());
                LogUtils.debug(logTag, "response.count / PAGE_LIMT ==>" + (response.getCount() / pageSize));
                LogUtils.debug(logTag, "response.count % PAGE_LIMT > 0 ? 1 : 0 ==>" + (response.getCount() % pageSize > 0 ? 1 : 0));
                LogUtils.debug(logTag, "pageCount ==>" + pageCount);

                pullRefreshListView.setVisibility(View.VISIBLE);
                emptyResultLayout.setVisibility(View.GONE);

                // The adapter is created once with the first batch; later reloads swap its data so
                // the list keeps the same adapter.
                if (adapter == null) {
                    adapter = new CommonAdapter<Coupon>(context, response.getCoupons(), getItemLayoutId()) {
                        @Override
                        public void bindData(CommonViewHolder holder, Coupon item) {
                            bindCouponItem(holder, item);
                        }
                    };
                    pullRefreshListView.getRefreshableView().setAdapter(adapter);

                } else {
                    adapter.setData(response.getCoupons());
                }

                updateListState(response.getCoupons().size());

            } else if (resultCode == 265) {// 没有数据
                // An empty first page makes updateListState show the empty layout and hide the
                // list.
                updateListState(0);
            } else {
                // Covers 257 and any other code. The empty layout's text is replaced, so the
                // state-specific message is lost until the next online load.
                emptyResultLayout.setVisibility(View.VISIBLE);
                emptyResultText.setText("加载失败，请稍后重试");
                updateListState(0);
            }

        } else {
            // On a later page, rows are appended only when the server code is 0; any other code
            // leaves the list and pageIndex unchanged.
            if (resultCode == 258) {
                ListCouponResponse response = (ListCouponResponse) result;
                if (response.getCode() == 0) {
                    adapter.addData(response.getCoupons());
                    updateListState(response.getCoupons().size());
                }

            } else {
                ToastUtils.showShort(context, "加载失败，请稍后重试");
                // This sets PULL_FROM_START; on 257 the mode is switched back to BOTH, and because
                // pageIndex was not advanced the same page is requested again.
                updateListState(0);
                if (resultCode == 257) {// 失败的页可以再次上拉重试
                    pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        }
    }

    private void loadCoupons(String from) {
        // Shows the refreshing indicator even for pull-up, before the connectivity check, so the
        // offline branch must close it itself.
        pullRefreshListView.setRefreshing(true);

        LogUtils.debug(logTag, from);

        if (NetworkUtils.isNetworkConnected(context)) {
            // Restores the normal empty image and text in case an earlier attempt swapped them.
            emptyResultImage.setImageResource(R.drawable.coupon_empty);
            emptyResultText.setText(emptyText);
            // Each call hands the task to a new cached thread pool, so requestCoupons runs off the
            // UI thread.
            new LoadCouponsTask(context, this).executeOnExecutor(
                    Executors.newCachedThreadPool(), new Void[0]);
        } else {
            // Offline, no request is sent: the list is hidden and the empty layout shows the
            // offline image and text, and pageIndex keeps whatever reload set.
            pullRefreshListView.onRefreshComplete();
            pullRefreshListView.setVisibility(View.GONE);
            emptyResultLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            emptyResultImage.setImageResource(R.drawable.shopcart_offline);
            emptyResultText.setText(getString(R.string.cart_no_result_offline));
        }
    }

    /**
     * resultCount is the size of the batch just handled. With pageCount 3, a first batch of 300 at
     * pageIndex 1 enables pull-up and moves pageIndex to 2, while a batch of 120 turns pull-up
     * off.
     */
    private void updateListState(int resultCount) {
        loadingLayout.setVisibility(View.GONE);

        if (resultCount < pageSize) {// no more data to load
            pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

            // The empty layout appears only when the first page brought nothing; an empty later
            // page keeps the rows already shown.
            if (resultCount == 0 && getPageIndex() == firstPageIndex) {
                emptyResultLayout.setVisibility(View.VISIBLE);
                pullRefreshListView.setVisibility(View.GONE);
            } else {
                pullRefreshListView.setVisibility(View.VISIBLE);
            }
        } else {// possible to load more data
            // A full batch on the last page still ends pull-up; for a count of exactly 600, page 2
            // has pageIndex equal to pageCount.
            if (getPageIndex() < pageCount) {
                pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                incrementPageIndex();// pageIndex+1
            } else {
                pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    /**
     * Used and expired coupons share the disabled row layout; unused and any other state get the
     * normal one.
     */
    private int getItemLayoutId() {
        int layoutId = R.layout.list_item_coupon;

        switch (couponState) {
            case CouponsManageActivity.STATE_USED:
            case CouponsManageActivity.STATE_OUT_OF_DATE:
                layoutId = R.layout.list_item_coupon_disable;
                break;
        }

        return layoutId;
    }

    /**
     * Called by the adapter's bindData for every row, including recycled ones.
     */
    private void bindCouponItem(CommonViewHolder viewHolder, final Coupon coupon) {// 准备好xml布局然后绑定好数据即可
        TextView couponCount = (TextView) viewHolder.findView(R.id.list_item_coupon_denomination);

        // Splits the price on the decimal point to style the two parts separately. For "10.50",
        // splitArr is ["10", "50"], so the first span covers indices 0 to 3 ("10.") and the second
        // covers 3 to 5 ("50"). A price with no point, or "10." (split drops the trailing empty
        // part), gives one element and is shown unstyled.
        String originCount = coupon.getCoupon_price().trim();
        String[] splitArr = originCount.split("\\.");
        if (splitArr.length == 2) {
            SpannableString styCount = new SpannableString(originCount);
            styCount.setSpan(new TextAppearanceSpan(context, R.style.cupon_count_start), 0, splitArr[0].length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styCount.setSpan(new TextAppearanceSpan(context, R.style.cupon_count_end), splitArr[0].length() + 1, originCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            couponCount.setText(styCount, TextView.BufferType.SPANNABLE);
        } else {
            couponCount.setText(originCount);
        }

        viewHolder.setText(R.id.list_item_coupon_desc, coupon.getCoupon_title());
        viewHolder.setText(R.id.list_item_coupon_validity, "有效期限 "+coupon.getStarttime()+"-"+coupon.getEndtime());

        // Rows are reused, so for unused coupons the share listener is set on every bind and
        // captures this row's coupon.
        if (couponState == CouponsManageActivity.STATE_UNUSED) {// 只有未使用的优惠劵需要做分享功能
            viewHolder.setImageResource(R.id.list_item_coupon_image, R.drawable.icon_coupon_enable);

            viewHolder.findView(R.id.list_item_coupon_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareModel shareModel = new ShareModel();
                    // Share type 6 and the coupon's record id go to the share dialog, and the
                    // shared link is the coupon's coupon_give value.
                    shareModel.setShare_type(6);
                    shareModel.setExtraIntValue(coupon.getRecord_id());
                    shareModel.setImgType(ShareModel.ThumbnailType.LOCAL_THUMBNAIL);
                    //分享内容的标题
                    shareModel.setTitle(getString(R.string.coupons_share_title, UserInfoUtils.getNickname()));
                    //分享内容的详细信息  副标题
                    shareModel.setDesc(getString(R.string.coupons_share_subtitle));
                    shareModel.setUrl(coupon.getCoupon_give());
                    //显示分享界面
                    ShareHelper.getInstance().showShareDialog(context, shareModel);
                }
            });
        } else {
            viewHolder.setImageResource(R.id.list_item_coupon_image, R.drawable.icon_coupon_disable);
        }
    }

    /**
     * Loads one page in the background, reading invokeFrom, couponState, goodsJson, ifCartOrNot
     * and pageIndex from the enclosing fragment; callback branches on the codes set in
     * requestCoupons.
     */
    private class LoadCouponsTask extends BaseTask<Void, Void, Object> {

        @Override
        protected Object doInBackground(Void[] params) {
            return requestCoupons(params);
        }

        public LoadCouponsTask(Context context, ITaskCallBack callback) {
            super(context, callback);
        }

        // resultCode: 258 有数据, 265 没有数据, 257 异常
        protected ListCouponResponse requestCoupons(Void... params) {
            ListCouponResponse response = null;
            try {
                BaseResponse baseResponse = null;
                // The order endpoint uses goodsJson and ifCartOrNot, which only the unused
                // fragment receives, and that fragment is the only one shown in this mode;
                // otherwise the list is filtered by couponState.
                if (CouponsManageActivity.invokeFromCreateOrderValue.equals(invokeFrom)) {// 调的是创建订单时选择优惠劵的接口
                    baseResponse = NetworkInterface.getInstance(mContext).getEnableCouponsForCart(getPageIndex(), pageSize, ifCartOrNot, goodsJson);
                } else {// 按状态获取优惠券列表
                    baseResponse = NetworkInterface.getInstance(mContext).getCouponList(couponState, getPageIndex(), pageSize);
                }

                // The response is built before any parsing, so a JSON error later returns it with
                // code and message but result 257; an exception from the network call returns
                // null.
                response = new ListCouponResponse();
                response.setCode(baseResponse.getCode());
                response.setMessage(baseResponse.getMessage());

                // max_count is the total across all pages and feeds pageCount; optInt gives 0 when
                // the key is missing.
                if (!TextUtils.isEmpty(baseResponse.getData())) {
                    JSONObject dataJson = new JSONObject(baseResponse.getData());
                    //获取优惠券的总数量
                    response.setCount(dataJson.optInt("max_count"));
                    //获取the list
                    if (dataJson.has("list")) {
                        JSONArray jsonArray = dataJson.optJSONArray("list");
                        // An empty list, a missing list or empty data all give 265 with coupons
                        // left null; callback does not read coupons for 265.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<Coupon> couponList = new ArrayList<Coupon>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Coupon coupon = JsonMapperUtils.fromJson(jsonArray.optJSONObject(i).toString(), Coupon.class);
                                couponList.add(coupon);
                            }
                            response.setCoupons(couponList);
                            resultCode = 258;
                        } else {
                            resultCode = 265;
                        }
                    } else {
                        resultCode = 265;
                    }
                } else {
                    resultCode = 265;
                }


            } catch (Exception e) {
                resultCode = 257;
                e.printStackTrace();
            }

            return response;
        }
    }

    /**
     * One page of results: the total count and that page's coupons, added to BaseResponse's code
     * and message.
     */
    private class ListCouponResponse extends BaseResponse {

        private static final long serialVersionUID = 5431562417275069603L;

        public int count;//记录的总条目数
        public List<Coupon> coupons;//优惠券记录列表

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<Coupon> getCoupons() {
            return coupons;
        }

        public void setCoupons(List<Coupon> coupons) {
            this.coupons = coupons;
        }
    }
}
