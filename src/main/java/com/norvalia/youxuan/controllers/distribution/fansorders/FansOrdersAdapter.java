/*
 * Backs the fans-orders RecyclerView with an in-memory list of FansOrder rows, each shown through
 * a FansOrderView holder. The activity replaces the list for page 1 and appends to it for later
 * pages. Each change redraws the whole list, and binding fills the avatar, name, date, paid
 * amount, reward and status for the row at that position.
 */
package com.norvalia.youxuan.controllers.distribution.fansorders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.models.distribution.FansOrder;
import com.norvalia.youxuan.views.imageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FansOrdersAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Owned by the adapter and never null; the elements of the lists passed in are copied into it,
     * and the passed lists themselves are not kept.
     */
    private List<FansOrder> orders;
    public FansOrdersAdapter(Context context){
        this.context = context;
        this.orders = new ArrayList<FansOrder>();
    }

    public void replaceOrders(List<FansOrder> orders){
        this.orders.clear();
        // Clearing first and then reusing appendOrders means one notify covers both steps.
        appendOrders(orders);
    }

    public void appendOrders(List<FansOrder> orders){
        this.orders.addAll(orders);
        // A full data-set change rebinds every visible row, not just the new ones.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent with attach set to false gives the row the parent's layout
        // params without adding it; RecyclerView adds the row itself.
        return new FansOrderView(LayoutInflater.from(context).inflate(R.layout.list_item_fans_order,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        FansOrder order = orders.get(i);
        FansOrderView holder = (FansOrderView) viewHolder;
        // The default avatar shows while the image loads.
        Glide.with(context).load(order.getMember_avatar()).crossFade().placeholder(R.drawable.default_user_avatar).into(holder.user_avatar);
        holder.user_name.setText(order.getMember_name());
        holder.date.setText(order.getAdd_time());
        holder.paid.setText(context.getString(R.string.home_native_price_format,order.getGoods_pay_price()));
        holder.reward.setText(context.getString(R.string.home_native_price_format,order.getFenxiao_amount()));
        holder.status.setText(order.getOrder_state());
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    class FansOrderView extends RecyclerView.ViewHolder{
        @Bind(R.id.fans_order_date)
        TextView date;
        @Bind(R.id.fans_order_status)
        TextView status;
        @Bind(R.id.fans_order_user_avatar)
        CircleImageView user_avatar;
        @Bind(R.id.fans_order_user_name)
        TextView user_name;
        @Bind(R.id.fans_order_reward)
        TextView reward;
        @Bind(R.id.fans_order_paid)
        TextView paid;
        public FansOrderView(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
