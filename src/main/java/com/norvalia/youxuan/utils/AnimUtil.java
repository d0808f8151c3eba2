/*
 * Animates a view's layout height from its current measured height to a target height by rewriting
 * LayoutParams on each animation frame.
 */
package com.norvalia.youxuan.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class AnimUtil {
    public static void animateHeight(final View view, final int height) {
        final int measuredHeight = view.getMeasuredHeight();
        // Positive when shrinking and negative when growing. For measured 300 and target 100 it is
        // 200, so at interpolatedTime 0.5 the height is 300 - 100 = 200.
        final int lessH = measuredHeight - height;
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame sets the exact target, avoiding any rounding loss from the int
                // cast below.
                if (interpolatedTime == 1) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.height = height;
                    view.requestLayout();
                    return;
                }
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = measuredHeight - (int) (lessH * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Duration in milliseconds follows the target height in dp: a 300 px target at density 2
        // lasts 150 ms, and a target of 0 gives a zero duration.
        anim.setDuration((int) (height / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(anim);
    }
}
