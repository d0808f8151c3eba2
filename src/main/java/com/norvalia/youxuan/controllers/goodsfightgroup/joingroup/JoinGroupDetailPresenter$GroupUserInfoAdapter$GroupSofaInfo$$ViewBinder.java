/*
 * Binds the member row's holder with the same four ids as the leader binder, so both row layouts
 * must define all of them. Each view is found, cast and stored on bind, and every field is nulled
 * on unbind.
 */
package com.norvalia.youxuan.controllers.goodsfightgroup.joingroup;

import android.view.View;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;

public class JoinGroupDetailPresenter$GroupUserInfoAdapter$GroupSofaInfo$$ViewBinder<T extends JoinGroupDetailPresenter.GroupUserInfoAdapter.GroupSofaInfo> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.item_fightgroup_avatar, "field 'user_img'");
        // castView fails if the found view is not of the field's type, so this id must name a
        // CircleImageView in the member layout.
        target.user_img = finder.castView(view, R.id.item_fightgroup_avatar, "field 'user_img'");
        view = finder.findRequiredView(source, R.id.item_fightgroup_name, "field 'user_name'");
        target.user_name = finder.castView(view, R.id.item_fightgroup_name, "field 'user_name'");
        view = finder.findRequiredView(source, R.id.item_fightgroup_date, "field 'user_date'");
        target.user_date = finder.castView(view, R.id.item_fightgroup_date, "field 'user_date'");
        view = finder.findRequiredView(source, R.id.item_fightgroup_time, "field 'user_time'");
        target.user_time = finder.castView(view, R.id.item_fightgroup_time, "field 'user_time'");
    }

    @Override
    public void unbind(T target) {
        target.user_img = null;
        target.user_name = null;
        target.user_date = null;
        target.user_time = null;
    }
}
