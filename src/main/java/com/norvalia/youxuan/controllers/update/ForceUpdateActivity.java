/*
 * Shows the release notes of a newer app version and offers one button that installs or downloads
 * it. The version arrives as a serializable extra on the launching Intent. loadVersionExtras reads
 * that extra and writes its update text into contentText, so it must run after initViews has
 * looked the view up. The click handler passes the stored version to
 * UpgradeUtils.installOrDownloadApk.
 */
package com.norvalia.youxuan.controllers.update;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.models.NewVerYXApp;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UpgradeUtils;

public class ForceUpdateActivity extends BaseActivity{

    /**
     * 当前新版本信息数据
     */
    private NewVerYXApp newVersion;
    /**
     * 获取的新版本更新详细信息
     */
    private TextView contentText;
    /**
     * 确认更新按钮
     */
    private Button confirmButton;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_force_update);
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.confirmButton = (Button) this.findViewById(R.id.force_update_confirm);
        this.contentText = (TextView) this.findViewById(R.id.force_update_content);

        // newVersion is read when the button is clicked, not when the listener is attached, so the
        // handler uses whatever loadVersionExtras stored last.
        this.confirmButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                UpgradeUtils.installOrDownloadApk(context, newVersion);
            }});
    }

    @Override
    protected void initData() {
        
    }

    @Override
    public void loadVersionExtras() {
        // Without the extra the screen cannot show anything, so it shows a toast and closes. The
        // return stops showUpdateInfo from reading a null newVersion.
        if(!getIntent().hasExtra("com.norvalia.youxuan.extra.NEW_VERSION")){
            ToastUtils.showShort(this, "pls provide new version data.");
            finish();
            return;
        }
        this.newVersion = (NewVerYXApp) getIntent().getExtras().getSerializable("com.norvalia.youxuan.extra.NEW_VERSION");
        showUpdateInfo();
    }

    /**
     * 跳转更新页面时候执行的操作
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored Intent makes later getIntent calls, such as the one in
        // loadVersionExtras, see the newest version extra instead of the one the activity was
        // first started with.
        setIntent(intent);
    }

    /** 
     * 显示新版本的更新详细信息
     */
    private void showUpdateInfo() {
        // contentText is only set in initViews, so calling this earlier throws a
        // NullPointerException.
        this.contentText.setText(newVersion.getApp_updateinfo());
    }
    
}
