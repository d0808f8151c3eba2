/*
 * Shows the app's version name and reacts to two taps: the hotline row dials the cooperation
 * number from resources, and the top-bar share button opens the share dialog for an app download
 * page. Both clicks go through one onClick that switches on the view id.
 */
package com.norvalia.youxuan.controllers.main.me.setting;

import android.view.View;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.models.ShareModel;
import com.norvalia.youxuan.utils.PhoneUtils;
import com.norvalia.youxuan.utils.ShareHelper;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private TextView versionView;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_about_info);
    }

    @Override
    protected void initViews() {
        super.initViews();
        versionView = (TextView) findViewById(R.id.about_version_info);
        findViewById(R.id.about_service_hotline).setOnClickListener(this);
        findViewById(R.id.main_topbar_share).setOnClickListener(this);
    }

    @Override
    protected void initTitle() {
        titleText.setText(getString(R.string.youxuan_setting_about_info));
    }

    @Override
    public void initData() {
        // The version name is fed into the version string resource as a format argument.
        versionView.setText(getString(R.string.youxuan_version_info, PhoneUtils.getVersionName(context)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.about_service_hotline:
                PhoneUtils.callPhone(context, context.getString(R.string.youxuan_cooperation_number));
                break;
            case R.id.main_topbar_share:
                ShareModel shareModel = new ShareModel();
                shareModel.setDesc(getString(R.string.app_share_content));
                // A local thumbnail is used, so unlike the goods share no image URL is set.
                shareModel.setImgType(ShareModel.ThumbnailType.LOCAL_THUMBNAIL);
                shareModel.setTitle(getString(R.string.app_share_title));
                shareModel.setUrl("http://wx.shop.example/wap/index.php?act=app_index&op=app_download_html");
                shareModel.setShare_type(4);
                ShareHelper.getInstance().showShareDialog(context, shareModel);
                break;
            default:
                break;
        }
    }
}
