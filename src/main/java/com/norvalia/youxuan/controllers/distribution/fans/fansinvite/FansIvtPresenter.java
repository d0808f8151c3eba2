/*
 * Pages a fans ranking list from FansIvtModel into a RecyclerView adapter and reports loading,
 * empty, error and footer states to an IFansIvtView. The caller drives paging: loadData fetches
 * the current pageIndex, nextPage advances it, hasLoadedAll compares the running loadedCount with
 * the server total, and reset returns to page one. The nested adapter binds each fan row, badges
 * the first three positions, and renders an invite button from the fan's invite order. Tapping the
 * button asks for confirmation, calls the invite endpoint, then updates that row and, once the
 * monthly cap is reached, disables the other open invites.
 */
package com.norvalia.youxuan.controllers.distribution.fans.fansinvite;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.BaseRecyclerAdapter;
import com.norvalia.youxuan.callback.IHttpCallBack;
import com.norvalia.youxuan.models.distribution.FansRank;
import com.norvalia.youxuan.net.HttpInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.CustomPopInviteDialog;
import com.norvalia.youxuan.views.CustomPopTipsDialog;
import com.norvalia.youxuan.views.RecyclerViewLoadingFooter;
import com.norvalia.youxuan.views.imageview.CircleImageView;

import org.json.JSONObject;

public class FansIvtPresenter {
    Context context;
    private FansIvtModel model;
    private IFansIvtView view;
    /**
     * One-based page number: page 1 replaces the adapter's items, while any later page appends to
     * them.
     */
    private int pageIndex;
    /**
     * Running total of rows received since the last reset, compared with totalCount in
     * hasLoadedAll.
     */
    private int loadedCount;
    private int totalCount;
    private FansIvtAdapter adapter;
    public static final int pageSize = 10;

    public FansIvtPresenter(Context context, IFansIvtView view) {
        this.context = context;
        this.view = view;
        model = new FansIvtModel(context);
        pageIndex = 1;
        loadedCount = 0;
        totalCount = 0;
        adapter = new FansIvtAdapter(context);
    }

