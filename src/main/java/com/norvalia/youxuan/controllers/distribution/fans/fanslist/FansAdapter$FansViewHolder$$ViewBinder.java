/*
 * Wires a fans row holder to its views: bind looks up each of four ids inside the source view,
 * casts the match to the type of the field it fills and stores it on the holder, and unbind clears
 * the same four fields again.
 */
package com.norvalia.youxuan.controllers.distribution.fans.fanslist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.views.imageview.CircleImageView;

public class FansAdapter$FansViewHolder$$ViewBinder<T extends FansAdapter.FansViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the source, and the quoted text names the
    // field in that error's message.
    view = finder.findRequiredView(source, R.id.fans_name, "field 'member_name'");
    target.member_name = finder.castView(view, R.id.fans_name, "field 'member_name'");
    view = finder.findRequiredView(source, R.id.fans_add_time, "field 'member_add_time'");
    target.member_add_time = finder.castView(view, R.id.fans_add_time, "field 'member_add_time'");
    view = finder.findRequiredView(source, R.id.fans_avatar, "field 'member_avatar'");
    target.member_avatar = finder.castView(view, R.id.fans_avatar, "field 'member_avatar'");
    view = finder.findRequiredView(source, R.id.fans_lexiangjia_logo, "field 'member_logo'");
    target.member_logo = finder.castView(view, R.id.fans_lexiangjia_logo, "field 'member_logo'");
  }

  /**
   * Nulling the fields drops the holder's references to its row views.
   */
  @Override public void unbind(T target) {
    target.member_name = null;
    target.member_add_time = null;
    target.member_avatar = null;
    target.member_logo = null;
  }
}
