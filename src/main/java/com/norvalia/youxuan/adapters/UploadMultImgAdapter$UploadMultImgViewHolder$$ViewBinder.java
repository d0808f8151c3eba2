/*
 * Fills the five view fields of an upload list item holder from its layout, and clears them again.
 * bind looks up each view by resource id as a required view and casts it to the field's type, so a
 * missing id or a view of the wrong type fails during binding rather than on later use. unbind
 * sets the same fields back to null so the holder no longer refers to the item's views.
 */
package com.norvalia.youxuan.adapters;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;

public class UploadMultImgAdapter$UploadMultImgViewHolder$$ViewBinder<T extends UploadMultImgAdapter.UploadMultImgViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.imgView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.list_item_upload_imgview, "field 'imgView'"), R.id.list_item_upload_imgview, "field 'imgView'");
    target.progress = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.list_item_upload_progress, "field 'progress'"), R.id.list_item_upload_progress, "field 'progress'");
    target.percent = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.list_item_upload_percent, "field 'percent'"), R.id.list_item_upload_percent, "field 'percent'");
    target.addTag = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.list_item_upload_tag, "field 'addTag'"), R.id.list_item_upload_tag, "field 'addTag'");
    target.cardView = (CardView) finder.castView((View) finder.findRequiredView(source, R.id.list_item_cardview, "field 'cardView'"), R.id.list_item_cardview, "field 'cardView'");
  }

  @Override
  public void unbind(T target) {
    // Every field that bind sets must be cleared here; a view field added to bind needs a matching
    // null in this method.
    target.imgView = null;
    target.progress = null;
    target.percent = null;
    target.addTag = null;
    target.cardView = null;
  }
}
