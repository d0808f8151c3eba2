/*
 * A list footer that shows the loading state: hidden when Normal, a progress indicator with text
 * while Loading, and text only for TheEnd and NetWorkError. Callers switch between them with
 * setState and can read the current one back with getState.
 */
package com.norvalia.youxuan.views;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.youxuan.R;

/**
 * RecyclerView底部的加载状态视图：正常（隐藏）、加载中、已到底、网络错误（点击重试）
 */
public class RecyclerViewLoadingFooter extends LinearLayout {

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    private State state = State.Normal;
    private View loadingView;
    private TextView stateText;

    public RecyclerViewLoadingFooter(Activity context) {
        super(context);
        // Inflates the footer layout into this view, which must contain the progress view and the
        // text view looked up below.
        inflate(context, R.layout.view_recyclerview_footer, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        loadingView = findViewById(R.id.footer_loading_progress);
        stateText = (TextView) findViewById(R.id.footer_state_text);
        // Starting in Normal hides the footer until a caller sets a different state.
        setState(State.Normal);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        // Normal hides the whole footer, and every other state shows it.
        setVisibility(state == State.Normal ? GONE : VISIBLE);
        loadingView.setVisibility(state == State.Loading ? VISIBLE : GONE);
        // Normal falls to the default branch and keeps the old text, which is not seen because the
        // footer is hidden.
        switch (state) {
            case Loading:
                stateText.setText(R.string.footer_loading);
                break;
            case TheEnd:
                stateText.setText(R.string.footer_the_end);
                break;
            case NetWorkError:
                stateText.setText(R.string.footer_network_error);
                break;
            default:
                break;
        }
    }
}
