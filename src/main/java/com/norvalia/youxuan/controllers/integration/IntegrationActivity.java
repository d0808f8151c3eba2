/*
 * Shows the member's points: the available balance, a five-row breakdown inside an expanding list,
 * a rules page in a web view and a link to the points shop. initViews builds the expanding item
 * with every row at zero and fills in the avatar and nickname from stored user info. initData
 * sends a Volley request, and its success handler passes the payload to showIntegration, which
 * writes the numbers, keeps the shop URL and expands the list. Pull-to-refresh runs initData
 * again, and every response or error turns the spinner off.
 */
package com.norvalia.youxuan.controllers.integration;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.diegodobelo.expandingview.ExpandingItem;
import com.diegodobelo.expandingview.ExpandingList;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.models.integration.IntegrationRes;
import com.norvalia.youxuan.models.integration.IntegrationResource;
import com.norvalia.youxuan.net.volley.VolleyReqFactory;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UILManager;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.norvalia.youxuan.views.CustomWebView;
import com.norvalia.youxuan.views.imageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class IntegrationActivity extends BaseActivity {

    @Bind(R.id.integration_expanding_list)
    ExpandingList expandingList;
    @Bind(R.id.integration_rules)
    CustomWebView rulesWebView;
    @Bind(R.id.integration_user_name)
    TextView user_name;
    @Bind(R.id.integration_user_avatar)
    CircleImageView user_avatar;
    @Bind(R.id.integration_current_value)
    TextView availablePoints;
    @Bind(R.id.integration_pull_to_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The single expanding entry built in initViews. Its five sub-item views are cached in the
     * fields below so showIntegration can write values without looking the rows up again.
     */
    private ExpandingItem expandingItem;
    private View totalItemView;//总量
    private View checkInItemView;//签到
    private View consumptionItemView;//消费
    private View consumedItemView;//已消费
    private View frozenItemView;//冻结
    private ImageView arrowImage;//箭头图片

    /**
     * Stays unset until the first successful response. go2IntegrationMall does nothing while it is
     * null or empty.
     */
    private String integralShopUrl;
    /**
     * Created lazily by initData and reused by later refreshes, so repeated pulls share one queue.
     */
    private RequestQueue requestQueue;
    private final String logTag = IntegrationActivity.class.getSimpleName();


    @OnClick(R.id.integration_shop_entrance)
    void go2IntegrationMall() {
        if (!TextUtils.isEmpty(integralShopUrl))
            ExtraUtils.openBrowser(context, integralShopUrl);
    }

    @Override
    public void applyContentView() {
        setContentView(R.layout.activity_integration);
    }

    @Override
    protected void initViews() {
        // ButterKnife.bind must run before expandingList or any other bound field is used below,
        // or those fields are still null.
        super.initViews();

        //ButterKnife
        ButterKnife.bind(this);

        //初始化ExpandingList
        expandingItem = expandingList.createNewItem(R.layout.expanding_layout);
        //初始化展开时的箭头图片
        arrowImage = (ImageView)expandingItem.findViewById(R.id.expanding_item_arrow);
        //修改展开时的状态变化
        expandingItem.setStateChangedListener(new ExpandingItem.OnItemStateChanged() {
            @Override
            public void itemCollapseStateChanged(boolean b) {
                // A true flag selects arrow_expanded and false selects arrow_collapsed, so the
                // arrow follows each state change.
                arrowImage.setImageResource(b?
                        R.drawable.arrow_expanded:R.drawable.arrow_collapsed);
            }
        });

        //设置展开项目的子Item为5个
        expandingItem.createSubItems(5);

        //分别为各Item赋值
        totalItemView = expandingItem.getSubItemView(0);
        // Sub-item positions are fixed: 0 total, 1 check-in, 2 consumption, 3 consumed, 4 frozen.
        // showIntegration writes through these same cached views, so changing the count of 5 or
        // the order means updating both methods.
        checkInItemView = expandingItem.getSubItemView(1);
        consumptionItemView = expandingItem.getSubItemView(2);
        consumedItemView = expandingItem.getSubItemView(3);
        frozenItemView = expandingItem.getSubItemView(4);
        ((TextView)totalItemView.findViewById(R.id.integration_expanding_sub_item_title))
                .setText(getString(R.string.integration_total));
        ((TextView)totalItemView.findViewById(R.id.integration_expanding_sub_item_value))
                .setText("0");//总量
        ((TextView)checkInItemView.findViewById(R.id.integration_expanding_sub_item_title))
                .setText(getString(R.string.integration_check_in));
        ((TextView)checkInItemView.findViewById(R.id.integration_expanding_sub_item_value))
                .setText("0");//签到积分
        ((TextView)consumptionItemView.findViewById(R.id.integration_expanding_sub_item_title))
                .setText(getString(R.string.integration_consumption));
        ((TextView)consumptionItemView.findViewById(R.id.integration_expanding_sub_item_value))
                .setText("0");//消费积分
        ((TextView)consumedItemView.findViewById(R.id.integration_expanding_sub_item_title))
                .setText(getString(R.string.integration_consumed));
        ((TextView)consumedItemView.findViewById(R.id.integration_expanding_sub_item_value))
                .setText("0");//已消费积分
        ((TextView)frozenItemView.findViewById(R.id.integration_expanding_sub_item_title))
                .setText(getString(R.string.integration_frozen));
        ((TextView)frozenItemView.findViewById(R.id.integration_expanding_sub_item_value))
                .setText("0");//冻结积分

        //设置可用积分为0
        availablePoints.setText("0");

        // Avatar and nickname come from locally stored user info, not from the points response.
        // When the user is logged out, both keep their layout defaults.
        if (UserLoginUtils.isLoggedIn()) {
            String avatar_url = UserInfoUtils.getAvatar();
            if (!TextUtils.isEmpty(avatar_url)) {
                UILManager.display(avatar_url, user_avatar, UILManager.avatarOptions);
            }
            // An empty or null nickname falls back to a fixed placeholder text.
            user_name.setText(TextUtils.isEmpty(UserInfoUtils.getNickname())
                    ? "未设置昵称" : UserInfoUtils.getNickname());
        }

        // A pull reloads through initData. The spinner is stopped inside the response and error
        // listeners, not here.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }

    @Override
    protected void initTitle() {
        titleView.setText(getString(R.string.integration_title));
    }

    @Override
    public void initData() {
        //使用Volley
        Map<String, String> paramsMap = new HashMap<String, String>();
        // act and op select the scorecard call. The login state is passed as the first
        // createGsonRequest argument, and the reply is parsed into IntegrationRes.
        paramsMap.put("act", "hs_member");
        paramsMap.put("op", "scorecard");
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(VolleyReqFactory.getInstance().createGsonRequest(
                UserLoginUtils.isLoggedIn(),
                IntegrationRes.class, paramsMap,
                new Response.Listener<IntegrationRes>() {
                    @Override
                    public void onResponse(IntegrationRes integrationRes) {
                        // The spinner is cleared before branching, so it stops on success and on a
                        // non-zero server code alike.
                        swipeRefreshLayout.setRefreshing(false);
                        // Code 0 counts as success. Any other code shows the server's message and
                        // leaves the numbers already on screen.
                        if (integrationRes.getCode() == 0) {
                            showIntegration(integrationRes.getData());
                        } else {
                            //显示错误信息
                            ToastUtils.showShort(context, integrationRes.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //打印错误，显示错误信息
                        LogUtils.error(logTag, volleyError.getMessage(), volleyError);
                        // A transport or parse failure is logged with the VolleyError and shown as
                        // a fixed toast, and the spinner is stopped here too.
                        ToastUtils.showShort(context, "load data failed !");
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        ));
    }

    private void showIntegration(IntegrationResource data) {
        // Each refresh stores the shop URL for go2IntegrationMall and reloads the rules URL into
        // the web view.
        integralShopUrl = data.getIntegral_shop();
        rulesWebView.loadUrl(data.getIntegral_rule());//积分规则

        // Values are shown through String.valueOf, so whatever the getters return appears as is;
        // for example, 120 available points displays as "120".
        availablePoints.setText(String.valueOf(data.getScore_available()));//可用积分
        ((TextView)totalItemView.findViewById(R.id.integration_expanding_sub_item_value))
                .setText(String.valueOf(data.getScore_total()));//总量
        ((TextView)checkInItemView.findViewById(R.id.integration_expanding_sub_item_value))
                .setText(String.valueOf(data.getScore_sign()));//签到
        ((TextView)consumptionItemView.findViewById(R.id.integration_expanding_sub_item_value))
                .setText(String.valueOf(data.getScore_order()));//消费积分
        ((TextView)consumedItemView.findViewById(R.id.integration_expanding_sub_item_value))
                .setText(String.valueOf(data.getScore_used()));//已消费积分
        ((TextView)frozenItemView.findViewById(R.id.integration_expanding_sub_item_value))
                .setText(String.valueOf(data.getScore_frozen()));//冻结积分
        // The list opens after a 200 ms delay, and only when it is collapsed, so a refresh never
        // closes it through toggleExpanded.
        expandingItem.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!expandingItem.isExpanded())
                    expandingItem.toggleExpanded();
            }
        }, 200);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatching after the base teardown and drops the reference.
        requestQueue.stop();
        requestQueue = null;
    }
}
