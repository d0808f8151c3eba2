/*
 * About screen that shows the app version and offers two actions: calling the service hotline and
 * sharing the app download page. initViews finds the version view and registers this activity as
 * click listener for both actions. It must run before initData, which fills in the version.
 * onClick dispatches on the clicked view's id.
 */
package com.norvalia.youxuan.controllers;

import android.view.View;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.models.ShareModel;
import com.norvalia.youxuan.utils.PhoneUtils;
import com.norvalia.youxuan.utils.ShareHelper;

/* 关于我们 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	/* 版本号信息 */
	private TextView versionInfo;
	
	@Override
	public void initContentView() {
		setContentView(R.layout.activity_about_info);		
	}

	@Override
	protected void initViews() {
		super.initViews();
		versionInfo = (TextView) findViewById(R.id.about_version_info);
		findViewById(R.id.about_service_hotline).setOnClickListener(this);
		findViewById(R.id.main_topbar_share).setOnClickListener(this);
	}
	
	@Override
	protected void beforeInitData() {
		titleView.setText(getString(R.string.youxuan_setting_about_info));
	}

	@Override
	public void initData() {
		// The version name from PhoneUtils is formatted into the youxuan_version_info string
		// resource.
		versionInfo.setText(getString(R.string.youxuan_version_info, PhoneUtils.getVersionName(context)));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			/* 服务热线 */
			case R.id.about_service_hotline:
				/* 调用系统拨打电话功能 */
				PhoneUtils.callPhone(context, context.getString(R.string.youxuan_cooperation_number));
				break;
				
			/* 分享 */
			case R.id.main_topbar_share:
				ShareModel shareModel  = new ShareModel();
				shareModel.setDesc(getString(R.string.app_share_content));
				// A local thumbnail type is chosen, so no image address is set; only title,
				// description and page link go into the model.
				shareModel.setImgType(ShareModel.ThumbnailType.LOCAL_THUMBNAIL);
				shareModel.setTitle(getString(R.string.app_share_title));
				shareModel.setUrl("http://wx.shop.example/wap/index.php?act=app_index&op=app_download_html");
				
				ShareHelper shareHelper = ShareHelper.getInstance(this);
				shareHelper.share(context, shareModel);
				break;
			default:
				break;
		}		
	}
}
