/*
 * Shows the distribution rules in a web view and lets the user accept them before joining. The
 * agree box flips its own checked state and icon, and the next button is enabled only while the
 * box is checked. Pressing next sends a confirm request; on status 0 it records leader level 2 and
 * replaces this screen with the user details form. initViews binds the views and prepares both
 * checkbox drawables, so it must run after initLayout has set the content view.
 */
package com.norvalia.youxuan.controllers.distribution.rules;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.IHttpCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.net.HttpInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.views.CustomWebView;

/**
 * 分销规则介绍页面
 */
public class DistributionRulesActivity extends BaseActivity {
    /**
     * 启动参数：存在且值不大于0时隐藏底部栏
     */
    public static final String NAVIGATE_TO_BINDCARD_EXTRA = "extra_navigate_to_bindcard";

    @Bind(R.id.distribution_rules_webview)
    CustomWebView rulesWebView;

    @Bind(R.id.distribution_rules_agree)
    CheckedTextView agreeCheckBox;

    @Bind(R.id.distribution_rules_bottom_bar)
    LinearLayout bottomBar;

    @Bind(R.id.distribution_rules_next)
    Button nextButton;


    @OnClick(R.id.distribution_rules_next)
    void navigate2BindCard() {
        // On success, finish after startActivity takes this screen off the back stack, so going
        // back from the form skips the rules. Any nonzero status shows the server's message
        // instead.
        HttpInterface.confirmTuan(context, "1", new IHttpCallBack() {
            @Override
            public void onResult(int statusCode, Object o) {
                BaseResponse response = (BaseResponse) o;
                if (statusCode == 0) {
                    UserInfoUtils.saveLeaderLevel(2);
                    Intent intent = new Intent(context, DistributionUserMessage.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    ToastUtils.showShort(context, response.getMessage());
                }
            }
        });

    }

    @OnClick(R.id.distribution_rules_agree)
    void checkAgree() {
        // The box is toggled first and its new state is then read. For example, unchecked becomes
        // checked, which picks checkedDrawable and enables next.
        agreeCheckBox.toggle();
        Drawable drawable = agreeCheckBox.isChecked() ? checkedDrawable : uncheckedDrawable;
        // setCompoundDrawables draws using each drawable's existing bounds, which is why initViews
        // sets the bounds before any click can reach this.
        agreeCheckBox.setCompoundDrawables(drawable, null, null, null);
        nextButton.setEnabled(agreeCheckBox.isChecked());
    }

    private Drawable checkedDrawable, uncheckedDrawable;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_distribution_rules);
    }

    @Override
    protected void initViews() {
        super.initViews();
        ButterKnife.bind(this);
        // The bar is hidden only when the extra is present and at most 0. An extra of 0 hides it,
        // an extra of 1 keeps it, and with no extra the default value is never read, so it stays
        // visible.
        if (getIntent().hasExtra(NAVIGATE_TO_BINDCARD_EXTRA)
                && getIntent().getIntExtra(NAVIGATE_TO_BINDCARD_EXTRA, 0) <= 0) {
            bottomBar.setVisibility(View.GONE);
        }
        checkedDrawable = getResources().getDrawable(R.drawable.checkbox_checked_red);
        checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());

        uncheckedDrawable = getResources().getDrawable(R.drawable.checkbox_uncheck_red);
        uncheckedDrawable.setBounds(0, 0, uncheckedDrawable.getMinimumWidth(), uncheckedDrawable.getMinimumHeight());
        // This matches next to the box's starting state from the layout, so the user cannot
        // continue before agreeing.
        nextButton.setEnabled(agreeCheckBox.isChecked());
    }

    @Override
    protected void initTitle() {
        titleText.setText(getString(R.string.distribution_rules_page_title));
    }

    @Override
    public void loadData() {
        rulesWebView.loadUrl("http://wx.mall.example/wap/index.php?act=member_ivt&op=show_regular");
    }
}
