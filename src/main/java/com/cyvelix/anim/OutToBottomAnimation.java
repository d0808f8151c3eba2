/*
 * Slides a view down by its own height over 200 ms, then hides it and shows another view;
 * constructing it starts the animation.
 */
package com.cyvelix.anim;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 将 outView 向下移出并隐藏, 结束后显示 inView
 */
public class OutToBottomAnimation extends TranslateAnimation {

    public OutToBottomAnimation(Context context, final View outView, final View inView) {
        // Y runs from 0 to 1 times the view's own height; X stays at 0.
        super(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        setDuration(200);
        setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The swap waits for the end, so inView keeps its visibility while the slide runs.
                outView.setVisibility(View.GONE);
                inView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        outView.startAnimation(this);
    }
}