    /**
     * Both loadData and nextPage lock the presenter, so a page increment cannot interleave with
     * reading pageIndex for the request.
     */
    public synchronized void loadData() {
        model.loadFansRank(pageIndex, pageSize, new FansIvtModel.LoadFansRankDataCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(FansIvtModel.FansRankDataResponse response) {
                view.setLoading(false);
                // The total is overwritten on each response, so the latest server count decides
                // hasLoadedAll.
                totalCount = response.getMaxCount();
                if (response.getFansRanks() != null) {
                    // A null list adds nothing; for example, pages of 10 and 4 rows give 14, and
                    // with a max count of 14 hasLoadedAll turns true.
                    loadedCount += response.getFansRanks().size();
                }

                if (totalCount > 0) {
                    view.setEmptyVisible(true);
                    view.showError(null);
                    // The first page replaces the list and leaves the footer untouched; only later
                    // pages choose between TheEnd and Normal.
                    if (pageIndex == 1) {
                        adapter.setItems(response.getFansRanks());
                    } else {
                        adapter.addItems(response.getFansRanks());
                        if (hasLoadedAll()) {
                            view.setFooterState(RecyclerViewLoadingFooter.State.TheEnd);
                        } else {
                            view.setFooterState(RecyclerViewLoadingFooter.State.Normal);
                        }
                    }
                    // The invite cap is stored on the adapter and only appears in rows bound
                    // afterwards, as the denominator of the button label.
                    adapter.setTotalFans(response.getInviteMaxNum());
                } else {
                    // A total of zero or less is treated as no fans and shows the no-fans message.
                    view.setEmptyVisible(false);
                    view.showError(context.getString(R.string.distribution_fans_order_no_fans));
                }
            }

            @Override
            public void onError(String msg) {
                view.setLoading(false);
                // Server errors and missing network both stop the loader and show NetWorkError in
                // the footer; they differ only in the toast text.
                view.setFooterState(RecyclerViewLoadingFooter.State.NetWorkError);
                ToastUtils.showShort(context, msg);
            }

            @Override
            public void onNoNetwork() {
                view.setLoading(false);
                view.setFooterState(RecyclerViewLoadingFooter.State.NetWorkError);
                ToastUtils.showShort(context, context.getResources().getString(
                        R.string.cart_no_result_offline));
            }
        });
    }

    public FansIvtAdapter getAdapter(){
        return adapter;
    }

    /**
     * Items already in the adapter stay until the next page-1 load replaces them through setItems.
     */
    public void reset(){
        pageIndex = 1;
        totalCount = loadedCount = 0;
    }

    public synchronized void nextPage(){
        this.pageIndex++;
    }

    /**
     * Also true right after reset, when both counts are zero.
     */
    public boolean hasLoadedAll() {
        return loadedCount >= totalCount;
    }

    /*
     * Adapter
     */
    class FansIvtAdapter extends BaseRecyclerAdapter {
        /**
         * Invite cap taken from the response's inviteMaxNum.
         */
        private int totalFans;
        Context context;

        public FansIvtAdapter(Context context){
            this.context = context;
        }

        public void setTotalFans(int totalFans) {
            this.totalFans = totalFans;
        }

        protected void bindRank(final FansIvtViewHolder holder, final FansRank rank) {
            holder.userName.setText(rank.getMember_nickname());
            holder.payPrice.setText(String.valueOf("￥" + rank.getGoods_pay_price()));
            holder.rewardPrice.setText(String.valueOf("￥" + rank.getFenxiao_amount()));
            // 默认头像
            holder.userImg.setImageResource(R.drawable.fight_group_default_user);
            // 加载头像
            Glide.with(context).load(rank.getMember_avatar()).centerCrop().dontAnimate().placeholder(R.drawable.fight_group_default_user)
                    .into(new SimpleTarget() {
                @Override
                public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                    // The raw SimpleTarget hands over an Object, which is cast to GlideDrawable
                    // and set directly on the avatar view.
                    setUserImage((GlideDrawable) resource, glideAnimation);
                }
                public void setUserImage(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation){
                    holder.userImg.setImageDrawable(resource);
                }
            });

            // Layout positions 0, 1 and 2 get badges 1, 2 and 3 and every other row hides the
            // badge, so badges follow row order rather than any field of the fan.
            if (holder.getLayoutPosition() == 0) {
                holder.royalTag.setVisibility(View.VISIBLE);
                holder.royalTag.setImageResource(R.drawable.fans_royal_1);
            } else if (holder.getLayoutPosition() == 1) {
                holder.royalTag.setVisibility(View.VISIBLE);
                holder.royalTag.setImageResource(R.drawable.fans_royal_2);
            } else if (holder.getLayoutPosition() == 2) {
                holder.royalTag.setVisibility(View.VISIBLE);
                holder.royalTag.setImageResource(R.drawable.fans_royal_3);
            } else {
                holder.royalTag.setVisibility(View.GONE);
            }

            // Rows whose fan should not be offered an invite hide the whole invite area.
            if (rank.is_show_button()) {
                holder.ivtLayout.setVisibility(View.VISIBLE);
            } else {
                holder.ivtLayout.setVisibility(View.GONE);
            }

            // A negative invite order means invites are closed (disabled, grey), zero means the
            // fan can be invited (enabled, red), and a positive order shows "order / cap"
            // disabled, for example order 3 with a cap of 5 shows "3 / 5".
            if (rank.getInvite_order() < 0) {
                holder.inviteButton.setEnabled(false);
                holder.inviteButton.setText("邀请乐享家");
                holder.inviteButton.setTextColor(context.getResources().getColor(R.color.yx_color_999));
            } else if (rank.getInvite_order() == 0) {
                holder.inviteButton.setEnabled(true);
                holder.inviteButton.setText("邀请乐享家");
                holder.inviteButton.setTextColor(context.getResources().getColor(R.color.yx_color_cherryred));
            } else if (rank.getInvite_order() > 0) {
                holder.inviteButton.setEnabled(false);
                holder.inviteButton.setText(String.valueOf(rank.getInvite_order() + " / " + totalFans));
                holder.inviteButton.setTextColor(context.getResources().getColor(R.color.yx_color_999));
            }
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, Object item) {
            bindRank((FansIvtViewHolder) holder, (FansRank) item);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        /**
         * The parameter receives the view type and is ignored, since every row uses the same
         * layout.
         */
        public FansIvtViewHolder inflateViewHolder(ViewGroup parent, int position) {
            return new FansIvtViewHolder(inflateItemView(parent, R.layout.list_item_fans_invite));
        }

        class FansIvtViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.fans_invite_user)
            CircleImageView userImg;
            @Bind(R.id.fans_invite_name)
            TextView userName;
            @Bind(R.id.fans_invite_royal)
            ImageView royalTag;
            @Bind(R.id.fans_invite_all_pay)
            TextView payPrice;
            @Bind(R.id.fans_invite_all_reward)
            TextView rewardPrice;
            @Bind(R.id.fans_invite_button)
            Button inviteButton;
            @Bind(R.id.fans_invite_ivtlayout)
            LinearLayout ivtLayout;

            public FansIvtViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // The listener is attached once per holder and reads the fan by layout position at
                // click time, so it always acts on the fan currently bound to this row.
                inviteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final CustomPopTipsDialog dialog = new CustomPopTipsDialog(context);
                        final FansRank rank = (FansRank) items.get(getLayoutPosition());
                        dialog.setContentText("是否邀请您的粉丝“" + rank.getMember_nickname() + "”成为乐享家");
                        dialog.setSureButtonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // The dialog is dismissed before the request, and the request is
                                // made only after the user confirms.
                                HttpInterface.inviteFlowers(context, rank.getMember_id(), new IHttpCallBack() {
                                    @Override
                                    public void onResult(int error, Object object) {
                                        BaseResponse response = (BaseResponse) object;
                                        // Error code 0 means success; the response data is parsed
                                        // as JSON, with invite_num_txt shown to the user and
                                        // invite_num kept as the fan's invite order.
                                        if (error == 0) {
                                            try {
                                                JSONObject object1 = new JSONObject(response.getData());
                                                CustomPopInviteDialog dialog = new CustomPopInviteDialog(context);
                                                dialog.setContentText("您已成功邀请粉丝“" + rank.getMember_nickname() + "”成为本月第"
                                                        + object1.optString("invite_num_txt") + "位乐享家");
                                                dialog.show();

                                                // Marks the fan as invited and rebinds only this
                                                // row, so its button turns into the disabled "order
                                                // / cap" label.
                                                rank.setMember_type(1);
                                                rank.setInvite_order(object1.optInt("invite_num"));
                                                notifyItemChanged(getLayoutPosition());
                                                // When the invite count reaches the cap, every other
                                                // shown row still at order 0 is set to -1 and the
                                                // whole list is rebound, for example invite_num 5
                                                // with invite_max_num 5 disables all remaining
                                                // invite buttons.
                                                if (object1.optInt("invite_num") >= object1.optInt("invite_max_num")) {
                                                    for (int i = 0; i < items.size(); i++) {
                                                        FansRank rank = (FansRank) items.get(i);
                                                        if (rank.is_show_button() && rank.getInvite_order() == 0) {
                                                            rank.setInvite_order(-1);
                                                        }
                                                    }
                                                    notifyDataSetChanged();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // A non-zero error shows the server's message through
                                            // the presenter's context.
                                            ToastUtils.showShort(FansIvtPresenter.this.context, response.getMessage());
                                        }
                                    }
                                });
                            }
                        });
                        dialog.show();
                    }
                });
            }
        }
    }
}
