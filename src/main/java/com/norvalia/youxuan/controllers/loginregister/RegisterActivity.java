/*
 * Registers a new account from a phone number, captcha and optional invite code, then signs the
 * user in and opens the main screen. Tapping the captcha area checks the agreement checkbox and
 * the phone, then runs RequestCaptchaTask. Its callback starts a 60-second TimeCounter, which
 * keeps that area disabled until the countdown finishes. The next button repeats those checks,
 * also requires a captcha, and calls doRegister. doRegister first fetches a third-party profile
 * through the auth helper and only then posts the registration with that profile's fields. A
 * successful registration stores the user, registers push with an account built from the member
 * id, reports analytics and replaces this screen with MainActivity.
 */
package com.norvalia.youxuan.controllers.loginregister;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.IHttpCallBack;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.controllers.main.MainActivity;
import com.norvalia.youxuan.models.User;
import com.norvalia.youxuan.net.HttpInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.RequestCaptchaTask;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.TXPushSDKHelper;
import com.norvalia.youxuan.utils.TalkingDataHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UmengAuthHelper;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.norvalia.youxuan.views.CustomPopDialog;

import java.util.Map;

import org.json.JSONObject;

/**
 * 用户注册的Activity
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{

    public static final String TAG = RegisterActivity.class.getSimpleName();
    private EditText phoneInput;
    private EditText captchaInput;
    private Button nextButton;
    private LinearLayout captchaLayout;
    private TextView captchaText;
    private ITaskCallBack captchaCallBack;
    private ITaskCallBack registerCallBack;
    private CheckBox agreeCheckBox;
    private TextView protocolText;

    private EditText inviteCodeInput;
    /**
     * 验证码倒计时相关
     */
    private long totalTime=60000;// 倒计时的总时间
    private long tickInterval = 1000;// 倒计时时间间隔
    /**
     * Created on the first captcha response with code 258 and reused after that; calling start()
     * on the same instance runs the 60-second countdown again.
     */
    private TimeCounter timeCounter;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops pending onTick and onFinish calls, which would otherwise keep
        // updating captchaText and captchaLayout after the activity is destroyed.
        if(timeCounter!=null){
            timeCounter.cancel();
            timeCounter=null;
        }
        super.onDestroy();
    }
    @Override
    protected void initViews() {
        super.initViews();
        phoneInput=(EditText)findViewById(R.id.register_input_edittext);
        nextButton=(Button)findViewById(R.id.register_next_button);
        nextButton.setOnClickListener(this);

        captchaLayout = (LinearLayout) findViewById(R.id.login_vertifycode_layout);
        captchaLayout.setOnClickListener(this);
        captchaText = (TextView) findViewById(R.id.login_vertifycode);
        agreeCheckBox=(CheckBox)findViewById(R.id.login_agree_checkbox);
        protocolText=(TextView)findViewById(R.id.login_service_protocol);
        protocolText.setOnClickListener(this);
        captchaInput=(EditText)findViewById(R.id.login_user_input_vercode);
        inviteCodeInput=(EditText)findViewById(R.id.register_input_invite_code);

        LinearLayout layout=(LinearLayout)findViewById(R.id.login_user_part1);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        float density =context.getResources().getDisplayMetrics().density;
        // On displays taller than 1000 px, the top block is pushed down by 15.5% of the raw pixel
        // height. For example, 1920 px gives (int)297.6 = 297 px. Shorter displays keep the
        // layout's own margin. The cast requires the block's parent to be a FrameLayout.
        if(height>1000){
            FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams)layout.getLayoutParams();
            lp.setMargins(0, (int)(height*0.155), 0, 0);
            layout.setLayoutParams(lp);
        }
    }
    @Override
    protected void initTitle() {
        titleText.setText(getString(R.string.youxuan_register));
    }
    @Override
    public void initListeners() {

        // A null data value means no response object, so a generic error is shown and nothing else
        // happens. Otherwise data is cast to BaseResponse. Code 258 shows the server message and
        // starts the countdown, 257 shows a fixed data-error toast, and any other code shows the
        // server message.
        captchaCallBack = new ITaskCallBack() {
            @Override
            public void callback(int errorCode, Object data) {
                if (data == null) {
                    ToastUtils.showShort(context, "请求异常，请联系客服！");
                    return;
                }
                BaseResponse response=(BaseResponse)data;
                switch (errorCode) {
                    case 258:
                        try {
                            ToastUtils.showShort(context, response .getMessage());
                            // Lazy creation keeps a single timer, so a new request after onFinish
                            // reuses it with the same 60000 ms total and 1000 ms step.
                            if(timeCounter==null){
                                timeCounter=new TimeCounter(totalTime, tickInterval);
                            }
                            timeCounter.start();
                        }catch(Exception e){
                            e.printStackTrace();
                            ToastUtils.showShort(context, "数据异常,请联系客服！");
                        }
                        break;
                    case 257:
                        ToastUtils.showShort(context, "数据异常,请联系客服！");
                        break;
                    default:
                        ToastUtils.showShort(context, response.getMessage());
                }
            }
        };

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks run in this order and stop at the first failure, each with its own toast:
            // empty phone, invalid phone, unchecked agreement, empty captcha, no network.
            case R.id.register_next_button: {
                String vertifyCode=captchaInput.getText().toString().trim();
                String phone=phoneInput.getText().toString().trim();
                String inviteCode=inviteCodeInput.getText().toString();
                if(TextUtils.isEmpty(phone)){
                    ToastUtils.showShort(context, "请输入手机号！");
                    break;
                }
                if(!UserInfoUtils.isValidPhone(phone)){
                    ToastUtils.showShort(context, "请输入11位手机号！");
                    break;
                }
                if(!agreeCheckBox.isChecked()){
                    ToastUtils.showShort(context, "您还没有接受用户服务协议！");
                    break;
                }
                if(TextUtils.isEmpty(vertifyCode)){
                    ToastUtils.showShort(context, "请输入验证码！");
                    break;
                }
                if(NetworkUtils.isNetworkConnected(context)){
                    doRegister();
                }else{
                    ToastUtils.showShort(context, "请检查网络！");
                }
                break;
            }
            case R.id.login_service_protocol:
                ExtraUtils.openBrowser(context, "http://wx.shop.example/wap/index.php?act=app_index&op=app_user_agreement_html");
                break;
            // The captcha request checks the agreement first, then an empty phone, an invalid
            // phone and the network; the captcha field is not required here. The task receives the
            // phone and this class's TAG. While the countdown runs, onTick keeps this layout
            // disabled, so taps are ignored until onFinish.
            case R.id.login_vertifycode_layout:
                if(agreeCheckBox.isChecked()){
                    String phone=phoneInput.getText().toString().trim();
                    if(!TextUtils.isEmpty(phone)){
                        if(UserInfoUtils.isValidPhone(phone)){
                            if(NetworkUtils.isNetworkConnected(context)){
                                new RequestCaptchaTask(context, captchaCallBack, true, "获取验证码中，请稍后...").execute(phone,TAG);
                            }else{
                                ToastUtils.showShort(context, "请检查网络！");
                            }
                        }else{
                            ToastUtils.showShort(context, "请输入11位手机号码！");
                        }
                    }else{
                        ToastUtils.showShort(context, "请输入手机号码！");
                    }
                }else{
                    ToastUtils.showShort(context, "您还没有接受用户服务协议！");
                }

                break;


        }
    }

    /**
     * Reads the fields again instead of taking them as arguments, so it always uses the current
     * input. Registration is two chained asynchronous calls. The third-party profile is fetched
     * first, and only on status 0 are its unionid, gender, profile_image_url and screen_name
     * values passed to HttpInterface.registerUser. They go along with the phone, the captcha, an
     * empty string and the invite code. A nonzero status from either call shows the same "注册失败"
     * dialog with the response message.
     */
    private void doRegister() {

        final String captcha=captchaInput.getText().toString().trim();
        final String phone=phoneInput.getText().toString().trim();
        // Unlike phone and captcha, the invite code is not trimmed, and an empty value is sent as
        // it is.
        final String inviteCode=inviteCodeInput.getText().toString();
        if(NetworkUtils.isNetworkConnected(context)){
            UmengAuthHelper.getInstance().fetchWeChatInfo(RegisterActivity.this,new IHttpCallBack() {
                @Override
                public void onResult(int statusCode, Object response) {
                    if(statusCode==0) {
                        // On status 0 the response is cast to a string map. A missing key yields
                        // null, which is passed on to registerUser unchanged.
                        Map<String,String> resultMap= (Map<String,String>) response;
                        String unionId=resultMap.get("unionid");
                        String sex=resultMap.get("gender");
                        String headimgurl=resultMap.get("profile_image_url");
                        String nickname=resultMap.get("screen_name");
                        HttpInterface.registerUser(context, phone, captcha, "", nickname, inviteCode,
                                unionId, sex, headimgurl, new IHttpCallBack() {
                                    @Override
                                    public void onResult(int statusCode, Object response) {
                                        BaseResponse baseResponse = (BaseResponse) response;
                                        if (statusCode == 0) {
                                            try {
                                                // Parsing into a JSONObject and back to text makes
                                                // malformed data throw here, so the catch shows the
                                                // data-error toast instead of storing a user.
                                                JSONObject jasonData = new JSONObject(baseResponse.getData());
                                                User loggedUser = JsonMapperUtils.fromJson(jasonData.toString(), User.class);
                                                // The member id used below for the push account and
                                                // both analytics reports is read only after saveUser
                                                // and saveName have run.
                                                UserInfoUtils.saveUser(loggedUser);
                                                UserInfoUtils.saveName(phone);
                                                // The push account is the fixed prefix followed by
                                                // the member id, the same form the password-reset
                                                // login builds.
                                                String tpnsAccount = "HaiTao" + UserInfoUtils.getMid();
                                                LogUtils.debug(TAG, "register xg push sdk account:" + tpnsAccount);
                                                TXPushSDKHelper.registerPush(getApplicationContext(), tpnsAccount);
                                                UserLoginUtils.setLoggedIn();
                                                //数据埋点分析相关代码
                                                TalkingDataHelper.getInstance().reportRegister(UserInfoUtils.getMid());
                                                TalkingDataHelper.getInstance().reportLogin(UserInfoUtils.getMid());
                                                ToastUtils.showShort(context, "登录成功");
                                                Intent intent = new Intent(context, MainActivity.class);
                                                startActivity(intent);
                                                // finish() after startActivity drops the register
                                                // screen from the back stack. The transition
                                                // override applies the fade-in and slide-out
                                                // animations to this switch.
                                                finish();
                                                overridePendingTransition(R.anim.fade_in, R.anim.slide_out);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                ToastUtils.showShort(context, "数据异常，请联系客服！");
                                            }
                                        } else {
                                            // Single-button dialog whose listener captures the
                                            // final dialog reference, so the button can dismiss
                                            // it.
                                            final CustomPopDialog dialog = new CustomPopDialog(context, CustomPopDialog.FULL_BUTTON_TYPE);
                                            dialog.setTitle("注册失败");
                                            dialog.setContent(baseResponse.getMessage());
                                            dialog.setFullButton("知道了", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        }
                                    }
                                });
                    }else {
                        // The profile-fetch failure response is cast to BaseResponse so its
                        // message can fill the same dialog used for registration failures.
                        BaseResponse baseResponse=(BaseResponse)response;
                        final CustomPopDialog dialog = new CustomPopDialog(context, CustomPopDialog.FULL_BUTTON_TYPE);
                        dialog.setTitle("注册失败");
                        dialog.setContent(baseResponse.getMessage());
                        dialog.setFullButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
            });
        }else{
            ToastUtils.showShort(context, "请检查网络！");
        }
    }

    /**
     * 验证码倒计时类
     *
     */
    class TimeCounter extends CountDownTimer {


        public TimeCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Restores the resend text, the normal colour and background, and re-enables the captcha
         * area. The null check skips all of it, including re-enabling, if captchaText was never
         * bound.
         */
        @Override
        public void onFinish() {
            if(captchaText!=null){
                captchaText.setText(context.getString(R.string.youxuan_captcha_send_again));
                captchaText.setTextColor(getResources().getColor(R.color.yx_color_cherryred));
                captchaText.setBackgroundResource(R.drawable.yx_vertifynormal_btn_selector);
                captchaLayout.setEnabled(true);
            }
        }

        /**
         * Called about once per tickInterval. Integer division floors the remaining time, so 59500
         * ms shows "59 秒". Disabling the layout on every tick keeps taps from starting another
         * captcha request during the countdown.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            if(captchaText!=null){
                captchaLayout.setEnabled(false);
                captchaText.setText(millisUntilFinished / 1000 + " 秒");
                captchaText.setTextColor(getResources().getColor(R.color.yx_color_ccc));
                captchaText.setBackgroundResource(R.drawable.yx_vertifywait_btn_selector);
            }
        }

    }


    /**
     * Touches that no view consumes arrive here. ACTION_DOWN hides the soft keyboard from the
     * focused window and is always reported as handled, even with no focus. Other actions fall
     * through to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            ret = true;
        } else {
            ret = super.onTouchEvent(event);
        }
        return ret;
    }
}
