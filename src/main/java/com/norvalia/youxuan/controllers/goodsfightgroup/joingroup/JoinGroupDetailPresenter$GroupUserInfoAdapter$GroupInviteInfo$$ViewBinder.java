/*
 * Finds the invite row's text view by id under source and stores it in user_join_tx on bind, then
 * clears that field on unbind.
 */
package com.norvalia.youxuan.controllers.goodsfightgroup.joingroup;

import android.view.View;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;

public class JoinGroupDetailPresenter$GroupUserInfoAdapter$GroupInviteInfo$$ViewBinder<T extends JoinGroupDetailPresenter.GroupUserInfoAdapter.GroupInviteInfo> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The lookup fails if the invite layout has no view with this id.
        view = finder.findRequiredView(source, R.id.item_fightgroup_join_tx, "field 'user_join_tx'");
        target.user_join_tx = finder.castView(view, R.id.item_fightgroup_join_tx, "field 'user_join_tx'");
    }

    @Override
    public void unbind(T target) {
        target.user_join_tx = null;
    }
}
