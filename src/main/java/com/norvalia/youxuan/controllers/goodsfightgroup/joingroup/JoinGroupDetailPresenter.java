/*
 * Drives the group-buy join detail screen. It asks JoinGroupDetailModel for the group's data by
 * group id and group-record id, keeps the JoinGroupResponse it returns, and reports load states to
 * IJoinGroupDetailView through callbacks. Once a load has succeeded, the view can call the fill
 * methods to build the member rows, the avatar strip and the goods grid, and dispatchGroupState to
 * pick a result screen. User actions go through handleAction, which needs a login and then opens
 * ordering, sharing, the user's group list or payment. Each method that reads joinGroupResponse
 * depends on an earlier successful load, because the field stays null until then.
 */
package com.norvalia.youxuan.controllers.goodsfightgroup.joingroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.BaseRecyclerAdapter;
import com.norvalia.youxuan.controllers.goodsfightgroup.detail.FightGroupActivity;
import com.norvalia.youxuan.controllers.goodsgroupon.detail.GroupOnDetailActivity;
import com.norvalia.youxuan.controllers.goodsgroupon.order.OrderGroupOnActivity;
import com.norvalia.youxuan.controllers.main.me.groupbuy.GroupbuyListActivity;
import com.norvalia.youxuan.controllers.pay.PayActivity;
import com.norvalia.youxuan.models.JavaScriptParams;
import com.norvalia.youxuan.models.ShareModel;
import com.norvalia.youxuan.models.goodsfightgroup.JoinGroupResponse;
import com.norvalia.youxuan.models.goodsfightgroup.JoinGroupTuanInfo;
import com.norvalia.youxuan.models.goodsfightgroup.JoinGroupUserInfo;
import com.norvalia.youxuan.models.pay.PaySN;
import com.norvalia.youxuan.models.shoppingcart.CartGoodsRecord;
import com.norvalia.youxuan.utils.DimenUtils;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.ShareHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.norvalia.youxuan.views.GroupUserImageView;
import com.norvalia.youxuan.views.imageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 描述:拼团参团详细信息
 ***/
public class JoinGroupDetailPresenter {
    /**
     * These are the row types, stored as strings under "item_type" in each user-list map and
     * parsed back by GroupUserInfoAdapter to choose a layout.
     */
    public static final int ITEM_TYPE_LEADER = 1;
    public static final int ITEM_TYPE_SOFA = 2;
    public static final int ITEM_TYPE_INVITE = 3;
    /**
     * This is null until a load callback reports success. The fill, dispatch, share and URL
     * methods read it, as do most branches of handleAction.
     */
    private JoinGroupResponse joinGroupResponse;
    private JoinGroupDetailModel model;
    private IJoinGroupDetailView view;
    private Context context;
    private GroupGoodsInfoAdapter goodsInfoAdapter;
    private GroupUserInfoAdapter userInfoAdapter;
    /**
     * Only loadJoinDetailByIds sets these. loadJoinDetail and the pay action reuse them, so both
     * are null until that method has run.
     */
    private String tuanId, tuanGroupId;


    /**
     * Both adapters are created once here, and the getters hand out these same instances. A
     * RecyclerView can therefore be attached before data arrives, and later fills reach it.
     */
    public JoinGroupDetailPresenter(Context context, IJoinGroupDetailView view) {
        this.context = context;
        model = new JoinGroupDetailModel(this.context);
        this.view = view;
        userInfoAdapter = new GroupUserInfoAdapter();
        goodsInfoAdapter = new GroupGoodsInfoAdapter(context);
    }


    /**
     * 获取拼团详细数据
     */
    public void loadJoinDetail() {
        // Reloads with the ids stored by loadJoinDetailByIds. On success it replaces the stored
        // response and shows both the detail and the join info. On an error it shows the
        // network-error state and toasts the model's message.
        model.loadJoinGroupDetail(tuanId, tuanGroupId, new JoinGroupDetailModel.LoadJoinDetailCallback() {
            @Override
            public void onLoadSuccess(JoinGroupResponse xJoinGroupResponse) {
                joinGroupResponse = xJoinGroupResponse;
                view.showGroupDetail(joinGroupResponse);
                view.showJoinGroupInfo(joinGroupResponse);
                view.setFightButtonEnabled(false);
            }

            @Override
            public void onLoadError(String errorMsg) {
                view.showNetworkError();
                ToastUtils.showShort(context, errorMsg);
            }

            @Override
            public void onLoadStart() {
                view.setFightButtonEnabled(true);
            }

            @Override
            public void onNoNetwork() {
                // With no connection the view shows the network-error state, the empty state and
                // the offline message from resources.
                view.showNetworkError();
                view.showEmptyState();
                view.showError(context.getString(R.string.cart_no_result_offline));
            }
        });
    }

