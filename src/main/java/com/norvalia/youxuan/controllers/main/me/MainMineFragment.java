/*
 * Builds the "mine" tab: login and profile header, order-state badges, and a set of menu rows that
 * open other screens. initViews attaches a click handler to each row, and most handlers send a
 * logged-out user to the login screen instead of the target. Each onResume redraws the header from
 * locally stored user info and then starts a background fetch of an UpdateNotifyRes. On a
 * successful fetch the result is kept in updateNotify, and updateCounts uses it to fill the badges
 * and to swap between the invite/red-package rows and the leader/invite-lock rows. The click
 * handlers read updateNotify and the context field too, so they act on whatever data the latest
 * fetch delivered.
 */
package com.norvalia.youxuan.controllers.main.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.IMainPageChangeObserver;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BasePagerFragment;
import com.norvalia.youxuan.controllers.distribution.DistributionActivity;
import com.norvalia.youxuan.controllers.distribution.rules.DistributionRulesActivity;
import com.norvalia.youxuan.controllers.integration.IntegrationActivity;
import com.norvalia.youxuan.controllers.main.me.address.AddressManageActivity;
import com.norvalia.youxuan.controllers.main.me.coupon.CouponsManageActivity;
import com.norvalia.youxuan.controllers.main.me.favorite.FavoritesAcitvity;
import com.norvalia.youxuan.controllers.main.me.groupbuy.GroupbuyListActivity;
import com.norvalia.youxuan.controllers.main.me.order.GoodsOrderCommentActivity;
import com.norvalia.youxuan.controllers.main.me.order.GoodsOrdersActivity;
import com.norvalia.youxuan.controllers.main.me.profile.EditMessageActivity;
import com.norvalia.youxuan.controllers.main.me.redpackage.InviteRedpackageActivity;
import com.norvalia.youxuan.controllers.main.me.setting.SettingActivity;
import com.norvalia.youxuan.models.UpdateNotifyRes;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.DimenUtils;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.CYVELIXHelper;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.PhoneUtils;
import com.norvalia.youxuan.utils.SPFHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UILManager;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.norvalia.youxuan.views.CustomDistributionDialog;
import com.norvalia.youxuan.views.CustomPopDialog;
import com.norvalia.youxuan.views.imageview.CircleImageView;
import com.cyvelix.api.CallBack;

import java.util.concurrent.Executors;

/**
 * Also serves as the click listener for the three order-state rows, the comment row and the login
 * button, and receives main-page change events that supply its context.
 */
public class MainMineFragment extends BasePagerFragment implements OnClickListener,IMainPageChangeObserver {
    /**
     * Used as the log tag for the avatar URL and page-change debug messages.
     */
    public static final String TAG = MainMineFragment.class.getSimpleName();

    /**
     * Badges for the order-state rows; updateCounts shows each one only when its count from
     * updateNotify is positive and hides it with INVISIBLE otherwise.
     */
    private TextView notPaidCountView;
    private TextView notSentCountView;
    private TextView notReceiveCountView;
    private TextView notCommentedCountView;
    private TextView couponCountView, refundCountView, groupCountView;
    private TextView redpackageHint;
    private TextView inviteHint;
    private Button editMsgButton;
    private RelativeLayout redpackageLayout;
    private RelativeLayout inviteFriendLayout;
    private RelativeLayout leaderLayout;
    private RelativeLayout inviteLockLayout;
    /**
     * Latest successfully fetched notification data; null until the first fetch with result code
     * 258, then replaced on each later success and never cleared. Read by updateCounts and by the
     * invite, invite-lock and leader click handlers.
     */
    private UpdateNotifyRes updateNotify;

    private CircleImageView avatarView;
    private TextView phoneLabel;

    private LinearLayout loginContent;
    private RelativeLayout userInfoContent;
    private LinearLayout serviceHotlineCell, settingCell;
    private View allOrdersCell, refundCell, addressCell, couponCell, favoritesCell, serviceCell, redpackageCell, groupbuyCell,
    integrationCell, inviteFriendCell, leaderCell, inviteLockCell;

    /**
     * Set when a chat-opening chain starts and cleared when openChat runs or either step fails, so
     * repeated taps during the chain start nothing new.
     */
    private boolean kefuOpening = false;

