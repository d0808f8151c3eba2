/*
 * Connects one favorite-article row view to its holder. bind finds each view by id inside source,
 * casts it to the type of the matching holder field and stores it. It also wires the like area and
 * the row root to the holder's click methods through debouncing listeners. unbind clears the
 * stored references.
 */
package com.norvalia.youxuan.adapters;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

/**
 * 收藏的文章
 */
public class FavoritePassageAdapter$FavoritePassageViewHolder$$ViewBinder<T extends FavoritePassageAdapter.FavoritePassageViewHolder> implements
        ButterKnife.ViewBinder<T> {
    /**
     * Each findRequiredView fails when the layout lacks that id, and the quoted text names the
     * field or method that needed the view, so a layout mismatch shows up at bind time.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // 头像
        view = finder.findRequiredView(source, R.id.discovery_item_author_avatar, "field 'psg_headerView'");
        target.psg_headerView = finder.castView(view, R.id.discovery_item_author_avatar, "field 'psg_headerView'");

        view = finder.findRequiredView(source, R.id.discovery_item_author_name, "field 'psg_userName'");
        target.psg_userName = finder.castView(view, R.id.discovery_item_author_name, "field 'psg_userName'");

        view = finder.findRequiredView(source, R.id.discovery_item_publish_time, "field 'psg_date'");
        target.psg_date = finder.castView(view, R.id.discovery_item_publish_time, "field 'psg_date'");

        view = finder.findRequiredView(source, R.id.discovery_item_image, "field 'psg_imageView'");
        target.psg_imageView = finder.castView(view, R.id.discovery_item_image, "field 'psg_imageView'");

        view = finder.findRequiredView(source, R.id.discovery_item_title, "field 'psg_content'");
        target.psg_content = finder.castView(view, R.id.discovery_item_title, "field 'psg_content'");

        // The like area is both stored as psg_like_layout and given a click listener, so one
        // lookup serves both.
        view = finder.findRequiredView(source, R.id.discovery_item_like_layout, "field 'psg_like_layout' and method " +
                "'onLikeClicked'");
		target.psg_like_layout = finder.castView(view, R.id.discovery_item_like_layout, "field 'psg_like_layout'");
		// A tap that comes right after another one is dropped, so a quick double tap opens only
		// one confirm dialog.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onLikeClicked();
			}
		});

        view = finder.findRequiredView(source, R.id.discovery_item_likes, "field 'psg_like'");
        target.psg_like = finder.castView(view, R.id.discovery_item_likes, "field 'psg_like'");

        view = finder.findRequiredView(source, R.id.discovery_item_like_img, "field 'psg_like_img'");
        target.psg_like_img = finder.castView(view, R.id.discovery_item_like_img, "field 'psg_like_img'");

        // The row root only needs a listener, so no holder field is assigned for it.
        view = finder.findRequiredView(source, R.id.discovery_item_root, "method 'onItemClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onItemClicked();
            }
        });
    }

    /**
     * Listeners set in bind stay on the views; only the eight holder references are nulled.
     */
    @Override
    public void unbind(T target) {
        target.psg_headerView = null;
        target.psg_userName = null;
        target.psg_date = null;
        target.psg_imageView = null;
        target.psg_content = null;
        target.psg_like_layout = null;
        target.psg_like = null;
        target.psg_like_img = null;
    }
}