    /**
     * 获取拼团详细数据
     */
    public void loadJoinDetailByIds(String id, String grURL) {
        // The ids are stored before the request, so loadJoinDetail and the pay action can use them
        // later even if this load fails.
        tuanId = id;
        tuanGroupId = grURL;
        model.loadJoinGroupDetail(tuanId, tuanGroupId, new JoinGroupDetailModel.LoadJoinDetailCallback() {
            @Override
            public void onLoadSuccess(JoinGroupResponse xJoinGroupResponse) {
                // A successful result replaces any earlier response, so the fill and action
                // methods that follow read the latest data.
                joinGroupResponse = xJoinGroupResponse;
                view.showJoinGroupInfo(joinGroupResponse);
                view.showEmptyState();
                view.hideEmptyState();
                view.showGroupDetail(joinGroupResponse);
            }

            @Override
            public void onLoadError(String errorMsg) {
                // Here an error only switches to the empty state; no message is shown.
                view.showEmptyState();
            }

            @Override
            public void onLoadStart() {
                view.showNetworkError();
                // The loading indicator shown here is hidden again by fillUserHeads.
                view.showLoading();
            }

            @Override
            public void onNoNetwork() {
                view.showNetworkError();
                view.showEmptyState();
                view.showError(context.getString(R.string.cart_no_result_offline));
            }
        });
    }

    public GroupUserInfoAdapter getUserInfoAdapter() {
        // Returns the single adapter made in the constructor; fillUserInfoList gives it new rows.
        return userInfoAdapter;
    }

    public GroupGoodsInfoAdapter getGoodsInfoAdapter() {
        return goodsInfoAdapter;
    }

    /**
     * 加载拼团用户列表数据
     */
    public void fillUserInfoList(RecyclerView recyclerView) {
        String user_avatar, user_name, user_date, user_time;
        // Each map is one row. Leader and member rows carry avatar, name, date and time strings,
        // and an optional final invite row carries only its text.
        List<Map<String, String>> maps = new ArrayList<>();
        for (int i = 0; i < joinGroupResponse.getmGroupInfo().size(); i++) {
            JoinGroupUserInfo jGUIData = joinGroupResponse.getmGroupInfo().get(i);
            // Both formatters use the device's default time zone. The first gives year.month.day
            // joined by dots, and the second gives a 24-hour clock time.
            SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
            SimpleDateFormat myFmt3 = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
            // addtime is parsed as whole seconds and throws NumberFormatException if it is not
            // numeric. It is multiplied by 1000 below because Date takes milliseconds: for
            // example, 90 becomes 90000.
            long gruopTime = Long.valueOf(jGUIData.getAddtime());
            Map<String, String> map = new HashMap<>();
            // Only an is_main of exactly "1" makes a leader row; any other value, such as "0",
            // gives a member row.
            if (jGUIData.getIs_main().equals("1")) {
                map.put("item_type", String.valueOf(ITEM_TYPE_LEADER));
            } else {
                map.put("item_type", String.valueOf(ITEM_TYPE_SOFA));
            }
            user_avatar = jGUIData.getMember_avatar();
            user_name = jGUIData.getMember_nickname();
            user_date = myFmt2.format((new Date(gruopTime * 1000)));
            user_time = myFmt3.format((new Date(gruopTime * 1000)));
            map.put("user_avatar", user_avatar);
            map.put("user_name", user_name);
            map.put("user_date", user_date);
            map.put("user_time", user_time);
            maps.add(map);
        }
        // For example, a surplus_number of 2 appends an invite row reading "还差2人，让小伙伴组起团！". At 0
        // or below, no invite row is added and the list gets a bottom padding instead.
        if (joinGroupResponse.getmJoinGroupDetail().getSurplus_number() > 0) {
            Map<String, String> map = new HashMap<>();
            map.put("item_type", String.valueOf(ITEM_TYPE_INVITE));
            map.put("user_join_tx", "还差" + joinGroupResponse.getmJoinGroupDetail().getSurplus_number() + "人，让小伙伴组起团！");
            maps.add(map);
        } else {
            // setPadding sets all four sides, so the left, top and right padding also become 0.
            // The 15 dp are converted to pixels for the screen density.
            recyclerView.setPadding(0, 0, 0, DimenUtils.dipToPx(context, 15));
        }
        // The list is built fresh on every call and handed over whole.
        userInfoAdapter.setItems(maps);
    }

