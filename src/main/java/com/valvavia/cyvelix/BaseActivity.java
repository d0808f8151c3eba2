/*
 * Base for activities that look up their layout, views and other resources by name. onCreate
 * resolves the layout from the name a subclass returns, and only when it exists inflates it and
 * runs getDataIntent, initView and setUpData in that order, reading the shared UI config between
 * initView and setUpData. Loading and message dialogs go to callbacks supplied by that config when
 * present, else to built-in dialogs kept in fields and reused across calls. onDestroy calls
 * clearRequests on the shared CYVELIXConfig instance.
 */
package com.valvavia.cyvelix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cyvelix.config.KF5ActivityUiConfig;
import com.cyvelix.config.CYVELIXActivityUIManager;
import com.cyvelix.config.api.DialogBtnClickCallBack;
import com.cyvelix.config.api.HttpRequestLoadingDialogCallBack;
import com.cyvelix.init.CYVELIXConfig;
import com.cyvelix.utils.ResourceIDFinder;
import com.cyvelix.view.ChatDialog;
import com.cyvelix.view.ChatProgressDialogView;

import android.support.v4.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {

    protected static final String TAG = "KF5";
    protected static final int HTTP_OK = 0;
    /**
     * Set to this in onCreate, so it is null until then; showToast and the dialog helpers depend
     * on it.
     */
    protected Activity activity;
    /**
     * Cached once in onCreate from getLayoutName and reused for the layout lookup and in error
     * messages.
     */
    private String layoutName;
    private ChatProgressDialogView dialogView;
    /**
     * Kept separate from the two-button dialog, so a right button set on that instance never
     * appears here.
     */
    private ChatDialog chatDialogOneBtn;
    private ChatDialog chatDialogTwoBtn;
    protected KF5ActivityUiConfig kf5ActivityUiConfig;
    /**
     * Non-null only when a UI config exists and supplies it; while set, showDialog and closeDialog
     * never touch dialogView.
     */
    private HttpRequestLoadingDialogCallBack httpRequestLoadingDialogCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        layoutName = getLayoutName();
        // A result of 0 or less means no layout with that name: nothing else runs, the config and
        // callbacks stay null, and only a toast naming the layout is shown.
        if (setLayoutResourceID() > 0) {
            setContentView(setLayoutResourceID());
            getDataIntent();
            initView();
            // Read after initView, so initView cannot see kf5ActivityUiConfig, while setUpData
            // can.
            kf5ActivityUiConfig = CYVELIXActivityUIManager.getKf5ActivityUiConfig();
            if (kf5ActivityUiConfig != null) {
                httpRequestLoadingDialogCallBack = kf5ActivityUiConfig
                        .getHttpRequestLoadingDialogCallBack();
                if (kf5ActivityUiConfig.getContentTextSize() > 0) {
                    // A positive value is passed to setTheme as a theme resource ID, after
                    // setContentView and initView have already run.
                    setTheme(kf5ActivityUiConfig.getContentTextSize());
                }
            }
            setUpData();
        } else {
            showToast("名为：" + layoutName + "的布局文件不存在!\n亲检查您的代码");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy of any subclass, on the shared singleton, not only on state tied
        // to this activity.
        CYVELIXConfig.INSTANCE.clearRequests();
    }

    /**
     * Default no-op hook, called last in onCreate, after the views and the UI config are set.
     */
    protected void setUpData() {
    }

    /**
     * Default no-op hook, called before initView, so fields it reads from the intent are ready
     * when views are built.
     */
    protected void getDataIntent() {
    }

    /**
     * 该Activity的布局文件名称
     */
    protected abstract String getLayoutName();

    /**
     * 获取该Activity的布局资源ID
     */
    private int setLayoutResourceID() {
        // Looks up the layout by the cached name; onCreate treats a value of 0 or less as a
        // missing layout.
        return ResourceIDFinder.getLayoutId(layoutName);
    }

    /**
     * 初始化View
     */
    protected abstract void initView();

    protected <T extends View> T getWidgetByName(String name) {
        int id = getResID(name);
        // An ID of 0 means no ID resource of that name, which is reported as
        // IllegalArgumentException instead of a silent null.
        if (id == 0) {
            throw new IllegalArgumentException("布局" + layoutName + "中，Id名称为：" + name
                    + "的组件不存在！\n请检查您的代码");
        }
        // Unchecked cast: a view of another type fails with ClassCastException where the result is
        // assigned. An ID that exists but is absent from this layout still yields null.
        return (T) findViewById(id);
    }

    /**
     * 通过Id的名字获取资源Id
     */
    protected int getResID(String name) {
        return ResourceIDFinder.getId(name);
    }

    /**
     * 通过Color的名字获取颜色值
     */
    protected int getColorByName(String name) {
        return getResources().getColor(ResourceIDFinder.getColorId(name));
    }

    /**
     * 通过Dimens的名字获取Dimen资源
     */
    protected int getDimensionByName(String name) {
        // Returns the dimen resource ID itself, not a resolved size; getResources().getDimension
        // turns it into a value.
        return ResourceIDFinder.getDimenId(name);
    }

    /**
     * 通过Drawable的名字获取Drawable资源
     */
    protected Drawable getResDrawableByName(String name) {
        return getResources().getDrawable(ResourceIDFinder.getDrawableId(name));
    }

    protected int getResAnimIDByAnimName(String animName) {
        return ResourceIDFinder.getAnimId(animName);
    }

    /**
     * 通过String的名字获取字符串
     */
    protected String getResString(String name) {
        return this.getString(ResourceIDFinder.getStringId(name));
    }

    protected int getResLayoutID(String name) {
        return ResourceIDFinder.getLayoutId(name);
    }

    protected void startActivityWithoutExtras(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    protected void startActivityWithExtras(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(extras);
        startActivity(intent);
    }

    protected void showDialog(String message) {
        // With a custom callback the message and showing state are left to it entirely.
        if (httpRequestLoadingDialogCallBack != null) {
            httpRequestLoadingDialogCallBack.showLoadingDialog(this.activity, message);
        } else {
            if (dialogView == null) {
                dialogView = new ChatProgressDialogView(activity);
            }
            // If the dialog is already showing, the new message is not applied; the first text
            // stays until it is dismissed.
            if (!dialogView.isShowing()) {
                dialogView.setMessage(message);
                dialogView.show();
            }
        }
    }

    protected void closeDialog() {
        if (httpRequestLoadingDialogCallBack != null) {
            httpRequestLoadingDialogCallBack.dismissLoadingDialog(this.activity);
        } else {
            // With no prior showDialog on the built-in path, dialogView is null and nothing
            // happens.
            if (dialogView != null) {
                dialogView.dismiss();
            }
        }

    }

    protected void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    protected void showInternetErrorToast() {
        Toast.makeText(activity, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }

    protected void showInternetRequestNotOkDialog(String message) {
        // A null or empty message falls back to the generic failure text, so the dialog always has
        // content.
        if (!TextUtils.isEmpty(message)) {
            showDialogWithOneBtn("温馨提示", message, "确定", null);
        } else {
            showDialogWithOneBtn("温馨提示", "请求失败", "确定", null);
        }
    }

    protected void showDialogWithOneBtn(String title, String content, String btnText,
            final OnDialogBtnClickCallBack onDialogBtnClickCallBack) {
        if (kf5ActivityUiConfig != null
                && kf5ActivityUiConfig.getUserDefinedDialogCallBack() != null) {
            // The custom dialog gets a fixed cancel label as left text and btnText as right, so
            // its single confirming click reaches onRightBtnClick, while the built-in dialog below
            // has only a left button and reports onLeftBtnClick.
            kf5ActivityUiConfig.getUserDefinedDialogCallBack().showCustomDialog(activity, title, content, "取消",
                    btnText, new DialogBtnClickCallBack() {

                        @Override
                        public void onPositiveBtnClick() {
                            if (onDialogBtnClickCallBack != null) {
                                onDialogBtnClickCallBack.onRightBtnClick();
                            }
                        }

                        @Override
                        public void onNegativeBtnClick() {
                            if (onDialogBtnClickCallBack != null) {
                                onDialogBtnClickCallBack.onLeftBtnClick();
                            }

                        }
                    });
        } else {
            // The built-in dialog is created on the first call; each call sets its own title,
            // content, button text and callback.
            if (chatDialogOneBtn == null) {
                chatDialogOneBtn = new ChatDialog(activity);
            }
            chatDialogOneBtn
                    .setTitle(title)
                    .setMessage(content)
                    .setLeftButton(btnText, new ChatDialog.onClickListener() {

                        @Override
                        public void onClick(ChatDialog chatDialog) {
                            // The dialog is dismissed before the callback runs, whether or not a
                            // callback was given.
                            chatDialog.dismiss();
                            if (onDialogBtnClickCallBack != null) {
                                onDialogBtnClickCallBack.onLeftBtnClick();
                            }
                        }
                    });
            chatDialogOneBtn.show();
        }
    }

    protected void showDialogWithTwoBtn(String title, String content, String leftBtnText,
            String rightBtnText, final OnDialogBtnClickCallBack onDialogBtnClickCallBack) {
        if (kf5ActivityUiConfig != null
                && kf5ActivityUiConfig.getUserDefinedDialogCallBack() != null) {
            // Positive clicks map to onRightBtnClick and negative clicks to onLeftBtnClick,
            // matching the built-in dialog's right and left buttons.
            kf5ActivityUiConfig.getUserDefinedDialogCallBack().showCustomDialog(activity, title, content,
                    leftBtnText, rightBtnText, new DialogBtnClickCallBack() {

                        @Override
                        public void onPositiveBtnClick() {
                            if (onDialogBtnClickCallBack != null) {
                                onDialogBtnClickCallBack.onRightBtnClick();
                            }
                        }

                        @Override
                        public void onNegativeBtnClick() {
                            if (onDialogBtnClickCallBack != null) {
                                onDialogBtnClickCallBack.onLeftBtnClick();
                            }

                        }
                    });
        } else {
            // As with the one-button dialog, each call sets its own title, texts and callback.
            if (chatDialogTwoBtn == null) {
                chatDialogTwoBtn = new ChatDialog(activity);
            }
            chatDialogTwoBtn
                    .setTitle(title)
                    .setMessage(content)
                    .setLeftButton(leftBtnText, new ChatDialog.onClickListener() {

                        @Override
                        public void onClick(ChatDialog chatDialog) {
                            chatDialog.dismiss();
                            if (onDialogBtnClickCallBack != null) {
                                onDialogBtnClickCallBack.onLeftBtnClick();
                            }
                        }
                    })
                    .setRightButton(rightBtnText,
                            new ChatDialog.onClickListener() {
                                @Override
                                public void onClick(ChatDialog chatDialog) {
                                    chatDialog.dismiss();
                                    if (onDialogBtnClickCallBack != null) {
                                        onDialogBtnClickCallBack.onRightBtnClick();
                                    }
                                }
                            });
            chatDialogTwoBtn.show();
        }
    }

    /**
     * Callers may pass null for this wherever it is accepted; every click handler checks it before
     * calling.
     */
    public interface OnDialogBtnClickCallBack {
        void onLeftBtnClick();

        void onRightBtnClick();
    }
}
