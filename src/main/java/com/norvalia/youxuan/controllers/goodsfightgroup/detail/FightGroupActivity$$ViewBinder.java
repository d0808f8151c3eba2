/*
 * Connects the views in FightGroupActivity's layout to its fields and click handlers when
 * ButterKnife.bind is called on the activity, and clears those fields again on unbind. bind finds
 * each required view by id through the Finder, casts it to the field's type and, for four
 * clickable ids, attaches a DebouncingOnClickListener that calls the matching activity method. The
 * share button is both stored in a field and given a click handler from a single lookup. The back,
 * buy-only and open-group buttons only get click handlers and are never stored.
 */
package com.norvalia.youxuan.controllers.goodsfightgroup.detail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.views.draglayout.DragLayout;

public class FightGroupActivity$$ViewBinder<T extends FightGroupActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with this description if the id is not in the inflated layout, so
        // every id used here must exist in the activity's layout.
        view = (View) finder.findRequiredView(source, R.id.main_topbar_share, "field 'mShareBtn' and method 'share'");
        target.mShareBtn = (LinearLayout) finder.castView(view, R.id.main_topbar_share, "field 'mShareBtn'");
        // DebouncingOnClickListener ignores clicks that follow too closely after an accepted one,
        // so a quick double tap calls share only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.share();
            }
        });
        target.mDragLayout = (DragLayout) finder.castView((View) finder.findRequiredView(source, R.id.fightgroup_detail_drag_layout, "field 'mDragLayout'"), R.id.fightgroup_detail_drag_layout, "field 'mDragLayout'");
        target.mContentView = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.fightgroup_detail_content, "field 'mContentView'"), R.id.fightgroup_detail_content, "field 'mContentView'");
        target.mLoadingView = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.fightgroup_detail_loading, "field 'mLoadingView'"), R.id.fightgroup_detail_loading, "field 'mLoadingView'");
        target.mPageTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.main_topbar_title, "field 'mPageTitle'"), R.id.main_topbar_title, "field 'mPageTitle'");
        // mTopBarLine is declared as a plain View, so it needs no castView step.
        target.mTopBarLine = (View) finder.findRequiredView(source, R.id.goods_detail_line, "field 'mTopBarLine'");
        target.mTopBar = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.main_top_bar, "field 'mTopBar'"), R.id.main_top_bar, "field 'mTopBar'");
        target.mOnlyPrice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.fightgroup_buy_only_price, "field 'mOnlyPrice'"), R.id.fightgroup_buy_only_price, "field 'mOnlyPrice'");
        target.mGroupPrice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.fightgroup_buy_group_price, "field 'mGroupPrice'"), R.id.fightgroup_buy_group_price, "field 'mGroupPrice'");
        // No field holds the back button, so unbind has nothing to clear for it or for the two buy
        // buttons below.
        view = (View) finder.findRequiredView(source, R.id.main_topbar_back, "method 'back'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.fightgroup_buy_only, "method 'buyOnly'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.buyOnly();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.fightgroup_buy_opengroup, "method 'buyOpenGroup'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.buyOpenGroup();
            }
        });
    }

    /**
     * Only the fields are cleared; the click listeners stay attached to their views and still
     * refer to the target.
     */
    @Override
    public void unbind(T target) {
        target.mShareBtn = null;
        target.mDragLayout = null;
        target.mContentView = null;
        target.mLoadingView = null;
        target.mPageTitle = null;
        target.mTopBarLine = null;
        target.mTopBar = null;
        target.mOnlyPrice = null;
        target.mGroupPrice = null;
    }

}