    /**
     * 加载拼团用户头像数据
     */
    public void fillUserHeads() {
        // This hides the loading indicator that loadJoinDetailByIds shows when its load starts.
        view.hideLoading();
        // Each head is appended through fillUserHeadLayout, and nothing here removes heads added
        // by an earlier call.
        for (int i = 0; i < joinGroupResponse.getmGroupInfo().size(); i++) {
            JoinGroupUserInfo jGUIData = joinGroupResponse.getmGroupInfo().get(i);
            GroupUserImageView guiv_item = new GroupUserImageView(context);
            // Uses the same is_main rule as the list rows: type 1 for the leader, type 2 for
            // everyone else.
            if (jGUIData.getIs_main().equals("1")) {
                guiv_item.init(jGUIData.getMember_avatar(), 1);
            } else {
                guiv_item.init(jGUIData.getMember_avatar(), 2);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 15 dp right margin, converted to pixels, spaces the member heads.
            params.rightMargin = DimenUtils.dipToPx(context, 15);
            guiv_item.getmViewContainer().setLayoutParams(params);
            view.fillUserHeadLayout(guiv_item.getmViewContainer());
        }
        // When slots remain, one extra head with an empty avatar and type 0 follows the members,
        // whatever the count. No margin params are set on it here.
        if (joinGroupResponse.getmJoinGroupDetail().getSurplus_number() > 0) {
            GroupUserImageView guiv_item = new GroupUserImageView(context);
            guiv_item.init("", 0);
            view.fillUserHeadLayout(guiv_item.getmViewContainer());
        }
    }

    /**
     * 加载拼团商品数据
     */
    public void fillGoodsList() {
        // setTuanInfos appends to the current list, so clearing it first keeps a repeat fill from
        // showing each goods item twice.
        goodsInfoAdapter.clearTuanInfos();
        goodsInfoAdapter.setTuanInfos(joinGroupResponse.getmTuanList());
    }

    /**
     * 根据开团或参团状态，展示不同界面
     */
    public void dispatchGroupState() {
        // Maps tuan_group_state to a result key: 1 means success, 2 means failure and 0 means in
        // progress. Any other value leaves the view unchanged.
        if (joinGroupResponse.getmJoinGroupDetail().getTuan_group_state() == 1) {
            view.showJoinResult("group_state_success", joinGroupResponse);
        } else if (joinGroupResponse.getmJoinGroupDetail().getTuan_group_state() == 2) {
            view.showJoinResult("group_state_failure", joinGroupResponse);
        } else if (joinGroupResponse.getmJoinGroupDetail().getTuan_group_state() == 0) {
            view.showJoinResult("group_state_ing", joinGroupResponse);
        }
    }

    /**
     * 分享拼团
     */
    public void shareGroup() {
        // The share data comes from the group detail: its description, title and goods URL, the
        // goods image as a local thumbnail, the goods id and share type 9.
        ShareModel shareModel = new ShareModel();
        shareModel.setDesc(joinGroupResponse.getmJoinGroupDetail().getShare_desc());
        shareModel.setImgType(ShareModel.ThumbnailType.LOCAL_THUMBNAIL);
        shareModel.setImgUrl(joinGroupResponse.getmJoinGroupDetail().getGoods_image());
        shareModel.setTitle(joinGroupResponse.getmJoinGroupDetail().getShare_title());
        shareModel.setUrl(joinGroupResponse.getmJoinGroupDetail().getGoods_url());
        shareModel.setShare_type(9);
        shareModel.setShare_id(joinGroupResponse.getmJoinGroupDetail().getGoods_id());
        ShareHelper.getInstance().showShareDialog(context, shareModel);
    }

    /**
     * 处理逻辑事件
     */
    public void handleAction(int actionType) {
        // Without a login, no action runs. The user gets a toast and the login screen and has to
        // start the action again afterwards.
        if (!UserLoginUtils.isLoggedIn()) {
            ToastUtils.showShort(context, "亲，请先登录哦~");
            UserLoginUtils.startLoginActivityNoHome(context);
        } else {
            if (actionType == JoinGroupDetailActivity.ACTION_JOIN) {
                // Joining orders one cart record, with the goods id as cart_id and a quantity of
                // 1. It is sent as JSON together with the group id and the id of the group record
                // being joined.
                List<CartGoodsRecord> gsrList = new ArrayList<>();
                CartGoodsRecord gsrData = new CartGoodsRecord();
                gsrData.setCart_id(joinGroupResponse.getmJoinGroupDetail().getGoods_id());
                gsrData.setQuantity(1);
                gsrList.add(gsrData);
                // The transition call after startActivity casts context to Activity, so any other
                // Context type throws ClassCastException here and in the other branches.
                Intent intent = new Intent(context, OrderGroupOnActivity.class);
                intent.putExtra("extra_tuan_id", joinGroupResponse.getmJoinGroupDetail().getTuan_id());
                intent.putExtra("extra_cart_records_json", JsonMapperUtils.toJson(gsrList));
                intent.putExtra("extra_tuan_group_id", joinGroupResponse.getmJoinGroupDetail().getTuan_group_id());
                intent.putExtra("extra_from", "extra_from_fightgroup_join");
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else if (actionType == JoinGroupDetailActivity.ACTION_WAIT_MORE) {
                shareGroup();
            } else if (actionType == JoinGroupDetailActivity.ACTION_OPEN_GROUP) {
                // Opening a new group builds the same one-item record, but sends no tuan_group_id
                // and uses a different extra_from value.
                List<CartGoodsRecord> gsrList = new ArrayList<>();
                CartGoodsRecord gsrData = new CartGoodsRecord();
                gsrData.setCart_id(joinGroupResponse.getmJoinGroupDetail().getGoods_id());
                gsrData.setQuantity(1);
                gsrList.add(gsrData);
                Intent intent = new Intent(context, OrderGroupOnActivity.class);
                intent.putExtra("extra_tuan_id", joinGroupResponse.getmJoinGroupDetail().getTuan_id());
                intent.putExtra("extra_cart_records_json", JsonMapperUtils.toJson(gsrList));
                intent.putExtra("extra_from", "extra_from_fightgroup_open");
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else if (actionType == JoinGroupDetailActivity.ACTION_VIEW_MY_GROUP) {
                // Opens the user's group-buy list with no extras.
                Intent intent = new Intent(context, GroupbuyListActivity.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else if (actionType == JoinGroupDetailActivity.ACTION_PAY) {
                // Payment uses the pay_sn from the response, but the tuan ids come from the fields
                // set by loadJoinDetailByIds.
                Intent intent = new Intent(context, PayActivity.class);
                intent.putExtra("pay_type", PaySN.PAY_TYPE_FIGHTGROUP_JOIN);
                intent.putExtra("pay_sn", joinGroupResponse.getmJoinGroupDetail().getPay_sn());
                intent.putExtra("tuan_id", tuanId);
                intent.putExtra("tuan_group_id", tuanGroupId);
                ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
                ((Activity) context).finish();
                // finish() does not destroy the activity at once, so this startActivity on the
                // same context still launches the payment screen.
                context.startActivity(intent);
            }
        }
    }

    /**
     * 打开链接
     */
    public void openGroupUrl() {
        // Passes the group's URL to ExtraUtils.handleJsAction as a JavaScriptParams of type 2.
        JavaScriptParams jsParams = new JavaScriptParams();
        jsParams.setType(2);
        jsParams.setUrl(joinGroupResponse.getmJoinGroupDetail().getTuan_group_url());
        ExtraUtils.handleJsAction(context, jsParams);
    }

    /**
     * Each row of this adapter is a string map whose "item_type" picks one of three holders.
     * Leader and member rows use separate layouts that share the same view ids.
     */
    class GroupUserInfoAdapter extends BaseRecyclerAdapter<Map<String, String>, RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // Integer.valueOf parses the stored string, so every map must hold a numeric
            // "item_type". For example, "3" gives the invite layout.
            return Integer.valueOf(items.get(position).get("item_type"));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ITEM_TYPE_LEADER) {
                return new GroupLeaderInfo(inflateItemView(parent, R.layout.list_item_group_leader));
            } else if (viewType == ITEM_TYPE_SOFA) {
                return new GroupSofaInfo(inflateItemView(parent, R.layout.list_item_group_user));
            } else if (viewType == ITEM_TYPE_INVITE) {
                return new GroupInviteInfo(inflateItemView(parent, R.layout.list_item_group_invite));
            }
            return null;
        }


        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, Map<String, String> itemData) {
            // The branch follows the holder's class, which onCreateViewHolder chose from the same
            // item type.
            if (holder instanceof GroupLeaderInfo) {
                final GroupLeaderInfo leaderInfo = ((GroupLeaderInfo) holder);
                // The avatar loads asynchronously into a SimpleTarget, which sets the finished
                // drawable on this holder's user_img.
                Glide.with(context).load(itemData.get("user_avatar"))
                        .placeholder(R.drawable.fight_group_default_user)
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                setImage(resource, glideAnimation);
                            }

                            public void setImage(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                leaderInfo.user_img.setImageDrawable(resource);
                            }
                        });
                // These texts are the preformatted strings built by fillUserInfoList.
                leaderInfo.user_name.setText(itemData.get("user_name"));
                leaderInfo.user_date.setText(itemData.get("user_date"));
                leaderInfo.user_time.setText(itemData.get("user_time"));
            } else if (holder instanceof GroupSofaInfo) {
                final GroupSofaInfo sofaInfo = ((GroupSofaInfo) holder);
                // Member rows load their avatar the same way as leader rows.
                Glide.with(context).load(itemData.get("user_avatar"))
                        .placeholder(R.drawable.fight_group_default_user)
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                setImage(resource, glideAnimation);
                            }