    @Override
    protected int getLayoutId() {
        // Layout inflated for this tab; the ids looked up in initViews must exist in it.
        return R.layout.fragment_main_mine;
    }

    @Override
    protected void initViews(View view) {
        // Avatar and nickname label are searched inside userInfoContent only, so they must be
        // children of that container in the layout.
        loginContent = (LinearLayout)view.findViewById(R.id.main_mine_login_content);
        userInfoContent = (RelativeLayout)view.findViewById(R.id.main_mine_userinfo_content);
        avatarView = (CircleImageView)userInfoContent.findViewById(R.id.main_mine_avatar);
        phoneLabel = (TextView)userInfoContent.findViewById(R.id.mine_phone_label);
        serviceHotlineCell = (LinearLayout)view.findViewById(R.id.mine_service_hotline);
        redpackageLayout = (RelativeLayout)view.findViewById(R.id.mine_redpackage_layout);
        inviteFriendLayout = (RelativeLayout)view.findViewById(R.id.mine_invite_friend_layout);
        leaderLayout = (RelativeLayout)view.findViewById(R.id.mine_leader_layout);
        inviteLockLayout = (RelativeLayout)view.findViewById(R.id.mine_invite_lock_layout);

        notPaidCountView = (TextView) view.findViewById(R.id.mine_menu_not_paid_count);
        notSentCountView = (TextView) view.findViewById(R.id.mine_menu_not_sent_count);
        notReceiveCountView = (TextView) view.findViewById(R.id.mine_menu_not_rece_count);
        notCommentedCountView = (TextView) view.findViewById(R.id.mine_menu_not_comm_count);
        couponCountView = (TextView) view.findViewById(R.id.mine_menu_cupon_count);
        refundCountView = (TextView) view.findViewById(R.id.mine_menu_refund_count);
        groupCountView = (TextView)view.findViewById(R.id.mine_menu_group_count);
        redpackageHint = (TextView)view.findViewById(R.id.mine_redpackage_hint);
        inviteHint = (TextView)view.findViewById(R.id.mine_invite_hint);

        inviteLockCell = view.findViewById(R.id.mine_invite_lock);
        // Logged out goes to login; logged in opens the tuan_ivt_url from updateNotify in a
        // browser, and does nothing if no data has been fetched yet or the URL is empty.
        inviteLockCell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserLoginUtils.isLoggedIn()) {
                    UserLoginUtils.startLoginActivity(context);
                } else {
                    if (updateNotify != null && !TextUtils.isEmpty(updateNotify.getTuan_ivt_url())) {
                        ExtraUtils.openBrowser(context, updateNotify.getTuan_ivt_url());
                    }
                }
            }
        });

        integrationCell = view.findViewById(R.id.mine_integration_cell);
        integrationCell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserLoginUtils.isLoggedIn()) {
                    UserLoginUtils.startLoginActivity(context);
                } else {
                    startActivity(new Intent(context, IntegrationActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });

        leaderCell = view.findViewById(R.id.mine_leader);
        // Chooses the screen by member type from the last fetch: 1 opens the rules screen, 2 opens
        // the distribution screen, and any other value does nothing. This row is made visible only
        // by updateCounts, after updateNotify has been set with a positive leader level.
        leaderCell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateNotify.getMember_type() == 1) {
                    startActivity(new Intent(context, DistributionRulesActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else if (updateNotify.getMember_type() == 2) {
                    startActivity(new Intent(context, DistributionActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });
        inviteFriendCell = view.findViewById(R.id.mine_invite_friend);
        // Same login-then-URL pattern as the invite-lock row, but using ivt_url.
        inviteFriendCell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserLoginUtils.isLoggedIn()) {
                    UserLoginUtils.startLoginActivity(context);
                } else {
                    if (updateNotify != null && !TextUtils.isEmpty(updateNotify.getIvt_url())) {
                        ExtraUtils.openBrowser(context, updateNotify.getIvt_url());
                    }
                }
            }
        });
        editMsgButton = (Button) view.findViewById(R.id.mine_editmsg);
        // Opens the profile editor without a login check; the button sits in the user-info panel,
        // which is visible only while logged in.
        editMsgButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, EditMessageActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        redpackageCell = view.findViewById(R.id.mine_redpackage);
        // Opens the red-package invite screen, or login when logged out.
        redpackageCell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserLoginUtils.isLoggedIn()) {
                    UserLoginUtils.startLoginActivity(context);
                } else {
                    Intent intent = new Intent(context, InviteRedpackageActivity.class);
                    startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });
        groupbuyCell = view.findViewById(R.id.mine_groupbuy);
        // Opens the group-buy list, or login when logged out.
        groupbuyCell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserLoginUtils.isLoggedIn()) {
                    Intent intent = new Intent(context, GroupbuyListActivity.class);
                    startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    UserLoginUtils.startLoginActivity(context);
                }
            }
        });


        allOrdersCell = view.findViewById(R.id.mine_all_cell);
        allOrdersCell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserLoginUtils.isLoggedIn()) {
                    Intent intent = new Intent(context, GoodsOrdersActivity.class);
                    // Tab 0 selects all orders; the order-state rows in onClick open the same
                    // activity with tabs 1, 2 and 3.
                    intent.putExtra("selected_tab", 0);
                    // Every order screen is started with request code 4097, and this fragment's
                    // onActivityResult only forwards to super, so results cause no action here.
                    startActivityForResult(intent, 4097);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                } else {
                    UserLoginUtils.startLoginActivity(context);
                }
            }
        });

        refundCell = view.findViewById(R.id.mine_refund_cell);
        refundCell.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (UserLoginUtils.isLoggedIn()) {
                    Intent intent = new Intent(context, GoodsOrderCommentActivity.class);
                    // "by_refund" puts the shared order-comment screen in refund mode; the
                    // completed row in onClick passes "by_comment" instead.
                    intent.putExtra("refund_or_comment", "by_refund");
                    startActivityForResult(intent, 4097);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    UserLoginUtils.startLoginActivity(context);
                }
            }
        });

        addressCell = view.findViewById(R.id.mine_address_cell);
        // Address management requires login, as do the coupon and favorites rows below.
        addressCell.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (UserLoginUtils.isLoggedIn()) {
                    Intent intent = new Intent(context, AddressManageActivity.class);
                    startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    UserLoginUtils.startLoginActivity(context);
                }
            }
        });

        couponCell = view.findViewById(R.id.mine_cupon_cell);
        couponCell.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (UserLoginUtils.isLoggedIn()) {
                    Intent intent = new Intent(context, CouponsManageActivity.class);
                    startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    UserLoginUtils.startLoginActivity(context);
                }
            }
        });

        favoritesCell = view.findViewById(R.id.mine_favorites_cell);
        favoritesCell.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (UserLoginUtils.isLoggedIn()) {
                    Intent intent = new Intent(context, FavoritesAcitvity.class);
                    startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    UserLoginUtils.startLoginActivity(context);
                }
            }
        });

        serviceCell = view.findViewById(R.id.mine_service_cell);
        serviceCell.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (UserLoginUtils.isLoggedIn()) {
                    // Checked before touching the chat helper, so no SDK step or flag change
                    // happens while offline.
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        ToastUtils.showShort(context, "亲，您的网络连接不顺畅喔！");
                        return;
                    }

                    // A tap while a chain is already running is ignored silently, with no toast.
                    if (!kefuOpening) {
                        kefuOpening = true;
                        // Two steps run in sequence: initSdk, then initWithCallBack from inside
                        // its onSuccess() handler, and only then openChat. An onFailure() handler at either step
                        // ends the chain with a toast and clears the flag.
                        CYVELIXHelper.getInstance().initSdk(context, new CallBack() {
                            @Override
                            public void onSuccess(String s) {
                                CYVELIXHelper.getInstance().initWithCallBack(context, new CallBack() {
                                    @Override
                                    public void onSuccess(String s) {
                                        ((Activity)context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                CYVELIXHelper.getInstance().openChat(context);
                                                kefuOpening = false;
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(String s) {
                                        // Clearing the flag here and in the outer onFailure lets
                                        // the next tap try the whole chain again.
                                        kefuOpening = false;
                                        ToastUtils.showShort(context, "亲，客服系统异常，请拨打电话试试吧");
                                    }
                                });
                            }

                            @Override
                            public void onFailure(String s) {
                                kefuOpening = false;
                                ToastUtils.showShort(context, "客服系统异常，请拨打电话试试吧！");
                            }
                        });
                    }
                } else {
                    UserLoginUtils.startLoginActivity(context);
                }
            }
        });




        // Settings open without a login check.
        settingCell = (LinearLayout) view.findViewById(R.id.mine_menu_setting);
        settingCell.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SettingActivity.class);
                startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

            }
        });
        // Shows a two-button dialog. Cancel only dismisses it. Confirm dismisses it first and then
        // dials the number stored in the youxuan_service_hotline string resource.
        serviceHotlineCell.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                final CustomPopDialog popDialog = new CustomPopDialog(context, CustomPopDialog.DIVIDE_BUTTON_TYPE);
                popDialog.setTitle(context.getString(R.string.youxuan_service_hotline_text));
                popDialog.setContent(context.getString(R.string.youxuan_call_service_hotline));
                popDialog.setLeftButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popDialog.dismiss();
                    }
                });
                popDialog.setRightButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popDialog.dismiss();
                        PhoneUtils.callPhone(context, context.getString(R.string.youxuan_service_hotline));
                    }
                });
                popDialog.show();
            }
        });
        // These five views route to this fragment's own onClick, which dispatches by view id.
        view.findViewById(R.id.mine_menu_not_paid_layout).setOnClickListener(this);
        view.findViewById(R.id.mine_menu_not_sent_layout).setOnClickListener(this);
        view.findViewById(R.id.mine_menu_not_rece_layout).setOnClickListener(this);
        view.findViewById(R.id.mine_menu_completed_layout).setOnClickListener(this);
        view.findViewById(R.id.main_mine_login_btn).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Starts with every badge hidden, groupCountView included; updateCounts never changes that
        // one.
        notPaidCountView.setVisibility(View.INVISIBLE);
        notSentCountView.setVisibility(View.INVISIBLE);
        notReceiveCountView.setVisibility(View.INVISIBLE);
        notCommentedCountView.setVisibility(View.INVISIBLE);
        couponCountView.setVisibility(View.INVISIBLE);
        refundCountView.setVisibility(View.INVISIBLE);
        groupCountView.setVisibility(View.INVISIBLE);

        // The default non-leader layout, the same one updateCounts applies when logged out or when
        // the leader level is 0 or less.
        inviteFriendLayout.setVisibility(View.VISIBLE);
        redpackageLayout.setVisibility(View.VISIBLE);
        leaderLayout.setVisibility(View.GONE);
        inviteLockLayout.setVisibility(View.GONE);

        // Sets the header from the stored login state before any network data arrives.
        updateLoginState(UserLoginUtils.isLoggedIn());
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
        requestUpdateNotify();
    }

    /**
     * Swaps the two header panels with INVISIBLE rather than GONE, so each keeps its space in the
     * layout while hidden.
     */
    private void updateLoginState(boolean logged) {
        if (logged) {
            loginContent.setVisibility(View.INVISIBLE);
            userInfoContent.setVisibility(View.VISIBLE);
        } else {
            loginContent.setVisibility(View.VISIBLE);
            userInfoContent.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the chat helper singleton when the fragment is destroyed, after the superclass
        // teardown.
        CYVELIXHelper.getInstance().release();
    }

    /**
     * Re-applies the login state, then fills the header only when logged in. An empty stored
     * avatar URL falls back to the bundled default image, and an empty nickname is replaced with a
     * fixed placeholder text.
     */
    private void refreshUserInfo() {
        updateLoginState(UserLoginUtils.isLoggedIn());
        if (UserLoginUtils.isLoggedIn()) {
            // The avatar is skipped if the view was not found, while phoneLabel is used without a
            // check.
            if (avatarView != null) {
                String avatarUrl = UserInfoUtils.getAvatar();
                if (!TextUtils.isEmpty(avatarUrl)) {
                    LogUtils.debug(TAG, "head_img: " + avatarUrl);
                    UILManager.display(avatarUrl, avatarView, UILManager.avatarOptions);
                } else {
                    avatarView.setImageResource(R.drawable.default_user_avatar);
                }
            }
            phoneLabel.setText(TextUtils.isEmpty(UserInfoUtils.getNickname()) ? "未设置昵称" : UserInfoUtils.getNickname());
        }
    }

    /**
     * Applies updateNotify to the page; called only from the task callback after a result of 258.
     */
    private void updateCounts() {
        if (updateNotify != null) {
            // The two hint texts are set whenever data exists, even when logged out, and stay in
            // place if a later call takes the logged-out branch.
            inviteHint.setText(updateNotify.getIvt_txt());
            redpackageHint.setText(updateNotify.getUseful_txt());
        }

        if (UserLoginUtils.isLoggedIn() && updateNotify != null) {
            // Stores the fetched flags locally: msg_state "1" means true, and is_whbind 1 means
            // bound. The member type is saved as the leader level and read straight back below, so
            // the layout choice follows the stored value.
            UserInfoUtils.saveLeaderNotify(updateNotify.getMsg_state().equals("1"));
            UserInfoUtils.saveWechatBound(updateNotify.getIs_whbind() == 1);
            UserInfoUtils.saveWechatName(updateNotify.getWechat_name());
            UserInfoUtils.saveLeaderLevel(updateNotify.getMember_type());
            // A positive level, for example 1 or 2, hides the invite and red-package rows and
            // shows the invite-lock and leader rows; 0 restores the default rows.
            if (UserInfoUtils.getLeaderLevel() > 0) {
                inviteFriendLayout.setVisibility(View.GONE);
                redpackageLayout.setVisibility(View.GONE);
                inviteLockLayout.setVisibility(View.VISIBLE);
                leaderLayout.setVisibility(View.VISIBLE);
                // 团长弹出邀新好友弹框
                if (UserInfoUtils.getLeaderLevel() == 1 && !SPFHelper.getInstance().isInvitedUser()) {
                    new CustomDistributionDialog(context).show();
                }
            } else {
                inviteFriendLayout.setVisibility(View.VISIBLE);
                redpackageLayout.setVisibility(View.VISIBLE);
                inviteLockLayout.setVisibility(View.GONE);
                leaderLayout.setVisibility(View.GONE);
            }
            // Each count badge follows the same rule: a positive count shows its number, for
            // example pay 3 shows "3", while 0 or a negative value hides it.
            if (updateNotify.getPay() > 0) {
                notPaidCountView.setVisibility(View.VISIBLE);
                notPaidCountView.setText(String.valueOf(updateNotify.getPay()));
            } else {
                notPaidCountView.setVisibility(View.INVISIBLE);
            }
            if (updateNotify.getSend() > 0) {
                notSentCountView.setVisibility(View.VISIBLE);
                notSentCountView.setText(String.valueOf(updateNotify.getSend()));
            } else {
                notSentCountView.setVisibility(View.INVISIBLE);
            }
            if (updateNotify.getReceive() > 0) {
                notReceiveCountView.setVisibility(View.VISIBLE);
                notReceiveCountView.setText(String.valueOf(updateNotify.getReceive()));
            } else {
                notReceiveCountView.setVisibility(View.INVISIBLE);
            }
            if (updateNotify.getCommt() > 0) {
                notCommentedCountView.setVisibility(View.VISIBLE);
                notCommentedCountView.setText(String.valueOf(updateNotify.getCommt()));
            } else {
                notCommentedCountView.setVisibility(View.INVISIBLE);
            }
            if (updateNotify.getRefunds() > 0) {
                refundCountView.setVisibility(View.VISIBLE);
                refundCountView.setText(String.valueOf(updateNotify.getRefunds()));
            } else {
                refundCountView.setVisibility(View.INVISIBLE);
            }
            if (updateNotify.getCoupon() > 0) {
                couponCountView.setVisibility(View.VISIBLE);
                couponCountView.setText(String.valueOf(updateNotify.getCoupon()));
                // The coupon badge widens for three-digit counts: 120 gets the wider background at
                // 23dp, while 7 gets the normal background at 14dp. The width is changed on the
                // existing LayoutParams.
                if (updateNotify.getCoupon() >= 100) {
                    couponCountView.setBackgroundResource(R.drawable.common_count_more_bg);
                    couponCountView.getLayoutParams().width = DimenUtils.dipToPx(context, 23.0F);
                } else {
                    couponCountView.setBackgroundResource(R.drawable.common_count_bg);
                    couponCountView.getLayoutParams().width = DimenUtils.dipToPx(context, 14.0F);
                }
            } else {
                couponCountView.setVisibility(View.INVISIBLE);
            }
        } else {
            notPaidCountView.setVisibility(View.INVISIBLE);
            notSentCountView.setVisibility(View.INVISIBLE);
            notReceiveCountView.setVisibility(View.INVISIBLE);
            notCommentedCountView.setVisibility(View.INVISIBLE);
            couponCountView.setVisibility(View.INVISIBLE);
            refundCountView.setVisibility(View.INVISIBLE);

            inviteFriendLayout.setVisibility(View.VISIBLE);
            redpackageLayout.setVisibility(View.VISIBLE);
            leaderLayout.setVisibility(View.GONE);
            inviteLockLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The login button is always handled. Any other view from a logged-out user only opens login;
     * for example, tapping the not-paid row while logged out never reaches the switch.
     */
    public void onClick(View v) {
        if (v.getId() != R.id.main_mine_login_btn && !UserLoginUtils.isLoggedIn()) {
            UserLoginUtils.startLoginActivity(context);
            return;
        }
        // Built before the switch and used by the three order-state cases; the completed case
        // builds its own intent.
        Intent intent = new Intent(context, GoodsOrdersActivity.class);
        switch (v.getId()) {
            case R.id.mine_menu_not_paid_layout:
                intent.putExtra("selected_tab", 1);
                ((Activity) context).startActivityForResult(intent, 4097);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.mine_menu_not_sent_layout:
                intent.putExtra("selected_tab", 2);
                ((Activity) context).startActivityForResult(intent, 4097);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.mine_menu_not_rece_layout:
                intent.putExtra("selected_tab", 3);
                ((Activity) context).startActivityForResult(intent, 4097);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.mine_menu_completed_layout:
                // Opens the shared order-comment screen in comment mode, started from the fragment
                // itself.
                Intent intent1 = new Intent(context, GoodsOrderCommentActivity.class);
                intent1.putExtra("refund_or_comment", "by_comment");
                startActivityForResult(intent1, 4097);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.main_mine_login_btn:
                // Reached only for the login button, which skips the login check above.
                UserLoginUtils.startLoginActivity(context);
                break;
        }
    }

    @Override
    public void onMainPageChanged(Context context, int curPage) {
        // Replaces the context field that every click handler and the fetch task use for starting
        // activities, toasts and dialogs.
        this.context = context;
        LogUtils.debug(TAG, "curPage=" + curPage);
    }

    private void requestUpdateNotify() {
        // Offline, no request is made and updateNotify keeps its previous value, so the page keeps
        // showing the old badges.
        if (NetworkUtils.isNetworkConnected(context)) {
            new LoadUpdateNotifyTask(context, new ITaskCallBack() {
                @Override
                public void callback(int resultCode, Object object) {
                    // Only 258, the code fetchUpdateNotify sets after parsing a non-empty payload,
                    // updates the page; all other codes leave the earlier data and UI unchanged.
                    if (resultCode == 258) {
                        updateNotify = (UpdateNotifyRes)object;
                        updateCounts();
                    }
                }
            }).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Background fetch of the notification data. It sets the task's inherited resultCode, which
     * the callback passed to BaseTask receives together with the returned model.
     */
    private class LoadUpdateNotifyTask extends BaseTask<Void, Void, Object> {

        public LoadUpdateNotifyTask(Context context,
                                    ITaskCallBack callBack) {
            super(context, callBack);
        }

        @Override
        protected Object doInBackground(Void[] params) {
            // Delegates to fetchUpdateNotify, passing the same empty parameter array.
            return fetchUpdateNotify(params);
        }


        protected UpdateNotifyRes fetchUpdateNotify(Void... params) {
            UpdateNotifyRes model = null;
            try {
                // Result codes: server code 0 with non-empty data is parsed and gives 258; code 0
                // with empty data gives 265; a non-zero server code gives 259; any exception,
                // including one from JSON parsing, gives 257. Only the 258 path assigns a model,
                // so every other path returns null.
                BaseResponse response = NetworkInterface.getInstance(mContext).getNotifications();
                if (response.getCode() == 0) {
                    if (!TextUtils.isEmpty(response.getData())) {
                        model = JsonMapperUtils.fromJson(response.getData(), UpdateNotifyRes.class);
                        resultCode = 258;
                    } else {
                        resultCode = 265;
                    }
                } else {
                    resultCode = 259;
                }
            } catch (Exception e) {
                resultCode = 257;
                e.printStackTrace();
            }
            return model;
        }

    }

}
