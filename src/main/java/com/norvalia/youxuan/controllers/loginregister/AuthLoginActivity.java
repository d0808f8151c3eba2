/*
 * Entry screen that offers WeChat login through the shared UmengAuthHelper, or a switch to
 * LoginActivity for phone login. initData reads an optional IsGo2Home flag, which the phone button
 * forwards. When the flag is false, LoginActivity is started for a result, and a RESULT_OK reply
 * closes this screen as well.
 */
package com.norvalia.youxuan.controllers.loginregister;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.utils.TXWeChatSDKHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UmengAuthHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class AuthLoginActivity extends  BaseActivity{

    TextView wechatLoginButton;
    TextView phoneLoginButton;
    /**
     * Stays true unless the caller passes an IsGo2Home extra.
     */
    boolean goToHome = true;
    UmengAuthHelper authHelper = UmengAuthHelper.getInstance();

    @Override
    public void applyContentView() {
        setContentView(R.layout.activity_auth_login);
    }

    @Override
    protected void initViews() {
        super.initViews();
        wechatLoginButton = (TextView)findViewById(R.id.wechat_login);
        wechatLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Third-party login starts only when the WeChat app is installed; otherwise a
                // toast asks the user to install it.
                if(!TXWeChatSDKHelper.getInstance().isAppInstalled(context)){
                    ToastUtils.showShort(context,"请先安装微信！");
                }else {
                    authHelper.loginWithThirdParty(SHARE_MEDIA.WEIXIN,AuthLoginActivity.this);
                }
            }
        });

        phoneLoginButton = ((TextView)findViewById(R.id.phone_login));
        phoneLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("IsGo2Home", goToHome);
                // Request code 4128 must match the check in onActivityResult for the result to
                // close this screen.
                if (!goToHome) {
                    startActivityForResult(intent, 4128);
                } else {
                    startActivity(intent);
                }
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

    }

    @Override
    protected void initTitle() {
        titleView.setText("登录");
    }

    @Override
    public void initData() {
        //判断是否是回到首页
        if (getIntent().hasExtra("IsGo2Home")) {
            goToHome = getIntent().getBooleanExtra("IsGo2Home", true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4128 && resultCode == RESULT_OK) {
            finish();
        }
        // Runs for every result, including 4128, so the auth helper still gets the data from the
        // third-party login flow.
        authHelper.handleActivityResult(requestCode,resultCode,data);
    }
}
