/*
 * Connects AdvertActivity's views to the activity in the ButterKnife way: bind looks up the
 * required advert image and stores it in mAdvertImage, then routes clicks on the skip view to
 * onSkipClicked. unbind clears the image field again.
 */
package com.norvalia.youxuan.controllers.onboarding;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class AdvertActivity$$ViewBinder<T extends AdvertActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.advert_image,
                "field 'mAdvertImage'");
        target.mAdvertImage = (ImageView) finder.castView(view, R.id.advert_image, "field 'mAdvertImage'");

        view = (View) finder.findRequiredView(source, R.id.advert_skip,
                "method 'onSkipClicked'");

        // DebouncingOnClickListener drops repeated taps that come in quick succession, so a fast
        // double tap on skip triggers onSkipClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSkipClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the field is cleared; the click listener stays on the skip view.
        target.mAdvertImage = null;
    }

}
