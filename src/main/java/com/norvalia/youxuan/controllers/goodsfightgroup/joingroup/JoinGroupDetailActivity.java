/*
 * Shows the detail screen of one group buy and lets the user join, open, pay for, share or view
 * it. loadData builds the presenter and starts a load by the two id extras. showGroupDetail fills
 * goods fields and asks the presenter to fill lists and dispatch the group state. showJoinResult
 * turns a state string and response flags into visible panels, a button label and the actionType
 * that clickActionButton later passes back to the presenter. showJoinGroupInfo restarts a
 * one-second countdown from the group end time, which is canceled on failure and in onDestroy.
 * With a pay-result extra, the screen shows an open or join banner, and back leads to the order
 * list.
 */
package com.norvalia.youxuan.controllers.goodsfightgroup.joingroup;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITimerCounterListener;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.controllers.main.me.order.GoodsOrdersActivity;
import com.norvalia.youxuan.models.goodsfightgroup.JoinGroupResponse;
import com.norvalia.youxuan.utils.CalculateUtils;
import com.norvalia.youxuan.utils.DimenUtils;
import com.norvalia.youxuan.utils.MyCountDownTimer;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UmengShareHelper;
import com.norvalia.youxuan.views.CustomPopDialog;
import com.norvalia.youxuan.views.SpaceItemDecoration;

public class JoinGroupDetailActivity extends BaseActivity implements IJoinGroupDetailView {

    /**
     * The Intent extra keys are read in loadData, onBackPressed and showJoinResult; both id extras
     * must be present for a load to start.
     */
    public static final String EXTRA_TUAN_GROUP_ID = "extra_tuan_group_id";

    public static final String EXTRA_TUAN_ID = "extra_tuan_id";

    public static final String EXTRA_PAY_RESULT = "extra_pay_result";

    /**
     * Codes stored in actionType and handed to presenter.handleAction when the action button is
     * clicked; showJoinResult is the only code here that assigns them.
     */
    public static final int ACTION_JOIN = 0x0001;

    public static final int ACTION_WAIT_MORE = 0x002;

    public static final int ACTION_OPEN_GROUP = 0x0003;

    public static final int ACTION_DISABLED = 0x0004;

    public static final int ACTION_VIEW_MY_GROUP = 0x0005;

    public static final int ACTION_PAY = 0x006;

    /**
     * Values expected in EXTRA_PAY_RESULT (the open and join ones) or passed as the state to
     * showJoinResult (ing, success, failure).
     */
    public static final String STATE_OPEN_MASTER = "group_state_open_master";

    public static final String STATE_OPEN_JOIN = "group_state_open_join";

    public static final String STATE_ING = "group_state_ing";

    public static final String STATE_SUCCESS = "group_state_success";

    public static final String STATE_FAILURE = "group_state_failure";

    @Bind(R.id.joingroup_time_layout)
    RelativeLayout mTimeLayout;

    @Bind(R.id.joingroup_tuan_tips)
    LinearLayout mTuanTips;

    //loading
    @Bind(R.id.joingroup_loading)
    LinearLayout mLoadingLayout;

    //content
    @Bind(R.id.joingroup_contentview)
    LinearLayout mContentLayout;

    //开团成功提示layout
    @Bind(R.id.joingroup_open_layout)
    LinearLayout mOpenGroupLayout;

    @Bind(R.id.joingroup_open_tx)
    TextView mOpenTx;

