/*
 * Drives the user's account page: it shows either a login entry or the user's avatar and name, six
 * count badges for orders and coupons, and menu cells that open order, refund, address, coupon,
 * favorites, service, about and settings screens, most of them sending logged-out users to login
 * first. initView2 binds the views and wires the listeners. initData4 and every onResume then
 * reread the login state and start a background count fetch whose callback stores updateCount and
 * calls refreshUpdateCountView. Changing the avatar is a chain of activity results: a camera shot
 * or gallery pick, then a system crop, then saveAndUploadAvatar, which saves the cropped image and
 * uploads it in two nested tasks.
 */
package com.norvalia.youxuan.controllers;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.IMainPageChangeObserver;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.ShareAct;
import com.norvalia.youxuan.models.uploadimage.UploadImage;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.response.UploadResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.tasks.SaveImageFileTask;
import com.norvalia.youxuan.tasks.UploadHeadImgTask;
import com.norvalia.youxuan.utils.DefaultShared;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.FileUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.PhoneUtils;
import com.norvalia.youxuan.utils.StringUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UILManager;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.norvalia.youxuan.views.CircleImageView;
import com.norvalia.youxuan.views.CustomBottomDialog;
import com.norvalia.youxuan.views.CustomPopDialog;
import com.norvalia.youxuan.views.ListZoomView;

import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the four order shortcuts and the login button, and
 * IMainPageChangeObserver so the page host can pass in a fresh context.
 */
