/*
 * Shows the distribution dashboard: the user's avatar and nickname, fan and fan-order counts with
 * today's increments, total and today's rewards, remaining withdrawal count, and two markers for
 * new fans and new orders. The activity is a passive view: clicks and pull-to-refresh go to a
 * DistributionPresenter, which answers through the DistributionView methods (loading spinner,
 * data, markers, toasts). initContentView, initViews, initTitle and initPresenter override
 * BaseActivity hooks. Every onResume reloads, and onDestroy has the presenter drop its view before
 * the presenter itself is released.
 */
package com.norvalia.youxuan.controllers.distribution;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.models.distribution.DistributionRes;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UILManager;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.norvalia.youxuan.views.imageview.CircleImageView;

/**
 * UI display for {@link DistributionView}
 *
 * @see DistributionView
 */
public class DistributionActivity extends BaseActivity implements DistributionView {
    /**
     * Created in initPresenter and set to null in onDestroy; every click handler, the refresh
     * listener and onResume dereference it.
     */
    private DistributionPresenter presenter;

    /**
     * Fields are filled by ButterKnife.bind in initViews and are package-private so the binder can
     * assign them directly.
     */
    @Bind(R.id.distribution_user_avatar)
    CircleImageView user_avatar;
    @Bind(R.id.distribution_user_name)
    TextView user_name;
    @Bind(R.id.distribution_fans)
    TextView my_fans;
    @Bind(R.id.distribution_orders)
    TextView fans_orders;
    @Bind(R.id.distribution_fans_update)
    TextView my_fans_update;
    @Bind(R.id.distribution_orders_update)
    TextView fans_orders_update;
    @Bind(R.id.distribution_total_rewards_text)
    TextView total_rewards_text;
    @Bind(R.id.distribution_total_rewards)
    TextView total_rewards;
    @Bind(R.id.distribution_rewards_update)
    TextView rewards_update;
    @Bind(R.id.distribution_remaining_withdraw_times)
    TextView remaining_withdraw_times;

    @Bind(R.id.distribution_pull_to_refresh)
    SwipeRefreshLayout pull2RefreshLayout;

    @Bind(R.id.distribution_my_fans_tip)
    ImageView my_fans_tip;
    @Bind(R.id.distribution_fans_orders_tip)
    ImageView fans_orders_tip;

    @OnClick(R.id.distribution_rules)
    void navigate2Rules() {
        presenter.openRules();
    }

    @OnClick(R.id.distribution_fans_content)
    void navigate2Fans() {
        presenter.openFans();
    }

    @OnClick(R.id.distribution_orders_content)
    void navigate2FansOrders() {
        presenter.openFansOrders();
    }

    @OnClick(R.id.distribution_withdraw_content)
    void navigate2Withdraw() {
        presenter.openWithdraw();
    }

    @OnClick(R.id.distribution_go_share)
    void navigate2Share() {
        presenter.openShare();
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_distribution);
    }

    @Override
    protected void initViews() {
        super.initViews();
        ButterKnife.bind(this);
        // Placeholder zeros are shown before the first response arrives. Each format string gets
        // the same argument type that showDistribution later passes: integers for counts, but the
        // string "0" for today's rewards, because today_income is held as a String.
        my_fans.setText(String.valueOf(0));
        my_fans_update.setText(getString(R.string.distribution_today_update_fans, 0));
        fans_orders.setText(String.valueOf(0));
        fans_orders_update.setText(getString(R.string.distribution_today_update_orders, 0));
        total_rewards.setText(String.valueOf(0));
        rewards_update.setText(getString(R.string.distribution_today_update_rewards, "0"));
        remaining_withdraw_times.setText(getString(R.string.distribution_remaining_withdraw_times, 0));

        // Pull-to-refresh runs the same load as onResume; the spinner is stopped by hideLoading,
        // which the presenter calls on success, failure or lost network.
        pull2RefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadData();
            }
        });

        // Avatar and nickname come from locally stored user info, not from the distribution
        // response, and are set once here; a logged-out user keeps the layout defaults. An empty
        // avatar URL leaves the layout image in place, and an empty nickname shows a fixed
        // placeholder string.
        if (UserLoginUtils.isLoggedIn()) {
            String avatarUrl = UserInfoUtils.getAvatar();
            if (!TextUtils.isEmpty(avatarUrl)) {
                UILManager.display(avatarUrl, user_avatar, UILManager.avatarOptions);
            }
            user_name.setText(TextUtils.isEmpty(UserInfoUtils.getNickname()) ?
                    "未设置昵称" : UserInfoUtils.getNickname());
        }

        // Both markers start hidden; after each successful load the presenter decides whether to
        // show them.
        hideMyFansTip();
        hideFansOrdersTip();
    }

    @Override
    protected void initTitle() {
        titleView.setText(getString(R.string.distribution_page_title));
    }

    @Override
    public void initPresenter() {
        presenter = new DistributionPresenterImpl(context, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume means that returning from the fans or orders screen refreshes
        // the counts and re-evaluates the markers.
        presenter.loadData();
    }

    @Override
    public void showToast(String toast) {
        ToastUtils.showShort(context, toast);
    }

    @Override
    public void showLoading() {
        pull2RefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        pull2RefreshLayout.setRefreshing(false);
    }

    @Override
    public void showMyFansTip() {
        my_fans_tip.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMyFansTip() {
        my_fans_tip.setVisibility(View.GONE);
    }

    @Override
    public void showFansOrdersTip() {
        fans_orders_tip.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFansOrdersTip() {
        fans_orders_tip.setVisibility(View.GONE);
    }

    @Override
    public void showDistribution(DistributionRes distributionRes) {
        // The rewards label is replaced only when fixed_txt is non-empty. The parser uses
        // optString, so a response without that key yields "" and the label keeps its previous
        // text.
        if (!TextUtils.isEmpty(distributionRes.getFixed_txt())) total_rewards_text.setText(distributionRes.getFixed_txt());
        my_fans.setText(String.valueOf(distributionRes.getTotal_fans()));
        my_fans_update.setText(getString(R.string.distribution_today_update_fans, distributionRes.getNews_fans()));
        fans_orders.setText(String.valueOf(distributionRes.getFans_order_num()));
        fans_orders_update.setText(getString(R.string.distribution_today_update_orders, distributionRes.getFans_order_news()));
        // Total income is shown exactly as the string received, with no number formatting.
        total_rewards.setText(distributionRes.getTotal_income());
        rewards_update.setText(getString(R.string.distribution_today_update_rewards, distributionRes.getToday_income()));
        remaining_withdraw_times.setText(getString(R.string.distribution_remaining_withdraw_times, distributionRes.getAct_count()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroy clears the presenter's view reference, so load callbacks that arrive later and
        // check for a null view update nothing.
        presenter.destroy();
        presenter = null;
    }
}
