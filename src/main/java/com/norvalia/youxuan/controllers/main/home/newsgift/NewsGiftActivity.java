/*
 * Shows a web page in a screen that opens with an animated reveal on Lollipop and later. onCreate
 * binds the views and then loads the inherited url into the inherited webView. On Lollipop and
 * newer, the end of the shared element enter transition starts a circular reveal of the container,
 * and when that ends the fab is hidden and the content fades in. Leaving runs a circular hide
 * first. Older versions skip the animations and show the content at once.
 */
package com.norvalia.youxuan.controllers.main.home.newsgift;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.OnRevealAnimationListener;
import com.norvalia.youxuan.controllers.BaseBrowserActivity;
import com.norvalia.youxuan.utils.GUIUtils;
import com.norvalia.youxuan.utils.LogUtils;

public class NewsGiftActivity extends BaseBrowserActivity {
    private final String tag = NewsGiftActivity.class.getSimpleName();

    /**
     * ButterKnife.bind in setupViews sets these fields, so they are null until that call.
     */
    @Bind(R.id.news_gift_content) LinearLayout mContent;
    @Bind(R.id.news_gift_container) RelativeLayout mContainer;
    @Bind(R.id.news_gift_fab) FloatingActionButton mFab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_gift);

        // setupViews must follow setContentView, because binding finds the three views in that
        // layout.
        initViews();
        setupShareAndSkipButtons();
        initWebView();
        setupViews();
        webView.loadUrl(url);
    }

    protected void setupViews() {
        ButterKnife.bind(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Set up the shared element transition and listener
            setupSharedElementTransition();

            // Set up the return transition
            setupReturnTransition();
        } else {
            mFab.setVisibility(View.GONE);
            mContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hide the fab and show the content view with a fade in effect
     */
    private void showContentWithFade() {
        // Posting to the main looper runs the visibility changes and the animation on the UI
        // thread, whichever thread the reveal callback uses.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mFab.setVisibility(View.GONE);
                Animation showContent = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
                // Replaces the platform fade-in duration with 300 ms.
                showContent.setDuration(300);
                mContent.startAnimation(showContent);
                mContent.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v == backButton) {
            // Goes back in web history only when there is history and the current URL does not
            // contain error.html; otherwise it leaves through onBackPressed and its hide
            // animation.
            if (webView.canGoBack() && !webView.getUrl().contains("error.html")) {
                webView.goBack();
            } else {
                onBackPressed();
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Applies the same rule as onClick to the hardware back key; returning true
                // consumes the key so the default handling does not also run.
                if (webView.canGoBack() && (webView.getUrl().indexOf("error.html") == -1)) {
                    webView.goBack();
                } else {
                    onBackPressed();
                }
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mFab.setVisibility(View.VISIBLE);
            LogUtils.debug(tag, "animateRevealHide()");

            // The hide is given half the fab width, so a 112 px fab gives 56. The parent's
            // onBackPressed runs when the reveal reports its start, not its end.
            GUIUtils.circularHide(this, mContainer, R.color.yx_color_cherryred,
                mFab.getWidth() / 2, new OnRevealAnimationListener() {
                    @Override
                    public void onRevealStart() {
                        // The qualified super call reaches the superclass method from inside the
                        // anonymous listener; a plain onBackPressed call here would run this
                        // override again and start another hide.
                        NewsGiftActivity.super.onBackPressed();
                    }

                    @Override
                    public void onRevealEnd() {

                    }
                });
        } else {
            super.onBackPressed();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP) private void setupSharedElementTransition() {
        Transition changeBoundsTransition = TransitionInflater.from(this).inflateTransition(
            R.transition.changebounds_with_arcmotion);
        getWindow().setSharedElementEnterTransition(changeBoundsTransition);
        changeBoundsTransition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // The listener is removed before the reveal starts, so a later end of the same
                // transition object does not reveal again.
                transition.removeListener(this);
                revealFromView(mContainer);
            }

            @Override
            public void onTransitionCancel(Transition transition) {

            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        });
    }

    private void revealFromView(View view) {
        // Centre in the view's own coordinates. For example, a width of 720 gives cx 360.
        int cx = view.getWidth() / 2;
        int cy = view.getHeight() / 2;
        // Passes half the fab width and the centre of view. The centre fits mContainer because
        // revealFromView is only called with mContainer. When the reveal ends, the content fades
        // in.
        GUIUtils.circularShow(this, mContainer, mFab.getWidth() / 2, R.color.yx_color_cherryred,
            cx, cy, new OnRevealAnimationListener() {
                @Override
                public void onRevealStart() {

                }

                @Override
                public void onRevealEnd() {
                    showContentWithFade();
                }
            });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP) private void setupReturnTransition() {
        Fade fade = new Fade();
        // The duration is set on the same Fade object after it is registered, so the return
        // transition uses the animation_duration resource.
        getWindow().setReturnTransition(fade);
        fade.setDuration(getResources().getInteger(R.integer.animation_duration));
    }
}