public class MainMineFragment extends BaseFragment implements View.OnClickListener,
        IMainPageChangeObserver {

    public static final String TAG = MainMineFragment.class.getSimpleName();

    private LinearLayout loginContent;
    private RelativeLayout userInfoContent;
    private CircleImageView avatarView;
    private TextView phoneLabel;
    private TextView notPaidCountView;// 未支付数
    private TextView notSentCountView;// 未发货数
    private TextView notReceCountView;// 未收货数
    private TextView notCommCountView;// 未评价数
    private TextView refundCountView; // 退款数
    private TextView couponCountView;// 优惠券数
    /**
     * Null until the user first taps the avatar; after that the same dialog and its two listeners
     * are reused.
     */
    private CustomBottomDialog avatarDialog;
    /**
     * Last count response accepted by the loader callback; null until a fetch succeeds, and
     * refreshUpdateCountView hides every badge while it is null.
     */
    private UpdateCountRes updateCount;
    private ListZoomView listZoomView;
    private View allOrdersCell,refundCell,addressCell,couponCell,favoritesCell,serviceCell,aboutCell,settingCell;


    // ================= 布局创建阶段 =================
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_mine;
    }

    /**
     * Must run before any load or refresh method, because those dereference the views assigned
     * here.
     */
    @Override
    protected void initView2(View convertView) {
        loginContent = (LinearLayout) convertView.findViewById(R.id.main_mine_login_content);
        userInfoContent = (RelativeLayout) convertView.findViewById(R.id.main_mine_userinfo_content);
        // avatarView and phoneLabel are looked up inside userInfoContent, not the whole layout, so
        // both ids must sit under that header.
        avatarView = (CircleImageView) userInfoContent.findViewById(R.id.main_mine_avatar);
        phoneLabel = (TextView) userInfoContent.findViewById(R.id.mine_phone_label);// 电话
        notPaidCountView = (TextView) convertView.findViewById(R.id.mine_menu_not_paid_count);// 未支付数
        notSentCountView = (TextView) convertView.findViewById(R.id.mine_menu_not_sent_count);// 未发货数
        notReceCountView = (TextView) convertView.findViewById(R.id.mine_menu_not_rece_count);// 未收货数
        notCommCountView = (TextView) convertView.findViewById(R.id.mine_menu_not_comm_count);// 未评价数
        couponCountView = (TextView) convertView.findViewById(R.id.mine_menu_cupon_count);// 优惠券数
        refundCountView = (TextView) convertView.findViewById(R.id.mine_menu_refund_count);// 退款数
        // All six badges start hidden, and refreshUpdateCountView reveals only those whose count
        // is above zero. INVISIBLE keeps each badge's layout space, so showing one later does not
        // move its neighbours.
        notPaidCountView.setVisibility(View.INVISIBLE);
        notSentCountView.setVisibility(View.INVISIBLE);
        notReceCountView.setVisibility(View.INVISIBLE);
        notCommCountView.setVisibility(View.INVISIBLE);
        couponCountView.setVisibility(View.INVISIBLE);
        refundCountView.setVisibility(View.INVISIBLE);

        allOrdersCell = convertView.findViewById(R.id.mine_all_cell);
        allOrdersCell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Login guard shared by most cells: a logged-out tap only opens the login flow and
                // never the target screen.
                if (!UserLoginUtils.isLogin()) {
                    UserLoginUtils.toLogin(context);
                } else {
                    Intent intent = new Intent(context, GoodsOrdersActivity.class);
                    // The all-orders cell opens tab index 0; the badge shortcuts in onClick open
                    // tabs 1 to 3 of the same activity.
                    intent.putExtra("selected_tab", 0);
                    // Request code 4097 is shared by every order screen started from this page,
                    // and this class's onActivityResult has no branch for it.
                    startActivityForResult(intent,
                            4097);
                    ((Activity) context).overridePendingTransition(
                            R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });
        refundCell = convertView.findViewById(R.id.mine_refund_cell);
        refundCell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!UserLoginUtils.isLogin()) {
                    UserLoginUtils.toLogin(context);
                } else {
                    Intent intent = new Intent(context, GoodsOrderCommentActivity.class);
                    // Opens the same activity as the to-comment shortcut in onClick; the extra
                    // value by_refund here versus by_comment there is the only difference between
                    // the two launches.
                    intent.putExtra("refund_or_comment", "by_refund");
                    startActivityForResult(intent,
                            4097);
                    ((Activity) context).overridePendingTransition(
                            R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });
        addressCell = convertView.findViewById(R.id.mine_address_cell);
        addressCell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!UserLoginUtils.isLogin()) {
                    UserLoginUtils.toLogin(context);
                } else {
                    startActivity(new Intent(context, AddressManageActivity.class));
                    ((Activity) context).overridePendingTransition(
                            R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });
        couponCell = convertView.findViewById(R.id.mine_cupon_cell);
        couponCell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!UserLoginUtils.isLogin()) {
                    UserLoginUtils.toLogin(context);
                } else {
                    startActivity(new Intent(context, CouponsManageActivity.class));
                    ((Activity) context).overridePendingTransition(
                            R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });

        favoritesCell = convertView.findViewById(R.id.mine_favorites_cell);
        favoritesCell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!UserLoginUtils.isLogin()) {
                    UserLoginUtils.toLogin(context);
                } else {
                    Intent intent = new Intent(context, FavoritesAcitvity.class);
                    startActivity(intent);
                    ((Activity) context).overridePendingTransition(
                            R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });


        serviceCell = convertView.findViewById(R.id.mine_service_cell);
        // No login guard here: the hotline dialog opens for everyone.
        serviceCell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 通过拨号方式咨询客服热线
                final CustomPopDialog dialog = new CustomPopDialog(context, 2);
                dialog.setTitle(context.getString(R.string.youxuan_service_hotline_text));
                dialog.setContent(context.getString(R.string.youxuan_call_service_hotline));
                dialog.setLeftButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setRightButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The call starts only from the confirm button, after the dialog is
                        // dismissed; the number comes from a string resource, so changing it needs
                        // no code change.
                        PhoneUtils.callPhone(context, context.getString(R.string.youxuan_service_hotline));
                    }
                });
                dialog.show();

            }
        });

        aboutCell = convertView.findViewById(R.id.mine_about_cell);
        aboutCell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Also open to logged-out users. The page address gets the app's extra parameters
                // appended by ExtraUtils, while the share link set below uses the bare address.
                Intent intent = new Intent();
                intent.setClass(context, BrowserActivity.class);
                intent.putExtra(
                        "url",
                        ExtraUtils.appendExtraParams(
                                context,
                                "http://wx.shop.example/wap/index.php?act=app_index&op=app_service_html"));
                intent.putExtra("type_isLoadClickUrl", 256);

                // Packs title, description and link into a ShareAct sent under the SHARE_WEBVIEW
                // key.
                ShareAct share = new ShareAct();
                share.setShare_desc(getString(R.string.app_share_content));
                share.setShare_title(getString(R.string.app_share_title));
                share.setShare_url("http://wx.shop.example/wap/index.php?act=app_index&op=app_service_html");

                intent.putExtra("SHARE_WEBVIEW", share);
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // context that is not an Activity.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
            }
        });
        // Settings, like about and service, opens without a login check.
        settingCell = convertView.findViewById(R.id.mine_setting_cell);
        settingCell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, SettingActivity.class);
                startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
            }
        });

        // These five views share this fragment's onClick, which dispatches on the view id.
        convertView.findViewById(R.id.mine_menu_not_paid_layout).setOnClickListener(this);
        convertView.findViewById(R.id.mine_menu_not_sent_layout).setOnClickListener(this);
        convertView.findViewById(R.id.mine_menu_not_rece_layout).setOnClickListener(this);
        convertView.findViewById(R.id.mine_menu_completed_layout).setOnClickListener(this);
        convertView.findViewById(R.id.main_mine_login_btn).setOnClickListener(this);

        // loadUserInfo2 switches to the user header once it confirms a login, from initData4 or
        // onResume.
        updateLoginState(false); // 初始显示为未登录
        // --------------- 响应用户点击头像 ---------------
        avatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only the first tap builds the dialog; later taps skip straight to show() at the
                // end.
                if (avatarDialog == null) {
                    avatarDialog = new CustomBottomDialog(context);
                    avatarDialog.setOperationUpText("拍照");
                    avatarDialog
                            .setOperationUpOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // 启动系统相机拍摄照片,作为用户头像
                                    ContentValues values = new ContentValues();
                                    // Inserting an empty ContentValues row into MediaStore creates
                                    // a new image entry, whose content Uri becomes the camera's
                                    // output target.
                                    Uri uri = context
                                            .getContentResolver()
                                            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                    values);
                                    if (uri != null) {
                                        LogUtils.debug(TAG,
                                                "save temp uri for user avatar take photo to spf.");
                                        // Keeping the Uri in preferences, not only in a field,
                                        // leaves it available to onActivityResult even if this
                                        // fragment is recreated while the camera is in front;
                                        // onActivityResult clears it once read.
                                        DefaultShared.putString("user_avatar_image_uri", uri.toString());
                                    }

                                    // The literal mounted equals Environment.MEDIA_MOUNTED, so the
                                    // camera starts only when external storage is available.
                                    if (Environment.getExternalStorageState()
                                            .equals("mounted")) {
                                        final Intent intent = new Intent(
                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                        intent.putExtra("return-data", true);
                                        // Request code 257 brings the shot back to the camera
                                        // branch of onActivityResult.
                                        startActivityForResult(intent,
                                                257);
                                    } else {
                                        ToastUtils.showToast(context, "内存卡不存在");
                                    }
                                    // The dialog is dismissed on both paths, including when
                                    // storage is missing.
                                    avatarDialog.dismiss();
                                }
                            });
                    avatarDialog.setOperationDownText("相册图片");
                    avatarDialog
                            .setOperationDownOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // 通过隐式意图调用系统相册
                                    Intent intent = new Intent();
                                    if (PhoneUtils.usePickIntent()) {
                                        /* 开启Pictures画面Type设定为image */
                                        intent.setAction(Intent.ACTION_PICK);
                                        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    } else {
                                        intent.setType("image/*");
                                        intent.setAction(Intent.ACTION_GET_CONTENT);
                                    }
                                    // 取得相片后返回到本画面
                                    startActivityForResult(intent,
                                            258);
                                    avatarDialog.dismiss();
                                }
                            });
                }
                avatarDialog.show();
            }
        });
    }

    /**
     * Exactly one of the two headers is visible at a time; INVISIBLE keeps the hidden header's
     * space in the layout.
     */
    private void updateLoginState(boolean isLogin) {
        if (isLogin) {
            loginContent.setVisibility(View.INVISIBLE);
            userInfoContent.setVisibility(View.VISIBLE);
        } else {
            loginContent.setVisibility(View.VISIBLE);
            userInfoContent.setVisibility(View.INVISIBLE);
        }
    }

    // ================= 数据填充阶段 =================
    @Override
    protected void initData4() {
        // The same two loads run again in onResume, so login or count changes made in screens
        // opened from this page show up on return.
        loadUserInfo2("initData()");
        loadUpdateCount2("initData()");
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUserInfo2("onResume()");
        loadUpdateCount2("onResume()");
    }

    // 加载用户信息,用户已经登录时显示头像和用户名,否则只显示登录入口
    private void loadUserInfo2(String comeFrom) {
        LogUtils.debug(TAG, "loadUserInfo() is invoked by " + comeFrom);
        updateLoginState(UserLoginUtils.isLogin());
        if (UserLoginUtils.isLogin()) {// 判断是否登录,登录后更新头像地址和用户昵称
            // 初始化用户头像
            if (avatarView != null) {
                String path = UserInfoUtils.getHeadImg();
                // An empty head image path shows the bundled default avatar instead of loading
                // anything.
                if (!TextUtils.isEmpty(path)) {
                    LogUtils.debug(TAG, "headimg: " + path);
                    UILManager.displayImage(path, avatarView, UILManager.avatarOptions);
                } else {
                    avatarView.setImageResource(R.drawable.default_user_avatar);
                }
            }

            // 设置用户名
            phoneLabel.setText(TextUtils.isEmpty(UserInfoUtils.getNickname()) ? StringUtils.formatPhone(UserInfoUtils.getPhone())
                    : UserInfoUtils.getNickname());
        }

    }



    /** 更新各订单状态数和优惠券数的角标 */
    private void refreshUpdateCountView() {
        try {
            // Badges appear only when logged in and the last response has code 0; otherwise all
            // six are hidden. Example: pay 3 and send 0 shows 3 on the unpaid badge and hides the
            // unsent one.
            if (UserLoginUtils.isLogin() && updateCount != null && updateCount.getCode() == 0) {
                // 待付款数据
                if (updateCount.getNotPaidCount() > 0) {
                    notPaidCountView.setVisibility(View.VISIBLE);
                    notPaidCountView.setText(String.valueOf(updateCount.getNotPaidCount()));
                } else {
                    notPaidCountView.setVisibility(View.INVISIBLE);
                }
                // 待发货数据
                if (updateCount.getNotSentCount() > 0) {
                    notSentCountView.setVisibility(View.VISIBLE);
                    notSentCountView.setText(String.valueOf(updateCount.getNotSentCount()));
                } else {
                    notSentCountView.setVisibility(View.INVISIBLE);
                }
                // 待收货数据
                if (updateCount.getNotReceCount() > 0) {
                    notReceCountView.setVisibility(View.VISIBLE);
                    notReceCountView.setText(String.valueOf(updateCount.getNotReceCount()));
                } else {
                    notReceCountView.setVisibility(View.INVISIBLE);
                }
                // 待评论数据
                if (updateCount.getNotCommCount() > 0) {
                    notCommCountView.setVisibility(View.VISIBLE);
                    notCommCountView.setText(String.valueOf(updateCount.getNotCommCount()));
                } else {
                    notCommCountView.setVisibility(View.INVISIBLE);
                }
                // 待退款数据
                if (updateCount.getRefundCount() > 0) {
                    refundCountView.setVisibility(View.VISIBLE);
                    refundCountView.setText(String.valueOf(updateCount.getRefundCount()));
                } else {
                    refundCountView.setVisibility(View.INVISIBLE);
                }
                // 优惠券数据
                if (updateCount.getCouponCount() > 0) {
                    couponCountView.setVisibility(View.VISIBLE);
                    couponCountView.setText(String.valueOf(updateCount.getCouponCount()));
                } else {
                    couponCountView.setVisibility(View.INVISIBLE);
                }
            } else {
                notPaidCountView.setVisibility(View.INVISIBLE);
                notSentCountView.setVisibility(View.INVISIBLE);
                notReceCountView.setVisibility(View.INVISIBLE);
                notCommCountView.setVisibility(View.INVISIBLE);
                couponCountView.setVisibility(View.INVISIBLE);
                refundCountView.setVisibility(View.INVISIBLE);
            }
        } catch (NullPointerException e) {
            LogUtils.debug(TAG, "has not invoke initView()");
            return;
        }
    }

    // ================= 事件响应 =================
    @Override
    public void onClick(View v) {
        // Every id except the login button needs a login; a logged-out tap is redirected to login
        // and goes no further.
        if (v.getId() != R.id.main_mine_login_btn && !UserLoginUtils.isLogin()) {
            UserLoginUtils.toLogin(context);
            return;
        }

        // Built up front for the three order tabs; the to-comment case replaces it with a
        // different activity.
        Intent intent = new Intent(context, GoodsOrdersActivity.class);
        switch (v.getId()) {
            // Reachable in any login state, since the guard above exempts this id.
            case R.id.main_mine_login_btn: // 响应登录按钮的点击
                UserLoginUtils.toLogin(context);
                break;

            // These three cases launch through the host Activity, so their results go to the
            // activity's onActivityResult, unlike the cells that use this fragment's own
            // startActivityForResult.
            case R.id.mine_menu_not_paid_layout:// 待付款
                intent.putExtra("selected_tab", 1);
                ((Activity) context).startActivityForResult(intent,
                        4097);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
                break;
            case R.id.mine_menu_not_sent_layout: // 待发货
                intent.putExtra("selected_tab", 2);
                ((Activity) context).startActivityForResult(intent,
                        4097);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
                break;
            case R.id.mine_menu_not_rece_layout: // 待收货
                intent.putExtra("selected_tab", 3);
                ((Activity) context).startActivityForResult(intent,
                        4097);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
                break;

            case R.id.mine_menu_completed_layout: // 待评价
                intent = new Intent(context, GoodsOrderCommentActivity.class);
                intent.putExtra("refund_or_comment", "by_comment");
                startActivityForResult(intent,
                        4097);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
                break;
        }
    }

    @Override
    public void onPageChanged(Context context, int curPage) {
        // Replaces the fragment's context with the one the page host passes; later launches,
        // dialogs and tasks use it.
        this.context = context;
        LogUtils.debug(TAG, "curPage=" + curPage);
    }

    // ================= 网络交互部分 =================
    private void loadUpdateCount2(String comeFrom) {
        LogUtils.debug(TAG, "loadUpdateCount() is invoked by " + comeFrom);
        // Without a network nothing happens and the current badges stay as they are. When logged
        // out, a local refresh hides all badges without a request.
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (UserLoginUtils.isLogin()) {
                // The callback stores the response and refreshes only on code 258, the value
                // fetchUpdateCount sets after a full parse, so a failed fetch keeps the previous
                // counts on screen.
                new LoadUpdateCountTask(context, new ITaskCallBack() {

                    @Override
                    public void onTaskFinished(int msgCode, Object msg) {
                        if (msgCode == 258) {
                            updateCount = (UpdateCountRes) msg;
                            refreshUpdateCountView();
                        }
                    }
                }).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
            } else {
                refreshUpdateCountView();
            }
        }
    }

    /**
     * Runs the count request for loadUpdateCount2; doInBackground just forwards to
     * fetchUpdateCount.
     */
    private class LoadUpdateCountTask extends BaseTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // The Object array is cast to Void[]; loadUpdateCount2 always passes an empty Void
            // array.
            return fetchUpdateCount((Void[]) params);
        }

        public LoadUpdateCountTask(Context context, ITaskCallBack callBack) {
            super(context, callBack);
        }

        protected UpdateCountRes fetchUpdateCount(Void... params) {
            BaseResponse baseRes = null;
            UpdateCountRes updateCount = null;
            // Any exception sets resultCode to 257. If the request itself fails or returns null,
            // the result is null; if only the JSON parse fails, a partly filled object comes back.
            try {
                baseRes = NetworkInterface.getInstance(context)
                        .getUpdateCount();
                // 转换成具体返回值对象
                updateCount = new UpdateCountRes();
                updateCount.setCode(baseRes.getCode());
                updateCount.setMessage(baseRes.getMessage());
                updateCount.setData(baseRes.getData());
                // The data field must be a JSON object string. optInt gives 0 for a missing or
                // unparsable key, so that badge is simply hidden. Example: pay 2 and coupon 5
                // yield notPaidCount 2, couponCount 5 and 0 for the other four.
                JSONObject json = new JSONObject(baseRes.getData());
                updateCount.setCouponCount(json.optInt("coupon"));
                updateCount.setNotCommCount(json.optInt("commt"));
                updateCount.setNotPaidCount(json.optInt("pay"));
                updateCount.setNotReceCount(json.optInt("receive"));
                updateCount.setNotSentCount(json.optInt("send"));
                updateCount.setRefundCount(json.optInt("refunds"));

                // Set only after every field has been read, so 258 always means a fully built
                // object.
                resultCode = 258;
            } catch (Exception e) {
                resultCode = 257;
                e.printStackTrace();
            }
            return updateCount;
        }
    }

    /**
     * Adds six counters to BaseResponse's code, message and data; only fetchUpdateCount fills
     * them.
     */
    private class UpdateCountRes extends BaseResponse {

        private static final long serialVersionUID = -1179546748541467620L;

        private int couponCount; // 优惠券总数
        private int notPaidCount; // 待付款总数
        private int notSentCount; // 待发货总数
        private int notReceCount; // 待收货总数
        private int notCommCount; // 待评价总数
        private int refundCount; // 退款退货总数

        public int getNotPaidCount() {
            return notPaidCount;
        }

        public void setNotPaidCount(int notPaidCount) {
            this.notPaidCount = notPaidCount;
        }

        public int getNotSentCount() {
            return notSentCount;
        }

        public void setNotSentCount(int notSentCount) {
            this.notSentCount = notSentCount;
        }

        public int getNotReceCount() {
            return notReceCount;
        }

        public void setNotReceCount(int notReceCount) {
            this.notReceCount = notReceCount;
        }

        public int getNotCommCount() {
            return notCommCount;
        }

        public void setNotCommCount(int notCommCount) {
            this.notCommCount = notCommCount;
        }

        public int getRefundCount() {
            return refundCount;
        }

        public void setRefundCount(int refundCount) {
            this.refundCount = refundCount;
        }

        public int getCouponCount() {
            return couponCount;
        }

        public void setCouponCount(int couponCount) {
            this.couponCount = couponCount;
        }

    }

    /**
     * ========================================== 此范围内源码用于用户上传头像===================
     * ====================================
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 258 is the gallery pick and 257 the camera shot, matching the request codes used in the
        // avatar dialog. resultCode is checked only for the camera shot. A cancelled pick is caught only by
        // the null data test below.
        if (requestCode == 258
                || requestCode == 257) {
            // Both stay null unless a branch below fills them, and either one still being null
            // ends the flow with a log or a toast.
            Uri photoUri = null;
            String path = null;
            if (requestCode == 258) {
                if (data == null) {
                    LogUtils.debug(TAG, "data is null 选择图片文件出错");
                    return;
                }
                photoUri = data.getData();
            } else if (requestCode == 257) {
                LogUtils.debug(TAG, "get temp uri for user avatar take photo from spf.");
                // The stored Uri is read and cleared before the result check, so even a cancelled
                // shot leaves no stale Uri behind for the next one.
                String temp = DefaultShared.getString("user_avatar_image_uri", "");
                if (!TextUtils.isEmpty(temp)) {
                    photoUri = Uri.parse(temp);
                    LogUtils.debug(TAG,
                            "clear temp uri for user avatar take photo in spf.");
                    DefaultShared.putString("user_avatar_image_uri", "");
                }
                if (resultCode != Activity.RESULT_OK) {
                    LogUtils.debug(TAG, "take photo cancelled");
                    return;
                }
            }

            if (photoUri == null) {
                LogUtils.debug(TAG, "photoUri is null 选择图片文件出错");
                return;
            }
            // Resolves the content Uri to a file path through the MediaStore DATA column. The path
            // is used only to check the file extension; the crop still gets the Uri.
            String[] proj = {MediaStore.Images.Media.DATA};

            // 好像是android多媒体数据库的封装接口，具体的看Android文档
            @SuppressWarnings("deprecation")
            Cursor cursor = ((Activity) context).managedQuery(photoUri, proj, null,
                    null, null);
            // A provider that has no DATA column leaves path null, which ends in the path error
            // toast below.
            if (cursor != null && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
                // 按我个人理解 这个是获得用户选择的图片的索引值
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                cursor.moveToFirst();
                // 最后根据索引值获取图片路径
                path = cursor.getString(column_index);
            }
            LogUtils.debug(TAG, "imagePath = " + path);
            if (TextUtils.isEmpty(path)) {
                ToastUtils.showToast(context, "图片路径错误！");
            } else {
                if (FileUtils.isImageFormat(FileUtils.getFileSuffix(path))) {
                    // Crops to a 1:1 aspect ratio with 250 by 250 pixel output, and the result
                    // returns with request code 259.
                    startCrop(context, photoUri, 1, 1, 250, 250);
                } else {
                    ToastUtils.showToast(context, "不支持的图片格式");
                }
            }
        } else if (requestCode == 259) { // 裁剪返回result_ok
            LogUtils.debug(TAG, "裁剪返回");
            if (resultCode == Activity.RESULT_OK) {
                LogUtils.debug(TAG, "裁剪返回正常");
                // The crop result Intent is passed on unread; SaveImageFileTask takes it as its
                // only parameter.
                saveAndUploadAvatar(data);
            } else {
                ToastUtils.showToast(context, "裁剪返回数据异常!");
                LogUtils.debug(TAG, "裁剪返回数据异常!");
            }
        }
    }

    /**
     * 调用系统裁剪界面裁剪所选图片
     */
    public void startCrop(Context activity, Uri imgUri, int aspectX,
                          int aspectY, int outputX, int outputY) {
        // Uses the implicit crop action string with the same extras as the camera's crop screen;
        // the activity parameter is not read, and the fragment itself starts the crop.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imgUri, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", aspectX); // 单位ratio
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("noFaceDetection", true); // no face detection
        // return-data asks the cropper to put the cropped image in the result Intent rather than a
        // file, which is why saveAndUploadAvatar receives the Intent itself.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 259);
    }

    /**
     * 此方法将调用SaveImageFileTask和UploadHeadImgTask 保存并上传图片到服务器
     */
    public void saveAndUploadAvatar(Intent data) {
        // Does nothing when avatarView is null. The two tasks run in series: the upload starts
        // only from the save task's callback with code 258.
        if (avatarView != null) {
            new SaveImageFileTask(context, new ITaskCallBack() {

                @Override
                public void onTaskFinished(int msgCode, Object msg) {
                    if (msgCode == 258) {
                        // The save task's msg, turned into text with String.valueOf, becomes the
                        // file argument of the UploadImage that UploadHeadImgTask sends.
                        new UploadHeadImgTask(context, new ITaskCallBack() {

                            @Override
                            public void onTaskFinished(int msgCode, Object msg) {
                                if (msgCode == 258) {
                                    UploadResponse hsUploadRes = (UploadResponse) msg;
                                    ToastUtils.showToast(context, "用户头像上传完成！");
                                    LogUtils.debug(TAG, hsUploadRes.uploadURL);
                                    // Storing the returned URL as the head image means the next
                                    // loadUserInfo2 shows the same picture that is displayed here
                                    // at once.
                                    UserInfoUtils.setHeadImg(hsUploadRes.uploadURL);
                                    UILManager.displayImage(
                                            hsUploadRes.uploadURL,
                                            avatarView, UILManager.avatarOptions);
                                } else if (msgCode == 264) {
                                    // Code 264 gets its own cancelled toast; any other code other
                                    // than 258 counts as a failure.
                                    ToastUtils.showToast(context, "用户头像上传已取消！");
                                } else {
                                    ToastUtils.showToast(context, "用户头像上传失败！");
                                }
                            }
                        }).execute(new UploadImage[]{new UploadImage(-1, String
                                .valueOf(msg), null)});
                    } else {
                        // If the local save fails, no upload is attempted and the avatar stays
                        // unchanged.
                        ToastUtils.showToast(context, "用户头像本地保存失败！");
                    }
                }
            }, true, getString(R.string.app_loading)).execute(new Intent[]{data});
        }
    }

}