                            public void setImage(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                sofaInfo.user_img.setImageDrawable(resource);
                            }
                        });
                sofaInfo.user_name.setText(itemData.get("user_name"));
                sofaInfo.user_date.setText(itemData.get("user_date"));
                sofaInfo.user_time.setText(itemData.get("user_time"));
            } else if (holder instanceof GroupInviteInfo) {
                ((GroupInviteInfo) holder).user_join_tx.setText(itemData.get("user_join_tx"));
            }
        }

        /**
         * ButterKnife.bind fills the four leader fields from the inflated row view through the
         * matching binder.
         */
        class GroupLeaderInfo extends RecyclerView.ViewHolder {
            @Bind(R.id.item_fightgroup_avatar)
            CircleImageView user_img;
            @Bind(R.id.item_fightgroup_name)
            TextView user_name;
            @Bind(R.id.item_fightgroup_date)
            TextView user_date;
            @Bind(R.id.item_fightgroup_time)
            TextView user_time;

            public GroupLeaderInfo(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        /**
         * This holder's fields use the same ids as GroupLeaderInfo, so it binds just as well to a
         * member layout.
         */
        class GroupSofaInfo extends RecyclerView.ViewHolder {
            @Bind(R.id.item_fightgroup_avatar)
            CircleImageView user_img;
            @Bind(R.id.item_fightgroup_name)
            TextView user_name;
            @Bind(R.id.item_fightgroup_date)
            TextView user_date;
            @Bind(R.id.item_fightgroup_time)
            TextView user_time;

            public GroupSofaInfo(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        /**
         * The invite row holds only the text built from surplus_number.
         */
        class GroupInviteInfo extends RecyclerView.ViewHolder {
            @Bind(R.id.item_fightgroup_join_tx)
            TextView user_join_tx;

            public GroupInviteInfo(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * This goods-grid adapter works over tuanInfos, which is created on the first set or append;
     * getItemCount treats a missing list as empty.
     */
    class GroupGoodsInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LayoutInflater inflater;
        private final Context context;
        private List<JoinGroupTuanInfo> tuanInfos;

        public GroupGoodsInfoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Empties the list in place and refreshes the grid. Before any list exists, it does
         * nothing.
         */
        public void clearTuanInfos() {
            if (tuanInfos != null) {
                tuanInfos.clear();
                notifyDataSetChanged();
            }
        }


        /**
         * Appends to the current items instead of replacing them, then refreshes even if the
         * argument is null. For example, setting 3 goods on a list of 2 gives 5 unless it is
         * cleared first.
         */
        public void setTuanInfos(List<JoinGroupTuanInfo> tuanInfos) {
            if (this.tuanInfos == null) {
                this.tuanInfos = new ArrayList<JoinGroupTuanInfo>();
            }
            if (tuanInfos != null) {
                this.tuanInfos.addAll(tuanInfos);
            }
            notifyDataSetChanged();
        }

        /**
         * Appends the same way as setTuanInfos but does not call notifyDataSetChanged, so the grid
         * shows the new goods only after a later refresh.
         */
        public void appendTuanInfos(List<JoinGroupTuanInfo> newInfos) {
            if (tuanInfos == null) {
                tuanInfos = new ArrayList<JoinGroupTuanInfo>();
            }
            if (newInfos != null) {
                tuanInfos.addAll(newInfos);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every position uses the same grid layout, inflated without attaching it to the
            // parent.
            return new SearchGoodsViewHolder(inflater.inflate(R.layout.grid_item_cate_goods, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final JoinGroupTuanInfo data = tuanInfos.get(position);
            final SearchGoodsViewHolder pholder = (SearchGoodsViewHolder) holder;

            // The loading bar, market price and sold-out cover are hidden on every bind, so no row
            // shows them.
            pholder.loadingBar.setVisibility(View.GONE);
            Glide.with(context).load(data.getGoods_image()).dontAnimate().centerCrop().placeholder(R.drawable.default_loading_small).into(pholder.goodsImage);
            pholder.goodsName.setText(data.getGoods_name());
            // The group price is placed into the price format string from resources.
            pholder.goodsPrice.setText(context.getString(R.string.home_native_price_format, data.getTuan_price()));
            pholder.goodsMarketprice.setVisibility(View.GONE);
            pholder.soldoutCover.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return tuanInfos != null ? tuanInfos.size() : 0;
        }

        class SearchGoodsViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.main_home_native_top_item_goodsimage)
            ImageView goodsImage;
            @Bind(R.id.main_home_native_top_item_marketprice)
            TextView goodsMarketprice;
            @Bind(R.id.main_home_native_top_item_goodsname)
            TextView goodsName;
            @Bind(R.id.main_home_native_top_item_goodsprice)
            TextView goodsPrice;
            @Bind(R.id.main_home_native_top_item_goodsimage_loading)
            ProgressBar loadingBar;
            @Bind(R.id.main_home_native_top_item_soldout_cover)
            ImageView soldoutCover;

            public SearchGoodsViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @OnClick(R.id.main_home_native_top_item_root)
            void onItemClicked() {
                // getLayoutPosition is used as an index into tuanInfos, so it must match the item
                // order currently shown.
                final JoinGroupTuanInfo goodInfo = tuanInfos.get(getLayoutPosition());
                // An is_tuan_step below 2, such as 0 or 1, opens GroupOnDetailActivity. A value of
                // 2 or more opens FightGroupActivity.
                if (goodInfo.getIs_tuan_step() < 2) {
                    Intent intent = new Intent(context, GroupOnDetailActivity.class);
                    intent.putExtra("extra_groupon_id", goodInfo.getTuan_id());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    Intent intent = new Intent(context, FightGroupActivity.class);
                    intent.putExtra("extra_groupon_id", goodInfo.getTuan_id());
                    // With CLEAR_TOP, if a FightGroupActivity is already in the task, the
                    // activities above it are closed instead of a second copy being stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        }
    }
}
