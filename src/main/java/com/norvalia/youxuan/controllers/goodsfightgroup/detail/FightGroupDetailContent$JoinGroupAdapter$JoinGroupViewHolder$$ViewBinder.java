/*
 * Connects the five views of one joined-group row to its JoinGroupViewHolder fields. The holder's
 * constructor calls ButterKnife.bind(this, itemView), which reaches bind; each id is looked up in
 * the row view, cast to the field type and stored, and a missing id fails with an exception naming
 * the field. unbind sets those five fields to null and leaves the holder's timer field alone.
 */
package com.norvalia.youxuan.controllers.goodsfightgroup.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.views.imageview.CircleImageView;

public class FightGroupDetailContent$JoinGroupAdapter$JoinGroupViewHolder$$ViewBinder<T extends com.norvalia.youxuan.controllers.goodsfightgroup.detail.FightGroupDetailContent.JoinGroupAdapter.JoinGroupViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.fightgroup_join_name, "field 'tuan_name'");
        target.tuan_name = finder.castView(view, R.id.fightgroup_join_name, "field 'tuan_name'");
        view = finder.findRequiredView(source, R.id.fightgroup_join_time, "field 'tuan_time'");
        target.tuan_time = finder.castView(view, R.id.fightgroup_join_time, "field 'tuan_time'");
        view = finder.findRequiredView(source, R.id.fightgroup_join_num, "field 'tuan_num'");
        target.tuan_num = finder.castView(view, R.id.fightgroup_join_num, "field 'tuan_num'");
        view = finder.findRequiredView(source, R.id.fightgroup_join_avatar, "field 'tuan_avatar'");
        // The avatar is cast to CircleImageView, the type the adapter's fillItem passes to the
        // image loader.
        target.tuan_avatar = finder.castView(view, R.id.fightgroup_join_avatar, "field 'tuan_avatar'");
        // The join button's click listener is installed in the holder constructor right after this
        // bind returns, so this field must be set first.
        view = finder.findRequiredView(source, R.id.fightgroup_join_btn, "field 'tuan_btn'");
        target.tuan_btn = finder.castView(view, R.id.fightgroup_join_btn, "field 'tuan_btn'");
    }

    @Override
    public void unbind(T target) {
        target.tuan_name = null;
        target.tuan_time = null;
        target.tuan_num = null;
        target.tuan_avatar = null;
        target.tuan_btn = null;
    }
}
