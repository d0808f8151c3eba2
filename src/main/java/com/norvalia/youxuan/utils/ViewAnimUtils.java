/*
 * Static helpers that run one-off view animations: a horizontal shake, timed fade-ins and
 * fade-outs that set the final visibility, a fly-to-target effect, and a scale-and-wobble effect.
 * The fade and shake methods use the older view Animation classes, which change only how the view
 * is drawn. The scale and wobble helpers build an ObjectAnimator that changes the real scaleX,
 * scaleY and rotation properties. animateViewToPosition puts the view into a dimmed full-screen
 * overlay, moves and fades it toward the given point, and reports the end through an
 * ITaskCallBack.
 */
package com.norvalia.youxuan.utils;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;

public class ViewAnimUtils {

    /**
     * Moves the view between -10 and +10 pixels on the x axis. CycleInterpolator(shake) repeats
     * the swing shake times within the 1000 ms, so shake = 3 gives three back-and-forth swings in
     * one second.
     */
    public static void shakeView(View view, int shake) {
        Animation shakeAnim = new TranslateAnimation(0, 10, 0, 0);
        shakeAnim.setInterpolator(new CycleInterpolator(shake));
        shakeAnim.setDuration(1000);
        view.startAnimation(shakeAnim);
    }

    /**
     * Alpha goes from 0 to 1 over one second, and goneOrVisible, such as View.VISIBLE, is applied
     * only when the animation ends, not at the start.
     */
    public static void fadeIn(final View view, final int goneOrVisible) {
        /* fade animation */
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(goneOrVisible);
            }
        });
        view.startAnimation(alphaAnimation);
    }

    /**
     * Mirror of fadeIn; passing View.GONE or View.INVISIBLE hides the view once it has faded out.
     */
    public static void fadeOut(final View view, final int goneOrVisible) {
        /* fade animation */
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(goneOrVisible);
            }
        });
        view.startAnimation(alphaAnimation);
    }

    /*
     * view动画到目标位置
     */
    public static void animateViewToPosition(Context context, final View view, int position[], final ITaskCallBack taskCallBack) {
        // The context must be an Activity, or this cast throws; the overlay is added straight to
        // the window's decor view so it covers the whole screen.
        ViewGroup mainView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        final LinearLayout llContainer = new LinearLayout(context);
        LayoutParams lpContainer = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lpContainer.gravity = Gravity.CENTER;
        llContainer.setLayoutParams(lpContainer);
        llContainer.setId(Integer.MAX_VALUE);
        llContainer.setBackgroundResource(R.color.yx_background_half_transparent);

        mainView.addView(llContainer);

        // 将view加入到llContainer的中间位置中去
        int fromX = PhoneUtils.getScreenWidth(context) / 2 - view.getWidth() / 2;
        int fromY = PhoneUtils.getScreenHeight(context) / 2 - view.getHeight() / 2;

        LayoutParams lpView = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpContainer.leftMargin = fromX;
        lpContainer.topMargin = fromY;

        view.setLayoutParams(lpView);
        // addView throws IllegalStateException if the view still has a parent, so the caller must
        // pass a view that is detached.
        llContainer.addView(view);

        // 执行动画
        AlphaAnimation alphaAnimation = null;
        alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setFillAfter(true);

        // 移到
        int toX = position[0];
        int toY = position[1];

        // X moves at constant speed while Y below uses AccelerateInterpolator, so the view travels
        // along a curve that speeds up vertically, like a drop toward position[0], position[1].
        TranslateAnimation moveX = new TranslateAnimation(fromX, toX, 0, 0);
        moveX.setInterpolator(new LinearInterpolator());
        moveX.setRepeatCount(0);
        moveX.setFillAfter(true);

        TranslateAnimation moveY = new TranslateAnimation(0, 0, fromY, toY);
        moveY.setInterpolator(new AccelerateInterpolator());
        moveY.setRepeatCount(0);
        moveY.setFillAfter(true);

        // Passing false lets each child keep its own interpolator instead of sharing the set's
        // one; setFillAfter on both the children and the set holds the moved, faded final state
        // once the animation finishes.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(moveY);
        animationSet.addAnimation(moveX);
        animationSet.addAnimation(alphaAnimation);

        // One duration applied to the set overrides the children, so the move and the fade all
        // finish together after 800 ms.
        animationSet.setDuration(800);
        animationSet.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the dim background is cleared here; the container and the animated view
                // stay attached to the decor view. The callback gets 258 and null, and only when
                // one was passed.
                llContainer.setBackgroundResource(android.R.color.transparent);
                // notify that the view animation has ended
                if(taskCallBack!=null)
                    taskCallBack.callback(258,null);
            }
        });
        view.startAnimation(animationSet);
    }

    /**
     * Plays the default scale-and-wobble animation once, with a repeat count of 0.
     */
    public static void playScaleAnimation(View target) {
        ObjectAnimator animator = createScaleAnimator(target);
        animator.setRepeatCount(0);
        animator.start();
    }
    public static ObjectAnimator createScaleAnimator(View view) {
        return createScaleRotateAnimator(view, 1.0f);
    }

    /**
     * Scale dips to 0.9 in the first 20% of the time, holds 1.1 from 30% to 90%, and returns to
     * 1.0. Both axes share the same keyframes, so the view keeps its proportions while the
     * ObjectAnimator changes its real properties over 1000 ms.
     */
    public static ObjectAnimator createScaleRotateAnimator(View view, float times) {
        Keyframe kf0 = Keyframe.ofFloat(0, 1.0f);
        Keyframe kf1 = Keyframe.ofFloat(0.1f, 0.9f);
        Keyframe kf2 = Keyframe.ofFloat(0.2f, 0.9f);
        Keyframe kf3 = Keyframe.ofFloat(0.3f, 1.1f);
        Keyframe kf4 = Keyframe.ofFloat(0.4f, 1.1f);
        Keyframe kf5 = Keyframe.ofFloat(0.5f, 1.1f);
        Keyframe kf6 = Keyframe.ofFloat(0.6f, 1.1f);
        Keyframe kf7 = Keyframe.ofFloat(0.7f, 1.1f);
        Keyframe kf8 = Keyframe.ofFloat(0.8f, 1.1f);
        Keyframe kf9 = Keyframe.ofFloat(0.9f, 1.1f);
        Keyframe kf10 = Keyframe.ofFloat(1.0f, 1.0f);

        PropertyValuesHolder sx = PropertyValuesHolder.ofKeyframe(View.SCALE_X, kf0, kf1, kf2, kf3, kf4, kf5, kf6, kf7, kf8, kf9, kf10);
        PropertyValuesHolder sy = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, kf0, kf1, kf2, kf3, kf4, kf5, kf6, kf7, kf8, kf9, kf10);

        // times scales the wobble angle: times = 1 swings between -3 and +3 degrees, and times = 2
        // between -6 and +6. Each 10% step flips the sign, and the animation starts and ends at 0.
        float rotation = 3f * times;
        Keyframe kfr0 = Keyframe.ofFloat(0, 0);
        Keyframe kfr1 = Keyframe.ofFloat(0.1f, -rotation);
        Keyframe kfr2 = Keyframe.ofFloat(0.2f, -rotation);
        Keyframe kfr3 = Keyframe.ofFloat(0.3f, rotation);
        Keyframe kfr4 = Keyframe.ofFloat(0.4f, -rotation);
        Keyframe kfr5 = Keyframe.ofFloat(0.5f, rotation);
        Keyframe kfr6 = Keyframe.ofFloat(0.6f, -rotation);
        Keyframe kfr7 = Keyframe.ofFloat(0.7f, rotation);
        Keyframe kfr8 = Keyframe.ofFloat(0.8f, -rotation);
        Keyframe kfr9 = Keyframe.ofFloat(0.9f, rotation);
        Keyframe kfr10 = Keyframe.ofFloat(1.0f, 0);

        PropertyValuesHolder rotate = PropertyValuesHolder.ofKeyframe(View.ROTATION, kfr0, kfr1, kfr2, kfr3, kfr4, kfr5, kfr6, kfr7, kfr8, kfr9, kfr10);
        return ObjectAnimator.ofPropertyValuesHolder(view, sx, sy, rotate).setDuration(1000);
    }
}