    @Bind(R.id.joingroup_swipe_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Bind(R.id.main_topbar_share)
    LinearLayout mShareLayout;

    @Bind(R.id.joingroup_goods_img)
    ImageView mGoodsImg;

    @Bind(R.id.joingroup_goods_title)
    TextView mGoodsTitle;

    @Bind(R.id.joingroup_tuan_num)
    TextView mTuanNum;

    @Bind(R.id.joingroup_tuan_price)
    TextView mTuanPrice;

    @Bind(R.id.joingroup_users_layout)
    LinearLayout mUserHeadLayout;

    /**
     * Not bound by ButterKnife; initViews looks it up by id, and the expand/collapse toggle
     * animates its alpha.
     */
    private RecyclerView usersRecyclerView;

    @Bind(R.id.fightgroup_action)
    Button mActionButton;

    @Bind(R.id.joingroup_surplse_count)
    TextView mTipsCount;

    @Bind(R.id.joingroup_joinimg)
    ImageView mJoinImg;

    @Bind(R.id.joingroup_groups_recyclerview)
    RecyclerView mGroupsRecyclerView;

    @Bind(R.id.joingroup_scrollview)
    ScrollView mScrollview;

    //开团剩余时间
    @Bind(R.id.joingroup_hours)
    TextView mHour;
    @Bind(R.id.joingroup_minutes)
    TextView mMinute;
    @Bind(R.id.joingroup_second)
    TextView mSecond;

    /**
     * At most one timer is kept: showJoinGroupInfo cancels the previous one before making a new
     * one.
     */
    private MyCountDownTimer countDownTimer;

    /**
     * Created in loadData; the click handlers and the swipe-refresh listener all call into it.
     */
    private JoinGroupDetailPresenter presenter;

    /**
     * Holds the last state passed to showJoinResult; no other shown code reads it.
     */
    private String groupState = "";

    /**
     * Starts at 0, which matches no ACTION_ constant, until showJoinResult assigns a code.
     */
    private int actionType = 0;

    /**
     * Opens the more-groups target through the presenter; this view keeps no URL itself.
     */
    @OnClick(R.id.fightgroup_more_groups)
    void clickMoreGroupButton() {
        presenter.openGroupUrl();
    }

    /**
     * Sends the code chosen by the latest showJoinResult call, so a refresh that changes the state
     * also changes what this click does.
     */
    @OnClick(R.id.fightgroup_action)
    void clickActionButton() {
        presenter.handleAction(actionType);
    }

    @OnClick(R.id.main_topbar_share)
    void clickShareButton() {
        presenter.shareGroup();
    }

    /**
     * Reached both from the system back key and from the error dialog's dismiss listener, so both
     * routes behave the same.
     */
    @Override
    public void onBackPressed() {
        // After payment, back goes to the orders screen, not to the previous screen: tab index 2
        // is preselected, a left-to-right slide is used, and this activity finishes.
        if (getIntent().hasExtra(EXTRA_PAY_RESULT)) {
            Intent intent = new Intent(context, GoodsOrdersActivity.class);
            intent.putExtra("selected_tab", 2);
            startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_join_group_detail);
    }

    @Override
    protected void initTopBar() {
        titleTextView.setText("团购详情");
    }

    @Override
    protected void initViews() {
        super.initViews();
        ButterKnife.bind(this);
        //expanding
        final CheckedTextView expandingTitle = (CheckedTextView) findViewById(R.id.joingroup_expanding_title);
        // Checked means the member list is expanded, so the toggle starts in the expanded state to
        // match the list being visible.
        expandingTitle.setChecked(true);
        expandingTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapsing fades the list from 1 to 0 over 200 ms and only then hides it and
                // switches title, icon and checked state. The list therefore stays clickable
                // during the fade.
                if (expandingTitle.isChecked()) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(usersRecyclerView, "alpha", 1f, 0f);
                    animator.setDuration(200);
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // The drawable needs explicit bounds from its minimum size, because
                            // setCompoundDrawables does not size drawables itself.
                            expandingTitle.setChecked(false);
                            expandingTitle.setText("查看全部参团详情");
                            Drawable drawable = context.getResources().getDrawable(R.drawable.fight_group_hide);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            expandingTitle.setCompoundDrawables(null, null, drawable, null);
                            expandingTitle.setCompoundDrawables(null, null, drawable, null);
                            usersRecyclerView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });
                    animator.start();
                } else {
                    // Expanding does the work in onAnimationStart instead: it makes the list
                    // VISIBLE first, so the 0-to-1 fade can be seen.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(usersRecyclerView, "alpha", 0f, 1f);
                    animator.setDuration(200);
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            expandingTitle.setChecked(true);
                            expandingTitle.setText("收起全部参团详情");
                            Drawable drawable = context.getResources().getDrawable(R.drawable.fight_group_show);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            expandingTitle.setCompoundDrawables(null, null, drawable, null);
                            usersRecyclerView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });
                    animator.start();
                }
            }
        });
        // The toggle listener above reads usersRecyclerView only when clicked, so assigning it
        // after registration is enough.
        usersRecyclerView = (RecyclerView) findViewById(R.id.joingroup_users_recyclerview);
        usersRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        //关闭嵌套滑动
        usersRecyclerView.setNestedScrollingEnabled(false);
        //不获取焦点
        usersRecyclerView.setFocusable(false);
        // Both focus flags are cleared so the list does not take focus, keeping it from moving the
        // enclosing ScrollView.
        usersRecyclerView.setFocusableInTouchMode(false);
        // Goods are shown two per row, with a 5 dp gap converted to pixels for the current
        // density.
        mGroupsRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        mGroupsRecyclerView.addItemDecoration(new SpaceItemDecoration(SpaceItemDecoration.LayoutManagerType.GRID, CalculateUtils.dipToPx(context, 5)));
        //关闭嵌套滑动
        mGroupsRecyclerView.setNestedScrollingEnabled(false);
        //刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads through the presenter. showJoinResult turns refresh off
                // for success and failure states, and setFightButtonEnabled(false) stops the
                // spinner.
                presenter.loadJoinDetail();
            }
        });
    }

    @Override
    public void loadData() {
        // The presenter is created here, after initViews, and the click and refresh listeners set
        // up earlier depend on it.
        presenter = new JoinGroupDetailPresenter(context, this);
        if (getIntent().hasExtra(EXTRA_TUAN_ID) && getIntent().hasExtra(EXTRA_TUAN_GROUP_ID)) {
            // Both extras are read as strings; if either is missing, no load starts.
            presenter.loadJoinDetailByIds(getIntent().getExtras().getString(EXTRA_TUAN_ID), getIntent().getExtras().getString(EXTRA_TUAN_GROUP_ID));
        } else {
            // With an id extra missing, a toast is shown, the content is hidden, and the return
            // skips adapter setup, so both lists stay without adapters.
            ToastUtils.showShort(context, "参团信息错误！");
            showNetworkError();
            return;
        }
        // Adapters are set after the load call; the presenter supplies both adapters.
        usersRecyclerView.setAdapter(presenter.getUserInfoAdapter());
        mGroupsRecyclerView.setAdapter(presenter.getGoodsInfoAdapter());
    }

    @Override
    public void showLoading() {
        // Shows only the loading layout; hiding it happens in showEmptyState.
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyState() {
        // Despite the name, this only hides the loading layout; showJoinResult calls it before
        // hideEmptyState.
        mLoadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideEmptyState() {
        // Makes the content visible; showNetworkError is the only shown counterpart that hides it.
        mContentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNetworkError() {
        mContentLayout.setVisibility(View.GONE);
    }

    @Override
    public void showError(String message) {
        // A one-button dialog whose dismissal, by the button or otherwise, runs onBackPressed, so
        // any error shown here also leaves the screen.
        final CustomPopDialog dialog = new CustomPopDialog(context, CustomPopDialog.FULL_BUTTON_TYPE);
        dialog.setContent(message);
        dialog.setContentTextSize(15);
        dialog.setContentPaddingLeftRight(DimenUtils.dipToPx(context, 15.0F));
        dialog.setFullButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onBackPressed();
            }
        });
        dialog.show();
    }

    @Override
    public void showGroupDetail(JoinGroupResponse response) {
        //团详情界面
        Glide.with(context).load(response.getmJoinGroupDetail().getGoods_image()).skipMemoryCache(true).dontAnimate().into(mGoodsImg);
        // Glide loads the goods image with the memory cache skipped and no fade, so each call
        // reloads the picture.
        mGoodsTitle.setText(response.getmJoinGroupDetail().getTuan_name());
        // The labels are built by concatenation, for example an upper limit of 3 gives "3人团" and a
        // price of 9.9 gives "￥9.9/件".
        mTuanNum.setText(String.valueOf(response.getmJoinGroupDetail().getTuan_upper_limit() + "人团"));
        mTuanPrice.setText(String.valueOf("￥" + response.getmJoinGroupDetail().getTuan_price() + "/件"));
        //剩余参团数量
        mTipsCount.setText(String.valueOf(response.getmJoinGroupDetail().getSurplus_number()));
        //填入参团用户数据
        presenter.fillGoodsList();
        // Fills goods, the user head row and the user list through the presenter, then lets it
        // dispatch the group state that drives the button.
        presenter.fillUserHeads();
        presenter.fillUserInfoList(usersRecyclerView);
        presenter.dispatchGroupState();
        // Scrolls back to the top after filling, since the content may have changed height on a
        // refresh.
        mScrollview.smoothScrollTo(0, 0);
    }

    @Override
    public void showJoinResult(String state, JoinGroupResponse response) {
        // Each call resets the banner, time, tips, badge, refresh and button from scratch, so a
        // repeated call after a refresh leaves nothing stale.
        this.groupState = state;
        // Hides the loading layout and then shows the content; the order of these two calls has no
        // effect on the result.
        showEmptyState();
        hideEmptyState();
        boolean isGroupMain = response.getmJoinGroupDetail().isTuan_is_main();
        // The button depends on five response flags: paid means an order state of 20 or more, and
        // the group counts as successful only when tuan state equals 100.
        boolean isGroupSuccess = (response.getmJoinGroupDetail().getTuan_state() == 100);
        boolean isUserJoin = response.getmJoinGroupDetail().isTuan_takepartin();
        boolean isEnoughNumber = response.getmJoinGroupDetail().isTuan_is_upto();
        boolean isPayed = (response.getmJoinGroupDetail().getOrder_state() >= 20);

        if (state.equals(STATE_ING)) {
            //进行中
            //拼团中
            if (getIntent().hasExtra(EXTRA_PAY_RESULT)) {
                // The banner only appears while the group is running and the screen came from
                // payment; an extra that matches neither open value gives the error label.
                mOpenGroupLayout.setVisibility(View.VISIBLE);
                String payStr = getIntent().getStringExtra(EXTRA_PAY_RESULT);
                if (payStr.equals(STATE_OPEN_MASTER)) {
                    mOpenTx.setText("开团成功");
                } else if (payStr.equals(STATE_OPEN_JOIN)) {
                    mOpenTx.setText("参团成功");
                } else {
                    mOpenTx.setText("状态错误");
                }
            } else {
                mOpenGroupLayout.setVisibility(View.GONE);
            }
            //显示时间和剩余
            mTimeLayout.setVisibility(View.VISIBLE);
            // The remaining-count tips are hidden when the surplus number is zero or negative.
            if (response.getmJoinGroupDetail().getSurplus_number() <= 0) {
                mTuanTips.setVisibility(View.GONE);
            } else {
                mTuanTips.setVisibility(View.VISIBLE);
            }
            //隐藏成功失败标志
            mJoinImg.setVisibility(View.GONE);
            // Refresh stays on only in the running state, so the user can pull to see new members.
            mSwipeRefreshLayout.setEnabled(true);
            //按钮显示
            if (!isGroupSuccess) {
                // When the group flag is not 100, the button offers joining while the group is not
                // full, and opening a new group once it is full.
                if (!isEnoughNumber) {
                    //还没满团
                    mActionButton.setText("我要参团");
                    actionType = ACTION_JOIN;
                } else {
                    mActionButton.setText("我也开个团");
                    actionType = ACTION_OPEN_GROUP;
                }
            } else {
                // Otherwise the button depends on the user. A member who has not paid gets
                // ACTION_PAY. A paid member gets ACTION_DISABLED when the group is full, or
                // ACTION_WAIT_MORE with the count still missing. A non-member gets ACTION_DISABLED
                // if paid, else ACTION_VIEW_MY_GROUP.
                if (isUserJoin) {
                    if (isGroupMain) {
                        //主团
                        if (isPayed) {
                            if (isEnoughNumber) {
                                mActionButton.setText("您已开启本次团购");
                                actionType = ACTION_DISABLED;
                            } else {
                                // For example, a surplus number of 2 gives "还差2人拼团成功".
                                mActionButton.setText(String.valueOf("还差" + response.getmJoinGroupDetail().getSurplus_number() + "人拼团成功"));
                                actionType = ACTION_WAIT_MORE;
                            }
                        } else {
                            mActionButton.setText("去支付");
                            actionType = ACTION_PAY;
                        }
                    } else {
                        //参与者
                        if (isPayed) {
                            if (isEnoughNumber) {
                                mActionButton.setText("您已参与本次团购");
                                actionType = ACTION_DISABLED;
                            } else {
                                mActionButton.setText(String.valueOf("还差" + response.getmJoinGroupDetail().getSurplus_number() + "人拼团成功"));
                                actionType = ACTION_WAIT_MORE;
                            }
                        } else {
                            mActionButton.setText("去支付");
                            actionType = ACTION_PAY;
                        }
                    }
                } else {
                    //没参与的
                    if (isPayed) {
                        mActionButton.setText("您已团购该商品");
                        actionType = ACTION_DISABLED;
                    } else {
                        mActionButton.setText("查看“我的团购”");
                        actionType = ACTION_VIEW_MY_GROUP;
                    }
                }
            }
        } else if (state.equals(STATE_SUCCESS)) {
            //成功 显示组团成功
            mOpenGroupLayout.setVisibility(View.GONE);
            //显示时间
            mTimeLayout.setVisibility(View.VISIBLE);
            //不显示剩余
            mTuanTips.setVisibility(View.GONE);
            //显示成功标志
            mJoinImg.setVisibility(View.VISIBLE);
            // A finished successful group shows the success badge and keeps the time row; every
            // branch except not-successful-flag disables the action.
            mJoinImg.setImageResource(R.drawable.fight_group_success);
            //禁止刷新
            mSwipeRefreshLayout.setEnabled(false);
            //按钮显示solo参团/开团
            if (!isGroupSuccess) {
                // A group without the success flag still offers opening a new group, even though
                // this state string is success.
                mActionButton.setText("我也开个团");
                actionType = ACTION_OPEN_GROUP;
            } else {
                if (isUserJoin) {
                    if (isGroupMain) {
                        mActionButton.setText("您已组团成功");
                        actionType = ACTION_DISABLED;
                    } else {
                        mActionButton.setText("您已参与本次团购");
                        actionType = ACTION_DISABLED;
                    }
                } else {
                    //没参与的
                    mActionButton.setText("您团购该商品");
                    actionType = ACTION_DISABLED;
                }
            }
        } else if (state.equals(STATE_FAILURE)) {
            //失败 显示组团失败
            mOpenGroupLayout.setVisibility(View.GONE);
            //隐藏时间
            mTimeLayout.setVisibility(View.GONE);
            // A failed group hides both the time row and the tips and shows the failure badge;
            // only non-members with the success flag get a disabled button.
            mTuanTips.setVisibility(View.GONE);
            //显示失败标志
            mJoinImg.setVisibility(View.VISIBLE);
            mJoinImg.setImageResource(R.drawable.fight_group_failed);
            //禁止刷新
            mSwipeRefreshLayout.setEnabled(false);
            //按钮显示solo参团/开团
            if (!isGroupSuccess) {
                // Here, and for members with the success flag, the button offers opening again, so
                // the action is ACTION_OPEN_GROUP.
                mActionButton.setText("我也开个团");
                actionType = ACTION_OPEN_GROUP;
            } else {
                if (isUserJoin) {
                    //参与过的可以再开团
                    mActionButton.setText("重新开个团");
                    actionType = ACTION_OPEN_GROUP;
                } else {
                    //没参与的
                    mActionButton.setText("您团购该商品");
                    actionType = ACTION_DISABLED;
                }
            }
            // Stops the countdown in the failed state only; the success branch leaves a running
            // timer alone.
            if (countDownTimer != null) countDownTimer.cancel();
        } else {
            // Any other state string opens the error dialog, whose dismissal leaves the screen,
            // and hides the content.
            showError("拼团状态异常，请联系客服！");
            showNetworkError();
        }
    }

    @Override
    public void setFightButtonEnabled(boolean isEnabled) {
        // true hides the share bar (INVISIBLE keeps its space). false shows it and ends a running
        // refresh spinner, which is the only place shown that stops the spinner.
        if (isEnabled) {
            mShareLayout.setVisibility(View.INVISIBLE);
        } else {
            mShareLayout.setVisibility(View.VISIBLE);
            if (mSwipeRefreshLayout.isRefreshing()) mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void hideLoading() {
        // Only clears the user head row, so fillUserHeadLayout can append a fresh set without
        // keeping old heads.
        if (mUserHeadLayout != null) mUserHeadLayout.removeAllViews();
    }

    @Override
    public void fillUserHeadLayout(View view) {
        // Adds one head view per call after the row has been cleared; the null check covers calls
        // made after unbinding.
        if (mUserHeadLayout != null) {
            mUserHeadLayout.addView(view);
        }
    }

    @Override
    public void showJoinGroupInfo(JoinGroupResponse response) {
        //倒计时
        if (countDownTimer != null) {
            // Any previous timer is canceled first so two timers never write to the same digits.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The end time is parsed as a count of seconds, and Long.valueOf throws
        // NumberFormatException on a non-numeric string. For example, "3600" gives a 3,600,000 ms
        // timer ticking every second.
        countDownTimer = new MyCountDownTimer(Long.valueOf(response.getmJoinGroupDetail().getTuan_endtime()) * 1000, 1000, new ITimerCounterListener() {
            @Override
            public void onFinish() {
                mHour.setText("00");
                mMinute.setText("00");
                mSecond.setText("00");
            }

            @Override
            public void onTick(long l) {
                // The remaining milliseconds are reduced to whole seconds, then six digits are
                // read in pairs for hours, minutes and seconds. Each pair is printed without
                // padding logic of its own.
                int pHour[] = CalculateUtils.toDigits(l / 1000);
                mHour.setText(String.format("%d%d", pHour[0], pHour[1]));
                mMinute.setText(String.format("%d%d", pHour[2], pHour[3]));
                mSecond.setText(String.format("%d%d", pHour[4], pHour[5]));
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so its callbacks stop writing to this activity's views after it is
        // destroyed.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the share helper, which needs them to finish share flows started by
        // clickShareButton.
        UmengShareHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
