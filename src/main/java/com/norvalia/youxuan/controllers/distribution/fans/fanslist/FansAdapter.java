/*
 * Shows a list of fans in a RecyclerView. Callers fill an internal list through replaceFans or
 * appendFans, and each of these asks the view to redraw. The recycler then inflates one row per
 * entry and fills it from the matching Fans item, loading the avatar through Glide. The adapter
 * owns its list; the elements of a passed list are added to it, but the passed list itself is not
 * kept.
 */
package com.norvalia.youxuan.controllers.distribution.fans.fanslist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.models.distribution.Fans;
import com.norvalia.youxuan.views.imageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FansAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<Fans> fansList;
    public FansAdapter(Context context) {
        this.context = context;
        fansList = new ArrayList<>();
    }

    /**
     * The list is cleared first, so a null argument leaves the adapter empty. The final notify
     * covers that case, because appendFans skips its own notify on null.
     */
    public void replaceFans (List<Fans> fansList) {
        this.fansList.clear();
        this.appendFans(fansList);
        notifyDataSetChanged();
    }

    public void appendFans (List<Fans> fansList) {
        if (null != fansList) {
            this.fansList.addAll(fansList);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_fans, parent, false);
        return new FansViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Fans fans = fansList.get(position);
        FansViewHolder viewHolder = (FansViewHolder) holder;
        Glide.with(context)
                .load(fans.getMember_avatar())
                .crossFade()
                .placeholder(R.drawable.default_user_avatar)
                .into(viewHolder.member_avatar);
        viewHolder.member_name.setText(fans.getMember_nickname());
        viewHolder.member_add_time.setText(fans.getIvt_time());
        // Both branches set visibility because holders are recycled, and a reused row that once
        // showed the logo would otherwise keep it for a fan of another type. Only member type 2
        // shows the logo.
        if (fans.getMember_type() == 2) {
            viewHolder.member_logo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.member_logo.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return fansList.size();
    }

    /**
     * Row holder; the bind call in its constructor fills the four annotated fields from the row's
     * views.
     */
    class FansViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.fans_name)
        TextView member_name;
        @Bind(R.id.fans_add_time)
        TextView member_add_time;
        @Bind(R.id.fans_avatar)
        CircleImageView member_avatar;
        @Bind(R.id.fans_lexiangjia_logo)
        ImageView member_logo;

        public FansViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
