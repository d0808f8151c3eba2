/*
 * ButterKnife binder for the invite-ranking row holder. bind looks up seven views by id in the row
 * and assigns them to the holder's fields, and unbind clears the same fields.
 */
package com.norvalia.youxuan.controllers.distribution.fans.fansinvite;

import android.view.View;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;

/**
 * Fills the invite-ranking row's fields by view id; each view is required in list_item_fans_invite.
 */
public class FansIvtPresenter$FansIvtAdapter$FansIvtViewHolder$$ViewBinder<T extends FansIvtPresenter.FansIvtAdapter.FansIvtViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description if the id is absent. castView
   * converts the view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field is found and cast with the same id, so a renamed id must change in both calls.
    view = finder.findRequiredView(source, R.id.fans_invite_user, "field 'userImg'");
    target.userImg = finder.castView(view, R.id.fans_invite_user, "field 'userImg'");
    view = finder.findRequiredView(source, R.id.fans_invite_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.fans_invite_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.fans_invite_royal, "field 'royalTag'");
    target.royalTag = finder.castView(view, R.id.fans_invite_royal, "field 'royalTag'");
    view = finder.findRequiredView(source, R.id.fans_invite_all_pay, "field 'payPrice'");
    target.payPrice = finder.castView(view, R.id.fans_invite_all_pay, "field 'payPrice'");
    view = finder.findRequiredView(source, R.id.fans_invite_all_reward, "field 'rewardPrice'");
    target.rewardPrice = finder.castView(view, R.id.fans_invite_all_reward, "field 'rewardPrice'");
    view = finder.findRequiredView(source, R.id.fans_invite_button, "field 'inviteButton'");
    target.inviteButton = finder.castView(view, R.id.fans_invite_button, "field 'inviteButton'");
    view = finder.findRequiredView(source, R.id.fans_invite_ivtlayout, "field 'ivtLayout'");
    target.ivtLayout = finder.castView(view, R.id.fans_invite_ivtlayout, "field 'ivtLayout'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the holder's references to the row's views after unbinding.
    target.userImg = null;
    target.userName = null;
    target.royalTag = null;
    target.payPrice = null;
    target.rewardPrice = null;
    target.inviteButton = null;
    target.ivtLayout = null;
  }
}
