/*
 * Animation helpers for views. circularHide and circularShow run a circular reveal, centred on the
 * view or on a given point, that colours the view when it starts, then sets its visibility and
 * notifies an OnRevealAnimationListener when it ends. Both take their duration from the
 * animation_duration resource. The private factories build view Animation listeners that hide or
 * show a set of views and then call OnReturnAnimationFinished, and startAnimationOnViews starts
 * one Animation on several views.
 */
package com.norvalia.youxuan.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.OnRevealAnimationListener;

public class GUIUtils {

    /**
     * Callback run after the hide or show listeners have changed the views' visibility.
     */
    public interface OnReturnAnimationFinished {
        public void onFinished();
    }

    /**
     * Shrinks the clip circle around the view centre from a radius equal to the view width down to
     * endRadius; e.g. a 400×300 view starts at radius 400 around (200,150). At the end, the
     * listener's onRevealStart runs before the view turns INVISIBLE. Needs API 21, and the
     * listener is called without a null check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void circularHide(final Context context, final View view, @ColorRes final int colorRes, int endRadius, final OnRevealAnimationListener listener) {
        Animator animator = ViewAnimationUtils.createCircularReveal(view,
                view.getWidth() / 2,
                view.getHeight() / 2,
                view.getWidth(), endRadius);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setBackgroundColor( context.getResources().getColor(colorRes));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                listener.onRevealStart();
                view.setVisibility(View.INVISIBLE);
            }
        });
        animator.setDuration(context.getResources().getInteger(R.integer.animation_duration));
        animator.start();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void circularShow(final Context context, final View view, int startRadius, @ColorRes final int colorRes, int cx, int cy, final OnRevealAnimationListener listener) {
        // Grows the clip circle from startRadius at (cx, cy) to the view's diagonal, which reaches
        // every corner from any point inside; e.g. a 300×400 view ends at radius 500.
        Animator animator = ViewAnimationUtils.createCircularReveal(view,
                cx,
                cy,
                startRadius,
                (float) Math.hypot(view.getWidth(), view.getHeight())
                );

        animator.setDuration(context.getResources().getInteger(R.integer.animation_duration));
        animator.setStartDelay(100);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setBackgroundColor(context.getResources().getColor(colorRes));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view becomes VISIBLE only at the end, so the caller's onRevealEnd sees the
                // final state; the listener is called without a null check.
                view.setVisibility(View.VISIBLE);
                listener.onRevealEnd();
            }
        });
        animator.start();
    }

    /**
     * Builds a listener that sets each target INVISIBLE once the animation ends, then calls
     * finishedListener if one is given; start and repeat events are ignored.
     */
    private static Animation.AnimationListener createHideAnimationListener(final OnReturnAnimationFinished finishedListener, final View... targetViews) {
        Animation.AnimationListener listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    for (View view : targetViews) {
                        view.setVisibility(View.INVISIBLE);
                    }
                    if (null != finishedListener) {
                        finishedListener.onFinished();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };
        return listener;
    }

    /**
     * Mirror of the hide listener that makes the targets VISIBLE when the animation ends.
     */
    private static Animation.AnimationListener createShowAnimationListener(final OnReturnAnimationFinished finishedListener, final View... targetViews) {
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                for (View view : targetViews) {
                    view.setVisibility(View.VISIBLE);
                }
                if (null != finishedListener) {
                    finishedListener.onFinished();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
        return listener;
    }

    /**
     * The same Animation instance is started on each target view in turn.
     */
    private static void startAnimationOnViews(Animation anim, View... targetViews) {
        for (View view : targetViews) {
            view.startAnimation(anim);
        }
    }
}
